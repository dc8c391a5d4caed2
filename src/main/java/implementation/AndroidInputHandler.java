/*
 * The constructor registers the handler as the view's touch listener. Each down, up, cancel or
 * move becomes a TouchEvent whose coordinates are multiplied by scaleX and scaleY. The event is
 * appended to a list that is locked on itself for every access, and readers get a snapshot copy
 * and clear separately.
 */
package implementation;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import framework.Input.TouchEvent;
import framework.InputHandler;

/**
 * Buffers the touches on the surface view, in frame pixels. The buffer is filled on the UI thread
 * and read on the render thread.
 */
public class AndroidInputHandler implements InputHandler, View.OnTouchListener {
    private final List<TouchEvent> touchEvents = new ArrayList<>();
    private final float scaleX;
    private final float scaleY;

    public AndroidInputHandler(Context context, View view, float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int type;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                type = 0;
                break;
            case MotionEvent.ACTION_UP:
            // A cancel is reported as an up, so a drag ends the same way in both cases.
            case MotionEvent.ACTION_CANCEL:
                type = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                type = 2;
                break;
            default:
                // Other actions, such as a second finger going down, are consumed without an
                // event. getX and getY give the first pointer only.
                return true;
        }
        synchronized (touchEvents) {
            touchEvents.add(new TouchEvent(type, event.getX() * scaleX, event.getY() * scaleY));
        }
        // Returning true consumes the event, so the rest of the gesture keeps coming to this
        // listener.
        return true;
    }

    @Override
    public List<TouchEvent> getTouchEvents() {
        synchronized (touchEvents) {
            return new ArrayList<>(touchEvents);
        }
    }

    @Override
    public void clearTouchEvents() {
        synchronized (touchEvents) {
            touchEvents.clear();
        }
    }
}
