/*
 * Shows the supervisor mark sheet report as swipeable tabs: a ViewPager filled by
 * MarkSheetTabsPagerAdapter is linked to a SlidingTabLayout styled in the theme color. The back
 * image and the back key both return to MainActivity with the same slide animation and finish this
 * activity.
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
import solrovo.teacherapp.adapter.MarkSheetTabsPagerAdapter;
import solrovo.teacherapp.libs.SlidingTabLayout;

public class MarkSheetReportActivitySup extends FragmentActivity {
    ViewPager viewPager;
    MarkSheetTabsPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_sheet);
        SlidingTabLayout tabs = findViewById(R.id.sliding_tabs);
        ImageView imgBack = findViewById(R.id.imgBackInMarkSheet);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MarkSheetReportActivitySup.this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
            }
        });

        viewPager = findViewById(R.id.Vpager);
        mPagerAdapter = new MarkSheetTabsPagerAdapter(getSupportFragmentManager(), this);
        // The adapter is set before setViewPager, so the tab layout is linked to a pager that
        // already has its pages.
        viewPager.setAdapter(mPagerAdapter);
        tabs.setTabsBackgroundColor(getResources().getColor(R.color.themeColor));
        tabs.setSelectedIndicatorColors(this.getResources().getColor(R.color.themeColor));
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(viewPager);
        tabs.setUpTabStrinp();

    }

    @Override
    public void onBackPressed() {
        // MainActivity is started after super.onBackPressed, so leaving this screen by the back
        // key lands on it rather than on whatever activity lay below.
        super.onBackPressed();
        Intent intent = new Intent(MarkSheetReportActivitySup.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
