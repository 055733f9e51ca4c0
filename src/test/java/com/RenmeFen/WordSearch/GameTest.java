/*
 * Plays WordSearchActivity end to end under Robolectric: real touch events on the GridView, taps
 * on the buttons of the latest dialog, and pause, resume or destroy cycles through an
 * ActivityController. The private helpers reach into GridView by reflection to turn a cell into
 * the view coordinates that touches use. The main looper is advanced by hand, so every delayed
 * step the screen takes, such as hiding the notification, the fade or the next dialog, has to be
 * idled through. State passes between activities in the same test only through the default shared
 * preferences.
 */
package com.RenmeFen.WordSearch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toolbar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Plays the game from its start as a player would, one test a job. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
  private ActivityController<WordSearchActivity> controller;
  private WordSearchActivity activity;
  private GridView grid;
  private SharedPreferences prefs;

  @Before
  public void setUp() throws Exception {
    // The zone is fixed so the first-run notice depends on the test and not on the machine running
    // it; cookiesNoticeShowsNearUtcUntilOk changes it.
    TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    start();
  }

  private void start() throws Exception {
    // setup() runs create, start and resume; puzzle generation then finishes on the looper, which
    // awaitPuzzle drives.
    controller = Robolectric.buildActivity(WordSearchActivity.class).setup();
    activity = controller.get();
    grid = Start.awaitPuzzle(activity);
  }

  private void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /**
   * cellCenter gives a point inside the drawn grid. The grid's offsetX and offsetY margins are
   * added to get view coordinates for MotionEvent.
   */
  private PointF centre(Cell cell) throws Exception {
    Method method = GridView.class.getDeclaredMethod("cellCenter", Cell.class);
    method.setAccessible(true);
    PointF point = (PointF) method.invoke(grid, cell);
    return new PointF(point.x + field("offsetX"), point.y + field("offsetY"));
  }

  private int field(String name) throws Exception {
    Field field = GridView.class.getDeclaredField(name);
    field.setAccessible(true);
    return field.getInt(grid);
  }

  private void touch(int action, float x, float y) {
    // Down time 0 and meta state 0; only the action and position matter to the grid.
    grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
  }

  /** Drags a finger from one end of the word to a little past the other. */
  private void drag(WordPath word, boolean backwards) throws Exception {
    PointF from = centre(backwards ? word.getLast() : word.getFirst());
    PointF to = centre(backwards ? word.getFirst() : word.getLast());
    touch(MotionEvent.ACTION_DOWN, from.x, from.y);
    // Forty moves in steps of 1/32 end 40/32 = 1.25 of the way along. For example, from x=100 to
    // x=300 the last move is at 350, a quarter past the far letter, before the finger is lifted
    // exactly on it.
    for (int i = 1; i <= 40; i++) {
      touch(MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * i / 32, from.y + (to.y - from.y) * i / 32);
    }
    touch(MotionEvent.ACTION_UP, to.x, to.y);
  }

  private WordPath findWord(String text) {
    for (WordPath word : grid.getWords()) {
      if (word.toString().equals(text)) {
        return word;
      }
    }
    return null;
  }

  /** Finds every word, then waits out the notification and the grid's fade. */
  private void finishGame() throws Exception {
    // Iterates over a copy, since a find replaces the word's entry in the grid's list; that is
    // also why tests look a word up again with findWord after a drag.
    for (WordPath word : new ArrayList<>(grid.getWords())) {
      drag(word, false);
    }
    // 2500 ms outlasts the notification, which is gone by 1500, and the grid's fade.
    idle(2500);
  }

  private AlertDialog dialog() {
    return (AlertDialog) ShadowAlertDialog.getLatestDialog();
  }

  /** Taps a button of the latest dialog; the dialog hands the tap on through the looper. */
  private void press(int button) {
    dialog().getButton(button).performClick();
    // idle(0) runs the messages already posted without moving the clock.
    idle(0);
  }

  /** Saves a name in the best time dialog and waits for the rate prompt. */
  private void saveName(String name) {
    assertEquals(activity.getString(R.string.enter_your_name), shadowOf(dialog()).getMessage());
    ((EditText) shadowOf(dialog()).getView()).setText(name);
    press(DialogInterface.BUTTON_POSITIVE);
    // The rate prompt appears only after a delay, so the clock is moved 3000 ms ahead.
    idle(3000);
  }

  private String cellText(int row, int column) {
    TableRow tableRow = (TableRow) ((TableLayout) activity.findViewById(R.id.bestTimes)).getChildAt(row);
    return ((TextView) tableRow.getChildAt(column)).getText().toString();
  }

  private int background() {
    return ((ColorDrawable) activity.findViewById(R.id.backgroundView).getBackground()).getColor();
  }

  @Test
  public void startShowsGeneratedPuzzleAndItsWordsInTwoRows() {
    ViewGroup list = activity.findViewById(R.id.wordsList);
    assertTrue(grid.getWords().size() > 3);
    assertEquals(grid.getWords().size(), list.getChildCount());
    assertEquals(grid.getWords().get(0).toString(), ((TextView) list.getChildAt(0)).getText().toString());
    // The second entry is laid out below another view rather than beside the first, which starts
    // the second row.
    assertEquals(100, ((RelativeLayout.LayoutParams) list.getChildAt(1).getLayoutParams()).getRule(RelativeLayout.BELOW));
    assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    assertNotNull(toolbar.getMenu().findItem(R.id.new_game));
    assertNotNull(toolbar.getMenu().findItem(R.id.settings));
  }

  @Test
  public void dragAcrossWordMarksItFound() throws Exception {
    WordPath word = grid.getWords().get(0);
    String text = word.toString();
    drag(word, false);
    WordPath found = findWord(text);
    assertTrue(found.found);
    // One word is found, so others remain and the puzzle is not solved.
    assertTrue(grid.hasPendingWords() && !grid.isPuzzleSolved());
    TextView notification = activity.findViewById(R.id.notification);
    assertEquals(text, notification.getText().toString());
    assertEquals(View.VISIBLE, notification.getVisibility());
    ViewGroup list = activity.findViewById(R.id.wordsList);
    TextView last = (TextView) list.getChildAt(list.getChildCount() - 1);
    assertEquals(text, last.getText().toString());
    // A found word is moved to the end of the list and struck through.
    assertTrue((last.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    idle(1500);
    assertEquals(View.GONE, notification.getVisibility());
  }

  @Test
  @Config(qualifiers = "w339dp-h500dp")
  public void dragEndingOnLastLetterOfCentredGridFindsWord() throws Exception {
    // On this screen the grid is centred with a margin of about half a cell.
    assertTrue(field("offsetX") > 10 && field("offsetY") > 10);
    // The first three fields of the dump are the columns, rows and letters; the rest describe the
    // words.
    String[] dump = grid.getGridDump().split(",");
    // Destroying the activity stores its game under "grid", which is overwritten on the next line
    // before the restart reads it.
    controller.pause().stop().destroy();
    // A saved game whose only word runs up from (1,5) to (1,1).
    prefs.edit().putString("grid", dump[0] + "," + dump[1] + "," + dump[2] + ",false,0,5,1,5,1,4,1,3,1,2,1,1").commit();
    start();
    WordPath word = grid.getWords().get(0);
    assertEquals(1, grid.getWords().size());
    PointF from = centre(word.getFirst());
    PointF to = centre(word.getLast());
    touch(MotionEvent.ACTION_DOWN, from.x, from.y);
    // A single move straight onto the last letter's centre, with no overshoot, must already select
    // the word.
    touch(MotionEvent.ACTION_MOVE, to.x, to.y);
    assertTrue(grid.getWords().get(0).found);
  }

  @Test
  public void backwardDragCountsOnlyWithReverseWords() throws Exception {
    WordPath word = grid.getWords().get(0);
    // Skips palindromes, since dragging one backwards would read as the forward word.
    for (int i = 1; word.toString().equals(word.getReversedText()); i++) {
      word = grid.getWords().get(i);
    }
    drag(word, true);
    assertFalse(word.found);
    // The preference is read while playing, so the same activity accepts the backward drag without
    // a restart.
    prefs.edit().putBoolean("reverse", true).commit();
    drag(word, true);
    WordPath found = findWord(word.toString());
    assertTrue(found.found);
    // The found word keeps its forward orientation, starting on the same tile as before.
    assertEquals(word.getFirst(), found.getFirst());
  }

  @Test
  public void finishShowsTimeBestTimesAndRatePrompt() throws Exception {
    finishGame();
    assertTrue(grid.isPuzzleSolved() && !grid.hasPendingWords());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.ending).getVisibility());
    assertEquals(View.INVISIBLE, grid.getVisibility());
    String time = ((TextView) activity.findViewById(R.id.timeScore)).getText().toString();
    assertTrue(time, time.matches("Your time: \\d+ seconds"));
    // The first analytics event logged is the score post.
    assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("post_score score="));
    saveName("Ann");
    // The table's row 1 holds the first entry, so row 0 is not a time.
    assertEquals("Ann", cellText(1, 0));
    // Best times are stored as time~name items, so the newest name ends the string.
    assertTrue(prefs.getString("bestTimes", "").endsWith("~Ann"));

    AlertDialog rate = dialog();
    assertEquals(activity.getString(R.string.rate_message), shadowOf(rate).getMessage());
    // The neutral answer leaves rateDone false, so the prompt comes back after the next game.
    press(DialogInterface.BUTTON_NEUTRAL);
    assertFalse(prefs.getBoolean("rateDone", false));

    // The ending's New game button starts the next game at once.
    activity.findViewById(R.id.newGame).performClick();
    grid = Start.awaitPuzzle(activity);
    assertEquals(View.VISIBLE, grid.getVisibility());
    finishGame();
    assertEquals(3, ((TableLayout) activity.findViewById(R.id.bestTimes)).getChildCount());
    saveName("Bob");
    // The positive answer on the rate prompt records rateDone and starts an activity to open the
    // app's store page.
    press(DialogInterface.BUTTON_POSITIVE);
    assertTrue(prefs.getBoolean("rateDone", false));
    Intent market = shadowOf(activity).getNextStartedActivity();
    assertEquals("market://details?id=com.example.wordsearch", market.getDataString());

    // After a restart both names come back and the rate prompt stays away.
    controller.pause().stop().destroy();
    start();
    finishGame();
    saveName("Cy");
    // Removing every "digits~" leaves only the names, still joined by '|' in stored order.
    String names = prefs.getString("bestTimes", "").replaceAll("\\d+~", "");
    assertEquals(3, names.split("\\|").length);
    assertTrue(names.contains("Ann") && names.contains("Bob"));
    // The table lists the names in the same order as the stored string.
    assertEquals(names, cellText(1, 0) + "|" + cellText(2, 0) + "|" + cellText(3, 0));
    // With rateDone set, the latest dialog is still the dismissed name dialog, not a new rate
    // prompt.
    assertFalse(dialog().isShowing());
  }

  @Test
  public void menuNewGameAsksFirst() throws Exception {
    drag(grid.getWords().get(0), false);
    String dump = grid.getGridDump();
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.new_game));
    // Cancelling leaves the game, found word included, untouched.
    press(DialogInterface.BUTTON_NEGATIVE);
    assertEquals(dump, grid.getGridDump());
    // Pausing saves the game under "grid".
    controller.pause();
    assertNotNull(prefs.getString("grid", null));
    controller.resume();
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.new_game));
    press(DialogInterface.BUTTON_POSITIVE);
    // Confirming removes the saved game before the new puzzle is generated.
    assertNull(prefs.getString("grid", null));
    grid = Start.awaitPuzzle(activity);
    assertNotEquals(dump, grid.getGridDump());
    assertFalse(grid.getWords().get(0).found);
  }

  @Test
  public void leavingMidGameSavesAndComingBackRestores() throws Exception {
    drag(grid.getWords().get(0), false);
    idle(1500);
    String dump = grid.getGridDump();
    controller.pause().stop().destroy();
    start();
    assertEquals(dump, grid.getGridDump());
    ViewGroup list = activity.findViewById(R.id.wordsList);
    TextView last = (TextView) list.getChildAt(list.getChildCount() - 1);
    assertTrue((last.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    // The timer resumes from the saved time, so it can only be equal or later.
    assertTrue(grid.getTime() >= prefs.getLong("time", -1));
  }

  @Test
  public void settingsScreenChangesApply() throws Exception {
    activity.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
    // The activity is paused while the settings screen is open, yet the theme, reverse and
    // grayscale changes below reach it without a resume.
    controller.pause();
    Preferences settings = Robolectric.buildActivity(Preferences.class, intent).setup().get();
    int columns = Integer.parseInt(grid.getGridDump().split(",")[0]);

    ((ListPreference) settings.findPreference("theme")).setValue("dark");
    assertEquals(Color.DKGRAY, background());
    ((CheckBoxPreference) settings.findPreference("reverse")).setChecked(true);
    WordPath word = grid.getWords().get(0);
    drag(word, true);
    assertTrue(findWord(word.toString()).found);

    ((CheckBoxPreference) settings.findPreference("grayscale")).setChecked(true);
    Bitmap bitmap = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
    grid.draw(new Canvas(bitmap));
    PointF a = centre(word.getTiles().get(0));
    PointF b = centre(word.getTiles().get(1));
    // In grayscale the mark drawn over a found word is gray; the midpoint between its first two
    // tiles lies on that mark.
    assertEquals(Color.GRAY, bitmap.getPixel((int) (a.x + b.x) / 2, (int) (a.y + b.y) / 2));

    // Letter size and language take effect on the next puzzle, made on coming back.
    ((ListPreference) settings.findPreference("letterSize")).setValue("6");
    ((ListPreference) settings.findPreference("language")).setValue("gb");
    controller.resume();
    grid = Start.awaitPuzzle(activity);
    // Letter size 6 makes larger cells, so the new puzzle has fewer columns.
    assertTrue(Integer.parseInt(grid.getGridDump().split(",")[0]) < columns);
    Lexicon lexicon = ((WordSearchApplication) activity.getApplication()).getDictionary();
    // Resuming loads the language chosen above, whose dictionary has the British spelling.
    assertEquals("COLOUR", lexicon.findWords("COLOUR").get(0));
  }

  @Test
  @Config(qualifiers = "land")
  public void landscapeListsWordsInOneRightAlignedColumn() {
    assertNotNull(activity.findViewById(R.id.words_vertical));
    ViewGroup list = activity.findViewById(R.id.wordsList);
    assertEquals(grid.getWords().size(), list.getChildCount());
    for (int i = 1; i < list.getChildCount(); i++) {
      View word = list.getChildAt(i);
      // Each word's right edge meets the list's, so the column is right-aligned.
      assertEquals(list.getWidth(), word.getRight());
      // Each word starts where the one above ends, forming one column.
      assertEquals(list.getChildAt(i - 1).getBottom(), word.getTop());
    }
  }

  @Test
  public void cookiesNoticeShowsNearUtcUntilOk() {
    // setUp's start at UTC-5 asked nothing and won't ask again.
    SharedPreferences local = activity.getSharedPreferences("localPreferences", 0);
    assertFalse(local.getBoolean("isFirstRun", true));
    // Clearing the local preferences makes the next resume count as a first run.
    local.edit().clear().commit();
    TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
    controller.pause().resume();
    AlertDialog notice = dialog();
    assertEquals(activity.getString(R.string.cookies_message), shadowOf(notice).getMessage());
    // A resume without an answer shows the notice again as a new dialog.
    controller.pause().resume();
    assertNotSame(notice, dialog());
    press(DialogInterface.BUTTON_NEUTRAL);
    notice = dialog();
    controller.pause().resume();
    // After OK, resuming shows no new dialog and the first run is recorded as done.
    assertSame(notice, dialog());
    assertFalse(local.getBoolean("isFirstRun", true));
  }

  @Test
  public void eachResumeRequestsAnAd() {
    // setUp's resume has already made one ad request.
    assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
    controller.pause().resume();
    assertEquals(2, ShadowLog.getLogsForTag("AdView").size());
    assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
  }
}
