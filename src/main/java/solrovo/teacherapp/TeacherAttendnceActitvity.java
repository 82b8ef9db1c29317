package solrovo.teacherapp;

/**
 * Screen of the "Teacher attendance" tile. The first commit names only this class, so it shows the
 * module's title with the back arrow and holds nothing else.
 */
public class TeacherAttendnceActitvity extends ModuleScreen {

    @Override
    protected int titleRes() {
        return R.string.teacher_attendance;
    }
}
