package solrovo.teacherapp.supervisor;

/**
 * Add tab of HomeworkActivitySup: the supervisor's homework form, empty, saving a new homework for
 * the teacher of the chosen class~section and subject.
 */
public class Homework_add_frag_sup extends Homework_edit_frag_sup {

    public Homework_add_frag_sup() {
    }

    @Override
    protected boolean isAdd() {
        return true;
    }
}
