package solrovo.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import solrovo.teacherapp.adapter.EvaluationTabsPagerAdapter;
import solrovo.teacherapp.libs.SlidingTabLayout;

/**
 * Screen of the "Student Evalution" tile, the teacher's twin of StudentEvaluationActivitySup: the
 * EvaluationTabsPagerAdapter pages in a ViewPager under a SlidingTabLayout strip.
 */
public class EvaluationActivity extends AppCompatActivity {

    EvaluationTabsPagerAdapter mPagerAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_tabs);

        TextView lblTitle = (TextView) findViewById(R.id.lblTitleInModule);
        lblTitle.setText(R.string.evaluation);

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabsInModule);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBackInModule);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EvaluationActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.VpagerInModule);
        mPagerAdapter = new EvaluationTabsPagerAdapter(getSupportFragmentManager(), this);
        // The pager gets its adapter before it is handed to the tab strip on the lines below.
        viewPager.setAdapter(mPagerAdapter);

        slidingTabLayout.setTabsBackgroundColor(getResources().getColor(R.color.themeColor));
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.themeColor));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setUpTabStrinp();
    }

    /**
     * Back always starts MainActivity afresh and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
