/*
 * Shows a teacher's syllabus entries for a chosen class and section, loaded from a server, and
 * lets the teacher open, download, edit or delete each entry. When the activity is created, the
 * fragment fetches the teacher's class/section pairs into parallel lists and fills the spinner
 * with them. Picking a non-placeholder item fetches that pair's syllabus into a second set of
 * parallel lists, and viewSyllabus turns those lists into inflated rows. Each network call runs in
 * an AsyncTask's doInBackground, while the lists are cleared in onPreExecute and read in
 * onPostExecute on the UI thread. All tasks share one progress dialog field, and a successful
 * delete reloads the list.
 */
package solrovo.teacherapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

/**
 * Fragment whose view is built in onCreateView and whose data and listeners are set up in
 * onActivityCreated, so the view fields are already bound when the listeners and tasks use them.
 */
public class SyllabusViewFragment extends Fragment {
    private static String TAG = SyllabusViewFragment.class.getName();
    Spinner spnGrade;
    LinearLayout llDetails, llViewHolder, llNoRecords;
    /**
     * Ids of the class and section picked in the spinner. They are written on each non-placeholder
     * selection and read by getSyllabus to build its URL and by the edit handler to save the
     * entry's context.
     */
    String strClassId="",strSectionId="";
    /**
     * Four parallel lists, one entry per spinner position. Index 0 holds placeholder strings, so
     * index i in every list describes spinner item i.
     */
    ArrayList<String > array_class_id,array_class_name,array_section_id,array_section_name;
    /**
     * Seven parallel lists describing the loaded syllabus entries. The same index in every list
     * refers to the same entry, and getSyllabusFromServer clears all of them together before each
     * load.
     */
    ArrayList<String> array_server_document_id,array_server_title,array_server_description,
            array_server_file_name,array_server_subject_id,array_server_subject_name,array_server_date;
    DatabaseAdapter dbh;
    Typeface tfRobo;
    SQLiteDatabase db;
    /**
     * Result code of the last delete request. deleteSyllabus resets it to empty, and
     * getDeleteSyllabus sets it to "1" only when the server reports success.
     */
    String response="";
    /**
     * Progress dialog shared by every task. showProgressDialog reuses it, and DownloadFileAsync
     * swaps in its own horizontal dialog and then sets the field to null.
     */
    ProgressDialog pDialog;
    CoordinatorLayout coordinatorLayout;
    /**
     * Download result flag, where 1 means the file was fully written. The background thread sets
     * it and onPostExecute reads it to choose which snackbar to show.
     */
    int bookAvail=0;
    CommonClass cc;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds the views that onActivityCreated and viewSyllabus later
        // use. No data is loaded here.
        View rootView =  inflater.inflate(R.layout.fragment_syllabus_view, container, false);
        spnGrade= (Spinner)rootView.findViewById(R.id.spnGradeInSyllabusView);
        llDetails= (LinearLayout)rootView.findViewById(R.id.llDetailsInSyllabusView);
        llViewHolder = (LinearLayout)rootView.findViewById(R.id.llHomeworkViewHolderInSyllabusView);
        llNoRecords= (LinearLayout)rootView.findViewById(R.id.llNoRecordsInSyllabusView);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorInSyllabusView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dbh=new DatabaseAdapter(getContext());
        // Opens the local database through the adapter. onDestroy closes it when the fragment is
        // torn down.
        db= dbh.getWritableDatabase();
        
        cc=new CommonClass(getContext());

        // The lists are created once here. The tasks only clear and refill them, so references
        // held by the listeners stay valid.
        array_class_id=new ArrayList<>();
        array_class_name=new ArrayList<>();
        array_section_id=new ArrayList<>();
        array_section_name=new ArrayList<>();

        array_server_document_id=new ArrayList<>();
        array_server_title=new ArrayList<>();
        array_server_description=new ArrayList<>();
        array_server_file_name=new ArrayList<>();
        array_server_subject_id=new ArrayList<>();
        array_server_subject_name=new ArrayList<>();
        array_server_date=new ArrayList<>();

        // Loads the font applied to the spinner's selected text on every selection.
        tfRobo = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Product Sans Regular.ttf");
        // Both panels start hidden until a class is chosen and the syllabus has loaded.
        llDetails.setVisibility(View.GONE);
        llNoRecords.setVisibility(View.GONE);

        spnGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so selecting it restores the default spinner
                // style and hides both panels. Setting a new adapter also reports position 0,
                // which gives the screen this reset state after the grade list loads.
                if (spnGrade.getSelectedItemPosition() == 0) {
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    llDetails.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.GONE);
                } else {
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    // The spinner position indexes the lists directly because of the placeholder
                    // at index 0. For example, with two classes returned, the spinner holds three
                    // items and picking item 2 reads array_class_id.get(2).
                    strClassId=array_class_id.get(spnGrade.getSelectedItemPosition());
                    strSectionId=array_section_id.get(spnGrade.getSelectedItemPosition());
                    // The syllabus is fetched only when the device is online; otherwise the shared
                    // internet alert is shown and the current rows stay as they are.
                    if (cc.isOnline()) {
                        new getSyllabusFromServer().execute();
                    } else {
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Starts the grade load as soon as the fragment's data is ready. Offline, nothing is
        // loaded and the spinner stays empty until the fragment is created again.
        if (cc.isOnline()){
            new getGradeFromServer().execute();
        }else {
            cc.showAlertForInternet();
        }
    }

    /**
     * Runs on the background thread. It adds the placeholder row first so that server rows start
     * at index 1, then appends one class/section pair for each element of result_arr when
     * responsecode is "1".
     */
    private void getGradeList(){
        try {
            // The placeholder must go into all four lists so they stay the same length as the
            // spinner's item list.
            array_class_id.add(getResources().getString(R.string.select_class));
            array_class_name.add(getResources().getString(R.string.select_class));
            array_section_id.add(getResources().getString(R.string.select_section));
            array_section_name.add(getResources().getString(R.string.select_section));

            String url= Config.ip + "Classes_api/classSectionByTeacher/teacher_id/"+new PrefManager(getContext()).getEmp_id();
            String json = new Jsonfunctions().makeServiceCall(url,1);
            // A null response, or a response code other than "1", leaves only the placeholder row.
            // The spinner then offers nothing to pick.
            if (json != null) {
                JSONObject jsonObject = new JSONObject(json);
                String responseCode = jsonObject.getString("responsecode");
                if (responseCode.equals("1")) {
                    JSONArray responseArray = jsonObject.getJSONArray("result_arr");
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject objects=responseArray.getJSONObject(i);
                        array_class_id.add(objects.getString("class_id"));
                        array_class_name.add(objects.getString("class_name"));
                        array_section_name.add(objects.getString("section_name"));
                        array_section_id.add(objects.getString("section_id"));

                    }
                }
            }
        }catch(Exception e){
            // Any parse or network error is only logged, and rows already appended are kept.
            Log.e(TAG,e.getMessage());
        }
    }

    /**
     * Runs on the background thread. It requests the syllabus for the current teacher, class and
     * section, then appends one entry per result element to the seven parallel lists.
     */
    private void getSyllabus(){
        try {
            // strClassId and strSectionId must already be set by the spinner listener before this
            // runs, or the URL carries empty ids.
            String url= Config.ip + "Syllabus_api/syllabusTeacher/teacher_id/"+new PrefManager(getContext()).getEmp_id()
                    +"/class_id/"+strClassId+"/section_id/"+strSectionId;
            String json = new Jsonfunctions().makeServiceCall(url,1);
            if (json != null) {
                JSONObject jsonObject = new JSONObject(json);
                String responseCode = jsonObject.getString("responsecode");
                if (responseCode.equals("1")) {
                    JSONArray responseArray = jsonObject.getJSONArray("result_arr");
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject objects=responseArray.getJSONObject(i);
                        // The server timestamp includes a time of day. It is parsed and
                        // reformatted so that only the year-month-day part is stored and later
                        // passed to the edit screen.
                        SimpleDateFormat dateBeforeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SimpleDateFormat dateAfterFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        // The date is parsed before any list is appended, so an entry with a
                        // malformed timestamp throws here and ends the loop without adding a
                        // partial row.
                        Date date=dateBeforeFormat.parse(objects.getString("timestamp"));
                        String finalDate=dateAfterFormat.format(date);

                        array_server_document_id.add(objects.getString("academic_syllabus_id"));
                        array_server_title.add(objects.getString("title"));
                        array_server_description.add(objects.getString("description"));
                        array_server_file_name.add(objects.getString("file_name"));
                        array_server_subject_id.add(objects.getString("subject_id"));
                        array_server_subject_name.add(objects.getString("subject_name"));
                        array_server_date.add(finalDate);
                    }
                }
            }
        }catch(Exception e){
            Log.e(TAG,e.getMessage());
        }
    }

    /**
     * Runs on the UI thread after a syllabus load. It rebuilds the row container from the parallel
     * lists, shows either the details panel or the no-records panel, and dismisses the progress
     * dialog.
     */
    private void viewSyllabus(){
        try {
            // Clearing the container first stops rows from a previous class or an earlier load
            // from piling up on a reload.
            llViewHolder.removeAllViews();
            if(array_server_document_id.size()>0){
                for(int i=0;i<array_server_document_id.size();i++){
                    View convertView = getLayoutInflater().inflate(R.layout.item_syllabus, null);
                    final LinearLayout llGradient=(LinearLayout)convertView.findViewById(R.id.ItemLlGradientInSyllabus);
                    final LinearLayout llDes=(LinearLayout)convertView.findViewById(R.id.ItemLLDescInSyllabus);
                    LinearLayout llDocument=(LinearLayout)convertView.findViewById(R.id.ItemLlDocumentInSyllabus);
                    final TextView lblId=(TextView)convertView.findViewById(R.id.ItemLblIdInSyllabus);
                    final TextView lblTitle=(TextView)convertView.findViewById(R.id.ItemLblTitleInSyllabus);
                    final TextView lblDesc=(TextView)convertView.findViewById(R.id.ItemLblDescInSyllabus);
                    final TextView lblSubjectName=(TextView)convertView.findViewById(R.id.ItemLblSubjectNameInSyllabus);
                    final TextView lblDocumentName=(TextView)convertView.findViewById(R.id.ItemLblDocumentNameInSyllabus);
                    final ImageView imgTitle=(ImageView)convertView.findViewById(R.id.ItemImgTitleInSyllabus);
                    final ImageView btnDelete=(ImageView)convertView.findViewById(R.id.ItemBtnDeleteInSyllabus);
                    final ImageView btnEdit=(ImageView)convertView.findViewById(R.id.ItemBtnEditInSyllabus);

                    // Each row gets its own toggle. The listener's opened field starts at 1,
                    // meaning collapsed, so the first tap shows the description with the minus
                    // icon and the next tap hides it again.
                    llGradient.setOnClickListener(new View.OnClickListener() {
                        int opened=1;
                        @Override
                        public void onClick(View v) {
                            if(opened==1){
                                llDes.setVisibility(View.VISIBLE);
                                imgTitle.setImageResource(R.mipmap.new_minus_selection);
                                opened=0;
                            }else{
                                llDes.setVisibility(View.GONE);
                                imgTitle.setImageResource(R.mipmap.new_plus_selection);
                                opened=1;
                            }
                        }
                    });
                    // Descriptions start collapsed, matching the initial state of the toggle
                    // above.
                    llDes.setVisibility(View.GONE);
                    lblId.setText(array_server_document_id.get(i));
                    lblTitle.setText(array_server_title.get(i));
                    lblDesc.setText(array_server_description.get(i));
                    lblSubjectName.setText(array_server_subject_name.get(i));
                    final String doc_url=array_server_file_name.get(i);
                    // The server may send an empty file name or the literal text "null" when there
                    // is no attachment. Either value hides the document row.
                    if(doc_url.equals("") || doc_url.equalsIgnoreCase("null"))
                    {
                        llDocument.setVisibility(View.GONE);
                    }
                    else
                    {
                        // The text is cleared and then the span is appended, so the file name
                        // appears underlined and blue as a link.
                        lblDocumentName.setText("");
                        SpannableString content = new SpannableString(doc_url);
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        content.setSpan(new ForegroundColorSpan(Color.BLUE),0,content.length(),0);
                        lblDocumentName.append(content);
                    }

                    // The click handler repeats the "no file" check because the listener is
                    // attached even when the document row is hidden.
                    lblDocumentName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cc.isOnline())
                            {
                                if(!doc_url.equals("") && !doc_url.equalsIgnoreCase("null")){
                                    String url = Config.Uploadsip + "syllabus/" + doc_url;
                                    Log.e("url",url);
                                    // The extension is the part after the last dot.
                                    // "notes.v2.docx" splits into three parts and gives "docx",
                                    // while "readme" gives one part and an empty extension. The
                                    // comparisons are case-sensitive, so "FILE.PDF" falls through
                                    // to the last branch.
                                    String[] type = doc_url.split("\\.");
                                    // file extension, empty when the name has none
                                    String ext = type.length > 1 ? type[type.length - 1] : "";
                                    // Office formats open in WebViewActivity with the file URL
                                    // prefixed by Config.officeDocView. The same fileName, path
                                    // and linkType extras are passed as in the other viewer
                                    // branches.
                                    if (ext.equals("docx") || ext.equals("pptx") || ext.equals("xlsx") || ext.equals("doc") || ext.equals("ppt") || ext.equals("xls"))
                                    {
                                        Intent objIntent = new Intent(getActivity(), WebViewActivity.class);
                                        objIntent.putExtra("fileName",doc_url);
                                        objIntent.putExtra("url", Config.officeDocView + url);
                                        objIntent.putExtra("path", getString(R.string.syllabus)+"/");
                                        objIntent.putExtra("linkType","1");
                                        startActivity(objIntent);
                                    }
                                    else if (ext.equals("zip"))
                                    {
                                        if (cc.isOnline())
                                        {
                                            if (!doc_url.equalsIgnoreCase("null"))
                                            {
                                                new DownloadFileAsync().execute(url,doc_url);
                                            }
                                            else
                                            {
                                                bookAvail=0;
                                            }
                                        }
                                        else
                                            {
                                            cc.showAlertForInternet();
                                        }
                                    }
                                    else if (ext.equals("pdf"))
                                    {
                                        Intent objIntent = new Intent(getActivity(), WebViewActivity.class);
                                        objIntent.putExtra("fileName",doc_url);
                                        objIntent.putExtra("url",Config.googleDocView+url);
                                        objIntent.putExtra("path", getString(R.string.syllabus)+"/");
                                        objIntent.putExtra("linkType","1");
                                        startActivity(objIntent);
                                    }
                                    else
                                    {
                                        // Any other extension, including an empty one, loads the
                                        // raw upload URL directly in the web view.
                                        Intent objIntent = new Intent(getActivity(), WebViewActivity.class);
                                        objIntent.putExtra("fileName",doc_url);
                                        objIntent.putExtra("url",url);
                                        objIntent.putExtra("path", getString(R.string.syllabus)+"/");
                                        objIntent.putExtra("linkType","1");
                                        startActivity(objIntent);
                                    }
                                }
                            }
                            else
                            {
                                cc.showAlertForInternet();
                            }
                        }
                    });

                    btnEdit.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // The row's id comes from its hidden id label. indexOf then finds the
                            // entry's position in the parallel lists, and duplicate ids would
                            // resolve to the first match.
                            String syllabus_id=lblId.getText().toString();
                            int position=array_server_document_id.indexOf(syllabus_id);
                            String classId=strClassId;
                            String sectionId=strSectionId;
                            String subjectId=array_server_subject_id.get(position);
                            String title=lblTitle.getText().toString();
                            String desc=lblDesc.getText().toString();
                            String filePath=array_server_file_name.get(position);
                            String date=array_server_date.get(position);
                            // The entry is handed to the edit screen through PrefManager rather
                            // than fragment arguments, so SyllabusEditFragment must read it from
                            // there.
                            new PrefManager(getActivity()).saveSyllabus(syllabus_id,classId,sectionId,subjectId,title,desc,date,filePath);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // The edit fragment is placed into the activity's frameEditInSyllabus
                            // container. commitAllowingStateLoss lets this commit go through even
                            // after the activity has saved its state, at the cost that the change
                            // can be lost if state is restored.
                            fragmentTransaction.replace(R.id.frameEditInSyllabus, new SyllabusEditFragment());
                            fragmentTransaction.commitAllowingStateLoss();
                            SyllabusActivity.frameEditVisible();
                        }
                    });

                    btnDelete.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v)
                        {
                            // The id is read when the delete button is tapped and captured for the
                            // dialog's positive button.
                            final String syllabus_id=lblId.getText().toString();
                            AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
                            alertDialog.setTitle(getResources().getString(R.string.confirm_delete));
                            alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    new deleteSyllabus().execute(syllabus_id);
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alert = alertDialog.create();
                            // The dialog cannot be dismissed by back or an outside tap, so the
                            // user must answer yes or no.
                            alert.setCancelable(false);
                            alert.show();
                        }
                    });
                    // Each row is added only after all of its listeners and texts are set.
                    llViewHolder.addView(convertView);
                }
                llDetails.setVisibility(View.VISIBLE);
                llNoRecords.setVisibility(View.GONE);
            }else {
                llDetails.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.VISIBLE);
            }
            // This is reached only after the rows are built. An exception above skips it and
            // leaves the dialog showing.
            dismissProgressDialog();
        }catch(Exception e){
            Log.e(TAG,e.getMessage());
        }
    }

    /**
     * Loads the teacher's class/section pairs. The lists are cleared on the UI thread before
     * getGradeList refills them in the background, so repeated runs do not duplicate rows.
     */
    private class getGradeFromServer extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            array_class_id.clear();
            array_class_name.clear();
            array_section_id.clear();
            array_section_name.clear();
        }

        @Override
        protected String doInBackground(String... arg0) {
            getGradeList();
            return null;
        }

        /**
         * Returns early if the fragment was detached during the request, because getResources and
         * getContext need an attached fragment.
         */
        @Override
        protected void onPostExecute(String file_url) {
            dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            List<String> gradeList = new ArrayList<String>();
            gradeList.add(getResources().getString(R.string.select_class));
            // The loop starts at 1 because index 0 holds the placeholder, which is added
            // separately as the first spinner item. Each server row is shown as class name and
            // section name joined by "~".
            for (int i=1;i<array_class_id.size();i++){
                gradeList.add(array_class_name.get(i)+"~"+ array_section_name.get(i));
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_item, gradeList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting the adapter triggers the selection listener at position 0, which applies the
            // placeholder styling.
            spnGrade.setAdapter(dataAdapter);
        }
    }

    /**
     * Reloads the syllabus for the current class and section. The seven lists are cleared before
     * the background fetch so viewSyllabus only draws fresh data.
     */
    private class getSyllabusFromServer extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            array_server_document_id.clear();
            array_server_title.clear();
            array_server_description.clear();
            array_server_file_name.clear();
            array_server_subject_id.clear();
            array_server_subject_name.clear();
            array_server_date.clear();
        }

        @Override
        protected String doInBackground(String... arg0) {
            getSyllabus();
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // viewSyllabus is responsible for dismissing the progress dialog shown in
            // onPreExecute.
            viewSyllabus();
        }
    }

    /**
     * Deletes one syllabus entry by id, passed as the first execute argument, and reloads the list
     * only when the server confirms the delete.
     */
    private class deleteSyllabus extends AsyncTask<String,String,String> {
        String s_doc_Id = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared response is reset first so that a success code from an earlier delete
            // cannot be mistaken for this one.
            response="";
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... arg0) {
            s_doc_Id=arg0[0];
            getDeleteSyllabus(s_doc_Id);
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            // On failure nothing is shown, and the rows stay as they were.
            if(response.equals("1"))
            {
                Toast.makeText(getActivity(),getResources().getText(R.string.deleted_successfully),Toast.LENGTH_LONG).show();
                // A fresh load rebuilds the rows, so the deleted entry disappears from the
                // parallel lists and the screen together.
                new getSyllabusFromServer().execute();
            }
        }
    }

    /**
     * Runs on the background thread. It copies the response code into the shared response field
     * only when it equals "1", which is what deleteSyllabus.onPostExecute checks.
     */
    private void getDeleteSyllabus(String syllabus_id){
        try {
            String url= Config.ip + "Syllabus_api/syllabusDelete/syllabus_id/"+syllabus_id;
            String json = new Jsonfunctions().makeServiceCall(url,1);
            if (json != null) {
                JSONObject jsonObject = new JSONObject(json);
                String responseCode = jsonObject.getString("responsecode");
                if (responseCode.equals("1")) {
                    response=jsonObject.getString("responsecode");
                }
            }
        }catch(Exception e){
            Log.e(TAG,e.getMessage());
        }
    }

    /**
     * Creates the wait dialog once and reuses it afterwards. After DownloadFileAsync sets the
     * field to null, the next call builds a new wait dialog instead of reusing the horizontal one.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    /**
     * Safe to call repeatedly or when no dialog exists, which is why onDestroy and every task's
     * onPostExecute can call it.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        if (db != null) {
            // Closes the database opened in onActivityCreated.
            db.close();
        }
        super.onDestroy();
    }
    
    /**
     * Downloads a zip attachment into the syllabus folder under Config.BookPath while updating a
     * horizontal progress dialog. It then shows a success or failure snackbar based on bookAvail.
     * The first parameter is the download URL and the second is the file name.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces pDialog with a horizontal progress dialog. onPostExecute drops it, so later
            // showProgressDialog calls create a new wait dialog.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(R.string.downloading_file));
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
            // The flag is cleared before the download starts, so the failure snackbar is the
            // default outcome.
            bookAvail=0;
        }

        @Override
        protected String doInBackground(String... params) {
            int count;
            try {
                File dir;
                File pdfDir;
                // mkdir creates only one level, so the base book path is created first and the
                // syllabus subfolder after it.
                dir = new File(Config.BookPath);
                pdfDir = new File(Config.BookPath + getString(R.string.syllabus) + "/");
                if (!dir.exists())
                {
                    dir.mkdir();
                }
                if (!pdfDir.exists())
                {
                    pdfDir.mkdir();
                }

                File outFile = new File(pdfDir, params[1]);
                // The file name comes from the server. Comparing canonical paths rejects names
                // that resolve outside the syllabus folder, such as "../x.zip", and the thrown
                // IOException ends in the failure snackbar.
                if (!outFile.getCanonicalPath().startsWith(pdfDir.getCanonicalPath() + File.separator))
                {
                    throw new IOException("Invalid file name: " + params[1]);
                }

                URL url = new URL(params[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // The server may not report a length, in which case getContentLength returns -1.
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                Log.d("NAME",params[1]);
                InputStream input = new BufferedInputStream(url.openStream());
                try {
                    OutputStream output = new FileOutputStream(outFile);
                    try {
                        byte data[] = new byte[1024];
                        long total = 0;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // Progress is published only when the length is known. The long
                            // arithmetic gives whole percentages, so 512 of 2048 bytes reports 25.
                            if (lenghtOfFile > 0)
                                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            output.write(data, 0, count);
                        }
                        // The flag is set once the input stream is exhausted. A later failure in
                        // flush or close still reaches the catch block, which resets it to 0.
                        bookAvail=1;
                        output.flush();
                    } finally {
                        output.close();
                    }
                } finally {
                    input.close();
                }
            } catch (Exception e) {
                // Any failure, whether folder creation, the path check, the connection or a write,
                // leaves bookAvail at 0 so the failure snackbar is shown.
                e.printStackTrace();
                bookAvail=0;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // The progress value arrives as a whole-percentage string and is parsed back to an int
            // for the dialog.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // The horizontal dialog is dismissed and the field is set to null before the isAdded
            // check, so the dialog is cleaned up even if the fragment has been detached.
            pDialog.dismiss();
            pDialog = null;
            if (!isAdded()) {
                return;
            }
            if(bookAvail==1)
            {
                // Both snackbars stay until the user taps OK, which then shows a short follow-up
                // message in the same coordinator layout.
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, getResources().getString(R.string.dwnd_complete), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Snackbar snackbar1 = Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_downloaded_in_folder), Snackbar.LENGTH_SHORT);
                                snackbar1.show();
                            }
                        });
                snackbar.show();
            }
            else {
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, getResources().getString(R.string.dwnd_failed), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Snackbar snackbar1 = Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_not_found_in_folder), Snackbar.LENGTH_SHORT);
                                snackbar1.show();
                            }
                        });
                snackbar.show();
            }
        }
    }
}
