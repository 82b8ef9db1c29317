package solrovo.teacherapp.supervisor;

import solrovo.teacherapp.ModuleScreen;
import solrovo.teacherapp.R;

/**
 * Screen of the "homework check" tile. The first commit names only this class, so it shows the
 * module's title with the back arrow and holds nothing else.
 */
public class HomeWorkCheckActivitySup extends ModuleScreen {

    @Override
    protected int titleRes() {
        return R.string.homeworkcheck;
    }
}
