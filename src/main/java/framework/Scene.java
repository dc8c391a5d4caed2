/*
 * Subclasses must still implement update from Screen. The host resumes the screen each time the
 * activity resumes, so onEnter can run many times. onExit runs only through dispose, which the
 * host calls from a finishing pause.
 */
package framework;

/**
 * A screen of a game, kept in engine. present draws, pause calls onPause, resume enters the scene
 * and dispose leaves it.
 */
public abstract class Scene implements Screen {
    protected final Game engine;

    public Scene(Game engine) {
        this.engine = engine;
    }

    public abstract void onEnter();

    public abstract void onExit();

    public abstract void draw(float deltaTime);

    public abstract void onPause();

    @Override
    public void present(float deltaTime) {
        draw(deltaTime);
    }

    @Override
    public void pause() {
        onPause();
    }

    @Override
    public void resume() {
        onEnter();
    }

    @Override
    public void dispose() {
        onExit();
    }
}
