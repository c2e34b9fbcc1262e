/*
 * Paints each square from the board table and turns a touch into the engine's column and row.
 * boardSize, set by MainActivity.startGame, fixes the cell size both for drawing and for reading a
 * touch, so the two agree. A table of another size is skipped, and only the plain squares are
 * drawn. setBoardListener has to be called before setBoardTable or clearMarks, since both call the
 * listener. refresh only schedules a redraw through invalidate.
 */
package com.galnovik.damesdama;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the board table: light and dark squares, the pieces, a coloured frame for each kind of
 * mark and a dot on a suggested square. Row 0 is at the bottom. A touch becomes
 * onSquareTouched(column, row) in the engine's terms.
 */
public class MySurfaceView2 extends View {

    /**
     * Squares per side; changing it changes both the drawing and the mapping of touches.
     */
    public static int boardSize = 8;
    /**
     * clearMarks resets it; while it is true, MainActivity.updateInfo leaves the info text as it
     * is.
     */
    public static boolean mandatoryMarked;

    public boolean selectionActive;

    private BoardTable table;
    private MainActivity.BoardListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The frame colour of each mark that is drawn as a frame.
     */
    private static final int[][] FRAMES = {
            {BoardTable.SELECTED, Color.rgb(255, 235, 59)},
            {BoardTable.HIGHLIGHTED, Color.rgb(255, 152, 0)},
            {BoardTable.TARGET, Color.rgb(0, 230, 118)},
            {BoardTable.MANDATORY, Color.rgb(244, 67, 54)},
    };

    public MySurfaceView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBoardListener(MainActivity.BoardListener listener) {
        this.listener = listener;
    }

    public void setBoardTable(BoardTable table) {
        this.table = table;
        listener.onRefresh();
    }

    public void refresh() {
        invalidate();
    }

    public void clearMarks() {
        table.clearSelection();
        table.clearTargets();
        table.clearSuggestions();
        table.clearMandatoryMarks();
        mandatoryMarked = false;
        listener.onClear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The smaller of the offered width and height keeps the board square; onDraw and
        // onTouchEvent divide getWidth alone for both axes and rely on that.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) boardSize;
        for (int column = 0; column < boardSize; column++) {
            for (int row = 0; row < boardSize; row++) {
                float x = column * cell;
                // Row 0 lands on the bottom line: on 8 squares, row 0 has y = 7 * cell and row 7
                // has y = 0.
                float y = (boardSize - 1 - row) * cell;
                paint.setStyle(Paint.Style.FILL);
                // Squares where column + row is even are dark, so column 0, row 0 is dark.
                paint.setColor((column + row) % 2 == 0 ? Color.rgb(139, 90, 43) : Color.rgb(240, 217, 181));
                canvas.drawRect(x, y, x + cell, y + cell, paint);
                // Skips pieces and marks while no table is set, or while the table was built for
                // another size and would be indexed outside its arrays.
                if (table == null || table.size() != boardSize) {
                    continue;
                }
                drawPiece(canvas, table.getPieceType(column, row), x + cell / 2, y + cell / 2, cell);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(cell / 12);
                for (int[] frame : FRAMES) {
                    if (table.hasMark(column, row, frame[0])) {
                        paint.setColor(frame[1]);
                        // The frame is inset by half the stroke width (cell/24 of a cell/12
                        // stroke), so it lies wholly inside its square. Several marks draw over
                        // one another in FRAMES order, with the last one on top.
                        canvas.drawRect(x + cell / 24, y + cell / 24, x + cell - cell / 24, y + cell - cell / 24, paint);
                    }
                }
                if (table.hasMark(column, row, BoardTable.SUGGESTED)) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.rgb(41, 121, 255));
                    canvas.drawCircle(x + cell / 2, y + cell / 2, cell / 6, paint);
                }
            }
        }
    }

    /**
     * A man is a disc in its side's colour, a queen has a gold centre. With the colours swapped
     * the first player's pieces are drawn dark.
     */
    private void drawPiece(Canvas canvas, MainActivity.PieceType piece, float cx, float cy, float cell) {
        if (piece == null) {
            return;
        }
        // The piece's side is XORed with colorsSwapped, so a WHITE_MAN is drawn dark when the
        // colours are swapped.
        boolean white = (piece == MainActivity.PieceType.WHITE_MAN || piece == MainActivity.PieceType.WHITE_QUEEN)
                != MainActivity.colorsSwapped;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(white ? Color.rgb(250, 250, 250) : Color.rgb(33, 33, 33));
        canvas.drawCircle(cx, cy, cell * 0.4f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(cell / 20);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(cx, cy, cell * 0.4f, paint);
        if (piece == MainActivity.PieceType.WHITE_QUEEN || piece == MainActivity.PieceType.BLACK_QUEEN) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(255, 193, 7));
            canvas.drawCircle(cx, cy, cell * 0.18f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled() && listener != null) {
            float cell = getWidth() / (float) boardSize;
            // This is the inverse of the drawing mapping: on an 8-square board 800 wide, a touch
            // at x 150, y 50 gives column 1 and row 8 - 1 - 0 = 7.
            listener.onSquareTouched((int) (event.getX() / cell), boardSize - 1 - (int) (event.getY() / cell));
        }
        // Returns true for every event so the view keeps getting the gesture, though only
        // ACTION_DOWN on an enabled view is passed on.
        return true;
    }
}
