package solrovo.teacherapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Questions step of quiz creation, put into R.id.maincontent by QuizDetailsFragment.
 * Skeleton for now: an empty view.
 */
public class QuizQuestionsFragement extends Fragment {

    public QuizQuestionsFragement() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_page, container, false);
    }
}
