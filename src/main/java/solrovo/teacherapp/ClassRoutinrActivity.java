package solrovo.teacherapp;

/**
 * Screen of the "classroutine" tile. The first commit names only this class, so it shows the
 * module's title with the back arrow and holds nothing else.
 */
public class ClassRoutinrActivity extends ModuleScreen {

    @Override
    protected int titleRes() {
        return R.string.class_routine;
    }
}
