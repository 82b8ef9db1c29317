package solrovo.teacherapp.supervisor;

import solrovo.teacherapp.ModuleScreen;
import solrovo.teacherapp.R;

/**
 * Screen of the "Teachplan -Sup" tile. The first commit names only this class, so it shows the
 * module's title with the back arrow and holds nothing else.
 */
public class TeachPlanSupervisorActivitySup extends ModuleScreen {

    @Override
    protected int titleRes() {
        return R.string.teach_plan_sup;
    }
}
