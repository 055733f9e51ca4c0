/*
 * Tests WordSelection, the tiles a drag passes over. It counts the empty tiles marked and prints
 * them as '.'. It decides when a selection is long enough, and it fills the empty tiles with a
 * word's letters taken from a pool of free cells.
 */
package com.RenmeFen.WordSearch;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class WordSelectionTest {
  /**
   * A cell made without a letter is empty and prints as '.'.
   */
  private final Cell empty1 = new Cell(0, 0);
  private final Cell filled = new Cell(1, 0, 'A');
  private final Cell empty2 = new Cell(2, 0);
  private final WordSelection selection = new WordSelection();

  @Test
  public void marksCountEmptyTilesThroughAddAndRemove() {
    selection.addTile(empty1);
    selection.addTile(filled);
    // Two tiles are not enough; the third makes the selection long enough.
    assertFalse(selection.isLongEnough());
    selection.addTile(empty2);
    assertTrue(selection.isLongEnough());
    // Only the two empty tiles count as marked, not the lettered one.
    assertEquals(2, selection.getMarked());
    assertEquals(".A.", selection.toString());
    selection.removeLast();
    selection.removeLast();
    // Removing the last two tiles leaves only the first empty one, so one is marked.
    assertEquals(1, selection.getMarked());
    assertEquals(".", selection.toString());
  }

  @Test
  public void assignLettersFillsTilesAndTakesThemFromThePool() {
    ArrayList<Cell> free = new ArrayList<>(Arrays.asList(empty1, empty2, new Cell(3, 0)));
    selection.addTile(empty1);
    selection.addTile(filled);
    selection.addTile(empty2);
    // The empty tiles get the letters at their positions in "CAT", C and T, and the lettered tile
    // keeps its A.
    selection.assignLetters("CAT", free);
    assertEquals("CAT", selection.toString());
    assertEquals("T", empty2.toString());
    // The two cells that were filled leave the pool, so 3 − 2 = 1 remains.
    assertEquals(1, free.size());
  }
}
