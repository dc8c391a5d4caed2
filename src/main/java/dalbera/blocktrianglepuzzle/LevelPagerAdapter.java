package dalbera.blocktrianglepuzzle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.n_2;

public class LevelPagerAdapter extends n_2 {

    LevelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment a(int position) {
        // The position becomes the page index, which selects which 20 levels the page shows.
        return LevelSelectFragment.newInstance(position);
    }

    @Override
    public int b() {
        return MainActivity.columnCount;
    }
}
