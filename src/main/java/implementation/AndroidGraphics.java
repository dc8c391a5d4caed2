/*
 * One Canvas is made over the frame at construction, so every drawBitmap lands in that shared
 * frame, and the width and height report the frame's size. Created and loaded bitmaps use
 * ARGB_4444 or RGB_565 as requested. The frame keeps whatever config the host gave it.
 */
package implementation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

import framework.BitmapHolder;
import framework.Graphics;

/**
 * Draws into the frame bitmap that the surface view copies to the screen, and loads bitmaps from
 * the assets.
 */
public class AndroidGraphics implements Graphics {
    private final Context context;
    private final Bitmap frame;
    private final Canvas canvas;

    public AndroidGraphics(Context context, Bitmap frame) {
        this.context = context;
        this.frame = frame;
        this.canvas = new Canvas(frame);
    }

    private static Bitmap.Config toConfig(BitmapConfig config) {
        // Only RGB565 maps to RGB_565. ARGB4444, and also null, give ARGB_4444.
        return config == BitmapConfig.RGB565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_4444;
    }

    @Override
    public int getWidth() {
        return frame.getWidth();
    }

    @Override
    public int getHeight() {
        return frame.getHeight();
    }

    @Override
    public BitmapHolder createBitmap(int width, int height, BitmapConfig config) {
        return new BitmapHolder(Bitmap.createBitmap(width, height, toConfig(config)));
    }

    @Override
    public BitmapHolder loadBitmap(String assetPath, int width, int height, BitmapConfig config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inPreferredConfig is only a preference, and the decoder may choose another config.
        options.inPreferredConfig = toConfig(config);
        try (InputStream in = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // The bitmap is scaled with filtering to the requested size, whatever the asset's own
            // size. An I/O failure becomes an unchecked exception that names the path.
            return new BitmapHolder(Bitmap.createScaledBitmap(bitmap, width, height, true));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load bitmap from asset '" + assetPath + "'", e);
        }
    }

    @Override
    public void drawBitmap(BitmapHolder bitmap, float x, float y) {
        // A null Paint draws with default settings, unscaled, at x, y in frame pixels.
        canvas.drawBitmap(bitmap.getBitmap(), x, y, null);
    }
}
