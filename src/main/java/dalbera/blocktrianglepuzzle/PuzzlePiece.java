/*
 * Models one draggable puzzle piece as a polygon. The constructor takes the shape's corner points
 * from ShapeTable in cell units, scales them by GameSetup.cellSize and rotates them by quarter
 * turns about the centre of the unrotated box. For odd turns it shifts the points back into a box
 * with width and height swapped. It then renders the polygon into two bitmaps: a filled,
 * white-edged image, coloured per shape when GameSetup.coloredPieces is set, and a shadow image.
 * Once setPosition places the piece, intersectsEdge tests a board segment against the polygon's
 * edges moved to that position.
 */
package dalbera.blocktrianglepuzzle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import framework.BitmapCreator;
import framework.BitmapHolder;
import geometry.Circle;
import geometry.GeometryUtil;
import geometry.PathPoint;

public class PuzzlePiece {

    /**
     * Top-left of the piece in the same coordinates as the segments given to intersectsEdge.
     */
    float posX, posY;
    float dragOffsetX, dragOffsetY;
    BitmapCreator bitmapCreator;
    int row,col;
    int shapeIndex;
    int widthCells;
    int heightCells;
    /**
     * Size of both bitmaps, in pixels. For odd rotations the constructor swaps these so they match
     * the rotated box.
     */
    int pixelWidth;
    int pixelHeight;
    int hitRadius;
    boolean isSelected = false;
    boolean isPlaced = false;
    /**
     * Polygon corners in pixels, already rotated, relative to the bitmap's top-left corner.
     */
    PathPoint[] vertices;
    /**
     * Stays null until setPosition is first called.
     */
    Circle hitCircle;
    /**
     * Each draw method replaces this path. After the constructor it holds the path built by
     * drawShadow, traced from the same vertices.
     */
    Path outline = new Path();
    BitmapHolder bitmap;
    BitmapHolder shadowBitmap;

    /**
     * shapeIndex must index both ShapeTable.shapes and ShapeTable.colors, and GameSetup.cellSize
     * must already be set.
     */
    public PuzzlePiece(BitmapCreator bitmapCreator,int row,int col,int shapeIndex,int widthCells,int heightCells,int rotation){

        this.bitmapCreator = bitmapCreator;
        this.row = row;
        this.col = col;
        this.shapeIndex = shapeIndex;
        this.widthCells = widthCells;
        this.heightCells = heightCells;
        pixelWidth = GameSetup.cellSize * widthCells;
        pixelHeight = GameSetup.cellSize * heightCells;
        hitRadius = GameSetup.cellSize * 3;

        // Turns the quarter-turn count into radians through a degrees-to-radians factor, so
        // rotation 1 gives 90 degrees. The resulting cosine and sine come out only approximately 0
        // or ±1.
        double radian = rotation * 90 * 0.017453294F;
        float cosA = (float) Math.cos(radian);
        float sinA = (float) Math.sin(radian);
        PointF center = new PointF(pixelWidth / 2.0F, pixelHeight / 2.0F);
        float px,py;
        float prx, pry;

        vertices = new PathPoint[(ShapeTable.shapes[shapeIndex]).length];

        for (int i = 0; i < ShapeTable.shapes[shapeIndex].length; i++) {
            px = GameSetup.cellSize * ShapeTable.shapes[shapeIndex][i][0];
            py = GameSetup.cellSize * ShapeTable.shapes[shapeIndex][i][1];

            PointF p = new PointF(px, py);
            // Standard rotation of each scaled point about the centre of the unrotated box.
            prx = center.x + (p.x - center.x) * cosA - (p.y - center.y) * sinA;
            pry = center.y + (p.x - center.x) * sinA + (p.y - center.y) * cosA;

            // 奇数回の回転では原点のずれを補正する
            if (rotation % 2 != 0) {
                if(rotation % 3 == 0) {
                    float ax = 0.0F;
                    float ay = 0.0F;
                    ax = center.x + (ax - center.x) * cosA - (ay - center.y) * sinA;
                    prx -= ax;
                    pry += ax;
                }
                else{
                    float ax = 0.0F;
                    float ay = 0.0F;
                    ax = center.y + (ax - center.x) * sinA + (ay - center.y) * cosA;
                    prx += ax;
                    pry -= ax;
                }
            }

            vertices[i] = new PathPoint(prx, pry);

        }

        // A box turned by an odd number of quarter turns has its width and height exchanged.
        if (rotation > 0 && rotation % 2 != 0) {
            pixelWidth = GameSetup.cellSize * heightCells;
            pixelHeight = GameSetup.cellSize * widthCells;
        }

        // Sizing both bitmaps to the rotated box keeps every vertex inside 0..pixelWidth and
        // 0..pixelHeight.
        bitmap = bitmapCreator.createBitmap(pixelWidth, pixelHeight, BitmapCreator.BitmapConfig.ARGB4444);
        shadowBitmap = bitmapCreator.createBitmap(pixelWidth, pixelHeight, BitmapCreator.BitmapConfig.ARGB4444);

        // With the colour setting on, each shape gets its own colour from ShapeTable; otherwise
        // every shape gets the same fill.
        if(GameSetup.coloredPieces)
            drawColoredOutline(ShapeTable.colors[shapeIndex]);
        else
            drawOutline();


        // The shadow is drawn in fixed colours whatever the colour setting.
        drawShadow();

    }

