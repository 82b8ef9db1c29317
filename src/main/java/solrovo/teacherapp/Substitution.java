/*
 * Shows the substitution screen as swipeable pages from SubstitutionTabsPagerAdapter, with a
 * SlidingTabLayout header bound to the same ViewPager. The back image and the system back key both
 * start MainActivity and finish this activity, and only the key path sets a slide transition.
 */
package solrovo.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import solrovo.teacherapp.adapter.SubstitutionTabsPagerAdapter;
import solrovo.teacherapp.libs.SlidingTabLayout;

public class Substitution extends AppCompatActivity {
    SubstitutionTabsPagerAdapter substitutionTabsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_substitution);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBackInSubstitution);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Substitution.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });


        SlidingTabLayout substitutionSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabsInSubstitution);
        ViewPager viewPager = (ViewPager) findViewById(R.id.VpagerInSubstitution);
        // The adapter is built with the support fragment manager, so its pages are support
        // fragments owned by this activity.
        substitutionTabsPagerAdapter = new SubstitutionTabsPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(substitutionTabsPagerAdapter);

        substitutionSlidingTabLayout.setTabsBackgroundColor(getResources().getColor(R.color.themeColor));
        substitutionSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.themeColor));
        substitutionSlidingTabLayout.setDistributeEvenly(true);
        // The adapter is already set, so the tab strip is bound to a pager that already has pages.
        substitutionSlidingTabLayout.setViewPager(viewPager);
        substitutionSlidingTabLayout.setUpTabStrinp();

    }

    /**
     * The base call finishes the activity. MainActivity is then started explicitly, so back always
     * lands there.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        // Called after finish, so these animations apply to the change back to MainActivity.
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
