/*
 * Shows the substitution screens as swipeable pages. A SubstituitonAdapter supplies pages to a
 * ViewPager, and a SlidingTabLayout bound to that pager draws the tabs in the theme colour. The
 * back arrow and the system back key both open MainActivity and finish this activity.
 */
package solrovo.teacherapp.supervisor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import solrovo.teacherapp.MainActivity;
import solrovo.teacherapp.R;
import solrovo.teacherapp.adapter.SubstituitonAdapter;
import solrovo.teacherapp.libs.SlidingTabLayout;

public class SubstitutionSup extends AppCompatActivity {
    SubstituitonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_substitution_sup);
        SlidingTabLayout mSlidetabs;
        ViewPager mViewpager;

        mSlidetabs = (SlidingTabLayout) findViewById(R.id.substitution_sliding_tabs);
        mViewpager = (ViewPager) findViewById(R.id.substitution_Vpager);

        adapter = new SubstituitonAdapter(getSupportFragmentManager(), SubstitutionSup.this);

        mViewpager.setAdapter(adapter);

        mSlidetabs.setTabsBackgroundColor(getResources().getColor(R.color.themeColor));
        mSlidetabs.setSelectedIndicatorColors(getResources().getColor(R.color.themeColor));
        mSlidetabs.setDistributeEvenly(true);
        mSlidetabs.setViewPager(mViewpager);
        mSlidetabs.setUpTabStrinp();

        ImageView back = (ImageView) findViewById(R.id.imgBackInSubstitutionSub);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the system back key, this path applies no custom transition.
                Intent intent = new Intent(SubstitutionSup.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With no fragment back stack, super finishes this activity. MainActivity is then started
        // in its place.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
        startActivity(intent);
        finish();
    }
}
