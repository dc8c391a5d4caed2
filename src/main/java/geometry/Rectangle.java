/*
 * right and bottom are computed once in the constructor, so changing left, top, width or height
 * later leaves them stale.
 */
package geometry;

public class Rectangle {
    public float left, top, right, bottom, width, height;

    public Rectangle(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.right = left + width;
        this.bottom = top + height;
    }
}
