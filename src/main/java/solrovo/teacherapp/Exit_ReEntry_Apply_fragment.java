package solrovo.teacherapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Page 0 of ExitReEntryTabsPagerAdapter. The first commit names only this class, so the page is empty.
 */
public class Exit_ReEntry_Apply_fragment extends Fragment {

    public Exit_ReEntry_Apply_fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_page, container, false);
    }
}
