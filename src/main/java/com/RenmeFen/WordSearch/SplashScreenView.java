/*
 * Draws a decorative letter grid on a dark background, built by PuzzleGrid from the app name.
 * Layout is computed lazily in onDraw whenever onLayout has flagged a size change. Each pass grows
 * the padding and text size until the grid has at most 28 columns and rows, centres it, and
 * creates a new PuzzleGrid. Word lines are drawn in their colours first; then letters are drawn in
 * white if PuzzleGrid marks them as used and in gray otherwise.
 */
package com.RenmeFen.WordSearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

public class SplashScreenView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is the padding on each side of a letter, so the cell pitch is the letter size plus
     * twice cellSize.
     */
    private int cellSize;
    private int letterWidth;
    private int letterHeight;
    private int offsetX;
    private int offsetY;
    private PuzzleGrid puzzle;
    /**
     * onLayout sets this on a size change; onDraw then recomputes the metrics and rebuilds the
     * puzzle.
     */
    private boolean needsLayout = true;

    public SplashScreenView(Context context) {
        super(context);
        initPaint();
    }

    public SplashScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PointF cellCenter(Cell cell) {

        PointF point = new PointF();
        point.x = (float) ((cell.getColumn() * 2 + 1) * cellSize + (cell.getColumn() + 0.5) * letterWidth);
        point.y = (float) ((cell.getRow() * 2 + 1) * cellSize + (cell.getRow() + 0.5) * letterHeight);
        return point;
    }

    public void initPaint() {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }


    public void drawWordLine(Canvas canvas, WordPath word, int color) {
        paint.setColor(color);
        PointF start = cellCenter(word.getFirst());
        PointF end = cellCenter(word.getLast());

        if (start.x < end.x) {
            // The ends are extended by half a letter plus padding on each axis the word moves
            // along, so the line covers the outer letters.
            start.x -= letterWidth / 2 + cellSize;
            end.x += letterWidth / 2 + cellSize;
        } else if (start.x > end.x) {
            start.x += letterWidth / 2 + cellSize;
            end.x -= letterWidth / 2 + cellSize;
        }
        if (start.y < end.y) {
            start.y -= letterHeight / 2 + cellSize;
            end.y += letterHeight / 2 + cellSize;
        } else if (start.y > end.y) {
            start.y += letterHeight / 2 + cellSize;
            end.y -= letterHeight / 2 + cellSize;
        }
        canvas.drawLine(start.x + offsetX, start.y + offsetY, end.x + offsetX, end.y + offsetY, paint);
    }

    // This uses cell coordinates (0 <= column < gridWidth)
    public void drawLetter(Canvas canvas, String text, int column, int row) {
        float centerX = (float) ((column * 2 + 1) * cellSize + (column + 0.5) * letterWidth);
        // This is the text baseline, at the bottom of the row's letter box.
        float bottomY = (float) ((row * 2 + 1) * cellSize + (row + 1) * letterHeight);
        canvas.drawText(text, offsetX + centerX, offsetY + bottomY, paint);
    }

    public void drawColoredLetter(Canvas canvas, String letter, int column, int row, int color) {
        paint.setColor(color);
        drawLetter(canvas, letter, column, row);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (needsLayout) {
            needsLayout = false;
            int increase = 0;

            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
                // An empty or non-numeric preference throws, leaving increase at 0.
                increase = Integer.parseInt(prefs.getString("letterSize", ""));
            } catch (Throwable e) {
                // Leave size as it is
            }

            int gridWidth = 0;
            int gridHeight = 0;
            int level = 0;

            do {
                // increase/2 is integer division. With density 2, increase 3 and level 0, the
                // padding is 2*9+0.5 → 18 and the letter size is 2*28+0.5 → 56. Each pass adds 2
                // to level, growing both sizes.
                cellSize = (int) (0.5f + (getResources().getDisplayMetrics().density * (8 + increase / 2 + level)));
                int letterSize = (int) (0.5f + (getResources().getDisplayMetrics().density * (25 + increase + level)));
                paint.setTextSize(letterSize);
                paint.setStrokeWidth(letterSize - 5);
                Rect rect = new Rect();
                paint.getTextBounds("O", 0, 1, rect);
                letterWidth = rect.width();
                letterHeight = rect.height();
                gridWidth = getWidth() / (letterWidth + cellSize * 2);
                gridHeight = getHeight() / (letterHeight + cellSize * 2);
                level += 2;
            } while (gridWidth > 28 || gridHeight > 28);
            // The unused width and height are split evenly around the grid.
            offsetX = (getWidth() - gridWidth * (letterWidth + cellSize * 2)) / 2;
            offsetY = (getHeight() - gridHeight * (letterHeight + cellSize * 2)) / 2;
            puzzle = new PuzzleGrid(gridWidth, gridHeight, getContext().getString(R.string.app_name));
        }

        canvas.drawColor(Color.DKGRAY);

        for (WordPath word : puzzle.getPlacedWords()) {
            drawWordLine(canvas, word, word.color);
        }
        paint.setColor(Color.WHITE);
        // This opaque mid-gray is used for letters that belong to no placed word.
        int mask = Color.argb(255, 110, 110, 110);
        int width = puzzle.getWidth();
        int height = puzzle.getHeight();
        for (int row = 0; row < height; ++row) {
            for (int column = 0; column < width; ++column) {
                Cell cell = puzzle.cellAt(column, row);
                if (puzzle.isUsed(cell)) {
                    drawColoredLetter(canvas, cell.toString(), column, row, Color.WHITE);
                } else {
                    drawColoredLetter(canvas, cell.toString(), column, row, mask);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only an actual change schedules a new layout, which onDraw carries out with a fresh
        // puzzle.
        if (changed) {
            needsLayout = true;
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
