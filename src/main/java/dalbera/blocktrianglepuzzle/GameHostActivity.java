/*
 * Runs a game inside a full-screen activity. onCreate binds the level-clear panel and its buttons.
 * The first window focus builds the frame bitmap, the surface view, the drawer, the input handler
 * and the Screen returned by createGame. The lifecycle callbacks then stop and start the surface
 * view's rendering around pausing and resuming that screen. The panel appears when
 * clearPanelUpdater is posted to handler. Its Resume and Next buttons hide it and call restart or
 * reset on the game, which they treat as a GameScene. The stage numbers live in GameSetup statics,
 * which the level text, the panel and the result sent on Back all read.
 */
package dalbera.blocktrianglepuzzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import framework.AssetLoader;
import framework.Audio;
import framework.Game;
import framework.Graphics;
import framework.InputHandler;
import framework.Renderer;
import framework.Screen;
import implementation.AndroidAssetLoader;
import implementation.AndroidAudio;
import implementation.AndroidGameRenderer;
import implementation.AndroidGraphics;
import implementation.AndroidInputHandler;

/**
 * Hosts the game surface. Views are bound in onCreate, but the surface, drawer, input handler and
 * game are built only on the first window focus, once gameLayout has a measured size.
 */
public class GameHostActivity extends AppCompatActivity implements Game {
    /**
     * Set once from createGame during first-focus setup. The panel runnable and both buttons cast
     * it to GameScene.
     */
    Screen game;
    Renderer renderer;
    Audio sound;
    TextView levelText;
    /**
     * Its visibility is the shared state. GONE lets clearPanelUpdater run, and VISIBLE is the only
     * state in which the Resume and Next clicks do anything.
     */
    LinearLayout clearLayout;

    AssetLoader assetLoader;
    LinearLayout gameLayout;
    Graphics drawer;
    InputHandler inputHandler;
    Button nextButton;
    /**
     * Built on first focus around the frame bitmap. onPause and onResume stop and start its
     * rendering.
     */
    GameSurfaceView surfaceView;
    Button resumeButton;
    TextView rewardText;

