/*
 * Supplies a single supervisor mark-sheet report tab, titled from the report string resource when
 * the adapter is built.
 */
package solrovo.teacherapp.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import solrovo.teacherapp.R;
import solrovo.teacherapp.supervisor.MarkSheetReportFragmentSup;

public class MarkSheetTabsPagerAdapter extends FragmentPagerAdapter {
    Context context;
    private String tabTitles[];

    public MarkSheetTabsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabTitles = new String[]{context.getResources().getString(R.string.report)};

    }
    public Fragment getItem(int position) {
        // Only position 0 yields a fragment; with getCount returning 1, the pager never asks for
        // any other, so the null return is not reached.
        switch(position){
            case 0:
                return new MarkSheetReportFragmentSup();

        }
        return null;

    }
    @Override
    public CharSequence getPageTitle(int position) {

        return tabTitles[position];
    }
    @Override
    public int getCount() {
        return 1;
    }
}
