package solrovo.teacherapp.supervisor;

import org.json.JSONObject;

import solrovo.teacherapp.Homework_edit_frag;
import solrovo.teacherapp.commonclass.PrefManager;

/**
 * The homework form that Homework_view_frag_sup opens in frameEditInHomeworkSup: the teacher's
 * form over the supervisor's class~sections, whose subjects each come with the teacher who
 * teaches them there; the homework becomes that teacher's.
 */
public class Homework_edit_frag_sup extends Homework_edit_frag {

    public Homework_edit_frag_sup() {
    }

    @Override
    protected String classListPath() {
        return "Classes_api/classSectionForSupervisor/supervisor_id/" + new PrefManager(getActivity()).getEmp_id();
    }

    @Override
    protected String subjectListPath() {
        return "SubjectsList_api/subjectListWithSection/Class_Id/" + strClassId + "/Section_Id/" + strSectionId;
    }

    @Override
    protected String subjectLabel(JSONObject row) throws Exception {
        return row.getString("name") + " - " + row.getString("emp_name");
    }

    @Override
    protected String teacherOf(JSONObject row) throws Exception {
        return row.getString("emp_id");
    }

    @Override
    protected Class<?> listActivity() {
        return HomeworkActivitySup.class;
    }
}
