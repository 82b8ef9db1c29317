package solrovo.teacherapp.supervisor;

import androidx.viewpager.widget.PagerAdapter;

import solrovo.teacherapp.ModuleScreen;
import solrovo.teacherapp.R;
import solrovo.teacherapp.adapter.AbsenteesAdapter;

/**
 * Screen of the "absentees" tile: the AbsenteesAdapter pages in a ViewPager under a
 * SlidingTabLayout strip.
 */
public class AbsenteesActivitySup extends ModuleScreen {

    @Override
    protected int titleRes() {
        return R.string.absentees;
    }

    @Override
    protected PagerAdapter tabs() {
        return new AbsenteesAdapter(getSupportFragmentManager(), this);
    }
}
