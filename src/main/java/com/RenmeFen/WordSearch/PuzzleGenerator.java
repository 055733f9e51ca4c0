package com.RenmeFen.WordSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

/**
 * Builds a word search puzzle by laying out words from a {@link Lexicon}
 * across a grid, then filling remaining cells with random letters.
 */
class PuzzleGenerator {

    // the 8 compass directions, in degrees: right, up-right, up, up-left,
    // left, down-left, down, down-right
    static final int[] directions = {0, 45, 90, 135, 180, 225, 270, 315};

    // cell at (c,r) or null if out of bounds
    Cell cellAt(int c, int r) {
        // Rejects out-of-range coordinates first; without it a column past the width would wrap
        // into the next row of the flat array.
        if (c >= width || c < 0 || r >= height || r < 0) {
            return null;
        }
        // Cells are stored row by row, so with width 10 the cell (3,2) is at 2*10+3 = 23.
        return cells[r * width + c];
    }

    // walks from `start` in `direction`, collecting tiles into a new
    // WordPath, with no other side effects, and stops at the board edge or
    // once maxLength tiles are collected
    WordPath tracePath(Cell start, int direction, int maxLength) {
        WordPath path = new WordPath();
        Cell at = start;

        // The do-while always adds the start tile, so the path has at least one tile even when
        // maxLength is 0 or 1.
        do {
            path.addTile(at);
            at = step(at, direction);
        } while (at != null && path.getTileCount() < maxLength);

        return path;
    }

    // returns the first yet-unfound placed word matching the text of
    // `tiles`, or null if none
    WordPath findWord(WordPath tiles) {
        for (WordPath word : words) {
            // Matches by text only and skips found words, so two placed copies of the same word
            // are matched one at a time.
            if (!word.found && word.toString().equals(tiles.toString())) {
                return word;
            }
        }
        return null;
    }

    // attempts to place a word at `start` running in `direction`; jitter
    // shortens the maximum word length for added variety
    private boolean tryPlace(Cell start, int direction, int jitter) {
        WordSelection selection = new WordSelection();
        Cell at = start;

        // With jitter 3 the cap becomes 10, 11 or 12; with jitter 0 or 1 it stays 12.
        int maxLength = 12;
        if (jitter > 0) {
            maxLength -= random.nextInt(jitter);
        }

        selection.addTile(at);

        // The step runs before the count check, so the loop stops with exactly maxLength tiles or
        // at the board edge.
        while ((at = step(at, direction)) != null && selection.getTileCount() < maxLength) {
            selection.addTile(at);
        }

        // Shrinks from the end until fewer than 3 tiles remain or no empty tile is left, since a
        // run of filled tiles would add no new word.
        while (selection.isLongEnough() && selection.getMarked() > 0) {
            // The lexicon treats '.' as a wildcard letter.
            ArrayList<String> found = lexicon.findWords(selection.toString());
            if (found.size() > 0) {
                // start at a random candidate and take the first one that
                // does not overlap an already placed word
                int wordIndex = random.nextInt(found.size());
                for (int i = 0; i < found.size(); i++) {
                    String word = found.get((i + wordIndex) % found.size());
                    if (!overlapsPlacedWord(word)) {
                        selection.assignLetters(word, freeCells);
                        words.add(selection);
                        return true;
                    }
                }
            }

            // Drops the last tile so the next pass looks for a shorter word from the same start.
            selection.removeLast();
        }
        return false;
    }

    // true if the candidate overlaps (a substring of) any already-placed word
    private boolean overlapsPlacedWord(String candidate) {
        // Rejects any candidate that contains, or lies inside, a placed word read either way, so
        // text matching in findWord cannot confuse two words.
        for (WordPath placed : words) {
            if (candidate.contains(placed.toString()) ||
                    candidate.contains(placed.getReversedText()) ||
                    placed.toString().contains(candidate) ||
                    placed.getReversedText().contains(candidate)) {
                return true;
            }
        }
        return false;
    }

    // step one cell from `from` in compass `direction`, or null if out of bounds
    private Cell step(Cell from, int direction) {
        // direction is an index 0..7 into directions, not degrees; a larger index throws.
        switch(directions[direction]) {
            case 0:
                return cellAt(from.getColumn() + 1, from.getRow()); //right
            case 45:
                return cellAt(from.getColumn() + 1, from.getRow() - 1); //up and to the right
            case 90:
                return cellAt(from.getColumn(), from.getRow() - 1); //up
            case 135:
                return cellAt(from.getColumn() - 1, from.getRow() - 1); //up and to the left
            case 180:
                return cellAt(from.getColumn() - 1, from.getRow()); //left
            case 225:
                return cellAt(from.getColumn() - 1, from.getRow() + 1); //down and to the left
            case 270:
                return cellAt(from.getColumn(), from.getRow() + 1); //down
            case 315:
                return cellAt(from.getColumn() + 1, from.getRow() + 1); //down and to the right
            default:
                return null;
        }
    }

