/*
 * Draws a Hashiwokakero board and turns finger drags between islands into bridge toggles. A game
 * starts through either setGame overload, which resets the undo history and binds the hosting
 * context as the change listener; until a board is set, touches and drawing do nothing. Touch down
 * records the island under the finger, move tracks the hovered island for highlighting, and up
 * toggles a bridge between the two islands, records an UndoItem and notifies the listener. Cells
 * are squares sized from the screen width. An island's X is its row and its Y its column, so
 * drawing maps Y to pixel x.
 */
package cz.jalsalin.android.hashiwokakero;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view which displays the grid of squares, which players can swipe through.
 * 
 */
public class SquareGridView extends View implements View.OnTouchListener {

    /**
     * Logging identifier.
     */
    private static final String TAG = SquareGridView.class.getName();

    
    private int mGridStrikeColor = Color.rgb(0x0, 0x0, 0x0);
    /**
     * Island fill colours reflect the island's state: chosen or hovered during a drag, exactly
     * satisfied, over its rank, or below it.
     */
    private int mTextColor = getResources().getColor(R.color.board_island_text);
    private int mBridgeColor = getResources().getColor(R.color.board_bridge);
    private int mIslandOkColor = getResources().getColor(R.color.board_island_ok);
    private int mIslandOverColor = getResources().getColor(R.color.board_island_over);
    private int mIslandBelowColor = getResources().getColor(R.color.board_island_below);
    private int mIslandChosenColor = getResources().getColor(R.color.board_island_chosen);

    private float mDensity = getContext().getResources().getDisplayMetrics().density;
    /**
     * Screen width minus a 20 dp margin, for example 1080 px at density 2.0 gives 1040. It sets
     * both view dimensions and the space divided among the columns.
     */
    private float mWidthPixels = getContext().getResources().getDisplayMetrics().widthPixels - 20 * mDensity;

    private int mLeftOffset = 0;
    private int mTopOffset = 0;

    /**
     * Stores colors and styles for drawing.
     */
    private Paint borderPaint;
    private Paint squarePaint;
    private Paint bridgePaint;
    private Paint islandPaint;
    private Paint islandBorderPaint;
    private TextPaint textPaint;

    private BoardChangedListener mBoardChangedListener;

    private Board mBoard;
    private Island mChosenIsland;
    private Island mMouseOverIsland;

    private SharedPreferences mPrefs;

    /**
     * Entries below mUndoStackIndex can be undone and entries at or above it can be redone;
     * hasUndo and hasRedo compare the index with the list size.
     */
    private List<UndoItem> mUndoStack;
    private int mUndoStackIndex = 0;

    public SquareGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnTouchListener(this);

        // Setup paint for the border.
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setColor(this.mGridStrikeColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(4 * mDensity);
        this.borderPaint.setAntiAlias(true);

        // Setup paint for the squares.
        this.squarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.squarePaint.setStyle(Paint.Style.STROKE);
        this.squarePaint.setColor(this.mGridStrikeColor);
        this.squarePaint.setStrokeWidth(1 * mDensity);
        this.squarePaint.setAntiAlias(true);

        this.bridgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bridgePaint.setStyle(Paint.Style.STROKE);
        this.bridgePaint.setColor(this.mBridgeColor);
        this.bridgePaint.setStrokeWidth(1 * mDensity);
        this.bridgePaint.setAntiAlias(true);

        this.islandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.islandPaint.setStyle(Paint.Style.FILL);
        this.islandPaint.setAntiAlias(true);

        this.islandBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.islandBorderPaint.setStyle(Paint.Style.STROKE);
        this.islandBorderPaint.setAntiAlias(true);
        this.islandBorderPaint.setColor(Color.parseColor("#22ffffff"));
        this.islandBorderPaint.setStrokeWidth(2 * mDensity);

        // Setup paint for the font.
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(this.mTextColor);
        this.textPaint.setTextSize(17 * mDensity);

    }

    public Board getBoard() {
        return mBoard;
    }

    /**
     * Difficulty 0 to 3 chooses grids of 5, 7, 9 or 11 cells per side. Any other value leaves
     * mBoard as it was, which is null on a first game.
     */
    public void setGame(Context context, int difficulty) {
        initGame(context);

        Generator generator = new Generator();
        if (difficulty == 0) {
            this.mBoard = generator.generate(5, 5, 12);
        } else if (difficulty == 1) {
            this.mBoard = generator.generate(7, 7, 25);
        } else if (difficulty == 2) {
            this.mBoard = generator.generate(9, 9, 41);
        } else if (difficulty == 3) {
            this.mBoard = generator.generate(11, 11, 60);
        }

    }

