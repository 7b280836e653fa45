package tordelin.easysolutionlite.MathView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class MathElementMatrix extends MathElement {

    /**
     * One grid entry: the child and the zero-based row and column it occupies. Entries sharing a
     * cell are all kept and drawn at the same centre.
     */
    private class MatrixElement {
        public int row;
        public int col;
        public MathElement mathElement;
    }

    private String BeginBracket = "(";
    private String EndBracket = ")";
    private boolean draw_extended_matrix_line = false;

    private ArrayList<MatrixElement> Childs = new ArrayList<MatrixElement>();
    private Point child_origin = new Point();
    private Paint bracketPaint = new Paint();

    /**
     * Centre offsets of the children from the matrix centre, in the same order as Childs.
     */
    private ArrayList<Point> child_origins;

    public MathElementMatrix(Context context) {
        super(context);
        bracketPaint.setColor(Color.BLACK);
        bracketPaint.setStrokeWidth(1);
        bracketPaint.setAntiAlias(true);
        bracketPaint.setStyle(Paint.Style.STROKE);

        child_origins = new ArrayList<Point>();
        calculate_margins(fontSize);
    }

    public void setBrackets(String beginBracket, String endBracket) {
        this.BeginBracket = beginBracket;
        this.EndBracket = endBracket;
    }

    /**
     * Returns the highest column index in use rather than a count: columns 0, 1 and 2 give 2, and
     * an empty matrix gives 0. This is why callers loop with <=.
     */
    public int getColumnCount() {
        int ColumnCount = 0;
        for (int i = 0; i < Childs.size(); i++) {
            if (ColumnCount < Childs.get(i).col)
                ColumnCount = Childs.get(i).col;
        }
        return ColumnCount;
    }

    /**
     * Works like getColumnCount but for rows: the largest row index, or 0 when empty.
     */
    public int getRowCount() {
        int RowCount = 0;
        for (int i = 0; i < Childs.size(); i++) {
            if (RowCount < Childs.get(i).row) {
                RowCount = Childs.get(i).row;
            }
        }
        return RowCount;
    }

    /**
     * Width of one column: the widest child in it plus margin_horizontal. It is 0 for a column
     * with no children or an index past the last column. The fontSize argument is not read.
     */
    private int getColumnWidth(int col, int fontSize) {
        int Size = 0;
        int child_size;
        if (col <= getColumnCount()) {
            for (int i = 0; i < Childs.size(); i++) {
                if (Childs.get(i).col == col) {
                    child_size = Childs.get(i).mathElement.getBounds().width() + margin_horizontal;
                    if (Size < child_size) {
                        Size = child_size;
                    }
                }
            }
            return Size;
        } else {
            return Size;
        }
    }

    /**
     * Height of one row, built like getColumnWidth from child heights plus margin_vertical.
     */
    private int getRowHeight(int row, int fontSize) {
        int Size = 0;
        int child_size;
        if (row <= getRowCount()) {
            for (int i = 0; i < Childs.size(); i++) {
                if (Childs.get(i).row == row) {
                    child_size = Childs.get(i).mathElement.getBounds().height() + margin_vertical;
                    if (Size < child_size) {
                        Size = child_size;
                    }
                }
            }
            return Size;
        } else {
            return Size;
        }
    }

    public int margin_horizontal;
    public int margin_vertical;

    /**
     * Both margins are 1.2 times the font size in pixels, rounded; 6 pt at 144 dpi is 12 px,
     * giving 14.
     */
    private void calculate_margins(int fontSize) {
        margin_horizontal = Math.round(pttopx(fontSize) * 1.2f);
        margin_vertical = Math.round(pttopx(fontSize) * 1.2f);
    }

    /**
     * Each child's centre starts at the matrix's top-left corner, measured from the matrix centre.
     * The full sizes of all earlier columns and rows are added, then half of the child's own
     * column and row.
     */
    private void calculate_child_zero_origins() {
        child_origins.clear();
        int left, top, curr_col, curr_row;
        for (int i = 0; i < Childs.size(); i++) {
            left = -getBounds().width() / 2;
            top = -getBounds().height() / 2;
            curr_col = Childs.get(i).col;
            curr_row = Childs.get(i).row;
            for (int j = 0; j < curr_col; j++)
                left += getColumnWidth(j, fontSize);
            // Example with column widths 30 and 40: the total is 70, so a column 1 child gets left
            // = -35 + 30 + 20 = 15.
            left += getColumnWidth(curr_col, fontSize) / 2;
            for (int j = 0; j < curr_row; j++)
                top += getRowHeight(j, fontSize);
            top += getRowHeight(curr_row, fontSize) / 2;
            child_origins.add(new Point(left, top));
        }
    }

    public void draw(Canvas g, Point origin, int fontSize) {
        for (int i = 0; i < Childs.size(); i++) {
            // The single child_origin point is overwritten and reused for every child.
            child_origin.set(origin.x + child_origins.get(i).x, origin.y + child_origins.get(i).y);
            Childs.get(i).mathElement.draw(g, child_origin, fontSize);
        }
        int left, top, cw;
        // left and top are the matrix's top-left corner on the canvas.
        left = origin.x - getBounds().width() / 2;
        top = origin.y - getBounds().height() / 2;

        // Round brackets are half ellipses one margin_horizontal wide, spanning the full height.
        // The left one sweeps from 90 to 270 degrees and the right one from -90 to 90.
        if (BeginBracket.equals("(")) {
            g.drawArc(new RectF(left, top, left + margin_horizontal, top + getBounds().height()), 90, 180, false, bracketPaint);
        }

        if (EndBracket.equals(")")) {
            g.drawArc(new RectF(origin.x + getBounds().width() / 2 - margin_horizontal, top, origin.x + getBounds().width() / 2, top + getBounds().height()), -90, 180, false, bracketPaint);
        }

        // A bracket string other than the ones tested here draws nothing on that side; only the
        // begin side has a brace form.
        if (BeginBracket.equals("|")) {
            g.drawLine(left, top, left, top + getBounds().height(), bracketPaint);
        }

        if (EndBracket.equals("|")) {
            g.drawLine(origin.x + getBounds().width() / 2, top, origin.x + getBounds().width() / 2, top + getBounds().height(), bracketPaint);
        }

        // Square brackets add short horizontal ends, half a margin long, at the top and bottom.
        if (BeginBracket.equals("[")) {
            g.drawLine(left, top, left, top + getBounds().height(), bracketPaint);
            g.drawLine(left, top, left + margin_horizontal / 2, top, bracketPaint);
            g.drawLine(left, top + getBounds().height(), left + margin_horizontal / 2, top + getBounds().height(), bracketPaint);
        }

        if (EndBracket.equals("]")) {
            g.drawLine(origin.x + getBounds().width() / 2, top, origin.x + getBounds().width() / 2, top + getBounds().height(), bracketPaint);
            g.drawLine(origin.x + getBounds().width() / 2, top, origin.x + getBounds().width() / 2 - margin_horizontal / 2, top, bracketPaint);
            g.drawLine(origin.x + getBounds().width() / 2, top + getBounds().height(), origin.x + getBounds().width() / 2 - margin_horizontal / 2, top + getBounds().height(), bracketPaint);
        }

        // The brace is built from a top arc, a straight stroke down to just above the middle, two
        // small arcs meeting at mid height, a second stroke and a bottom arc. All of it stays
        // within the first margin_horizontal of the width.
        if (BeginBracket.equals("{")) {
            g.drawArc(new RectF(left + margin_horizontal / 3, top, left + margin_horizontal * 3 / 3, top + margin_horizontal * 2 / 3), 180, 90, false, bracketPaint);
            g.drawLine(left + margin_horizontal / 3, top + margin_vertical / 3, left + margin_horizontal / 3, top + getBounds().height() / 2 - margin_vertical / 3, bracketPaint);
            g.drawArc(new RectF(left, top + getBounds().height() / 2 - margin_vertical * 2 / 3, left + margin_horizontal / 3, top + getBounds().height() / 2), 0, 90, false, bracketPaint);
            g.drawArc(new RectF(left, top + getBounds().height() / 2, left + margin_horizontal / 3, top + getBounds().height() / 2 + margin_vertical * 2 / 3), 270, 90, false, bracketPaint);
            g.drawLine(left + margin_horizontal / 3, top + getBounds().height() / 2 + margin_vertical / 3, left + margin_horizontal / 3, top + getBounds().height() - margin_vertical / 3, bracketPaint);
            g.drawArc(new RectF(left + margin_horizontal / 3, top + getBounds().height() - margin_horizontal * 2 / 3, left + margin_horizontal * 3 / 3, top + getBounds().height()), 90, 90, false, bracketPaint);
        }

        if (draw_extended_matrix_line) {
            // The separator sits cw left of the right edge, which is half a margin further left
            // than where the last column starts.
            cw = getColumnWidth(getColumnCount(), fontSize) + margin_horizontal / 2;
            g.drawLine(origin.x + getBounds().width() / 2 - cw, top, origin.x + getBounds().width() / 2 - cw, top + getBounds().height(), bracketPaint);
        }
    }

    public Rect getBounds() {
        if (bounds == null) {
            // Margins are refreshed first because every column width and row height includes them.
            calculate_margins(fontSize);
            int width = 0;
            int height = 0;
            // The loops run to the highest index inclusive, so every column and row counts; an
            // empty one in between adds nothing.
            for (int i = 0; i <= getColumnCount(); i++) {
                width += getColumnWidth(i, fontSize);
            }
            for (int i = 0; i <= getRowCount(); i++) {
                height += getRowHeight(i, fontSize);
            }
            bounds = new Rect(0, 0, width, height);
            return bounds;
        } else {
            return bounds;
        }
    }

    /**
     * The child takes this matrix's current font size. Cells may be added in any order, and the
     * grid grows to the largest indices seen.
     */
    public void AddMatrixElement(int row, int col, MathElement Child) {
        MatrixElement me = new MatrixElement();
        me.row = row;
        me.col = col;
        me.mathElement = Child;
        Child.setFontSize(fontSize);
        Childs.add(me);
        bounds = null;
    }

    public void setFontSize(int fontSize) {
        if (this.fontSize != fontSize) {
            super.setFontSize(fontSize);
            for (int i = 0; i < Childs.size(); i++) {
                Childs.get(i).mathElement.setFontSize(fontSize);
            }
            bounds = null;
        }
        // These run even when the size is unchanged, so calling setFontSize with the current size
        // still rebuilds child_origins after new children were added.
        calculate_margins(fontSize);
        calculate_child_zero_origins();
    }

    public boolean isDraw_extended_matrix_line() {
        return draw_extended_matrix_line;
    }

    public void setDraw_extended_matrix_line(boolean draw_extended_matrix_line) {
        this.draw_extended_matrix_line = draw_extended_matrix_line;
    }
}
