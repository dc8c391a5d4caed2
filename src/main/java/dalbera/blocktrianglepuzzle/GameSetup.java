/*
 * Fills shared static state for the stage being played. It reads the stage indices from the
 * launching intent, takes stage counts from the database, and builds a grid of screen-cell
 * rectangles sized from the drawing surface. It also loads the colour setting, two background
 * bitmaps and the font. initGame must run before dpToPx, spToPx or any reader of these fields,
 * because until then they hold null or zero.
 */
package dalbera.blocktrianglepuzzle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;

import framework.BitmapCreator;
import framework.BitmapHolder;
import geometry.Rectangle;

/**
* Holds the static information of the currently loaded stage.
*/



public class GameSetup {

    public static boolean coloredPieces = false;
    public static int columnCount = 0;
    public static int rowCount;
    public static Rectangle[][] cells = null;
    public static int cellSize = 0;
    public static int offsetY = 0;
    public static int topMargin;
    public static Context context = null;
    public static int topStageCount;
    public static int subStageCount;
    public static int subStageIndex;
    public static int topStageIndex;
    public static BitmapHolder smallBackgroundImage = null;
    public static int offsetX;
    public static Typeface font;
    public static BitmapHolder backgroundImage;
    public static StageDatabase dataStore = null;

    /**
     * context must have been set by initGame first.
     */
    public static float dpToPx(float f) {
        // Converts density-independent pixels using the display density, e.g. at density 2.0, 10
        // dp gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources()
                .getDisplayMetrics());
    }



    public static void initGame(GameHostActivity host) {
        context = host.getActivity();
        dataStore = new StageDatabase(host.getActivity());
        Intent intent = host.getActivity().getIntent();
        BitmapCreator bitmapCreator = host.getDrawer();
        // Both indices default to 1 when the launcher gave no extra. The sub stage count is looked
        // up for the chosen top stage, so topStageIndex must be read first.
        topStageIndex = intent.getIntExtra("topStage", 1);
        subStageIndex = intent.getIntExtra("subStage", 1);
        topStageCount = dataStore.countTopStages();
        subStageCount = dataStore.countSubStages(topStageIndex);
        // The screen width is split into 22 cells
        cellSize = bitmapCreator.getWidth() / 22;
        // Integer rounding in cellSize can leave room for more than 22 columns, e.g. a width of
        // 100 gives cellSize 4 and 25 columns.
        columnCount = bitmapCreator.getWidth() / cellSize;
        Log.d("jkjk", String.valueOf(columnCount));
        rowCount = bitmapCreator.getHeight() / cellSize;
        // Splits the leftover pixels evenly on both sides to centre the grid, e.g. a 1080 by 1500
        // surface gives cellSize 49, 22 columns and 30 rows, offsetX (1080 - 1078) / 2 = 1 and
        // offsetY (1500 - 1470) / 2 = 15.
        offsetX = (bitmapCreator.getWidth() - (cellSize * columnCount)) / 2;
        offsetY = (bitmapCreator.getHeight() - (cellSize * rowCount)) / 2;
        // With 30 rows this gives (34 - 30) / 2 = 2.
        topMargin = (34 - rowCount) / 2;

        // Indexed [column][row].
        cells = new Rectangle[columnCount][rowCount];
        for (int i = 0; i < columnCount; i++) {
            int x = (cellSize * i) + offsetX;
            for (int j = 0; j < rowCount; j++) {
                // Cell corners step by whole cells from the offsets, e.g. with cellSize 49 and
                // offsets 1 and 15, cell [2][3] starts at (99, 162).
                cells[i][j] = new Rectangle(x, (cellSize * j) + offsetY, cellSize, cellSize);
            }
        }
        coloredPieces = dataStore.isColorSetting();
        backgroundImage = bitmapCreator.loadBitmap("images/bg.png", bitmapCreator.getWidth(), bitmapCreator.getHeight(), BitmapCreator.BitmapConfig.RGB565);
        // Same image as the full-surface background, scaled to a square two cells wide.
        smallBackgroundImage = bitmapCreator.loadBitmap("images/bg.png", cellSize * 2, cellSize * 2, BitmapCreator.BitmapConfig.RGB565);
        font = Typeface.createFromAsset(host.getActivity().getAssets(), "fonts/regular.ttf");

    }

    /**
     * context must have been set by initGame first.
     */
    public static float spToPx(float f) {
        // Scaled pixels follow the user's font scale as well as the display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, f, context.getResources()
                .getDisplayMetrics());
    }
}
