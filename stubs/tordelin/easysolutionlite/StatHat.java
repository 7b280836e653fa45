package tordelin.easysolutionlite;

import android.util.Log;

/**
 * Stand-in for the StatHat client: StatHat's server can't be reached here, so the count is only
 * written to the log.
 */
public class StatHat {
    public static void ezPostCount(String ezkey, String stat, double count) {
        Log.d("StatHat", stat + " += " + count);
    }
}
