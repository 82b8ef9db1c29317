/*
 * Shows an edit form for one study material record whose stored values (section, subject, title,
 * description, date, file) are read from PrefManager, and sends the edited record back to the
 * server. onActivityCreated starts a chain: getGradeFromServer fills and preselects the class
 * spinner, that selection runs subjectFromServer, and subjectFromServer preselects the subject and
 * fills the text fields. The spinner listeners copy ids out of parallel ArrayLists that all keep a
 * prompt string at index 0, so a spinner position indexes every list in its group. A replacement
 * file can be picked and uploaded on a separate thread, which sets file_name before btnUpdate
 * posts the form through updateData. The static cc and lblCurrentDate let the nested
 * SelectDateFragment write the chosen date back into the form.
 */
package solrovo.teacherapp.supervisor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.R;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;
import solrovo.teacherapp.repository.Repository;

public class StudyMaterialEditFragmentSup  extends Fragment {

    private static String TAG = StudyMaterialEditFragmentSup.class.getCanonicalName();

    /**
     * Set in onAttach and used by onCreateView, the listeners, the upload code and the AsyncTasks
     * to build views, dialogs, toasts and helpers.
     */
    Context con;
    SQLiteDatabase db;
    DatabaseAdapter dbh;
    Spinner spnTeacher,spnClass,spnSubject;
    TextView lblUpdateFile,lblFileName,lblAttachedFile;
    Button btnAttachFile;
    LinearLayout llDocuments,llFileName;
    /**
     * Static like cc and replaced on every onCreateView; used to turn a picked content URI into a
     * path and to copy the file into the cache before upload.
     */
    public static Repository repo;
    /**
     * Static so that SelectDateFragment, which has no outer instance, can format the picked date
     * through it.
     */
    public static CommonClass cc;
    /**
     * Response code of the last add or edit request, written on the background thread by sendData
     * or updateData and compared with "1" in onPostExecute; it starts empty, so when no reply is
     * parsed the failure toast is shown.
     */
    String response="";
    /**
     * Shared by showProgressDialog and uploadTheard; dismissProgressDialog closes whichever dialog
     * was assigned here last.
     */
    ProgressDialog pDialog;
    EditText edtTitle,edtDesc;
    /**
     * Class and section lists are filled by getGradeList; subject, teacher, ac, branch and
     * division lists by getSubjectFromServer, and the teacher lists also by getTeacherList. Index
     * 0 of each list is a prompt string.
     */
    ArrayList<String> array_teacher_id, array_teacher_name, array_class_id, array_class_name, array_section_id, array_section_name, array_subject_id, array_subject_name, array_ac_id, array_branch_id, array_division_id;
    private static Uri contentUri;

    /**
     * Request code onActivityResult uses to recognise a camera capture, as opposed to
     * PICK_FILE_REQUEST for a file pick.
     */
    public static int TAKE_IMAGE = 111;
    /**
     * MediaStore row created before the camera starts; onActivityResult queries its DATA column to
     * get the local file path.
     */
    Uri mCapturedImageURI;
    /**
     * Content URI returned by the file picker; uploadFile passes it together with cameraPath to
     * repo.createFileInCache.
     */
    Uri currImageURI = null;
    /**
     * Static so that SelectDateFragment can write into it; onDestroyView clears it only while it
     * still points at this fragment's own view.
     */
    static TextView lblCurrentDate;

    private static final int PICK_FILE_REQUEST = 1;
    /**
     * Records which picker was launched, 1 for the camera and 2 for a file pick; the pick branch
     * of onActivityResult runs only when it is 2.
     */
    int xx; String imgName="";
    /**
     * Local path of the file to upload, taken either from the camera query or from
     * repo.getFilePath.
     */
    String cameraPath = "";
    int serverResponseCode = 0;
    Button btnSubmit,btnUpdate;

