package tordelin.easysolutionlite.MathView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

public class MathElementDeterminant extends MathElement {

    protected String value = "m";
    private Paint paint = new Paint();

    public MathElementDeterminant(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        paint.setAntiAlias(true);
        prepareDraw(fontSize);
    }

    private void prepareDraw(int fontSize) {
        paint.setTextSize(pttopx(fontSize));
    }

    public void draw(Canvas g, Point origin, int fontSize) {
        // Each side spans two thirds of the font size in pixels. The base sits at origin.y -
        // (descent + ascent) / 2, the same baseline the text elements use, and the apex is size
        // above it.
        float size = pttopx(fontSize) * 2 / 3;
        paint.setStrokeWidth(1);
        g.drawLine(origin.x, origin.y - (paint.descent() + paint.ascent()) / 2 - size, origin.x - size / 2, origin.y - (paint.descent() + paint.ascent()) / 2, paint);
        // The stroke width set here stays on this element's paint, so it is still 2 after drawing.
        paint.setStrokeWidth(2);
        g.drawLine(origin.x - size / 2, origin.y - (paint.descent() + paint.ascent()) / 2, origin.x + size / 2, origin.y - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setStrokeWidth(2);
        g.drawLine(origin.x + size / 2, origin.y - (paint.descent() + paint.ascent()) / 2, origin.x, origin.y - (paint.descent() + paint.ascent()) / 2 - size, paint);
    }

    public Rect getBounds() {
        if (bounds != null) {
            return bounds;
        } else {
            bounds = new Rect();
            prepareDraw(fontSize);
            paint.getTextBounds(value, 0, value.length(), bounds);
            return bounds;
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
