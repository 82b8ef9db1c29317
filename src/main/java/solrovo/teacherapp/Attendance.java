package solrovo.teacherapp;

import androidx.viewpager.widget.PagerAdapter;

import solrovo.teacherapp.adapter.AttendanceTabsPagerAdapter;

/**
 * Screen of the "attendance" tile: the AttendanceTabsPagerAdapter pages in a ViewPager under a
 * SlidingTabLayout strip, wired as StudentLeave does.
 */
public class Attendance extends ModuleScreen {

    @Override
    protected int titleRes() {
        return R.string.attendance_name;
    }

    @Override
    protected PagerAdapter tabs() {
        return new AttendanceTabsPagerAdapter(getSupportFragmentManager());
    }
}
