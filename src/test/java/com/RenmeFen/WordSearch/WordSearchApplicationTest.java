/*
 * Checks how WordSearchApplication picks its dictionary: the saved "language" preference when
 * present, otherwise the device locale, with English used for a locale that has no word list of
 * its own.
 */
package com.RenmeFen.WordSearch;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordSearchApplicationTest {
  @Test
  public void dictionaryFollowsSavedLanguageElseFallsBackToEnglish() {
    WordSearchApplication application = (WordSearchApplication) RuntimeEnvironment.getApplication();
    // "gb" selects the British list, which has COLOUR.
    PreferenceManager.getDefaultSharedPreferences(application).edit().putString("language", "gb").commit();
    assertFalse(application.getDictionary().findWords("COLOUR").isEmpty());
    PreferenceManager.getDefaultSharedPreferences(application).edit().remove("language").commit();
    // With no saved language and a French locale, the English list is used, which spells COLOR.
    Locale.setDefault(Locale.FRANCE);
    assertTrue(application.getDictionary().findWords("COLOUR").isEmpty());
    assertFalse(application.getDictionary().findWords("COLOR").isEmpty());
  }
}
