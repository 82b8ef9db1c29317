package solrovo.teacherapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Page 1 of HealthCheckTabsPagerAdapter. The first commit names only this class, so the page is empty.
 */
public class HealthCheckViewFragment extends Fragment {

    public HealthCheckViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_page, container, false);
    }
}
