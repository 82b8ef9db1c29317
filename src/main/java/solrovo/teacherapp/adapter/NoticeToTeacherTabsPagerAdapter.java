/*
 * Supplies a two-page FragmentPagerAdapter. For position 0 or 1, getItem builds a fresh notice
 * fragment or notice-history fragment. getPageTitle reads the matching entry of tabtitles, which
 * the constructor fills once from string resources.
 */
package solrovo.teacherapp.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import solrovo.teacherapp.NoticeToTeacherFragment;
import solrovo.teacherapp.NoticeToTecherHistoryFragment;
import solrovo.teacherapp.R;

/**
 * Teacher notice tabs: the new notices and their history.
 */
public class NoticeToTeacherTabsPagerAdapter extends FragmentPagerAdapter {
    private String tabtitles[];

    public NoticeToTeacherTabsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // Index 0 is the new notices and 1 the history, matching getItem.
        tabtitles = new String[]{context.getResources().getString(R.string.notice),
                context.getResources().getString(R.string.nt_history)};
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new NoticeToTeacherFragment();
            case 1:
                return new NoticeToTecherHistoryFragment();
        }
        // Only positions 0 and 1 have fragments.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions are not checked here, so the pager must never ask for one at or beyond the
        // length of tabtitles.
        return tabtitles[position];
    }

    @Override
    public int getCount() {
        // Must equal the length of tabtitles and the number of getItem cases; a larger count
        // overruns the array and gets null pages.
        return 2;
    }
}
