package solrovo.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import solrovo.teacherapp.libs.SlidingTabLayout;

/**
 * A module screen that the first commit knows only by name: the module's title under the back
 * arrow and, where a pager adapter belongs to the module, its tabs in a ViewPager under a
 * SlidingTabLayout strip, wired as StudentLeave does. Back leads home, as the other module
 * screens do.
 */
public abstract class ModuleScreen extends AppCompatActivity {

    /** The module's title: the string of its home tile. */
    protected abstract int titleRes();

    /** The module's tabs, or null for a screen that shows only its title. */
    protected PagerAdapter tabs() {
        return null;
    }

    /** The screen that back leads to. */
    protected Class<?> backTo() {
        return MainActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PagerAdapter adapter = tabs();
        setContentView(adapter == null ? R.layout.activity_module_title : R.layout.activity_module_tabs);

        TextView lblTitle = (TextView) findViewById(R.id.lblTitleInModule);
        lblTitle.setText(titleRes());

        ImageView imgBack = (ImageView) findViewById(R.id.imgBackInModule);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ModuleScreen.this, backTo()));
                finish();
            }
        });

        if (adapter != null) {
            ViewPager viewPager = (ViewPager) findViewById(R.id.VpagerInModule);
            // The pager gets its adapter before it is handed to the tab strip.
            viewPager.setAdapter(adapter);
            SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabsInModule);
            slidingTabLayout.setTabsBackgroundColor(getResources().getColor(R.color.themeColor));
            slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.themeColor));
            slidingTabLayout.setDistributeEvenly(true);
            slidingTabLayout.setViewPager(viewPager);
            slidingTabLayout.setUpTabStrinp();
        }
    }

    /**
     * Back starts its screen afresh and finishes this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), backTo()));
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
