package solrovo.teacherapp.supervisor;

/**
 * Add tab of SyllabusActivitySup: the supervisor's syllabus form with no entry stored (the
 * activity clears it first), so it adds one.
 */
public class SyllabusAddFragmentSup extends SyllabusEditFragmentSup {

    public SyllabusAddFragmentSup() {
    }
}
