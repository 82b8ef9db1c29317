/*
 * Supplies the add view of the notebook-correction screen by inflating a fixed layout, with no
 * other logic.
 */
package solrovo.teacherapp.supervisor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import solrovo.teacherapp.R;

public class NotebookCorrection_add_sup_frag extends Fragment {

    public NotebookCorrection_add_sup_frag() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notebook_correction_add_sup_frag, container, false);
    }
}
