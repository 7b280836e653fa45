/*
 * Keeps one boolean under "key" in the private "keystore" preferences file; ActivitySolve reads it
 * through isKeyUnblocked to decide whether to hide ads.
 */
package tordelin.easysolutionlite.activities;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyStore {
    public static boolean isKeyUnblocked(Context appContext) {
        // Returns false when nothing has been stored yet.
        boolean value = appContext.getSharedPreferences("keystore", Context.MODE_PRIVATE).getBoolean("key", false);
        return value;
    }

    public static void setKeyStatus(Context appContext, boolean isKeyUnblocked) {
        SharedPreferences sPref;
        sPref = appContext.getSharedPreferences("keystore", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean("key", isKeyUnblocked);
        // commit writes synchronously; its boolean result is ignored.
        ed.commit();
    }
}
