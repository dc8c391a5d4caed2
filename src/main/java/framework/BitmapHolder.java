/*
 * Wraps an Android Bitmap so the framework interfaces can pass bitmaps as a single type.
 */
package framework;

import android.graphics.Bitmap;

public class BitmapHolder {
    private final Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
