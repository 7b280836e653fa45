/*
 * Checks Number's arithmetic and formatting at precision 3. Integers stay integers, decimals round
 * to three places, and fractions reduce to lowest terms with the sign on top. A malformed value
 * puts the number into an error state that arithmetic keeps.
 */
package tordelin.easysolutionlite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NumberTest {

    private static Number number(String value) {
        // Every operand uses precision 3. Add, Dif, Multiply and Divide change the receiver
        // itself.
        Number n = new Number(3);
        n.setValue(value);
        return n;
    }

    @Test
    public void integersAndDecimalsRoundedToThePrecision() {
        Number n = number("7");
        n.Dif(number("10"));
        assertEquals("-3", n.toString());
        assertEquals("(-3)", n.toStringWithBrackets());
        assertEquals("3", n.AbstoString());
        n.Add(number("0.12345"));
        // -3 + 0.12345 = -2.87655, shown rounded to -2.877.
        assertEquals("-2.877", n.toString());
        n = number("1");
        n.Divide(number("3"));
        assertEquals("0.333", n.toString());
        assertEquals(" + 0.333", n.toStringWithSign());
    }

    @Test
    public void fractionsInLowestTermsWithTheSignOnTop() {
        // -4/-6 reduces by 2 to 2/3 and the two signs cancel. In 4/-6 the sign moves to the
        // numerator.
        assertEquals("2/3", number("-4/-6").toString());
        assertEquals("-2/3", number("4/-6").toString());
        assertEquals("2", number("6/3").toString());
        Number n = number("1/2");
        n.Add(number("1/3"));
        assertEquals("5/6", n.toString());
        n.Multiply(number("6/5"));
        assertEquals("1", n.toString());
        n.Dif(number("3/2"));
        assertEquals("-1/2", n.toString());
        assertTrue(n.isNegative());
        assertFalse(n.isNegativeOne());
        assertFalse(number("1/2").isOne());
        assertTrue(number("3/3").isOne());
        assertTrue(number("-2/2").isNegativeOne());
    }

    @Test
    public void integersAndFractionsMix() {
        Number n = number("2");
        n.Add(number("1/3"));
        assertEquals("7/3", n.toString());
        n = number("2");
        n.Multiply(number("3/4"));
        assertEquals("3/2", n.toString());
        n = number("1/2");
        n.Add(number("0.25"));
        // A fraction plus a decimal gives a decimal, 1/2 + 0.25 = 0.75, while an integer with a
        // fraction gives a fraction.
        assertEquals("0.75", n.toString());
    }

    @Test
    public void errorModeStays() {
        assertEquals("error", number("1.5/2").toString());
        Number n = number("1/2/3");
        assertEquals("error", n.toString());
        // Arithmetic on an error keeps the error, and an error operand passes it on. isZero is
        // false for an error.
        n.Add(number("1"));
        assertEquals("error", n.toString());
        n = number("1");
        n.Multiply(number("1/2/3"));
        assertEquals("error", n.toString());
        assertFalse(n.isZero());
    }
}
