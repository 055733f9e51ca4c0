/*
 * Holds an ordered run of grid cells together with the text read from them, a found flag and a
 * highlight color, and orders paths alphabetically by that text.
 */
package com.RenmeFen.WordSearch;

import java.util.ArrayList;
import java.util.Collections;

public class WordPath implements Comparable<WordPath> {

    public boolean found = false;
    public int color;
    /**
     * Built from each tile's text at the moment it is added; later changes to a cell are not seen
     * here unless a subclass rewrites it.
     */
    protected StringBuilder letters;
    protected ArrayList<Cell> tiles;

    public WordPath() {
        letters = new StringBuilder();
        tiles = new ArrayList<>();
    }

    public int compareWith(WordPath o) {
        return letters.toString().compareTo(o.toString());
    }

    public void markFound(int color) {
        found = true;
        this.color = color;
    }

    public void addTile(Cell tile) {
        tiles.add(tile);
        letters.append(tile.toString());
    }

    @Override public int compareTo(WordPath o) {
        return compareWith(o);
    }

    public int getTileCount() {
        return tiles.size();
    }

    public ArrayList<Cell> getTiles() {
        return tiles;
    }

    /**
     * Reverses tiles and text together so index i of each still matches.
     */
    public void reverse() {
        Collections.reverse(tiles);
        letters.reverse();
    }

    public Cell getFirst() {
        return tiles.size() == 0 ? null : tiles.get(0);
    }

    public Cell getLast() {
        return tiles.size() == 0 ? null : tiles.get(tiles.size() - 1);
    }

    public String getReversedText() {
        return new StringBuilder(letters).reverse().toString();
    }

    @Override public String toString() {
        return letters.toString();
    }
}
