/*
 * Holds the pair of islands from one bridge toggle, recorded by the grid view so undo and redo can
 * call switchBridge on the same pair; the empty constructor leaves both null.
 */
package cz.jalsalin.android.hashiwokakero;

public class UndoItem {

    private Island islandA;
    private Island islandB;

    public UndoItem() {
        
    }

    public UndoItem(Island islandA, Island islandB) {
        this.islandA = islandA;
        this.islandB = islandB;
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
}
