package solrovo.teacherapp.supervisor;

import solrovo.teacherapp.ModuleScreen;
import solrovo.teacherapp.R;

/**
 * Screen of the "teacher Leave" tile. The first commit names only this class, so it shows the
 * module's title with the back arrow and holds nothing else.
 */
public class TeacherLeaveActivitySup extends ModuleScreen {

    @Override
    protected int titleRes() {
        return R.string.teachleave;
    }
}
