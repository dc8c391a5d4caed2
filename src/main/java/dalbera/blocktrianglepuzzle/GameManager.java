/*
 * Lays out the current substage's puzzle pieces at random columns in two staggered rows, keeps
 * pieces inside the board margins and snaps them to first-row cells, and checks whether the
 * arrangement solves the stage, recording progress and stars in GameSetup.dataStore. layoutPieces
 * reads GameSetup.topStageIndex and subStageIndex, so those must be set before construction,
 * restart or nextStage. It rebuilds both the piece list and the LevelThumbnailRenderer that
 * checkSolved later consults.
 */
package dalbera.blocktrianglepuzzle;

import android.util.Log;

import java.util.Comparator;
import java.util.List;
import java.util.Random;

import framework.Graphics;
import geometry.GeometryUtil;

public class GameManager
{
    float grabOffsetX;
    float grabOffsetY;
    float lastTouchY;
    float lastTouchX;
    Graphics graphics;
    List<PuzzlePiece> pieces;
    LevelThumbnailRenderer checker;
    /**
     * Orders pieces by isPlaced alone: unplaced pieces (0) sort before placed ones (1), and two
     * pieces with the same flag compare equal.
     */
    Comparator<PuzzlePiece> pieceOrder = new Comparator<PuzzlePiece>()
    {
        public int compareByPlaced(PuzzlePiece left, PuzzlePiece right) {
            int leftVal = left.isPlaced ? 1 : 0;
            int rightVal = right.isPlaced ? 1 : 0;
            if(leftVal > rightVal)
                return 1;
            if(leftVal < rightVal)
                return -1;
            return 0;
        }

        @Override
        public int compare(PuzzlePiece o1, PuzzlePiece o2) {
            return compareByPlaced(o1, o2);
        }


    };
    PuzzlePiece selectedPiece = null;
    boolean dragging = false;
    int moves = 0;



    public GameManager(Graphics graphics)
    {
        this.graphics = graphics;
        this.layoutPieces();
    }

    /**
     * Running x-offsets for the two rows of pieces; each advances by a piece's pixel width plus
     * GameSetup.offsetX, so pieces in a row sit side by side with that gap.
     */
    public int leftCursor=0,rightCursor=0;

    public void layoutPieces()
    {
        Random random = new Random();
        leftCursor=0;
        rightCursor=0;
        moves = 0;

        checker = new LevelThumbnailRenderer(graphics, GameSetup.dataStore.getPathPoints(GameSetup.topStageIndex, GameSetup.subStageIndex));
        pieces = GameSetup.dataStore.getDiagrams(graphics, GameSetup.topStageIndex, GameSetup.subStageIndex);
        for(int i=0;i<pieces.size();i++){

            // nextInt's bound is exclusive, so the +1 keeps the last column that still fits and
            // lets a piece spanning all columns start at column 0.
            pieces.get(i).posX=random.nextInt(GameSetup.columnCount-pieces.get(i).widthCells+1)*GameSetup.cellSize+GameSetup.offsetX;

            // Even indices go to a row at screenHeight/1.68 and odd ones to a row at
            // screenHeight/1.35; on a 1680-pixel screen these are 1000 and about 1244.
            if(i%2==0) {
                pieces.get(i).setDragOffset(leftCursor,MainActivity.screenHeight/1.68f);
                leftCursor +=pieces.get(i).pixelWidth+GameSetup.offsetX;
            }else{
                pieces.get(i).setDragOffset(rightCursor,MainActivity.screenHeight/1.35f);
                rightCursor +=pieces.get(i).pixelWidth+GameSetup.offsetX;
            }

            this.clampAndSnap(pieces.get(i));
            pieces.get(i).setPosition(pieces.get(i).posX,pieces.get(i).posY);
        }

    }



    /**
     * Keeps posX between offsetX and the width minus pixelWidth minus offsetX, and posY likewise
     * with offsetY and the height. If the clamped top-left point then lies in a first-row cell,
     * the drag offset goes to that cell's nearer edge. For a cell with left 100 and width 60, posX
     * 120 is at or before the midpoint 130 and snaps to 100, while posX 140 snaps to the cell's
     * right edge.
     */
    public void clampAndSnap(PuzzlePiece piece)
    {
        // Clamp
        if(piece.posX < GameSetup.offsetX) piece.posX = GameSetup.offsetX;
        if(piece.posX > graphics.getWidth() - piece.pixelWidth - GameSetup.offsetX) piece.posX = graphics.getWidth() - piece.pixelWidth - GameSetup.offsetX;
        if(piece.posY < GameSetup.offsetY) piece.posY = GameSetup.offsetY;
        if(piece.posY > graphics.getHeight() - piece.pixelHeight - GameSetup.offsetY) piece.posY = graphics.getHeight() - piece.pixelHeight - GameSetup.offsetY;

       // Snap to the nearer edge of any first-row cell the piece lies in
       for(int i=0;i<GameSetup.columnCount;i++){
           if(GameSetup.rowCount>0) {
               if (GeometryUtil.contains(GameSetup.cells[i][0], piece.posX, piece.posY)) {
                   Log.d("ujujujmkmk", GameSetup.cells[i][0] + "");
                   float cellX = GameSetup.cells[i][0].width,cellY = GameSetup.cells[i][0].height;
                   float snappedX = ((cellX/ 2.0f + GameSetup.cells[i][0].left >= piece.posX) ? GameSetup.cells[i][0].left : GameSetup.cells[i][0].right);
                   float snappedY = cellY/ 2.0f + GameSetup.cells[i][0].top >= piece.posY ? GameSetup.cells[i][0].top : GameSetup.cells[i][0].bottom;
                   piece.setDragOffset(snappedX,snappedY);
               }

           }
       }
    }

    /**
     * Records progress only on a valid placement: the substage is cleared with its star count.
     * Then either the next substage is opened or, once subStageIndex has reached subStageCount,
     * the top stage is cleared and the next one opened while topStageIndex is below topStageCount.
     */
    public boolean checkSolved()
    {
        boolean solved = checker.isPlacementValid(pieces);
        if(solved) {
            GameSetup.dataStore.clearSubStage(GameSetup.topStageIndex,GameSetup.subStageIndex,countStars());
            if(GameSetup.subStageCount>GameSetup.subStageIndex) {
                GameSetup.dataStore.openSubStage(GameSetup.topStageIndex, GameSetup.subStageIndex + 1);
            }
            else{
                GameSetup.dataStore.clearTopStage(GameSetup.topStageIndex);
                if(GameSetup.topStageCount>GameSetup.topStageIndex){
                    GameSetup.dataStore.openTopStage(GameSetup.topStageIndex+1);
                }

            }

        }
        return solved;
    }

    /**
     * Rates moves against the piece count: with 5 pieces, up to 11 moves gives 3 stars, 12 to 18
     * gives 2, and more gives 1.
     */
    public int countStars(){
        if(pieces.size()*2.2f >= moves){
            return 3;
        }else if(pieces.size()*3.6f >= moves){
            return 2;
        }else{
            return 1;
        }


    }


    public void restart(){
        layoutPieces();
    }



    /**
     * The index is advanced before layoutPieces, so the new pieces and checker come from the
     * following substage.
     */
    public void nextStage(){
        GameSetup.subStageIndex+=1;
        layoutPieces();
    }



}
