/*
 * Checks BestTimes, a list of at most five times kept fastest first and saved as time~name items
 * joined by '|'. It covers the zero-based rank each addEntry returns, how ties are ordered, how a
 * name is cleaned when saved, and how items that cannot be parsed are dropped when a list is read.
 */
package com.RenmeFen.WordSearch;

import static org.junit.Assert.*;

import org.junit.Test;

public class BestTimesTest {
  private final BestTimes times = new BestTimes();

  @Test
  public void rankKeepsFiveFastest() {
    times.deserialize("30~Ann|10~Bob|20~Cy|40~Di|50~Ed");
    // 15 lands after 10, at index 1, and 50~Ed falls off the end; an empty name is written as
    // "15~".
    assertEquals(1, times.addEntry(new ScoreEntry(15, "")));
    assertEquals("10~Bob|15~|20~Cy|30~Ann|40~Di", times.serialize());
    // 60 is slower than all five kept times, so it gets no rank and the list stays at five.
    assertEquals(-1, times.addEntry(new ScoreEntry(60, "Fay")));
    assertEquals(5, times.getEntries().size());
  }

  @Test
  public void tieKeepsOlderEntryFirst() {
    times.deserialize("10~Ann");
    // A time equal to an existing one ranks after it, at index 1, not 0.
    assertEquals(1, times.addEntry(new ScoreEntry(10, "Bob")));
  }

  @Test
  public void namedEntrySurvivesRoundTripWithoutSeparators() {
    times.deserialize("");
    int rank = times.addEntry(new ScoreEntry(12, ""));
    times.setName(rank, "A|n~n");
    times.deserialize(times.serialize());
    // The '|' and '~' in the name are removed, so reading the list back cannot split it wrongly.
    assertEquals("12~Ann", times.serialize());
  }

  @Test
  public void deserializeSkipsMalformedItems() {
    times.deserialize("10~Ann|x~Bob|12~|~|7|20~Cy~Di|30~Ed|");
    // Kept are only items with a numeric time and one non-empty name: "x~Bob", "12~", "~", "7",
    // "20~Cy~Di" and the empty trailing item are all dropped.
    assertEquals("10~Ann|30~Ed", times.serialize());
  }
}