    public void setGame(Context context, Board savedBoard) {
        initGame(context);
        this.mBoard = savedBoard;
    }

    /**
     * The context must implement BoardChangedListener, otherwise the cast throws. The undo history
     * is reset before any board is assigned.
     */
    private void initGame(Context context) {
        mUndoStack = new ArrayList<UndoItem>();
        mUndoStackIndex = 0;

        this.mBoardChangedListener = (BoardChangedListener) context;
    }

    /**
     * Divides the usable width by the column count with integer division. For example, 1040 px on
     * a 5-wide board gives 208 px squares; the remainder stays unused at the right edge.
     */
    private int getSquareSize() {
        int freeSpace = (int) (mWidthPixels - getLeftOffset() * 2);
        return freeSpace / mBoard.getWidth();
    }

    private int getLeftOffset() {
        return (int) (mLeftOffset / mDensity);
    }

    private int getTopOffset() {
        return (int) (mTopOffset / mDensity);
    }

    public boolean isGameCompleted() {
        return mBoard.isGameCompleted();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(mBoard == null) {
            return true;
        }

        int squareSize = getSquareSize();
        // Get the x and y index of the event.
        int x = (int) ((event.getX() - mLeftOffset) / squareSize);
        int y = (int) ((event.getY() - mTopOffset) / squareSize);

        // Remember the island under the finger when pressed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (x >= 0 && x < this.mBoard.getWidth() && y >= 0 && y < this.mBoard.getHeight()) {
                // May store null when the finger lands on an empty cell; a later UP or MOVE then
                // does nothing.
                mChosenIsland = mBoard.getIslandAt(y, x);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mChosenIsland != null && x >= 0 && x < this.mBoard.getWidth() && y >= 0 && y < this.mBoard.getHeight()) {
                Island island = mBoard.getIslandAt(y, x);
                if (island != null) {
                    mBoard.switchBridge(mChosenIsland, island);

                    UndoItem undoItem = new UndoItem(mChosenIsland, island);
                    // Recording a new move cuts the list at the current index, so any entries that
                    // could have been redone are discarded before the new one is appended.
                    mUndoStack = mUndoStack.subList(0, mUndoStackIndex);
                    mUndoStack.add(mUndoStackIndex, undoItem);
                    mUndoStackIndex++;
                    mBoardChangedListener.onBoardChanged();
                }
            }
            // The chosen island is cleared on every release, even one off the grid. The hover
            // island is not cleared here, but drawIsland only highlights it while a chosen island
            // exists.
            mChosenIsland = null;
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Movement without a pressed island does nothing and needs no redraw.
            if (mChosenIsland == null) {
                return true;
            }

            boolean overIsland = false;
            if (mChosenIsland != null && x >= 0 && x < this.mBoard.getWidth() && y >= 0 && y < this.mBoard.getHeight()) {
                Island island = mBoard.getIslandAt(y, x);
                if (island != null) {
                    overIsland = true;
                    mMouseOverIsland = island;
                }
            }

