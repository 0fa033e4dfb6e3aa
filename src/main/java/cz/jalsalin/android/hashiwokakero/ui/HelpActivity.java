package cz.jalsalin.android.hashiwokakero.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import cz.jalsalin.android.hashiwokakero.R;

/**
 * Screen that shows the rules of the puzzle.
 */
public class HelpActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout's root is a scroll view whose first child holds the rules text, as
		// GameActivityTest reads it.
		setContentView(R.layout.activity_help);
	}
}
