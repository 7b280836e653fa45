/*
 * Base type for a tree of drawable math pieces. Each piece converts point sizes to pixels using
 * the screen's vertical density, caches a bounds rectangle that subclasses fill in and reset to
 * null when their layout changes, and draws itself centred on a given origin.
 */
package tordelin.easysolutionlite.MathView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public abstract class MathElement {
    public boolean isHeader = false;
    protected int fontSize = 6;
    protected Rect bounds = null;
    protected DisplayMetrics metrics;
    public abstract void draw(Canvas g, Point origin, int fontSize);

    /**
     * A point is 1/72 inch, so 6 pt at 144 dpi gives 6 * 144 / 72 = 12 px.
     */
    public float pttopx(int pt) {
        return pt * metrics.ydpi / 72;
    }

    public MathElement(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public Rect getBounds() {
        return null;
    }
}
