/*
 * Checks that the package's launcher intent resolves to MainActivity, starts the activity with
 * that very intent, and verifies the top stage list it shows: three rows named from
 * MainActivity.titleNames, with only the first unlocked, collected into a numbered summary.
 */
package dalbera.blocktrianglepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start: launches the activity that the manifest's launcher intent names, and prints what
 * its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherIntentOpensTheTopStageList() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("dalbera.blocktrianglepuzzle");
        // Resolves the launched class from the intent's component name, so a manifest pointing at
        // another activity fails the equality check below.
        Class<?> launched = Class.forName(launch.getComponent().getClassName());
        assertEquals(MainActivity.class, launched);

        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.top_stage_list);
        // Runs the tasks queued on the main looper so the list has created its rows; getChildAt
        // only returns rows that already exist as views.
        TestSupport.idle();
        assertEquals(3, list.getChildCount());
        StringBuilder shown = new StringBuilder("Started " + launched.getSimpleName() + ":\n");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row counts as locked when its lock image is visible, whatever its text says.
            boolean locked = row.findViewById(R.id.imglock).getVisibility() == View.VISIBLE;
            String name = ((TextView) row.findViewById(R.id.text)).getText().toString();
            assertEquals(MainActivity.titleNames[i], name);
            // Only the first stage starts open: for i = 0 the lock must be hidden, for i = 1 and 2
            // it must be shown.
            assertEquals(i > 0, locked);
            shown.append("  ").append(i + 1).append(". ").append(name).append(locked ? " (locked)\n" : "\n");
        }
        assertTrue(list.isShown());
        System.out.print(shown);
    }
}
