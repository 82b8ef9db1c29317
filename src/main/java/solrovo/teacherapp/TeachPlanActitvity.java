/*
 * Shows the teaching-plan screen as swipeable pages from TeachPlanTabsPagerAdapter, with a
 * SlidingTabLayout header bound to the same ViewPager. The strip uses themeStripColor for its
 * background and themeColor for the selected indicator. The back image and the system back key
 * both start MainActivity and finish this activity, and only the key path applies a slide
 * transition.
 */
package solrovo.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import solrovo.teacherapp.adapter.TeachPlanTabsPagerAdapter;
import solrovo.teacherapp.libs.SlidingTabLayout;

public class TeachPlanActitvity extends AppCompatActivity {
    SlidingTabLayout sliding_tabsInTeachPlan;
    ViewPager VpagerInTeachPlan;
    TeachPlanTabsPagerAdapter mPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teach_plan_activitiy);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBackInTeachPlan);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TeachPlanActitvity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        sliding_tabsInTeachPlan = (SlidingTabLayout) findViewById(R.id.sliding_tabsInTeachPlan);
        VpagerInTeachPlan = (ViewPager) findViewById(R.id.VpagerInTeachPlan);
        // The adapter gets the support fragment manager, so its pages are support fragments owned
        // by this activity.
        mPagerAdapter = new TeachPlanTabsPagerAdapter(getSupportFragmentManager(), this);
        VpagerInTeachPlan.setAdapter(mPagerAdapter);

        sliding_tabsInTeachPlan.setTabsBackgroundColor(getResources().getColor(R.color.themeStripColor));
        sliding_tabsInTeachPlan.setSelectedIndicatorColors(getResources().getColor(R.color.themeColor));
        sliding_tabsInTeachPlan.setDistributeEvenly(true);
        // The pager already has its adapter when the tab strip is bound to it.
        sliding_tabsInTeachPlan.setViewPager(VpagerInTeachPlan);
    }

    /**
     * The base call finishes the activity. MainActivity is then started explicitly, so back always
     * returns there.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);

    }

}