    // (re)builds the puzzle from the given lexicon
    void generate(Lexicon lexicon) {
        // A zero dimension returns early and leaves any earlier puzzle as it was.
        if (width == 0 || height == 0) {
            return;
        }

        this.lexicon = lexicon;
        // Cleared before rebuilding so isGenerated() is false while the layout is under way, and
        // the new puzzle starts unsolved.
        generated = false;
        solved = false;
        cells = new Cell[size];
        freeCells = new ArrayList<>();
        words = new ArrayList<>();

        for (int c = 0; c < width; c++) {
            for (int r = 0; r < height; r++) {
                cells[r * width + c] = new Cell(c, r);
                freeCells.add(cells[r * width + c]);
            }
        }

        // Stops once at most 5% of cells are free, e.g. 100 cells gives 5. jitter is 1% of cells,
        // so boards under 200 cells never shorten words.
        int exitThreshold = width * height / 20;
        int jitter = width * height / 100;
        int i = 0;
        Cell start;

        do {
            start = freeCells.get(random.nextInt(freeCells.size()));

            // try all 8 directions, starting from a random one, until a word fits
            int dir = random.nextInt(8);
            // The loop body is empty; tryPlace does the work and the loop ends at the first
            // success or after all 8 directions.
            for (int t = 0; t < 8 && !tryPlace(start, (t + dir) % 8, jitter); t++) {}
        } while (i++ < 100 && freeCells.size() > exitThreshold);

        // assign letters to rest of free cells
        for (Cell cell : freeCells) {
            // Filler is a random uppercase letter.
            cell.setLetter((char)(random.nextInt(26) + 'A'));
        }

        freeCells.clear();
        // Sorts alphabetically through WordPath.compareTo.
        Collections.sort(words);
        generated = true;
    }

    // replaces a placed word with another path and marks the new one found
    void replaceWord(WordPath oldTiles, WordPath newTiles, int color) {
        // The new path is marked found before it replaces the old one in the list.
        newTiles.markFound(color);
        words.remove(oldTiles);
        words.add(newTiles);
    }

    // parses a saved game, returns whether successful
    boolean load(String state) {
        try {
            // As in generate(), a load that fails part way leaves no half-built puzzle in use.
            generated = false;
            solved = false;
            cells = new Cell[size];
            freeCells = new ArrayList<>();
            words = new ArrayList<>();
            // Format: width,height,grid letters, then per word found,color,length and length
            // column,row pairs.
            String[] packets = state.split(",");

            if (Integer.parseInt(packets[0]) != width ||
                    Integer.parseInt(packets[1]) != height) {
                return false;
            }

            size = width * height;
            for (int c = 0; c < width; c++) {
                for (int r = 0; r < height; r++) {
                    // The grid text holds one character per cell, row by row, as serialize()
                    // writes it.
                    cells[r * width + c] = new Cell(c, r, packets[2].charAt(r * width + c));
                }
            }

            // p is advanced inside the body; a truncated or malformed record throws and is caught
            // below.
            for (int p = 3; p < packets.length;) {
                WordPath word = new WordPath();
                boolean found = Boolean.valueOf(packets[p++]);
                int color = Integer.valueOf(packets[p++]);

                if (found) {
                    word.markFound(color);
                }

                int length = Integer.valueOf(packets[p++]);
                for (int l = 0; l < 2*length; l += 2) {
                    // A tile outside the grid fails the whole load.
                    Cell tile = cellAt(Integer.valueOf(packets[p + l]),
                            Integer.valueOf(packets[p + l + 1]));

                    if (tile == null) {
                        return false;
                    }

                    word.addTile(tile);
                }

                p += 2*length;
                words.add(word);
            }

            generated = true;
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    // saves the grid letters and the placed words as comma separated text
    String serialize() {
        StringBuilder state = new StringBuilder();

        // Locale.US keeps the numbers in ASCII digits so load() can parse them.
        state.append(String.format(Locale.US, "%d,%d,", width, height));
        for (Cell cell : cells) {
            state.append(cell.toString());
        }

        for (WordPath word : words) {
            // The text length equals the tile count, which load() uses to read that many
            // coordinate pairs.
            state.append(String.format(Locale.US, ",%b,%d,%d", word.found, word.color,
                    word.toString().length()));
            for (Cell tile : word.getTiles()) {
                state.append(String.format(Locale.US, ",%d,%d", tile.getColumn(), tile.getRow()));
            }
        }

        return state.toString();
    }

    // true once generate() finished laying out the words
    boolean isGenerated() {
        return generated;
    }

    // column count of the grid
    int getWidth() {
        return width;
    }

    // row count of the grid
    int getHeight() {
        return height;
    }

    // prints the grid as rows of letters
    @Override public String toString() {
        StringBuilder board = new StringBuilder();

        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                board.append(cellAt(c, r).toString());
            }

            board.append("\n");
        }

        return board.toString();
    }

    // the words placed into the grid
    ArrayList<WordPath> getWords() {
        return words;
    }

    // true once every placed word has been found
    boolean isSolved() {
        if (!isGenerated()) {
            return false;
        }
        // Once true the result is cached and the words are not scanned again.
        if (solved) {
            return true;
        }

        for (WordPath word : words) {
            if (!word.found) {
                return false;
            }
        }
        solved = true;
        return true;
    }

    // true if generation is done but not all words are found yet
    boolean isInProgress() {
        return isGenerated() && !isSolved();
    }

    private Lexicon lexicon;
    private ArrayList<WordPath> words;
    private ArrayList<Cell> freeCells;
    private Cell[] cells;
    private boolean generated = false;
    private boolean solved = false;
    private int width;
    private int height;
    private int size;
    private Random random = new Random();

    // creates an empty puzzle of the given dimensions
    PuzzleGenerator(int width, int height) {
        this.width = width;
        this.height = height;
        this.size = width * height;
    }
}
