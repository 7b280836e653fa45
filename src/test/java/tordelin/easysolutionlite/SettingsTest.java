/*
 * Checks Settings.setInstallDateAndVersion against its SharedPreferences file. The first launch
 * stores the install date and version, and later launches keep them. Each launch stores the whole
 * days since install and a run of consecutive launch days. Only devices outside the test-device
 * list log an install report under the StatHat tag.
 */
package tordelin.easysolutionlite;

import android.app.Application;
import android.content.SharedPreferences;

import com.tordelin.flurryapi.FlurryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static final long DAY = 24L * 60 * 60 * 1000;
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("matirx_settings", 0);

    private long launchDaysAfterInstall(long days) {
        // Backdating the stored install time by whole days plus one second makes the elapsed whole
        // days equal days.
        prefs.edit().putLong("install_date_millis", System.currentTimeMillis() - days * DAY - 1000).commit();
        new Settings(app).setInstallDateAndVersion();
        assertEquals(days, prefs.getLong("diffDays", -1));
        return prefs.getLong("count", 0);
    }

    @Test
    public void firstLaunchStoresDateAndVersionOnce() {
        new Settings(app).setInstallDateAndVersion();
        assertTrue(prefs.getString("install_date", "").matches("\\d\\d\\.\\d\\d\\.\\d{4}\\.\\d\\d:\\d\\d"));
        assertEquals("1.0", prefs.getString("install_version", ""));
        assertEquals(0, prefs.getLong("diffDays", -1));

        // An existing install_version is not overwritten, so the first install's version is kept.
        prefs.edit().putString("install_version", "0.9").commit();
        new Settings(app).setInstallDateAndVersion();
        assertEquals("0.9", prefs.getString("install_version", ""));
    }

    @Test
    public void countsDaysInARow() {
        new Settings(app).setInstallDateAndVersion();
        assertEquals(0, prefs.getLong("count", 0));
        // Launches on day 1 and day 2 extend the run, and a second launch on day 2 leaves it
        // unchanged. Day 4 follows a gap, so the run restarts at 1.
        assertEquals(1, launchDaysAfterInstall(1));
        assertEquals(2, launchDaysAfterInstall(2));
        assertEquals(2, launchDaysAfterInstall(2));
        assertEquals(1, launchDaysAfterInstall(4));
    }

    private int statHatCountsAtInstallOn(String androidId) {
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, androidId);
        // Clearing the preferences makes the next call a first launch.
        prefs.edit().clear().commit();
        // Runs AsyncTask work inline, so any StatHat report is logged before the log count is
        // read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new Settings(app).setInstallDateAndVersion();
        return ShadowLog.getLogsForTag("StatHat").size();
    }

    @Test
    public void onlyDevicesNotListedAsTestDevicesCountAtStatHat() {
        assertEquals(0, statHatCountsAtInstallOn("0123456789abcdef"));
        assertTrue(FlurryUtils.isTestDevice(app));
        assertEquals(1, statHatCountsAtInstallOn("fedcba9876543210"));
        assertFalse(FlurryUtils.isTestDevice(app));
    }
}
