package solrovo.teacherapp.supervisor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import solrovo.teacherapp.R;

/**
 * Page 0 of EvaluationAdapter. The first commit names only this class, so the page is empty.
 */
public class StudentEvaluationScholasticSup extends Fragment {

    public StudentEvaluationScholasticSup() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_page, container, false);
    }
}
