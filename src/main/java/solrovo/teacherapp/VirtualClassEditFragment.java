/*
 * Lets a teacher edit a stored virtual class entry by picking a class-section, a subject and a
 * topic, then posting the change. Loading runs as a chain of AsyncTasks. getGradeFromServer fills
 * the grade spinner, picking a grade starts subjectFromServer for that class and section, and the
 * update button runs updateDataToServer once all three inputs are set. When PrefManager holds a
 * document id, the stored section, subject and title are preselected once along this chain. The
 * background methods write into shared lists and fields, which the onPostExecute methods then read
 * on the UI thread.
 */
package solrovo.teacherapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

public class VirtualClassEditFragment extends Fragment {
    private static String TAG="solrovo.teacherapp.VirtualClassEditFragment";
    Spinner spnGrade,spnSubject;
    Button btnUpdate;
    EditText edtTitle;
    /**
     * Each group of lists runs in step with its spinner's positions. Index 0 holds the prompt
     * text, and index i holds row i of the server result. A spinner position can therefore be used
     * directly as a list index.
     */
    ArrayList<String> array_class_id,array_class_name,array_section_id,array_section_name,array_subject_id,array_subject_name;
    DatabaseAdapter dbh;
    SQLiteDatabase db;
    Typeface tfRobo;
    CommonClass cc;
    /**
     * The three ids hold the current choice that the subject request and the update post send.
     * response is written by updateData on a background thread and read afterwards in
     * updateDataToServer.onPostExecute.
     */
    String strClassId="",strSectionId="",strSubjectId="",response="";
    boolean onEditClick=false,isDefault=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  (View)inflater.inflate(R.layout.fragment_virtual_class_edit, container, false);
        spnGrade=(Spinner)view.findViewById(R.id.spnGradeInVCREdit);    spnSubject=(Spinner)view.findViewById(R.id.spnSubjectInVCREdit);
        btnUpdate=(Button)view.findViewById(R.id.btnUpdateInVCREdit);   edtTitle=(EditText)view.findViewById(R.id.etTopicInVCREdit);
        return  view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dbh=new DatabaseAdapter(getContext());
        // The database handle is kept for the fragment's view lifetime and closed in
        // onDestroyView.
        db=dbh.getWritableDatabase();
        cc=new CommonClass(getContext());
        tfRobo = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Product Sans Regular.ttf");
        // onEditClick allows one pass of preselecting the stored section, subject and title. It is
        // cleared after the first subject load, or when the stored section is not listed.
        if(new PrefManager(getContext()).getDocumentId().equals(""))onEditClick=false;
        else onEditClick=true;
        array_class_id= new ArrayList<>();  array_class_name= new ArrayList<>();  array_section_id= new ArrayList<>();   array_section_name= new ArrayList<>();
        array_subject_id= new ArrayList<>();  array_subject_name= new ArrayList<>();
        spnGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Position 0 is the prompt row, so it gets the default styling and sets no ids.
                if(spnGrade.getSelectedItemPosition()==0){
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    // The subject spinner is reset whenever the grade changes, so no subject from
                    // a previous class stays selected while the new list loads.
                    spnSubject.setSelection(0);
                }
                else {
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    spnSubject.setSelection(0);
                    // The grade position indexes the class and section lists directly. For
                    // example, position 2 gives the second server row, because index 0 is the
                    // prompt.
                    strClassId=array_class_id.get(spnGrade.getSelectedItemPosition());
                    strSectionId=array_section_id.get(spnGrade.getSelectedItemPosition());
                    if(cc.isOnline()){
                        // In edit mode, this task's onPostExecute also preselects the stored
                        // subject and title.
                        new subjectFromServer().execute();
                    }
                    else{
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                if(spnSubject.getSelectedItemPosition()==0){
                    ((TextView) spnSubject.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    ((TextView) spnSubject.getChildAt(0)).setTextSize(18);
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                }
                else{
                    ((TextView) spnSubject.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    ((TextView) spnSubject.getChildAt(0)).setTextSize(18);
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    // The id is found by looking up the selected name, not the position. If two
                    // subjects share a name, the first one's id is taken.
                    int pos3=array_subject_name.indexOf(spnSubject.getSelectedItem().toString());
                    strSubjectId=array_subject_id.get(pos3);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        edtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    edtTitle.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    edtTitle.setTextColor(getResources().getColor(R.color.themeColor));
                }
                else {
                    edtTitle.setBackground(getResources().getDrawable(R.drawable.chat_border));
                    edtTitle.setTextColor(getResources().getColor(R.color.new_color_3));
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: grade, then subject, then title. Only the first missing
                // input is flagged, and nothing is sent until all three pass.
                if(spnGrade.getSelectedItemPosition()==0){
                    TextView errorText = (TextView)spnGrade.getSelectedView();
                    errorText.setText(getResources().getString(R.string.select_class));
                    errorText.setTextColor(getResources().getColor(R.color.red));
                    // An empty error string shows the error icon on the view without any message
                    // text.
                    errorText.setError("");
                }
                else  if(spnSubject.getSelectedItemPosition()==0){
                    TextView errorText2 = (TextView)spnSubject.getSelectedView();
                    errorText2.setText(getResources().getString(R.string.select_subject));
                    errorText2.setTextColor(getResources().getColor(R.color.red));
                    errorText2.setError("");
                }
                else  if(edtTitle.getText().toString().trim().equals("")){
                    edtTitle.setError("");
                }
                else{
                    new updateDataToServer().execute();
                }
            }
        });
        if(cc.isOnline()){
            new getGradeFromServer().execute();
        }
        else{
            cc.showAlertForInternet();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This closes the handle opened in onActivityCreated.
        if(db!=null)db.close();
    }

    private void getGradeList() {
        try {
            // The prompt strings are added first so that server rows start at index 1, matching
            // the spinner positions.
            array_class_id.add(getResources().getString(R.string.select_class));
            array_class_name.add(getResources().getString(R.string.select_class));
            array_section_id.add(getResources().getString(R.string.select_section));
            array_section_name.add(getResources().getString(R.string.select_section));
            // This runs on getGradeFromServer's background thread, and the lists are cleared in
            // its onPreExecute. The teacher id from PrefManager is part of the URL path.
            String json = new Jsonfunctions().makeServiceCall(Config.ip+"Classes_api/classSectionByTeacher/teacher_id/"+new PrefManager(getContext()).getEmp_id(),1);
            if(json !=null) {
                JSONObject jb = new JSONObject(json);
                // On a null reply or any other responsecode, only the prompt entries remain, so
                // the spinner shows just the prompt.
                if (jb.getString("responsecode").equals("1")) {
                    JSONArray jsonArr = jb.getJSONArray("result_arr");
                    for (int i=0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                        array_class_id.add(jsonObj.getString("class_id"));
                        array_class_name.add(jsonObj.getString("class_name"));
                        array_section_name.add(jsonObj.getString("section_name"));
                        array_section_id.add(jsonObj.getString("section_id"));
                    }
                }
            }
        }
        catch (Exception e){
            Log.e(TAG,e.getMessage());
        }
    }

    private void clearSubject() {
        array_subject_id.clear();
        array_subject_name.clear();
    }

    void getSubjectFromServer(){
        try {
            // This seeds the prompt at index 0, as in getGradeList. The lists were already cleared
            // by clearSubject in the same background call.
            array_subject_name.add(getResources().getString(R.string.select_subject));
            array_subject_id.add(getResources().getString(R.string.select_subject));
            // The class and section ids come from the grade spinner's current choice, set in its
            // listener before this task starts.
            String json = new Jsonfunctions().makeServiceCall(Config.ip+"SubjectsList_api/subjectListByTeacherClassSection/class_id/" + strClassId + "/section_id/" + strSectionId + "/teacher_id/"+new PrefManager(getContext()).getEmp_id(), 1);
            if (json != null) {
                JSONObject jb = new JSONObject(json);
                if (jb.getString("responsecode").equals("1")) {
                    JSONArray jsonArr = jb.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                        array_subject_id.add(jsonObj.getString("subject_id"));
                        array_subject_name.add(jsonObj.getString("name"));
                    }
                }
            }
        }
        catch (Exception e){
            Log.e(TAG,e.getMessage());
        }
    }


    void updateData(){
        try {
            // Only the topic is URL-encoded. The ids go into the form body as they are, and v_id
            // names the entry being edited.
            String postData="topic="+ URLEncoder.encode(edtTitle.getText().toString(),"UTF-8")
                    +"&teacher_id="+new PrefManager(getContext()).getEmp_id()+"&class_id="+strClassId+"&section_id="+strSectionId+"&subject_id="+strSubjectId+"&v_id="+new PrefManager(getContext()).getDocumentId();
            String url=cc.sendPostData("VirturalClass_api/editVirtualDashboard/",postData);
            Log.e("url",String.valueOf(url));
            if (url != null) {
                try {
                    JSONObject jb=new JSONObject(url);
                    // If the request returns nothing or fails to parse, response keeps whatever it
                    // held before.
                    response= jb.getString("responsecode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private class updateDataToServer extends AsyncTask<String,String,String>{
        ProgressDialog authProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cannot be cancelled, so the screen is blocked until
            // onPostExecute dismisses it.
            authProgressDialog = ProgressDialog.show(getContext(), "", getResources().getString(R.string.pls_wait),
                    true, false);
        }

        @Override
        protected String doInBackground(String... params) {
            updateData();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (authProgressDialog != null) {
                authProgressDialog.dismiss();
            }
            // Success returns to VirtualClassroomActivity and finishes the host activity. Any
            // other code keeps the form open so the user can retry.
            if (response.equals("1")){
                Toast.makeText(getContext(),getResources().getString(R.string.updateed_success),Toast.LENGTH_SHORT).show();
                Intent back = new Intent(getContext(), VirtualClassroomActivity.class);
                startActivity(back);
                getActivity().finish();
            }
            else {
                Toast.makeText(getContext(), getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class getGradeFromServer extends AsyncTask<String, String, String>{
        ProgressDialog authProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            authProgressDialog = ProgressDialog.show(getContext(), "", getResources().getString(R.string.pls_wait),
                    true, false);
            // Clearing on the UI thread before the background refill keeps a repeated load from
            // adding duplicate rows.
            array_class_id.clear(); array_class_name.clear(); array_section_id.clear(); array_section_name.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            getGradeList();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (authProgressDialog != null) {
                authProgressDialog.dismiss();
            }
            // Each entry is shown as "class~section"; index 0 is the prompt.
            ArrayList<String> spinnerArray = new ArrayList<String>();
            spinnerArray.add(getResources().getString(R.string.select_class));
            // The loop starts at 1 because index 0 holds the prompt strings, not a server row. For
            // example, class "5" with section "A" is shown as "5~A".
            for(int i=1;i<array_class_id.size();i++){
                spinnerArray.add(array_class_name.get(i)+"~"+array_section_name.get(i));
            }
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    getContext(),android.R.layout.simple_spinner_item, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGrade.setAdapter(spinnerArrayAdapter);
            if(onEditClick){
                // The stored entry is matched on section id alone, and the first row with that id
                // wins. indexOf returns -1 when it is absent.
                int position= array_section_id.indexOf(new PrefManager(getActivity()).getDocumentSectionId());
                // Selecting a row fires the grade listener, which loads subjects and finishes the
                // preselection there. When there is no match (or only the prompt matches), the
                // title is filled here and edit mode ends.
                if(position>0)spnGrade.setSelection(position);
                else{edtTitle.setText(new PrefManager(getActivity()).getDocumentTitle()); onEditClick=false;}
            }
        }
    }

    private class subjectFromServer extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getContext(), "", getResources().getString(R.string.pls_wait),
                    true, false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The lists are cleared and refilled together on the background thread, before the
            // adapter is built from them.
            clearSubject();
            getSubjectFromServer();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            // The adapter gets its own copy of the names, so the next clearSubject does not change
            // what this spinner already shows.
            ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_spinner_item, new ArrayList<>(array_subject_name));
            spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubject.setAdapter(spinnerArrayAdapter2);
            if(onEditClick){
                // The stored subject is found by id in the list just loaded.
                int position= array_subject_id.indexOf(new PrefManager(getActivity()).getDocumentSubjectId());
                spnSubject.setSelection(position);
                edtTitle.setText(new PrefManager(getActivity()).getDocumentTitle());
                // Clearing the flag makes later grade changes keep the user's own subject and
                // title instead of reapplying the stored ones.
                onEditClick=false;
            }
        }
    }

}
