/*
 * Tests game rules that sit below the screens: GeometryUtil's point in outline and segment
 * crossing checks with their tolerance for float rounding, the corner layout of a PuzzlePiece
 * after each of its four turns, and StageDatabase's upgrade of files left by older schema
 * versions. The piece test sets GameSetup's static context and cellSize before any piece is built.
 * The database tests write an old file directly with SQLiteDatabase before StageDatabase first
 * opens it, so the upgrade runs on that file, which holds progress rows but no level rows.
 */
package dalbera.blocktrianglepuzzle;

import static geometry.GeometryUtil.contains;
import static geometry.GeometryUtil.segmentsIntersect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import geometry.PathPoint;
import implementation.AndroidGraphics;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Short builder for the many points below.
     */
    private static PathPoint p(float x, float y) {
        return new PathPoint(x, y);
    }

    @Test
    public void pointsOnAnOutlineWithinRoundingAreInside() {
        // An L: the square 0..20 without its top right quarter.
        PathPoint[] outline = {p(0, 0), p(10, 0), p(10, 10), p(20, 10), p(20, 20), p(0, 20)};
        assertTrue(contains(outline, 5, 15));
        assertTrue("edge", contains(outline, 20, 15));
        assertTrue("edge, rounded", contains(outline, 15, 10.00002f));
        assertTrue("corner", contains(outline, 10, 10));
        // 20.00001 lies just past the bottom edge y = 20, so this passes only through contains'
        // rounding tolerance; the 20.5 case below shows that tolerance is far under half a unit.
        assertTrue("corner, rounded", contains(outline, 19.99998f, 20.00001f));
        assertFalse("in the notch", contains(outline, 15, 5));
        assertFalse("past an edge", contains(outline, 20.5f, 15));
    }

    @Test
    public void onlyCrossingSegmentsIntersect() {
        // The two diagonals of the 10 by 10 square cross at (5, 5).
        assertTrue(segmentsIntersect(p(0, 0), p(10, 10), p(0, 10), p(10, 0)));
        // Ends 0.00001 apart count as meeting, and meeting is not crossing: only proper crossings
        // are reported, as the end on a segment and the overlapping collinear cases also show.
        assertFalse("meet at an end", segmentsIntersect(p(0, 0), p(10, 0), p(10.00001f, 0), p(10, 10)));
        assertFalse("an end on the other", segmentsIntersect(p(0, 0), p(10, 0), p(5, 0.00001f), p(5, 10)));
        assertFalse("along each other", segmentsIntersect(p(0, 0), p(10, 0), p(5, 0), p(15, 0)));
        assertFalse("apart", segmentsIntersect(p(0, 0), p(10, 0), p(11, -5), p(11, 5)));
    }

    /**
     * Compares the corner count first, so a piece with fewer corners fails cleanly instead of
     * indexing past its array; coordinates match within 0.001.
     */
    private static void assertCorners(float[][] expected, PuzzlePiece piece) {
        assertEquals(expected.length, piece.vertices.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals("x of corner " + i, expected[i][0], piece.vertices[i].x, 0.001);
            assertEquals("y of corner " + i, expected[i][1], piece.vertices[i].y, 0.001);
        }
    }

    @Test
    public void turnedPiecesKeepTheirCornersInTheirTurnedBox() {
        Application app = RuntimeEnvironment.getApplication();
        // PuzzlePiece reads these statics while it is built, so they must be set first; with
        // cellSize 10 every expected corner below is a multiple of 10.
        GameSetup.context = app;
        GameSetup.cellSize = 10;
        AndroidGraphics graphics = new AndroidGraphics(app, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Row t holds the expected corners after t turns. The right angle moves with each turn
        // from (0, 20) to (0, 0), then (20, 0), then (20, 20), always inside the same 20 by 20
        // box.
        float[][][] triangle = {
                {{0, 0}, {20, 20}, {0, 20}},
                {{20, 0}, {0, 20}, {0, 0}},
                {{20, 20}, {0, 0}, {20, 0}},
                {{0, 20}, {20, 0}, {20, 20}},
        };
        for (int turns = 0; turns < 4; turns++) {
            assertCorners(triangle[turns], new PuzzlePiece(graphics, 0, 0, 1, 2, 2, turns));
        }
        // After one turn the block must fill a 20 wide, 40 high box, and its reported pixel size
        // must match that turned box.
        PuzzlePiece block = new PuzzlePiece(graphics, 0, 0, 2, 4, 2, 1);
        assertCorners(new float[][]{{20, 0}, {20, 40}, {0, 40}, {0, 0}}, block);
        assertEquals(20, block.pixelWidth);
        assertEquals(40, block.pixelHeight);
        // Three turns give the same box with the corner list shifted by two places: the list
        // starts at (0, 40) instead of (20, 0).
        assertCorners(new float[][]{{0, 40}, {0, 0}, {20, 0}, {20, 40}}, new PuzzlePiece(graphics, 0, 0, 2, 4, 2, 3));
    }

    /** A database file as an older version left it: no DIRECTION, and from version 2 no SETTING. */
    private static void oldDatabase(int version, int topStages) {
        // Uses the app's database path and the file name that StageDatabase is expected to open,
        // so the constructor in the tests below finds this existing file.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("tangramPuzzle.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // DIAGRAMS has no DIRECTION column here; the checks after the upgrade query that column,
        // so they only pass if the upgrade added it.
        db.execSQL("CREATE TABLE DIAGRAMS (TOPSTAGENUM INTEGER DEFAULT 1, SUBSTAGENUM INTEGER DEFAULT 1, VC INTEGER DEFAULT 12,"
                + " HC INTEGER DEFAULT 10, NUMBER INTEGER DEFAULT 0, WS INTEGER DEFAULT 3, HS INTEGER DEFAULT 3)");
        db.execSQL("CREATE TABLE SUBSTAGE (TOPSTAGENUM INTEGER NOT NULL, NUM INTEGER NOT NULL, ISCLEAR INTEGER DEFAULT 0,"
                + " ISOPEN INTEGER DEFAULT 0, STAR INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE TOPSTAGE (NUM INTEGER NOT NULL, ISCLEAR INTEGER DEFAULT 0, ISOPEN INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE PATH (TOPSTAGENUM INTEGER DEFAULT 1, SUBSTAGENUM INTEGER DEFAULT 1, X INTEGER DEFAULT 0,"
                + " Y INTEGER DEFAULT 0, ORDERBY INTEGER DEFAULT 0)");
        // Only files above version 2 get SETTING, holding a single row with ISCOLOR 1; a version 2
        // file has no such table, so the upgrade must create it.
        if (version > 2) {
            db.execSQL("CREATE TABLE SETTING (ISCOLOR INTEGER DEFAULT 0)");
            db.execSQL("INSERT INTO SETTING VALUES (1)");
        }
        // Writes progress only: top stage 1 open, and in every top stage 90 levels where level 1
        // is cleared with 2 stars and levels 1 and 2 are open. No DIAGRAMS or PATH rows are
        // written.
        for (int top = 1; top <= topStages; top++) {
            db.execSQL("INSERT INTO TOPSTAGE VALUES (?, 0, ?)", new Object[]{top, top == 1 ? 1 : 0});
            for (int sub = 1; sub <= 90; sub++) {
                db.execSQL("INSERT INTO SUBSTAGE VALUES (?, ?, ?, ?, ?)", new Object[]{top, sub, sub == 1 ? 1 : 0, sub <= 2 ? 1 : 0, sub == 1 ? 2 : 0});
            }
        }
        // Stored as the file's user version, which an SQLiteOpenHelper compares with its own
        // version to decide whether onUpgrade runs.
        db.setVersion(version);
        db.close();
    }

    /**
     * Five path points and one turned diagram for level 2 can only come from level data loaded
     * during the upgrade, while level 1 of top stage 1 keeping its clear and 2 stars shows the old
     * progress rows survived.
     */
    private static void assertLevelsLoadedAndProgressKept(StageDatabase store, int topStage) {
        assertEquals(5, store.getPathPoints(topStage, 2).length);
        Cursor turned = store.getReadableDatabase().rawQuery(
                "SELECT * FROM DIAGRAMS WHERE TOPSTAGENUM = ? AND SUBSTAGENUM = 2 AND DIRECTION = 1", new String[]{"" + topStage});
        assertEquals(1, turned.getCount());
        turned.close();
        LevelData first = store.getSubStages(1).get(0);
        assertTrue(first.completed);
        assertEquals(2, first.stars);
    }

    @Test
    public void versionThreeFileGainsDirectionAndLoadsItsLevels() {
        oldDatabase(3, 3);
        StageDatabase store = new StageDatabase(RuntimeEnvironment.getApplication());
        assertLevelsLoadedAndProgressKept(store, 1);
        // The version 3 file already had three top stages, so the count stays 3 rather than
        // growing.
        assertEquals(3, store.countTopStages());
    }

    @Test
    public void versionTwoFileGainsSettingsAndTopStageThree() {
        // The version 2 file has only two top stages; the upgrade must add a third with 90 levels,
        // its level data, and an open first level.
        oldDatabase(2, 2);
        StageDatabase store = new StageDatabase(RuntimeEnvironment.getApplication());
        assertEquals(3, store.countTopStages());
        assertEquals(90, store.countSubStages(3));
        assertTrue(store.isColorSetting());
        assertLevelsLoadedAndProgressKept(store, 3);
        assertTrue(store.getSubStages(3).get(0).unlocked);
    }
}
