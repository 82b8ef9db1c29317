package solrovo.teacherapp;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Marks entry for the exam that Subject_Teacher_Activity hands over under "msg" (a framework
 * Fragment, like SubjectTeacherSelectFragment). Skeleton for now: it reads the exam id and shows
 * an empty view.
 */
public class SubjectTeacherExamEntryFragment extends Fragment {

    String examId;

    public SubjectTeacherExamEntryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        examId = getArguments().getString("msg");
        return inflater.inflate(R.layout.fragment_empty_page, container, false);
    }
}
