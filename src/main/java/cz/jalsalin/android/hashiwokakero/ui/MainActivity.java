/*
 * Serves as the home screen with buttons to resume, start a new game through the difficulty
 * screen, open the rules and list more apps. The resume button is shown only while Serializer
 * reports a saved game. A counter in the default shared preferences decides when to show a review
 * prompt; the value -1 switches the prompt off for good. A banner ad is built in onCreate, placed
 * into the layout in onPostCreate, and paused, resumed and destroyed along with the activity.
 */
package cz.jalsalin.android.hashiwokakero.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import cz.jalsalin.android.hashiwokakero.R;
import cz.jalsalin.android.hashiwokakero.Serializer;
import cz.jalsalin.android.hashiwokakero.dialog.MaterialDialog;
import cz.jalsalin.android.hashiwokakero.util.Analytics;
import cz.jalsalin.android.hashiwokakero.util.Constants;
import cz.jalsalin.android.moreappslibraryonline.MoreAppsActivity;

public class MainActivity extends ActionBarActivity {
	private View mResumeButton;
	/**
	 * Created in onCreate and never replaced. The lifecycle methods still check it for null before
	 * use.
	 */
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The ad is built and starts loading before the layout holder gets it in onPostCreate.
		adView = this.getBannerAd(this);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		mResumeButton = findViewById(R.id.main_resume_game);
		mResumeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resumeGame();
			}
		});
		
		Button newgame = (Button) findViewById(R.id.main_new_game);
		newgame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectDificulty();
			}
		});
		
		Button rules = (Button) findViewById(R.id.main_rules);
		rules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showHelpActivity();
			}
		});
		
		Button more_apps = (Button) findViewById(R.id.main_more_apps);
		more_apps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onMoreApps();
			}
		});
	}
	
	/**
	 * Passes the analytics tracker id, the address of the list data and this app's package id to
	 * the more-apps screen.
	 */
	private void onMoreApps() {
		Intent intent = new Intent(this, MoreAppsActivity.class);
		Analytics.sendEvent(this, "more_apps", "on_more_apps");
		intent.putExtra(MoreAppsActivity.EXTRA_TRACKER, Constants.TRACKER_ID);
		intent.putExtra(MoreAppsActivity.EXTRA_URL, "http://apps.example/data/more_apps/build_bridges.xml");
		intent.putExtra(MoreAppsActivity.EXTRA_PACKAGE, Constants.APP_ID);
		startActivity(intent);
	}

	private void selectDificulty() {
		Intent intent = new Intent(MainActivity.this, DificultyActivity.class);
		startActivity(intent);
	}
	
	private void resumeGame() {
		Intent intent = new Intent(MainActivity.this, GameActivity.class);
		// A false flag makes GameActivity load the saved game instead of generating a new one.
		intent.putExtra(GameActivity.KEY_NEW_GAME, false);
		startActivity(intent);
	}
	
	private void showHelpActivity() {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// Checked on every resume, because a game may have been saved or finished while this
		// screen was hidden.
		if (Serializer.isSavedGame(this)) {
			mResumeButton.setVisibility(View.VISIBLE);
			mResumeButton.setEnabled(true);
		} else {
			mResumeButton.setVisibility(View.GONE);
			mResumeButton.setEnabled(false);
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing counter starts at 1. The value -1 means never ask again.
		int counter = preferences.getInt(Constants.PREF_REVIEW_COUNTER, 1);
		if (counter > -1) {
			// Below REVIEW_DIALOG_DELAY, each resume adds one. At or above it, the dialog is shown
			// without changing the counter, so it keeps returning on each resume until a button
			// resets it.
			if (counter >= Constants.REVIEW_DIALOG_DELAY) {
				showReviewDialog();
			} else {
				preferences.edit().putInt(Constants.PREF_REVIEW_COUNTER, counter+1).commit();
			}
		}
	}

	/**
	 * Positive opens the store, neutral turns the prompt off and negative restarts the count. The
	 * dialog cannot be cancelled, so one of the three must be chosen.
	 */
	private void showReviewDialog() {
		new MaterialDialog.Builder(this).title(R.string.review_title).content(R.string.review_content).positiveText(R.string.review_now)
				.negativeText(R.string.review_later).neutralText(R.string.review_never).cancelable(false).callback(new MaterialDialog.onActionButtonClickedListener() {
		
					@Override
					public void onPositiveButtonClicked() {
						onReview();
					}
		
					@Override
					public void onNeutralButtonClicked() {
						onReviewNever();
					}
		
					@Override
					public void onNegativeButtonClicked() {
						onReviewLater();
					}
				}).build().show();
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

	private void onReviewLater() {
		Analytics.sendEvent(this, "review", "on_review_later");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Restarting at 1 means another full delay of resumes passes before the next prompt.
		preferences.edit().putInt(Constants.PREF_REVIEW_COUNTER, 1).commit();
	}

	private void onReviewNever() {
		Analytics.sendEvent(this, "review", "on_review_never");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.edit().putInt(Constants.PREF_REVIEW_COUNTER, -1).commit();
	}

	private void onReview() {
		Analytics.sendEvent(this, "review", "on_review");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Set to -1 before leaving, so the prompt stays off even if the store screen cannot be
		// reached.
		preferences.edit().putInt(Constants.PREF_REVIEW_COUNTER, -1).commit();
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constants.APP_ID));
		// NO_HISTORY keeps the store view off the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.add_layout);
		// Needs the content view set in onCreate, which has run by the time onPostCreate is
		// called.
		layout.addView(adView);
	}
	
	@Override
    public void onPause() {
        if (adView != null) {
            // Pauses the banner before the activity pauses. onResume resumes it.
            adView.pause();
        }
        super.onPause();
    }
	
	@Override
    public void onDestroy() {
        if (adView != null) {
            // Frees the banner when the activity is destroyed.
            adView.destroy();
        }
        super.onDestroy();
    }
	
	/*********************************************************************
	 *                             Banner Ad
	 *********************************************************************/

	//Return a configured AdView instance
	private AdView getBannerAd(Context context) {
		//Initiate an AdView with a AdSize and an AdUnitId
		AdView adView = new AdView(context);
		// Uses the standard banner size and the unit id for the home screen.
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(Constants.AD_UNIT_ID_HOME_SCREEN_BANNER);

		// Create an ad request; the emulator gets test ads
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.build();

		// Start loading the ad
		adView.loadAd(adRequest);
		// Returned while the ad is still loading. The ad shows once the view is attached and
		// loading has finished.
		return adView;
	}
}
