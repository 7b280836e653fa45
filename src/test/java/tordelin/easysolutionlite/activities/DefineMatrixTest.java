/*
 * Drives the matrix-definition screen under Robolectric through its size spinners, custom soft
 * keyboard, fill buttons and options menu, then checks cell visibility, typed text, focus moves
 * and the saved matrix. Each test builds a fresh main activity and opens the define screen for
 * matrix B from it, so every test starts at the default size, which the nine-entry strings below
 * show to be 3×3. The static ActivityMain.MatrixTasks is shared across activities and tests, and
 * saving writes into it.
 */
package tordelin.easysolutionlite.activities;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.lang.reflect.Method;

import tordelin.easysolutionlite.MatrixTaskList;
import tordelin.easysolutionlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefineMatrixTest {
    ActivityDefineMatrix define;

    @Before
    public void setUp() {
        // Clears the static task list so nothing from an earlier test leaks in; the save test
        // later reads matrixB back from it.
        ActivityMain.MatrixTasks = null;
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        define = ActivityMainTest.openDefine(main, R.id.btnMatrixB);
    }

    /**
     * Spinner positions are zero-based, so size n is position n-1; setSize(2, 4) selects positions
     * 1 and 3.
     */
    private void setSize(int rows, int cols) {
        ((Spinner) define.findViewById(R.id.spnMatrixHeight)).setSelection(rows - 1);
        ((Spinner) define.findViewById(R.id.spnMatrixWidth)).setSelection(cols - 1);
        // The spinners' selection callbacks arrive through the main looper, so it must be idled
        // before visibility is checked.
        shadowOf(define.getMainLooper()).idle();
    }

    private void pressKey(String label) throws Exception {
        KeyboardView keyboardView = define.findViewById(R.id.keyboard_view);
        // The listener getter is not public on KeyboardView, hence reflection; the key is then
        // sent with its first code and its full code array, as a real tap would.
        Method getListener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        getListener.setAccessible(true);
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (label.equals(key.label.toString())) {
                ((KeyboardView.OnKeyboardActionListener) getListener.invoke(keyboardView)).onKey(key.codes[0], key.codes);
                return;
            }
        }
        // A label that matches no key fails the test at once instead of silently sending nothing.
        throw new AssertionError("no key " + label);
    }

    @Test
    public void sizeAndValuesAreSavedForB() {
        assertEquals("B", ((TextView) define.findViewById(R.id.tvMatrixName)).getText().toString());
        setSize(2, 4);
        assertEquals(View.VISIBLE, define.edtElements[1][3].getVisibility());
        assertEquals(View.GONE, define.edtElements[2][0].getVisibility());
        assertEquals(View.GONE, define.llCols[4].getVisibility());
        // Fills the 2×4 grid row-major: k=5 gives row 1, column 1, text "6", matching the sixth
        // entry of the saved value.
        for (int k = 0; k < 8; k++) define.edtElements[k / 4][k % 4].setText("" + (k + 1));

        define.findViewById(R.id.btnSaveMatrix).performClick();

        MatrixTaskList.Matrix b = ActivityMain.MatrixTasks.matrixB;
        assertEquals(2, b.row_count);
        assertEquals(4, b.col_count);
        assertEquals("1 2 3 4 5 6 7 8 ", b.value);
        assertTrue(define.isFinishing());
    }

    @Test
    public void keyboardTypesIntoTheFocusedCellAndEnterMovesOn() throws Exception {
        EditText first = define.edtElements[0][0];
        first.requestFocus();
        // Traced by the expected text: "1", "1/", "1/2", "1/23", then "-" gives "-1/23" (a leading
        // sign, not appended), and Del drops the last character.
        for (String key : new String[] {"1", "/", "2", "3", "-", "Del"}) pressKey(key);
        assertEquals("-1/2", first.getText().toString());

        pressKey("/");
        // Enter with a trailing "/" leaves the text "-1/2" unchanged and moves focus one cell to
        // the right.
        pressKey("Enter");
        assertTrue(define.edtElements[0][1].hasFocus());
        assertEquals("-1/2", first.getText().toString());

        define.edtElements[0][2].requestFocus();
        // Enter in the last column of a row wraps to the first cell of the next row.
        pressKey("Enter");
        assertTrue(define.edtElements[1][0].hasFocus());

        define.edtElements[2][2].requestFocus();
        // In the last cell Enter keeps focus there and turns the empty cell into "0".
        pressKey("Enter");
        assertTrue(define.edtElements[2][2].hasFocus());
        assertEquals("0", define.edtElements[2][2].getText().toString());
    }

    @Test
    public void fillButtonsAndMenu() {
        define.findViewById(R.id.btnOneMatrix).performClick();
        assertEquals("1 0 0 0 1 0 0 0 1 ", define.getValue());
        define.findViewById(R.id.btnZeroMatrix).performClick();
        assertEquals("0 0 0 0 0 0 0 0 0 ", define.getValue());

        shadowOf(define).clickMenuItem(R.id.action_define_random_matrix);
        // Random integer entries must be 0 or a signed 1 to 10; the fraction variant must give
        // signed n/d entries.
        assertTrue(define.getValue(), define.getValue().matches("(-?([1-9]|10) |0 ){9}"));
        shadowOf(define).clickMenuItem(R.id.action_define_random_frac_matrix);
        assertTrue(define.getValue(), define.getValue().matches("(-?\\d+/\\d+ ){9}"));
        shadowOf(define).clickMenuItem(R.id.action_define_one_matrix);
        assertEquals("1 0 0 0 1 0 0 0 1 ", define.getValue());
        shadowOf(define).clickMenuItem(R.id.action_define_zero_matrix);
        assertEquals("0 0 0 0 0 0 0 0 0 ", define.getValue());
    }

    @Test
    public void identityIsOfferedOnlyForASquareSize() {
        // RoboMenu lets the menu callbacks be called directly: create inflates the items, prepare
        // sets their enabled state.
        RoboMenu menu = new RoboMenu(define);
        define.onCreateOptionsMenu(menu);
        define.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_define_one_matrix).isEnabled());

        setSize(2, 3);
        // The enabled state is only recomputed in onPrepareOptionsMenu, so it is called again
        // after the size change.
        define.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_define_one_matrix).isEnabled());
    }
}
