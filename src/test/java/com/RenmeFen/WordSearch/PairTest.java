/*
 * The assertions expect h to compare both of its values, null included, to hash two nulls to 0 and
 * two values to the XOR of their hashes, and to be unequal to other types.
 */
package com.RenmeFen.WordSearch;

import static org.junit.Assert.*;

import android.support.v4.c.h;

import org.junit.Test;

public class PairTest {
  @Test
  public void equalityAndHashCombineBothValuesWithNulls() {
    assertEquals(new h<>("a", null), new h<>("a", null));
    assertEquals(new h<>(null, null), new h<>(null, null));
    assertEquals(0, new h<>(null, null).hashCode());
    assertEquals("a".hashCode() ^ "b".hashCode(), new h<>("a", "b").hashCode());
    assertNotEquals(new h<>("a", null), new h<>(null, "a"));
    assertNotEquals(new h<>("a", "b"), new h<>("a", "c"));
    assertNotEquals(new h<>("a", "b"), "a");
  }
}
