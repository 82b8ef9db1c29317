/*
 * Hosts the subject-teacher flow in contentLayout using framework (android.app) fragments. It
 * starts with SubjectTeacherSelectFragment. As that fragment's SendExam listener, it swaps in
 * SubjectTeacherExamEntryFragment carrying the chosen exam_id. The static lblHeader lets
 * changeHeader set the title text without an instance. The back image and the system back key both
 * return to MainActivity.
 */
package solrovo.teacherapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Subject_Teacher_Activity extends AppCompatActivity implements SubjectTeacherSelectFragment.SendExam {

    LinearLayout contentLayout;
    /**
     * Static so changeHeader can reach it. It is set in onCreate and cleared when that instance is
     * destroyed.
     */
    static TextView lblHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_teacher);

        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        lblHeader = (TextView) findViewById(R.id.lblHeaderNameInStudentLeave);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBackInSubjectTeacher);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Subject_Teacher_Activity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        // This runs on every onCreate, including recreation, so any fragment the framework
        // restored into contentLayout is replaced by a fresh selection list.
        SubjectTeacherSelectFragment subjectTeacherSelectFragment =new SubjectTeacherSelectFragment();
        FragmentManager frag5 = getFragmentManager();
        FragmentTransaction FTT = frag5.beginTransaction();
        FTT.replace(R.id.contentLayout, subjectTeacherSelectFragment);
        FTT.commit();
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only while it still refers to this instance's label, so a newer
        // instance that has already reassigned it keeps its label.
        if (lblHeader == findViewById(R.id.lblHeaderNameInStudentLeave)) {
            lblHeader = null;
        }
        super.onDestroy();
    }

    /**
     * Only works once onCreate has assigned lblHeader. Before that, or after that instance is
     * destroyed, it throws NullPointerException.
     */
    static void changeHeader(String str){
        lblHeader.setText(str);
    }

    /**
     * The base call finishes the activity. MainActivity is then started with a slide transition.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }

    /**
     * The selected exam_id is passed under the key "msg", which the entry fragment has to read.
     * The replace is not added to the back stack, so the back key leaves the activity instead of
     * returning to the list.
     */
    @Override
    public void sendexam(String exam_id) {
        Fragment subjectTeacherExamEntryFragment =new SubjectTeacherExamEntryFragment();
        FragmentManager fragment = getFragmentManager();
        FragmentTransaction ft = fragment.beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putString("msg", exam_id);
        subjectTeacherExamEntryFragment.setArguments(bundle);

        ft.replace(R.id.contentLayout, subjectTeacherExamEntryFragment);
        ft.commit();
    }
}
