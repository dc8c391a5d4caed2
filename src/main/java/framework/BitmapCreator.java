/*
 * Offers only two bitmap configs. AndroidGraphics maps RGB565 to RGB_565 and anything else to
 * ARGB_4444. Bitmaps are passed in BitmapHolder wrappers, and drawing goes onto the frame.
 */
package framework;

/**
 * Makes and loads bitmaps, and draws them onto the frame.
 */
public interface BitmapCreator {
    enum BitmapConfig {
        ARGB4444,
        RGB565
    }

    /** Width of the frame in pixels. */
    int getWidth();

    /** Height of the frame in pixels. */
    int getHeight();

    BitmapHolder createBitmap(int width, int height, BitmapConfig config);

    /** Decodes an asset and scales it to width x height. */
    BitmapHolder loadBitmap(String assetPath, int width, int height, BitmapConfig config);

    void drawBitmap(BitmapHolder bitmap, float x, float y);
}
