/*
 * Holds one best-time score and a name stripped of the '~' and '|' separators BestTimes uses.
 */
package com.RenmeFen.WordSearch;

public class ScoreEntry {

  public final int score;
  public String name;

  public ScoreEntry(int score, String name) {
    this.score = score;
    this.name = name.replace("~", "").replace("|", "");
  }
}
