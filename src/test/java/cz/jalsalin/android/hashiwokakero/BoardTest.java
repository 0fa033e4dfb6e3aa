/*
 * Unit tests on a Board built by hand. Islands are added one by one, then validBridge,
 * switchBridge and isGameCompleted are checked on small layouts. Each island's rankSoFar counter
 * is read back after every switch.
 */
package cz.jalsalin.android.hashiwokakero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules the game rests on.
 */
public class BoardTest {

	@Test
	public void validBridgeInAColumn() {
		Board board = new Board(5, 5);
		Island top = new Island(0, 2), middle = new Island(2, 2), bottom = new Island(4, 2);
		Island left = new Island(3, 0), right = new Island(3, 4);
		for (Island island : new Island[] { top, middle, bottom, left, right }) {
			board.addIsland(island);
		}
		assertTrue(board.validBridge(top, middle));
		// Top and bottom share column 2, but middle sits between them at row 2, so the pair is
		// rejected.
		assertFalse(board.validBridge(top, bottom));
		assertFalse(board.validBridge(top, top));

		board.switchBridge(left, right);
		// The left-right bridge runs along row 3, and middle (2,2) to bottom (4,2) would cross it
		// at cell (3,2).
		assertFalse(board.validBridge(middle, bottom));
	}

	@Test
	public void switchBridgeCyclesAndCountsRanks() {
		Board board = new Board(3, 1);
		Island a = new Island(0, 0), b = new Island(0, 2);
		board.addIsland(a);
		board.addIsland(b);
		// Expected rank after each switch: 1, then 2, then 0 with the bridge removed, then 1
		// again, so the cycle wraps.
		int[] ranks = { 1, 2, 0, 1 };
		for (int rank : ranks) {
			board.switchBridge(a, b);
			// At rank 0 the bridge list is empty, so getBridge is not asked for a pair that has no
			// bridge.
			assertEquals(rank, board.getBridges().isEmpty() ? 0 : board.getBridge(b, a).getRank());
			assertEquals(rank, a.getRankSoFar());
			assertEquals(rank, b.getRankSoFar());
		}
	}

	@Test
	public void completedNeedsNumbersAndConnection() {
		Board board = new Board(3, 3);
		Island a = new Island(0, 0, 1), b = new Island(0, 2, 1), c = new Island(2, 0, 1), d = new Island(2, 2, 1);
		for (Island island : new Island[] { a, b, c, d }) {
			board.addIsland(island);
		}
		board.switchBridge(a, b);
		assertFalse(board.isGameCompleted());
		board.switchBridge(c, d);
		// Every island has its single bridge, yet a-b and c-d form two separate groups.
		assertFalse("two groups", board.isGameCompleted());

		a.setRank(2);
		c.setRank(2);
		// Raising a and c to 2 and linking them joins all four islands with every number met.
		board.switchBridge(a, c);
		assertTrue(board.isGameCompleted());
	}
}