    private void drawOutline(){

        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap.getBitmap());

        Paint fillPaint = new Paint();
        fillPaint.setColor(1426063360);

        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE); // 外枠線の色だけ定義
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);
        // SRC_OUT keeps source pixels only where the destination is transparent. The white stroke
        // therefore shows only outside the filled area, never over it.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        outline = new Path();

        for(int i=0; i<vertices.length; i++){
            if(i==0) outline.moveTo(vertices[i].x, vertices[i].y);
            else     outline.lineTo(vertices[i].x, vertices[i].y);

        }
        outline.lineTo(vertices[0].x, vertices[0].y);

        canvas.drawPath(outline,fillPaint);
        canvas.drawPath(outline,strokePaint);

        // 描画モードを元に戻す（次の描画に影響させない）
        fillPaint.setXfermode(null);
        strokePaint.setXfermode(null);

        canvas.drawBitmap(bitmap.getBitmap(), 0, 0, null);

    }

    private void drawColoredOutline(int shapeColor){

        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap.getBitmap());

        // フィルカラー本体
        Paint fillPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        fillPaint.setColor(shapeColor);

        // 白枠線
        Paint strokePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        strokePaint.setColor(Color.WHITE);
        // Round joins soften the white outline at each corner.
        strokePaint.setStrokeJoin(Paint.Join.ROUND); // 角を丸める
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);

        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        // 形成
        outline = new Path();
        for (int i = 0; i < vertices.length; i++) {
            if (i == 0) outline.moveTo(vertices[i].x, vertices[i].y);
            else        outline.lineTo(vertices[i].x, vertices[i].y);
        }
        outline.lineTo(vertices[0].x, vertices[0].y);

        // 描画
        canvas.drawPath(outline, fillPaint);
        canvas.drawPath(outline, strokePaint);

        // 設定をリセット（次の描画に影響させない）
        fillPaint.setXfermode(null);
        strokePaint.setXfermode(null);

        canvas.drawBitmap(bitmap.getBitmap(), 0, 0, null);
    }

    private void drawShadow(){
        Canvas canvas = new Canvas();

        canvas.setBitmap(shadowBitmap.getBitmap());

        Paint fillPaint = new Paint();
        fillPaint.setColor(1442840575);

        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(570425344);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Converting 1 dp to pixels gives the shadow edge the same physical width on any screen
        // density.
        strokePaint.setStrokeWidth(GameSetup.dpToPx(1.0F));
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        outline = new Path();

        for(int i=0; i<vertices.length; i++){
            if(i==0) outline.moveTo(vertices[i].x, vertices[i].y);
            else     outline.lineTo(vertices[i].x, vertices[i].y);
        }
        outline.lineTo(vertices[0].x, vertices[0].y);

        canvas.drawPath(outline,fillPaint);
        canvas.drawPath(outline,strokePaint);

        fillPaint.setXfermode(null);
        strokePaint.setXfermode(null);

        canvas.drawBitmap(shadowBitmap.getBitmap(), 0, 0, null);
    }

    public void setPosition(float x, float y){
        posX = x;
        posY = y;
        // Centres the hit circle on the piece's box using integer halves. For example, a piece 30
        // pixels wide at posX 100 gets a circle centre x of 115.
        hitCircle = new Circle(posX + pixelWidth/2, posY + pixelHeight/2, hitRadius);
    }

    /**
     * Returns true on the first polygon edge, shifted by posX and posY, that crosses the segment
     * e1–e2; otherwise false.
     */
    public boolean intersectsEdge(PathPoint e1, PathPoint e2) {
        // Starting p0 at the last vertex makes the first edge tested the closing edge, so n
        // vertices give n edges.
        PathPoint p0 = vertices[vertices.length - 1];
        boolean collision = false;
        for (int i = 0; i < vertices.length; i++) {
            PathPoint p1 = vertices[i];
            PathPoint worldP0 = new PathPoint(p0.x + posX, p0.y + posY);
            PathPoint worldP1 = new PathPoint(p1.x + posX, p1.y + posY);
            if (GeometryUtil.segmentsIntersect(e1, e2, worldP0, worldP1)) {
                collision = true;
                break;
            }
            p0 = p1;
        }

        return collision;
    }


    public void setDragOffset(float touchX, float touchY){
        dragOffsetX = touchX;
        dragOffsetY = touchY;
    }

}
