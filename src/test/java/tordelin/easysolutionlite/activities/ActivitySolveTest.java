/*
 * Opens ActivitySolve through the main screen's Solve button and checks how it handles the shared
 * task list. Every task is drawn with its header and the zoom buttons clamp the font size. Stored
 * settings set the font size, precision and keep-screen-on. The ad banner hides once the key is
 * unlocked, and every AdView the screen creates is destroyed.
 */
package tordelin.easysolutionlite.activities;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import java.util.List;

import tordelin.easysolutionlite.MathTexts;
import tordelin.easysolutionlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySolveTest {
    ActivityMain main;

    @Before
    public void setUp() {
        // Cleared so each test starts from a newly built list, since the static field survives
        // between tests.
        ActivityMain.MatrixTasks = null;
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    @Test
    public void drawsEveryTask() {
        // As a system, A reads 2x + y = 5 and x - y = 1, so x = 2 and y = 1. The last Gauss step
        // shown is x = (5 - 1*1.0)/2.
        ActivityMain.MatrixTasks.AddDefineTask("A", 2, 3, "2 1 5 1 -1 1 ");
        ActivityMain.MatrixTasks.AddDefineTask("B", 2, 3, "1 1 1 1 1 1 ");
        main.chkStepByStep.setChecked(true);
        int[] items = {R.id.action_sum, R.id.action_multiply_with_value, R.id.action_transpose,
                R.id.action_system_cramer, R.id.action_system_gauss};
        for (int item : items) shadowOf(main).clickMenuItem(item);

        ActivitySolve solve = ActivityMainTest.openSolve(main);

        List<String> texts = MathTexts.of(solve.mc.construction);
        // The 2 in the product header is the value field's text, which this test does not set.
        for (String header : new String[] {"Matrix A:", "Matrix B:", "Sum of matrices C = A + B:",
                "Product of a matrix and a number C = 2 * A:", "Transpose of a matrix C = ",
                "System by Cramer's rule:", "System by Gaussian elimination:", " = (5 - 1 * 1.0)/2 = 2.0"}) {
            assertTrue(header, texts.contains(header));
        }
        // C ends as A transposed, [[2, 1], [1, -1], [5, 1]], because the transpose is the last
        // task that writes to C.
        assertEquals("2 1 1 -1 5 1 ", ActivityMain.MatrixTasks.matrixC.value);
        // All the output is drawn in one view inside flMathContainer.
        assertEquals(1, ((FrameLayout) solve.findViewById(R.id.flMathContainer)).getChildCount());
    }

    @Test
    public void zoomStopsAt16And6() {
        ActivitySolve solve = ActivityMainTest.openSolve(main);
        // Twelve clicks each way go past both limits, so the size has to stop at 16 and at 6.
        for (int i = 0; i < 12; i++) solve.findViewById(R.id.btnZoomIn).performClick();
        assertEquals(16, solve.fontSize);
        for (int i = 0; i < 12; i++) solve.findViewById(R.id.btnZoomOut).performClick();
        assertEquals(6, solve.fontSize);
    }

    @Test
    public void honoursTheSettings() {
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putBoolean("keepscreen", true).putString("fontsize", "9").putString("precision", "2").commit();
        main.edtValue.setText("0.125");
        ActivityMain.MatrixTasks.AddDefineTask("A", 1, 1, "3 ");
        shadowOf(main).clickMenuItem(R.id.action_multiply_with_value);

        ActivitySolve solve = ActivityMainTest.openSolve(main);

        assertEquals(9, solve.fontSize);
        // Precision 2 from the settings governs the stored product of 3 and 0.125.
        assertEquals("0.39 ", ActivityMain.MatrixTasks.matrixC.value);
        assertTrue((solve.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void adBannerShowsUnlessTheKeyIsUnlocked() {
        assertEquals(View.VISIBLE, ActivityMainTest.openSolve(main).findViewById(R.id.adView).getVisibility());

        // Each openSolve builds a new solve screen, so the second screen sees the unlocked key.
        KeyStore.setKeyStatus(main, true);
        assertEquals(View.GONE, ActivityMainTest.openSolve(main).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void replacedAndClosedAdViewsAreDestroyed() throws Exception {
        main.findViewById(R.id.btnSolve).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ActivitySolve> controller = Robolectric.buildActivity(ActivitySolve.class, intent).setup();
        AdView first = controller.get().findViewById(R.id.adView);
        // Zooming in between the two lookups captures the banner before and after the screen
        // redraws.
        controller.get().findViewById(R.id.btnZoomIn).performClick();
        AdView second = controller.get().findViewById(R.id.adView);
        controller.pause().stop().destroy();

        // adListener is AdView's private field, read here by reflection. A null value in both
        // views is taken to mean each one was destroyed.
        Field listener = AdView.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        assertNull(listener.get(first));
        assertNull(listener.get(second));
    }
}
