/*
 * Lays out given words on a letter grid at random starts in eight directions, letting words cross
 * where letters agree, then fills the untouched cells with random capitals. All the work happens
 * in the constructor: allCells begins as the free pool, each placeWord call takes the cells it
 * writes out of that pool and into usedCells, and the leftover pool gets filler.
 */
package com.RenmeFen.WordSearch;

import java.util.ArrayList;
import java.util.Random;

public class PuzzleGrid {

    public static final int[] directions = {0, 45, 90, 135, 180, 225, 270, 315};

    public PuzzleGrid(int width, int height, String words) {
        this.width = width;
        this.height = height;
        cells = new Cell[width * height];
        allCells = new ArrayList<Cell>();
        usedCells = new ArrayList<Cell>();
        placedWords = new ArrayList<>();

        int c, r;
        for (c = 0; c < width; c++) {
            for (r = 0; r < height; r++) {
                cells[r * width + c] = new Cell(c, r);
                allCells.add(cells[r * width + c]);
            }
        }

        // Words are separated by single spaces and uppercased, so they compare in the same case as
        // the letters already written into cells.
        String[] loadedWords = words.toUpperCase().split(" ");
        Random random = new Random();

        for (String s : loadedWords) {
            // Retries random starts and directions until the word fits, and skips a word that has
            // not fitted after 1000 tries.
            for (int t = 0; t < 1000 && !placeWord(allCells.get(random.nextInt(allCells.size())), random.nextInt(8), s); t++) {}
        }

        // Only cells never written by placeWord are still in allCells, so letters of placed words
        // are not overwritten.
        for (Cell cell : allCells) {
            cell.setLetter((char)(random.nextInt(26) + 'A'));
        }

        allCells.clear();
    }

    public Cell cellAt(int c, int r) {
        if (c >= width || c < 0 || r >= height || r < 0) {
            return null;
        }
        return cells[r * width + c];
    }

    public Cell step(Cell from, int direction) {
        // direction is an index 0 to 7 into directions, not an angle; rows grow downward, so up
        // means row minus one.
        switch(directions[direction]) {
            case 0:
                return cellAt(from.getColumn() + 1, from.getRow());
            case 45:
                return cellAt(from.getColumn() + 1, from.getRow() - 1);
            case 90:
                return cellAt(from.getColumn(), from.getRow() - 1);
            case 135:
                return cellAt(from.getColumn() - 1, from.getRow() - 1);
            case 180:
                return cellAt(from.getColumn() - 1, from.getRow());
            case 225:
                return cellAt(from.getColumn() - 1, from.getRow() + 1);
            case 270:
                return cellAt(from.getColumn(), from.getRow() + 1);
            case 315:
                return cellAt(from.getColumn() + 1, from.getRow() + 1);
            default:
                return null;
        }
    }

    public ArrayList<WordPath> getPlacedWords() {
        return placedWords;
    }

    public boolean isUsed(Cell cell) {
        return usedCells.contains(cell);
    }

    public boolean placeWord(Cell cell, int direction, String word) {
        WordSelection selection = new WordSelection();
        int i = 0;

        while (i < word.length()) {
            // A cell whose letter is '\0' counts as empty; a filled cell is reused only when it
            // already holds the needed letter.
            if (cell.getLetter() != word.charAt(i) && cell.getLetter() != '\0') {
                return false;
            }

            selection.addTile(cell);
            cell = step(cell, direction);
            // Running off the board ends the word once its last letter is placed, and otherwise
            // cuts it there only when the word is at least as long as both sides of the grid.
            if (cell == null && (i == word.length() - 1 || (word.length() >= width && word.length() >= height))) {
                // Worked case on a 5x5 grid: placing ABCDEFG rightward from column 0 runs off
                // after column 4 with i = 4, and since 7 >= 5 for both sides the word is cut to
                // ABCDE.
                break;
            } else if (cell == null) {
                return false;
            } else {
                i++;
            }
        }

        selection.assignLettersAndCollect(word, allCells, usedCells);
        // Placed words start out marked found, each with its own random color.
        selection.markFound(ColorPicker.nextColor());
        placedWords.add(selection);
        return true;
    }


    private int width;
    private int height;
    private Cell[] cells;
    private ArrayList<Cell> allCells;
    private ArrayList<Cell> usedCells;
    private ArrayList<WordPath> placedWords;

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
