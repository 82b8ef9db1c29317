/*
 * Supplies the two supervisor attendance tabs, marking attendance and its history, with titles
 * read from string resources when the adapter is built.
 */
package solrovo.teacherapp.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import solrovo.teacherapp.R;
import solrovo.teacherapp.supervisor.Attendance_FragmentSup;
import solrovo.teacherapp.supervisor.Attendance_History_FragmentSup;

public class AttendanceAdapter extends FragmentPagerAdapter {
    private String tabtitles[];

    public AttendanceAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabtitles = new String[]{context.getResources().getString(R.string.mark_attendance),
                context.getResources().getString(R.string.attendance_history)};
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment; positions beyond 1 give null, and getCount's limit of 2
        // keeps the pager from asking for them.
        switch (position) {
            case 0:
                return new Attendance_FragmentSup();
            case 1:
                return new Attendance_History_FragmentSup();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Title order matches the cases in getItem.
        return tabtitles[position];
    }

    @Override
    public int getCount() {
        return 2;
    }
}
