/*
 * Runs a render loop on its own thread that advances and presents the host activity's game each
 * pass, then copies the frame bitmap onto the surface, scaled to the canvas clip bounds.
 * startRendering launches the thread, and stopRendering clears the flag and blocks until the loop
 * ends.
 */
package dalbera.blocktrianglepuzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameSurfaceView extends SurfaceView implements Runnable {
    GameHostActivity activity;
    SurfaceHolder holder;
    Bitmap frame;
    Thread renderThread = null;

    /**
     * Volatile so that the render thread sees the write from stopRendering and leaves its loop.
     */
    volatile boolean running = false;

    public GameSurfaceView(GameHostActivity activity, Bitmap frame) {
        super(activity);
        this.activity = activity;
        this.frame = frame;
        holder = getHolder();
    }

    public void startRendering()  {
        running = true;
        renderThread = new Thread(this);
        renderThread.start();
    }

    public void stopRendering()  {
        running = false;
        try  {
            renderThread.join();
        } catch (InterruptedException e)  {
            e.printStackTrace();
        }
    }


    @Override
    public void run()  {
        Rect dstRect = new Rect();
        long startTime = System.nanoTime();
        while(running)  {
            if(! holder.getSurface().isValid())	{
                continue;
            }
            // Dividing the nanosecond difference by 1e9 gives seconds. Since startTime is not
            // reset while the surface is invalid, that waiting time is included in the next delta.
            float deltaTime = (System.nanoTime()-startTime) / 1000000000.0f;
            startTime = System.nanoTime();


            activity.getGame().update(deltaTime);
            activity.getGame().present(deltaTime);

            Canvas canvas = holder.lockCanvas();
            if(canvas != null)	{
                canvas.getClipBounds(dstRect);
                canvas.drawBitmap(frame, null, dstRect, null);
                Log.d("rfrfr",frame+"");
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }


}
