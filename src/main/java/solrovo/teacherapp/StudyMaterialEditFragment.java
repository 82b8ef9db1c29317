/*
 * Fills a study-material form from a stored record, loads the teacher's class~section list and its
 * subjects, uploads a picked file, and posts the form to an add or edit route. onActivityCreated
 * reads the record, fills the fields, wires the listeners and starts ClassesTask. Selecting the
 * stored class~section then runs SubjectsTask, which refills the five parallel subject lists
 * before setSubjectAdapter selects the stored subject again. storedRecord, saveRoute, idField,
 * listActivity, loadClasses and loadSubjects are the protected hooks through which a subclass
 * points the same form at another record and other routes. All tasks share one progress dialog and
 * write the fields that save later reads.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.model.ClassSectionModel;
import solrovo.teacherapp.model.SubjectModel;
import solrovo.teacherapp.repository.Repository;

/**
 * The teacher's study-material form: class~section, subject, title, description, date and one
 * uploaded file. With a document stored in PrefManager (the view's edit button) it edits that
 * document; with none (the add tab clears it first) it adds one. The syllabus forms are this form
 * over the syllabus record.
 */
public class StudyMaterialEditFragment extends Fragment {
    private static final String TAG = StudyMaterialEditFragment.class.getName();
    /**
     * Request code of the file chooser, matched again in onActivityResult.
     */
    private static final int PICK_FILE_REQUEST = 1;

    Spinner spnClass, spnSubject;
    EditText edtTitle, edtDesc;
    TextView lblDate, lblFile;
    Button btnSave;
    CommonClass cc;
    protected Repository repo;
    protected PrefManager pref;
    /**
     * Made once by showProgressDialog and reused by every task; onDestroy also dismisses it.
     */
    ProgressDialog pDialog;
    /** Index 0 of the class list and of the subject lists is the spinner's prompt. */
    List<ClassSectionModel> classes = new ArrayList<>();
    /** Parallel lists, one entry per subject row: id, name, teacher, academic year and branch. */
    ArrayList<String> subjectIds = new ArrayList<>(), subjectNames = new ArrayList<>(), subjectTeacherIds = new ArrayList<>(),
            subjectAcIds = new ArrayList<>(), subjectBranchIds = new ArrayList<>();
    /** The stored record: id, class id, section id, subject id, title, description, date, file; the id is "" when adding. */
    String[] record;
    /**
     * fileName is "" until the stored record or a successful upload sets it, and it is sent as
     * file_name. response holds SaveTask's responsecode, written off the main thread and read in
     * onPostExecute.
     */
    String fileName = "", response = "";

    public StudyMaterialEditFragment() {
    }

    /** The record the view fragment saved, in saveDocument's order. */
    protected String[] storedRecord() {
        // Index 0 is the id, and whether it is empty chooses add over edit in onActivityCreated.
        return new String[]{pref.getDocumentId(), pref.getDocumentClassId(), pref.getDocumentSectionId(), pref.getDocumentSubjectId(),
                pref.getDocumentTitle(), pref.getDocumentDescp(), pref.getDocumentDate(), pref.getDocumentFile()};
    }

    /** The server's add route, or its edit route. */
    protected String saveRoute(boolean edit) {
        // Subclasses override this, idField and listActivity to reuse the form for another kind of
        // record.
        return edit ? "Syllabus_api/editStudyMaterial/" : "Syllabus_api/addStudyMaterial/";
    }

    /** The edit route's field for the record's id. */
    protected String idField() {
        return "document_id";
    }

    /** The screen that lists the saved item, started again after a save. */
    protected Class<?> listActivity() {
        return StudyMaterialActivity.class;
    }

    /** Blocking: the class~section rows, prompt first. */
    protected List<ClassSectionModel> loadClasses() {
        // Runs on ClassesTask's background thread; ClassesTask skips index 0 when labelling, so
        // the first row is never offered as a class.
        return repo.getClassSectionList(pref.getEmp_id());
    }

    /** Blocking: fills the subject lists for the class~section, prompt first. */
    protected void loadSubjects(String classId, String sectionId) {
        // Every subject gets the logged-in teacher, academic year and branch from PrefManager; a
        // subclass may pass other values through addSubject.
        for (SubjectModel s : repo.getSubjectList(classId, sectionId, pref.getEmp_id())) {
            addSubject(s.getSubjectId(), s.getSubjectName(), pref.getEmp_id(), pref.getAc_Id(), pref.getBranch_id());
        }
    }

