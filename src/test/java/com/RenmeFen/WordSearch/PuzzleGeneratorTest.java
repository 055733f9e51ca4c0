/*
 * Tests PuzzleGenerator on a 10-column, 9-row grid filled from the English lexicon. Each placed
 * word is checked against the lexicon and traced back from its first tile and direction. Tracing a
 * word and passing the result to findWord and then replaceWord marks it found and drives the
 * solved state. serialize and load must round-trip a game, and load must reject a record of
 * another size or with an impossible tile.
 */
package com.RenmeFen.WordSearch;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class PuzzleGeneratorTest {
  private static Lexicon lexicon;
  /**
   * Ten columns and nine rows, so cellAt takes the column first.
   */
  private final PuzzleGenerator puzzle = new PuzzleGenerator(10, 9);

  @BeforeClass
  public static void loadLexicon() throws IOException {
    lexicon = LexiconTest.load("en");
  }

  /** The index into PuzzleGenerator.directions of the step from a word's first tile to its second. */
  private static int direction(WordPath word) {
    int dx = word.getTiles().get(1).getColumn() - word.getFirst().getColumn();
    int dy = word.getTiles().get(1).getRow() - word.getFirst().getRow();
    int degrees = (int) Math.round(Math.toDegrees(Math.atan2(-dy, dx)) + 360) % 360;
    return degrees / 45;
  }

  @Test
  public void generatedWordsAreLexiconWordsLaidOnTheirCells() {
    puzzle.generate(lexicon);
    assertTrue(puzzle.isGenerated());
    // No '.' remains in the text, so every cell got a letter.
    assertFalse(puzzle.toString().contains("."));
    ArrayList<WordPath> words = puzzle.getWords();
    assertTrue(words.size() > 3);
    for (WordPath word : words) {
      String text = word.toString();
      assertTrue(text, text.length() >= 3 && lexicon.findWords(text).contains(text));
      assertEquals(text, puzzle.tracePath(word.getFirst(), direction(word), text.length()).toString());
      for (WordPath other : words) {
        // A word may not contain another word, forward or reversed.
        assertTrue(word == other || !text.contains(other.toString()) && !text.contains(other.getReversedText()));
      }
    }
  }

  @Test
  public void tracedWordsAreFoundOnceUntilSolved() {
    puzzle.generate(lexicon);
    String unsolved = puzzle.serialize();
    for (WordPath word : new ArrayList<>(puzzle.getWords())) {
      assertTrue(puzzle.isInProgress());
      WordPath traced = puzzle.tracePath(word.getFirst(), direction(word), word.getTileCount());
      // While a word is pending, its traced path finds that same object.
      assertSame(word, puzzle.findWord(traced));
      puzzle.replaceWord(word, traced, 7);
      // Once replaced by its traced copy with colour 7, the path finds nothing, so a word counts
      // only once.
      assertNull(puzzle.findWord(traced));
    }
    assertTrue(puzzle.isSolved());
    assertFalse(puzzle.isInProgress());

    // A puzzle loaded or generated afterwards on the same object starts unsolved.
    String solved = puzzle.serialize();
    // Loading the unsolved record on the solved object makes it in progress again.
    assertTrue(puzzle.load(unsolved));
    assertTrue(puzzle.isInProgress());
    assertTrue(puzzle.load(solved));
    assertTrue(puzzle.isSolved());
    puzzle.generate(lexicon);
    assertTrue(puzzle.isInProgress());
  }

  @Test
  public void tracePathStopsAtTheEdge() {
    puzzle.generate(lexicon);
    // Direction 4 is 180°, leftward, so from column 0 only the start tile fits.
    assertEquals(1, puzzle.tracePath(puzzle.cellAt(0, 0), 4, 5).getTileCount());
    // Direction 6 runs down and the grid has nine rows, so 12 asked tiles become 9.
    assertEquals(9, puzzle.tracePath(puzzle.cellAt(0, 0), 6, 12).getTileCount());
    // Columns run from 0 to 9.
    assertNull(puzzle.cellAt(10, 0));
  }

  @Test
  public void serializeAndLoadRoundTrip() {
    puzzle.generate(lexicon);
    WordPath first = puzzle.getWords().get(0);
    puzzle.replaceWord(first, puzzle.tracePath(first.getFirst(), direction(first), first.getTileCount()), 42);
    PuzzleGenerator loaded = new PuzzleGenerator(10, 9);
    assertTrue(loaded.load(puzzle.serialize()));
    assertEquals(puzzle.serialize(), loaded.serialize());
    assertEquals(puzzle.toString(), loaded.toString());
    // The replaced word is last in the loaded list and keeps its colour 42.
    assertEquals(42, loaded.getWords().get(loaded.getWords().size() - 1).color);
  }

  @Test
  public void loadRefusesOtherSizesTilesOffTheGridAndMalformedRecords() {
    // 90 letters fill 10 × 9 cells.
    String letters = "A".repeat(90);
    // A word record: false, 0, a count of three tiles, then pairs (0,0), (1,0) and (2,0).
    assertTrue(new PuzzleGenerator(10, 9).load("10,9," + letters + ",false,0,3,0,0,1,0,2,0"));
    // Column 10 is off the grid, so the whole record is refused.
    assertFalse(new PuzzleGenerator(10, 9).load("10,9," + letters + ",false,0,3,0,0,1,0,10,0"));
    // The record promises three tiles but stops halfway through the second pair.
    assertFalse(new PuzzleGenerator(10, 9).load("10,9," + letters + ",false,0,3,0,0,1"));
    assertFalse(new PuzzleGenerator(10, 9).load("10,9,ABC"));
    assertFalse(new PuzzleGenerator(9, 9).load("10,9," + letters));
  }
}
