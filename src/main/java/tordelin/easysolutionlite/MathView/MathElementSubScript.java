package tordelin.easysolutionlite.MathView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

public class MathElementSubScript extends MathElement {
    private MathElement base = null;
    private MathElement subscript = null;
    private int step = 1;
    /**
     * Starts at 5, because MathElement's initialiser has already set fontSize to 6.
     */
    private int subscriptFontSize = fontSize - 1;
    private Point subscript_origin;
    private Point base_origin;
    private int base_height;
    private int base_width;
    private int subscript_height;
    private int subscript_width;

    private int pxstep;

    public MathElementSubScript(Context context) {
        super(context);
        base_origin = new Point();
        subscript_origin = new Point();
    }

    public void draw(Canvas g, Point origin, int fontSize) {
        // getBounds must run first, because it fills pxstep and the cached child sizes used below.
        // Both base and subscript must be set by then.
        int width = getBounds().width();
        int height = getBounds().height();
        // The base is placed left of centre and the script right of centre, each moved one pxstep
        // further out. For example, a base 10 px wide, a script 8 px wide and pxstep 2 give width
        // 22, so the script centre is origin.x + 7 + 2 = origin.x + 9.
        base_origin.x = origin.x + (base_width - width) / 2 - pxstep;
        base_origin.y = origin.y + height / 2 - base_height / 2;
        subscript_origin.x = origin.x + (width - subscript_width) / 2 + pxstep;

        // Either branch centres the script on the base's bottom edge.
        if (base_height > subscript_height) {
            subscript_origin.y = origin.y + height / 2;
        } else {
            subscript_origin.y = base_origin.y + base_height/2;
        }
        // With a 20 px base and a 14 px script the height is 30. Before this shift the base sits
        // at origin.y + 5 and the script at origin.y + 15; subtracting 5 centres the base on
        // origin.y and puts the script centre at origin.y + 10.
        base_origin.y -= (height - base_height) / 2;
        subscript_origin.y -= (height - base_height) / 2;
        base.draw(g, base_origin, fontSize);
        subscript.draw(g, subscript_origin, subscriptFontSize);
    }

    public Rect getBounds() {
        if (bounds != null) {
            return bounds;
        } else {
            pxstep = Math.round(pttopx(step));
            base_height = base.getBounds().height();
            base_width = base.getBounds().width();

            subscript_height = subscript.getBounds().height();
            subscript_width = subscript.getBounds().width();
            int height;
            // The taller child sets the main part of the height: 20 and 14 give 20 + 7 = 27, and
            // half the excess over the base, (27 - 20) / 2 = 3, makes 30. Swapped, a 14 px base
            // and a 20 px script give 7 + 20 = 27, plus 6, making 33.
            if (base_height > subscript_height) {
                height = base_height + subscript_height / 2;
            } else {
                height = base_height / 2 + subscript_height;
            }
            height += (height - base_height) / 2;
            int width = base_width + pxstep * 2 + subscript_width;
            bounds = new Rect(0, 0, width, height);
            return bounds;
        }
    }

    public void AddBaseMathElement(MathElement base) {
        this.base = base;
        base.setFontSize(fontSize);
        bounds = null;
    }

    public void AddExponentMathElement(MathElement subscript) {
        this.subscript = subscript;
        subscript.setFontSize(subscriptFontSize);
        bounds = null;
    }

    /**
     * A child added after this call still receives the current size through AddBaseMathElement or
     * AddExponentMathElement.
     */
    public void setFontSize(int fontSize) {
        if (this.fontSize != fontSize) {
            super.setFontSize(fontSize);
            subscriptFontSize = fontSize - 1;
            if (base != null) {
                base.setFontSize(fontSize);
            }
            if (subscript != null) {
                subscript.setFontSize(subscriptFontSize);
            }
            bounds = null;
        }
    }
}
