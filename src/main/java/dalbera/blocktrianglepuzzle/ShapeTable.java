/*
 * shapes and colors are indexed by the same shape number, so both arrays must keep the same length
 * and order. A piece's shapeIndex picks its corners and its fill.
 */
package dalbera.blocktrianglepuzzle;

/**
 * The piece shapes that the level data names by NUMBER: corners {x, y} in cells, in order around
 * the shape, inside its WS x HS box, and each shape's fill colour.
 */
class ShapeTable {

    static final int[][][] shapes = {
            // 0: block, 2 x 2
            {{0, 0}, {2, 0}, {2, 2}, {0, 2}},
            // 1: right triangle, 2 x 2, right angle at the bottom left
            {{0, 0}, {2, 2}, {0, 2}},
            // 2: block, 4 x 2
            {{0, 0}, {4, 0}, {4, 2}, {0, 2}},
    };

    static final int[] colors = {
            0xFF26A69A,
            0xFFFFCA28,
            0xFFEF5350,
    };
}
