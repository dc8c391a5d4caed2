/*
 * Runs the stage selection screen, where a view flipper switches between panels that hold a list
 * of top stages and a pager of sub stages. Tapping an unlocked top stage loads its sub stages from
 * the stage database into the shared static topStages list and flips to panel 2. Tapping an
 * unlocked sub stage starts GameActivity for a result, passing both stage numbers. When the game
 * returns RESULT_OK, the list and the pager are rebuilt from fresh database data. Static fields
 * hold the screen size, scaled bitmaps, font sizes and the stage list across instances.
 */
package dalbera.blocktrianglepuzzle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Displays all the stages in split panels and allow user to navigate and start
 */
public class MainActivity extends AppCompatActivity implements LevelSelectHost {
    public static int screenWidth, screenHeight;
    public static Bitmap backgroundBitmap, blockBackgroundBitmap;
    public static int lastSelectedTop;
    public static int columnCount = 4;
    public static float titleFontSize, smallFontSize;
    public static ArrayList<BlockGroup> topStages = new ArrayList<>();
    /**
     * Indexed by top stage list position. titleImages is read by the top stage click listener and
     * titleNames by the list adapter.
     */
    public static Integer[] titleImages = {R.drawable.titlefirst, R.drawable.titlesec, R.drawable.titlethird};
    public static String[] titleNames = {"Champion Puzzle", "Challenger Puzzle", "Proficient Puzzle"};
    TextView titleText;
    ImageView titleImage;
    ImageView shareButton, moreButton, rateButton, policyButton;
    public ListView topStageList;
    public GridView subStageGrid;
    public TopStageAdapter topStageAdapter;
    public boolean firstLoad = true;
    public int selectedTopStage, selectedSubStage;
    public StageDatabase stageRepository;
    private ViewFlipper viewFlipper;
    /**
     * Index of the child the flipper shows. showPanel compares a new index with it to pick the
     * slide direction, and onBackPressed reads it.
     */
    private int currentPanel = 0;
    String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public Typeface typeface;


