/*
 * Containment tests for rectangles, circles and polygons, plus a strict crossing test for
 * segments. The polygon test and the crossing test both apply EPSILON, through distanceToSegment
 * and side. A near touch therefore counts as lying on the outline, and not as crossing it.
 */
package geometry;

/**
 * Point and segment tests. Pieces of a solved level share edges and corners, and their turned
 * corners carry rounding errors of about 1e-5 px, so distances within EPSILON count as touching.
 */
public class GeometryUtil {
    static final float EPSILON = 0.01f;

    /** Edges included. */
    public static boolean contains(Rectangle r, float x, float y) {
        return x >= r.left && x <= r.right && y >= r.top && y <= r.bottom;
    }

    /** The circle's edge included. */
    public static boolean contains(Circle c, float x, float y) {
        float dx = x - c.x;
        float dy = y - c.y;
        return dx * dx + dy * dy <= c.radius * c.radius;
    }

    /**
     * True inside the polygon and on its outline, within EPSILON. The corners are in order around
     * it; the last joins the first.
     */
    public static boolean contains(PathPoint[] polygon, float x, float y) {
        boolean inside = false;
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            PathPoint a = polygon[j];
            PathPoint b = polygon[i];
            // Checked first, so a point on an edge or a corner returns true even where the
            // even-odd count below would miss it.
            if (distanceToSegment(a, b, x, y) <= EPSILON) {
                return true;
            }
            // Even-odd ray cast to the right. An edge counts only if it straddles y, which also
            // keeps b.y - a.y nonzero in the division. Example: the square 0..2 and the point (1,
            // 1). The edges at x=0 and x=2 straddle y, but only x=2 lies right of 1, so there is
            // one flip and the point is inside.
            if ((a.y > y) != (b.y > y) && x < a.x + (y - a.y) * (b.x - a.x) / (b.y - a.y)) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * True only where the two segments cross: segments that meet at an end, or where an end lies on
     * the other segment or along it, do not.
     */
    public static boolean segmentsIntersect(PathPoint a1, PathPoint a2, PathPoint b1, PathPoint b2) {
        float d1 = side(b1, b2, a1);
        float d2 = side(b1, b2, a2);
        float d3 = side(a1, a2, b1);
        float d4 = side(a1, a2, b2);
        // Each segment's ends must lie strictly on opposite sides of the other. side rounds
        // near-zero distances to 0, so touching or collinear cases give a zero product and return
        // false.
        return d1 * d2 < 0 && d3 * d4 < 0;
    }

    /** Signed distance of p from the line through a and b, 0 within EPSILON. */
    private static float side(PathPoint a, PathPoint b, PathPoint p) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double length = Math.hypot(dx, dy);
        // A zero-length segment gives 0, so any crossing test that uses it returns false.
        if (length == 0) {
            return 0;
        }
        double distance = (dx * (p.y - a.y) - dy * (p.x - a.x)) / length;
        return Math.abs(distance) <= EPSILON ? 0 : (float) distance;
    }

    private static double distanceToSegment(PathPoint a, PathPoint b, float x, float y) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double lengthSquared = dx * dx + dy * dy;
        // t is the projection of the point onto the segment as a fraction, clamped to 0..1 so the
        // nearest point stays between a and b. Example: a=(0,0), b=(10,0) and the point (15,3)
        // give t=1.5, clamped to 1, so the distance is hypot(5,3) ≈ 5.83.
        double t = lengthSquared == 0 ? 0 : ((x - a.x) * dx + (y - a.y) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy));
    }
}
