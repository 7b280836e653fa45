package tordelin.easysolutionlite.MathView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class MathElementChain  extends MathElement {
    private int margin = 4;
    private Rect child_bounds;
    private ArrayList<MathElement> Childs = new ArrayList<MathElement>();
    private Point child_origin = new Point();

    public MathElementChain(Context context) {
        super(context);
    }

    public void draw(Canvas g, Point origin, int fontSize) {
        int pre_width;
        for (int i = 0; i < Childs.size(); i++) {
            pre_width = 0;
            for (int j = 0; j < i; j++)
                pre_width += Childs.get(j).getBounds().width() + margin;
            // Example with children 10 and 20 px wide and margin 4: the total width is 38, so the
            // first child is centred at origin.x - 10 and the second at origin.x + 9.
            child_origin.x = margin + origin.x - getBounds().width() / 2 + pre_width + Childs.get(i).getBounds().width() / 2;
            child_origin.y = origin.y;
            Childs.get(i).draw(g, child_origin, fontSize);
        }
    }

    public Rect getBounds() {
        if (bounds == null) {
            int width = 0;
            int max_height = 0;
            int height;
            for (int i = 0; i < Childs.size(); i++) {
                child_bounds = Childs.get(i).getBounds();
                width += child_bounds.width() + margin;
                height = child_bounds.height();
                if (max_height < height) {
                    max_height = height;
                }
            }
            bounds = new Rect(0, 0, width, max_height);
            return bounds;
        } else {
            return bounds;
        }
    }

    public void AddMathElement(MathElement Child) {
        Child.setFontSize(fontSize);
        Childs.add(Child);
        bounds = null;
    }

    public void AddMathElementToFirst(MathElement Child) {
        Child.setFontSize(fontSize);
        Childs.add(0, Child);
        bounds = null;
    }

    /**
     * Children are updated and the cached bounds cleared only when the size actually changes, so a
     * repeated call with the same value does nothing.
     */
    public void setFontSize(int fontSize) {
        if (this.fontSize != fontSize) {
            super.setFontSize(fontSize);
            for (int i = 0; i < Childs.size(); i++) {
                Childs.get(i).setFontSize(fontSize);
            }
            bounds = null;
        }
    }
}
