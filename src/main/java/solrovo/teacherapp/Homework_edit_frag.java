/*
 * The form is driven by a chain of background tasks. onCreateView prefills the edit form from
 * PrefManager and starts loadList(true). When the class list is installed, its selection fires the
 * class listener, which stores the class and section ids and starts loadList(false) for that
 * class's subjects. The prefill flag lets the saved class and subject be preselected once, on that
 * first pass. Attaching a file goes through the system picker, then uploadFile, which appends the
 * stored name to fileNames. Submitting validates the fields in order and runs saveHomework. The
 * protected hooks let subclasses change the mode, the list paths, the subject labels, the teacher
 * and the screen to return to.
 */
package solrovo.teacherapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;
import solrovo.teacherapp.repository.Repository;

/**
 * The homework form that Homework_view_frag opens in HomeworkActivity's frameEditInHomework: the
 * homework it saved in PrefManager (saveHomework and the file names), with its class~section,
 * subject, title, description, due date, late and re-submission flags and attached files. Files
 * are uploaded as StudyMaterialEditFragmentSup uploads them. The supervisor's edit and add forms
 * are this form with their own lists, teacher and screen to return to.
 */
public class Homework_edit_frag extends Fragment {

    private static String TAG = Homework_edit_frag.class.getCanonicalName();
    /**
     * Request code for the file picker; onActivityResult only acts on results that carry this
     * code.
     */
    private static final int PICK_FILE_REQUEST = 1;

    Spinner spnClass, spnSubject;
    EditText edtTitle, edtDesc;
    TextView lblDueDate;
    CheckBox cbLate, cbResubmission;
    LinearLayout llFiles;
    CommonClass cc;
    Repository repo;
    ProgressDialog pDialog;
    /**
     * Parallel lists whose index 0 is the placeholder, so indexes match spinner positions. The
     * subject rows also carry the teacher the homework belongs to.
     */
    ArrayList<String> array_class_id = new ArrayList<>(), array_section_id = new ArrayList<>();
    ArrayList<String> array_subject_id = new ArrayList<>(), array_teacher_id = new ArrayList<>();
    /** The attached files' names as the server stores them. */
    ArrayList<String> fileNames = new ArrayList<>();
    /**
     * Set by the class spinner's listener; they stay empty until a real class is chosen, and
     * subjectListPath and saveHomework read them.
     */
    protected String strClassId = "", strSectionId = "";
    /**
     * response holds the responsecode of the latest save attempt; saveHomework resets it before
     * each request.
     */
    String strSubjectId = "", strTeacherId = "", response = "";
    /** True until the edited homework's subject has been selected after the first subject load. */
    boolean prefill;

