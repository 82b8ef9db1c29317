/*
 * Shows the student-leave screen as swipeable pages from StudentLeaveTabsPagerAdapter, with a
 * SlidingTabLayout header tied to the same ViewPager. The back image and the system back key both
 * start MainActivity and finish this activity. Only the system back path also sets a custom slide
 * transition.
 */
package solrovo.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import solrovo.teacherapp.adapter.StudentLeaveTabsPagerAdapter;
import solrovo.teacherapp.libs.SlidingTabLayout;

public class StudentLeave extends AppCompatActivity {

    StudentLeaveTabsPagerAdapter mPagerAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_leave);

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        ImageView imgBack=(ImageView)findViewById(R.id.imgBackInStudentLeave);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(StudentLeave.this,MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.Vpager);
        // The adapter gets the support fragment manager, so its pages are support fragments owned
        // by this activity.
        mPagerAdapter = new StudentLeaveTabsPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(mPagerAdapter);

        slidingTabLayout.setTabsBackgroundColor(getResources().getColor(R.color.themeColor));
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.themeColor));
        slidingTabLayout.setDistributeEvenly(true);
        // The pager already has its adapter at this point, so the tab strip is bound to a pager
        // that already has pages.
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setUpTabStrinp();
    }

    /**
     * The base call finishes the activity as usual. MainActivity is then started explicitly, so
     * back always lands there whatever is under this activity in the task.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        // Called after finish, so the given animations apply to the change from this activity to
        // MainActivity.
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }

}
