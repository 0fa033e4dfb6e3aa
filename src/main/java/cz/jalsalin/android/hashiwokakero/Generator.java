package cz.jalsalin.android.hashiwokakero;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Generator of random boards.
 * 
 */
public class Generator {

	/**
	 * Create a list of directions.
	 * 
	 * @return list of directions {LEFT, RIGHT, TOP, BOTTOM}
	 */
	private List<Integer> createDirectionList() {
		List<Integer> l = new ArrayList<Integer>();
		l.add(Board.LEFT);
		l.add(Board.RIGHT);
		l.add(Board.TOP);
		l.add(Board.BOTTOM);
		return l;
	}
	
	/**
	 * Grows a tree of islands from one random island until limit islands exist or no island has an
	 * untried direction. It then records ranks and clears the bridges, leaving the puzzle
	 * unsolved.
	 */
	public Board generate(final int width, final int height, int limit) {
		Board board = new Board(width, height);
		
		Map<Island, List<Integer>> freeDirectionMap = new HashMap<Island, List<Integer>>();
		List<Island> freeIslands = new ArrayList<Island>();

		int numberOfIslands = 1; // number of islands in the new board

		Random r = new Random();

		// add first island to random location
		Island first = new Island(r.nextInt(height), r.nextInt(width));
		freeDirectionMap.put(first, createDirectionList());
		board.addIsland(first);
		freeIslands.add(first);
		
		// iterate while we do not have the required number of islands and there's island with free direction
		
		int jumpP = board.getWidth() / 2; // the larger the value, the more likely a new bridge extends over further empty fields

		while (numberOfIslands < limit && !freeIslands.isEmpty()) {

			// select an island having a free direction
			Island island = freeIslands.get(r.nextInt(freeIslands.size()));
			// An island can still sit in freeIslands after its directions run out; it is dropped
			// lazily here.
			if (freeDirectionMap.get(island).isEmpty()) {
				freeIslands.remove(island);
				continue;
			}

			// generate rank for the new island
			int rank = r.nextInt(2) + 1;

			// randomly select direction from directions the selected island has
			int direction = freeDirectionMap.get(island).get(r.nextInt(freeDirectionMap.get(island).size()));

			switch (direction) {
			case Board.LEFT:
				Bridge crossedBridge = board.getBridgeAt(island.getX(), island.getY() - 1);
				// A direction is tried at most once per island: it is removed below whether or not
				// a bridge was placed.
				if (island.getY() > 0 && board.getBridgeOnLeft(island) == null && board.getIslandAt(island.getX(), island.getY() - 1) == null && crossedBridge == null) {
					// create a new island and the new bridge
					int jump = 1; // jump over other bridges increases the "space"
					// Extending stops at the board edge, before an island, or just after stepping
					// onto a crossing bridge's cell. The new island is then placed on that bridge.
					while (crossedBridge == null && (island.getY() - jump) > 0 && board.getIslandAt(island.getX(), island.getY() - 1 - jump) == null && r.nextInt(jumpP) > 0) {
						crossedBridge = board.getBridgeAt(island.getX(), island.getY() - 1 - jump);
						jump++;
					}
					Island newIsland = new Island(island.getX(), island.getY() - jump);
					Bridge newBridge = new Bridge(island, newIsland);
					numberOfIslands++;
					newBridge.setRank(rank);
					board.addIsland(newIsland);
					board.addBridge(newBridge);
					// The new island cannot grow back toward its parent, whose bridge already
					// takes that side.
					List<Integer> directions = createDirectionList();
					removeDirection(directions, Board.RIGHT);
					freeDirectionMap.put(newIsland, directions);
					freeIslands.add(newIsland);
					// The new island sits on the crossed bridge, so that bridge is split in two
					// with the same rank. addBridge adds the rank to each new bridge's ends, while
					// the removal does not take it back. The rankSoFar values left here are
					// discarded by removeAllBridges at the end.
					if (crossedBridge != null) {
						// split the crossedBridge
						// create two new bridges
						Bridge b1 = new Bridge(crossedBridge.getIslandA(), newIsland);
						b1.setRank(crossedBridge.getRank());
						Bridge b2 = new Bridge(crossedBridge.getIslandB(), newIsland);
						b2.setRank(crossedBridge.getRank());
						// remove the old bridge
						board.getBridges().remove(crossedBridge);
						board.addBridge(b1);
						board.addBridge(b2);
					}
				}
				removeDirection(freeDirectionMap.get(island), Board.LEFT);
				break;
			case Board.RIGHT:
				crossedBridge = board.getBridgeAt(island.getX(), island.getY() + 1);
				if (island.getY() < board.getWidth() - 1 && board.getBridgeOnRight(island) == null && board.getIslandAt(island.getX(), island.getY() + 1) == null && crossedBridge == null) {
					// create a new island and the new bridge
					int space = 1;
					while (crossedBridge == null && (island.getY() + space) < board.getWidth() - 1 && board.getIslandAt(island.getX(), island.getY() + 1 + space) == null && r.nextInt(jumpP) > 0) {
						crossedBridge = board.getBridgeAt(island.getX(), island.getY() + 1 + space);
						space++;
					}
					Island newIsland = new Island(island.getX(), island.getY() + space);
					Bridge newBridge = new Bridge(island, newIsland);
					numberOfIslands++;
					newBridge.setRank(rank);
					board.addIsland(newIsland);
					board.addBridge(newBridge);
					List<Integer> directions = createDirectionList();
					removeDirection(directions, Board.LEFT);
					freeDirectionMap.put(newIsland, directions);
					freeIslands.add(newIsland);
					if (crossedBridge != null) {
						// split the crossedBridge
						// create two new bridges
						Bridge b1 = new Bridge(crossedBridge.getIslandA(), newIsland);
						b1.setRank(crossedBridge.getRank());
						Bridge b2 = new Bridge(crossedBridge.getIslandB(), newIsland);
						b2.setRank(crossedBridge.getRank());
						// remove the old bridge
						board.getBridges().remove(crossedBridge);
						board.addBridge(b1);
						board.addBridge(b2);
					}
				}
				removeDirection(freeDirectionMap.get(island), Board.RIGHT);
				break;
			case Board.TOP:
				crossedBridge = board.getBridgeAt(island.getX() - 1, island.getY());
				if (island.getX() > 0 && board.getBridgeOnTop(island) == null && board.getIslandAt(island.getX() - 1, island.getY()) == null && crossedBridge == null) {
					// create a new island and the new bridge
					int space = 1;
					while (crossedBridge == null && (island.getX() - space) > 0 && board.getIslandAt(island.getX() - 1 - space, island.getY()) == null && r.nextInt(jumpP) > 0) {
						crossedBridge = board.getBridgeAt(island.getX() - 1 - space, island.getY());
						space++;
					}
					Island newIsland = new Island(island.getX() - space, island.getY());
					Bridge newBridge = new Bridge(island, newIsland);
					numberOfIslands++;
					newBridge.setRank(rank);
					board.addIsland(newIsland);
					board.addBridge(newBridge);
					List<Integer> directions = createDirectionList();
					removeDirection(directions, Board.BOTTOM);
					freeDirectionMap.put(newIsland, directions);
					freeIslands.add(newIsland);
					if (crossedBridge != null) {
						// split the crossedBridge
						// create two new bridges
						Bridge b1 = new Bridge(crossedBridge.getIslandA(), newIsland);
						b1.setRank(crossedBridge.getRank());
						Bridge b2 = new Bridge(crossedBridge.getIslandB(), newIsland);
						b2.setRank(crossedBridge.getRank());
						// remove the old bridge
						board.getBridges().remove(crossedBridge);
						board.addBridge(b1);
						board.addBridge(b2);
					}
				}
				removeDirection(freeDirectionMap.get(island), Board.TOP);
				break;
			case Board.BOTTOM:
				crossedBridge = board.getBridgeAt(island.getX() + 1, island.getY());
				if (island.getX() < board.getHeight() - 1 && board.getBridgeOnBottom(island) == null && board.getIslandAt(island.getX() + 1, island.getY()) == null && crossedBridge == null) {
					// create a new island and the new bridge
					int space = 1;
					while (crossedBridge == null && (island.getX() + space) < board.getHeight() - 1 && board.getIslandAt(island.getX() + 1 + space, island.getY()) == null && r.nextInt(jumpP) > 0) {
						crossedBridge = board.getBridgeAt(island.getX() + 1 + space, island.getY());
						space++;
					}
					Island newIsland = new Island(island.getX() + space, island.getY());
					Bridge newBridge = new Bridge(island, newIsland);
					numberOfIslands++;
					newBridge.setRank(rank);
					board.addIsland(newIsland);
					board.addBridge(newBridge);
					List<Integer> directions = createDirectionList();
					removeDirection(directions, Board.TOP);
					freeDirectionMap.put(newIsland, directions);
					freeIslands.add(newIsland);
					if (crossedBridge != null) {
						// split the crossedBridge
						// create two new bridges
						Bridge b1 = new Bridge(crossedBridge.getIslandA(), newIsland);
						b1.setRank(crossedBridge.getRank());
						Bridge b2 = new Bridge(crossedBridge.getIslandB(), newIsland);
						b2.setRank(crossedBridge.getRank());
						// remove the old bridge
						board.getBridges().remove(crossedBridge);
						board.addBridge(b1);
						board.addBridge(b2);
					}
				}
				removeDirection(freeDirectionMap.get(island), Board.BOTTOM);
				break;
			}
			if (freeDirectionMap.get(island).isEmpty()) {
				freeIslands.remove(island);
			}
		}

		// assign island ranks based on island connections
		board.assignIslandRanks();
		// Ranks come from the generated bridges, which are then removed so the player rebuilds
		// them.
		board.removeAllBridges();

		return board;
	}

	/**
	 * Removes the last matching entry, if there is one; an absent direction leaves the list
	 * unchanged.
	 */
	private void removeDirection(List<Integer> list, int direction) {
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).intValue() == direction) {
				index = i;
			}
		}
		if (index > -1) {
			list.remove(index);
		}
	}

	public static void main(String args[]) {
		Generator g = new Generator();
		// test
		g.generate(15, 15, 58);
	}
}