            if (!overIsland) {
                mMouseOverIsland = null;
            }
            invalidate();
        }
        return true;
    }

    public void startAgain() {
        this.mBoard.removeAllBridges();
        mUndoStack = new ArrayList<UndoItem>();
        mUndoStackIndex = 0;
        invalidate();
    }

    public boolean hasUndo() {
        return mUndoStackIndex > 0;
    }

    public boolean hasRedo() {
        return mUndoStack.size() > mUndoStackIndex;
    }

    /**
     * The index moves back first so it points at the entry being undone; that entry stays in the
     * list for redo.
     */
    public void undo() {
        if (hasUndo()) {
            mUndoStackIndex--;
            UndoItem ui = mUndoStack.get(mUndoStackIndex);
            mBoard.switchBridge(ui.getIslandA(), ui.getIslandB());
            mBoard.switchBridge(ui.getIslandA(), ui.getIslandB());
            this.mBoardChangedListener.onBoardChanged();
            this.invalidate();
        }
    }

    /**
     * The entry at the current index is applied again and the index then moves past it, mirroring
     * a fresh move.
     */
    public void redo() {
        if (hasRedo()) {
            UndoItem ui = mUndoStack.get(mUndoStackIndex);
            mBoard.switchBridge(ui.getIslandA(), ui.getIslandB());
            mUndoStackIndex++;
            this.mBoardChangedListener.onBoardChanged();
            this.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming measure specs are ignored; the view is always a square whose side is
        // mWidthPixels.
        setMeasuredDimension((int) mWidthPixels, (int) mWidthPixels);
    }

    private void drawBridge(Canvas canvas, Bridge bridge) {
        int squareSize = getSquareSize();
        // Line ends are cell centres. Because island Y is the column, it gives the pixel x. Min
        // and max order the ends so both lines of a double bridge are shifted the same way.
        int x1 = bridge.getIslandA().getY() * squareSize + squareSize/2;
        int y1 = bridge.getIslandA().getX() * squareSize + squareSize/2;
        int x2 = bridge.getIslandB().getY() * squareSize + squareSize/2;
        int y2 = bridge.getIslandB().getX() * squareSize + squareSize/2;
        int minX = Math.min(x1,x2);
        int minY = Math.min(y1,y2);
        int maxX = Math.max(x1,x2);
        int maxY = Math.max(y1,y2);

        // Ranks other than 1 or 2 draw nothing.
        if(bridge.getRank() == 1) {
            canvas.drawLine(minX, minY, maxX, maxY, bridgePaint);
        } else if (bridge.getRank() == 2) {
            // A double bridge is drawn as two lines 3dp either side of the centre line. For
            // HORIZONTAL bridges the offset is vertical, otherwise horizontal.
            if( bridge.getOrientation() == Bridge.HORIZONTAL) {
                canvas.drawLine(minX, minY - 3 * mDensity, maxX, maxY - 3 * mDensity, bridgePaint);
                canvas.drawLine(minX, minY + 3 * mDensity, maxX, maxY + 3 * mDensity, bridgePaint);
            } else {
                canvas.drawLine(minX - 3 * mDensity, minY, maxX - 3 * mDensity, maxY, bridgePaint);
                canvas.drawLine(minX + 3 * mDensity, minY, maxX + 3 * mDensity, maxY, bridgePaint);
            }
        }
    }

    private void drawIsland(Canvas canvas, Island island) {
        int squareSize = getSquareSize();
        int x = island.getY() * squareSize + squareSize/2;
        int y = island.getX() * squareSize + squareSize/2;

        // The chosen colour applies only during a drag, to the pressed island or the one under the
        // finger. Otherwise the colour compares bridges attached so far with the island's rank.
        if(mChosenIsland != null && (mChosenIsland == island || mMouseOverIsland != null && mMouseOverIsland == island)) {
            islandPaint.setColor(mIslandChosenColor);
        }
        else if(island.getRankSoFar() == island.getRank()) {
            islandPaint.setColor(this.mIslandOkColor);
        } else if(island.getRankSoFar() > island.getRank()) {
            islandPaint.setColor(this.mIslandOverColor);
        } else {
            islandPaint.setColor(this.mIslandBelowColor);
        }

        // The radius is a third of the square, so the circle fits inside its cell.
        canvas.drawCircle(x, y, getSquareSize() / 3, islandPaint);

        // Calculate the text size and the width/height for centering the text.
        Rect textBounds = new Rect();
        textPaint.setTextSize(getSquareSize() / 2);
        // The text size follows the square size on every draw and replaces the size set in the
        // constructor. The height comes from the first character only; the text is centred
        // horizontally by its measured width, and the baseline sits half that height below the
        // centre.
        textPaint.getTextBounds("" + island.getRank(), 0, 1, textBounds);
        int textHeight = textBounds.height();
        int textWidth = (int) textPaint.measureText("" + island.getRank());
        int squareXOffset = (x - textWidth / 2);
        int squareYOffset = y + textHeight / 2;
        canvas.drawText("" + island.getRank(), squareXOffset, squareYOffset, textPaint);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mBoard == null) {
            return;
        }

        // Draw the bridges
        for(Bridge bridge : mBoard.getBridges()) {
            drawBridge(canvas, bridge);
        }

        // After bridges, draw the islands
        for(Island island : mBoard.getIslands()) {
            drawIsland(canvas, island);
        }
    }
}
