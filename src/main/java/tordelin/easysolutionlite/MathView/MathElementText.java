package tordelin.easysolutionlite.MathView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

public class MathElementText extends MathElement {

    protected String value = "";
    private Paint paint = new Paint();

    public MathElementText(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        prepareDraw(fontSize);
    }

    private void prepareDraw(int fontSize) {
        paint.setTextSize(pttopx(fontSize));
    }

    @Override
    public void draw(Canvas g, Point origin, int fontSize) {
        // Ascent is negative, so subtracting half of descent + ascent moves the baseline down to
        // centre the glyphs on origin.y; ascent -10 and descent 3 put it 3.5 px below. The paint's
        // size is used, and the fontSize argument is not read.
        g.drawText(value, origin.x, origin.y - (paint.descent() + paint.ascent()) / 2, paint);
    }

    public Rect getBounds() {
        if (bounds != null) {
            return bounds;
        } else {
            bounds = new Rect();
            prepareDraw(fontSize);
            // getTextBounds measures from the baseline, so top is usually negative; callers here
            // use only width and height.
            paint.getTextBounds(value, 0, value.length(), bounds);
            return bounds;
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        if (!this.value.equals(value)) {
            this.value = value;
            prepareDraw(fontSize);
            bounds = null;
        }
    }

    public void setFontSize(int fontSize) {
        if (this.fontSize != fontSize)
        {
            super.setFontSize(fontSize);
            prepareDraw(fontSize);
            bounds = null;
        }
    }
}
