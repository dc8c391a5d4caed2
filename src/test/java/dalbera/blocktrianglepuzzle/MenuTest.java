/*
 * Drives MainActivity's menu through TestSupport: opening top stages, the level panel and its
 * pages, back navigation, starting a level's game, the share, more, policy and rate buttons, and
 * the launch intent's uri extra. Each test builds a fresh menu. Started intents are read from
 * Robolectric's shadow of the activity, which hands them out one at a time in the order they were
 * started and gives null once none are left.
 */
package dalbera.blocktrianglepuzzle;

import static dalbera.blocktrianglepuzzle.TestSupport.levelButton;
import static dalbera.blocktrianglepuzzle.TestSupport.levelPage;
import static dalbera.blocktrianglepuzzle.TestSupport.shownPanel;
import static dalbera.blocktrianglepuzzle.TestSupport.startMenu;
import static dalbera.blocktrianglepuzzle.TestSupport.tapStage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Returns the drawable resource the view's background was created from, so the test can tell
     * the open level icon from the locked one without comparing bitmaps.
     */
    private static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void openStageShowsItsLevelPanelAndBackReturnsToTheList() {
        MainActivity menu = startMenu();
        assertEquals(1, shownPanel(menu));

        // Row 1 is the second stage, which is locked on a fresh menu, so tapping it must leave the
        // list in place.
        tapStage(menu, 1);
        assertEquals("a locked stage stays on the list", 1, shownPanel(menu));

        tapStage(menu, 0);
        assertEquals(2, shownPanel(menu));
        ImageView title = menu.findViewById(R.id.imgtitle);
        assertEquals(R.drawable.titlefirst, shadowOf(title.getDrawable()).getCreatedFromResId());
        // Four dot tabs are expected for the level pager; the loop below only inspects page 0,
        // which holds levels 1 to 20.
        assertEquals(4, ((TabLayout) menu.findViewById(R.id.tabDots)).getTabCount());
        View page = levelPage(menu, 0);
        // For levels 1 to 20 only level 1 is open: its number is visible over the level icon,
        // while every later one hides its number and shows the lock icon.
        for (int i = 0; i < 20; i++) {
            TextView number = (TextView) levelButton(menu, i);
            ImageView icon = page.findViewById(menu.getResources().getIdentifier("imglevel" + i, "id", menu.getPackageName()));
            assertEquals(String.valueOf(i + 1), number.getText().toString());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, number.getVisibility());
            assertEquals(i == 0 ? R.drawable.lavelbtnicon : R.drawable.locklevelicon, backgroundOf(icon));
        }

        menu.onBackPressed();
        assertEquals(1, shownPanel(menu));
    }

    @Test
    public void tappingLevelOneStartsItsGame() {
        Intent started = TestSupport.tapFirstLevel(startMenu());
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes a missing extra fail here rather than pass.
        assertEquals(1, started.getIntExtra("topStage", 0));
        assertEquals(1, started.getIntExtra("subStage", 0));
    }

    @Test
    public void shareMoreRateAndPolicyButtons() {
        MainActivity menu = startMenu();

        menu.findViewById(R.id.imgshare).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        menu.findViewById(R.id.imgmore).performClick();
        assertEquals(Uri.parse(menu.developerUrl), shadowOf(menu).getNextStartedActivity().getData());
        ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first tap on more ran with the emulated default network; clearing the active network
        // makes the second tap start nothing and show the no connection toast instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        menu.findViewById(R.id.imgmore).performClick();
        // Null here also proves the first more tap's intent was already taken from the queue
        // above.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());

        menu.findViewById(R.id.imgpolicy).performClick();
        Intent policy = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://studio.example/", policy.getDataString());

        // With activity checking on, starting an intent that no installed activity handles throws,
        // so the rate tap takes its failure path and shows the network toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu.findViewById(R.id.imgrate).performClick();
        assertEquals("Network Not Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uriExtraOfTheLaunchIntentIsOpened() {
        // A non empty uri extra on the launch intent must make the menu open it at once as the
        // data of a new activity.
        MainActivity menu = startMenu(new Intent().putExtra("uri", "https://studio.example/news"));
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("https://studio.example/news", opened.getDataString());
        // A second fresh menu launched with an empty extra must start nothing.
        assertNull(shadowOf(startMenu(new Intent().putExtra("uri", ""))).getNextStartedActivity());
    }
}
