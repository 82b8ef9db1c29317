package solrovo.teacherapp.supervisor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import solrovo.teacherapp.R;

/**
 * Page 2 of AbsenteesAdapter. The first commit names only this class, so the page is empty.
 */
public class Leave_Record_FragmentSup extends Fragment {

    public Leave_Record_FragmentSup() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_page, container, false);
    }
}
