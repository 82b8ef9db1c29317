/*
 * Lets a supervisor edit a virtual class entry by choosing a class-section, then a subject, and
 * entering a topic, then posting the change to the server. On start a background task loads the
 * supervisor's class-sections. Picking one starts a second task that loads that section's subjects
 * and teachers, and the update button posts the chosen ids with the topic. These steps share
 * parallel lists of ids and names, each with a placeholder at index 0, so list indices match
 * spinner rows. When a stored document id exists, the onEditClick flag makes the two load tasks
 * preselect the stored section and subject and fill in the stored title.
 */
package solrovo.teacherapp.supervisor;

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
import solrovo.teacherapp.R;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

public class VirtualClassEditFragmentSup extends Fragment {
    Spinner spnGrade, spnSubject;
    EditText edtTitle;
    Button btnUpdate;

    private static String TAG = VirtualClassEditFragmentSup.class.getName();

    SQLiteDatabase db;
    DatabaseAdapter dbh;
    /**
     * Parallel lists: index i of each id list pairs with index i of its name list, and index 0
     * holds a placeholder string matching the spinner's first row. The subject and teacher lists
     * are filled together, one entry per subject row.
     */
    ArrayList<String> array_class_id, array_class_name, array_section_id, array_section_name, array_subject_id, array_subject_name, array_teacher_id, array_teacher_name;
    /**
     * Ids of the current choices, read by updateData; strClassId and strSectionId also build the
     * subject request URL. response holds the last parsed responsecode and is compared with "1"
     * after an update.
     */
    String strClassId = "", strSectionId = "", strSubjectId = "", strTeacherId = "", response = "";

    CommonClass cc;
    Typeface tfRobo;

