/*
 * A reader takes a copy with getTouchEvents and empties the buffer with clearTouchEvents. Any
 * event that arrives between the two calls is lost in the clear.
 */
package framework;

import java.util.List;

/**
 * Touch input. getTouchEvents returns the pending events as a new list; clearTouchEvents drops
 * them.
 */
public interface Input {
    class TouchEvent {
        /** 0 down, 1 up, 2 move. */
        public int type;
        /** Position in frame pixels. */
        public float x, y;

        public TouchEvent(int type, float x, float y) {
            this.type = type;
            this.x = x;
            this.y = y;
        }
    }

    List<TouchEvent> getTouchEvents();

    void clearTouchEvents();
}
