/*
 * Supplies the three supervisor student-evaluation tabs (scholastic, co-scholastic and monthly),
 * with titles from string resources looked up once in the constructor.
 */
package solrovo.teacherapp.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import solrovo.teacherapp.R;
import solrovo.teacherapp.supervisor.StudentEvaluationCoScholasticSup;
import solrovo.teacherapp.supervisor.StudentEvaluationMonthlySup;
import solrovo.teacherapp.supervisor.StudentEvaluationScholasticSup;

public class EvaluationAdapter extends FragmentPagerAdapter {
    private String tabtitles[];
    Context context;

    public EvaluationAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        tabtitles = new String[]{context.getResources().getString(R.string.scholastic),
                context.getResources().getString(R.string.co_scholastic),
                context.getResources().getString(R.string.monthly)};
    }

    @Override
    public Fragment getItem(int position) {
        // The case order must stay in step with the title array: position 1 returns the
        // co-scholastic fragment and is titled from R.string.co_scholastic. Positions past 2 give
        // null, which getCount's limit of 3 prevents.
        switch (position) {
            case 0:
                return new StudentEvaluationScholasticSup();
            case 1:
                return new StudentEvaluationCoScholasticSup();
            case 2:
                return new StudentEvaluationMonthlySup();

        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws for a position outside 0 to 2.
        return tabtitles[position];
    }

    @Override
    public int getCount() {
        return 3;
    }
}
