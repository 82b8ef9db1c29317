package solrovo.teacherapp.supervisor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import solrovo.teacherapp.R;

/**
 * Add tab of StudyMaterialActivitySup. Skeleton for now: an empty view.
 */
public class StudyMaterialAddFragmentSup extends Fragment {

    public StudyMaterialAddFragmentSup() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_page, container, false);
    }
}
