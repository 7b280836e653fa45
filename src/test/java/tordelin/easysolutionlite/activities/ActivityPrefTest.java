/*
 * Checks that the keep-screen-on preference sets or clears FLAG_KEEP_SCREEN_ON on the preference
 * screen's own window as soon as its change listener runs. It also checks that the font size
 * preference defaults to 7.
 */
package tordelin.easysolutionlite.activities;

import android.preference.Preference;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityPrefTest {

    private static int keepScreenOn(ActivityPref pref) {
        // Masks the window flags down to the keep-screen-on bit: 0 when clear, the flag's value
        // when set.
        return pref.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    @Test
    public void keepScreenOnAppliesAtOnce() {
        ActivityPref pref = Robolectric.buildActivity(ActivityPref.class).setup().get();
        Preference keepscreen = pref.findPreference(ActivityPref.keyPref1);
        assertEquals(0, keepScreenOn(pref));
        assertEquals("7", pref.getPreferenceManager().getSharedPreferences().getString("fontsize", ""));

        // The listener is called directly with the new value, as the preference framework would,
        // with nothing saved first.
        keepscreen.getOnPreferenceChangeListener().onPreferenceChange(keepscreen, true);
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, keepScreenOn(pref));
        keepscreen.getOnPreferenceChangeListener().onPreferenceChange(keepscreen, false);
        assertEquals(0, keepScreenOn(pref));
    }
}
