/*
 * Tests PuzzleGrid, which splits a phrase into words, upper-cases them and lays each on a grid of
 * the given columns and rows. It covers filling the free cells, cutting a word at the grid's edge,
 * placing a word that ends on the last column, and skipping a word that has no room left.
 */
package com.RenmeFen.WordSearch;

import static org.junit.Assert.*;

import org.junit.Test;

public class PuzzleGridTest {
  @Test
  public void everyWordIsPlacedOnUsedCellsAndTheRestIsFilled() {
    // Eight columns, six rows; the phrase gives the words in order.
    PuzzleGrid grid = new PuzzleGrid(8, 6, "Word Search");
    assertEquals("WORD", grid.getPlacedWords().get(0).toString());
    assertEquals("SEARCH", grid.getPlacedWords().get(1).toString());
    for (WordPath word : grid.getPlacedWords()) {
      for (Cell cell : word.getTiles()) {
        assertTrue(grid.isUsed(cell));
      }
    }
    for (int row = 0; row < 6; row++) {
      for (int column = 0; column < 8; column++) {
        assertTrue(Character.isUpperCase(grid.cellAt(column, row).getLetter()));
      }
    }
    // Cell (0,0) is expected to be outside both words.
    assertFalse(grid.isUsed(new Cell(0, 0)));
  }

  @Test
  public void wordLongerThanBothSidesIsCutAtTheEdge() {
    // A 3 × 3 grid cannot hold six letters, so at most the first three are placed.
    String placed = new PuzzleGrid(3, 3, "search").getPlacedWords().get(0).toString();
    assertTrue(placed, placed.length() <= 3 && "SEARCH".startsWith(placed));
  }

  @Test
  public void wordMayEndOnTheEdge() {
    PuzzleGrid grid = new PuzzleGrid(4, 3, "ab");
    // Reads three letters already on row 0, columns 1 to 3, so they can be placed again in
    // direction 0 without a clash, ending on the last column.
    String word = "" + grid.cellAt(1, 0).getLetter() + grid.cellAt(2, 0).getLetter() + grid.cellAt(3, 0).getLetter();
    assertTrue(grid.placeWord(grid.cellAt(1, 0), 0, word));
  }

  /**
   * The timeout fails the test instead of letting placement retry forever.
   */
  @Test(timeout = 10000)
  public void wordWithNoRoomLeftIsSkipped() {
    // A 2 × 4 grid takes two of the three words; the third is skipped.
    assertEquals(2, new PuzzleGrid(2, 4, "abc def ghi").getPlacedWords().size());
  }
}
