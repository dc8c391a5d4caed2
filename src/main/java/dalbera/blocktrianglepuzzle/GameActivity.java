/*
 * Builds the game scene for each request, running the static stage setup only on this activity
 * instance's first request.
 */
package dalbera.blocktrianglepuzzle;

import framework.Scene;

public class GameActivity extends GameHostActivity {
    boolean needsInit = true;

    @Override
    public Scene createGame() {

        if (needsInit) {
            GameSetup.initGame(this);
            needsInit = false;
        }
        return new GameScene(this);
    }


}
