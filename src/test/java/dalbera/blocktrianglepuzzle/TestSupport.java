package dalbera.blocktrianglepuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

/** Helpers shared by the tests. */
final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until its queue is empty, so views are laid out. */
    static void layOut(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 320, view.getMeasuredHeight());
    }
}
