package solrovo.teacherapp;

import androidx.viewpager.widget.PagerAdapter;

import solrovo.teacherapp.adapter.EvaluationTabsPagerAdapter;

/**
 * Screen of the "Student Evalution" tile, the teacher's twin of StudentEvaluationActivitySup: the
 * EvaluationTabsPagerAdapter pages in a ViewPager under a SlidingTabLayout strip.
 */
public class EvaluationActivity extends ModuleScreen {

    @Override
    protected int titleRes() {
        return R.string.evaluation;
    }

    @Override
    protected PagerAdapter tabs() {
        return new EvaluationTabsPagerAdapter(getSupportFragmentManager(), this);
    }
}
