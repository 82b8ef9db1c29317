package solrovo.teacherapp.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import solrovo.teacherapp.R;

/**
 * Single tab of Substitution, titled with the module's name.
 */
public class SubstitutionTabsPagerAdapter extends FragmentPagerAdapter {
    private String tabtitles[];

    public SubstitutionTabsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabtitles = new String[]{context.getResources().getString(R.string.substitution)};
    }

    @Override
    public Fragment getItem(int position) {
        // The first commit names no page for this module, so its one page is an empty fragment.
        return new Fragment(R.layout.fragment_empty_page);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabtitles[position];
    }

    @Override
    public int getCount() {
        return 1;
    }
}
