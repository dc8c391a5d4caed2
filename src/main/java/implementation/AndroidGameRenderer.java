/*
 * Keeps the Game that the host passes in. It declares no rendering methods.
 */
package implementation;

import framework.Game;
import framework.Renderer;

public class AndroidGameRenderer implements Renderer {
    private final Game game;

    public AndroidGameRenderer(Game game) {
        this.game = game;
    }
}
