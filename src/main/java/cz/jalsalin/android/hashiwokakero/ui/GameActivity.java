/*
 * Runs one puzzle on a SquareGridView, restoring a game saved by Serializer or generating a new
 * one off the UI thread for the chosen difficulty. A one-second Handler loop counts elapsed
 * seconds into mTime and shows them. onPause stops the loop and saves the board, time and
 * difficulty, and onResume restarts it, but only while mGameCreated says a board exists. The grid
 * view reports every change through onBoardChanged, which refreshes the undo and redo icons and
 * detects a win. A win stops the timer, clears the saved-game flag and offers a new game or a
 * return home in a dialog. New boards after the first one also try to show an interstitial ad.
 */
package cz.jalsalin.android.hashiwokakero.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import cz.jalsalin.android.hashiwokakero.Board;
import cz.jalsalin.android.hashiwokakero.BoardChangedListener;
import cz.jalsalin.android.hashiwokakero.R;
import cz.jalsalin.android.hashiwokakero.Serializer;
import cz.jalsalin.android.hashiwokakero.SquareGridView;
import cz.jalsalin.android.hashiwokakero.dialog.MaterialDialog;
import cz.jalsalin.android.hashiwokakero.util.Analytics;
import cz.jalsalin.android.hashiwokakero.util.Constants;

public class GameActivity extends ActionBarActivity implements BoardChangedListener {
	/**
	 * Intent extra keys. A false KEY_NEW_GAME asks for the saved game to be resumed.
	 */
	public static final String KEY_DIFFICULTY = "kd";
	public static final String KEY_NEW_GAME = "kng";
	/**
	 * The values 0 to 3 match the cases in getStringDifficulty; any other value is labelled "no
	 * set" there.
	 */
	public static final int DIFFICULTY_SMALL = 0;
	public static final int DIFFICULTY_MEDIUM = 1;
	public static final int DIFFICULTY_LARGE = 2;
	public static final int DIFFICULTY_EXTRA_LARGE = 3;

	private SquareGridView mSquareGridView;
	private int mDifficulty;
	private ImageView mUndoButton;
	private ImageView mRedoButton;
	private TextView mTimerView;
	/**
	 * Elapsed seconds. Reset to 0 for a new board or a restart, and read from Serializer on
	 * resume.
	 */
	private int mTime;
	/**
	 * True from the moment a board exists until it is solved. Gates saving in onPause and starting
	 * the timer in onResume.
	 */
	private boolean mGameCreated = false;
	/**
	 * True between onResume and onPause. Lets onNewGameCreated know whether to start the timer
	 * itself.
	 */
	private boolean mResumed = false;
	private InterstitialAd mInterstitial;

	private Handler mHandler = new Handler();
	private Runnable mTimerTask = new Runnable() {
		@Override
		public void run() {
			incrementTimer();
			// Drops any other pending copy of this task before reposting. For example, if
			// startTimer ran twice and queued two ticks, the first tick removes the second, so the
			// count still advances once per second.
			mHandler.removeCallbacks(mTimerTask);
			mHandler.postDelayed(mTimerTask, 1000);
		}
	};
	/**
	 * Makes the first board generated by this instance skip the interstitial. Later boards, which
	 * come from the win dialog, show it when it has loaded.
	 */
	private boolean mFirst;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Keeps the display awake during play.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mFirst = true;
		mInterstitial = new InterstitialAd(GameActivity.this);
		mInterstitial.setAdUnitId(Constants.AD_UNIT_ID_GAME_FULLSCREEN);
		loadAd();

		Intent intent = getIntent();
		// Defaults to true, so an intent without this extra starts a new game.
		boolean newGame = intent.getBooleanExtra(KEY_NEW_GAME, true);

		mTimerView = (TextView) findViewById(R.id.game_timer);
		mSquareGridView = (SquareGridView) findViewById(R.id.square_grid);

