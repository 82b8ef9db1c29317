package solrovo.teacherapp;

/**
 * Add tab of StudyMaterialActivity: the study-material form with no document stored (the
 * activity clears it first), so it adds one.
 */
public class StudyMaterialAddFragment extends StudyMaterialEditFragment {

    public StudyMaterialAddFragment() {
    }
}
