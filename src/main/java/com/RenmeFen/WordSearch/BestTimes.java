/*
 * Keeps a top-five table of scores, lowest first, stored as one string of score~name items joined
 * by '|'. The list is created only by deserialize, so deserialize must run before addEntry,
 * serialize, setName or getEntries.
 */
package com.RenmeFen.WordSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BestTimes {

  private ArrayList<ScoreEntry> entries;
  private ScoreComparator comparator = new ScoreComparator();

  public BestTimes() {
    // Do nothing
  }

  /**
   * Collections.sort is stable, so a new score equal to existing ones lands after them. Example:
   * 30,40,50,60,70 plus 55 sorts to 30,40,50,55,60,70, the sixth is dropped and 3 is returned;
   * adding 80 instead drops it and returns -1.
   */
  public int addEntry(ScoreEntry entry) {
    entries.add(entry);
    Collections.sort(entries, comparator);
    while (entries.size() > 5) {
      entries.remove(5);
    }
    return entries.indexOf(entry);
  }

  public String serialize() {
    StringBuilder builder = new StringBuilder();
    for (ScoreEntry entry : entries) {
      builder.append(entry.score);
      builder.append('~');
      builder.append(entry.name);
      builder.append('|');
    }
    // Drops the trailing '|', so two entries give e.g. "42~ab|57~cd".
    if (builder.length() > 0) {
      builder.deleteCharAt(builder.length() - 1);
    }
    return builder.toString();
  }

  public void setName(int index, String name) {
    // ScoreEntry strips the separators from the name, so the list still serializes cleanly.
    entries.set(index, new ScoreEntry(entries.get(index).score, name));
  }

  /**
   * Replaces the list with the parsed items. It skips empty items, items without exactly two '~'
   * fields and unparseable scores, so "" gives an empty list.
   */
  public void deserialize(String str) {
    entries = new ArrayList<ScoreEntry>();
    String[] items = str.split("\\|");
    for (String item : items) {
      if (item.length() == 0) {
        continue;
      }
      String[] fields = item.split("~");
      if (fields.length == 2) {
        try {
          entries.add(new ScoreEntry(Integer.parseInt(fields[0]), fields[1]));
        } catch (Throwable ignore) {
        }
      }
    }
  }

  public ArrayList<ScoreEntry> getEntries() {
    return entries;
  }

  public class ScoreComparator implements Comparator<ScoreEntry> {

    /**
     * Orders ascending by score and compares instead of subtracting, so extreme scores cannot
     * overflow.
     */
    public int compareScores(ScoreEntry first, ScoreEntry second) {
      return first.score < second.score ? -1
              : first.score > second.score ? 1
              : 0;
    }

    @Override
    public int compare(ScoreEntry first, ScoreEntry second) {
      return compareScores(first, second);
    }
  }
}
