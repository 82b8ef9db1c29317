/*
 * Shows the evaluation screens as swipeable tabs. An EvaluationAdapter feeds a ViewPager, and a
 * SlidingTabLayout bound to that pager draws the tab strip, using the theme color for both
 * background and indicator. The on-screen back image and the system back action both leave by
 * starting MainActivity and finishing this activity.
 */
package solrovo.teacherapp.supervisor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import solrovo.teacherapp.MainActivity;
import solrovo.teacherapp.R;
import solrovo.teacherapp.adapter.EvaluationAdapter;
import solrovo.teacherapp.libs.SlidingTabLayout;

public class StudentEvaluationActivitySup extends FragmentActivity {

    EvaluationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_evaluation);

        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.evaluation_sliding_tabs);

        ViewPager viewPager = (ViewPager) findViewById(R.id.evaluation_Vpager);
        // The adapter gets the support fragment manager and this activity, and it supplies the
        // pages the tab layout shows.
        adapter = new EvaluationAdapter(getSupportFragmentManager(), StudentEvaluationActivitySup.this);
        viewPager.setAdapter(adapter);

        mSlidingTabLayout.setTabsBackgroundColor(getResources().getColor(R.color.themeColor));
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.themeColor));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(viewPager);
        mSlidingTabLayout.setUpTabStrinp();


        ImageView imgBackInEvaluation = findViewById(R.id.imgBackInEvaluation);
        imgBackInEvaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity explicitly rather than returning to whatever opened this
                // screen, then finishes so this activity does not stay behind it.
                Intent intent = new Intent(StudentEvaluationActivitySup.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // The default back handling runs first. MainActivity is then started with the slide
        // animations, and finish is called.
        super.onBackPressed();
        Intent intent = new Intent(StudentEvaluationActivitySup.this, MainActivity.class);
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
        startActivity(intent);
        finish();
    }
}
