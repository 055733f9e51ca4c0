/*
 * Loads word lists from the .dat files in the app's assets and checks Lexicon's pattern lookup: an
 * exact word, a dot matching any one letter, and a cap on how many matches come back.
 */
package com.RenmeFen.WordSearch;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class LexiconTest {
  /**
   * Reads from a path relative to the working directory, so the tests must run from the module
   * root.
   */
  static Lexicon load(String language) throws IOException {
    try (DataInputStream in = new DataInputStream(new FileInputStream("src/main/assets/" + language + ".dat"))) {
      return new Lexicon(in);
    }
  }

  @Test
  public void exactLookupFindsOnlyWholeWords() throws IOException {
    Lexicon lexicon = load("en");
    assertEquals(Arrays.asList("CAT"), lexicon.findWords("CAT"));
    // A prefix or a longer string is no match; only whole words are returned.
    assertEquals(Collections.emptyList(), lexicon.findWords("CA"));
    assertEquals(Collections.emptyList(), lexicon.findWords("CATX"));
  }

  @Test
  public void dotMatchesAnyLetterUpToTwelveWords() throws IOException {
    Lexicon lexicon = load("en");
    assertTrue(lexicon.findWords("C.T").containsAll(Arrays.asList("CAT", "COT", "CUT")));
    for (String word : lexicon.findWords("C.T")) {
      assertTrue(word, word.matches("C[A-Z]T"));
    }
    // A pattern of four dots matches many words, but the result is cut at twelve.
    assertEquals(12, lexicon.findWords("....").size());
  }

  @Test(expected = IOException.class)
  public void malformedFileIsRefused() throws IOException {
    // A short byte stream that is not a valid word file must make the constructor throw
    // IOException.
    new Lexicon(new DataInputStream(new ByteArrayInputStream("DAWX\0\1\0\0\0\1\0\0".getBytes())));
  }
}
