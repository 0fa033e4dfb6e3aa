/*
 * Stores one game in the default SharedPreferences and rebuilds it later. save flattens the grid
 * row by row into a comma-separated list of island ranks, with 0 for an empty cell, and writes
 * each bridge as its two endpoint coordinates plus its rank. getSavedBoard reverses both encodings
 * into a new Board. The same write also stores width, height, elapsed seconds and difficulty, and
 * sets a flag that isSavedGame reports and setSavedGame can clear.
 */
package cz.jalsalin.android.hashiwokakero;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.StringTokenizer;

public class Serializer {

    /**
     * Every writer and reader here goes through these keys, so renaming one makes games saved
     * under the old key unreadable.
     */
    public static final String ISLANDS_KEY = "pref_s_matrix";
    public static final String BRIDGES_KEY = "pref_s_init";
    public static final String IS_SAVED_KEY = "pref_s_issaved";
    public static final String WIDTH_KEY = "pref_s_width";
    public static final String HEIGHT_KEY = "pref_s_height";
    public static final String TIME_KEY = "pref_s_time";
    public static final String DIFICULTY_KEY = "pref_s_dificulty";

    public static void save(Context context, Board board, int seconds, int difficulty) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        StringBuilder islandsString = new StringBuilder();
        // Rows come from i and columns from j, so a 2×3 board with one island of rank 4 at row 1,
        // column 2 is written as 0,0,0,0,0,4 with commas between values; getSavedBoard depends on
        // this row-major order.
        for(int i = 0; i < board.getHeight() ; i++) {
            for(int j = 0 ; j < board.getWidth() ; j++) {
                Island island = board.getIslandAt(i, j);
                if(island != null) {
                    islandsString.append(island.getRank());
                } else {
                    islandsString.append(0);
                }

                if(i != board.getHeight() || j != board .getWidth()) {
                    islandsString.append(",");
                }
            }
        }

        // Each bridge becomes "ax,ay,bx,by,rank" and records are joined by ';'. For example, a
        // rank 2 bridge between islands (0,1) and (0,3) is written as 0,1,0,3,2.
        StringBuilder brigesStringB = new StringBuilder();
        for(Bridge b : board.getBridges()) {
            brigesStringB.append(b.getIslandA().getX())
                    .append(",");
            brigesStringB.append(b.getIslandA().getY())
                    .append(",");
            brigesStringB.append(b.getIslandB().getX())
                    .append(",");
            brigesStringB.append(b.getIslandB().getY())
                    .append(",");
            brigesStringB.append(b.getRank())
                    .append(";");
        }
        String brigesString = "";
        // Drops the final ';' so the stored string has no empty trailing record; with no bridges
        // the value stays an empty string.
        if(brigesStringB.length() > 0) {
            brigesString = brigesStringB.substring(0, brigesStringB.length() - 1);
        }

        Log.d("SERIALIZER", "save island:" + islandsString.toString());
        Log.d("SERIALIZER", "save bridge:" + brigesString);

        editor.putString(ISLANDS_KEY, islandsString.toString());
        editor.putString(BRIDGES_KEY, brigesString);
        // The flag goes into the same editor as the data, so it is committed together with the
        // board and not before it.
        editor.putBoolean(IS_SAVED_KEY, true);

        editor.putInt(WIDTH_KEY, board.getWidth());
        editor.putInt(HEIGHT_KEY, board.getHeight());
        editor.putInt(TIME_KEY, seconds);
        editor.putInt(DIFICULTY_KEY, difficulty);
        // commit writes synchronously, so the save is on disk when this method returns.
        editor.commit();
    }

    public static boolean isSavedGame(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false on a fresh install because nothing has been stored under the flag.
        return prefs.getBoolean(IS_SAVED_KEY, false);
    }

    public static void setSavedGame(Context context, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_SAVED_KEY, value);
        editor.commit();
    }

    public static int getSavedTime(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Time and difficulty fall back to 0 when no game was ever saved.
        return prefs.getInt(TIME_KEY, 0);
    }

    public static int getSavedDificulty(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(DIFICULTY_KEY, 0);
    }

    public static Board getSavedBoard(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final int width = prefs.getInt(WIDTH_KEY, 0);
        final int height = prefs.getInt(HEIGHT_KEY, 0);
        String islandsString = prefs.getString(ISLANDS_KEY, "");
        String brigesString = prefs.getString(BRIDGES_KEY, "");

        // The board is built with the stored dimensions before parsing, because island positions
        // are derived from the width.
        Board b = new Board(width, height);
        try {
            StringTokenizer st = new StringTokenizer(islandsString, ",");
            // Cell index i is split back into row and column. With width 5, i = 7 gives x = 1 and
            // y = 2. Only ranks above 0 create islands, matching the 0 that save writes for empty
            // cells.
            for(int i = 0 ; i < width*height ; i++) {
                int x, y, rank;
                rank = Integer.valueOf(st.nextToken());
                if(rank > 0) {
                    x = i/width;
                    y = i % width;
                    Island island = new Island(x, y, rank);
                    b.addIsland(island);
                }
            }

            // Bridges are parsed after all islands exist, because each endpoint is looked up with
            // getIslandAt using the saved coordinates.
            StringTokenizer st2 = new StringTokenizer(brigesString, ";");
            while(st2.hasMoreTokens()) {
                String singleBidge = st2.nextToken();
                StringTokenizer st3 = new StringTokenizer(singleBidge, ",");
                int x1,y1,x2,y2,r;
                x1 = Integer.valueOf(st3.nextToken());
                y1 = Integer.valueOf(st3.nextToken());
                x2 = Integer.valueOf(st3.nextToken());
                y2 = Integer.valueOf(st3.nextToken());
                r = Integer.valueOf(st3.nextToken());
                b.addBridge(new Bridge(b.getIslandAt(x1, y1), b.getIslandAt(x2, y2), r));
            }
            return b;
        } catch (Exception ex) {
            Log.d("SERIALIZER", "error loading: " + ex.getMessage());
            return null;
        }
    }
}
