package cz.jalsalin.android.hashiwokakero;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents a game board.
 * 
 */
public class Board {
	/**
	 * Direction codes used by the generator; the getBridgeOnLeft/Right/Top/Bottom lookups work
	 * from island coordinates, not these values.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOP = 2;
	public static final int BOTTOM = 3;
	
	/** Width of the game board. */
	private int width;
	/** Height of the game board. */
	private int height;
	
	/** List of islands present in the game board. */
	private List<Island> islands;
	
	/** List of bridges present in the game board. */
	private List<Bridge> bridges;
	
	/**
	 * Create a new (empty) board with specified dimenesions.
	 * 
	 * @param width width of board to create
	 * @param height height of board to create
	 */
	public Board(int width, int height) {
		this.width = width;
		this.height = height;
		islands = new ArrayList<Island>();
		bridges = new ArrayList<Bridge>();
	}

	/**
	 * Print the board to system console.
	 */
	public void writeBoard() {
		// The text grid is 2*height+1 rows by 2*width+1 columns, with cells at even indexes and
		// gaps at odd ones; a 3x3 board prints 7 lines of 7 characters. x walks rows and y walks
		// columns.
		for (int x = 0; x < this.height * 2 + 1; x++) {
			for (int y = 0; y < this.width * 2 + 1; y++) {
				if ((x % 2) == 0 && (y % 2) == 0) {
					Island island = getIslandAt(x / 2, y / 2);
					if (island != null) {
						System.out.print(island.getRank());
					} else {
						Bridge bridge = getBridgeAt(x / 2, y / 2);
						if (bridge != null) {
							if (bridge.getOrientation() == Bridge.HORIZONTAL) {
								if (bridge.getRank() == 1) {
									System.out.print("-");
								} else {
									System.out.print("=");
								}
							} else {
								if (bridge.getRank() == 1) {
									System.out.print("|");
								} else {
									System.out.print("}");
								}
							}
						} else {
							System.out.print(" ");
						}
					}
				} else if ((y % 2 == 1) && (x % 2) == 0) {
					Island island = getIslandAt(x / 2, y / 2);
					if (island != null) {
						Bridge bridge = getBridgeOnRight(island);
						if (bridge != null) {
							if (bridge.getRank() == 1) {
								System.out.print("-");
							} else {
								System.out.print("=");
							}
						} else {
							System.out.print(" ");
						}
					} else {
						Bridge bridge = getBridgeAt(x / 2, y / 2);
						if (bridge != null) {
							if (bridge.getOrientation() == Bridge.HORIZONTAL) {
								if (bridge.getRank() == 1) {
									System.out.print("-");
								} else {
									System.out.print("=");
								}
							} else {
								System.out.print(" ");
							}
						} else {
							System.out.print(" ");
						}
					}
				} else if ((y % 2) == 0 && (x % 2) == 1) {
					Island island = getIslandAt(x / 2, y / 2);
					if (island != null) {
						Bridge bridge = getBridgeOnBottom(island);
						if (bridge != null) {
							if (bridge.getRank() == 1) {
								System.out.print("|");
							} else {
								System.out.print("}");
							}
						} else {
							System.out.print(" ");
						}
					} else {
						Bridge bridge = getBridgeAt(x / 2, y / 2);
						if (bridge != null) {
							if (bridge.getOrientation() == Bridge.VERTICAL) {
								if (bridge.getRank() == 1) {
									System.out.print("|");
								} else {
									System.out.print("}");
								}
							} else {
								System.out.print(" ");
							}
						} else {
							System.out.print(" ");
						}
					}
				} else {
					System.out.print(" ");
				}
			}
			System.out.println();
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public List<Island> getIslands() {
		return islands;
	}

	public List<Bridge> getBridges() {
		return bridges;
	}
	
	/**
	 * Get a bridge between two islands.
	 * 
	 * @param a first island
	 * @param b second island
	 * @return bridge between islands a and b if exists; otherwise null
	 */
	public Bridge getBridge(Island a, Island b) {
		// Matches by reference in either order, so a bridge stored as (b, a) is still found for
		// (a, b).
		for (Bridge x : bridges) {
			if ((x.getIslandA() == a && x.getIslandB() == b) || (x.getIslandA() == b && x.getIslandB() == a)) {
				return x;
			}
		}
		return null;
	}

	/**
	 * Toggle the status of the bridge between two islands. Possible values are 0, 1, 2.
	 * 
	 * @param a first island
	 * @param b second island
	 */
	public void switchBridge(Island a, Island b) {
		// Cycles none -> 1 -> 2 -> none. rankSoFar on both islands moves by the change in rank:
		// +1, +1, then -2 when the bridge is removed. A call that fails validBridge changes
		// nothing.
		Bridge bridge = getBridge(a, b);
		
		if (validBridge(a, b)) {
			if (bridge == null) {
				// there was no bridge between islands
				// add a bridge (first rank)
				bridge = new Bridge(a, b);
				bridge.setRank(1);			
				addBridge(bridge);
			} else {
				// there was a bridge
				if (bridge.getRank() == 1) {
					// increase rank to 2
					bridge.setRank(2);
					
					a.setRankSoFar(a.getRankSoFar() + 1);
					b.setRankSoFar(b.getRankSoFar() + 1);
				} else {
					// next rank leads to island without connection
					// remove the bridge
					bridges.remove(bridge);
					
					a.setRankSoFar(a.getRankSoFar() - 2);
					b.setRankSoFar(b.getRankSoFar() - 2);
				}
			}
		}
	}

	/**
	 * Add a bridge to the board.
	 * 
	 * @param bridge bridge to add
	 */
	public void addBridge(Bridge bridge) {
		// Adds the bridge's current rank to both islands, so the rank must be set before the call;
		// changing it later does not update rankSoFar.
		bridges.add(bridge);
		bridge.getIslandA().setRankSoFar(bridge.getIslandA().getRankSoFar() + bridge.getRank());
		bridge.getIslandB().setRankSoFar(bridge.getIslandB().getRankSoFar() + bridge.getRank());
	}

	/**
	 * Add an island to the board.
	 * 
	 * @param island island to add
	 */
	public void addIsland(Island island) {
		islands.add(island);
	}

	/**
	 * Returns the first bridge whose interior crosses the cell. Endpoint islands do not count, so
	 * a cell holding an island never matches.
	 */
	public Bridge getBridgeAt(int x, int y) {
		for (Bridge bridge : bridges) {
			if (bridge.goesThrough(x, y)) {
				return bridge;
			}
		}
		return null;
	}

	public Island getIslandAt(int x, int y) {
		for (Island island : islands) {
			if (island.getX() == x && island.getY() == y) {
				return island;
			}
		}
		return null;
	}
	
	/**
	 * Assign ranks to all islands. The rank is equals to number of bridges going from the island.
	 */
	public void assignIslandRanks() {
		// Sums bridge ranks, not the number of bridges: one double bridge and one single bridge
		// give rank 3.
		for (Island island : islands) {			
			int rank = 0;
			for (Bridge bridge : bridges) {
				if (bridge.getIslandA() == island || bridge.getIslandB() == island) {
					rank += bridge.getRank();
				} 
			}
			island.setRank(rank);
		}
	}

	/**
	 * Validate whether a bridge between two islands can be put to this board.
	 * 
	 * @param a first island
	 * @param b second island
	 * 
	 * @return true if adding the bridge to the board is valid, false otherwise
	 */
	public boolean validBridge(final Island a, final Island b) {
		// Only cells strictly between the two islands are checked. Any island there blocks the
		// bridge, and so does a crossing bridge of the other orientation (see
		// Bridge.getOrientation). A pair in neither the same row nor the same column is rejected.
		if (a != b) {
			if (a.getX() == b.getX()) {
				int minY = Math.min(a.getY(), b.getY());
				int maxY = Math.max(a.getY(), b.getY());
				for (int y = minY + 1; y < maxY; y++) {
					if (getIslandAt(a.getX(), y) != null) {
						return false;
					} else {
						Bridge b2 = getBridgeAt(a.getX(), y);
						if (b2 != null && b2.getOrientation() == Bridge.VERTICAL) {
							return false;
						}
					}
				}
				return true;
			} else if (a.getY() == b.getY()) {
				int minX = Math.min(a.getX(), b.getX());
				int maxX = Math.max(a.getX(), b.getX());
				for (int x = minX + 1; x < maxX; x++) {
					if (getIslandAt(x, a.getY()) != null) {
						return false;
					} else {
						Bridge b2 = getBridgeAt(x, a.getY());
						if (b2 != null && b2.getOrientation() == Bridge.HORIZONTAL) {
							return false;
						} 
					}
				}
				return true;
			} 
		}
		return false;
	}

	/**
	 * Delete all bridges from this board.
	 */
	public void removeAllBridges() {
		// Resets rankSoFar as well, so the board stays consistent with an empty bridge list.
		bridges.clear();
		for (Island island : islands) {
			island.setRankSoFar(0);
		}
	}

	/**
	 * Is the game board connected?
	 * 
	 * @return true if all islands of this board are connected, otherwise false.
	 */
	public boolean isConnected() {
		// Breadth-first search from the first island. It throws if the board has no islands.
		Set<Island> visited = new HashSet<Island>();

		List<Island> candidates = new ArrayList<Island>();
		candidates.add(islands.get(0));

		while (!candidates.isEmpty()) {
			Island i = candidates.remove(0);
			visited.add(i);

			// explore island connections - add all unmarked connections of the current island as candidates

			for (Bridge b : bridges) {
				if (b.getIslandA() == i) {
					if (!visited.contains(b.getIslandB()) && !candidates.contains(b.getIslandB())) {
						candidates.add(b.getIslandB());
					}
				} 
				if (b.getIslandB() == i) {
					if (!visited.contains(b.getIslandA()) && !candidates.contains(b.getIslandA())) {
						candidates.add(b.getIslandA());
					}
				}
			}
		}

		// if all nodes were reachable from first node then "visited" contains all islands

		return visited.size() >= islands.size();
	}

	/**
	 * Find an island that is connected to a given island from the left.
	 * 
	 * @param island begin of searching island
	 * @return island that has a bridge going to the left or null if such island does not exist
	 */
	public Island getIslandOnLeft(Island island) {
		Bridge bridge = getBridgeOnLeft(island);
		if (bridge != null) {
			// Returns whichever endpoint is not the given island.
			if (bridge.getIslandA() != island) {
				return bridge.getIslandA();
			} else if (bridge.getIslandB() != island) {
				return bridge.getIslandB();
			}
		} 
		return null;
	}

	/**
	 * Is the game complete (all islands have correct ranks, all islands are connected)?
	 * 
	 * @return true if the game is completed, otherwise false.
	 */
	public boolean isGameCompleted() {
		// Every island must be exactly satisfied before connectivity is checked, which avoids the
		// costlier search on most calls.
		for (Island island : islands) {
			if (island.getRankSoFar() != island.getRank()) {
				return false;
			}
		}
		return isConnected();
	}

	/**
	 * Find a bridge that has the given island at its right side (i.e. the other island is to the right at the same line).
	 * 
	 * @param island begin of searching island
	 * @return bridge that has the given island on the right; or null if such bridge does not exist
	 */
	public Bridge getBridgeOnRight(Island island) {
		// Only bridges sharing the island's x count, and the other end must have a larger y. In
		// this class, y is the column used by the RIGHT direction.
		for (Bridge bridge : bridges) {
			if (bridge.getIslandA().getX() == bridge.getIslandB().getX()) {
				if ((bridge.getIslandA() == island && bridge.getIslandB().getY() > bridge.getIslandA().getY()) ||
				 (bridge.getIslandB() == island && bridge.getIslandB().getY() < bridge.getIslandA().getY())) {
					return bridge;
				}
			}
		}
		return null;
	}
	
	/**
	 * Find a bridge that has the given island at its bottom side (i.e. the other island is down at the same line).
	 * 
	 * @param island begin of searching island
	 * @return bridge that has the given island at bottom; or null if such bridge does not exist
	 */
	public Bridge getBridgeOnBottom(Island island) {
		// Only bridges sharing the island's y count, and the other end must have a larger x, which
		// is the next row down.
		for (Bridge bridge : bridges) {
			if (bridge.getIslandA().getY() == bridge.getIslandB().getY()) {
				if ((bridge.getIslandA() == island && bridge.getIslandB().getX() > bridge.getIslandA().getX()) ||
				 (bridge.getIslandB() == island && bridge.getIslandB().getX() < bridge.getIslandA().getX())) {
					return bridge;
				}
			}
		}
		return null;
	}

	/**
	 * Find a bridge that has the given island at its left side (i.e. the other island is to the left at the same line).
	 * 
	 * @param island begin of searching island
	 * @return bridge that has the given island on the left; or null if such bridge does not exist
	 */
	public Bridge getBridgeOnLeft(Island island) {
		// Same-x bridges whose other end has a smaller y, the mirror of getBridgeOnRight.
		for (Bridge bridge : bridges) {
			if (bridge.getIslandA().getX() == bridge.getIslandB().getX()) {
				if ((bridge.getIslandA() == island && bridge.getIslandB().getY() < bridge.getIslandA().getY()) ||
				 (bridge.getIslandB() == island && bridge.getIslandB().getY() > bridge.getIslandA().getY())) {
					return bridge;
				}
			}
		}
		return null;
	}
	
	/**
	 * Find a bridge that has the given island at its top side (i.e. the other island is up at the same line).
	 * 
	 * @param island begin of searching island
	 * @return bridge that has the given island at top; or null if such bridge does not exist
	 */
	public Bridge getBridgeOnTop(Island island) {
		// Same-y bridges whose other end has a smaller x, the mirror of getBridgeOnBottom.
		for (Bridge bridge : bridges) {
			if (bridge.getIslandA().getY() == bridge.getIslandB().getY()) {
				if ((bridge.getIslandA() == island && bridge.getIslandB().getX() < bridge.getIslandA().getX()) ||
				 (bridge.getIslandB() == island && bridge.getIslandB().getX() > bridge.getIslandA().getX())) {
					return bridge;
				}
			}
		}
		return null;
	}
	
	/**
	 * Return a string representation of islands and bridges on this board.
	 * 
	 * @return string representation of islands and bridges on this board.
	 */
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("islands\n");
		for (int i = 0; i < this.islands.size(); i++) {
			s.append(i).append(") ");
			s.append(this.islands.get(i).getX()).append(", ").append(this.islands.get(i).getY()).append("\n");
		}
		s.append("bridges\n");
		for (int i = 0; i < this.bridges.size(); i++) {
			s.append(i).append(") ");
			s.append(this.bridges.get(i).getIslandA().getX()).append(", ").append(this.bridges.get(i).getIslandA().getY()).append(" -> ");
			s.append(this.bridges.get(i).getIslandB().getX()).append(", ").append(this.bridges.get(i).getIslandB().getY()).append(" : ").append(this.bridges.get(i).getRank()).append("\n");
		}
		return s.toString();
	}
}
