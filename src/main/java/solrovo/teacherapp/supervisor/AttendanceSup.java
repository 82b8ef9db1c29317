package solrovo.teacherapp.supervisor;

import androidx.viewpager.widget.PagerAdapter;

import solrovo.teacherapp.ModuleScreen;
import solrovo.teacherapp.R;
import solrovo.teacherapp.adapter.AttendanceAdapter;

/**
 * Screen of the "Teacher attendance - Sup" tile: the AttendanceAdapter pages in a ViewPager under a
 * SlidingTabLayout strip.
 */
public class AttendanceSup extends ModuleScreen {

    @Override
    protected int titleRes() {
        return R.string.teacher_attendance_sup;
    }

    @Override
    protected PagerAdapter tabs() {
        return new AttendanceAdapter(getSupportFragmentManager(), this);
    }
}
