package solrovo.teacherapp.supervisor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import solrovo.teacherapp.R;

/**
 * Edit form that SyllabusViewFragmentSup puts into frameEditInSyllabusSup. Skeleton
 * for now: an empty view.
 */
public class SyllabusEditFragmentSup extends Fragment {

    public SyllabusEditFragmentSup() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_page, container, false);
    }
}
