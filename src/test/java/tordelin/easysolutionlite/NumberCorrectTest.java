/*
 * Checks NumberCorrect on a real EditText in two roles. As a text watcher it corrects the text on
 * every setText; as a focus listener it tidies the finished number when focus is lost.
 */
package tordelin.easysolutionlite;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NumberCorrectTest {
    EditText cell;
    NumberCorrect numberCorrect = new NumberCorrect();

    @Before
    public void setUp() {
        cell = new EditText(RuntimeEnvironment.getApplication());
        cell.addTextChangedListener(numberCorrect);
    }

    private String typed(String text) {
        cell.setText(text);
        return cell.getText().toString();
    }

    private String left(String text) {
        cell.setText(text);
        numberCorrect.onFocusChange(cell, false);
        return cell.getText().toString();
    }

    @Test
    public void filtersAndFixesTextAsTyped() {
        // A letter or an inner minus is dropped, and a minus typed at the end flips the sign: "5-"
        // gives -5 and "-5-" gives 5. Empty text or a lone minus becomes 0, and a leading zero
        // goes unless a delimiter follows it.
        assertEquals("12", typed("1a2"));
        assertEquals("-12", typed("-1-2"));
        assertEquals("0", typed(""));
        assertEquals("0", typed("-"));
        assertEquals("-5", typed("5-"));
        assertEquals("5", typed("-5-"));
        assertEquals("5", typed("05"));
        assertEquals("0.5", typed("0.5"));
        assertEquals("-5", typed("-05"));
        assertEquals("-0/", typed("-0/"));
    }

    @Test
    public void keepsOneDelimiter() {
        // Every case ends with at most one delimiter, and a 0 typed right after / is removed.
        assertEquals("3.", typed("3//"));
        assertEquals("3/", typed("3./"));
        assertEquals("3.5", typed("3.5."));
        assertEquals("3.5", typed("3.5/"));
        assertEquals("3/5", typed("3/5/"));
        assertEquals("3/5", typed("3/5."));
        assertEquals("3/", typed("3/0"));
    }

    @Test
    public void tidiesOnLeavingTheCell() {
        // On focus loss, trailing decimal zeros and a dangling delimiter are removed, and integers
        // are left as they are.
        assertEquals("2.5", left("2.500"));
        assertEquals("2", left("2.00"));
        assertEquals("3", left("3/"));
        assertEquals("3", left("3."));
        assertEquals("12", left("12"));
    }
}
