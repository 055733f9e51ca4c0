/*
 * Drives a word-search game screen around a GridView: after each resume the grid is built and
 * either restored or freshly loaded, and its ready and word-found callbacks refresh the word list.
 * Each found word flashes as an animated notification; once the last one finishes on a solved
 * puzzle the grid fades out and the results, best-time table and name prompt appear, followed
 * later by a rating prompt. Unfinished games persist across pauses under the "grid" and "time"
 * default preferences, which a new or finished game removes. Preference changes reapply the
 * background theme and the reverse-words setting.
 */
package com.RenmeFen.WordSearch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.TimeZone;

public class WordSearchActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * Looked up again in every onResume, so anything reading it relies on onResume having run at
   * least once.
   */
  private GridView grid;
  private RelativeLayout wordsList;
  /**
   * Reloaded from preferences in each showResults and then shared with the name dialog, which
   * writes it back.
   */
  private final BestTimes bestTimes = new BestTimes();
  private FirebaseAnalytics analytics;

  /**
   * Runs when the grid has finished loading: fills the word list and hides both the splash and
   * ending overlays.
   */
  private GridView.OnGridReadyListener gridReadyListener = new GridView.OnGridReadyListener() {
    @Override
    public void onGridReady() {
      rebuildWordList();
      findViewById(R.id.splash).setVisibility(View.GONE);
      findViewById(R.id.ending).setVisibility(View.GONE);
    }
  };

  /**
   * Runs for every word the player finds, with the colour used for that word.
   */
  private GridView.OnWordFoundListener wordFoundListener = new GridView.OnWordFoundListener() {
    @Override
    public void onWordFound(WordPath word, int color) {
      showNotification(word, color);
      rebuildWordList();
    }
  };

  private void showNotification(WordPath word, int color) {
    final TextView notification = (TextView) findViewById(R.id.notification);
    notification.setText(word.toString());
    notification.setVisibility(View.VISIBLE);
    // OR-ing 0xff000000 forces full opacity, e.g. 0x3366cc becomes 0xff3366cc.
    notification.setTextColor(0xff000000 | color);
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.moveandfadeout);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationRepeat(Animation animation) {
        // Do nothing
      }

      @Override
      public void onAnimationStart(Animation animation) {
        // Do nothing
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        notification.setVisibility(View.GONE);
        // Checking only when the animation ends lets the last word's notification play out before
        // the grid fades.
        if (grid.isPuzzleSolved()) {
          fadeOutGrid();
        }
      }
    });
    notification.startAnimation(animation);
  }

  /**
   * Does nothing until a grid exists. Removing the saved grid and time keeps the abandoned game
   * from being restored on the next resume; the splash stays up until gridReadyListener hides it.
   */
  private void startNewGame() {
    if (grid.hasGrid()) {
      PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
              .remove("grid")
              .remove("time")
              .apply();
      findViewById(R.id.splash).setVisibility(View.VISIBLE);
      findViewById(R.id.ending).setVisibility(View.GONE);
      grid.setVisibility(View.VISIBLE);
      grid.loadNewGrid();
    }
  }

  /**
   * Rebuilds every word label from scratch, unfound words first in dark grey, then found ones
   * struck through in light grey, with view ids counting up from 100 across both groups so later
   * rules can anchor on earlier ids.
   */
  private void rebuildWordList() {
    int nextId = 100;
    TextView current_txt = null;
    TextView next_txt = null;
    // Without clearing, each rebuild would stack new labels on top of the old ones.
    wordsList.removeAllViews();
    // Converts 3 and 2 dp of padding to rounded pixels; at density 1.5 that is (int)(4.5+0.5)=5
    // and (int)(3.0+0.5)=3.
    final int p_x = (int)(3 * getResources().getDisplayMetrics().density + 0.5f);
    final int p_y = (int)(2 * getResources().getDisplayMetrics().density + 0.5f);
    // A layout that contains words_vertical gets a single right-aligned column, each label BELOW
    // the previous one; otherwise the labels go in two rows.
    if (findViewById(R.id.words_vertical) != null) {
      for (WordPath path: grid.getWords()) {
        if (!path.found) {
          TextView txt = new TextView(this);
          txt.setTextSize(15);
          txt.setText(path.toString());
          txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
          txt.setPadding(p_x, p_y, p_x, p_y);
          txt.setTextColor(Color.argb(255, 51, 51, 51));
          RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
          // Only the first label is pinned to the top; current_txt is set after addView so the
          // next label can hang below it.
          if (nextId == 100) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            txt.setLayoutParams(layoutParams);
            txt.setId(nextId);
          } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.BELOW, current_txt.getId());
            txt.setLayoutParams(layoutParams);
            txt.setId(nextId);
          }
          wordsList.addView(txt);
          current_txt = txt;
          nextId++;
        }
      }
      // nextId and current_txt carry over, so the found words continue the same column under the
      // unfound ones, or start it at id 100 when none are unfound.
      for (WordPath path: grid.getWords()) {
        if (path.found) {
          TextView txt = new TextView(this);
          txt.setTextSize(15);
          txt.setText(path.toString());
          txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
          txt.setPadding(p_x, p_y, p_x, p_y);
          txt.setPaintFlags(txt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
          txt.setTextColor(Color.argb(255, 150, 150, 150));
          RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
          if (nextId == 100) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            txt.setLayoutParams(layoutParams);
            txt.setId(nextId);
            current_txt = txt;
          } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.BELOW, current_txt.getId());
            txt.setLayoutParams(layoutParams);
            txt.setId(nextId);
            current_txt = txt;
          }

          wordsList.addView(txt);
          nextId++;
        }
      }
    } else {
      // Two rows: even ids go on the top row, odd ids below them
      for (WordPath path: grid.getWords()) {
        if (!path.found) {
          TextView txt = new TextView(this);
          txt.setTextSize(15);
          txt.setText(path.toString());
          txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
          txt.setPadding(p_x, p_y, p_x, p_y);
          txt.setTextColor(Color.argb(255, 51, 51, 51));
          RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
          // Ids 100 and 101 start the left column; after that each even id goes RIGHT_OF the last
          // even one, and each odd id goes BELOW that even one and RIGHT_OF the last odd one.
          // Example: 102 sits right of 100, and 103 sits under 102 and right of 101.
          if (nextId == 100) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            txt.setLayoutParams(layoutParams);
            txt.setId(nextId);
            current_txt = txt;
          } else if (nextId == 101) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.BELOW, 100);
            txt.setLayoutParams(layoutParams);
            txt.setId(nextId);
            next_txt = txt;
          } else {
            if (nextId % 2 == 0) {
              layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
              layoutParams.addRule(RelativeLayout.RIGHT_OF, current_txt.getId());
              txt.setLayoutParams(layoutParams);
              txt.setId(nextId);
              current_txt = txt;
            } else {
              layoutParams.addRule(RelativeLayout.BELOW, current_txt.getId());
              if (next_txt != null) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, next_txt.getId());
              }
              txt.setLayoutParams(layoutParams);
              txt.setId(nextId);
              next_txt = txt;
            }
          }

          wordsList.addView(txt);
          nextId++;
        }
      }
      // Numbering continues from the unfound words, so parity alone picks the row and a found word
      // may share a column with an unfound one.
      for (WordPath path: grid.getWords()) {
        if (path.found) {
          TextView txt = new TextView(this);
          txt.setTextSize(15);
          txt.setText(path.toString());
          txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
          txt.setPadding(p_x, p_y, p_x, p_y);
          txt.setPaintFlags(txt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
          txt.setTextColor(Color.argb(255, 150, 150, 150));
          RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
          if (nextId == 100) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            txt.setLayoutParams(layoutParams);
            txt.setId(nextId);
            current_txt = txt;
          } else if (nextId == 101) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.BELOW, 100);
            txt.setLayoutParams(layoutParams);
            txt.setId(nextId);
            next_txt = txt;
          } else {
            if (nextId % 2 == 0) {
              layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
              layoutParams.addRule(RelativeLayout.RIGHT_OF, current_txt.getId());
              txt.setLayoutParams(layoutParams);
              txt.setId(nextId);
              current_txt = txt;
            } else {
              layoutParams.addRule(RelativeLayout.BELOW, current_txt.getId());
              if (next_txt != null) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, next_txt.getId());
              }
              txt.setLayoutParams(layoutParams);
              txt.setId(nextId);
              next_txt = txt;
            }
          }

          wordsList.addView(txt);
          nextId++;
        }
      }
    }
  }

  /**
   * Clears the saved grid and time first so a finished puzzle is not restored on the next resume.
   */
  private void showResults() {
    PreferenceManager.getDefaultSharedPreferences(this).edit()
            .remove("grid")
            .remove("time")
            .apply();

    final TextView timeScore = (TextView) findViewById(R.id.timeScore);
    // Whole seconds by integer division, e.g. 83450 ms gives 83; this value is shown, logged and
    // ranked.
    int time = (int) (grid.getTime() / 1000);
    timeScore.setText(String.format(getString(R.string.time_score),
            time));
    findViewById(R.id.ending).setVisibility(View.VISIBLE);

    // Firebase stats
    Bundle params = new Bundle();
    params.putLong("score", time);
    // The score goes to analytics as the "post_score" event before the best-time table is touched.
    analytics.logEvent("post_score", params);

    // Show best times
    int letterSize = 0;
    // A missing, empty or non-numeric letterSize leaves 0, selecting the plain "bestTimes" key;
    // "24" selects "bestTimes-24", so each letter size keeps its own table.
    try {
      letterSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("letterSize", ""));
    } catch (Throwable ignore) {
    }

    String key = letterSize > 0 ? "bestTimes-" + String.valueOf(letterSize) : "bestTimes";
    bestTimes.deserialize(PreferenceManager.getDefaultSharedPreferences(this).getString(key, ""));
    // The empty name is a placeholder until the dialog saves one; rank is -1 when the time did not
    // make the top five.
    final int rank = bestTimes.addEntry(new ScoreEntry(time, ""));
    final TableLayout table = (TableLayout) findViewById(R.id.bestTimes);
    // Child 0 is left in place; every later row is removed and rebuilt from the entries.
    while (table.getChildCount() > 1) {
      table.removeViewAt(1);
    }
    ArrayList<ScoreEntry> entries = bestTimes.getEntries();
    for (int i = 0; i < entries.size(); i++) {
      TableRow row = new TableRow(this);
      TextView txt = new TextView(this);
      txt.setTextColor(Color.DKGRAY);
      txt.setText(entries.get(i).name);
      row.addView(txt);
      txt = new TextView(this);
      txt.setTextColor(Color.DKGRAY);
      txt.setText(String.valueOf(entries.get(i).score));
      row.addView(txt);
      table.addView(row);
    }
    if (rank >= 0) {
      // The new score is a best time! Show a dialog to enter the name
      AlertDialog.Builder alert = new AlertDialog.Builder(this);
      final EditText input = new EditText(this);
      final WordSearchActivity activity = this;
      // Not cancelable, so the dialog can only close through Save, which names the entry and
      // persists the table.
      alert.setView(input)
              .setMessage(R.string.enter_your_name)
              .setCancelable(false)
              .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                  // The key is recomputed from the current preference when Save is tapped.
                  int letterSize = 0;
                  try {
                    letterSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(activity).getString("letterSize", ""));
                  } catch (Throwable ignore) {
                  }

                  String key = letterSize > 0 ? "bestTimes-" + String.valueOf(letterSize) : "bestTimes";
                  bestTimes.setName(rank, input.getText().toString());
                  PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(key, bestTimes.serialize()).apply();
                  // rank + 1 skips the kept child 0 to reach the row built for this entry.
                  TableRow row = (TableRow) table.getChildAt(rank + 1);
                  TextView txt = (TextView) row.getChildAt(0);
                  txt.setText(input.getText().toString());
                  // The rating prompt follows the name dialog here, or comes directly when there
                  // is no new best time.
                  showRateDialog();
                }
              });
      alert.show();
    } else {
      showRateDialog();
    }
  }

  /**
   * Does nothing once rateDone is stored. Otherwise it waits 3000 ms on a Handler for the current
   * thread and holds the activity only weakly, so the delayed runnable skips the dialog if the
   * activity was collected or is finishing.
   */
  private void showRateDialog() {
    final WeakReference<Context> activityRef = new WeakReference<Context>(this);
    if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("rateDone", false)) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if ((activityRef.get() != null) && !((WordSearchActivity)activityRef.get()).isFinishing()) {
            final Context context = activityRef.get();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.rate_word_search);
            builder.setIcon(R.drawable.ic_launcher);
            builder.setMessage(R.string.rate_message);
            // Later only dismisses, leaving rateDone unset so the prompt comes back after the next
            // finished game.
            builder.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                  dialog.dismiss();
                }
              }
            });
            builder.setPositiveButton(R.string.rate_ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // rateDone is stored before launching the store, so the prompt stops even if no
                // app can open the market link and the exception is swallowed.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("rateDone", true).apply();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.wordsearch"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                  context.startActivity(intent);
                } catch (Exception e) {
                  // No market - nothing to do
                }
              }
            });
            // Never also stores rateDone, with no other action.
            builder.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("rateDone", true).apply();
              }
            });
            builder.show();
          }
        }
      }, 3000);
    }
  }

  /**
   * After the fade ends the grid is set INVISIBLE, keeping its layout space, and the results are
   * shown.
   */
  private void fadeOutGrid() {
    final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fadeout);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationRepeat(Animation animation) {
        // Do nothing
      }

      @Override
      public void onAnimationStart(Animation animation) {
        // Do nothing
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        grid.setVisibility(View.INVISIBLE);
        showResults();
      }
    });
    grid.startAnimation(animation);
  }

  /**
   * Registers this activity as the default-preference listener for onSharedPreferenceChanged and
   * keeps the screen on while it is shown; analytics is set here because showResults logs through
   * it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    MobileAds.a(getApplicationContext(), "");
    analytics = FirebaseAnalytics.getInstance(this);
    PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.new_game:
        // From HONEYCOMB on, the player confirms before the current game is discarded; older
        // versions start a new game at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setMessage(R.string.new_game_confirm)
                  .setCancelable(false)
                  .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                      startNewGame();
                    }
                  })
                  .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                      dialog.cancel();
                    }
                  });
          builder.show();
        } else {
          startNewGame();
        }
        return true;

      case R.id.settings:
        startActivity(new Intent(getBaseContext(), Preferences.class));
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Grid and elapsed time are saved only while words are pending; startNewGame and
    // showResults remove these same keys.
    if (grid.hasPendingWords()) {
      // Save state
      PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
              .putString("grid", grid.getGridDump())
              .putLong("time", grid.getTime())
              .apply();
    }
  }

  /**
   * Uses its own "localPreferences" file for the first-run flag. The notice is offered when the
   * raw UTC offset, which ignores daylight time, is 0 to 14400000 ms, i.e. UTC+0 through UTC+4;
   * only the OK button clears the flag, so closing the dialog any other way shows it again on the
   * next resume. Outside that range the flag is cleared at once.
   */
  @Override
  public void onResume() {
    super.onResume();
    final SharedPreferences localPreferences = getSharedPreferences("localPreferences", MODE_PRIVATE);
    if (localPreferences.getBoolean("isFirstRun", true)) {
      TimeZone timeZone = TimeZone.getDefault();
      boolean europeanUnion = (timeZone.getRawOffset() >= 0) && (timeZone.getRawOffset() <= 14400000);
      if (europeanUnion) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.cookies_title)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(R.string.cookies_message)
                .setNeutralButton(R.string.cookies_ok, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    localPreferences.edit().putBoolean("isFirstRun", false).apply();
                  }
                })
                .show();
      } else {
        localPreferences.edit().putBoolean("isFirstRun", false).apply();
      }
    }

    wordsList = (RelativeLayout) findViewById(R.id.wordsList);
    grid = (GridView) findViewById(R.id.grid);
    grid.setOnGridReadyListener(gridReadyListener);
    grid.setOnWordFoundListener(wordFoundListener);
    // View.post runs the build later on the UI thread rather than inside onResume; when
    // restoreGame returns false, a fresh grid is loaded behind the splash.
    grid.post(new Runnable() {
      @Override
      public void run() {
        grid.buildGrid();
        if (!grid.restoreGame()) {
          findViewById(R.id.splash).setVisibility(View.VISIBLE);
          findViewById(R.id.ending).setVisibility(View.GONE);
          grid.setVisibility(View.VISIBLE);
          grid.loadNewGrid();
        }
      }
    });
    findViewById(R.id.ending).setVisibility(View.GONE);
    findViewById(R.id.newGame).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startNewGame();
      }
    });
    // Any theme value other than "light", the default, gives a dark grey background;
    // onSharedPreferenceChanged applies the same rule.
    findViewById(R.id.backgroundView)
            .setBackgroundColor(PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "light").equals("light") ? Color.WHITE : Color.DKGRAY);

    // Request ad
    AdView adView = (AdView) findViewById(R.id.adView);
    adView.a(new AdRequest.Builder().b(AdRequest.a).a());
  }

  /**
   * Runs for a change to any key, reapplying the theme and the reverse setting and invalidating
   * the grid so it redraws with them.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    findViewById(R.id.backgroundView)
            .setBackgroundColor(PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "light").equals("light") ? Color.WHITE : Color.DKGRAY);
    grid.setReverseAllowed(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("reverse", false));
    findViewById(R.id.grid).invalidate();
  }
}
