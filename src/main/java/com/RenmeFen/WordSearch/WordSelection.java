package com.RenmeFen.WordSearch;

import java.util.ArrayList;

/**
 * Working path used while placing words during generation.
 */
public class WordSelection extends WordPath {

    /**
     * Number of tiles in the selection that were empty when added.
     */
    private int marked = 0;

    public WordSelection() {
        super();
    }

    // drops the last tile, undoing its marked-count contribution
    public void removeLast() {
        if (tiles.size() == 0) {
            return;
        }
        Cell tile = tiles.remove(tiles.size() - 1);
        letters.deleteCharAt(letters.length() - 1);

        // Undoes the count only if the tile is still empty, matching addTile.
        if (tile.isEmpty()) {
            --marked;
        }
    }

    @Override
    public void addTile(Cell tile) {
        super.addTile(tile);

        if (tile.isEmpty()) {
            ++marked;
        }
    }

    // pairs dictionary word with tiles and removes the tiles from the free tiles pool
    public void assignLetters(String word, ArrayList<Cell> freeCells) {
        int index = 0;

        for (Cell tile : tiles) {
            // word must have at least as many letters as there are tiles.
            char letter = word.charAt(index);
            tile.setLetter(letter);
            letters.setCharAt(index, letter);
            // Assigned tiles leave the pool so later starts only pick free cells.
            freeCells.remove(tile);
            ++index;
        }
    }

    // variant of above where both free tiles pool and used tiles pool are given to function
    public void assignLettersAndCollect(String word,
                                        ArrayList<Cell> freeCells,
                                        ArrayList<Cell> usedCells) {
        assignLetters(word, freeCells);
        for (Cell tile : tiles) {
            usedCells.add(tile);
        }
    }

    public int getMarked() {
        return marked;
    }

    public boolean isLongEnough() {
        // Words shorter than 3 letters are never placed.
        return tiles.size() >= 3;
    }
}
