/*
 * Robolectric tests that drive the game through TestSupport helpers. They open the menu, start
 * level 1-1, send touches, then read the board, the clear panel and the result sent back. They
 * cover the first frame's drawing, drag clamping and snapping, overlapping pieces, stars by move
 * count, saved progress, and unlocking the next level or top stage. The expected positions are
 * computed from GameSetup's cell size and offsets.
 */
package dalbera.blocktrianglepuzzle;

import static dalbera.blocktrianglepuzzle.TestSupport.dropNearHome;
import static dalbera.blocktrianglepuzzle.TestSupport.homeX;
import static dalbera.blocktrianglepuzzle.TestSupport.homeY;
import static dalbera.blocktrianglepuzzle.TestSupport.levelButton;
import static dalbera.blocktrianglepuzzle.TestSupport.openFirstLevel;
import static dalbera.blocktrianglepuzzle.TestSupport.pick;
import static dalbera.blocktrianglepuzzle.TestSupport.scene;
import static dalbera.blocktrianglepuzzle.TestSupport.startMenu;
import static dalbera.blocktrianglepuzzle.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Compares only the RGB channels, within 16 each, and ignores alpha, so small
     * colour-conversion differences still pass. The failure message shows both values in hex.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) <= 16
                        && Math.abs(Color.green(expected) - Color.green(actual)) <= 16
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 16);
    }

    /**
     * True when (x, y) lies within 2 px of any piece's bounding box, so pixels at and next to
     * piece edges are left out of the outline comparison.
     */
    private static boolean underAPiece(GameManager board, int x, int y) {
        for (PuzzlePiece piece : board.pieces) {
            if (x >= piece.posX - 2 && x <= piece.posX + piece.pixelWidth + 2
                    && y >= piece.posY - 2 && y <= piece.posY + piece.pixelHeight + 2) {
                return true;
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void levelOneShowsItsNumberAndPresentsItsBoard() {
        GameActivity game = openFirstLevel(startMenu());
        assertEquals("1-1", ((TextView) game.findViewById(R.id.lvltext)).getText().toString());

        // One present call draws a frame into the surface view's bitmap, which the checks below
        // read.
        game.getGame().present(0.016f);
        Bitmap frame = game.surfaceView.frame;
        GameManager board = scene(game).board;
        int cell = GameSetup.cellSize;
        assertColor(0xFF1E2832, frame.getPixel(2, frame.getHeight() - 3));
        // Cell (11, 10) in pixels: the cell index times cellSize, plus the board offset on each
        // axis.
        assertColor(Color.rgb(92, 44, 116), frame.getPixel(11 * cell + GameSetup.offsetX, 10 * cell + GameSetup.offsetY));
        // The last piece in the list is sampled at a point inside it and must show its shape's
        // colour from ShapeTable.
        PuzzlePiece top = board.pieces.get(board.pieces.size() - 1);
        float[] at = TestSupport.inside(top);
        assertColor(ShapeTable.colors[top.shapeIndex], frame.getPixel((int) at[0], (int) at[1]));
        int textPixels = 0;
        Bitmap outline = board.checker.thumbnail.getBitmap();
        // Scans the top 10 cell rows. Wherever the checker thumbnail's red channel is near 203 and
        // no piece is close, the frame must equal the thumbnail exactly. More than 20 such pixels
        // must exist.
        for (int y = 0; y < 10 * cell; y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if (Math.abs(Color.red(outline.getPixel(x, y)) - 203) < 8 && !underAPiece(board, x, y)) {
                    assertEquals(outline.getPixel(x, y), frame.getPixel(x, y));
                    textPixels++;
                }
            }
        }
        assertTrue("the level's title is drawn", textPixels > 20);
    }

    @Test
    public void dragClampsSnapsNearHomeAndCountsEachDrop() {
        GameActivity game = openFirstLevel(startMenu());
        GameManager board = scene(game).board;
        // pick touches the piece and returns it, now selected.
        PuzzlePiece piece = pick(game, board.pieces.get(0));
        assertTrue(piece.isSelected);

        // A drag far off the board clamps the piece. Its top-left stops at the board offset on one
        // side, and at the frame size minus the piece size minus the offset on the other.
        touch(game, MotionEvent.ACTION_MOVE, -500, -500);
        assertEquals(GameSetup.offsetX, piece.posX, 0);
        assertEquals(GameSetup.offsetY, piece.posY, 0);
        touch(game, MotionEvent.ACTION_MOVE, 5000, 5000);
        assertEquals(board.graphics.getWidth() - piece.pixelWidth - GameSetup.offsetX, piece.posX, 0);
        assertEquals(board.graphics.getHeight() - piece.pixelHeight - GameSetup.offsetY, piece.posY, 0);

        // Dropping 12 px right and 12 px up from home snaps the piece back exactly, deselects it
        // and counts one move.
        dropNearHome(game, 12, -12);
        assertEquals(homeX(piece), piece.posX, 0);
        assertEquals(homeY(piece), piece.posY, 0);
        assertFalse(piece.isSelected);
        assertEquals(1, board.moves);

        pick(game, piece);
        // Dropped 13 px right of home, the piece stays where it was dropped, and the drop still
        // counts, making 2 moves.
        dropNearHome(game, 13, 0);
        assertEquals(homeX(piece) + 13, piece.posX, 0.01);
        assertEquals(homeY(piece), piece.posY, 0);
        assertEquals(2, board.moves);
    }

    @Test
    public void aPieceAsWideAsTheBoardIsLaidOutAtItsLeftEdge() {
        MainActivity menu = startMenu();
        // Widening shape number 2 of level 1-1 to 22 cells in the stored data makes the board 22
        // columns wide, and the first piece is then laid out at offsetX.
        menu.stageRepository.getWritableDatabase().execSQL(
                "UPDATE DIAGRAMS SET WS = 22 WHERE TOPSTAGENUM = 1 AND SUBSTAGENUM = 1 AND NUMBER = 2");
        GameManager board = scene(openFirstLevel(menu)).board;
        assertEquals(22, GameSetup.columnCount);
        assertEquals(GameSetup.offsetX, board.pieces.get(0).posX, 0);
    }

    @Test
    public void aTouchOnOverlappingPiecesTakesOneAndTheOverlapDoesNotClearTheLevel() {
        GameActivity game = openFirstLevel(startMenu());
        GameScene scene = scene(game);
        for (PuzzlePiece piece : scene.board.pieces) {
            // Every piece starts at home, then one block moves one cell right so that it overlaps
            // its neighbour.
            piece.setPosition(homeX(piece), homeY(piece));
        }
        // The 2x2 block one cell to the right, over the triangle beside it.
        PuzzlePiece block = scene.board.pieces.get(1);
        block.setPosition(homeX(block) + GameSetup.cellSize, homeY(block));
        // 2.5 cells right and 1.5 cells down from the block's home is a point inside both the
        // shifted block and its neighbour.
        float x = homeX(block) + 2.5f * GameSetup.cellSize;
        float y = homeY(block) + 1.5f * GameSetup.cellSize;
        touch(game, MotionEvent.ACTION_DOWN, x, y);
        // The touch selects exactly one piece, and it is not the moved block.
        assertTrue(scene.board.selectedPiece != block && scene.board.selectedPiece.isSelected);
        touch(game, MotionEvent.ACTION_UP, x, y);
        // After the up, nothing is selected or placed, the tap counts as a move, and the overlap
        // keeps the game Running.
        for (PuzzlePiece piece : scene.board.pieces) {
            assertFalse(piece.isSelected || piece.isPlaced);
        }
        assertEquals(1, scene.board.moves);
        assertEquals(GameScene.GameState.Running, scene.state);
    }

    @Test
    public void solvingLevelOneSavesItsStarsAndNextOrReplayFollow() {
        GameActivity game = openFirstLevel(startMenu());
        GameScene scene = scene(game);
        // solve returns the number of moves it used, and solving 1-1 takes 4.
        assertEquals(4, TestSupport.solve(game));

        // The panel shows "Level Complete - 1" with Next, and 4 moves earn three stars. Completion
        // and stars are saved, and level 1-2 unlocks.
        assertTrue(game.clearLayout.isShown());
        assertEquals("Level Complete - 1", ((TextView) game.findViewById(R.id.stageText)).getText().toString());
        assertEquals("MOVE 4", ((TextView) game.findViewById(R.id.moveText)).getText().toString());
        assertEquals(R.drawable.ic_star_yellow, shadowOf(((ImageView) game.findViewById(R.id.star3)).getDrawable()).getCreatedFromResId());
        LevelData first = GameSetup.dataStore.getSubStages(1).get(0);
        assertTrue(first.completed);
        assertEquals(3, first.stars);
        assertTrue(GameSetup.dataStore.getSubStages(1).get(1).unlocked);

        // Resume replays 1-1 with the same index, zero moves and a Running state, and the first
        // piece is off its home again.
        game.resumeButton.performClick();
        assertFalse(game.clearLayout.isShown());
        assertEquals(1, GameSetup.subStageIndex);
        assertEquals(0, scene.board.moves);
        assertEquals(GameScene.GameState.Running, scene.state);
        assertFalse(TestSupport.atHome(scene.board.pieces.get(0)));

        TestSupport.solve(game);
        // Next advances to 1-2, whose outline has 5 points, the second at cell (11, 8).
        game.nextButton.performClick();
        assertEquals("1-2", ((TextView) game.findViewById(R.id.lvltext)).getText().toString());
        assertEquals(5, scene.board.checker.points.length);
        assertEquals(11 * GameSetup.cellSize + GameSetup.offsetX, scene.board.checker.points[1].x, 0);
        assertEquals(8 * GameSetup.cellSize + GameSetup.offsetY, scene.board.checker.points[1].y, 0);
        assertEquals(5, TestSupport.solve(game));
    }

    @Test
    public void backReturnsTheStageAndTheMenuShowsTheLevelsItOpened() {
        MainActivity menu = startMenu();
        Intent started = TestSupport.tapFirstLevel(menu);
        GameActivity game = TestSupport.openGame(started);
        TestSupport.solve(game);

        // Back finishes with RESULT_OK and both stage indices. The menu's level button stays
        // hidden until the result is delivered.
        game.onBackPressed();
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        assertEquals(1, shadowOf(game).getResultIntent().getIntExtra("topStage", 0));
        assertEquals(1, shadowOf(game).getResultIntent().getIntExtra("subStage", 0));
        assertEquals(View.GONE, levelButton(menu, 1).getVisibility());

        // Delivering the result and idling lets the menu refresh and show level button 1.
        shadowOf(menu).receiveResult(started, Activity.RESULT_OK, shadowOf(game).getResultIntent());
        TestSupport.idle();
        assertEquals(View.VISIBLE, levelButton(menu, 1).getVisibility());
    }

    @Test
    public void starsFollowTheMovesPerPiece() {
        GameManager board = scene(openFirstLevel(startMenu())).board;
        // Pairs of move count and expected stars for level 1-1. The edges lie between 8 and 9, and
        // between 14 and 15.
        int[][] movesAndStars = {{8, 3}, {9, 2}, {14, 2}, {15, 1}};
        for (int[] row : movesAndStars) {
            board.moves = row[0];
            assertEquals("moves " + row[0], row[1], board.countStars());
        }
    }

    @Test
    public void solvingTheLastLevelOfATopStageOpensTheNextTopStage() {
        MainActivity menu = startMenu();
        // Sub-stage 90 of top stage 1 is played as that top stage's last level.
        Intent last = new Intent(menu, GameActivity.class)
                .putExtra("topStage", 1).putExtra("subStage", 90);
        menu.startActivityForResult(last, 0);
        GameActivity game = TestSupport.openGame(last);
        TestSupport.solve(game);
        // After the last level there is no Next, and the top stage is saved as completed.
        assertEquals("TOP STAGE 1, LAST STAGE.", ((TextView) game.findViewById(R.id.stageText)).getText().toString());
        assertFalse(game.nextButton.isShown());
        assertTrue(GameSetup.dataStore.getTopStages().get(0).completed);

        game.onBackPressed();
        shadowOf(menu).receiveResult(last, Activity.RESULT_OK, shadowOf(game).getResultIntent());
        TestSupport.idle();
        // Once the result is delivered, the second stage row loses its lock, and tapping it shows
        // panel 2 with its first level button visible.
        assertEquals(View.GONE, TestSupport.stageRow(menu, 1).findViewById(R.id.imglock).getVisibility());
        TestSupport.tapStage(menu, 1);
        assertEquals(2, TestSupport.shownPanel(menu));
        assertEquals(View.VISIBLE, levelButton(menu, 0).getVisibility());
    }
}
