package solrovo.teacherapp.supervisor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import solrovo.teacherapp.R;

/**
 * Edit form that Homework_view_frag_sup puts into frameEditInHomeworkSup. Skeleton for
 * now: an empty view.
 */
public class Homework_edit_frag_sup extends Fragment {

    public Homework_edit_frag_sup() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_page, container, false);
    }
}