    /**
     * Shows the level-clear panel. It acts only while the panel is hidden, so posting it again
     * does not replay the animation or reset the texts. It assumes game is a GameScene.
     */
    Runnable clearPanelUpdater = new Runnable()  {
        @Override
        public void run()  {
            if(clearLayout.getVisibility() == View.GONE) {
                clearLayout.startAnimation(android.view.animation.AnimationUtils.loadAnimation(GameHostActivity.this,R.anim.push_left_in));
                TextView moveText = findViewById(R.id.moveText);
                TextView stageText = findViewById(R.id.stageText);
                moveText.setTypeface(GameSetup.font);
                stageText.setTypeface(GameSetup.font);
                // The Next button is offered only while sub-stages remain in the current top
                // stage. Otherwise the text reports either the top stage's last stage or that all
                // stages are cleared.
                if(GameSetup.subStageIndex < GameSetup.subStageCount) {
                    nextButton.setVisibility(View.VISIBLE);
                    stageText.setText("Level Complete - " + GameSetup.subStageIndex);
                }
                else{
                    nextButton.setVisibility(View.GONE);
                    // A top-stage index below topStageCount means another top stage follows, so
                    // the text names this stage's last level. Once the index reaches the count,
                    // every stage is cleared.
                    if(GameSetup.topStageCount > GameSetup.topStageIndex)
                        stageText.setText("TOP STAGE " + GameSetup.topStageIndex + ", LAST STAGE.");
                    else
                        stageText.setText("CLEARED ALL STAGES.");
                }

                // The move count is read when the runnable runs, and the stars below are rated
                // from the same board.
                moveText.setText("MOVE " + ((GameScene)game).board.moves);
                ImageView star1 = findViewById(R.id.star1);
                ImageView star2 = findViewById(R.id.star2);
                ImageView star3 = findViewById(R.id.star3);
                // Any star count outside 1–3 leaves the three star images as they were.
                switch (((GameScene) game).board.countStars()) {
                    case 1:
                        star1.setImageResource(R.drawable.ic_star_yellow);
                        star2.setImageResource(R.drawable.ic_star_gray);
                        star3.setImageResource(R.drawable.ic_star_gray);
                        break;
                    case 2:
                        star1.setImageResource(R.drawable.ic_star_yellow);
                        star2.setImageResource(R.drawable.ic_star_yellow);
                        star3.setImageResource(R.drawable.ic_star_gray);
                        break;
                    case 3:
                        star1.setImageResource(R.drawable.ic_star_yellow);
                        star2.setImageResource(R.drawable.ic_star_yellow);
                        star3.setImageResource(R.drawable.ic_star_yellow);
                        break;
                }
                // Made visible only after the texts and stars are set, so the buttons, which act
                // only while the panel is visible, never act on a half-filled panel.
                clearLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Built on the thread that constructs the activity, so runnables posted here, such as
     * clearPanelUpdater, run on the UI thread, where views may be changed.
     */
    Handler handler = new Handler();

    /**
     * Guards the one-time setup in onWindowFocusChanged.
     */
    boolean initialized = false;


    /**
     * Its result becomes game. It is called once during first-focus setup, after the drawer exists
     * but before inputHandler is assigned. In this class it returns null.
     */
    public Screen createGame() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    /**
     * Reports result 0 and the current stage indices to the caller. If building the result throws,
     * the activity still finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent i = new Intent();
            i.putExtra("result", 0);
            i.putExtra("topStage", GameSetup.topStageIndex);
            i.putExtra("subStage", GameSetup.subStageIndex);

            setResult(RESULT_OK, i);
            // setResult comes before finish so the result is set when the activity closes.
            finish();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.game);
        clearLayout = findViewById(R.id.clearLayout);
        resumeButton = findViewById(R.id.resume);
        nextButton = findViewById(R.id.next);
        levelText  = findViewById(R.id.lvltext);
        rewardText = findViewById(R.id.reward_text);
        resumeButton.setTypeface(GameSetup.font);
        nextButton.setTypeface(GameSetup.font);
        rewardText.setTypeface(GameSetup.font);
        levelText.setTypeface(GameSetup.font);
        // The listeners are field initializers, so they already exist when onCreate runs.
        resumeButton.setOnClickListener(resumeClickListener);
        nextButton.setOnClickListener(nextClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

        /**
         * Rendering stops, and the thread is joined, before the game pauses, so update and present
         * never run on a paused game. The game is disposed only when the activity is finishing.
         * Before the first focus, surfaceView and game are null, and the catch absorbs that.
         */
        @Override
    public void onPause()  {
        super.onPause();
        // Screen-on is cleared here and added again in onResume, so the screen can sleep only
        // while the activity is paused.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try
        {
            surfaceView.stopRendering();
            game.pause();
            if(isFinishing())	{
                game.dispose();
            }
        }
        catch(Exception e)  { }
    }


    /**
     * The game resumes before the render thread starts, so the first update runs on a resumed
     * game. On the first resume, game is still null, so nothing here takes effect, including
     * hiding the panel. Rendering then starts in onWindowFocusChanged.
     */
    @Override
    public void onResume()  {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try
        {
            game.resume();
            surfaceView.startRendering();
            clearLayout.setVisibility(View.GONE);
        }
        catch(Exception e)  { }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once. gameLayout is laid out by now, and Bitmap.createBitmap throws on a zero width
        // or height.
        if(! initialized)	{
            // Looked up here rather than in onCreate because its size is needed at once.
            gameLayout = findViewById(R.id.gameLayout);
            Log.d("erere",gameLayout.getHeight()+"");
            // The frame matches the layout's pixel size and uses ARGB_8888, unlike the ARGB_4444
            // and RGB_565 configs that BitmapCreator offers.
            Bitmap frame = Bitmap.createBitmap(gameLayout.getWidth(),gameLayout.getHeight(),Bitmap.Config.ARGB_8888);


            // Both ratios equal 1 for any nonzero layout size.
            float scaleX = (float)gameLayout.getWidth()/(float)gameLayout.getWidth();
            float scaleY = (float)gameLayout.getHeight()/(float)gameLayout.getHeight();



            // The same frame bitmap is drawn into by AndroidGraphics and copied to the screen by
            // the surface view.
            surfaceView = new GameSurfaceView(this,frame);
            drawer = new AndroidGraphics(this,frame);
            assetLoader = new AndroidAssetLoader(getAssets());
            sound = new AndroidAudio(this);
            // createGame runs before inputHandler is assigned two lines down, so a screen built
            // here gets null from getInputHandler. getDrawer already works.
            game = createGame();
            renderer = new AndroidGameRenderer(this);
            // The handler sets itself as the surface view's touch listener, so touches are
            // buffered from here on.
            inputHandler = new AndroidInputHandler(this,surfaceView,scaleX,scaleY);
            gameLayout.addView(surfaceView);
            // This first startRendering pairs with the stopRendering in onPause. Later starts come
            // from onResume.
            surfaceView.startRendering();
            gameLayout.setVisibility(LinearLayout.VISIBLE);
            // Set after setup so later focus changes do not add a second surface view.
            initialized = true;
            // For example, top stage 1 and sub-stage 1 give "1-1".
            String levelStage = GameSetup.topStageIndex+"-"+GameSetup.subStageIndex;
            levelText.setText(levelStage);

        }

    }







    /**
     * Shows the stage as "top-sub", for example 2-5.
     */
    public void updateLevelText(){
        String levelStage = GameSetup.topStageIndex+"-"+GameSetup.subStageIndex;
        // Called after reset in nextClickListener, so the text shows whatever indices reset has
        // left in GameSetup.
        levelText  = findViewById(R.id.lvltext);
        levelText.setText(levelStage);

    }

    @Override
    public InputHandler getInputHandler() {
        // Null until first-focus setup assigns it.
        return inputHandler;
    }

    @Override
    public Graphics getDrawer() {
        // Null until first-focus setup assigns it.
        return drawer;
    }

    public Screen getGame() {
        return game;
    }


    /**
     * Next slides the panel out, lets the GameScene reset, then refreshes the level text.
     */
    View.OnClickListener nextClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks count only while the clear panel is showing.
            if(clearLayout.getVisibility() == View.VISIBLE) {
                clearLayout.startAnimation(android.view.animation.AnimationUtils.loadAnimation(GameHostActivity.this,R.anim.push_left_out));
                // The panel becomes GONE at once, while the slide-out plays, so a second tap does
                // nothing and clearPanelUpdater may show the panel again.
                clearLayout.setVisibility(View.GONE);
                ((GameScene)game).reset();
                updateLevelText();
            }
        }
    };

    /**
     * Resume slides the panel out and restarts the current level without touching the level text.
     */
    View.OnClickListener resumeClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hides the clear panel and replays the current level.
            if(clearLayout.getVisibility() == View.VISIBLE) {
                clearLayout.startAnimation(android.view.animation.AnimationUtils.loadAnimation(GameHostActivity.this,R.anim.push_left_out));
                clearLayout.setVisibility(View.GONE);
                ((GameScene)game).restart();
            }
        }



    };
}