    /**
     * Appends one entry to each of the five lists, keeping index i of every list on the same
     * subject, which save relies on when it reads all five at the spinner's position.
     */
    protected void addSubject(String id, String name, String teacherId, String acId, String branchId) {
        subjectIds.add(id);
        subjectNames.add(name);
        subjectTeacherIds.add(teacherId);
        subjectAcIds.add(acId);
        subjectBranchIds.add(branchId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_material_edit, container, false);
        spnClass = (Spinner) view.findViewById(R.id.spnClassInStudyMaterialEdit);
        spnSubject = (Spinner) view.findViewById(R.id.spnSubjectInStudyMaterialEdit);
        edtTitle = (EditText) view.findViewById(R.id.edtTitleInStudyMaterialEdit);
        edtDesc = (EditText) view.findViewById(R.id.edtDescInStudyMaterialEdit);
        lblDate = (TextView) view.findViewById(R.id.lblDateInStudyMaterialEdit);
        lblFile = (TextView) view.findViewById(R.id.lblFileInStudyMaterialEdit);
        btnSave = (Button) view.findViewById(R.id.btnSaveInStudyMaterialEdit);
        // Any file type may be picked; the chosen Uri comes back to onActivityResult with
        // PICK_FILE_REQUEST.
        view.findViewById(R.id.llDocumentsInStudyMaterialEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.l3_choose_file)), PICK_FILE_REQUEST);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cc = new CommonClass(getActivity());
        repo = new Repository(getActivity());
        pref = new PrefManager(getActivity());
        record = storedRecord();
        // A stored id selects edit mode, which also changes the date default, the button label,
        // the save route and the extra id field.
        final boolean edit = !record[0].equals("");
        edtTitle.setText(record[4]);
        edtDesc.setText(record[5]);
        // A new record starts at today's date in the same yyyy-MM-dd form the date picker writes.
        lblDate.setText(edit ? record[6] : new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()));
        fileName = record[7];
        if (!fileName.equals("")) {
            lblFile.setText(fileName);
        }
        btnSave.setText(edit ? R.string.l3_update : R.string.l3_submit);

        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt: it fetches nothing and only redraws the subject
                // spinner from the lists as they stand.
                if (position > 0) {
                    new SubjectsTask().execute(classes.get(position).getClassId(), classes.get(position).getSectionId());
                } else {
                    setSubjectAdapter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        lblDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker's month is zero-based, hence the +1; a month of 2 and a day
                        // of 5 end the label in -03-05.
                        lblDate.setText(String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // As in the supervisor's form, days before today cannot be picked.
                dpd.getDatePicker().setMinDate(c.getTimeInMillis());
                dpd.show();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and only the first failing one is shown.
                if (spnClass.getSelectedItemPosition() <= 0) {
                    showSpinnerError(spnClass, R.string.select_class);
                } else if (spnSubject.getSelectedItemPosition() <= 0) {
                    showSpinnerError(spnSubject, R.string.select_subject);
                } else if (edtTitle.getText().toString().length() == 0) {
                    edtTitle.setError(getString(R.string.required_field));
                } else if (edtDesc.getText().toString().length() == 0) {
                    edtDesc.setError(getString(R.string.required_field));
                } else if (cc.isOnline()) {
                    save(edit);
                } else {
                    cc.showAlertForInternet();
                }
            }
        });
        // The subject spinner shows its prompt before any class loads.
        setSubjectAdapter();
        // Offline, no classes load and the class spinner reports no selection, so save's first
        // check stops every save.
        if (cc.isOnline()) {
            new ClassesTask().execute();
        } else {
            cc.showAlertForInternet();
        }
    }

    /** Posts the form: the fields of the add route, and the record's id for the edit route. */
    private void save(boolean edit) {
        // Reads the spinner positions at the time of the click; the same subject index picks the
        // entry from each parallel list.
        try {
            int subject = spnSubject.getSelectedItemPosition();
            // Class spinner positions equal indexes of classes, because ClassesTask builds one
            // label per row with the prompt at 0.
            ClassSectionModel cs = classes.get(spnClass.getSelectedItemPosition());
            SaveTask task = new SaveTask();
            task.edit = edit;
            task.body = "title=" + URLEncoder.encode(edtTitle.getText().toString(), "UTF-8")
                    + "&description=" + URLEncoder.encode(edtDesc.getText().toString(), "UTF-8")
                    + "&teacher_id=" + URLEncoder.encode(subjectTeacherIds.get(subject), "UTF-8")
                    + "&class_id=" + URLEncoder.encode(cs.getClassId(), "UTF-8")
                    + "&section_id=" + URLEncoder.encode(cs.getSectionId(), "UTF-8")
                    + "&subject_id=" + URLEncoder.encode(subjectIds.get(subject), "UTF-8")
                    + "&file_name=" + URLEncoder.encode(fileName, "UTF-8")
                    + "&ac_id=" + URLEncoder.encode(subjectAcIds.get(subject), "UTF-8")
                    + "&branch_id=" + URLEncoder.encode(subjectBranchIds.get(subject), "UTF-8")
                    + "&date=" + URLEncoder.encode(lblDate.getText().toString(), "UTF-8")
                    + (edit ? "&" + idField() + "=" + URLEncoder.encode(record[0], "UTF-8") : "");
            task.execute();
        } catch (java.io.UnsupportedEncodingException e) {
            Log.e(TAG, "save: " + e);
        }
    }

    private void showSpinnerError(Spinner spinner, int message) {
        // getSelectedView is null when the spinner has no items, and then nothing is shown;
        // setError with an empty message marks the selected label with the error icon.
        TextView errorText = (TextView) spinner.getSelectedView();
        if (errorText != null) {
            errorText.setError("");
            errorText.setTextColor(Color.RED);
            errorText.setText(getString(message));
        }
    }

    private void setSubjectAdapter() {
        // Works on a copy, so the prompt added for an empty list never enters subjectNames and the
        // five lists stay aligned.
        ArrayList<String> names = new ArrayList<>(subjectNames);
        if (names.isEmpty()) {
            names.add(getString(R.string.select_subject));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // indexOf gives -1 when the stored subject id is not listed, and Math.max turns that into
        // the prompt at 0; a stored id at index 2 selects position 2.
        spnSubject.setAdapter(adapter);
        // The stored subject is chosen again whenever it is among the class~section's subjects.
        spnSubject.setSelection(Math.max(0, subjectIds.indexOf(record[3])));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uploading starts as soon as a file is picked; a cancelled chooser or a result without a
        // Uri does nothing.
        if (requestCode == PICK_FILE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            if (cc.isOnline()) {
                new UploadTask().execute(data.getData());
            } else {
                cc.showAlertForInternet();
            }
        }
    }

    /**
     * Sends the file as the supervisor's form does: multipart field "image", the display name with
     * spaces as underscores and "_ddMMyy_HHmmss" before the extension. Returns the stored name, or
     * null. The homework form uploads its files through this too.
     */
    static String uploadFile(Repository repo, CommonClass cc, Uri uri) {
        // Blocks on file and network work, so it belongs on a background thread; the name comes
        // from the Uri, and the file is first copied into the cache.
        try {
            String name = repo.getFilePath(uri);
            File source = repo.createFileInCache(uri, name);
            int dot = name.lastIndexOf('.');
            String stamp = new SimpleDateFormat("_ddMMyy_HHmmss", Locale.ENGLISH).format(new Date());
            // The stamp goes before the last dot, and spaces become underscores afterwards, so
            // "unit notes.pdf" becomes "unit_notes" plus the stamp plus ".pdf"; a name with no dot
            // gets the stamp at its end.
            String sendName = (dot < 0 ? name + stamp : name.substring(0, dot) + stamp + name.substring(dot)).replace(' ', '_');
            HttpURLConnection connection = (HttpURLConnection) new URL(Config.ip + "Upload/uploadDocument_teacher").openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // The boundary "*****" here must match the one that opens the part and the one that
            // closes the body below.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
            OutputStream out = connection.getOutputStream();
            try {
                // A single part holding the raw file bytes, with no Content-Type header of its
                // own.
                out.write(("--*****\r\nContent-Disposition: form-data; name=\"image\";filename=\"" + sendName + "\"\r\n\r\n").getBytes("UTF-8"));
                FileInputStream in = new FileInputStream(source);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n--*****--\r\n".getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // The reply is read only after the body stream is closed.
            String reply = cc.readInputStreamToString(connection);
            JSONObject json = new JSONObject(reply);
            // Only responsecode "1" yields the stored name from result_arr.upload_data.file_name;
            // any other code or any exception returns null.
            if (json.getString("responsecode").equals("1")) {
                return json.getJSONObject("result_arr").getJSONObject("upload_data").getString("file_name");
            }
        } catch (Exception e) {
            Log.e(TAG, "uploadFile: " + e);
        }
        return null;
    }

    private void showProgressDialog() {
        // The dialog is created once and shown again by later tasks.
        if (pDialog == null) {
            pDialog = ProgressDialog.show(getActivity(), "", getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    private void dismissProgressDialog() {
        // Does nothing when no dialog was made or it is already hidden, so every task and
        // onDestroy may call it.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed here so the dialog does not stay on screen after the fragment is destroyed in
        // the middle of a task.
        dismissProgressDialog();
        super.onDestroy();
    }

    private class ClassesTask extends AsyncTask<String, String, List<ClassSectionModel>> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected List<ClassSectionModel> doInBackground(String... params) {
            return loadClasses();
        }

        @Override
        protected void onPostExecute(List<ClassSectionModel> result) {
            dismissProgressDialog();
            // A reply arriving after the fragment has left its activity touches no view.
            if (getActivity() == null) {
                return;
            }
            classes = result;
            ArrayList<String> labels = new ArrayList<>();
            int selected = 0;
            labels.add(getString(R.string.select_class));
            // Starts at 1 because index 0 is the prompt. The last row matching both the stored
            // class id and section id is selected, and with no match, as when adding, the prompt
            // stays at 0.
            for (int i = 1; i < classes.size(); i++) {
                labels.add(classes.get(i).getClassName() + "~" + classes.get(i).getSectionName());
                if (classes.get(i).getClassId().equals(record[1]) && classes.get(i).getSectionId().equals(record[2])) {
                    selected = i;
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, labels);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnClass.setAdapter(adapter);
            // The stored class~section is chosen, which loads its subjects.
            spnClass.setSelection(selected);
        }
    }

    private class SubjectsTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            // Clears all five lists on the main thread before loadSubjects refills them, so a new
            // class~section never appends to the previous one's subjects.
            subjectIds.clear();
            subjectNames.clear();
            subjectTeacherIds.clear();
            subjectAcIds.clear();
            subjectBranchIds.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            // params carry the class id and then the section id, as the class spinner's listener
            // passes them.
            loadSubjects(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (getActivity() != null) {
                setSubjectAdapter();
            }
        }
    }

    private class UploadTask extends AsyncTask<Uri, String, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(Uri... params) {
            return uploadFile(repo, cc, params[0]);
        }

        @Override
        protected void onPostExecute(String stored) {
            dismissProgressDialog();
            if (getActivity() == null) {
                return;
            }
            if (stored != null) {
                // fileName changes only on success; a failed upload keeps the earlier file, which
                // save still sends.
                fileName = stored;
                lblFile.setText(fileName);
                Toast.makeText(getActivity(), getString(R.string.study_file_uploaded), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** With "1" edits the stored record, else adds one; on success the list screen starts again. */
    private class SaveTask extends AsyncTask<String, String, String> {
        /**
         * Both are set by save before execute; edit picks the route and the success message.
         */
        boolean edit;
        String body = "";

        @Override
        protected void onPreExecute() {
            // Reset so a "1" from an earlier save cannot count as this save's success.
            response = "";
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A null reply, or a reply without responsecode, leaves response empty, which
                // onPostExecute shows as failed.
                String reply = cc.sendPostData(saveRoute(edit), body);
                if (reply != null) {
                    response = new JSONObject(reply).getString("responsecode");
                }
            } catch (Exception e) {
                Log.e(TAG, "save: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (getActivity() == null) {
                return;
            }
            // On success the list screen starts again and this fragment's activity finishes.
            if (response.equals("1")) {
                Toast.makeText(getActivity(), getString(edit ? R.string.updateed_success : R.string.send_success), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), listActivity()));
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
