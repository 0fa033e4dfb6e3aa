package cz.jalsalin.android.hashiwokakero;

/**
 * Represents a single island on the game board. x is the row and y the column.
 * 
 */
public class Island {

	private int x;
	private int y;
	/** Number of bridges the island needs (its number on the board). */
	private int rank;
	/** Number of bridges currently built from the island. */
	private int rankSoFar;

	/**
	 * Leaves rank at 0. Both constructors start rankSoFar at 0, so a new island counts no bridges.
	 */
	public Island(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Island(int x, int y, int rank) {
		this.x = x;
		this.y = y;
		this.rank = rank;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getRankSoFar() {
		return rankSoFar;
	}

	public void setRankSoFar(int rankSoFar) {
		this.rankSoFar = rankSoFar;
	}
}
