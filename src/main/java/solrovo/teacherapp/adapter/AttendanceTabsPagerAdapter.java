/*
 * Supplies a single attendance tab holding AttendanceFragment, with a fixed English title rather
 * than a string resource.
 */
package solrovo.teacherapp.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import solrovo.teacherapp.AttendanceFragment;

public class AttendanceTabsPagerAdapter extends FragmentPagerAdapter {
     private String tabtitles[] ={"ATTENDANCE"};
    Context context;

    public AttendanceTabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    public Fragment getItem(int position) {
        // Only position 0 yields a fragment; getCount returns 1, so the pager never asks for
        // another.
        switch(position){
            case 0:
                return new AttendanceFragment();
        }
        return null;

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
