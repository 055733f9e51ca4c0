package com.RenmeFen.WordSearch;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: language, letter size, theme, reverse words and grayscale, kept in the
 * default shared preferences that the game reads.
 */
public class Preferences extends PreferenceActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Builds the screen from R.xml.preferences; its values go to the default shared preferences.
    addPreferencesFromResource(R.xml.preferences);
  }
}
