package solrovo.teacherapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Page 0 of AttendanceTabsPagerAdapter. The first commit names only this class, so the page is empty.
 */
public class AttendanceFragment extends Fragment {

    public AttendanceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_page, container, false);
    }
}