    /**
     * file_name is the server-side attachment name sent with the form. It starts as the stored
     * document file, is emptied when the user chooses to replace the file, and is set from a
     * successful upload reply.
     */
    String ImagePath="", file_name="";
    /**
     * Ids of the current selections, set by the spinner listeners and appended unencoded to the
     * form bodies.
     */
    String strClassId="",strSectionId="",strSubjectId="",strTeacherId="",strAcId="",strBranchId="",strDivisionId="";
    Typeface tfRobo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        con = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_study_material_edit_sup, container, false);
        // Opens a writable database through the adapter; onDestroyView closes the adapter.
        dbh = new DatabaseAdapter(con);
        db = dbh.getWritableDatabase();
        // Replaces the static cc and repo with objects bound to this fragment's context, which the
        // date dialog and the upload thread then use.
        cc = new CommonClass(con);
        repo = new Repository(con);

        spnTeacher = (Spinner) view.findViewById(R.id.spnTeacherInStudyMaterialEditSup);
        spnClass = (Spinner) view.findViewById(R.id.spnClassInStudyMaterialEditSup);
        spnSubject = (Spinner) view.findViewById(R.id.spnSubjectInStudyMaterialEditSup);
        lblCurrentDate = (TextView) view.findViewById(R.id.lblCurrentDateInStudyMaterialEditSup);
        lblUpdateFile = (TextView) view.findViewById(R.id.lblUpdateFileInStudyMaterialEditSup);
        lblFileName = (TextView) view.findViewById(R.id.lblFileNameInStudyMaterialEditSup);
        btnAttachFile = (Button) view.findViewById(R.id.btnAttachmentInStudyMaterialEditSup);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmitInStudyMaterialEditSup);
        btnUpdate = (Button) view.findViewById(R.id.btnUpdateInStudyMaterialEditSup);
        llDocuments = (LinearLayout) view.findViewById(R.id.llDocumentsInStudyMaterialEditSup);
        llFileName = (LinearLayout) view.findViewById(R.id.llFileNameInStudyMaterialEditSup);
        edtDesc = (EditText) view.findViewById(R.id.edtDescInStudyMaterialEditSup);
        edtTitle = (EditText) view.findViewById(R.id.edtTitleInStudyMaterialEditSup);
        lblAttachedFile=(TextView)view.findViewById(R.id.lblAttachedFileInStudyMaterialEditSup);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lists are created here, before any listener or AsyncTask below can read or fill
        // them.
        array_teacher_id = new ArrayList<>();
        array_teacher_name = new ArrayList<>();
        array_class_id = new ArrayList<>();
        array_class_name = new ArrayList<>();
        array_section_id = new ArrayList<>();
        array_section_name = new ArrayList<>();
        array_subject_id = new ArrayList<>();
        array_subject_name = new ArrayList<>();
        array_ac_id = new ArrayList<>();
        array_branch_id = new ArrayList<>();
        array_division_id = new ArrayList<>();

        tfRobo=Typeface.createFromAsset(con.getAssets(), "fonts/Product Sans Regular.ttf");
        // Starts in edit mode: the stored file name row is shown instead of the attach area, and
        // Update replaces Submit.
        llDocuments.setVisibility(View.GONE);
        llFileName.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.GONE);
        btnUpdate.setVisibility(View.VISIBLE);
        lblCurrentDate.setEnabled(true);

        lblUpdateFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing to replace the file drops the stored name, so an update sent without a
                // new upload carries an empty file_name.
                file_name="";
                llDocuments.setVisibility(View.VISIBLE);
                llFileName.setVisibility(View.GONE);
            }
        });

        spnTeacher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt, so it gets the default styling and the class choice is
                // reset; getChildAt(0) is the view showing the current item.
                if(spnTeacher.getSelectedItemPosition()==0){
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnTeacher.setBackground(getResources().getDrawable((R.drawable.spinner_default)));
                    spnClass.setSelection(0);
                }
                else{
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    spnTeacher.setBackground(getResources().getDrawable((R.drawable.spinner_selection)));
                    spnClass.setSelection(0);
                    // Any other position stores the teacher id found at the same index and reloads
                    // the class list.
                    strTeacherId = array_teacher_id.get(spnTeacher.getSelectedItemPosition());

                    if(cc.isOnline()){
                        new getGradeFromServer().execute();
                    }
                    else{
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // At the prompt only the styling and the subject reset happen; no ids change and
                // nothing is loaded.
                if(spnClass.getSelectedItemPosition()==0){
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnClass.setBackground(getResources().getDrawable((R.drawable.spinner_default)));
                    spnSubject.setSelection(0);
                }
                else{
                    // The subject goes back to its prompt first so that a subject chosen for a
                    // previous class is not kept.
                    spnSubject.setSelection(0);
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    spnClass.setBackground(getResources().getDrawable((R.drawable.spinner_selection)));
                    // Class and section ids are read at the same index because getGradeList adds
                    // them row by row after the shared prompt entry; position 2 is therefore the
                    // second server row in both lists.
                    strClassId = array_class_id.get(spnClass.getSelectedItemPosition());
                    strSectionId = array_section_id.get(spnClass.getSelectedItemPosition());
                    // Loading subjects is also what fills the rest of the form, see
                    // subjectFromServer.onPostExecute.
                    if(cc.isOnline()){
                        new subjectFromServer().execute();
                    }
                    else{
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
                if(spnSubject.getSelectedItemPosition()==0){
                    ((TextView) spnSubject.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    ((TextView) spnSubject.getChildAt(0)).setTextSize(18);
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                }
                else{
                    ((TextView) spnSubject.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    ((TextView) spnSubject.getChildAt(0)).setTextSize(18);
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    // All five ids come from the same row of the subject reply, so strTeacherId
                    // becomes that row's emp_id and overrides any value set by the teacher
                    // spinner.
                    strSubjectId=array_subject_id.get(spnSubject.getSelectedItemPosition());
                    strAcId=array_ac_id.get(spnSubject.getSelectedItemPosition());
                    strDivisionId=array_division_id.get(spnSubject.getSelectedItemPosition());
                    strBranchId=array_branch_id.get(spnSubject.getSelectedItemPosition());
                    strTeacherId = array_teacher_id.get(spnSubject.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Shows today's date as yyyy-MM-dd until subjectFromServer replaces it with the stored
        // document date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = new Date();
        String createdDate = sdf.format(date);
        lblCurrentDate.setText(createdDate);

        edtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The border and text colour follow whether the field is empty; the description
                // watcher below applies the same rule.
                if(s.length()>0){
                    edtTitle.setBackground(getResources().getDrawable((R.drawable.theme_border)));
                    edtTitle.setTextColor(getResources().getColor(R.color.themeColor));
                }
                else{
                    edtTitle.setBackground(getResources().getDrawable((R.drawable.chat_border)));
                    edtTitle.setTextColor(getResources().getColor(R.color.new_color_3));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    edtDesc.setBackground(getResources().getDrawable((R.drawable.theme_border)));
                    edtDesc.setTextColor(getResources().getColor(R.color.themeColor));
                }
                else{
                    edtDesc.setBackground(getResources().getDrawable((R.drawable.chat_border)));
                    edtDesc.setTextColor(getResources().getColor(R.color.new_color_3));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        llDocuments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the attach area opens the chooser for the file source.
                PromptForCamOrGallery();

            }
        });

        // Submit is set GONE in onActivityCreated; its handler applies the same checks as Update
        // but posts through sendData as a new record.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A spinner left at its prompt is flagged on its displayed TextView: setError
                // shows the error icon and the text becomes a red prompt. Checking stops at the
                // first failure.
                if(spnClass.getSelectedItemPosition()==0){
                    TextView errorText = (TextView) spnClass.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);//just to highlight that this is an error
                    errorText.setText(getResources().getString(R.string.select_class));
                }
                else if(spnSubject.getSelectedItemPosition()==0){
                    TextView errorText1 = (TextView) spnSubject.getSelectedView();
                    errorText1.setError("");
                    errorText1.setTextColor(Color.RED);//just to highlight that this is an error
                    errorText1.setText(getResources().getString(R.string.select_subject));
                }
                else if(edtTitle.getText().toString().length()==0){
                    edtTitle.setError(getResources().getString(R.string.required_field));
                }
                else if(edtDesc.getText().toString().length()==0){
                    edtDesc.setError(getResources().getString(R.string.required_field));
                }
                else {
                    if(cc.isOnline()){
                        new sendDataToServer().execute();
                    }
                    else{
                        cc.showAlertForInternet();
                    }

                }
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order class, subject, title, description; the edit request is
                // sent only when all of them pass and the device is online.
                if(spnClass.getSelectedItemPosition()==0){
                    TextView errorText = (TextView) spnClass.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);//just to highlight that this is an error
                    errorText.setText(getResources().getString(R.string.select_class));
                }
                else if(spnSubject.getSelectedItemPosition()==0){
                    TextView errorText1 = (TextView) spnSubject.getSelectedView();
                    errorText1.setError("");
                    errorText1.setTextColor(Color.RED);//just to highlight that this is an error
                    errorText1.setText(getResources().getString(R.string.select_subject));
                }
                else if(edtTitle.getText().toString().length()==0){
                    edtTitle.setError(getResources().getString(R.string.required_field));
                }
                else if(edtDesc.getText().toString().length()==0){
                    edtDesc.setError(getResources().getString(R.string.required_field));
                }
                else {
                    if(cc.isOnline()){
                        new updateDataToServer().execute();
                    }
                    else{
                        cc.showAlertForInternet();
                    }

                }
            }
        });

        lblCurrentDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null) {
                    // SelectDateFragment extends android.app.DialogFragment, so it is shown
                    // through the activity's framework fragment manager and not an androidx one.
                    DialogFragment newFragment = new StudyMaterialEditFragmentSup.SelectDateFragment();
                    newFragment.show(getActivity().getFragmentManager(), "Current Date");
                }
            }
        });

        // The first load of classes starts the chain class, then subject, then filling the form.
        if(cc.isOnline()){
            new getGradeFromServer().execute();
        }
        else{
            cc.showAlertForInternet();
        }
    }

    /**
     * Runs on the background thread of getTeacherFromServer. The prompt is added to both teacher
     * lists first, then one id and name pair for each row of result_arr when responsecode is "1".
     * A null reply leaves only the prompt, and an exception is logged while keeping any rows
     * already added.
     */
    private void getTeacherList() {
        try {
            array_teacher_name.add(getResources().getString(R.string.select_teacher));
            array_teacher_id.add(getResources().getString(R.string.select_teacher));
            Jsonfunctions service = new Jsonfunctions();
            PrefManager pref = new PrefManager(getActivity());


            // The URL carries the employee id and branch id kept in PrefManager; the second
            // argument 1 is passed on to makeServiceCall.
            String res = service.makeServiceCall(Config.ip + "AllContactList_api/teachersListBySupervisor/supervisor_id/" +
                    pref.getEmp_id() + "/branch_id/" + pref.getBranch_id(), 1);
            if (res != null) {
                JSONObject jsonObj = new JSONObject(res);
                if (jsonObj.getString("responsecode").equals("1")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        array_teacher_id.add(jObject.getString("emp_id"));
                        array_teacher_name.add(jObject.getString("name"));

                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Empties the four class and section lists so that getGradeList's prompt and rows do not pile
     * up on a reload.
     */
    void clearGrade(){
        array_class_id.clear();
        array_class_name.clear();
        array_section_id.clear();
        array_section_name.clear();
    }


    /**
     * Background work of getGradeFromServer. Each reply row adds to all four lists, so index i
     * names the same class and section pair everywhere; two sections of one class become two
     * indexes with the same class_id but different section_id.
     */
    private void getGradeList() {
        try {

            array_class_id.add(getResources().getString(R.string.select_class));
            array_class_name.add(getResources().getString(R.string.select_class));
            array_section_id.add(getResources().getString(R.string.select_section));
            array_section_name.add(getResources().getString(R.string.select_section));
            Jsonfunctions service = new Jsonfunctions();
            PrefManager pref = new PrefManager(getActivity());

            String res = service.makeServiceCall(Config.ip + "Classes_api/classSectionForSupervisor/supervisor_id/" +
                    pref.getEmp_id(), 1);
            if (res != null) {
                JSONObject jsonObj = new JSONObject(res);
                if (jsonObj.getString("responsecode").equals("1")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        array_class_id.add(jObject.getString("class_id"));
                        array_class_name.add(jObject.getString("class_name"));
                        array_section_name.add(jObject.getString("section_name"));
                        array_section_id.add(jObject.getString("section_id"));

                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Also clears the teacher lists, because getSubjectFromServer refills them from the subject
     * rows.
     */
    private void clearSubject(){
        array_subject_id.clear();
        array_subject_name.clear();
        array_teacher_id.clear();
        array_teacher_name.clear();
        array_ac_id.clear();
        array_branch_id.clear();
        array_division_id.clear();
    }

    /**
     * Runs in subjectFromServer.doInBackground and needs strClassId and strSectionId from the
     * class spinner. Each of the seven lists gets a prompt at index 0 and then one value per reply
     * row, which keeps them aligned with the subject spinner positions; a failure is logged and
     * rows added before it stay.
     */
    void getSubjectFromServer() {
        try {
            array_subject_name.add(getResources().getString(R.string.select_subject));
            array_subject_id.add(getResources().getString(R.string.select_subject));
            array_teacher_id.add(getResources().getString(R.string.select_teacher));
            array_teacher_name.add(getResources().getString(R.string.select_teacher));
            array_ac_id.add(getResources().getString(R.string.select_subject));
            array_branch_id.add(getResources().getString(R.string.select_subject));
            array_division_id.add(getResources().getString(R.string.select_subject));
            Jsonfunctions service = new Jsonfunctions();
            String res = service.makeServiceCall(Config.ip + "SubjectsList_api/subjectListWithSection/Class_Id/" +
                    strClassId +"/Section_Id/"+strSectionId, 1);
            if(res != null){
                JSONObject jsonObj = new JSONObject(res);
                if(jsonObj.getString("responsecode").equals("1")){
                    JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                    for (int i=0;i<jsonArray.length();i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        array_subject_id.add(jObject.getString("subject_id"));
                        array_subject_name.add(jObject.getString("name"));
                        array_teacher_id.add(jObject.getString("emp_id"));
                        array_teacher_name.add(jObject.getString("emp_name"));
                        array_ac_id.add(jObject.getString("ac_id"));
                        array_branch_id.add(jObject.getString("branch_id"));
                        array_division_id.add(jObject.getString("division_id"));
                    }

                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    void sendData() {
        try {
            // Title, description and file_name pass through URLEncoder, so "Unit 1" is sent as
            // "Unit+1"; ids and the date are appended as they are.
            String send_data = "title=" + URLEncoder.encode(edtTitle.getText().toString(), "UTF-8") + "&description=" + URLEncoder.encode(edtDesc.getText().toString(), "UTF-8") + "&teacher_id=" + strTeacherId +
                    "&class_id=" + strClassId + "&section_id=" + strSectionId + "&subject_id=" + strSubjectId +
                    "&file_name=" + URLEncoder.encode(file_name, "UTF-8") + "&ac_id=" + strAcId + "&branch_id=" + strBranchId + "&date=" + lblCurrentDate.getText().toString();

            // Only responsecode is kept from the reply; when parsing or the request fails, the
            // stack trace is printed and response keeps its previous value.
            String sc = cc.sendPostData("Syllabus_api/addStudyMaterial/", send_data);
            Log.e("url", sc);
            if (sc != null) {
                try {
                    JSONObject jsonarray = new JSONObject(sc);
                    response = jsonarray.getString("responsecode");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same body as sendData plus document_id from PrefManager, which names the record
     * being edited, and posts it to the edit endpoint.
     */
    void updateData(){
        try {
            String send_data = "title=" + URLEncoder.encode(edtTitle.getText().toString(), "UTF-8") + "&description=" + URLEncoder.encode(edtDesc.getText().toString(), "UTF-8") + "&teacher_id=" +  strTeacherId +
                    "&class_id=" + strClassId + "&section_id=" + strSectionId + "&subject_id=" + strSubjectId +
                    "&file_name=" + URLEncoder.encode(file_name, "UTF-8") + "&ac_id=" + strAcId + "&branch_id=" + strBranchId + "&date=" + lblCurrentDate.getText().toString() + "&document_id=" + new PrefManager(con).getDocumentId();

            String sc = cc.sendPostData("Syllabus_api/editStudyMaterial/", send_data);
            Log.e("url", sc);
            if (sc != null) {
                try {
                    JSONObject jsonarray = new JSONObject(sc);
                    response = jsonarray.getString("responsecode");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a bottom sheet with camera and file rows; the camera row is set GONE, so only the file
     * option can be tapped.
     */
    public void PromptForCamOrGallery(){
        final BottomSheetDialog bottomDialog = new BottomSheetDialog(getActivity());
        LayoutInflater inflater_popup = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater_popup.inflate(R.layout.camera_gallery_homework_bottomsheet, null);
        LinearLayout ItemLLCamera=(LinearLayout)view.findViewById(R.id.ItemLLCameraInHomeWorkView);
        LinearLayout ItemLLGallery=(LinearLayout)view.findViewById(R.id.ItemLLGalleryInHomeWorkView);

        ItemLLCamera.setVisibility(View.GONE);
        ItemLLCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                xx=1;

                    // Creates an empty MediaStore image entry so that the camera writes to a URI
                    // whose file path can be queried afterwards.
                    ContentValues values = new ContentValues();

                    values.put(MediaStore.Images.Media.TITLE, "temp.jpg");

                    mCapturedImageURI = con.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    //Create an Intent to open the camera
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    //Add Uri location to capture the taken Image to.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

                    //Present the Camera to user
                    startActivityForResult(intent, TAKE_IMAGE);

            }
                                         });
        ItemLLGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomDialog.dismiss();
                // Asks for any MIME type through ACTION_GET_CONTENT inside a chooser; xx=2 marks
                // this source for onActivityResult.
                xx=2;
                Intent intent = new Intent();
                intent.setType("*/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Always show the chooser (if there are multiple options available)
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_FILE_REQUEST);

            }
                                          });

        bottomDialog.setContentView(view);
        bottomDialog.setCancelable(false);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches end by passing a local path to uploadTheard; other request codes and
        // cancelled results do nothing.
        if(requestCode==TAKE_IMAGE&&resultCode==Activity.RESULT_OK){
            String path = "";
            // Trying  to get the current Image's real path from the Uri that passed as extra
            String[] projection ={MediaStore.MediaColumns.DATA};
            Cursor cursor = con.getContentResolver().query(mCapturedImageURI, projection, null, null, null);
            if(cursor != null){
                int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index_data);
                cameraPath = path;
                // The loop leaves imgName as the last path segment, so /a/b/IMG_1.jpg gives
                // IMG_1.jpg.
                String arr2[] = cameraPath.split("/");
                for(String s:arr2)
                    imgName = s;
                Log.e("cameraPath ",cameraPath);
                if(cameraPath!= null && !cameraPath.equals("")) {
                    uploadTheard(cameraPath);
                }


                if(cursor != null)
                    cursor.close();
            }
        }
        else if (xx == 2 && resultCode == Activity.RESULT_OK && requestCode == PICK_FILE_REQUEST) {
            // The picker returns a content URI; repo.getFilePath turns it into the path that
            // uploadFile renames and that createFileInCache receives.
            currImageURI = data.getData();

            cameraPath = repo.getFilePath(currImageURI);
            uploadTheard(cameraPath);

        }

    }


    /**
     * Shows an indeterminate dialog that cannot be cancelled, then runs uploadFile on a new
     * thread, since Android rejects network I/O on the main thread; uploadFile dismisses the
     * dialog at the end of both of its branches.
     */
    void uploadTheard(final String srcPath) {
        pDialog = ProgressDialog.show(con,"","Uploading file...",true,false);
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                uploadFile(srcPath);
            }
        });
        t1.start();
    }

    /**
     * Sends one file as a multipart POST under a timestamped name, then on success stores the
     * server's file name in file_name and lists it in llDocuments.
     */
    public void uploadFile(String srcPath){

        // Spaces become underscores before renaming, so "my notes.pdf" becomes "my_notes.pdf".
        srcPath = srcPath.replaceAll(" ", "_");
        Log.e(TAG, "uploadFile: "+srcPath );
        // The stem is the second-to-last dot-separated piece, or the whole path when it has no
        // dot.
        String[] pathArr = srcPath.split("\\.");
        // Example: /sdcard/my_notes.pdf splits into "/sdcard/my_notes" and "pdf", stemIndex is 0,
        // and the name sent becomes /sdcard/my_notes_ddMMyy_HHmmss.pdf with the current time
        // filled in; String.replace changes every occurrence of the stem text.
        int stemIndex = Math.max(pathArr.length - 2, 0);

        SimpleDateFormat outFormat = new SimpleDateFormat("_ddMMyy_HHmmss", Locale.ENGLISH);
        Date date = new Date();
        String setDate =outFormat.format(date);
        String newStr =pathArr[stemIndex] +setDate;

        String replacedStr = srcPath.replace(pathArr[stemIndex],newStr);

        Log.e(TAG, "uploadFile: Before FileName "+pathArr[stemIndex]+ "\n Combine FileName "+newStr+ "\n Replace FileName "+replacedStr );


        String upLoadServerUri = Config.ip + "Upload/uploadDocument_teacher";

        // The bytes come from repo.createFileInCache with the unrenamed cameraPath; the renamed
        // string is only the name reported to the server.
        File sourceFile = repo.createFileInCache(currImageURI, cameraPath);



        // If no regular file results, nothing is sent and only the dialog is closed.
        if (sourceFile.isFile()) {
            FileInputStream fileInputStream = null;
            DataOutputStream outputStream = null;
            HttpURLConnection urlConnection = null;


            try {
                // Multipart pieces: form field name image, boundary *****, and CRLF line ends as
                // the multipart framing requires.
                String attachmentName ="image";
                String attachmentFileName = replacedStr;
                String crlf = "\r\n";
                String twoHyphens = "--";
                String boundary = "*****";
                fileInputStream = new FileInputStream(sourceFile);
                URL url = new URL(upLoadServerUri);
                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("ENCTYPE", "multipart/form-data");
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                // The same file name also goes out as a request header named image.
                urlConnection.setRequestProperty(attachmentName, attachmentFileName);

                outputStream = new DataOutputStream(urlConnection.getOutputStream());

                // Writes the opening boundary, the part header, and the blank line that separates
                // headers from the file bytes.
                outputStream.writeBytes(twoHyphens + boundary + crlf);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + attachmentName + "\";filename=" + attachmentFileName + crlf);
                outputStream.writeBytes(crlf);

                // Copies in chunks of at most 1 MiB sized from available(); a 2.5 MiB file goes as
                // 1 MiB, 1 MiB and 0.5 MiB, and the loop ends when a read returns 0 or -1.
                int bytesAvailable = fileInputStream.available();
                final int maxBufferSize = 1024 * 1024;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);

                byte[] buffer = new byte[bufferSize];
                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                }
                // A CRLF and then --*****-- close the multipart body.
                outputStream.writeBytes(crlf);
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + crlf);

                // getResponseCode completes the request; the reply body is then read through cc.
                serverResponseCode = urlConnection.getResponseCode();
                String serverResponseMessage = urlConnection.getResponseMessage();
                String response = cc.readInputStreamToString(urlConnection);

                boolean uploaded = false;
                JSONObject jsonObject;
                if (response != null) {
                    try {
                        jsonObject = new JSONObject(response);

                        String success = jsonObject.getString("responsecode");

                        // The upload counts only when responsecode is "1"; file_name then takes
                        // the server's name, which updateData later sends.
                        if (success.equals("1")) {
                            jsonObject = jsonObject.getJSONObject("result_arr");
                            jsonObject = jsonObject.getJSONObject("upload_data");
                            Log.e("file_name",jsonObject.getString("file_name"));
                            file_name = jsonObject.getString("file_name");
                            ImagePath = Config.Uploadsip + "Image/" + jsonObject.getString("file_name");
                            uploaded = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }


                Log.e("uploadFile", "HTTP Response is : " + serverResponseMessage + ": " + serverResponseCode);
                // The new file is shown only for HTTP 200 with a parsed success and only while the
                // fragment is attached; view changes go through runOnUiThread because this code
                // runs on the upload thread.
                if (serverResponseCode == HttpURLConnection.HTTP_OK && uploaded) {
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // Existing children are removed so that only the newest upload is
                                // listed.
                                llDocuments.removeAllViews();
                                View child = getActivity().getLayoutInflater().inflate(R.layout.document_view, null);
                                TextView docName =  child.findViewById(R.id.ItemLblInDocument);
                                docName.setText(file_name);
                                llDocuments.addView(child);
                                Toast.makeText(con, "File Upload Complete.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                //close the streams //
                fileInputStream.close();
                outputStream.flush();
                outputStream.close();

            } catch (MalformedURLException e) {
                // On an error the dialog is closed here, and the dismiss after the finally block
                // runs as well.
                pDialog.dismiss();
                e.printStackTrace();
                Log.e("Upload file to server", "error: " + e.getMessage(), e);
            } catch (Exception e) {
                pDialog.dismiss();
                e.printStackTrace();
            } finally {
                try {
                    if (fileInputStream != null) fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (outputStream != null) outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) urlConnection.disconnect();
            }
            pDialog.dismiss();
        } else {
            pDialog.dismiss();
        }
    }

    /**
     * Creates the dialog only while pDialog is null and then shows it; later calls reuse whatever
     * dialog pDialog holds, including the one made by uploadTheard.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // cc and lblCurrentDate are static, so they are cleared only if lblCurrentDate still
        // belongs to this fragment's view; a newer instance that already replaced them keeps its
        // own.
        if (dbh != null) dbh.close();
        if (lblCurrentDate == getView().findViewById(R.id.lblCurrentDateInStudyMaterialEditSup)) {
            lblCurrentDate = null;
            cc = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Closes a loading dialog still on screen so that it does not outlive the fragment.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Static nested dialog with no reference to the fragment; it reaches the form only through the
     * static cc and lblCurrentDate.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Opens on today. Adding 0 years leaves the calendar at now, so the minimum date is
            // the current moment and earlier days cannot be chosen.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, 0);
            dpd.getDatePicker().setMinDate(calendar.getTimeInMillis());
            return dpd;
        }


        /**
         * DatePicker months are 0-based, hence the +1: March arrives as 2 and is passed on as 3.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            populateSetDate(year, month + 1, day);
        }

        /**
         * Builds an unpadded year-month-day string such as year-3-5, parses it with the matching
         * y-M-d pattern and re-formats it through cc as yyyy-MM-dd, so 3 and 5 become 03 and 05.
         * On a parse failure date stays null and is passed to cc unchanged.
         */
        public void populateSetDate(int year, int month, int day) {
            String reminderdate =year+"-"+month+"-"+day;

            Date date = null;
            SimpleDateFormat inFormat;
            inFormat = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);

            try {
                date = inFormat.parse(reminderdate);
                System.out.println(date);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            String setDate =cc.formatDateToString(date, "yyyy-MM-dd",null);
            lblCurrentDate.setText(setDate);
        }

    }

    /**
     * Clears the class lists on the UI thread, loads them in the background, then rebuilds the
     * class spinner on the UI thread.
     */
    private class getGradeFromServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog();
            clearGrade();
        }


        protected String doInBackground(String... null1) {
            getGradeList();

            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            dismissProgressDialog();
            ArrayList<String> strArr = new ArrayList<>();
            strArr.add(getResources().getString(R.string.select_class));
            // Each label joins class and section with ~, for example "Grade 5~A"; index 0 stays
            // the prompt so the labels line up with the id lists.
            for(int i =1;i<array_class_id.size();i++){
                strArr.add(array_class_name.get(i)+"~"+array_section_name.get(i));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, strArr);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnClass.setAdapter(adapter);
            // Preselects the first row whose section id equals the stored document's section id;
            // parsing the int's own string gives back the same number. Setting the selection fires
            // the class listener, which loads subjects.
            int mMonth = Integer.parseInt(array_section_id.indexOf(new PrefManager(getActivity()).getDocumentSectionId()) +"");
            spnClass.setSelection(mMonth);
        }
    }


    /**
     * Clears the teacher lists, fetches them in the background and binds spnTeacher directly to
     * array_teacher_name.
     */
    private class getTeacherFromServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog();
            array_teacher_id.clear();
            array_teacher_name.clear();
        }


        protected String doInBackground(String... null1) {
            getTeacherList();

            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            dismissProgressDialog();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, array_teacher_name);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnTeacher.setAdapter(adapter);
        }
    }


    /**
     * Clears the subject-group lists, loads them for the selected class and section, then
     * preselects the stored subject and fills the form from PrefManager.
     */
    private class subjectFromServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            clearSubject();
        }


        protected String doInBackground(String... params) {

            getSubjectFromServer();

            return null;
        }

        @Override
        protected void onPostExecute(final String result) {

            dismissProgressDialog();
            // The adapter gets a copy of the names, so a later clearSubject does not empty the
            // list this spinner is showing.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(con,android.R.layout.simple_spinner_item, new ArrayList<>(array_subject_name));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubject.setAdapter(adapter);
            // Setting the stored subject's position fires the subject listener, which copies that
            // row's ids into the str fields.
            int mMonth = Integer.parseInt(array_subject_id.indexOf(new PrefManager(getActivity()).getDocumentSubjectId()) +"");
            spnSubject.setSelection(mMonth);
            // The stored title, description, date and file name are written into the form after
            // every subject load, so picking another class brings the stored values back over any
            // edits.
            edtTitle.setText(new PrefManager(getActivity()).getDocumentTitle());
            edtDesc.setText(new PrefManager(getActivity()).getDocumentDescp());
            lblCurrentDate.setText(new PrefManager(getActivity()).getDocumentDate());
            final String doc_url = new PrefManager(getActivity()).getDocumentFile();
            file_name=doc_url;

            lblFileName.setText("");

            // The stored file name is shown underlined and blue, styled like a link.
            String ss=  doc_url;
            SpannableString content = new SpannableString(ss);
            content.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
            content.setSpan(new ForegroundColorSpan(Color.BLUE), 0,ss.length(), 0);
            lblFileName.append(content);

            // When online and the stored name is neither empty nor the text "null", builds the
            // document URL under Config.Uploadsip plus document/ and logs it.
            lblFileName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(cc.isOnline()){
                        if(!doc_url.equals("") && !doc_url.equalsIgnoreCase("null")){
                            String imgPath = Config.Uploadsip +"document/"+doc_url;
                            Log.e("url",imgPath);
                            doc_url.split("\\.");
                        }
                    }
                    else{
                        cc.showAlertForInternet();
                    }
                }
            });

            // With no file name, the attach area replaces the file name row.
            if(file_name.length()==0){
                llDocuments.setVisibility(View.VISIBLE);
                llFileName.setVisibility(View.GONE);
            }
        }
    }

    private class sendDataToServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog();
        }


        protected String doInBackground(String... params) {
            sendData();

            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            dismissProgressDialog();
            // On success a toast is shown, StudyMaterialActivitySup is opened and the host
            // activity finishes; otherwise a failure toast appears and the form stays as it is.
            if (response.equals("1")) {
                Toast.makeText(con, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(con, StudyMaterialActivitySup.class);
                startActivity(intent);
                getActivity().finish();
            }else{
                Toast.makeText(con, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class updateDataToServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog();
        }


      protected String doInBackground(String... params) {
            updateData();

            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            dismissProgressDialog();
            // Same outcome handling as sendDataToServer, with the update success message instead.
            if (response.equals("1")) {
                Toast.makeText(con, getResources().getString(R.string.updateed_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(con, StudyMaterialActivitySup.class);
                startActivity(intent);
                getActivity().finish();
            }else{
                Toast.makeText(con, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }




}
