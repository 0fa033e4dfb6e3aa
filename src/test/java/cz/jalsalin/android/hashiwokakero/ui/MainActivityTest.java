/*
 * Robolectric tests on the home screen. One test checks which activity and extras each button
 * starts. The others count the rating prompt dialogs shown across pause-resume cycles and answer
 * them. The resumes helper diffs ShadowDialog's list of shown dialogs, so its count covers only
 * the prompts from that call. Each controller is built with setup(), which is itself the first
 * resume.
 */
package cz.jalsalin.android.hashiwokakero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
		// With no saved game, the resume button is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.main_resume_game).getVisibility());

		home.findViewById(R.id.main_new_game).performClick();
		assertEquals(DificultyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.main_rules).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.main_more_apps).performClick();
		// The more-apps screen receives three extras: its feed address, this app's package and a
		// tracking id.
		Intent moreApps = shadowOf(home).getNextStartedActivity();
		assertEquals(MoreAppsActivity.class.getName(), moreApps.getComponent().getClassName());
		assertEquals("http://apps.example/data/more_apps/build_bridges.xml", moreApps.getStringExtra(MoreAppsActivity.EXTRA_URL));
		assertEquals("cz.jalsalin.android.hashiwokakero", moreApps.getStringExtra(MoreAppsActivity.EXTRA_PACKAGE));
		assertEquals("UA-00000000-0", moreApps.getStringExtra(MoreAppsActivity.EXTRA_TRACKER));
	}

	/** Leaves and comes back to Home the given number of times; returns the review prompts shown. */
	private static int resumes(ActivityController<MainActivity> home, int times) {
		// The shown-dialog list keeps growing across calls, so only the difference since entry is
		// returned.
		int before = ShadowDialog.getShownDialogs().size();
		for (int i = 0; i < times; i++) {
			home.pause().resume();
		}
		return ShadowDialog.getShownDialogs().size() - before;
	}

	private static void answerReview(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The prompt cannot be cancelled with back; one of its buttons must be used.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.findViewById(button).performClick();
	}

	@Test
	public void reviewPromptAtFifthResume() {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(0, resumes(home, 3));
		// setup was the first resume, so this fourth pause-resume is the fifth resume and shows
		// the prompt.
		assertEquals(1, resumes(home, 1));

		// The positive answer opens this package's store page and, as the ten quiet resumes show,
		// ends prompting.
		answerReview(R.id.buttonPositive);
		Intent store = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=cz.jalsalin.android.hashiwokakero", store.getDataString());
		assertEquals(0, resumes(home, 10));
	}

	@Test
	public void reviewLaterAndNever() {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, resumes(home, 4));
		// The negative answer postpones: four more resumes stay quiet and the fifth prompts again.
		answerReview(R.id.buttonNegative);
		assertEquals(0, resumes(home, 4));
		assertEquals(1, resumes(home, 1));

		// The neutral answer stops prompting for good and starts no activity.
		answerReview(R.id.buttonNeutral);
		assertEquals(0, resumes(home, 10));
		assertNull(shadowOf(home.get()).getNextStartedActivity());
	}
}
