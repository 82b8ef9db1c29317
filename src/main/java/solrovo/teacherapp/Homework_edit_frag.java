package solrovo.teacherapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Edit form that Homework_view_frag puts into HomeworkActivity's frameEditInHomework.
 * Skeleton for now: an empty view.
 */
public class Homework_edit_frag extends Fragment {

    public Homework_edit_frag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_page, container, false);
    }
}