    /**
     * True only when an active network exists and reports connected. No active network gives
     * false.
     */
    public static Boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Opens value in whatever activity handles a view intent. If none is found, the exception is
     * swallowed and startup carries on without notice.
     */
    private void openUri(String value) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(value));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private ViewPager pager;
    /**
     * Page last selected in the pager. The page listeners keep it current, and it is restored each
     * time a new pager adapter is set.
     */
    public int currentPage = 0;

    // Binds the view pager that shows the sub stages
    private void bindPager() {
        pager = findViewById(R.id.pager);
    }

    /**
     * If the database returns null, no adapter is set and the flipper stays on its current child
     * instead of moving to panel 1.
     */
    private void loadTopStages() {

        topStages = stageRepository.getTopStages();


        if (topStages != null) {
            topStageAdapter = new TopStageAdapter(this, R.layout.topstage_list_custom,
                    topStages);
            topStageList.setAdapter(topStageAdapter);
            showPanel(1);
        }
    }

    /**
     * Unlike openUri, warns the user with a long toast when no activity can handle the link.
     */
    public void openLink(String link) {
        Uri uri = Uri.parse(link);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Moving to a higher index uses the push_top animations; the same or a lower index uses
     * push_bottom. For example, 1 to 2 slides with push_top and 2 to 1 with push_bottom. The
     * animations are set before setDisplayedChild so the switch uses them.
     */
    public void showPanel(int position) {
        if (position > currentPanel) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_top_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_top_out));

        } else {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_bottom_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_bottom_out));

        }
        viewFlipper.setDisplayedChild(position);
        currentPanel = position;

    }

    /**
     * Needs the pager from bindPager. The true argument makes the dots refresh when the pager's
     * adapter is replaced later.
     */
    public void setupTabDots() {

        TabLayout indicator = findViewById(R.id.tabDots);
        indicator.setupWithViewPager(pager, true);

    }

    //When Back from Main Game Activity
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK refreshes; any other result leaves the list and pager as they were. top
        // is a 1-based top stage number used as a list position, e.g. top 2 scrolls to and reloads
        // row 1.
        if (resultCode == RESULT_OK) {
            int top = data.getExtras().getInt("topStage");

            // The static list is replaced with entries fresh from the database, so the returned
            // top stage's sub stages are fetched again below before the pager adapter is rebuilt.
            topStages = stageRepository.getTopStages();

            topStageAdapter = new TopStageAdapter(this, R.layout.topstage_list_custom, topStages);
            topStageList.setAdapter(topStageAdapter);

            topStageList.smoothScrollToPosition(top - 1);
            // Sub stages are fetched by the top stage's number, the same key the click listener
            // sends.
            topStages.get(top - 1).items = stageRepository.getSubStages(topStages.get(top - 1).number);

            LevelPagerAdapter adapter = new LevelPagerAdapter(getSupportFragmentManager());

            // The new adapter is set first, then currentPage puts the pager back on the page last
            // selected before the game started.
            pager.setAdapter(adapter);

            pager.setCurrentItem(currentPage);

            // Keeps currentPage in step with swipes. The other two callbacks are required by the
            // interface and do nothing.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {

                    currentPage = arg0;
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }

    }

    /**
     * From panel 2, goes back to the top stage list. From panel 1, ends the whole process with
     * System.exit. On panel 0 nothing happens, since super is never called.
     */
    @Override
    public void onBackPressed() {
        if (currentPanel > 0) {
            if (currentPanel == 2) {
                showPanel(1);
            } else
                System.exit(0);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        // The screen size comes from the default display and is stored statically.
        // backgroundBitmap is scaled to the full screen, while blockBackgroundBitmap keeps a fixed
        // height of 480 px; e.g. a 1080 by 1920 screen gives 1080x1920 and 1080x480.
        Display dis = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        dis.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        Log.d("Widthere", "" + screenWidth);
        Log.d("heightere", "" + screenHeight);

        Bitmap backgroundBmp = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.bgs);

        Bitmap blockBackgroundBmp = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.blockbg);

        backgroundBitmap = Bitmap.createScaledBitmap(backgroundBmp, screenWidth, screenHeight, false);
        blockBackgroundBitmap = Bitmap.createScaledBitmap(blockBackgroundBmp, screenWidth, 480, false);

        // A non-empty uri extra in the launching intent is opened at once; null or empty is
        // ignored.
        Intent intPathData = getIntent();
        String str = intPathData.getStringExtra("uri");
        if (!(str == null || str.equals(""))) {
            openUri(str);
        }
        titleFontSize = getApplicationContext().getResources().getDimension(R.dimen.lfontsize);
        smallFontSize = getApplicationContext().getResources().getDimension(R.dimen.llfontsize);
        // Must exist before loadTopStages and the click listeners query it.
        stageRepository = new StageDatabase(this);
        titleText = findViewById(R.id.titletext);
        titleImage = findViewById(R.id.imgtitle);

        shareButton = findViewById(R.id.imgshare);
        moreButton = findViewById(R.id.imgmore);
        rateButton = findViewById(R.id.imgrate);
        policyButton = findViewById(R.id.imgpolicy);


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Shares a plain-text recommendation with a store link built from this app's
                    // package name. Any failure, including a missing chooser target, is ignored
                    // silently.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    share.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n"
                            + "https://play.google.com/store/apps/details?id="
                            + MainActivity.this.getApplicationContext().getPackageName());
                    startActivity(Intent.createChooser(share, "choose one"));
                } catch (Exception ignored) {

                }


            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the developer page only when isOnline reports a connection; otherwise it
                // shows a short toast.
                if (isOnline(MainActivity.this) && developerUrl != null) {
                    MainActivity.this.openLink(developerUrl);
                } else {
                    Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the market scheme for this package. If no activity handles it, the
                // exception is caught and a long toast is shown.
                String str = "market://details?id=" + getApplicationContext().getPackageName();
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                } catch (ActivityNotFoundException ignored) {
                    Toast.makeText(getApplicationContext(), "Network Not Available", Toast.LENGTH_LONG).show();

                }
            }
        });
        policyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://studio.example/"));
                startActivity(i);
            }
        });

        // Find the ViewFlipper
        viewFlipper = findViewById(R.id.view_flipper);
        topStageList = findViewById(R.id.top_stage_list);
        subStageGrid = findViewById(R.id.sub_stage_list);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/regular.ttf");
        // bindPager must run before setupTabDots, which needs the pager. The listeners are
        // attached before loadTopStages fills the list and flips to panel 1.
        bindPager();
        setupTabDots();

        topStageList.setOnItemClickListener(topStageClickListener);
        subStageGrid.setOnItemClickListener(subStageClickListener);
        loadTopStages();
    }


    /**
     * position indexes the selected top stage's items, so those items must already be loaded by
     * the top stage listener or onActivityResult. selectedSubStage is updated even when the tapped
     * sub stage is locked and the tap is ignored.
     */
    AdapterView.OnItemClickListener subStageClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MainActivity.this.selectedSubStage = position;
            if (!topStages.get(MainActivity.this.selectedTopStage).items.get(position).unlocked) {
                return;
            }

            // The game reads these extras with a default of 1. Request code 0 brings the result
            // back through onActivityResult, which reads topStage from the returned data.
            Intent intent = new Intent(MainActivity.this.getApplicationContext(), GameActivity.class);
            // Sends the top stage's number and the sub stage's number, not list positions. The
            // game reads them with a default of 1.
            intent.putExtra("topStage", topStages.get(MainActivity.this.selectedTopStage).number);
            intent.putExtra("subStage", topStages.get(MainActivity.this.selectedTopStage).items.get(position).number);
            MainActivity.this.startActivityForResult(intent, 0);
        }

    };

    /**
     * Only unlocked top stages open their sub stage pager. Tapping any other one only logs.
     */
    AdapterView.OnItemClickListener topStageClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (!topStages.get(position).unlocked
                    ) {
                Log.d("yuyuy", "wwwwwwwwwwwwwwwwgxdgxdfgdgdgdg");
            } else {
                // lastSelectedTop is static, so the choice outlives this instance. Items are
                // fetched from the database on every tap and replace any earlier list. A null
                // result shows an error toast and stops before the pager or panel changes.
                MainActivity.this.selectedTopStage = position;
                lastSelectedTop = position;
                topStages.get(position).items = MainActivity.this.stageRepository
                        .getSubStages(topStages.get(position).number);
                if (topStages.get(position).items == null) {
                    Toast.makeText(MainActivity.this, R.string.error_stage, Toast.LENGTH_SHORT).show();
                    return;
                }


                // currentPage carries over from whichever top stage was open before, so a newly
                // opened top stage starts on that same page index.
                LevelPagerAdapter adapter = new LevelPagerAdapter(getSupportFragmentManager());

                pager.setAdapter(adapter);

                pager.setCurrentItem(currentPage);

                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {

                        currentPage = arg0;
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
                // The title image is picked by list position, so list rows map to titleImages
                // entries in order.
                titleImage.setImageResource(titleImages[position]);

                showPanel(2);
            }

        }

    };


    /**
     * Binds each BlockGroup to a row, reusing the recycled row when one is given and inflating
     * layoutResId otherwise. clearIcon and lockIcon are fields that are overwritten for every row
     * bound, so they only hold the views of the last row.
     */
    class TopStageAdapter extends ArrayAdapter<BlockGroup> {

        private Context context;
        private int layoutResId;
        private ArrayList<BlockGroup> items;
        ImageView clearIcon;
        ImageView lockIcon;

        public TopStageAdapter(Context context, int resource,
                               ArrayList<BlockGroup> items) {
            super(context, resource, items);
            this.context = context;
            this.layoutResId = resource;
            this.items = items;
        }

        @Override
        public View getView(int pos, View row, ViewGroup parent) {
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResId, null);

            }
            // A null entry returns the row as inflated or recycled, with its icons and text left
            // unchanged.
            BlockGroup item = items.get(pos);
            if (item != null) {
                TextView textView = row.findViewById(R.id.text);

                clearIcon = row.findViewById(R.id.clearIcon);
                lockIcon = row.findViewById(R.id.imglock);
                // Unlocked stages get the secondbtn background and hide the lock. All others show
                // firsts and the lock.
                if (item.unlocked) {

                    clearIcon.setBackgroundResource(R.drawable.secondbtn);

                    lockIcon.setVisibility(View.GONE);
                } else {
                    clearIcon.setBackgroundResource(R.drawable.firsts);

                    lockIcon.setVisibility(View.VISIBLE);
                }


                // The text comes from titleNames by position, not from the BlockGroup. It uses the
                // activity's typeface, which onCreate loads before loadTopStages fills the list.
                if (textView != null) {
                    textView.setTypeface(typeface);
                    textView.setText(titleNames[pos]);

                }

            }


            return row;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * An IllegalArgumentException from the super call is swallowed. In that case the flipper, if
     * it exists, is stopped.
     */
    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            if (viewFlipper != null)
                viewFlipper.stopFlipping();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("reuiui", "sfdfdfsdf");


    }

}
