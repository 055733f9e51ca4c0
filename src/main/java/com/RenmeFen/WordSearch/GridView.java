/*
 * Draws a word-search letter grid, lets the user drag from a cell to select a straight path, and
 * reports words the user finds. buildGrid grows the cell size until the grid fits in at most 25 by
 * 25 cells and then creates a PuzzleGenerator. After that, loadNewGrid fills the grid on a
 * background task, or restoreGame loads a saved one; either way gridReadyListener is then notified
 * and the timer starts. The touch listener turns each drag into a path with tracePath, checks it
 * with findWord, and marks hits with replaceWord. The paddings, letter sizes and offsets set
 * during sizing are shared by drawing and hit testing, and they depend on the view already having
 * a size.
 */
package com.RenmeFen.WordSearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class GridView extends View {
    /**
     * The start of the current game. getTime subtracts it from now, and restoreGame moves it back
     * by the saved elapsed time.
     */
    private final GregorianCalendar startTime = new GregorianCalendar();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These are pixel lengths of one step horizontally, vertically and diagonally, used to turn
     * drag distance into a path length.
     */
    private int stepX;
    private int stepY;
    private int diagonalStep;
    private int letterWidth;
    private int letterHeight;
    private int horizontalPadding;
    private int verticalPadding;
    /**
     * These margins centre the grid in the view. They are added to grid-relative coordinates when
     * drawing and subtracted when hit testing.
     */
    private int offsetX;
    private int offsetY;
    private OnGridReadyListener gridReadyListener;
    private OnWordFoundListener wordFoundListener;
    /**
     * The colour of the current selection, which is given to the next found word and advanced
     * after each find.
     */
    private int highlightColor;
    private WordPath selectedWord;
    private PuzzleGenerator grid;
    private boolean reverseAllowed;

    private OnTouchListener touchListener = new OnTouchListener() {
        // This shadows the outer selectedWord; it reaches the view only through setSelectedWord.
        private WordPath selectedWord;
        private Cell startCell;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves touches unconsumed until the grid has been generated.
            if (grid == null || !grid.isGenerated()) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // cellAt clamps, so a press outside the grid starts at the nearest edge cell.
                startCell = cellAt(event);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // startCell is cleared after a find, so later moves do nothing until the next
                // press.
                if (startCell != null) {
                    // cellCenter is relative to the grid, so the offsets move it to where the
                    // touch coordinates are measured from.
                    PointF pointCenter = cellCenter(startCell);
                    pointCenter.offset(offsetX, offsetY);

                    double distance = Math.sqrt(Math.pow(event.getX() - pointCenter.x, 2) +
                            Math.pow(event.getY() - pointCenter.y, 2));
                    double angle = Math.atan2(pointCenter.y - event.getY(), event.getX() - pointCenter.x);
                    if (angle < 0) angle += Math.PI * 2;
                    // This splits the circle into eight 45° sectors, each about 0.785 rad. For
                    // example, 0.9 rad gives 1.15, which rounds to 1. An angle just below 2π
                    // rounds to 8, and the modulo wraps it to 0.
                    int directionNumber = (int) Math.round(angle / (Math.PI * 2 / 8));
                    directionNumber = directionNumber % 8;

                    // Case values 0 and 180 use the horizontal step, 90 and 270 the vertical step,
                    // and any other value the diagonal step.
                    switch (PuzzleGenerator.directions[directionNumber]) {
                        case 0:
                        case 180:
                            // The path length is the distance divided by the step, rounded: 200 px
                            // with stepX 80 gives 2.5, which rounds to 3.
                            selectedWord = grid.tracePath(startCell, directionNumber, (int) Math.round(distance / stepX));
                            break;
                        case 90:
                        case 270:
                            selectedWord = grid.tracePath(startCell, directionNumber, (int) Math.round(distance / stepY));
                            break;
                        default:
                            selectedWord = grid.tracePath(startCell, directionNumber, (int) Math.round(distance / diagonalStep));
                    }
                    if (selectedWord != null) {
                        WordPath foundWord = grid.findWord(selectedWord);
                        // When reverse matching is on, the selection is reversed in place and
                        // looked up again.
                        if (foundWord == null && reverseAllowed) {
                            selectedWord.reverse();
                            foundWord = grid.findWord(selectedWord);
                        }
                        if (foundWord != null) {
                            grid.replaceWord(foundWord, selectedWord, highlightColor);
                            // The listener is called without a null check, so
                            // setOnWordFoundListener must run before a word can be found.
                            wordFoundListener.onWordFound(selectedWord, highlightColor);
                            selectedWord = null;
                            startCell = null;
                            // Clearing the selection and start cell ends this drag, and the next
                            // word gets a fresh colour.
                            highlightColor = ColorPicker.nextColor();
                        }
                    }
                    // This pushes the selection to the view and redraws; the selection is null
                    // after a find.
                    setSelectedWord(selectedWord);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                // Lifting, cancelling or leaving the gesture drops the selection.
                startCell = null;
                selectedWord = null;
                setSelectedWord(null);
            }
            // Returning true keeps delivering the move events of this gesture.
            return true;
        }
    };

    public GridView(Context context) {
        super(context);
        initView();
    }

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private int fitGridToView(Rect gridRect) {

        // This starts at the base size and raises the exponent one step at a time until the grid
        // has at most 25 columns and rows. gridRect receives the column and row counts, and the
        // final exponent is returned.
        int exponent = 0;
        applyCellSize(exponent, gridRect);

        while (gridRect.width() > 25 || gridRect.height() > 25) {
            exponent++;
            applyCellSize(exponent, gridRect);
        }
        return exponent;
    }

    private PointF cellCenter(Cell cell) {

        PointF point = new PointF();
        // Each cell is padding, letter, padding wide. For column 2 with padding 8 and width 20,
        // (5)*8 + 2.5*20 = 90, which equals 2*36 + 8 + 10.
        point.x = (float) ((cell.getColumn() * 2 + 1) * horizontalPadding + (cell.getColumn() + 0.5) * letterWidth);
        point.y = (float) ((cell.getRow() * 2 + 1) * verticalPadding + (cell.getRow() + 0.5) * letterHeight);
        return point;
    }

    private Cell cellAt(MotionEvent event) {
        // Dividing by the cell pitch gives the index, and clamping keeps it within 0 to width-1.
        int column = Math.max(0, Math.min(grid.getWidth() - 1, (int) ((event.getX() - offsetX) / (horizontalPadding * 2 + letterWidth))));
        int row = Math.max(0, Math.min(grid.getHeight() - 1, (int) ((event.getY() - offsetY) / (verticalPadding * 2 + letterHeight))));
        return grid.cellAt(column, row);
    }

    private void applyCellSize(int exponent, Rect gridRect) {
        // The density is at least 1, so sizes never drop below the base pixel values.
        double density = Math.max(1.0f, getResources().getDisplayMetrics().density);
        Rect rect = new Rect();

        // Padding grows 10% per exponent step and letters 4%. With density 2 and exponent 3, the
        // horizontal padding is 16*1.331+0.5 → 21 and the letter size is 50*1.124864+0.5 → 56.
        horizontalPadding = (int) (0.5 + 8.0 * density * Math.pow(1.1, exponent));
        verticalPadding = (int) (0.5 + 7.0 * density * Math.pow(1.1, exponent));

        int letterSize = (int) (0.5 + 25.0 * density * Math.pow(1.04, exponent));

        paint.setTextSize(letterSize);
        // drawWordLine uses this stroke width, so word lines are almost as thick as the text size.
        paint.setStrokeWidth(letterSize - 5);
        // The bounds of "O" set the letter box used for every cell.
        paint.getTextBounds("O", 0, 1, rect);
        letterWidth = rect.width();
        letterHeight = rect.height();

        // The number of columns that fit is the width divided by the cell pitch, using integer
        // division.
        int gridWidth = getWidth() / (horizontalPadding * 2 + letterWidth);
        // The height is capped on Kindle Fire devices
        int gridHeight = getKindleFireHackedHeight() / (verticalPadding * 2 + letterHeight);
        gridRect.set(0, 0, gridWidth, gridHeight);
    }

    private void drawWordLine(Canvas canvas, WordPath word, int color) {
        paint.setColor(color);
        PointF start = cellCenter(word.getFirst());
        PointF end = cellCenter(word.getLast());

        // Each end is pushed out by half a letter plus padding along every axis the word moves in,
        // so the line covers its outer letters. An axis with no movement is left unchanged.
        if (start.x < end.x) {
            start.x -= letterWidth / 2 + horizontalPadding;
            end.x += letterWidth / 2 + horizontalPadding;
        } else if (start.x > end.x) {
            start.x += letterWidth / 2 + horizontalPadding;
            end.x -= letterWidth / 2 + horizontalPadding;
        }
        if (start.y < end.y) {
            start.y -= letterHeight / 2 + verticalPadding;
            end.y += letterHeight / 2 + verticalPadding;
        } else if (start.y > end.y) {
            start.y += letterHeight / 2 + verticalPadding;
            end.y -= letterHeight / 2 + verticalPadding;
        }
        canvas.drawLine(start.x + offsetX, start.y + offsetY, end.x + offsetX, end.y + offsetY, paint);
    }

    private void drawLetter(Canvas canvas, String letter, int column, int row) {
        float centerX = (float) ((column * 2 + 1) * horizontalPadding + (column + 0.5) * letterWidth);
        // y is the baseline, at the bottom of the letter box, because drawText uses it as the
        // baseline while centre alignment uses x as the middle.
        float y = (float) ((row * 2 + 1) * verticalPadding + (row + 1) * letterHeight);
        canvas.drawText(letter, offsetX + centerX, offsetY + y, paint);
    }

    private void initView() {

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        highlightColor = ColorPicker.nextColor();
        setOnTouchListener(touchListener);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        // This is read once here; setReverseAllowed can change it later.
        reverseAllowed = prefs.getBoolean("reverse", false);
    }

    /**
     * Caps the view height at 811 pixels on Kindle Fire devices.
     */
    private int getKindleFireHackedHeight() {
        if (Build.MODEL.equals("Kindle Fire")) {
            return Math.min(getHeight(), 811);
        } else {
            return getHeight();
        }
    }

    private void setSelectedWord(WordPath selectedWord) {
        this.selectedWord = selectedWord;
        invalidate();
    }

    boolean hasGrid() {
        return grid != null && grid.isGenerated();
    }

    void loadNewGrid() {
        // buildGrid replaces grid with an ungenerated generator, which LoadGridTask then fills off
        // the UI thread.
        grid = null;
        buildGrid();
        new LoadGridTask().execute();
    }

    void buildGrid() {
        Rect gridRect = new Rect();
        int exponent = fitGridToView(gridRect);

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
            // The preference is stored as a string. An empty or non-numeric value throws and is
            // caught, keeping the fitted size. A positive value enlarges the cells past the fit,
            // so fewer cells fit; zero or below is ignored.
            int increase = Integer.parseInt(prefs.getString("letterSize", ""));
            if (increase > 0) {
                applyCellSize(exponent + increase, gridRect);
            }
        } catch (Throwable e) {
            // Leave size as it is
        }
        // A step is shorter than the cell pitch. With padding 8 and letter 20, the pitch is 36 but
        // stepX is 30, so a 90 px drag rounds to 3.
        stepX = (int) (horizontalPadding * 1.3 + letterWidth);
        stepY = (int) (verticalPadding * 1.3 + letterHeight);
        // The diagonal step is the hypotenuse of the two axis steps.
        diagonalStep = (int) Math.sqrt(Math.pow(stepX, 2) + Math.pow(stepY, 2));

        // The leftover space is split evenly: a 1080 px view holding 25 columns of 42 px leaves 30
        // px, so offsetX is 15.
        offsetX = (getWidth() - gridRect.width() * (letterWidth + horizontalPadding * 2)) / 2;
        offsetY = (getKindleFireHackedHeight() - gridRect.height() * (letterHeight + verticalPadding * 2)) / 2;
        grid = new PuzzleGenerator(gridRect.width(), gridRect.height());
    }

    boolean restoreGame() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        String gridDump = prefs.getString("grid", null);

        // grid is dereferenced here, so buildGrid must run first. An empty dump counts as no saved
        // game, matching getGridDump when there is no grid.
        if (gridDump != null && gridDump.length() > 0 && grid.load(gridDump)) {
            // The clock is moved back by the saved elapsed milliseconds so the timer resumes.
            startTime.setTimeInMillis(System.currentTimeMillis() - prefs.getLong("time", 0));
            gridReadyListener.onGridReady();
            return true;
        } else {
            // A missing or unloadable dump removes both saved keys.
            prefs.edit().remove("grid").remove("time").apply();
            return false;
        }
    }

    boolean hasPendingWords() {
        return grid != null && grid.isInProgress();
    }

    boolean isPuzzleSolved() {
        return grid != null && grid.isSolved();
    }

    String getGridDump() {
        return grid != null ? grid.serialize() : "";
    }

    public long getTime() {
        GregorianCalendar now = new GregorianCalendar();
        return now.getTimeInMillis() - startTime.getTimeInMillis();
    }

    ArrayList<WordPath> getWords() {
        return grid == null ? null : grid.getWords();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (grid == null || (!grid.isGenerated())) return;
        // Theme and grayscale are read on every draw, so a preference change shows at the next
        // redraw.
        boolean whiteBackground = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("theme", "light").equals("light");
        boolean grayscale = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("grayscale", false);
        canvas.drawColor(whiteBackground ? Color.WHITE : Color.DKGRAY);

        for (WordPath word : grid.getWords()) {
            if (word.found) {
                // Found words use their own colour from word.color unless grayscale is on, which
                // uses light gray on white and gray on dark.
                drawWordLine(canvas, word, (whiteBackground && grayscale) ? Color.LTGRAY : (grayscale ? Color.GRAY : word.color));
            }
        }
        // The current drag is drawn after the found words, and the letters are drawn last over all
        // lines.
        if (selectedWord != null) {
            drawWordLine(canvas, selectedWord, (whiteBackground && grayscale) ? Color.LTGRAY : (grayscale ? Color.GRAY : highlightColor));
        }
        paint.setColor(whiteBackground ? Color.DKGRAY : Color.WHITE);
        for (int row = 0; row < grid.getHeight(); row++) {
            for (int column = 0; column < grid.getWidth(); column++) {
                drawLetter(canvas, grid.cellAt(column, row).toString(), column, row);
            }
        }
    }

    void setOnGridReadyListener(OnGridReadyListener gridReadyListener) {
        this.gridReadyListener = gridReadyListener;
    }

    void setOnWordFoundListener(OnWordFoundListener wordFoundListener) {
        this.wordFoundListener = wordFoundListener;
    }

    void setReverseAllowed(boolean allowed) {
        this.reverseAllowed = allowed;
    }

    interface OnWordFoundListener {
        void onWordFound(WordPath word, int color);
    }

    interface OnGridReadyListener {
        void onGridReady();
    }

    private class LoadGridTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... args) {
            // This runs off the UI thread and needs the application context to be a
            // WordSearchApplication.
            grid.generate(((WordSearchApplication) getContext().getApplicationContext()).getDictionary());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If generation failed, nothing happens and the grid stays ungenerated, so drawing and
            // touches stay off.
            if (grid.isGenerated()) {
                startTime.setTimeInMillis(System.currentTimeMillis());
                gridReadyListener.onGridReady();
                invalidate();
            }
        }
    }
}
