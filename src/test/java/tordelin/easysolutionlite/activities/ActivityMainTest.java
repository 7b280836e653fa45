/*
 * Drives ActivityMain through its buttons and menu under Robolectric. It checks the shared
 * MatrixTasks list, the screens the main screen launches and the task views it draws. The helpers
 * chain screens as a user would: a click records the next started intent, and that intent builds
 * the target activity. The define and solve screens therefore work on the same static list.
 */
package tordelin.easysolutionlite.activities;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tordelin.easysolutionlite.MathTexts;
import tordelin.easysolutionlite.MathView.MathView;
import tordelin.easysolutionlite.MatrixTaskList;
import tordelin.easysolutionlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    ActivityMain main;

    @Before
    public void setUp() {
        // The list is static and onCreate builds one only when the field is null, so without this
        // reset tasks from an earlier test would carry over.
        ActivityMain.MatrixTasks = null;
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    static ActivityDefineMatrix openDefine(ActivityMain main, int buttonId) {
        main.findViewById(buttonId).performClick();
        // Robolectric does not start the activity itself. The shadow only records the intent,
        // which is then used to build the activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityDefineMatrix.class, intent).setup().get();
    }

    static void define(ActivityMain main, int buttonId, String... values) {
        ActivityDefineMatrix define = openDefine(main, buttonId);
        for (int k = 0; k < values.length; k++) {
            // Values fill the 3-column grid row by row: k = 4 goes to row 1, column 1, and k = 8
            // to row 2, column 2. More than nine values would overrun the grid.
            define.edtElements[k / 3][k % 3].setText(values[k]);
        }
        define.findViewById(R.id.btnSaveMatrix).performClick();
    }

    static ActivitySolve openSolve(ActivityMain main) {
        main.findViewById(R.id.btnSolve).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ActivitySolve.class, intent).setup().get();
    }

    @Test
    public void sumOfDefinedMatricesIsSolved() {
        define(main, R.id.btnMatrixA, "1", "2", "3", "4", "5", "6", "7", "8", "9");
        define(main, R.id.btnMatrixB, "1", "1", "1", "1", "1", "1", "1", "1", "-1/2");
        shadowOf(main).clickMenuItem(R.id.action_sum);

        ActivitySolve solve = openSolve(main);

        // The last cell is 9 + (-1/2) = 17/2, and every other cell gains 1. matrixC is read only
        // after ActivitySolve opens, which shows that solving fills C.
        assertEquals("2 3 4 5 6 7 8 9 17/2 ", ActivityMain.MatrixTasks.matrixC.value);
        assertTrue(MathTexts.of(solve.mc.construction).contains("Sum of matrices C = A + B:"));
    }

    @Test
    public void menuAddsEachOperationWithItsFlagsAndDrawsTheList() {
        main.chkStepByStep.setChecked(true);
        main.chkTriangle.setChecked(true);
        main.edtValue.setText("3");
        int[] items = {R.id.action_sum, R.id.action_dif, R.id.action_multiply, R.id.action_multiply_with_value,
                R.id.action_power, R.id.action_determinant, R.id.action_transpose,
                R.id.action_system_cramer, R.id.action_system_gauss};
        for (int item : items) shadowOf(main).clickMenuItem(item);

        List<Integer> types = new ArrayList<Integer>();
        for (MatrixTaskList.MatrixTask task : ActivityMain.MatrixTasks.MatrixTasks) types.add(task.tasktype);
        // The three leading 0s are the define tasks for A, B and C already in the list. The nine
        // items add types 1 to 8, and both system items share type 8.
        assertEquals(Arrays.asList(0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 8), types);
        List<MatrixTaskList.MatrixTask> tasks = ActivityMain.MatrixTasks.MatrixTasks;
        // Index 3 is the sum, the first task added, and it carries only the checkbox flags.
        assertEquals("FLAG_STEP_BY_STEP_SHOW FLAG_USE_TRIANGLE", tasks.get(3).flags);
        // The value field's 3 becomes the product's first operand at index 6 and the power's
        // exponent at index 7.
        assertEquals("3", tasks.get(6).operandnameA);
        assertEquals("3", tasks.get(7).operandnameB);
        assertEquals("FLAG_CRAMER_METHOD FLAG_STEP_BY_STEP_SHOW FLAG_USE_TRIANGLE", tasks.get(10).flags);
        assertEquals("FLAG_GAUSS_METHOD FLAG_STEP_BY_STEP_SHOW FLAG_USE_TRIANGLE", tasks.get(11).flags);

        LinearLayout llTasks = main.findViewById(R.id.llTasks);
        // There is one MathView per task in list order, so child 7 is the power and child 9 is the
        // transpose.
        assertEquals(12, llTasks.getChildCount());
        // "^3" and the transpose mark are drawn as superscripts
        assertEquals(Arrays.asList("Power C = A", "3"), MathTexts.of(((MathView) llTasks.getChildAt(7)).getRootMathElement()));
        assertEquals(Arrays.asList("Transpose C = A", "T"), MathTexts.of(((MathView) llTasks.getChildAt(9)).getRootMathElement()));
    }

    @Test
    public void swapActionsExchangeMatrices() {
        MatrixTaskList list = ActivityMain.MatrixTasks;
        list.AddDefineTask("A", 1, 1, "1 ");
        list.AddDefineTask("B", 1, 2, "2 2 ");
        list.AddDefineTask("C", 2, 1, "3 3 ");

        // A swap exchanges values and dimensions. After A and B, A holds B's 1x2. After A and C, A
        // gets 3 3 and C gets 2 2. After B and C, C holds B's original 1x1 value.
        shadowOf(main).clickMenuItem(R.id.action_swap_ab);
        assertEquals("2 2 ", list.matrixA.value);
        assertEquals(2, list.matrixA.col_count);
        assertEquals("1 ", list.matrixB.value);
        shadowOf(main).clickMenuItem(R.id.action_swap_ac);
        assertEquals("3 3 ", list.matrixA.value);
        assertEquals("2 2 ", list.matrixC.value);
        shadowOf(main).clickMenuItem(R.id.action_swap_bc);
        assertEquals("2 2 ", list.matrixB.value);
        assertEquals("1 ", list.matrixC.value);
        assertEquals(1, list.matrixC.row_count);
    }

    @Test
    public void removeOperationsKeepsMatricesAndClearResetsAll() {
        ActivityMain.MatrixTasks.AddDefineTask("A", 1, 1, "5 ");
        shadowOf(main).clickMenuItem(R.id.action_sum);
        shadowOf(main).clickMenuItem(R.id.action_determinant);

        shadowOf(main).clickMenuItem(R.id.action_remove_operations);
        // Removing operations keeps the three define tasks and A's contents. Clearing also keeps
        // three define tasks but resets A to nine zeros.
        assertEquals(3, ActivityMain.MatrixTasks.MatrixTasks.size());
        assertEquals("5 ", ActivityMain.MatrixTasks.matrixA.value);

        shadowOf(main).clickMenuItem(R.id.action_clear);
        assertEquals(3, ActivityMain.MatrixTasks.MatrixTasks.size());
        assertEquals("0 0 0 0 0 0 0 0 0", ActivityMain.MatrixTasks.matrixA.value);
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.llTasks)).getChildCount());
    }

    @Test
    public void settingsMenuOpensPreferences() {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(ActivityPref.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void taskViewFollowsItsFontSize() {
        MathView mv = (MathView) ((LinearLayout) main.findViewById(R.id.llTasks)).getChildAt(0);
        int height = mv.getHeight();
        mv.setFontSize(12);
        // Idling the main looper runs the pending layout, so the new height can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mv.getHeight() > height);
    }
}
