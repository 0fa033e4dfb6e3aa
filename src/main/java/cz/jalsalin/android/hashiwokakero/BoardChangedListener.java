package cz.jalsalin.android.hashiwokakero;

/**
 * Interface of callbacks that are called when a board is changed.
 * 
 */
public interface BoardChangedListener {
	
	/**
	 * Called when the board changes.
	 * 
	 */
	public void onBoardChanged();

}