		// Restores when the caller asked to resume, or when the activity is being recreated and a
		// save exists. For example, on recreation after onPause saved the board, the game reloads
		// instead of being generated again.
		if (!newGame || (savedInstanceState != null && Serializer.isSavedGame(this))) {
			// Continue the saved game
			mDifficulty = Serializer.getSavedDificulty(this);
			Board board = Serializer.getSavedBoard(this);
			mSquareGridView.setGame(this, board);
			// onCreate runs before onResume, so mGameCreated is set here and the timer starts
			// there.
			onResumeGame();
		} else {
			mDifficulty = intent.getIntExtra(KEY_DIFFICULTY, DIFFICULTY_SMALL);
			// Until the task finishes, mGameCreated stays false, so onPause saves nothing and
			// onResume starts no timer.
			new CreateGameTask().execute();
		}

		mUndoButton = (ImageView) findViewById(R.id.game_undo);
		mUndoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSquareGridView.undo();
			}
		});

		mRedoButton = (ImageView) findViewById(R.id.game_redo);
		mRedoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSquareGridView.redo();
			}
		});

		View startAgain = findViewById(R.id.game_again);
		startAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Resets the time and the board, then refreshes the undo and redo icons through
				// onBoardChanged.
				mTime = 0;
				mSquareGridView.startAgain();
				onBoardChanged();
			}
		});

		View helpButton = findViewById(R.id.game_help);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showHelpActivity();
			}
		});
	}

	private void showHelpActivity() {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}

	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		// The listener reloads after each close, so a shown interstitial is replaced by a fresh
		// one for the next showAd call.
		mInterstitial.loadAd(adRequest);
		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Analytics.sendEvent(GameActivity.this, "fullscreen_ad", "onAdClosed");
				loadAd();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Analytics.sendEvent(GameActivity.this, "fullscreen_ad", "onAdFailedToLoad");
			}

			@Override
			public void onAdLeftApplication() {
				Analytics.sendEvent(GameActivity.this, "fullscreen_ad", "onAdLeftApplication");
			}

			@Override
			public void onAdOpened() {
				Analytics.sendEvent(GameActivity.this, "fullscreen_ad", "onAdOpened");
			}

			@Override
			public void onAdLoaded() {
				Analytics.sendEvent(GameActivity.this, "fullscreen_ad", "onAdLoaded");
			}
		});
	}

	private void showAd() {
		// If no ad has loaded yet, nothing is shown and the game continues.
		if (mInterstitial.isLoaded()) {
			mInterstitial.show();
		}
	}

	@Override
	protected void onPause() {
		mResumed = false;
		stopTimer();
		if (mGameCreated) {
			// Skipped once a game is solved or before one exists, so such states are never written
			// over the save.
			Serializer.save(this, mSquareGridView.getBoard(), mTime, mDifficulty);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
		if (mGameCreated) {
			startTimer();
		}
	}

	private void onResumeGame() {
		mTime = Serializer.getSavedTime(this);
		mTimerView.setText(timerToString(mTime));
		mGameCreated = true;
	}

	private class CreateGameTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			// Generates the board for mDifficulty on a background thread.
			mSquareGridView.setGame(GameActivity.this, mDifficulty);
			return null;
		}
		
		@Override 
		protected void onPostExecute(Void result) {
			// Runs on the UI thread once generation ends: the view is redrawn, then the game state
			// is set up.
			mSquareGridView.invalidate();
			onNewGameCreated();
		}

	}

	private String getStringDifficulty() {
		String stringDif = "no set";
		switch (mDifficulty) {
		case DIFFICULTY_SMALL:
			stringDif = "small";
			break;
		case DIFFICULTY_MEDIUM:
			stringDif = "medium";
			break;
		case DIFFICULTY_LARGE:
			stringDif = "large";
			break;
		case DIFFICULTY_EXTRA_LARGE:
			stringDif = "extra_large";
			break;
		}
		return stringDif;
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Splits seconds into days and then hours, minutes and seconds. For example, 90061 gives 1 day
	 * with 3661 left, which becomes "1 days, 01:01:01". Hours stay below 24, so they always take
	 * two digits.
	 */
	private String timerToString(int time) {
		int days = time / (24 * 3600);
		time = time % (24 * 3600);

		int hours = time / 3600;
		time %= 3600;
		int minutes = time / 60;
		time %= 60;
		int seconds = time;

		String timeString = "";
		if (days > 0) {
			timeString += days + " days, ";
		}
		timeString += addLeadingZeros(hours) + ":" + addLeadingZeros(minutes) + ":" + addLeadingZeros(seconds);
		return timeString;
	}

	/**
	 * Pads single-digit values to two characters, for example 5 becomes "05".
	 */
	private String addLeadingZeros(int number) {
		if (number < 10) {
			return "0" + number;
		}
		return "" + number;
	}

	private void incrementTimer() {
		mTime++;
		mTimerView.setText(timerToString(mTime));
	}

	private void startTimer() {
		// The first tick comes one second after starting; nothing is counted straight away.
		mHandler.postDelayed(mTimerTask, 1000);
	}

	private void stopTimer() {
		mHandler.removeCallbacks(mTimerTask);
	}

	/**
	 * Resets the time, then marks the board as existing before onBoardChanged, so the checks there
	 * see a live game.
	 */
	private void onNewGameCreated() {
		Analytics.sendEvent(this, "game_started", getStringDifficulty());
		mTime = 0;
		mTimerView.setText(timerToString(mTime));
		if (mFirst) {
			mFirst = false;
		} else {
			showAd();
		}
		mGameCreated = true;
		onBoardChanged();
		// A board finished while the screen is away is saved now; onResume starts its timer.
		if (mResumed) {
			startTimer();
		} else {
			// In this case onPause has already run while no board existed and saved nothing.
			Serializer.save(this, mSquareGridView.getBoard(), mTime, mDifficulty);
		}
	}

	@Override
	public void onBoardChanged() {
		if (mSquareGridView != null && mSquareGridView.hasUndo()) {
			mUndoButton.setImageResource(R.drawable.ic_undo_active);
			mUndoButton.setBackgroundResource(R.drawable.button);
		} else {
			mUndoButton.setImageResource(R.drawable.ic_undo_inactive);
			mUndoButton.setBackgroundResource(android.R.color.transparent);
		}
		if (mSquareGridView != null && mSquareGridView.hasRedo()) {
			mRedoButton.setImageResource(R.drawable.ic_redo_active);
			mRedoButton.setBackgroundResource(R.drawable.button);
		} else {
			mRedoButton.setImageResource(R.drawable.ic_redo_inactive);
			mRedoButton.setBackgroundResource(android.R.color.transparent);
		}
		if (mSquareGridView.isGameCompleted()) {
			onGameCompleted();
		}
	}

	/**
	 * Clearing mGameCreated and the saved-game flag keeps onPause from saving a finished board and
	 * hides the resume button on the home screen. The dialog cannot be cancelled, and with no
	 * neutral text that button is hidden, so the player must pick a new game or the home screen.
	 */
	public void onGameCompleted() {
		Analytics.sendEvent(this, "game_finished", getStringDifficulty(), timerToString(mTime));
		stopTimer();
		mGameCreated = false;
		Serializer.setSavedGame(this, false);

		new MaterialDialog.Builder(this).title(R.string.win_dialog_title).content(R.string.win_dialog_content).positiveText(R.string.win_dialog_new_game)
				.negativeText(R.string.win_dialog_home).cancelable(false).callback(new MaterialDialog.onActionButtonClickedListener() {

					@Override
					public void onPositiveButtonClicked() {
						onNewGameFromDialog();
					}

					@Override
					public void onNeutralButtonClicked() {
					}

					@Override
					public void onNegativeButtonClicked() {
						onGoHome();
					}

				}).build().show();
	}

	private void onNewGameFromDialog() {
		Analytics.sendEvent(this, "win_dialog", "on_new_game");
		// Generates the next board with the same mDifficulty. mFirst is already false, so this
		// board tries to show the interstitial.
		new CreateGameTask().execute();
	}

	private void onGoHome() {
		Analytics.sendEvent(this, "win_dialog", "on_home");
		Intent upIntent = new Intent(GameActivity.this, MainActivity.class);
		// CLEAR_TOP returns to an existing MainActivity and removes the activities above it
		// instead of adding another copy.
		upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(upIntent);
	}
}
