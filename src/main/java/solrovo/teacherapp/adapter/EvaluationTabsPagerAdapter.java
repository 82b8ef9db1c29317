/*
 * Supplies the same three evaluation tabs (scholastic, co-scholastic and monthly), but backed by
 * the non-supervisor fragments; titles come from string resources resolved when the adapter is
 * built.
 */
package solrovo.teacherapp.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import solrovo.teacherapp.CoScholastic_fragment;
import solrovo.teacherapp.R;
import solrovo.teacherapp.Scholastic_fragment;
import solrovo.teacherapp.Scholastic_monthly_fragment;

public class EvaluationTabsPagerAdapter extends FragmentPagerAdapter {

    Context context;
    private String tabTitles[];

    public EvaluationTabsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabTitles = new String[]{context.getResources().getString(R.string.scholastic),
                context.getResources().getString(R.string.co_scholastic),
                context.getResources().getString(R.string.monthly)};

    }
    public Fragment getItem(int position) {
        // A new fragment per call, in the order of tabTitles; any position past 2 gives null,
        // which getCount's limit of 3 keeps the pager from requesting.
        switch(position){
            case 0:
                return new Scholastic_fragment();
            case 1:
                return new CoScholastic_fragment();
            case 2:
                return new Scholastic_monthly_fragment();

        }
        return null;

    }
    @Override
    public CharSequence getPageTitle(int position) {

        // Indexes the array filled in the constructor.
        return tabTitles[position];
    }
    @Override
    public int getCount() {
        return 3;
    }
}
