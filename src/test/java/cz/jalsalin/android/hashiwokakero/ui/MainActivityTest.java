package cz.jalsalin.android.hashiwokakero.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cz.jalsalin.android.hashiwokakero.R;
import cz.jalsalin.android.moreappslibraryonline.MoreAppsActivity;

/**
 * Starts the app from its launcher activity, as the README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void homeStartsEachScreen() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		assertEquals(View.GONE, home.findViewById(R.id.main_resume_game).getVisibility());

		home.findViewById(R.id.main_new_game).performClick();
		assertEquals(DificultyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.main_rules).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.main_more_apps).performClick();
		Intent moreApps = shadowOf(home).getNextStartedActivity();
		assertEquals(MoreAppsActivity.class.getName(), moreApps.getComponent().getClassName());
		assertEquals("http://apps.example/data/more_apps/build_bridges.xml", moreApps.getStringExtra(MoreAppsActivity.EXTRA_URL));
		assertEquals("cz.jalsalin.android.hashiwokakero", moreApps.getStringExtra(MoreAppsActivity.EXTRA_PACKAGE));
		assertEquals("UA-00000000-0", moreApps.getStringExtra(MoreAppsActivity.EXTRA_TRACKER));
	}
}
