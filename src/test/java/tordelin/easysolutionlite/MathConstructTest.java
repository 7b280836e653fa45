/*
 * Checks MathConstruct's matrix arithmetic, determinants, transposition and both system solvers.
 * Results are read from the target matrix's space-separated value string or from the texts of the
 * drawn construction. Each test gets new fields, so assertions see only that test's output.
 * Precision 5 sets how decimals are shown.
 */
package tordelin.easysolutionlite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tordelin.easysolutionlite.MathView.MathElementSubScript;
import tordelin.easysolutionlite.MathView.MathElementText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MathConstructTest {
    MathConstruct mc;
    /**
     * a is [[1, 2], [3, 4]] and b is [[1/2, -1], [0.5, 2]], which mixes a fraction, a negative and
     * a decimal. Values list the rows left to right, each number followed by a space.
     */
    MatrixTaskList.Matrix a = matrix("A", 2, 2, "1 2 3 4 ");
    MatrixTaskList.Matrix b = matrix("B", 2, 2, "1/2 -1 0.5 2 ");
    MatrixTaskList.Matrix c = matrix("C", 2, 2, "");

    @Before
    public void setUp() {
        mc = new MathConstruct(RuntimeEnvironment.getApplication());
        mc.setPrecision(5);
    }

    static MatrixTaskList.Matrix matrix(String name, int rows, int cols, String value) {
        MatrixTaskList.Matrix m = new MatrixTaskList.Matrix();
        m.name = name;
        m.row_count = rows;
        m.col_count = cols;
        m.value = value;
        return m;
    }

    private String power(String n) {
        mc.powerMatrix(c, a, n, false);
        return c.value;
    }

    private String det(String value, int size, boolean triangle) {
        mc.determinantMatrix(matrix("A", size, size, value), false, triangle);
        return MathTexts.last(mc);
    }

    @Test
    public void elementwiseOperations() {
        mc.sumMatrix(c, a, b, true);
        // Element by element: 1 + 1/2 = 3/2 stays a fraction, while 3 + 0.5 = 3.5 stays a decimal.
        assertEquals("3/2 1 3.5 6 ", c.value);
        mc.difMatrix(c, a, b, true);
        assertEquals("1/2 3 2.5 2 ", c.value);
        mc.multiplyWithValueMatrix(c, "-1/3", a, true);
        assertEquals("-1/3 -2/3 -1 -4/3 ", c.value);
    }

    @Test
    public void product() {
        // A 2x2 times a 2x3 gives a 2x3. The first row (1, 2) against the three columns gives 1, 2
        // and 2 - 2 = 0.
        mc.multiplyMatrix(c, a, matrix("B", 2, 3, "1 0 2 0 1 -1 "), true);
        assertEquals("1 2 0 3 4 2 ", c.value);
    }

    @Test
    public void powers() {
        // Power 0 gives the identity. For A squared, the top-left cell is 1*1 + 2*3 = 7.
        assertEquals("1 0 0 1 ", power("0"));
        assertEquals("1 2 3 4 ", power("1"));
        assertEquals("7 10 15 22 ", power("2"));
        assertEquals("37 54 81 118 ", power("3"));
        // The last construction entry renders as C = A^3 = the result, with the exponent as its
        // own text.
        assertEquals(Arrays.asList("C", "  =  ", "A", "3", "  =  ", "37", "54", "81", "118"),
                MathTexts.of(mc.construction.get(mc.construction.size() - 1)));
        mc.powerMatrix(c, a, "6", true);
        assertEquals("5743 8370 12555 18298 ", c.value);
    }

    @Test
    public void determinants() {
        assertEquals("-7", det("-7 ", 1, false));
        assertEquals("-2", det("1 2 3 4 ", 2, false));
        // det = 1*(50-48) - 2*(40-42) + 3*(32-35) = 2 + 4 - 9 = -3, with or without the triangle
        // flag.
        assertEquals("-3", det("1 2 3 4 5 6 7 8 10 ", 3, true));
        assertEquals("-3", det("1 2 3 4 5 6 7 8 10 ", 3, false));
        assertEquals("-1/2", det("1/2 0 0 0 0 1 0 0 0 0 1 0 0 0 0 -1 ", 4, false));
        // Step by step, each 2x2 minor of the first-row expansion is written out. The last one
        // covers 4, 5, 7, 8, giving -3.
        mc.determinantMatrix(matrix("A", 3, 3, "1 2 3 4 5 6 7 8 10 "), true, false);
        assertTrue(MathTexts.of(mc.construction).contains("5 * 10 - 6 * 8 = 2"));
        assertEquals("4 * 8 - 5 * 7 = -3", MathTexts.last(mc));
    }

    @Test
    public void transpose() {
        mc.transposeMatrix(c, matrix("A", 2, 3, "1 2 3 4 5 6 "), false);
        assertEquals("1 4 2 5 3 6 ", c.value);
    }

    @Test
    public void systemByCramer() {
        // The rows read 1/2 x + y = 4 and x - y = -1. The main determinant is -3/2, so x = -3 /
        // (-3/2) = 2 and y = (-9/2) / (-3/2) = 3, shown as decimals.
        mc.solveSystemCramer(matrix("A", 2, 3, "1/2 1 4 1 -1 -1 "), true, false);
        List<String> texts = MathTexts.of(mc.construction);
        assertEquals("1/2", texts.get(1));
        assertTrue(texts.contains("1/2 * -1 - 1 * 1 = -3/2"));
        assertEquals("2.0", texts.get(texts.size() - 13));
        assertEquals("3.0", MathTexts.last(mc));

        // Proportional rows give a zero main determinant, so a message is written instead of
        // values.
        mc.solveSystemCramer(matrix("A", 2, 3, "1 2 3 2 4 6 "), false, false);
        assertEquals("The main determinant is zero: Cramer's rule does not apply", MathTexts.last(mc));
    }

    @Test
    public void systemByGauss() {
        // The zero first pivot forces a row swap. Back substitution then gives y = 2 and x = (3 -
        // 1*2)/1 = 1.
        mc.solveSystemGauss(matrix("A", 2, 3, "0 1 2 1 1 3 "), true);
        List<String> texts = MathTexts.of(mc.construction);
        assertTrue(texts.contains("Rows 1 and 2 swap places"));
        assertEquals(" = 2/1 = 2.0", texts.get(texts.size() - 4));
        assertEquals(" = (3 - 1 * 2.0)/1 = 1.0", MathTexts.last(mc));

        mc.solveSystemGauss(matrix("A", 2, 3, "1 2 3 2 4 7 "), false);
        assertEquals("The matrix is singular: the system has no unique solution", MathTexts.last(mc));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void subscriptHangsBelowATallerBase() {
        MathElementText base = new MathElementText(RuntimeEnvironment.getApplication());
        base.setValue("X");
        MathElementText index = new MathElementText(RuntimeEnvironment.getApplication());
        index.setValue("1");
        MathElementSubScript sub = new MathElementSubScript(RuntimeEnvironment.getApplication());
        sub.AddBaseMathElement(base);
        sub.AddExponentMathElement(index);
        final List<Float> baselines = new ArrayList<Float>();
        // This canvas only records the y of each drawText. The base is drawn before the index, so
        // a larger second y means the index sits lower.
        sub.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                baselines.add(y);
            }
        }, new Point(50, 50), 6);
        assertTrue(baselines.get(1) > baselines.get(0));
    }
}
