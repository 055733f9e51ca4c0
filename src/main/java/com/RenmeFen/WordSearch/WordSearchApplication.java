/*
 * Chooses a word-list language and returns its Lexicon, loaded from the asset "<language>.dat" and
 * cached in static fields, so it is reloaded only when the chosen language changes. A stored
 * "language" preference is used as is; otherwise the device locale is mapped and kept only if
 * listed in the language entry values, falling back to "en".
 */
package com.RenmeFen.WordSearch;

import android.app.Application;
import android.preference.PreferenceManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Locale;

public class WordSearchApplication extends Application {
  private static Lexicon dictionary;
  private static String language = null;

  public Lexicon getDictionary() {
    CharSequence[] values = getResources().getTextArray(R.array.entryvalues_language_preference);
    String lang = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("language", null);
    if (lang == null) {
      lang = Locale.getDefault().toString();
      // en_GB and pt_BR map to "gb" and "br"; other locales keep their first two characters, e.g.
      // "fr_CA" becomes "fr".
      if (lang.equals("en_GB")) {
        lang = "gb";
      } else if (lang.equals("pt_BR")) {
        lang = "br";
      } else if (lang.length() > 2) {
        lang = lang.substring(0, 2);
      }
      // Fall back to English when the device language has no word list
      boolean supported = false;
      for (CharSequence val : values) {
        if (lang.equals(val)) {
          supported = true;
          break;
        }
      }
      if (!supported) {
        lang = null;
      }
    }
    if (lang == null) {
      lang = "en";
    }
    if ((dictionary == null) || !lang.equals(language)) {
      // Load the lexicon for the current language
      language = lang;
      try {
        DataInputStream dataInput = new DataInputStream(getAssets().open(language + ".dat"));
        dictionary = new Lexicon(dataInput);
        dataInput.close();
      } catch (IOException e) {
        // Do nothing
      }
    }
    return dictionary;
  }
}
