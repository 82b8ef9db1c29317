/*
 * Fills the syllabus form's pickers for a supervisor. The class~section list is the one the repo
 * keeps for the supervisor's employee id. For a picked class~section, the subject list comes from
 * a network call whose rows each carry the subject's teacher, academic year and branch. Each row
 * is handed to addSubject with those five values.
 */
package solrovo.teacherapp.supervisor;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import solrovo.teacherapp.R;
import solrovo.teacherapp.SyllabusEditFragment;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.libs.Jsonfunctions;
import solrovo.teacherapp.model.ClassSectionModel;

/**
 * The supervisor's syllabus form, put into frameEditInSyllabusSup by SyllabusViewFragmentSup: the
 * teacher's form over the supervisor's class~sections. As in StudyMaterialEditFragmentSup, the
 * subject row gives the teacher, academic year and branch that are sent.
 */
public class SyllabusEditFragmentSup extends SyllabusEditFragment {
    private static final String TAG = SyllabusEditFragmentSup.class.getName();

    public SyllabusEditFragmentSup() {
    }

    @Override
    protected List<ClassSectionModel> loadClasses() {
        // The list is keyed by the supervisor's own employee id from the preferences.
        return repo.getClassSectionListSupervisor(pref.getEmp_id());
    }

    @Override
    protected void loadSubjects(String classId, String sectionId) {
        String prompt = getResources().getString(R.string.select_subject);
        // The prompt row comes first, with every field set to the prompt text. It is added even
        // when the request fails, so the spinner always has at least this row.
        addSubject(prompt, prompt, prompt, prompt, prompt);
        try {
            String res = new Jsonfunctions().makeServiceCall(Config.ip + "SubjectsList_api/subjectListWithSection/Class_Id/" +
                    classId + "/Section_Id/" + sectionId, 1);
            if (res != null) {
                JSONObject jsonObj = new JSONObject(res);
                // Only responsecode "1" adds rows; a null reply or any other code leaves just the
                // prompt.
                if (jsonObj.getString("responsecode").equals("1")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.getJSONObject(i);
                        // Arguments go in the order subject id, name, teacher id, academic year,
                        // branch. A row missing any key throws and ends the loop, but rows added
                        // before it stay.
                        addSubject(row.getString("subject_id"), row.getString("name"), row.getString("emp_id"),
                                row.getString("ac_id"), row.getString("branch_id"));
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged; the user sees a list holding just the prompt, or fewer
            // rows.
            Log.e(TAG, "loadSubjects: " + e);
        }
    }

    @Override
    protected Class<?> listActivity() {
        return SyllabusActivitySup.class;
    }
}
