package cz.jalsalin.android.hashiwokakero;

/**
 * Represents a single bridge on the game board.
 * 
 */
public class Bridge {
	
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 0;
	
	/** First island adjacent to this bridge. */
	private Island islandA;
	/** Second island adjacent to this bridge. */
	private Island islandB;
	/** Rank of this bridge (1 for single bridge, 2 for double bridge). */
	private int rank;
	
	/**
	 * Create a new empty bridge.
	 * 
	 */
	public Bridge() {
	}
	
	/**
	 * Create a bridge between two islands.
	 * 
	 * @param a first island adjacent to the bridge
	 * @param b second island adjacent to the bridge
	 */
	public Bridge(Island a, Island b) {
		this.islandA = a;
		this.islandB = b;
	}
	
	/**
	 * Create a bridge with specified arguments.
	 * 
	 * @param a first island adjacent to the bridge
	 * @param b second island adjacent to the bridge
	 * @param rank rank of the bridge (1 for single, 2 for double)
	 */
	public Bridge(Island a, Island b, int rank) {
		this.islandA = a;
		this.islandB = b;
		this.rank = rank;
	}
	
	public Island getIslandA() {
		return islandA;
	}

	public void setIslandA(Island islandA) {
		this.islandA = islandA;
	}

	public Island getIslandB() {
		return islandB;
	}

	public void setIslandB(Island islandB) {
		this.islandB = islandB;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
	
	/**
	 * Does the bridge cross the point?
	 * 
	 * @param x x coordinate of the point
	 * @param y y coordinate of the point
	 * @return true if the bridge goes through the point; false otherwise
	 */
	public boolean goesThrough(int x, int y) {
		// returns true if the bridge passes the specified field of the board
		// the argument is the square coordinates
		return (islandA.getX() == x && islandB.getX() == x && ((islandA.getY() < y && islandB.getY() > y) || (islandA.getY() > y && islandB.getY() < y))) || (islandA.getY() == y && islandB.getY() == y && ((islandA.getX() < x && islandB.getX() > x) || (islandA.getX() > x && islandB.getX() < x)));
	}

	/**
	 * Hash and equality depend only on the endpoints, not on the rank, and (a,b) is not equal to
	 * (b,a). List.remove therefore drops the first bridge with the same ordered endpoints.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((islandA == null) ? 0 : islandA.hashCode());
		result = prime * result
				+ ((islandB == null) ? 0 : islandB.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Bridge other = (Bridge) obj;
		if (islandA == null) {
			if (other.islandA != null)
				return false;
		} else if (!islandA.equals(other.islandA))
			return false;
		if (islandB == null) {
			if (other.islandB != null)
				return false;
		} else if (!islandB.equals(other.islandB))
			return false;
		return true;
	}
	
	/**
	 * Find orientation of the bridge.
	 * 
	 * @return {@link Bridge#HORIZONTAL} or {@link Bridge#VERTICAL} according to the bridge orientation
	 */
	public int getOrientation() {
		// Equal x is reported as HORIZONTAL because x is the row index, so the bridge runs along a
		// row.
		if (islandA.getX() == islandB.getX()) {
			return Bridge.HORIZONTAL;
		}
		return Bridge.VERTICAL;
	}
}