    public Homework_edit_frag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_form, container, false);
        cc = new CommonClass(getActivity());
        repo = new Repository(getActivity());
        spnClass = view.findViewById(R.id.spnClassInHomeworkForm);
        spnSubject = view.findViewById(R.id.spnSubjectInHomeworkForm);
        edtTitle = view.findViewById(R.id.edtTitleInHomeworkForm);
        edtDesc = view.findViewById(R.id.edtDescInHomeworkForm);
        lblDueDate = view.findViewById(R.id.lblDueDateInHomeworkForm);
        cbLate = view.findViewById(R.id.cbLateInHomeworkForm);
        cbResubmission = view.findViewById(R.id.cbResubmissionInHomeworkForm);
        llFiles = view.findViewById(R.id.llFilesInHomeworkForm);
        Button btnAttach = view.findViewById(R.id.btnAttachInHomeworkForm);
        Button btnSubmit = view.findViewById(R.id.btnSubmitInHomeworkForm);

        // The edit form starts from the homework saved in PrefManager; the add form (isAdd true)
        // starts blank and keeps its submit label.
        prefill = !isAdd();
        if (prefill) {
            PrefManager pref = new PrefManager(getActivity());
            edtTitle.setText(pref.getHomeworkDocumentTitle());
            edtDesc.setText(pref.getHomeworkDocumentDescp());
            lblDueDate.setText(pref.getHomeworkDocumentDate());
            // A flag is checked only when its stored value is exactly "1"; any other value leaves
            // the box unchecked.
            cbLate.setChecked(pref.getHomeworkLatesubmission().equals("1"));
            cbResubmission.setChecked(pref.getHomeworkResubmission().equals("1"));
            fileNames.addAll(pref.getFileName());
            btnSubmit.setText(getString(R.string.l3_update));
        }
        // Draws the prefilled files in the edit form, or nothing when fileNames is empty.
        showFiles();

        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder. Choosing it only restores the default background:
                // the stored ids keep their last values, so submit checks the spinner position
                // instead.
                if (position > 0) {
                    cc.spinnerSelectionBg(spnClass, parent);
                    strClassId = array_class_id.get(position);
                    strSectionId = array_section_id.get(position);
                    if (cc.isOnline()) {
                        // Every real class choice reloads the subject list, which replaces the
                        // previous subject adapter and its parallel id lists.
                        new loadList(false).execute();
                    } else {
                        cc.showAlertForInternet();
                    }
                } else {
                    cc.spinnerDefaultBg(spnClass, parent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    cc.spinnerSelectionBg(spnSubject, parent);
                    // The subject and teacher come from the parallel lists at the same position,
                    // so both lists must stay the same length as the subject adapter.
                    strSubjectId = array_subject_id.get(position);
                    strTeacherId = array_teacher_id.get(position);
                } else {
                    cc.spinnerDefaultBg(spnSubject, parent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        lblDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        lblDueDate.setError(null);
                        // DatePicker months count from zero, hence month + 1. With zero padding,
                        // month index 0 and day 5 give "-01-05" at the end of the text.
                        lblDueDate.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // A due date cannot lie before today.
                dpd.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);
                dpd.show();
            }
        });

        btnAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any MIME type may be picked; the chosen URI comes back through onActivityResult
                // under PICK_FILE_REQUEST.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.hw_attach_file)), PICK_FILE_REQUEST);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in form order and only the first failing one is shown.
                if (spnClass.getSelectedItemPosition() <= 0) {
                    // The error is drawn on the spinner's selected view, which is the placeholder
                    // row when position is 0.
                    showSpinnerError(spnClass, R.string.select_class);
                } else if (spnSubject.getSelectedItemPosition() <= 0) {
                    showSpinnerError(spnSubject, R.string.select_subject);
                } else if (edtTitle.getText().toString().trim().length() == 0) {
                    edtTitle.setError(getString(R.string.required_field));
                } else if (edtDesc.getText().toString().trim().length() == 0) {
                    edtDesc.setError(getString(R.string.required_field));
                } else if (lblDueDate.getText().toString().equals(getString(R.string.due_date))) {
                    // The label still showing the due_date placeholder text means no date was
                    // picked. The edit form starts with the saved date, so this check passes
                    // there.
                    lblDueDate.setError(getString(R.string.required_field));
                } else if (cc.isOnline()) {
                    new saveHomework().execute();
                } else {
                    cc.showAlertForInternet();
                }
            }
        });

        if (cc.isOnline()) {
            // Starts the chain: the class list loads first, and its selection triggers the subject
            // load.
            new loadList(true).execute();
        } else {
            cc.showAlertForInternet();
        }
        return view;
    }

    /** True for the add form: it starts empty and saves a new homework. */
    protected boolean isAdd() {
        // Subclasses return true for the add form; that changes the prefill, the save endpoint and
        // the success message.
        return false;
    }

    /** The class~sections the form offers: {class_id, class_name, section_id, section_name}. */
    protected String classListPath() {
        // Appended to Config.ip in loadList. Each row supplies class_id, section_id, class_name
        // and section_name.
        return "Classes_api/classSectionByTeacher/teacher_id/" + new PrefManager(getActivity()).getEmp_id();
    }

    /** The subjects of the chosen class~section. */
    protected String subjectListPath() {
        // Needs strClassId and strSectionId to be set; the class listener sets both before it
        // starts loadList(false).
        return "SubjectsList_api/subjectListByTeacherClassSection/class_id/" + strClassId + "/section_id/" + strSectionId
                + "/teacher_id/" + new PrefManager(getActivity()).getEmp_id();
    }

    /** The subject row's label. */
    protected String subjectLabel(JSONObject row) throws Exception {
        return row.getString("name");
    }

    /** The teacher whose homework it is, for a subject row: the teacher's own is the signed-in one. */
    protected String teacherOf(JSONObject row) throws Exception {
        // The row is not read here, so every subject gets the signed-in teacher; subclasses may
        // take the teacher from the row.
        return new PrefManager(getActivity()).getEmp_id();
    }

    /** The homework screen that is started again after a save. */
    protected Class<?> listActivity() {
        return HomeworkActivity.class;
    }

    void showSpinnerError(Spinner spinner, int message) {
        // For simple_spinner_item the selected view is a TextView. Its text is replaced by the
        // message in red, and setError("") adds the error icon. When no view is selected yet,
        // nothing is shown.
        TextView errorText = (TextView) spinner.getSelectedView();
        if (errorText != null) {
            errorText.setError("");
            errorText.setTextColor(Color.RED);
            errorText.setText(getString(message));
        }
    }

    /** One row per attached file, each with a control that removes it from the homework. */
    void showFiles() {
        // The list is rebuilt from scratch after every add or remove, so rows always mirror
        // fileNames.
        llFiles.removeAllViews();
        for (final String name : fileNames) {
            View row = getLayoutInflater().inflate(R.layout.item_homework_form_file, llFiles, false);
            ((TextView) row.findViewById(R.id.ItemLblFileInHomeworkForm)).setText(name);
            row.findViewById(R.id.ItemImgRemoveInHomeworkForm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove drops only the first equal entry, so with duplicate names each tap
                    // removes one row.
                    fileNames.remove(name);
                    showFiles();
                }
            });
            llFiles.addView(row);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI is ignored.
        if (requestCode == PICK_FILE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            new uploadFile().execute(data.getData());
        }
    }

    private class uploadFile extends AsyncTask<Uri, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(Uri... uris) {
            // The stored file name comes back, and null is treated below as a failed upload.
            return StudyMaterialEditFragment.uploadFile(repo, cc, uris[0]);
        }

        @Override
        protected void onPostExecute(String name) {
            dismissProgressDialog();
            // The fragment may have been detached while the task ran, and then getActivity could
            // be null.
            if (!isAdded()) {
                return;
            }
            if (name != null) {
                fileNames.add(name);
                showFiles();
            } else {
                Toast.makeText(getActivity(), getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the class~sections (classes true) or the chosen class~section's subjects into their
     * spinner. The edit form then selects the edited homework's class~section and subject.
     */
    private class loadList extends AsyncTask<Void, Void, Void> {
        final boolean classes;
        /**
         * Built fresh for each load, then handed to the fragment as a whole in onPostExecute.
         */
        final ArrayList<String> ids = new ArrayList<>(), sections = new ArrayList<>(), labels = new ArrayList<>(), teachers = new ArrayList<>();
        boolean failed;

        loadList(boolean classes) {
            this.classes = classes;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            // Index 0 of every list is a placeholder, so that list indexes match spinner
            // positions. The lists a load does not use are seeded too, so their indexes still
            // match.
            ids.add("");
            sections.add("");
            teachers.add("");
            labels.add(getString(classes ? R.string.select_class : R.string.select_subject));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The path depends on the mode: classListPath for classes, subjectListPath for the
                // chosen class~section's subjects.
                String json = new Jsonfunctions().makeServiceCall(Config.ip + (classes ? classListPath() : subjectListPath()), 1);
                JSONObject jobj = new JSONObject(json);
                // A responsecode other than "1" leaves only the placeholder and does not set
                // failed, so no toast is shown.
                if (jobj.getString("responsecode").equals("1")) {
                    JSONArray rows = jobj.getJSONArray("result_arr");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        if (classes) {
                            ids.add(row.getString("class_id"));
                            sections.add(row.getString("section_id"));
                            labels.add(row.getString("class_name") + "~" + row.getString("section_name"));
                        } else {
                            ids.add(row.getString("subject_id"));
                            // teacherOf and subjectLabel are hooks, so a subclass can read other
                            // fields of the same row.
                            teachers.add(teacherOf(row));
                            labels.add(subjectLabel(row));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "loadList: " + e);
                // Rows parsed before the exception stay in the lists and are still installed.
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            // Even after a failure the adapter is installed, with the placeholder and any rows
            // parsed before the error.
            if (failed) {
                Toast.makeText(getActivity(), getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
            PrefManager pref = new PrefManager(getActivity());
            int selected = 0;
            if (classes) {
                // The fragment's lists are replaced, not merged, so the old class ids are gone
                // once this runs.
                array_class_id = ids;
                array_section_id = sections;
                // The loop runs only while prefill is true. It picks the row whose class and
                // section both match the saved homework, and the last match wins. For example, a
                // match at row 3 selects position 3; that fires the class listener, which loads
                // the subjects.
                for (int i = 1; prefill && i < ids.size(); i++) {
                    if (ids.get(i).equals(pref.getHomeworkDocumentClassId()) && sections.get(i).equals(pref.getHomeworkDocumentSectionId())) {
                        selected = i;
                    }
                }
            } else {
                array_subject_id = ids;
                array_teacher_id = teachers;
                if (prefill) {
                    // indexOf gives -1 when the saved subject is missing, and max turns that into
                    // the placeholder. Clearing prefill makes later subject loads start at the
                    // placeholder. If the saved class is never matched, prefill stays true until
                    // some subject list loads.
                    selected = Math.max(0, ids.indexOf(pref.getHomeworkDocumentSubjectId()));
                    prefill = false;
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, labels);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spinner = classes ? spnClass : spnSubject;
            spinner.setAdapter(adapter);
            // A selection above 0 fires the matching listener, which stores the ids for that
            // position.
            spinner.setSelection(selected);
        }
    }

    /** Adds (isAdd) or updates the homework; on success the homework screen starts again. */
    private class saveHomework extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            // With response cleared, a thrown exception or a null reply leaves it empty, and the
            // result is reported as a failure.
            response = "";
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Form-encoded body. Title, description and the file list are URL-encoded; the ids
                // and the due date are sent as they are. File names are joined with commas, so
                // "a.pdf" and "b.png" become "a.pdf,b.png", encoded as "a.pdf%2Cb.png".
                String body = "teacher_id=" + strTeacherId + "&class_id=" + strClassId + "&section_id=" + strSectionId
                        + "&subject_id=" + strSubjectId + "&title=" + URLEncoder.encode(edtTitle.getText().toString(), "UTF-8")
                        + "&description=" + URLEncoder.encode(edtDesc.getText().toString(), "UTF-8")
                        + "&due_date=" + lblDueDate.getText().toString()
                        + "&late_submition_status=" + (cbLate.isChecked() ? "1" : "0")
                        + "&re_submition_status=" + (cbResubmission.isChecked() ? "1" : "0")
                        + "&file_name=" + URLEncoder.encode(TextUtils.join(",", fileNames), "UTF-8");
                String reply;
                // The edit endpoint gets the same body, prefixed with the assignment_id saved in
                // PrefManager.
                if (isAdd()) {
                    reply = cc.sendPostData("Homework_api/addAssignmentMulti", body);
                } else {
                    reply = cc.sendPostData("Homework_api/editAssignmentMulti",
                            "assignment_id=" + new PrefManager(getActivity()).getHomeworkDocumentId() + "&" + body);
                }
                // A null reply leaves response empty.
                if (reply != null) {
                    response = new JSONObject(reply).getString("responsecode");
                }
            } catch (Exception e) {
                Log.e(TAG, "saveHomework: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            // On success the return screen starts afresh, and the hosting activity is finished so
            // it is not kept under it.
            if (response.equals("1")) {
                Toast.makeText(getActivity(), getString(isAdd() ? R.string.send_success : R.string.updateed_success), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), listActivity()));
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showProgressDialog() {
        // The dialog is created once, cannot be cancelled by the user, and is reused by every
        // task. Showing an already visible dialog again changes nothing.
        if (pDialog == null) {
            pDialog = ProgressDialog.show(getActivity(), "", getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that a task still running may have left open, so it does not outlive
        // the fragment.
        dismissProgressDialog();
        super.onDestroy();
    }
}
