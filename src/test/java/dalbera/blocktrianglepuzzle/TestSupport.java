/*
 * Helpers shared by the Robolectric tests: they build MainActivity and GameActivity, drain the
 * main looper after each step, and find menu views by list position or by resource ids looked up
 * from their names. Game helpers send MotionEvents to the GameActivity's surface view and follow
 * each with one game update, so the board's selected piece and last touch position can be read
 * right after. A piece's home is its grid cell scaled by GameSetup.cellSize plus GameSetup's
 * offsets. solve picks each piece that is not at its home and drops it there, until the scene
 * reports Clear.
 */
package dalbera.blocktrianglepuzzle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Drives the app as a person would: the menu, its level pages, and touches on the game surface. */
final class TestSupport {
    private TestSupport() {
    }

    static void idle() {
        // Runs every task queued on the main looper now, so posted UI work is finished before a
        // test reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startMenu(Intent intent) {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return menu;
    }

    static MainActivity startMenu() {
        return startMenu(new Intent());
    }

    static View stageRow(MainActivity menu, int position) {
        // getChildAt counts only rows that exist as views, so position must be one of the rows
        // currently laid out.
        return ((ListView) menu.findViewById(R.id.top_stage_list)).getChildAt(position);
    }

    static void tapStage(MainActivity menu, int position) {
        ((ListView) menu.findViewById(R.id.top_stage_list)).performItemClick(stageRow(menu, position), position, position);
        idle();
    }

    /** The view of level page number page (0 shows levels 1 to 20). */
    static View levelPage(MainActivity menu, int page) {
        ViewPager pager = menu.findViewById(R.id.pager);
        // Asks the pager's adapter for page's item, which must be a Fragment, and returns that
        // fragment's view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
    }

    static View levelButton(MainActivity menu, int index) {
        // Button ids are named imageView0 onward and resolved by name, so index 0 is level 1 on
        // the first page.
        return levelPage(menu, 0).findViewById(menu.getResources().getIdentifier("imageView" + index, "id", menu.getPackageName()));
    }

    /** The menu panel shown: 1 the top stage list, 2 the level panel. */
    static int shownPanel(MainActivity menu) {
        return ((ViewFlipper) menu.findViewById(R.id.view_flipper)).getDisplayedChild();
    }

    /** Taps level 1 of top stage 1 and returns the intent that the menu started for a result. */
    static Intent tapFirstLevel(MainActivity menu) {
        tapStage(menu, 0);
        levelButton(menu, 0).performClick();
        // The level tap is expected to use startActivityForResult; only the recorded intent is
        // returned and no GameActivity is created here.
        return shadowOf(menu).getNextStartedActivityForResult().intent;
    }

    /** Taps level 1 of top stage 1 and starts the GameActivity that it asks for. */
    static GameActivity openFirstLevel(MainActivity menu) {
        return openGame(tapFirstLevel(menu));
    }

    /** Starts the game as the system does: created, then laid out, then focused. */
    static GameActivity openGame(Intent intent) {
        // setup takes the activity through create, start and resume; focus comes last so the game
        // is checked only after the system order has run.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        idle();
        game.onWindowFocusChanged(true);
        assertNotNull(game.getGame());
        return game;
    }

    static GameScene scene(GameActivity game) {
        return (GameScene) game.getGame();
    }

    /** A touch on the surface view, then one pass of the game loop. */
    static void touch(GameActivity game, int action, float x, float y) {
        // Down time, event time and meta state are all 0; a surface view that ignores those fields
        // treats each call as a fresh event.
        game.surfaceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // 0.016 seconds is about one frame at 60 frames a second.
        game.getGame().update(0.016f);
    }

    static float homeX(PuzzlePiece piece) {
        return piece.col * GameSetup.cellSize + GameSetup.offsetX;
    }

    static float homeY(PuzzlePiece piece) {
        return piece.row * GameSetup.cellSize + GameSetup.offsetY;
    }

    static boolean atHome(PuzzlePiece piece) {
        // Exact float equality: a piece counts as home only when its position equals its cell's
        // corner, not merely near it.
        return piece.posX == homeX(piece) && piece.posY == homeY(piece);
    }

    /** A point inside the piece, on the screen. */
    static float[] inside(PuzzlePiece piece) {
        // Averages the corners and adds the piece's position; for the first triangle, corners (0,
        // 0), (20, 20) and (0, 20) give (6.67, 13.33), which lies inside. The average of a shape's
        // corners always lies inside it when the shape is convex.
        float x = 0, y = 0;
        for (int i = 0; i < piece.vertices.length; i++) {
            x += piece.vertices[i].x / piece.vertices.length;
            y += piece.vertices[i].y / piece.vertices.length;
        }
        return new float[]{x + piece.posX, y + piece.posY};
    }

    /** Touches down on target and returns the piece that the touch picked. */
    static PuzzlePiece pick(GameActivity game, PuzzlePiece target) {
        float[] at = inside(target);
        touch(game, MotionEvent.ACTION_DOWN, at[0], at[1]);
        PuzzlePiece picked = scene(game).board.selectedPiece;
        assertNotNull(picked);
        return picked;
    }

    /** Drags the picked piece in two moves to dx, dy from its home, and drops it there. */
    static void dropNearHome(GameActivity game, float dx, float dy) {
        GameManager board = scene(game).board;
        PuzzlePiece picked = board.selectedPiece;
        // The grab offset is taken off so that the piece, not the finger, ends dx, dy from its
        // home.
        float x = homeX(picked) + dx - board.grabOffsetX;
        float y = homeY(picked) + dy - board.grabOffsetY;
        // Moves first to the midpoint between the last touch and the target, then to the target.
        // For example, a last touch at x 100 and a target at x 140 give moves at 120 and then 140.
        touch(game, MotionEvent.ACTION_MOVE, (board.lastTouchX + x) / 2, (board.lastTouchY + y) / 2);
        touch(game, MotionEvent.ACTION_MOVE, x, y);
        touch(game, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Drags pieces home until every piece is there; the level stays unsolved until the last one.
     * Returns the number of drops.
     */
    static int solve(GameActivity game) {
        GameScene scene = scene(game);
        int drops = 0;
        // Picks the first piece not at home each pass, so a piece the drop failed to seat is
        // picked again rather than skipped.
        for (PuzzlePiece target = awayFromHome(scene); target != null; target = awayFromHome(scene)) {
            // The level must still be running before every drop; a Clear reached early fails here.
            assertTrue(scene.state == GameScene.GameState.Running);
            pick(game, target);
            dropNearHome(game, 0, 0);
            drops++;
        }
        assertTrue(scene.state == GameScene.GameState.Clear);
        // Moves the main looper's clock 200 ms on, so tasks posted with a delay of up to that
        // after the clear have run before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return drops;
    }

    private static PuzzlePiece awayFromHome(GameScene scene) {
        for (PuzzlePiece piece : scene.board.pieces) {
            if (!atHome(piece)) {
                return piece;
            }
        }
        return null;
    }
}
