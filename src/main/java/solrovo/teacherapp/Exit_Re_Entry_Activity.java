package solrovo.teacherapp;

import androidx.viewpager.widget.PagerAdapter;

import solrovo.teacherapp.adapter.ExitReEntryTabsPagerAdapter;

/**
 * Exit and re-entry screen: the ExitReEntryTabsPagerAdapter pages in a ViewPager under a
 * SlidingTabLayout strip.
 */
public class Exit_Re_Entry_Activity extends ModuleScreen {

    @Override
    protected int titleRes() {
        return R.string.exit_reentry;
    }

    @Override
    protected PagerAdapter tabs() {
        return new ExitReEntryTabsPagerAdapter(getSupportFragmentManager(), this);
    }
}
