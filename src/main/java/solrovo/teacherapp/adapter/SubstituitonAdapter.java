/*
 * Supplies a one-page FragmentPagerAdapter. Position 0 gets a new SubstitutionHistoryFragmentSup,
 * titled with the reports string that the constructor loads.
 */
package solrovo.teacherapp.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import solrovo.teacherapp.R;
import solrovo.teacherapp.supervisor.SubstitutionHistoryFragmentSup;

/**
 * Supervisor substitution tab: the history of allotted substitutes.
 */
public class SubstituitonAdapter extends FragmentPagerAdapter {
    private String tabtitles[];

    public SubstituitonAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabtitles = new String[]{context.getResources().getString(R.string.reports)};
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new SubstitutionHistoryFragmentSup();
        }
        // Only position 0 has a fragment.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabtitles[position];
    }

    @Override
    public int getCount() {
        // Must match the length of tabtitles and the getItem cases; raising it alone gives null
        // pages and an out-of-range title lookup.
        return 1;
    }
}
