package solrovo.teacherapp;

/**
 * The teacher's syllabus form, put into frameEditInSyllabus by SyllabusViewFragment: the
 * study-material form over the syllabus entry stored in PrefManager, saved through the syllabus
 * routes.
 */
public class SyllabusEditFragment extends StudyMaterialEditFragment {

    public SyllabusEditFragment() {
    }

    @Override
    protected String[] storedRecord() {
        return new String[]{pref.getSyllabusId(), pref.getSyllabusClassId(), pref.getSyllabusSectionId(), pref.getSyllabusSubjectId(),
                pref.getSyllabusTitle(), pref.getSyllabusDescp(), pref.getSyllabusDate(), pref.getSyllabusFile()};
    }

    @Override
    protected String saveRoute(boolean edit) {
        return edit ? "Syllabus_api/editSyllabus/" : "Syllabus_api/addSyllabus/";
    }

    @Override
    protected String idField() {
        return "syllabus_id";
    }

    @Override
    protected Class<?> listActivity() {
        return SyllabusActivity.class;
    }
}
