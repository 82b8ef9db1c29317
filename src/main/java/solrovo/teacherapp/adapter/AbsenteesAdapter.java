/*
 * Supplies the three tabs of the supervisor absentee screen (today, reports and leave records),
 * with titles read from string resources once at construction.
 */
package solrovo.teacherapp.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import solrovo.teacherapp.R;
import solrovo.teacherapp.supervisor.Absent_History_New_FragmentSup;
import solrovo.teacherapp.supervisor.Absent_Today_FragmentSup;
import solrovo.teacherapp.supervisor.Leave_Record_FragmentSup;

public class AbsenteesAdapter extends FragmentPagerAdapter {
    private String tabtitles[];
    Context context;

    public AbsenteesAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        tabtitles = new String[]{context.getResources().getString(R.string.today),
                context.getResources().getString(R.string.reports),
                context.getResources().getString(R.string.leave_records)};
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for pages it has not yet created; positions outside
        // 0 to 2 give null, but getCount keeps the pager within them.
        switch (position) {
            case 0:
                return new Absent_Today_FragmentSup();
            case 1:
                return new Absent_History_New_FragmentSup();
            case 2:
                return new Leave_Record_FragmentSup();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed in the same order as the cases in getItem.
        return tabtitles[position];
    }

    @Override
    public int getCount() {
        return 3;
    }
}
