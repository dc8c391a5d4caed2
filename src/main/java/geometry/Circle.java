/*
 * A circle given by its centre and radius, used by GeometryUtil.contains.
 */
package geometry;

public class Circle {
    public float x, y, radius;

    public Circle(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }
}
