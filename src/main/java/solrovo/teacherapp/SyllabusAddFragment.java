package solrovo.teacherapp;

/**
 * Add tab of SyllabusActivity: the syllabus form with no entry stored (the activity clears it
 * first), so it adds one.
 */
public class SyllabusAddFragment extends SyllabusEditFragment {

    public SyllabusAddFragment() {
    }
}
