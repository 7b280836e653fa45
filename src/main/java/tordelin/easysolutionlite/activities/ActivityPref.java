/*
 * Shows the settings screen from R.xml.pref and applies the keep-screen-on flag to this screen's
 * own window. The change listener applies a new value as soon as the preference flips, and
 * onResume reapplies the stored value each time the screen returns to the front.
 * ActivityDefineMatrix reads the same key when it is created.
 */
package tordelin.easysolutionlite.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.tordelin.flurryapi.FlurryUtils;

import tordelin.easysolutionlite.NumberCorrect;
import tordelin.easysolutionlite.R;

/**
 * Settings screen. Its "keepscreen" flag is also read by ActivityDefineMatrix and ActivitySolve.
 */
public class ActivityPref extends PreferenceActivity {
    /**
     * Key of the boolean keep-screen-on preference, also read by ActivityDefineMatrix.
     */
    static final String keyPref1 = "keepscreen";

    NumberCorrect tvNumberCorrect = new NumberCorrect();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref);

        Preference pref1 = findPreference(keyPref1);
        pref1.setOnPreferenceChangeListener(opclChangePref);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Opens a FlurryUtils session that onStop closes.
        FlurryUtils.onStartSession(this);
        FlurryUtils.logEvent("onStart ActivityPref");
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryUtils.logEvent("onStop ActivityPref");
        FlurryUtils.onEndSession(this);
    }
    /**
     * Returning true lets the preference store newValue; this window's flag is updated before
     * that.
     */
    Preference.OnPreferenceChangeListener opclChangePref = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            if (preference.getKey().equals(keyPref1)) {

                // newValue arrives as a Boolean, so equals(true) compares it against the boxed
                // true.
                if (newValue.equals(true)){
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
            return true;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Defaults to false when the key has never been stored.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean keepScreenOn = sp.getBoolean(keyPref1, false);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


    }


}
