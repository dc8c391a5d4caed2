/*
 * A mutable 2D point. GeometryUtil takes arrays of them as polygons.
 */
package geometry;

public class PathPoint {
    public float x, y;

    public PathPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
