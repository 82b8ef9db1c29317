/*
 * Lets a teacher enter marks for one exam, whose title is read from the local exams table and set
 * as the header, while the teacher's class-sections load in the background. Choosing a
 * class-section starts a second task that loads that section's subjects and students, then builds
 * one mark field per student. Choosing a subject clears the form. Save checks the maximum and each
 * mark, turns the marks into a JSON array and posts it with the exam, class, section, subject and
 * teacher ids. The chosen ids sit in shared fields that the background tasks read, so a request
 * uses whatever is selected when it starts.
 */
package solrovo.teacherapp;

import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;
import solrovo.teacherapp.model.ClassSectionModel;
import solrovo.teacherapp.model.SubjectModel;
import solrovo.teacherapp.repository.Repository;

/**
 * Marks entry for the exam that Subject_Teacher_Activity hands over under "msg" (a framework
 * Fragment, like SubjectTeacherSelectFragment). The teacher picks one of their class-sections and
 * a subject, types the maximum mark and each student's mark, and saves them to the server.
 */
public class SubjectTeacherExamEntryFragment extends Fragment {

    private static final String TAG = "SubjectTeacherExamEntry";

    /**
     * Exam id from the "msg" argument, used both for the header lookup and in every save.
     */
    String examId;
    Spinner spnClass, spnSubject;
    EditText edtTotal;
    LinearLayout llStudents, llDetails, llNoRecords;
    Button btnSave;
    CommonClass cc;
    Repository repo;

    /**
     * Index 0 of both lists is the repository's prompt row, matching spinner position 0.
     */
    List<ClassSectionModel> classSectionModelList = new ArrayList<>();
    List<SubjectModel> subjectModelList = new ArrayList<>();
    /**
     * One entry per student row, in the same order: the student id and the mark field.
     */
    ArrayList<String> arrayStudentId = new ArrayList<>();
    /**
     * Names shown in the rows, kept parallel to arrayStudentId and replaced together with it by
     * getSubjectsAndStudentsFromServer.
     */
    ArrayList<String> arrayStudentName = new ArrayList<>();
    /**
     * Rebuilt by populateStudents, so the field at index i belongs to the student id at index i,
     * which collectMarks relies on to pair each mark with its student.
     */
    ArrayList<EditText> arrayMark = new ArrayList<>();

    /**
     * An empty string means nothing is chosen: the listeners reset the ids to "" on the prompt
     * row, and Save tests strSubjectId against "". saveMarks writes response and message on the
     * background thread, and onPostExecute reads them.
     */
    String strClassId = "", strSectionId = "", strSubjectId = "", response = "", message = "";
    /**
     * Set by getStudentList; the calling task copies it into its own failed field right after the
     * call.
     */
    boolean studentListFailed;

    public SubjectTeacherExamEntryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.subject_teacher_exam_entry, container, false);
        // The caller must have set arguments; a missing bundle makes this line throw.
        examId = getArguments().getString("msg");

        spnClass = rootView.findViewById(R.id.spnClassInExamEntry);
        spnSubject = rootView.findViewById(R.id.spnSubjectInExamEntry);
        edtTotal = rootView.findViewById(R.id.edtTotalInExamEntry);
        llStudents = rootView.findViewById(R.id.llStudentsInExamEntry);
        llDetails = rootView.findViewById(R.id.llDetailsInExamEntry);
        llNoRecords = rootView.findViewById(R.id.llNoRecordsInExamEntry);
        btnSave = rootView.findViewById(R.id.btnSaveInExamEntry);

        cc = new CommonClass(getActivity());
        repo = new Repository(getActivity());

        // The exam list saved the exam titles in the local exams table; its title becomes the header.
        SQLiteDatabase db = new DatabaseAdapter(getActivity()).getWritableDatabase();
        // The exam id is bound as a query argument; when no row matches, the header keeps its
        // current text.
        Cursor c = db.rawQuery("SELECT title FROM exams WHERE exam_id=?", new String[]{examId});
        if (c.moveToFirst()) {
            Subject_Teacher_Activity.changeHeader(c.getString(c.getColumnIndex("title")));
        }
        c.close();
        db.close();

        // Classes are fetched only when online; otherwise the class spinner gets no entries and no
        // class can be chosen on this screen.
        if (cc.isOnline()) {
            new getClassesFromServer().execute();
        } else {
            cc.showAlertForInternet();
        }

        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hiding both panels right away keeps the previous section's students off screen
                // while the new fetch runs.
                llDetails.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.GONE);
                if (position == 0) {
                    spnClass.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    strClassId = "";
                    strSectionId = "";
                } else {
                    spnClass.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    // The spinner position indexes classSectionModelList directly, because the
                    // adapter labels were built from that list in the same order.
                    strClassId = classSectionModelList.get(position).getClassId();
                    strSectionId = classSectionModelList.get(position).getSectionId();
                    if (cc.isOnline()) {
                        new getSubjectsAndStudentsFromServer().execute();
                    } else {
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each subject starts with an empty form: no maximum and no marks.
                edtTotal.setText("");
                // arrayMark holds the fields of the rows now shown, so typed marks are wiped on
                // every subject change, including the prompt-row selection that follows a new
                // subject adapter.
                for (EditText edtMark : arrayMark) {
                    edtMark.setText("");
                }
                if (position == 0) {
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    strSubjectId = "";
                } else {
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    strSubjectId = subjectModelList.get(position).getSubjectId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (subject, maximum present, connection, maximum numeric,
                // marks), and the first that fails stops the save.
                if (strSubjectId.equals("")) {
                    // The selected view of a simple_spinner_item adapter is a TextView; its text
                    // is replaced by the select_subject prompt in red with an error icon.
                    TextView errorText = (TextView) spnSubject.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText(getResources().getString(R.string.select_subject));
                } else if (edtTotal.getText().toString().trim().equals("")) {
                    edtTotal.setError(getResources().getString(R.string.enter_total_mark));
                    edtTotal.requestFocus();
                } else if (cc.isOnline()) {
                    double total;
                    try {
                        // A maximum such as "abc" fails here and gets the same message as an empty
                        // one.
                        total = Double.parseDouble(edtTotal.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        edtTotal.setError(getResources().getString(R.string.enter_total_mark));
                        edtTotal.requestFocus();
                        return;
                    }
                    // collectMarks shows its own error or toast before returning null, so nothing
                    // is sent then.
                    String marks = collectMarks(total);
                    if (marks != null) {
                        new saveMarksToServer().execute(marks);
                    }
                } else {
                    cc.showAlertForInternet();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Closes any progress dialog a running task opened, so it does not outlive the fragment.
        repo.dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * The typed marks as a JSON array of {student_id, mark_obtained}; students left blank are not
     * sent. Null, with the field marked, when a mark is not a number or is above the maximum, or
     * when no mark was typed at all.
     */
    String collectMarks(double total) {
        // Example: with a maximum of 50 and fields "45", "" and "60", the first becomes
        // {student_id, mark_obtained "45"}, the second is skipped, and the third stops with
        // marks_above_total, so null is returned.
        JSONArray marks = new JSONArray();
        try {
            for (int i = 0; i < arrayMark.size(); i++) {
                EditText edtMark = arrayMark.get(i);
                String mark = edtMark.getText().toString().trim();
                if (mark.equals("")) {
                    continue;
                }
                double value;
                try {
                    value = Double.parseDouble(mark);
                } catch (NumberFormatException e) {
                    edtMark.setError(getResources().getString(R.string.marks_not_number));
                    edtMark.requestFocus();
                    return null;
                }
                if (value > total) {
                    edtMark.setError(getResources().getString(R.string.marks_above_total));
                    edtMark.requestFocus();
                    return null;
                }
                // The mark goes out as the typed string, not the parsed double, so "07" is sent as
                // "07".
                marks.put(new JSONObject().put("student_id", arrayStudentId.get(i)).put("mark_obtained", mark));
            }
        } catch (Exception e) {
            // JSONObject.put declares JSONException; any such failure ends as a logged null, so no
            // request is made.
            Log.e(TAG, "collectMarks: " + e.getMessage());
            return null;
        }
        // Reached when every field was blank, for example right after a subject change cleared the
        // form.
        if (marks.length() == 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.marks_none_entered), Toast.LENGTH_SHORT).show();
            return null;
        }
        return marks.toString();
    }

    /**
     * One row per student with an empty mark field.
     */
    void populateStudents() {
        // Old rows and fields are dropped first, so arrayMark lines up index for index with the
        // new student list.
        llStudents.removeAllViews();
        arrayMark.clear();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        for (String name : arrayStudentName) {
            View row = inflater.inflate(R.layout.exam_entry_student, llStudents, false);
            ((TextView) row.findViewById(R.id.ItemLblNameInExamEntry)).setText(name);
            arrayMark.add((EditText) row.findViewById(R.id.ItemEdtMarkInExamEntry));
            llStudents.addView(row);
        }
        // Rows follow arrayStudentName while visibility follows arrayStudentId; both are filled in
        // the same loop, so their sizes agree.
        if (arrayStudentId.size() > 0) {
            llDetails.setVisibility(View.VISIBLE);
            llNoRecords.setVisibility(View.GONE);
        } else {
            llDetails.setVisibility(View.GONE);
            llNoRecords.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the background thread: adds the students of the chosen class-section for this
     * academic year to the lists given.
     */
    void getStudentList(List<String> ids, List<String> names) {
        // Reset at the start so an earlier failure does not carry over into this fetch.
        studentListFailed = false;
        try {
            // The URL is built from the chosen class and section and the academic-year id kept in
            // PrefManager.
            String jsonStr = new Jsonfunctions().makeServiceCall(Config.ip + "Students_api/students/Class_Id/" + strClassId
                    + "/Section_Id/" + strSectionId + "/ac_id/" + new PrefManager(getActivity()).getAc_Id(), 1);
            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // A responsecode other than "1" leaves the lists empty without setting the failure
                // flag, so the screen shows the no-records panel instead of the error alert.
                if (jsonObj.getString("responsecode").equals("1")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        ids.add(object.getString("student_id"));
                        names.add(object.getString("name"));
                    }
                }
            } else {
                // A null reply counts as a failure, the same as an exception.
                studentListFailed = true;
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            studentListFailed = true;
            Log.e(TAG, "getStudentList: " + e.getMessage());
        }
    }

    /**
     * Runs on the background thread and sets response and message from the server's reply.
     */
    void saveMarks(String marks) {
        try {
            // The maximum and the marks JSON are URL-encoded because they are typed text and JSON
            // with braces, quotes and commas; the id fields are appended as they are.
            String postData = "exam_id=" + examId + "&class_id=" + strClassId + "&section_id=" + strSectionId
                    + "&subject_id=" + strSubjectId + "&teacher_id=" + new PrefManager(getActivity()).getEmp_id()
                    + "&mark_total=" + URLEncoder.encode(edtTotal.getText().toString().trim(), "UTF-8")
                    + "&marks=" + URLEncoder.encode(marks, "UTF-8");
            // The reply is parsed as JSON with responsecode and an optional message.
            String jsonStr = cc.sendPostData("Marksheet_api/saveSubjectMarks", postData);
            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                response = jsonObj.getString("responsecode");
                // optString gives "" when message is absent, which onPostExecute treats as "no
                // server message".
                message = jsonObj.optString("message");
            } else {
                // Here response stays "" as onPreExecute left it, so the failure alert is shown.
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            Log.e(TAG, "saveMarks: " + e.getMessage());
        }
    }

    /**
     * Loads the teacher's class-sections and fills the class spinner with "class~section" labels.
     */
    private class getClassesFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(getActivity());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The list is replaced on the background thread; the class listener reads it only
            // after onPostExecute sets the adapter.
            classSectionModelList = repo.getClassSectionList(new PrefManager(getActivity()).getEmp_id());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            repo.dismissProgressDialog();
            // A fragment detached during the fetch cannot use getResources or getActivity, so the
            // result is dropped.
            if (!isAdded()) {
                return;
            }
            List<String> list = new ArrayList<>();
            for (ClassSectionModel model : classSectionModelList) {
                list.add(model.getClassName() + "~" + model.getSectionName());
            }
            // The prompt row's "name~name" reads as the select_class prompt alone.
            list.set(0, getResources().getString(R.string.select_class));
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnClass.setAdapter(adapter);
        }
    }

    /**
     * Fills its own lists in the background and hands them over on the main thread, so a second
     * class choice made meanwhile does not mix into the rows shown.
     */
    private class getSubjectsAndStudentsFromServer extends AsyncTask<Void, Void, Void> {
        List<SubjectModel> subjects;
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        boolean failed;

        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(getActivity());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Subjects and students are fetched one after the other on the same background thread.
            subjects = repo.getSubjectList(strClassId, strSectionId, new PrefManager(getActivity()).getEmp_id());
            getStudentList(ids, names);
            // Copied at once, so the outcome of this fetch is kept in the task's own field.
            failed = studentListFailed;
            if (failed) {
                // A fetch that fails partway may already have added some students, so partial
                // lists are thrown away.
                ids.clear();
                names.clear();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            repo.dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            // Swapping the lists here, on the main thread, keeps the listeners and collectMarks
            // from seeing half-filled lists.
            subjectModelList = subjects;
            arrayStudentId = ids;
            arrayStudentName = names;
            List<String> list = new ArrayList<>();
            for (SubjectModel model : subjectModelList) {
                list.add(model.getSubjectName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The new subject adapter reselects the prompt row, and populateStudents replaces the
            // mark fields with empty ones.
            spnSubject.setAdapter(adapter);
            populateStudents();
            if (failed) {
                // populateStudents showed the no-records panel for the emptied lists; it is hidden
                // so only the error alert explains the blank screen.
                llNoRecords.setVisibility(View.GONE);
                cc.showAlertWithTitle(getResources().getString(R.string.alert), getResources().getString(R.string.wentwrong));
            }
        }
    }

    private class saveMarksToServer extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(getActivity());
            // Cleared before each save so an earlier success is not reported for a save that gets
            // no reply.
            response = "";
            message = "";
        }

        @Override
        protected Void doInBackground(String... marks) {
            saveMarks(marks[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            repo.dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            // Only responsecode "1" counts as success. Anything else shows the server's message,
            // or wentwrong when the server sent none.
            if (response.equals("1")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
            } else {
                cc.showAlertWithTitle(getResources().getString(R.string.alert),
                        message.equals("") ? getResources().getString(R.string.wentwrong) : message);
            }
        }
    }
}
