/*
 * Supplies two tabs for exit and re-entry requests, one to apply and one to view status, with
 * titles from string resources read in the constructor.
 */
package solrovo.teacherapp.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import solrovo.teacherapp.Exit_ReEntry_Apply_fragment;
import solrovo.teacherapp.Exit_ReEntry_Status_fragment;
import solrovo.teacherapp.R;

public class ExitReEntryTabsPagerAdapter extends FragmentPagerAdapter {
    private String tabtitles[];
    Context context;

    public ExitReEntryTabsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        tabtitles = new String[]{context.getResources().getString(R.string.apply),
                context.getResources().getString(R.string.status)};
    }
    @Override
    public Fragment getItem(int position) {
        // Position 0 is the apply form and 1 the status list, matching the title order; other
        // positions give null, kept out of reach by getCount's limit of 2.
        switch (position) {
            case 0:
                return new Exit_ReEntry_Apply_fragment();
            case 1:
                return new Exit_ReEntry_Status_fragment();
        }
        return null;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return tabtitles[position];
    }

    @Override
    public int getCount() {
        return 2;
    }
}
