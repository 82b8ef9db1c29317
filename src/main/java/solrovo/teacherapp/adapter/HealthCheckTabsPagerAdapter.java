/*
 * Supplies two health-checkup tabs, applying and viewing status, whose titles are fixed English
 * strings not taken from resources.
 */
package solrovo.teacherapp.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import solrovo.teacherapp.HealthCheckApplyFragment;
import solrovo.teacherapp.HealthCheckViewFragment;

public class HealthCheckTabsPagerAdapter extends FragmentPagerAdapter {
    private String tabtitles[] ={"APPLY FOR CHECKUP","VIEW STATUS"};
    Context context;

    public HealthCheckTabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    public Fragment getItem(int position) {

        // Positions 0 and 1 map to the apply and view fragments in title order; anything else
        // gives null, which getCount's limit of 2 rules out.
        switch(position){
            case 0:
                return new HealthCheckApplyFragment();

            case 1:
                return new HealthCheckViewFragment();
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
