/*
 * Shows the mark sheet report as swipeable tabs. A ViewPager is filled by
 * MarkSheetTabsPagerAdapter, and the SlidingTabLayout is bound to it with evenly spaced tabs in
 * the theme colours. The back image and the back key both return to MainActivity.
 */
package solrovo.teacherapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import solrovo.teacherapp.adapter.MarkSheetTabsPagerAdapter;
import solrovo.teacherapp.libs.SlidingTabLayout;

public class MarkSheetReportActivity extends AppCompatActivity  {
	MarkSheetTabsPagerAdapter mPagerAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mark_sheet);
		SlidingTabLayout mSlidingTabLayout;
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/ADAM.CG PRO.OTF");
		ImageView imgBack = (ImageView)findViewById(R.id.imgBackInMarkSheet);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MarkSheetReportActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		ViewPager mViewPager = (ViewPager) findViewById(R.id.Vpager);
		mPagerAdapter = new MarkSheetTabsPagerAdapter(getSupportFragmentManager(),this);
		mViewPager.setAdapter(mPagerAdapter);
		mSlidingTabLayout.setTabsBackgroundColor(getResources().getColor(R.color.themeStripColor));
		mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.themeColor));
		mSlidingTabLayout.setDistributeEvenly(true);
		// Bound after setAdapter, so the tab layout is attached to a pager that already has its
		// adapter.
		mSlidingTabLayout.setViewPager(mViewPager);

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() already finishes this activity; MainActivity is then started
		// explicitly rather than reached through the back stack.
		super.onBackPressed();
		startActivity(new Intent(MarkSheetReportActivity.this, MainActivity.class));
		finish();
		overridePendingTransition(R.anim.slide_out_right,R.anim.slide_in_left);

	}
}
