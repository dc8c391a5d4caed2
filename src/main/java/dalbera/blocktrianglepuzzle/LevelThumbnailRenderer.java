/*
 * Builds, once at construction, a screen-sized ARGB4444 bitmap. It draws the background, then the
 * target outline from points, filled dark purple and stroked light purple, and a centred "Level :
 * n" title in GameSetup's font. isPlacementValid then checks a piece layout against the same
 * outline. Every vertex of every piece, moved by the piece position, must fall inside the outline,
 * and no piece may cross an edge of another piece. render reads MainActivity and GameSetup values,
 * so those must be set before an instance is made.
 */
package dalbera.blocktrianglepuzzle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;

import framework.BitmapCreator;
import framework.BitmapHolder;
import geometry.GeometryUtil;
import geometry.PathPoint;

import java.util.Iterator;
import java.util.List;

public class LevelThumbnailRenderer {

    BitmapCreator graphics;
    PathPoint[] points;
    BitmapHolder thumbnail;

    public LevelThumbnailRenderer(BitmapCreator graphics, PathPoint[] points) {
        this.graphics = graphics;
        this.points = points;
        this.thumbnail = graphics.createBitmap(graphics.getWidth(),
                graphics.getHeight(), BitmapCreator.BitmapConfig.ARGB4444);
        this.render();
    }

    private void render() {
        Canvas canvas=new Canvas();
        Log.d("tytty",String.valueOf(thumbnail.getBitmap().getHeight()));
        canvas.setBitmap(thumbnail.getBitmap());
        canvas.drawBitmap(MainActivity.backgroundBitmap, 0, 0,null );
        // With null points only the background is drawn, with no outline or title.
        if (points != null) {

            Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG |
                    Paint.LINEAR_TEXT_FLAG);
            fillPaint.setColor(Color.rgb(92, 44, 116));
            Paint drawPaint = new Paint();
            drawPaint.setColor(Color.rgb(203, 149, 231));

            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeCap(Paint.Cap.ROUND);
            drawPaint.setStrokeWidth(5);
            Path drawPath = new Path();

            for (int index = 0; index < points.length; index++) {
                if (index == 0)
                    drawPath.moveTo(points[index].x, points[index].y);
                else
                    drawPath.lineTo(points[index].x, points[index].y);
            }
            // Closes the path back to the first point, so points needs at least one entry.
            drawPath.lineTo(points[0].x, points[0].y);
            // Fill first, then the 5 px round-capped stroke on top, so the outline edge stays
            // visible.
            canvas.drawPath(drawPath, fillPaint);
            canvas.drawPath(drawPath,drawPaint);

            // The fill paint is reused as the text paint.
            fillPaint.setXfermode(null);
            fillPaint.setColor(Color.rgb(203, 149, 231));
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);

            fillPaint.setTypeface(GameSetup.font);
            fillPaint.setTextSize(GameSetup.spToPx(MainActivity.titleFontSize));
            fillPaint.setShadowLayer(5, 10, 10, Color.rgb(92, 44, 116));
            String text = "Level : " + GameSetup.subStageIndex;
            int textWidth = (int) fillPaint.measureText(text);
            // ascent is negative and descent positive. Example: ascent -30.4 and descent 8.2 give
            // 30 + (-8) = 22.
            float textHeight = -((int) fillPaint.ascent()) + ((int) -fillPaint.descent());
            // Centres the text. Example: canvas 1080 wide and text 400 wide gives x 340.
            int textX = (canvas.getWidth() - textWidth) / 2;
            float textY = GameSetup.dpToPx(30) + textHeight;
            canvas.drawText(text, textX, textY, fillPaint);
            Rect rect = new Rect(0, 0, 0, 100);
            canvas.drawBitmap(thumbnail.getBitmap(), null, rect, fillPaint);

            canvas.drawBitmap(thumbnail.getBitmap(), null, rect, drawPaint);

        }
    }

    public boolean isPlacementValid(List<PuzzlePiece> pieces) {
        // Starts false, so an empty list returns false.
        boolean valid = false;
        for (PuzzlePiece piece:pieces) {
            for (int i = 0; i < piece.vertices.length; i++) {
                // Vertices are local to the piece, so they are moved by the piece position before
                // the outline test; the first vertex outside ends the check.
                valid = GeometryUtil.contains(this.points, piece.vertices[i].x + piece.posX, piece.vertices[i].y + piece.posY);
                if (!valid)break;
            }
            if (!valid)break;
            // every other piece's edges are tested for crossings with this piece
            Iterator<PuzzlePiece> iterator = pieces.iterator();
            // Stops at the first crossing found.
            while (valid && iterator.hasNext()) {
                PuzzlePiece other = iterator.next();
                if (!other.equals(piece)) {
                    // j trails i and wraps, so each closing edge is tested. Three vertices give
                    // the edges (2,0), (0,1) and (1,2).
                    for (int i = 0, j = other.vertices.length - 1; i < other.vertices.length; j = i++) {
                        valid = !piece.intersectsEdge(
                                new PathPoint(other.vertices[j].x + other.posX, other.vertices[j].y + other.posY),
                                new PathPoint(other.vertices[i].x + other.posX, other.vertices[i].y + other.posY));
                        if (!valid)break;
                    }
                }
            }
            if (!valid)break;
        }

        return valid;
    }
}
