/*
 * Robolectric tests that drive the game screens through clicks and synthesized touches. A game
 * starts either from the size buttons or by saving a board with Serializer and pressing resume on
 * the home screen. Each started intent is read off the shadow and built into an activity. Board
 * generation runs in the background, so waitForBoard idles the main looper until the grid holds a
 * new board and the timer shows text. passSeconds advances the paused main looper's clock, which
 * the on-screen timer follows, and the board is then inspected directly.
 */
package cz.jalsalin.android.hashiwokakero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cz.jalsalin.android.hashiwokakero.Board;
import cz.jalsalin.android.hashiwokakero.Bridge;
import cz.jalsalin.android.hashiwokakero.Island;
import cz.jalsalin.android.hashiwokakero.R;
import cz.jalsalin.android.hashiwokakero.Serializer;
import cz.jalsalin.android.hashiwokakero.SquareGridView;

/**
 * The game's jobs as a user runs them, from the intents the app itself sends.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * A 5x5 board solved by a-b, b-c, a-d, c-f and b-g, all single; d-f would cross b-g.
	 * 
	 * <pre>
	 * a . b . c
	 * . . . . .
	 * d . . . f
	 * . . . . .
	 * . . g . .
	 * </pre>
	 */
	private static Board knownBoard(boolean nearlySolved) {
		Board board = new Board(5, 5);
		Island a = new Island(0, 0, 2), b = new Island(0, 2, 3), c = new Island(0, 4, 2);
		Island d = new Island(2, 0, 1), f = new Island(2, 4, 1), g = new Island(4, 2, 1);
		for (Island island : new Island[] { a, b, c, d, f, g }) {
			board.addIsland(island);
		}
		// With these four bridges, a, c, d and f have their numbers met; b still needs one more
		// and g needs one, so a single b-g bridge finishes the puzzle.
		if (nearlySolved) {
			board.addBridge(new Bridge(a, b, 1));
			board.addBridge(new Bridge(b, c, 1));
			board.addBridge(new Bridge(a, d, 1));
			board.addBridge(new Bridge(c, f, 1));
		}
		return board;
	}

	private static GameActivity resumeSaved(Board board, int seconds) {
		// The save must exist before the home screen is built, because its resume button is
		// clicked right after setup; difficulty small matches the 5x5 board.
		Serializer.save(RuntimeEnvironment.getApplication(), board, seconds, GameActivity.DIFFICULTY_SMALL);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		home.get().findViewById(R.id.main_resume_game).performClick();
		return startedGame(home.get());
	}

	private static GameActivity startedGame(android.app.Activity from) {
		// getNextStartedActivity consumes the intent, and the activity is built from that same
		// intent so its extras reach GameActivity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	/** Runs the main looper until the background board generation has shown its timer. */
	private static Board waitForBoard(GameActivity game, Board old) {
		SquareGridView grid = game.findViewById(R.id.square_grid);
		// A wall-clock cap of 20 seconds, with a 10 ms sleep between idles, gives the generation
		// thread real time to finish.
		long end = System.currentTimeMillis() + 20000;
		// Three cases keep waiting: no board yet, the previous board still shown after a new game
		// was asked for, or an empty timer meaning the result has not been displayed.
		while (grid.getBoard() == null || grid.getBoard() == old || timer(game).isEmpty()) {
			assertTrue("board generated in time", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return grid.getBoard();
	}

	/** Lets the clock run a little past the given seconds, since drawing frames move it too. */
	private static void passSeconds(int seconds) {
		// For example, passSeconds(3) idles 3500 ms and passSeconds(0) still idles 500 ms, so a
		// tick landing on the boundary is counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 500));
	}

	private static String timer(GameActivity game) {
		return ((TextView) game.findViewById(R.id.game_timer)).getText().toString();
	}

	/** A drag on the grid from cell (row1, col1) to cell (row2, col2). */
	private static void drag(GameActivity game, int row1, int col1, int row2, int col2) {
		SquareGridView grid = game.findViewById(R.id.square_grid);
		// Cell size in pixels is the measured width over the column count, e.g. 500 px over 5
		// columns gives 100 px cells; this needs the layout pass that setup performs.
		int cell = grid.getMeasuredWidth() / grid.getBoard().getWidth();
		touch(grid, MotionEvent.ACTION_DOWN, row1, col1, cell);
		touch(grid, MotionEvent.ACTION_MOVE, row2, col2, cell);
		touch(grid, MotionEvent.ACTION_UP, row2, col2, cell);
	}

	private static void touch(View grid, int action, int row, int col, int cell) {
		// x comes from the column and y from the row, aimed at the cell centre; with 100 px cells,
		// row 2 col 4 becomes (450, 250).
		MotionEvent event = MotionEvent.obtain(0, 0, action, col * cell + cell / 2f, row * cell + cell / 2f, 0);
		grid.dispatchTouchEvent(event);
		// recycle hands the obtained event back to the pool once it has been dispatched.
		event.recycle();
	}

	private static int rankBetween(Board board, int row1, int col1, int row2, int col2) {
		Bridge bridge = board.getBridge(board.getIslandAt(row1, col1), board.getIslandAt(row2, col2));
		// No bridge between the two islands counts as rank 0.
		return bridge == null ? 0 : bridge.getRank();
	}

	private static int shownImage(GameActivity game, int id) {
		// The drawable's source resource id is what tells the active undo or redo icon from the
		// inactive one.
		return shadowOf(((ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void newGameOfEachSize() {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		home.get().findViewById(R.id.main_new_game).performClick();
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		DificultyActivity sizes = Robolectric.buildActivity(DificultyActivity.class, intent).setup().get();
		// Button i should give a square of side 5 + 2i: 5, 7, 9 and 11.
		int[] buttons = { R.id.main_small, R.id.main_medium, R.id.main_large, R.id.main_extra_large };
		for (int i = 0; i < buttons.length; i++) {
			// All four games start from the same size screen; startedGame takes each click's
			// intent in turn.
			sizes.findViewById(buttons[i]).performClick();
			GameActivity game = startedGame(sizes);
			Board board = waitForBoard(game, null);
			assertEquals(5 + 2 * i, board.getWidth());
			assertEquals(5 + 2 * i, board.getHeight());
			assertTrue(board.getIslands().size() > 1);
			assertTrue(board.getBridges().isEmpty());
			assertEquals("00:00:00", timer(game));
		}
	}

	@Test
	public void play() {
		// Resumed on the empty 5x5 board at zero seconds, so there is nothing to undo yet.
		GameActivity game = resumeSaved(knownBoard(false), 0);
		Board board = ((SquareGridView) game.findViewById(R.id.square_grid)).getBoard();
		assertEquals(R.drawable.ic_undo_inactive, shownImage(game, R.id.game_undo));

		// none, single, double, none
		drag(game, 0, 0, 0, 2);
		assertEquals(1, rankBetween(board, 0, 0, 0, 2));
		assertEquals(R.drawable.ic_undo_active, shownImage(game, R.id.game_undo));
		// A drag in the opposite direction switches the same a-b pair.
		drag(game, 0, 2, 0, 0);
		assertEquals(2, rankBetween(board, 0, 0, 0, 2));
		drag(game, 0, 0, 0, 2);
		assertEquals(0, rankBetween(board, 0, 0, 0, 2));

		// not in line, across an island, across a bridge
		drag(game, 0, 0, 2, 4);
		// The first drag shares neither row nor column; this one passes over b at (0,2).
		drag(game, 0, 0, 0, 4);
		drag(game, 2, 0, 2, 4);
		// b-g runs down column 2 and would cross the new d-f bridge at (2,2), so d-f is the only
		// bridge left.
		drag(game, 0, 2, 4, 2);
		assertEquals(1, board.getBridges().size());
		assertEquals(1, rankBetween(board, 2, 0, 2, 4));

		// undo and redo walk the history; a release on an empty cell records nothing
		game.findViewById(R.id.game_undo).performClick();
		game.findViewById(R.id.game_undo).performClick();
		assertTrue(board.getBridges().isEmpty());
		assertEquals(R.drawable.ic_redo_active, shownImage(game, R.id.game_redo));
		// Cell (1,1) holds no island, so the redo entries survive and the two redos below restore
		// d-f.
		drag(game, 0, 0, 1, 1);
		game.findViewById(R.id.game_redo).performClick();
		game.findViewById(R.id.game_redo).performClick();
		assertEquals(1, rankBetween(board, 2, 0, 2, 4));
		assertEquals(R.drawable.ic_redo_inactive, shownImage(game, R.id.game_redo));

		// the timer counts, and start again clears bridges, history and time
		passSeconds(3);
		assertEquals("00:00:03", timer(game));
		game.findViewById(R.id.game_again).performClick();
		assertTrue(board.getBridges().isEmpty());
		assertEquals(R.drawable.ic_undo_inactive, shownImage(game, R.id.game_undo));
		// 500 ms after the restart the timer reads 00:00:01 rather than 00:00:04, showing the
		// count started over.
		passSeconds(0);
		assertEquals("00:00:01", timer(game));
	}

	@Test
	public void winDialog() {
		// The winning move is played twice on a freshly resumed board, once for each dialog
		// button.
		for (boolean newGame : new boolean[] { true, false }) {
			GameActivity game = resumeSaved(knownBoard(true), 0);
			// b-g is the one bridge the nearly solved board lacks, so this drag completes the
			// puzzle.
			drag(game, 0, 2, 4, 2);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertFalse(shadowOf(dialog).isCancelable());
			// Winning removes the saved game, so home has nothing to resume.
			assertFalse(Serializer.isSavedGame(game));

			if (newGame) {
				Board old = ((SquareGridView) game.findViewById(R.id.square_grid)).getBoard();
				dialog.findViewById(R.id.buttonPositive).performClick();
				// Passing the old board makes the wait end only once a new board replaces it; its
				// side stays 5 because the saved difficulty was small.
				Board board = waitForBoard(game, old);
				assertEquals(5, board.getWidth());
				assertTrue(board.getBridges().isEmpty());
			} else {
				dialog.findViewById(R.id.buttonNegative).performClick();
				Intent home = shadowOf(game).getNextStartedActivity();
				assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
				// FLAG_ACTIVITY_CLEAR_TOP returns to the existing home screen and drops the
				// activities above it.
				assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			}
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void saveAndResume() {
		// Starting GameActivity directly with the medium extra skips the home and size screens.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		intent.putExtra(GameActivity.KEY_DIFFICULTY, GameActivity.DIFFICULTY_MEDIUM);
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		Board board = waitForBoard(controller.get(), null);
		Island a = board.getIslands().get(0);
		Island b = null;
		// Takes the first island, in list order, that validBridge accepts together with a.
		for (Island island : board.getIslands()) {
			if (b == null && board.validBridge(a, island)) {
				b = island;
			}
		}
		drag(controller.get(), a.getX(), a.getY(), b.getX(), b.getY());
		passSeconds(5);
		// Pausing, stopping and destroying the screen saves the one bridge and the elapsed time.
		controller.pause().stop().destroy();

		// The saved board and time are read back and saved again, so the game reopens through
		// home's resume path.
		GameActivity resumed = resumeSaved(Serializer.getSavedBoard(RuntimeEnvironment.getApplication()), Serializer.getSavedTime(RuntimeEnvironment.getApplication()));
		Board restored = ((SquareGridView) resumed.findViewById(R.id.square_grid)).getBoard();
		assertEquals(board.getIslands().size(), restored.getIslands().size());
		for (Island island : board.getIslands()) {
			// Islands are matched by position, not as objects, since the board was rebuilt from
			// the save.
			assertEquals(island.getRank(), restored.getIslandAt(island.getX(), island.getY()).getRank());
		}
		assertEquals(1, restored.getBridges().size());
		assertEquals(1, rankBetween(restored, a.getX(), a.getY(), b.getX(), b.getY()));
		// The saved 5 seconds carry over and keep counting: 5 plus 2 gives 00:00:07.
		assertEquals("00:00:05", timer(resumed));
		passSeconds(2);
		assertEquals("00:00:07", timer(resumed));
	}

	@Test
	public void boardReadyWhileAway() {
		List<Runnable> generation = new ArrayList<Runnable>();
		// Queued tasks are collected instead of run, so generation waits until it is started by
		// hand.
		ShadowPausedAsyncTask.overrideExecutor(generation::add);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		// The screen is paused before the board exists.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup().pause();
		// Running the held task and idling delivers the board while paused, and it is saved even
		// though the screen is away.
		generation.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Serializer.isSavedGame(controller.get()));

		passSeconds(3);
		controller.resume();
		// The 3 seconds spent away are not counted: the timer reads zero on resume, then 2 after
		// two more seconds.
		assertEquals("00:00:00", timer(controller.get()));
		passSeconds(2);
		assertEquals("00:00:02", timer(controller.get()));
	}

	@Test
	public void gameHelpShowsRules() {
		GameActivity game = resumeSaved(knownBoard(false), 0);
		game.findViewById(R.id.game_help).performClick();
		Intent intent = shadowOf(game).getNextStartedActivity();
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		// The content view's first child is a container whose own first child is the rules text
		// view.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(help.getString(R.string.rules_text), ((TextView) scroll.getChildAt(0)).getText().toString());
	}

	@Test
	public void timerPastADay() {
		// 24 * 3600 + 3661 = 90061 seconds, which is one day plus 1 h 1 min 1 s; the day count is
		// shown apart from HH:MM:SS.
		GameActivity game = resumeSaved(knownBoard(false), 24 * 3600 + 3661);
		assertEquals("1 days, 01:01:01", timer(game));
	}

	@Test
	public void damagedSaveGivesNull() {
		Serializer.save(RuntimeEnvironment.getApplication(), knownBoard(true), 0, 0);
		// With the stored bridges string replaced by one the loader cannot accept, getSavedBoard
		// returns null rather than a board.
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Serializer.BRIDGES_KEY, "0,0,1,1,1").commit();
		assertNull(Serializer.getSavedBoard(RuntimeEnvironment.getApplication()));
	}
}