    /**
     * True while stored values are still to be applied to the spinners and title; each load task
     * checks it on the UI thread and clears it once it has applied them.
     */
    boolean onEditClick = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_virtual_class_edit_sup, container, false);

        spnGrade = (Spinner) v.findViewById(R.id.spnGradeInVCREditSup);
        spnSubject = (Spinner) v.findViewById(R.id.spnSubjectInVCREditSup);
        btnUpdate = (Button) v.findViewById(R.id.btnUpdateInVCREditSup);
        edtTitle = (EditText) v.findViewById(R.id.etTopicInVCREditSup);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The database handle opened here is closed in onDestroyView.
        dbh = new DatabaseAdapter(getContext());
        db = dbh.getWritableDatabase();

        cc = new CommonClass(getContext());

        tfRobo = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Product Sans Regular.ttf");

        PrefManager pref = new PrefManager(getContext());
        // An empty document id means there is nothing to prefill. Otherwise onEditClick stays true
        // until the first subject list arrives, or until the stored grade is not found, when only
        // the title is prefilled.
        if (pref.getDocumentId().equals("")) {
            onEditClick = false;
        } else {
            onEditClick = true;
        }

        array_teacher_id = new ArrayList<>();
        array_teacher_name = new ArrayList<>();

        array_class_id = new ArrayList<>();
        array_class_name = new ArrayList<>();

        array_section_id = new ArrayList<>();
        array_section_name = new ArrayList<>();

        array_subject_id = new ArrayList<>();
        array_subject_name = new ArrayList<>();

        spnGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the placeholder, so it gets the default styling and no subject request
                // is made. Both branches reset the subject spinner to its first row, so a subject
                // from the previous section cannot stay selected.
                if (spnGrade.getSelectedItemPosition() == 0) {
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    spnSubject.setSelection(0);
                } else {
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    spnSubject.setSelection(0);
                    // The same position indexes the id lists because their index 0 is also the
                    // placeholder; for example, spinner row 2 reads array_class_id.get(2), the
                    // second class-section returned by the server.
                    strClassId = array_class_id.get(spnGrade.getSelectedItemPosition());
                    strSectionId = array_section_id.get(spnGrade.getSelectedItemPosition());
                    if (cc.isOnline()) {
                        // Each selection starts a new task, which clears and refills the subject
                        // lists before replacing the subject adapter.
                        new subjectFromServer().execute();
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
            public void onItemSelected(AdapterView<?> parent, View view, int positionn, long id) {
                if (spnSubject.getSelectedItemPosition() == 0) {
                    ((TextView) spnSubject.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    ((TextView) spnSubject.getChildAt(0)).setTextSize(18);
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                } else {
                    ((TextView) spnSubject.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    ((TextView) spnSubject.getChildAt(0)).setTextSize(18);
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_selection));

                    // The subject id and teacher id are found by looking up the displayed name, so
                    // if two subjects share a name, the first one's ids are used.
                    int position = array_subject_name.indexOf(spnSubject.getSelectedItem().toString());
                    strSubjectId = array_subject_id.get(position);
                    strTeacherId = array_teacher_id.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only restyles the field; its text is read when the update is posted.
        edtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    edtTitle.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    edtTitle.setTextColor(getResources().getColor(R.color.themeColor));
                } else {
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
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure: class-section, subject,
                // then a non-blank topic. Spinner errors are shown by rewriting the selected row's
                // text in red, and setError with an empty message shows only the error icon.
                if (spnGrade.getSelectedItemPosition() == 0) {
                    TextView errorText = (TextView) spnGrade.getSelectedView();
                    errorText.setText(getResources().getString(R.string.select_class));
                    errorText.setTextColor(getResources().getColor(R.color.red));
                    errorText.setError("");
                } else if (spnSubject.getSelectedItemPosition() == 0) {
                    TextView errorText = (TextView) spnSubject.getSelectedView();
                    errorText.setText(getResources().getString(R.string.select_subject));
                    errorText.setTextColor(getResources().getColor(R.color.red));
                    errorText.setError("");
                } else if (edtTitle.getText().toString().trim().equals("")) {
                    edtTitle.setError("");
                } else {
                    // All three inputs passed validation here, so the ids in the str fields were
                    // set by the spinner listeners.
                    new updateDataToServer().execute();
                }
            }
        });

        // Starts the load chain: the grade list first, then, through the grade listener, the
        // subject list.
        if (cc.isOnline()) {
            new getGradeFromServer().execute();
        } else {
            cc.showAlertForInternet();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (db != null) {
            db.close();
        }
    }

    /**
     * Runs on the background thread of getGradeFromServer. The placeholders are added first, so
     * server rows start at index 1. Rows are added only when responsecode is "1"; a null reply,
     * another code or a parse error leaves only the placeholders, and exceptions are only logged.
     */
    private void getGradeList() {
        try {
            array_class_id.add(getResources().getString(R.string.select_class));
            array_class_name.add(getResources().getString(R.string.select_class));
            array_section_id.add(getResources().getString(R.string.select_section));
            array_section_name.add(getResources().getString(R.string.select_section));
            Jsonfunctions jsonfunctions = new Jsonfunctions();
            PrefManager pref = new PrefManager(getActivity());
            // The supervisor is identified by the employee id stored in preferences.
            String jsonString = jsonfunctions.makeServiceCall(Config.ip + "Classes_api/classSectionForSupervisor/supervisor_id/" + pref.getEmp_id(), 1);
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.getString("responsecode").equals("1")) {
                    JSONArray jArr = jsonObject.getJSONArray("result_arr");
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject Ojson = jArr.getJSONObject(i);
                        array_class_id.add(Ojson.getString("class_id"));
                        array_class_name.add(Ojson.getString("class_name"));
                        array_section_name.add(Ojson.getString("section_name"));
                        array_section_id.add(Ojson.getString("section_id"));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private class getGradeFromServer extends AsyncTask<String, String, String> {
        ProgressDialog authProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            authProgressDialog = ProgressDialog.show(getContext(), "", getResources().getString(R.string.pls_wait), true, false);
            // Cleared on the UI thread before the request, so a reload does not append to the old
            // rows.
            array_class_id.clear();
            array_class_name.clear();
            array_section_id.clear();
            array_section_name.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            getGradeList();
            return null;
        }

        @Override
        protected void onPostExecute(String resultFeed) {
            if (authProgressDialog != null) {
                authProgressDialog.dismiss();
            }
            // Labels join the class and section names with "~"; for example, class "5" and section
            // "A" give "5~A". Row 0 is the select_class text, matching the placeholder at index 0.
            ArrayList<String> array_spinner2 = new ArrayList<>();
            array_spinner2.add(getResources().getString(R.string.select_class));
            for (int i = 1; i < array_class_id.size(); i++) {
                array_spinner2.add(array_class_name.get(i) + "~" + array_section_name.get(i));
            }
            ArrayAdapter adapterClass = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, array_spinner2);
            adapterClass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGrade.setAdapter(adapterClass);

            // In edit mode the stored section id is searched for in array_section_id. A match
            // above index 0 selects that row, which fires the grade listener and so loads the
            // subjects, where the flag is cleared. With no match (-1) only the title is filled in,
            // and the flag is cleared here.
            if (onEditClick) {
                PrefManager pref = new PrefManager(getActivity());
                int position = array_section_id.indexOf(pref.getDocumentSectionId());
                if (position > 0) {
                    spnGrade.setSelection(position);
                } else {
                    edtTitle.setText(pref.getDocumentTitle());
                    onEditClick = false;
                }
            }
        }
    }

    private class subjectFromServer extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getContext(), "", getResources().getString(R.string.pls_wait), true, false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Clearing and refilling the lists happen on the background thread; the adapter is
            // built afterwards in onPostExecute.
            clearSubject();
            getSubjectFromServer();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // The adapter is backed by a copy of array_subject_name, so its rows are the names
            // collected in the background.
            ArrayAdapter adapterSubject = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new ArrayList<>(array_subject_name));
            adapterSubject.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubject.setAdapter(adapterSubject);

            // Runs on the first subject load after the stored section was preselected. It locates
            // the stored subject id in array_subject_id, restores the title and clears the flag,
            // so later grade changes leave the subject and title alone.
            if (onEditClick) {
                int position = array_subject_id.indexOf(new PrefManager(getActivity()).getDocumentSubjectId());
                spnSubject.setSelection(position);

                edtTitle.setText(new PrefManager(getActivity()).getDocumentTitle());

                onEditClick = false;
            }
        }
    }

    /**
     * Empties all four subject-related lists together so they stay index-aligned.
     */
    private void clearSubject() {
        array_subject_id.clear();
        array_subject_name.clear();
        array_teacher_id.clear();
        array_teacher_name.clear();
    }

    /**
     * Called from the background thread of subjectFromServer, after clearSubject. It adds one
     * placeholder per list, then one row per server entry, with the subject id, name, teacher id
     * and teacher name at the same index. Rows are added only when responsecode is "1"; otherwise
     * only the placeholders remain, and exceptions are logged.
     */
    void getSubjectFromServer() {
        try {
            array_subject_name.add(getResources().getString(R.string.select_subject));
            array_subject_id.add(getResources().getString(R.string.select_subject));
            array_teacher_id.add(getResources().getString(R.string.select_teacher));
            array_teacher_name.add(getResources().getString(R.string.select_teacher));
            Jsonfunctions jsonfunctions = new Jsonfunctions();
            // The request uses the class and section ids that the grade listener set just before
            // starting this task.
            String jsonString = jsonfunctions.makeServiceCall(Config.ip + "SubjectsList_api/subjectListWithSection/Class_Id/" + strClassId + "/Section_Id/" + strSectionId, 1);
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.getString("responsecode").equals("1")) {
                    JSONArray jArr = jsonObject.getJSONArray("result_arr");
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject Ojson = jArr.getJSONObject(i);
                        array_subject_id.add(Ojson.getString("subject_id"));
                        array_subject_name.add(Ojson.getString("name"));
                        array_teacher_id.add(Ojson.getString("emp_id"));
                        array_teacher_name.add(Ojson.getString("emp_name"));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private class updateDataToServer extends AsyncTask<String, String, String> {
        ProgressDialog authProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            authProgressDialog = ProgressDialog.show(getContext(), "", getResources().getString(R.string.pls_wait), true, false);
        }

        @Override
        protected String doInBackground(String... params) {
            updateData();
            return null;
        }

        @Override
        protected void onPostExecute(String resultFeed) {
            if (authProgressDialog != null) {
                authProgressDialog.dismiss();
            }
            // Only responsecode "1" counts as success: it shows a toast, opens
            // VirtualClassroomSupActivity and finishes the host activity. Anything else, including
            // no reply, shows the failure toast and keeps the form open.
            if (response.equals("1")) {
                Toast.makeText(getContext(), getResources().getString(R.string.updateed_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getContext(), VirtualClassroomSupActivity.class);
                startActivity(intent);
                getActivity().finish();
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on the background thread. Builds a form-encoded body in which only the topic is
     * URL-encoded and the ids are sent as stored; v_id is the stored document id of the entry
     * being edited. The reply is parsed into response, and a null reply or a parse error leaves
     * response unchanged.
     */
    void updateData() {
        try {
            String data = "topic=" + URLEncoder.encode(edtTitle.getText().toString(), "UTF-8") +
                    "&teacher_id=" + strTeacherId +
                    "&class_id=" + strClassId +
                    "&section_id=" + strSectionId +
                    "&subject_id=" + strSubjectId +
                    "&v_id=" + new PrefManager(getContext()).getDocumentId();

            String method = "VirturalClass_api/editVirtualDashboard/";

            // sendPostData takes the endpoint path and the body and returns the reply text; the
            // code below treats null as no reply.
            String url = cc.sendPostData(method, data);
            Log.e("url", String.valueOf(url));

            if (url != null) {
                try {
                    JSONObject jsonObj = new JSONObject(url);
                    response = jsonObj.getString("responsecode");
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
}
