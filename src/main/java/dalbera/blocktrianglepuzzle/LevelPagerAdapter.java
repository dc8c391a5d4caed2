/*
 * Gives the pager one level page per position; MainActivity.columnCount sets the page count, and
 * each page gets its position as its page index.
 */
package dalbera.blocktrianglepuzzle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class LevelPagerAdapter extends FragmentStatePagerAdapter {

    LevelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return LevelSelectFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return MainActivity.columnCount;
    }
}
