/*
 * Implemented by Scene. The host calls pause and dispose from onPause, and resume from onResume.
 */
package framework;

/**
 * What the render loop drives: update and present once a frame, pause, resume and dispose with
 * the activity.
 */
public interface Screen {
    void update(float deltaTime);

    void present(float deltaTime);

    void pause();

    void resume();

    void dispose();
}
