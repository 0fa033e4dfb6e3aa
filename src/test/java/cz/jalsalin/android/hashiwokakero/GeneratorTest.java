/*
 * Generates 50 boards at each of four square sizes and checks every island: it must lie inside the
 * board, sit alone in its cell, be ranked 1 to 8 and have no bridges counted. The bridge list must
 * also be empty.
 */
package cz.jalsalin.android.hashiwokakero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class GeneratorTest {

	@Test
	public void islandsInsideOneToACellRanksOneToEight() {
		// Each pair gives the side length, then the value passed as generate's third argument.
		int[][] games = { { 5, 12 }, { 7, 25 }, { 9, 41 }, { 11, 60 } };
		for (int[] game : games) {
			for (int n = 0; n < 50; n++) {
				Board board = new Generator().generate(game[0], game[0], game[1]);
				Set<Integer> cells = new HashSet<Integer>();
				for (Island island : board.getIslands()) {
					assertTrue(island.getX() >= 0 && island.getX() < game[0]);
					assertTrue(island.getY() >= 0 && island.getY() < game[0]);
					// row * side + col is distinct for each cell, so a failed add means two
					// islands share one cell.
					assertTrue(cells.add(island.getX() * game[0] + island.getY()));
					assertTrue(island.getRank() >= 1 && island.getRank() <= 8);
					assertEquals(0, island.getRankSoFar());
				}
				assertTrue(board.getBridges().isEmpty());
			}
		}
	}
}
