/*
 * Shows a fullscreen menu of four difficulty buttons. Each button starts GameActivity with its
 * difficulty constant stored under KEY_DIFFICULTY, and the screen reports its start and stop to
 * the analytics tracker.
 */
package cz.jalsalin.android.hashiwokakero.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;

import cz.jalsalin.android.hashiwokakero.R;

public class DificultyActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dificulty);

		// Hides the status bar. Sets flags only, with no layout change.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Every button passes one of GameActivity's constants, so the game always receives a value
		// from its own switch.
		Button small = (Button) findViewById(R.id.main_small);
		small.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startGame(GameActivity.DIFFICULTY_SMALL);
			}
		});
		
		Button medium = (Button) findViewById(R.id.main_medium);
		medium.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startGame(GameActivity.DIFFICULTY_MEDIUM);
			}
		});
		
		Button large = (Button) findViewById(R.id.main_large);
		large.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startGame(GameActivity.DIFFICULTY_LARGE);
			}
		});
		
		Button extra_large = (Button) findViewById(R.id.main_extra_large);
		extra_large.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startGame(GameActivity.DIFFICULTY_EXTRA_LARGE);
			}
		});
	}

	/**
	 * A fresh intent each time. This screen stays on the back stack, so pressing back in the game
	 * returns here.
	 */
	private void startGame(int diff) {
		Intent intent = new Intent(DificultyActivity.this, GameActivity.class);
		intent.putExtra(GameActivity.KEY_DIFFICULTY, diff);
		startActivity(intent);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so the tracker sees this screen's visible span.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
