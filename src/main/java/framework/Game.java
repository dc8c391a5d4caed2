/*
 * Implemented by the host activity. Screens reach the input and the drawer through it once
 * first-focus setup is done.
 */
package framework;

import android.app.Activity;

/**
 * The game as its screens see it: the hosting activity, the touch input and the drawer.
 */
public interface Game {
    Activity getActivity();

    InputHandler getInputHandler();

    Graphics getDrawer();
}
