/*
 * Runs the puzzle screen: each frame, update takes the pending touch events, clears the input
 * queue and passes the events to a handler chosen by state. In Running, touches pick up, drag and
 * drop pieces; in Reward, a touch snaps the touched piece onto its own cell. Clear and Paused drop
 * touches. All drag state lives on the shared GameManager: selected piece, grab offset, last
 * touch, dragging flag and move count. When checkSolved reports true, the state becomes Clear and
 * the host activity's clearPanelUpdater is posted 100 ms later. draw paints the background, the
 * board thumbnail, then every piece in list order.
 */
package dalbera.blocktrianglepuzzle;

import android.util.Log;

import framework.BitmapCreator;
import framework.Game;
import framework.Input;
import framework.Scene;
import geometry.GeometryUtil;

import java.util.Collections;
import java.util.List;

public class GameScene extends Scene {

    GameManager board;
    GameState state;
    /**
     * Counts pieces snapped home by touches in the Reward state; restart and reset set it back to
     * zero.
     */
    int placedCount;
    boolean active = true;

    /**
     * update acts only in Running and Reward; in Clear or Paused each frame's touches are still
     * cleared but ignored.
     */
    enum GameState {
        Running,
        Paused,
        Clear,
        Reward
    }

    /**
     * Starts in Running with no placed pieces and builds the board from the game's drawer.
     */
    public GameScene(Game game) {
        super(game);
        placedCount = 0;
        state = GameState.Running;
        board = new GameManager(game.getDrawer());

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void update(float delta) {
        List<Input.TouchEvent> touchEvents;

        // Events are read and then cleared before the state check, so each event is used at most
        // once even when the state ignores it.
        touchEvents = engine.getInputHandler().getTouchEvents();
        engine.getInputHandler().clearTouchEvents();
        if (state == GameState.Running) {
            handleTouches(touchEvents, delta);
        }
        if (state == GameState.Reward) {

            settlePieces(touchEvents);
        }
    }

    /**
     * Unlike the drag handler, a touch down here takes the first piece hit and snaps it straight
     * to its home cell. The move counts, play returns to Running and the board is checked for a
     * solve, all within the same event.
     */
    private void settlePieces(List<Input.TouchEvent> touchEvents) {
        List<PuzzlePiece> pieces = board.pieces;
        int length = touchEvents.size();
        for (int i = 0; i < length; i++) {
            Input.TouchEvent touch = touchEvents.get(i);
            // touch down
            if (touch.type == 0) {
                board.selectedPiece = null;
                for (PuzzlePiece piece : pieces) {
                    // Piece polygons hold local coordinates, so the touch is moved into the
                    // piece's frame by subtracting its position; the hit circle below is tested in
                    // screen coordinates.
                    if (GeometryUtil.contains(piece.vertices,touch.x - piece.posX, touch.y - piece.posY)) {

                        board.selectedPiece = piece;
                        // The grab offset is the piece position minus the touch.
                        board.grabOffsetX = board.selectedPiece.posX - touch.x;
                        board.grabOffsetY = board.selectedPiece.posY - touch.y;
                        board.selectedPiece.isSelected = true;
                        board.selectedPiece.isPlaced = true;
                        board.lastTouchX = touch.x;
                        board.lastTouchY = touch.y;
                        break;
                    }
                }
                if (board.selectedPiece == null) {
                    for (PuzzlePiece piece : pieces) {
                        if (GeometryUtil.contains(piece.hitCircle, touch.x, touch.y)) {
                            board.selectedPiece = piece;
                            board.grabOffsetX = board.selectedPiece.posX - touch.x;
                            board.grabOffsetY = board.selectedPiece.posY - touch.y;
                            board.selectedPiece.isSelected = true;
                            board.selectedPiece.isPlaced = true;
                            board.lastTouchX = touch.x;
                            board.lastTouchY = touch.y;
                            break;
                        }
                    }
                }
                // The selection is only temporary: flags are cleared and the selection dropped
                // within this block.
                if (board.selectedPiece != null) {
                    Collections.sort(pieces, board.pieceOrder);
                    state = GameState.Running;
                    board.moves++;
                    board.selectedPiece.isPlaced = false;
                    board.selectedPiece.isSelected = false;
                    // Home cell example: col 2, row 1, cellSize 100, offsetX 50, offsetY 200 gives
                    // (250, 300).
                    board.selectedPiece.setPosition(board.selectedPiece.col * GameSetup.cellSize + GameSetup.offsetX, board.selectedPiece.row * GameSetup.cellSize + GameSetup.offsetY);
                    // The shadow position is set to the home cell too, so a later shadow draw
                    // lines up with the piece.
                    board.selectedPiece.setDragOffset(board.selectedPiece.posX,board.selectedPiece.posY);

                    board.selectedPiece = null;

                    if (board.checkSolved()) {
                        state = GameState.Clear;

                        ((GameHostActivity)engine.getActivity()).handler.postDelayed(((GameHostActivity)engine.getActivity()).clearPanelUpdater,100);

                    }
                    // Counted even when the move just solved the board.
                    placedCount++;
                }
            }
            // Set after every event, including events that are not touch downs.
            board.dragging = true;
        }
    }

    private void handleTouches(List<Input.TouchEvent> touchEvents, float deltaTime) {

        List<PuzzlePiece> pieces = board.pieces;
        int length = touchEvents.size();
        for (int i = 0; i < length; i++) {
            Input.TouchEvent touch = touchEvents.get(i);
            // Type 0 is down, 2 is move and 1 is up; any other type falls through the switch but
            // still resets the dragging flag.
            switch (touch.type) {
                case 0: // touch down
                    board.selectedPiece = null;
                    // There is no break here, so the last piece in list order that contains the
                    // point wins and an earlier match is let go. The hit-circle fallback stops at
                    // the first match.
                    for (PuzzlePiece piece : pieces) {
                        if (GeometryUtil.contains(piece.vertices,touch.x - piece.posX, touch.y - piece.posY)) {
                            // Clears the flags of the earlier match so at most one piece stays
                            // marked selected.
                            if (board.selectedPiece != null) {
                                board.selectedPiece.isSelected = false;
                                board.selectedPiece.isPlaced = false;
                            }
                            board.selectedPiece = piece;
                            board.grabOffsetX = board.selectedPiece.posX - touch.x;
                            board.grabOffsetY = board.selectedPiece.posY - touch.y;
                            board.selectedPiece.isSelected = true;
                            board.selectedPiece.isPlaced = true;
                            board.lastTouchX = touch.x;
                            board.lastTouchY = touch.y;
                        }
                    }
                    if (board.selectedPiece == null) {
                        for (PuzzlePiece piece : pieces) {
                            if (GeometryUtil.contains(piece.hitCircle, touch.x, touch.y)) {
                                board.selectedPiece = piece;
                                board.grabOffsetX = board.selectedPiece.posX - touch.x;
                                board.grabOffsetY = board.selectedPiece.posY - touch.y;
                                board.selectedPiece.isSelected = true;
                                board.selectedPiece.isPlaced = true;
                                board.lastTouchX = touch.x;
                                board.lastTouchY = touch.y;
                                break;
                            }
                        }
                    }

                    if (board.selectedPiece != null) {
                        // Re-sorts with the board's ordering; draw paints pieces in list order, so
                        // the order decides which piece shows on top.
                        Collections.sort(pieces, board.pieceOrder);


                    }


                    break;
                case 2: // touch move
                    if (board.selectedPiece != null) {
                        // The grab offset is kept. Example: grabbed 10 px right of posX gives
                        // grabOffsetX = -10, so posX = touch.x - 10.
                        board.selectedPiece.posX = touch.x + board.grabOffsetX;
                        board.selectedPiece.posY = touch.y + board.grabOffsetY;
                        Log.d("asasasa", "//////////" + board.selectedPiece.posX + "//////////////" + board.selectedPiece.posY+"////////////"+MainActivity.screenWidth);
                        Log.d("asasasa", "//////////" + board.selectedPiece.posX + "//////////////" + board.selectedPiece.posY);

                        // Since dragging is set back to true at the end of each loop pass, every
                        // move after the first event whose point differs from the last recorded
                        // touch runs this block.
                        if (board.lastTouchX != touch.x || board.lastTouchY != touch.y) {
                            if (board.dragging) {
                                board.dragging = false;
                                // The shadow position takes the piece position before clampAndSnap
                                // runs on it.
                                board.selectedPiece.dragOffsetX=board.selectedPiece.posX;
                                board.selectedPiece.dragOffsetY=board.selectedPiece.posY;
                                board.clampAndSnap(board.selectedPiece);
                                board.lastTouchX = touch.x;
                                board.lastTouchY = touch.y;
                            }


                        }
                    }

                    break;
                case 1: // touch up
                    if (board.selectedPiece != null) {
                        board.moves++;
                        board.selectedPiece.isPlaced = false;
                        board.selectedPiece.isSelected = false;


                        // Drop window of 12 px each side of the home cell. Example: home x 250
                        // gives 238 to 262. A drop at posX 245 with posY also inside its window
                        // snaps to 250.
                        float minPiecePosX=board.selectedPiece.col * GameSetup.cellSize + GameSetup.offsetX-12;
                        float maxPiecePosX=board.selectedPiece.col * GameSetup.cellSize + GameSetup.offsetX+12;
                        float minPiecePosY=board.selectedPiece.row * GameSetup.cellSize + GameSetup.offsetY-12;
                        float maxPiecePosY=board.selectedPiece.row * GameSetup.cellSize + GameSetup.offsetY+12;

                        Log.d("opop22",board.selectedPiece.posX+"///////"+ board.selectedPiece.posY+"");
                       Log.d("opop22111111111",(float) (board.selectedPiece.col * GameSetup.cellSize + GameSetup.offsetX)+ "///////"+ (float) (board.selectedPiece.row * GameSetup.cellSize + GameSetup.offsetY));

                        // snap onto the piece's own cell when dropped close enough to it
                        if(board.selectedPiece.posX>=minPiecePosX&&board.selectedPiece.posX<=maxPiecePosX&&board.selectedPiece.posY>=minPiecePosY&&board.selectedPiece.posY<=maxPiecePosY) {
                            Log.d("kokokoq", board.selectedPiece.posX + "//////////////////////" + board.selectedPiece.posY);
                            board.selectedPiece.setPosition(board.selectedPiece.col * GameSetup.cellSize + GameSetup.offsetX, board.selectedPiece.row * GameSetup.cellSize + GameSetup.offsetY);
                        }
                        else {
                            // Outside the window the piece stays where it was dropped, still
                            // passed through setPosition.
                            board.selectedPiece.setPosition(board.selectedPiece.posX, board.selectedPiece.posY);
                        }
                        // The selection is cleared before the solve check, so a solve is tested on
                        // each release, snapped or not.
                        board.selectedPiece = null;

                        if (board.checkSolved()) {
                            state = GameState.Clear;
                            ((GameHostActivity)engine.getActivity()).handler.postDelayed(((GameHostActivity)engine.getActivity()).clearPanelUpdater,100);
                        }
                    }

                    break;
            }
            board.dragging = true;


        }
    }

    /**
     * Layers back to front: background, board thumbnail, then each piece, with a selected piece's
     * shadow at its drag offset under its bitmap.
     */
    @Override
    public void draw(float startTime) {
        BitmapCreator graphics = engine.getDrawer();
        graphics.drawBitmap(GameSetup.backgroundImage, 0, 0);
        // only logs the row positions of the grid
        for (int i = 0; i < GameSetup.columnCount/2; i++) {
            for (int j = 0; j < GameSetup.rowCount / 2; j++) {
                float lpos=GameSetup.cellSize*2*j+GameSetup.offsetY;
                String s=String.valueOf(lpos);
                Log.d("vbvb",s);
            }
        }
        graphics.drawBitmap(board.checker.thumbnail, 0, 0);
        List<PuzzlePiece> pieces = board.pieces;

        for( PuzzlePiece p: pieces) {
            if(p.isSelected) {

                graphics.drawBitmap(p.shadowBitmap, p.dragOffsetX, p.dragOffsetY);
            }

            graphics.drawBitmap(p.bitmap, p.posX, p.posY);
        }

}

    @Override
    public void onPause() {

    }

    /**
     * Replays the current board via board.restart; reset instead moves on with board.nextStage.
     * Both return to Running with a zero count.
     */
    public void restart() {
        board.restart();
        state = GameState.Running;
        placedCount = 0;
    }

    public void reset() {
        board.nextStage();
        state = GameState.Running;
        placedCount = 0;
    }
}
