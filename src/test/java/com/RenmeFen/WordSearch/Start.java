package com.RenmeFen.WordSearch;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (mvn test -Dtest=Start): opens the game, lets the first puzzle generate, writes
 * the window to target/screen.png and prints the words to find.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  /** Runs the looper until a puzzle is ready and the splash is gone. */
  static GridView awaitPuzzle(WordSearchActivity activity) throws InterruptedException {
    // The first idle runs the work posted at start.
    shadowOf(Looper.getMainLooper()).idle();
    View splash = activity.findViewById(R.id.splash);
    // Sleeping lets work on other threads go on; after about ten seconds the grid is returned
    // anyway.
    for (int i = 0; i < 1000 && splash.getVisibility() != View.GONE; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return activity.findViewById(R.id.grid);
  }

  /** Draws the whole window, as the player sees it, into a PNG file. */
  static void screenshot(WordSearchActivity activity, String file) throws Exception {
    View root = activity.getWindow().getDecorView();
    // The window must be laid out, as a zero width or height makes createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality of 100 is ignored.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  @Test
  public void start() throws Exception {
    WordSearchActivity activity = Robolectric.buildActivity(WordSearchActivity.class).setup().get();
    GridView grid = awaitPuzzle(activity);
    // The target folder must exist, or the file cannot be opened.
    screenshot(activity, "target/screen.png");
    System.out.println("Words to find: " + grid.getWords());
  }
}
