/*
 * Shows a supervisor the virtual classes of a chosen class and section, loaded from the server,
 * and lets them filter the list by subject, join live meetings, switch chat and screen sharing,
 * attach external links, open or download linked files, and edit or delete entries. Choosing a
 * grade loads its subjects and then every video of that class and section into parallel lists
 * keyed by row index. Choosing a subject copies the matching rows into the _sub lists, and
 * populateVideos builds one card per _sub row. Each network call runs in an AsyncTask:
 * doInBackground fills shared fields and lists, and onPostExecute updates views on the UI thread.
 * Index 0 of every spinner list holds a placeholder prompt, so spinner positions line up with list
 * indexes.
 */
package solrovo.teacherapp.supervisor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.FullVideoViewFragment;
import solrovo.teacherapp.R;
import solrovo.teacherapp.WebViewActivity;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

public class VirtualClassRoomSupFragment extends Fragment {

    /**
     * Log tag, taken from the fully qualified class name.
     */
    private static String TAG = VirtualClassRoomSupFragment.class.getName();
    /**
     * spnLinkDetails is bound to the detail spinner inside each add-link popup. It is a field so
     * the detail-loading tasks can set its adapter when they finish.
     */
    Spinner spnSubject, spnGrade, spnLinkDetails;
    LinearLayout llHolder, llDetails, llNoRecords;
    Typeface tfRobo;
    /**
     * The class and section lists run in parallel with the grade spinner. Index 0 holds the
     * placeholder strings and index i belongs to spinner position i. The subject lists keep the
     * same rule for the subject spinner.
     */
    ArrayList<String> array_class_id, array_class_name, array_section_id, array_section_name, array_subject_id, array_subject_name;
    /**
     * Every video of the selected class and section as filled by getVideos, one list per JSON
     * field, where index i in each list refers to the same video. _array_url takes "link" for
     * status types 3 and 4 and "url" otherwise.
     */
    ArrayList<String> _array_v_id, _array_subject_id, _array_topic, _array_date, _array_start_time, _array_end_time, _array_added_on, _array_zoom_link, _array_zoom_id, _array_status_type, _array_url, _array_order, _array_video_tumb, _array_password, _array_profile_id, _array_class_name, _array_section_name, _array_subject_name, _array_teacher_name, _array_teacher_id, _array_class_id, _array_section_id;
    /**
     * Flattened external links of all loaded videos. The first six lists have one entry per link.
     * _array_link_url, with its url_v_id and url_title_id lists, has one entry per file, and that
     * pair of ids joins a file back to its link.
     */
    ArrayList<String> _array_link_v_id, _array_link_title, _array_link_url, _array_link_url_v_id, _array_link_url_title_id, _array_link_type, _array_link_id, _array_link_desp, _array_link_name;
    /**
     * The rows that populateVideos actually renders. They hold either a copy of all loaded videos
     * or only those whose subject_id matches subId. The same parallel-index rule holds, and these
     * lists also carry the chat, screen-share and class-type values.
     */
    ArrayList<String> _array_v_id_sub, _array_subject_id_sub, _array_topic_sub, _array_date_sub, _array_start_time_sub, _array_end_time_sub, _array_added_on_sub, _array_zoom_link_sub, _array_zoom_id_sub, _array_status_type_sub, _array_url_sub, _array_order_sub, _array_video_tumb_sub, _array_password_sub, _array_profile_id_sub, _array_class_name_sub, _array_section_name_sub, _array_subject_name_sub, _array_teacher_name_sub, _array_teacher_id_sub, _array_class_id_sub, _array_section_id_sub, _array_chat_enable_sub, _array_screen_enable_sub, _array_virtual_class_type_sub;
    /**
     * The _array_spn_details_* lists feed the detail spinner of the add-link popup, with a
     * placeholder at index 0 and each id kept beside its display name. _arrayStartTime and
     * _arrayEndTime hold the timetable slots fetched before a live meeting is opened, paired by
     * index.
     */
    ArrayList<String> _array_spn_details_name, _array_spn_details_id, _arrayStartTime, _arrayEndTime;
    /**
     * Parallel to the video lists above and appended last for each row. The size of
     * _array_virtual_class_type is what trimLists uses as the count of complete rows.
     */
    ArrayList<String> _array_chat_enable, _array_screen_enable, _array_virtual_class_type;
    String branch_id;
    AlertDialog alertDialog;
    CommonClass cc;
    ProgressDialog pDialog;
    CoordinatorLayout coordinatorLayout;
    /**
     * Set to 1 when a file is opened or a download completes. Set to 0 when a file name is empty
     * or "null" or when a download fails.
     */
    int bookAvail = 0;
    /**
     * response carries the delete result from the background thread to onPostExecute. subId is the
     * chosen subject filter. strSubId and strVId are the popup card's subject and video ids, and
     * strTitle is the selected detail id or the typed title. strExternalURLType is "1" to "4", or
     * empty when no type was picked.
     */
    String response = "", subId = "", strSubId = "", strTitle = "", strVId = "", strExternalURLType = "";
    /**
     * strExternalURL is the typed link for type 4 and empty for the other types. strClassID and
     * strSectionID come from the grade spinner and go into most request paths. strTeacher is the
     * teacher id of the card whose link button was pressed.
     */
    String strExternalURL = "", Stu_Id = "", strClassID = "", strSectionID = "", strTeacher = "";

    /**
     * Opened writable in onCreateView and closed in onDestroyView.
     */
    DatabaseAdapter dbh;
    SQLiteDatabase db;

    /**
     * Wires the two filter spinners and starts the class fetch. Classes load into spnGrade, and
     * choosing a grade loads its subjects and then all of its videos. Choosing a subject then
     * filters the videos already loaded, without a new video request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_virtual_class_room_sup, container, false);

        // The database is opened for each created view and closed again in onDestroyView, so the
        // two calls must stay in step.
        dbh = new DatabaseAdapter(getActivity());
        db = dbh.getWritableDatabase();

        cc = new CommonClass(getActivity());

        llHolder = (LinearLayout) view.findViewById(R.id.llVirtualClassHolder);
        llDetails = (LinearLayout) view.findViewById(R.id.llDetailsInVCRSUP);
        llNoRecords = (LinearLayout) view.findViewById(R.id.llNoRecordsInVCRSUP);
        spnSubject = (Spinner) view.findViewById(R.id.spnSubjectInVCRSUP);
        spnGrade = (Spinner) view.findViewById(R.id.spnGradeInVCRSUP);

        // Loaded once per view and applied to the selected-item text of every spinner, popups
        // included.
        tfRobo = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Product Sans Regular.ttf");
        // The lists are created fresh for each view, before any task can run, because the
        // listeners and tasks below use these fields directly.
        array_class_id = new ArrayList<>();
        array_class_name = new ArrayList<>();
        array_section_id = new ArrayList<>();
        array_section_name = new ArrayList<>();
        array_subject_id = new ArrayList<>();
        array_subject_name = new ArrayList<>();

        _array_v_id = new ArrayList<>();
        _array_subject_id = new ArrayList<>();
        _array_topic = new ArrayList<>();
        _array_date = new ArrayList<>();
        _array_start_time = new ArrayList<>();
        _array_end_time = new ArrayList<>();
        _array_added_on = new ArrayList<>();
        _array_zoom_link = new ArrayList<>();
        _array_zoom_id = new ArrayList<>();
        _array_status_type = new ArrayList<>();
        _array_url = new ArrayList<>();
        _array_order = new ArrayList<>();
        _array_video_tumb = new ArrayList<>();
        _array_password = new ArrayList<>();
        _array_profile_id = new ArrayList<>();
        _array_class_name = new ArrayList<>();
        _array_section_name = new ArrayList<>();
        _array_subject_name = new ArrayList<>();
        _array_teacher_name = new ArrayList<>();
        _array_teacher_id = new ArrayList<>();
        _array_class_id = new ArrayList<>();
        _array_section_id = new ArrayList<>();

        _array_link_v_id = new ArrayList<>();
        _array_link_title = new ArrayList<>();
        _array_link_url = new ArrayList<>();
        _array_link_url_v_id = new ArrayList<>();
        _array_link_url_title_id = new ArrayList<>();
        _array_link_type = new ArrayList<>();
        _array_link_id = new ArrayList<>();
        _array_link_desp = new ArrayList<>();
        _array_link_name = new ArrayList<>();

        _array_chat_enable = new ArrayList<>();
        _array_screen_enable = new ArrayList<>();
        _array_virtual_class_type = new ArrayList<>();

        _array_v_id_sub = new ArrayList<>();
        _array_subject_id_sub = new ArrayList<>();
        _array_topic_sub = new ArrayList<>();
        _array_date_sub = new ArrayList<>();
        _array_start_time_sub = new ArrayList<>();
        _array_end_time_sub = new ArrayList<>();
        _array_added_on_sub = new ArrayList<>();
        _array_zoom_link_sub = new ArrayList<>();
        _array_zoom_id_sub = new ArrayList<>();
        _array_status_type_sub = new ArrayList<>();
        _array_url_sub = new ArrayList<>();
        _array_order_sub = new ArrayList<>();
        _array_video_tumb_sub = new ArrayList<>();
        _array_password_sub = new ArrayList<>();
        _array_profile_id_sub = new ArrayList<>();
        _array_class_name_sub = new ArrayList<>();
        _array_section_name_sub = new ArrayList<>();
        _array_subject_name_sub = new ArrayList<>();
        _array_teacher_name_sub = new ArrayList<>();
        _array_teacher_id_sub = new ArrayList<>();
        _array_class_id_sub = new ArrayList<>();
        _array_section_id_sub = new ArrayList<>();
        _array_chat_enable_sub = new ArrayList<>();
        _array_screen_enable_sub = new ArrayList<>();
        _array_virtual_class_type_sub = new ArrayList<>();

        _array_spn_details_name = new ArrayList<>();
        _array_spn_details_id = new ArrayList<>();
        _arrayStartTime = new ArrayList<String>();
        _arrayEndTime = new ArrayList<String>();

        // Both panels stay hidden until populateVideos chooses between the card list and the empty
        // message.
        llDetails.setVisibility(View.GONE);
        llNoRecords.setVisibility(View.GONE);

        // Setting an adapter also reports position 0, which only restyles the spinner. Any other
        // position starts the subject load for that class and section.
        spnGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spnGrade.getSelectedItemPosition() == 0) {
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                } else {
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    // The subject spinner lets go of its adapter before the list behind it is
                    // cleared and subjects for the new grade are loaded.
                    spnSubject.setAdapter(null);
                    // The spinner position indexes straight into the id lists because both have
                    // the placeholder at index 0. For example, position 1 reads the first class
                    // and section returned by the server.
                    strClassID = array_class_id.get(spnGrade.getSelectedItemPosition());
                    strSectionID = array_section_id.get(spnGrade.getSelectedItemPosition());
                    // When offline, only the alert is shown, and the subject spinner stays empty
                    // because its adapter was removed above.
                    if (cc.isOnline()) {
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

        // The task started here makes no request. It filters the video lists already loaded for
        // the grade, though the online check still gates it.
        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 also arrives after subjectFromServer sets a new adapter or
                // addExternalLink resets the selection. The list then keeps every subject's
                // videos.
                if (spnSubject.getSelectedItemPosition() == 0) {
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                } else {
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                    // subId is the server subject_id at this position, and it is compared against
                    // each loaded video's subject_id.
                    subId = array_subject_id.get(spnSubject.getSelectedItemPosition());
                    Log.e(TAG, subId);
                    if (cc.isOnline()) {
                        new getVideosBySubjectFromServer().execute();
                    } else {
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Start of the chain: the classes and sections for the logged-in supervisor.
        if (cc.isOnline()) {
            new getClassesFromServer().execute();
        } else {
            cc.showAlertForInternet();
        }

        return view;
    }

    /**
     * Runs on a background thread. The placeholder goes in first at index 0, so it is present even
     * when the request or the parsing fails. Rows are appended in server order, and a responsecode
     * other than "1" leaves only the placeholder.
     */
    void getSubjectFromServer() {

        try {
            array_subject_name.add(getResources().getString(R.string.select_subject));
            array_subject_id.add(getResources().getString(R.string.select_subject));

            Jsonfunctions sh = new Jsonfunctions();
            // Class and section ids come from the grade spinner. For example, class 5 and section
            // 9 give .../Class_Id/5/Section_Id/9.
            String jsonStr = sh.makeServiceCall(Config.ip + "SubjectsList_api/subjectListWithSection/Class_Id/" + strClassID + "/Section_Id/" + strSectionID, 1);

            if (jsonStr != null) {

                JSONObject jsonObject = new JSONObject(jsonStr);
                String responcecode = jsonObject.getString("responsecode");

                if (responcecode.equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj = jsonArray.getJSONObject(i);
                        array_subject_id.add(obj.getString("subject_id"));
                        array_subject_name.add(obj.getString("name"));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs on a background thread after getVideosFromServer has cleared all lists. It fetches
     * every virtual class of the selected class and section, whatever the subject, so a later
     * subject change can be served from memory.
     */
    void getVideos() {

        Jsonfunctions sh = new Jsonfunctions();
        String jsonStr = sh.makeServiceCall(Config.ip + "VirturalClass_api/virtualVideoList/Class_Id/" + strClassID + "/Section_Id/" + strSectionID, 1);

        if (jsonStr != null) {

            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String responcecode = jsonObject.getString("responsecode");

                if (responcecode.equals("1")) {
                    JSONArray jsonArrayM = jsonObject.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArrayM.length(); i++) {

                        JSONObject objm = jsonArrayM.getJSONObject(i);
                        // All _array_* video lists are parallel: index i in each belongs to the
                        // i-th video. An absent key throws, ends the loop, and keeps only the
                        // complete rows added before it.
                        _array_v_id.add(objm.getString("v_id"));
                        _array_subject_id.add(objm.getString("subject_id"));
                        _array_topic.add(objm.getString("topic"));
                        _array_date.add(objm.getString("date"));
                        _array_start_time.add(objm.getString("start_time"));
                        _array_end_time.add(objm.getString("end_time"));
                        _array_added_on.add(objm.getString("added_on"));
                        _array_zoom_link.add(objm.getString("zoom_link"));
                        _array_zoom_id.add(objm.getString("zoom_id"));
                        _array_status_type.add(objm.getString("status_type"));
                        // Status types 3 and 4 keep their target under "link" and the other types
                        // under "url". Both end up in _array_url, so later code reads a single
                        // list.
                        if (objm.getString("status_type").equals("3") || objm.getString("status_type").equals("4")) {
                            _array_url.add(objm.getString("link"));
                        } else {
                            _array_url.add(objm.getString("url"));
                        }
                        _array_order.add(objm.getString("order"));
                        _array_video_tumb.add(objm.getString("video_tumb"));
                        _array_password.add(objm.getString("password"));
                        _array_profile_id.add(objm.getString("profile_id"));
                        _array_class_name.add(objm.getString("class_name"));
                        _array_section_name.add(objm.getString("section_name"));
                        _array_subject_name.add(objm.getString("subject_name"));
                        _array_teacher_name.add(objm.getString("teacher_name"));
                        _array_teacher_id.add(objm.getString("teacher_id"));
                        _array_class_id.add(objm.getString("class_id"));
                        _array_section_id.add(objm.getString("section_id"));

                        // These three values are appended after every other field of the row, so
                        // _array_virtual_class_type grows only once the whole row has parsed.
                        // trimLists relies on this.
                        _array_chat_enable.add(objm.getString("zoom_chat_enable_status"));
                        _array_screen_enable.add(objm.getString("zoom_sharescreen_enable_status"));
                        _array_virtual_class_type.add(objm.getString("virtual_class_type"));

                        // This video's links are flattened into the _array_link_* lists. A missing
                        // "external_link" array throws here, after the row's own fields are
                        // complete.
                        JSONArray jsonArray = objm.getJSONArray("external_link");
                        for (int j = 0; j < jsonArray.length(); j++) {

                            JSONObject obj = jsonArray.getJSONObject(j);
                            _array_link_v_id.add(obj.getString("link_v_id"));
                            _array_link_title.add(obj.getString("link_title"));
                            _array_link_type.add(obj.getString("external_url_type"));
                            _array_link_id.add(obj.getString("link_title_id"));
                            _array_link_desp.add(obj.getString("link_desp"));
                            _array_link_name.add(obj.getString("external_url_name"));

                            // Each file repeats its link's link_v_id and link_title_id, so
                            // populateVideos can find one link's files without nested lists.
                            JSONArray jsonArraySub = obj.getJSONArray("link_url");
                            for (int k = 0; k < jsonArraySub.length(); k++) {

                                JSONObject objSub = jsonArraySub.getJSONObject(k);
                                _array_link_url_v_id.add(obj.getString("link_v_id"));
                                _array_link_url_title_id.add(obj.getString("link_title_id"));
                                _array_link_url.add(objSub.getString("file"));
                            }
                        }
                    }
                }
            } catch (final JSONException e) {
                // _array_virtual_class_type is the last field added per row, so its size is the
                // number of complete rows. For example, if three rows parse and the fourth fails
                // at "order", the lists up to _array_url hold four entries and the rest hold
                // three, and all are cut to three.
                trimLists(_array_virtual_class_type.size(), _array_v_id, _array_subject_id, _array_topic, _array_date, _array_start_time, _array_end_time, _array_added_on, _array_zoom_link, _array_zoom_id, _array_status_type, _array_url, _array_order, _array_video_tumb, _array_password, _array_profile_id, _array_class_name, _array_section_name, _array_subject_name, _array_teacher_name, _array_teacher_id, _array_class_id, _array_section_id, _array_chat_enable, _array_screen_enable, _array_virtual_class_type);
                e.printStackTrace();
            }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
    }

    /**
     * Removes entries from the end of each list until it holds at most size entries. Lists that
     * are already that short are left as they are, and a size of 0 empties them.
     */
    private void trimLists(int size, ArrayList<?>... lists) {
        for (ArrayList<?> list : lists) {
            while (list.size() > size) {
                list.remove(list.size() - 1);
            }
        }
    }

    /**
     * Copies every loaded row whose subject_id equals subId into the _sub lists, in server order.
     * The caller clears the _sub lists first, so repeated subject picks do not pile up. If nothing
     * matches, the lists stay empty and populateVideos shows the no-records panel.
     */
    void getVideosBySubject() {

        try {
            for (int i = 0; i < _array_v_id.size(); i++) {

                if (_array_subject_id.get(i).equals(subId)) {

                    _array_v_id_sub.add(_array_v_id.get(i));
                    _array_subject_id_sub.add(_array_subject_id.get(i));
                    _array_topic_sub.add(_array_topic.get(i));
                    _array_date_sub.add(_array_date.get(i));
                    _array_start_time_sub.add(_array_start_time.get(i));
                    _array_end_time_sub.add(_array_end_time.get(i));
                    _array_added_on_sub.add(_array_added_on.get(i));
                    _array_zoom_link_sub.add(_array_zoom_link.get(i));
                    _array_zoom_id_sub.add(_array_zoom_id.get(i));
                    _array_status_type_sub.add(_array_status_type.get(i));
                    _array_url_sub.add(_array_url.get(i));
                    _array_order_sub.add(_array_order.get(i));
                    _array_video_tumb_sub.add(_array_video_tumb.get(i));
                    _array_password_sub.add(_array_password.get(i));
                    _array_profile_id_sub.add(_array_profile_id.get(i));
                    _array_class_name_sub.add(_array_class_name.get(i));
                    _array_section_name_sub.add(_array_section_name.get(i));
                    _array_subject_name_sub.add(_array_subject_name.get(i));
                    _array_teacher_name_sub.add(_array_teacher_name.get(i));
                    _array_teacher_id_sub.add(_array_teacher_id.get(i));
                    _array_class_id_sub.add(_array_class_id.get(i));
                    _array_section_id_sub.add(_array_section_id.get(i));

                    _array_chat_enable_sub.add(_array_chat_enable.get(i));
                    _array_screen_enable_sub.add(_array_screen_enable.get(i));
                    _array_virtual_class_type_sub.add(_array_virtual_class_type.get(i));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Fills the four class and section lists for the supervisor id stored in PrefManager. The
     * placeholders go in first, so index 0 stays the prompt even on failure. Each result row adds
     * to all four lists at once, which keeps them the same length.
     */
    public void getClassList() {

        try {
            array_class_id.add(getResources().getString(R.string.select_class));
            array_class_name.add(getResources().getString(R.string.select_class));
            array_section_id.add(getResources().getString(R.string.select_section));
            array_section_name.add(getResources().getString(R.string.select_section));

            Jsonfunctions sh = new Jsonfunctions();
            String jsonStr = sh.makeServiceCall(Config.ip + "Classes_api/classSectionForSupervisor/supervisor_id/" + new PrefManager(getActivity()).getEmp_id(), 1);

            if (jsonStr != null) {

                JSONObject jsonObject = new JSONObject(jsonStr);
                String responcecode = jsonObject.getString("responsecode");

                if (responcecode.equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj = jsonArray.getJSONObject(i);
                        array_class_id.add(obj.getString("class_id"));
                        array_class_name.add(obj.getString("class_name"));
                        array_section_name.add(obj.getString("section_name"));
                        array_section_id.add(obj.getString("section_id"));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Rebuilds the card list from the _sub lists on the UI thread. Callers check isAdded first
     * because resources and the inflater are used throughout. Old cards are removed before new
     * ones are added, so a previous filter's rows never remain.
     */
    void populateVideos() {

        llHolder.removeAllViews();

        if (_array_v_id_sub.size() > 0) {

            for (int i = 0; i < _array_v_id_sub.size(); i++) {

                // The per-row views and values are locals, so each listener below keeps the views
                // and values of its own card.
                View view = getLayoutInflater().inflate(R.layout.item_virtual_class_room, null);
                ImageView imgVideo = (ImageView) view.findViewById(R.id.imgInItemVideos);
                ImageView imageClickInVideoItem = (ImageView) view.findViewById(R.id.imageClickInVideoItem);
                ImageView imageStatusInVideoItem = (ImageView) view.findViewById(R.id.imageStatusInVideoItem);
                TextView lblCaptionInVideoItem = (TextView) view.findViewById(R.id.lblCaptionInVideoItem);
                TextView lblStartTimeInVideoItem = (TextView) view.findViewById(R.id.lblStartTimeInVideoItem);
                TextView lblEndTimeInVideoItem = (TextView) view.findViewById(R.id.lblEndTimeInVideoItem);
                TextView lblGradeInVideoItem = (TextView) view.findViewById(R.id.lblGradeInVideoItem);
                TextView lblGradeHeaderInVideoItem = (TextView) view.findViewById(R.id.lblGradeHeaderInVideoItem);
                TextView lblSubjectInVideoItem = (TextView) view.findViewById(R.id.lblSubjectInVideoItem);
                TextView lblSubjectIdInVideoItem = (TextView) view.findViewById(R.id.lblSubjectIdInVideoItem);
                TextView lblVirtualIdInVideoItem = (TextView) view.findViewById(R.id.lblVirtualIdInVideoItem);
                TextView lblTeacherInVideoItem = (TextView) view.findViewById(R.id.lblTeacherInVideoItem);
                TextView lblTeacherIdInVideoItem = (TextView) view.findViewById(R.id.lblTeacherIdInVideoItem);

                Button ItemBtnLinkInVideoItem = (Button) view.findViewById(R.id.ItemBtnLinkInVideoItem);
                Button ItemBtnActionInVideoItem = (Button) view.findViewById(R.id.ItemBtnActionInVideoItem);
                LinearLayout ItemLlLinkViewInVideoItem = (LinearLayout) view.findViewById(R.id.ItemLlLinkViewInVideoItem);
                LinearLayout ItemLlLinkDetailsInVideoItem = (LinearLayout) view.findViewById(R.id.ItemLlLinkDetailsInVideoItem);
                ImageView ItemBtnEditInVideoItem = (ImageView) view.findViewById(R.id.ItemBtnEditInVideoItem);
                ImageView ItemBtnDeleteInVideoItem = (ImageView) view.findViewById(R.id.ItemBtnDeleteInVideoItem);
                LinearLayout llTimeInVideoItem = (LinearLayout) view.findViewById(R.id.llTimeInVideoItem);
                LinearLayout llEnableChatScreenInVideoItem = (LinearLayout) view.findViewById(R.id.llEnableChatScreenInVideoItem);
                LinearLayout llRecurringTypeInVideoItem = (LinearLayout) view.findViewById(R.id.llRecurringTypeInVideoItem);
                TextView lblRecurringTypeInVideoItem = (TextView) view.findViewById(R.id.lblRecurringTypeInVideoItem);
                Switch switchChatInVideoItem = (Switch) view.findViewById(R.id.switchChatInVideoItem);
                Switch switchScreenInVideoItem = (Switch) view.findViewById(R.id.switchScreenInVideoItem);

                if (_array_video_tumb_sub.get(i).contains("http://")) {

                    String strVideoThumb = _array_video_tumb_sub.get(i).replace("http", "https");
                    _array_video_tumb_sub.set(i, strVideoThumb);
                }

                if (_array_url_sub.get(i).contains("http://")) {

                    String strURL = _array_url_sub.get(i).replace("http", "https");
                    _array_url_sub.set(i, strURL);
                }

                Log.e(TAG, _array_video_tumb_sub.get(i));
                Log.e(TAG, _array_url_sub.get(i));

                // help_id is the play or link target, statusType decides what a tap on the
                // thumbnail does, and meetingNo is the zoom_link value used as the meeting URL.
                String help_id = _array_url_sub.get(i);
                String statusType = _array_status_type_sub.get(i);
                String meetingNo = _array_zoom_link_sub.get(i);

                String isChatEnable = _array_chat_enable_sub.get(i);
                String isScreenEnable = _array_screen_enable_sub.get(i);

                String subjectId = _array_subject_id_sub.get(i);
                String classId = _array_class_id_sub.get(i);
                String sectionId = _array_section_id_sub.get(i);

                String virtual_class_type = _array_virtual_class_type_sub.get(i);

                Log.e(TAG, virtual_class_type);

                // Class type "2" shows the recurring label, and "3" shows the one-day label
                // followed by the row's date in brackets. Any other type shows nothing.
                if (virtual_class_type.equals("2")) {
                    lblRecurringTypeInVideoItem.setText(getString(R.string.recurring));
                } else if (virtual_class_type.equals("3")) {
                    lblRecurringTypeInVideoItem.setText(getString(R.string.one_day_meeting) + " (" + _array_date_sub.get(i) + ")");
                } else {
                    lblRecurringTypeInVideoItem.setText("");
                }

                // Only "1" and "0" set the switch; any other value keeps the state from the
                // layout. The change listeners are attached afterwards, so this initial setChecked
                // does not post anything to the server.
                if (isChatEnable.equals("1")) {
                    switchChatInVideoItem.setChecked(true);
                } else if (isChatEnable.equals("0")) {
                    switchChatInVideoItem.setChecked(false);
                }

                if (isScreenEnable.equals("1")) {
                    switchScreenInVideoItem.setChecked(true);
                } else if (isScreenEnable.equals("0")) {
                    switchScreenInVideoItem.setChecked(false);
                }

                // An order of "0" shows the topic alone; otherwise the order is appended. For
                // example, topic Algebra with order 2 reads "Algebra (2)".
                if (_array_order_sub.get(i).equals("0")) {
                    lblCaptionInVideoItem.setText(_array_topic_sub.get(i));
                } else {
                    lblCaptionInVideoItem.setText(_array_topic_sub.get(i) + " (" + _array_order_sub.get(i) + ")");
                }

                // Times arrive as 24-hour HH:mm and are shown in 12-hour form, so "14:30" becomes
                // "02:30 PM". A value that does not parse leaves the remaining time labels as
                // inflated.
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                    lblStartTimeInVideoItem.setText(sdf2.format(sdf.parse(_array_start_time_sub.get(i))));
                    lblEndTimeInVideoItem.setText(sdf2.format(sdf.parse(_array_end_time_sub.get(i))));
                } catch (Exception e) {
                }

                lblGradeHeaderInVideoItem.setText(getResources().getString(R.string.grade) + "-" + getResources().getString(R.string.section));
                lblGradeInVideoItem.setText(_array_class_name_sub.get(i) + "-" + _array_section_name_sub.get(i));
                lblSubjectInVideoItem.setText(_array_subject_name_sub.get(i));
                lblSubjectIdInVideoItem.setText(_array_subject_id_sub.get(i));
                lblTeacherInVideoItem.setText(_array_teacher_name_sub.get(i));
                lblTeacherIdInVideoItem.setText(_array_teacher_id_sub.get(i));
                lblVirtualIdInVideoItem.setText(_array_v_id_sub.get(i));

                // A tap acts on statusType. Types 3 and 4 open help_id with ACTION_VIEW. Type 2
                // first checks the timetable through startEndTime and opens meetingNo only inside
                // a slot. Any other value starts FullVideoViewFragment with help_id as an extra.
                imgVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.e(TAG, help_id);

                        if (statusType.equals("3")) {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(help_id));
                            getActivity().startActivity(intent);
                        } else if (statusType.equals("4")) {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(help_id));
                            startActivity(intent);
                        } else if (statusType.equals("2")) {

                            // The video id is read from this card's own label, which was set to
                            // the row's v_id above.
                            String strVId = lblVirtualIdInVideoItem.getText().toString();
                            new startEndTime().execute(classId, sectionId, subjectId, meetingNo, strVId);
                        } else {
                            Intent intent = new Intent(getActivity(), FullVideoViewFragment.class);
                            intent.putExtra("help_id", help_id);
                            startActivity(intent);

                        }
                    }
                });

                // Type 3 gets the youtube_image mipmap and hides the time and recurrence rows.
                // Type 2 (live) shows both rows, and type 1 gets the video image. Other types keep
                // the layout's defaults.
                if (_array_status_type_sub.get(i).equals("3")) {

                    imgVideo.setImageResource(R.mipmap.youtube_image);
                    imageClickInVideoItem.setVisibility(View.GONE);
                    llTimeInVideoItem.setVisibility(View.GONE);
                    llRecurringTypeInVideoItem.setVisibility(View.GONE);
                } else if (_array_status_type_sub.get(i).equals("2")) {

                    imgVideo.setImageResource(R.mipmap.live);
                    imageClickInVideoItem.setVisibility(View.GONE);
                    llTimeInVideoItem.setVisibility(View.VISIBLE);
                    llRecurringTypeInVideoItem.setVisibility(View.VISIBLE);
                } else if (_array_status_type_sub.get(i).equals("1")) {

                    imgVideo.setImageResource(R.mipmap.video_image);
                    imageClickInVideoItem.setVisibility(View.GONE);
                    llTimeInVideoItem.setVisibility(View.GONE);
                    llRecurringTypeInVideoItem.setVisibility(View.GONE);
                }

                // The status icon only separates live classes (type 2) from everything else.
                if (_array_status_type_sub.get(i).equals("2")) {

                    imageStatusInVideoItem.setImageResource(R.mipmap.live_stream);
                } else {
                    imageStatusInVideoItem.setImageResource(R.mipmap.watch_vedio_icon);
                }

                // In the chatScreenStatus calls, status "1" means chat and "2" means screen
                // sharing, and the third argument is "1" for on and "0" for off. Each change posts
                // at once, and the switch stays as toggled whatever the server replies.
                switchChatInVideoItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            new chatScreenStatus().execute(lblVirtualIdInVideoItem.getText().toString(), "1", "1");
                        } else {
                            new chatScreenStatus().execute(lblVirtualIdInVideoItem.getText().toString(), "1", "0");
                        }
                    }
                });

                switchScreenInVideoItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            new chatScreenStatus().execute(lblVirtualIdInVideoItem.getText().toString(), "2", "1");
                        } else {
                            new chatScreenStatus().execute(lblVirtualIdInVideoItem.getText().toString(), "2", "0");
                        }
                    }
                });

                // Opens the add-link popup for this card. The card's teacher, subject and video
                // ids are copied into fields because the detail tasks and addVirtualExternalLink
                // read them from there on a background thread. Type and title are reset so a
                // previous popup's choice does not carry over.
                ItemBtnLinkInVideoItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        strTeacher = lblTeacherIdInVideoItem.getText().toString();
                        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getActivity());
                        View alertLayout = getActivity().getLayoutInflater().inflate(R.layout.item_add_link_popup, null);

                        final Spinner ItemSpnLinkTypeInPopUp = (Spinner) alertLayout.findViewById(R.id.ItemSpnLinkTypeInPopUp);
                        spnLinkDetails = (Spinner) alertLayout.findViewById(R.id.ItemSpnLinkDetailsInPopUp);
                        final EditText ItemEtLinkInPopUp = (EditText) alertLayout.findViewById(R.id.ItemEtLinkInPopUp);
                        Button ItemBtnSubmitInPopUp = (Button) alertLayout.findViewById(R.id.ItemBtnSubmitInPopUp);
                        Button ItemBtnCancelInPopUp = (Button) alertLayout.findViewById(R.id.ItemBtnCancelInPopUp);

                        strSubId = lblSubjectIdInVideoItem.getText().toString();
                        strVId = lblVirtualIdInVideoItem.getText().toString();
                        strExternalURLType = "";
                        strTitle = "";

                        // Type positions are 1 for homework, 2 for study material and 3 for
                        // academic syllabus, each filling the detail spinner from the server, and
                        // 4 for a free-text link typed into the EditText. Before each fetch the
                        // detail lists are cleared and a placeholder is put at index 0, so detail
                        // positions match the id list.
                        ItemSpnLinkTypeInPopUp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                try {
                                    if (ItemSpnLinkTypeInPopUp.getSelectedItemPosition() == 0) {

                                        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                                        ((TextView) parent.getChildAt(0)).setTextSize(18);
                                        ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                                        ItemSpnLinkTypeInPopUp.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                                    } else {

                                        _array_spn_details_id.clear();
                                        _array_spn_details_name.clear();
                                        strTitle = "";

                                        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                                        ((TextView) parent.getChildAt(0)).setTextSize(18);
                                        ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                                        ItemSpnLinkTypeInPopUp.setBackground(getResources().getDrawable(R.drawable.spinner_selection));

                                        if (ItemSpnLinkTypeInPopUp.getSelectedItemPosition() == 4) {

                                            spnLinkDetails.setVisibility(View.GONE);
                                            ItemEtLinkInPopUp.setVisibility(View.VISIBLE);
                                            strExternalURLType = "4";
                                        } else if (ItemSpnLinkTypeInPopUp.getSelectedItemPosition() == 1) {

                                            spnLinkDetails.setVisibility(View.VISIBLE);
                                            ItemEtLinkInPopUp.setVisibility(View.GONE);
                                            _array_spn_details_id.add("Select Homework");
                                            _array_spn_details_name.add("Select Homework");
                                            strExternalURLType = "1";

                                            // strTeacher, strClassID, strSectionID and strSubId,
                                            // set when the popup opened, form the request path of
                                            // the detail fetch.
                                            new homeworkDetails().execute();
                                        } else if (ItemSpnLinkTypeInPopUp.getSelectedItemPosition() == 2) {

                                            spnLinkDetails.setVisibility(View.VISIBLE);
                                            ItemEtLinkInPopUp.setVisibility(View.GONE);
                                            _array_spn_details_id.add("Select Study Material");
                                            _array_spn_details_name.add("Select Study Material");
                                            strExternalURLType = "2";

                                            new studyMaterialDetails().execute();
                                        } else if (ItemSpnLinkTypeInPopUp.getSelectedItemPosition() == 3) {

                                            spnLinkDetails.setVisibility(View.VISIBLE);
                                            ItemEtLinkInPopUp.setVisibility(View.GONE);
                                            _array_spn_details_id.add(getString(R.string.select_academic_syllabus));
                                            _array_spn_details_name.add(getString(R.string.select_academic_syllabus));
                                            strExternalURLType = "3";

                                            new academicSyllabusDetails().execute();
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, e.getMessage());
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        // strTitle takes the id, not the display name, at the chosen position; for
                        // example, position 2 gives the second id returned by the server. Position
                        // 0 leaves strTitle as it was, which is empty after a type change.
                        spnLinkDetails.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                if (spnLinkDetails.getSelectedItemPosition() == 0) {

                                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                                    spnLinkDetails.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                                } else {

                                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                                    ((TextView) parent.getChildAt(0)).setTextSize(18);
                                    ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                                    spnLinkDetails.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                                    strTitle = _array_spn_details_id.get(spnLinkDetails.getSelectedItemPosition());
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        // Type 4 needs non-empty typed text, which serves as both the title
                        // (trimmed) and the external URL (untrimmed). The other types need a type
                        // and a picked detail, and they send an empty URL. The popup is dismissed
                        // before the post starts.
                        ItemBtnSubmitInPopUp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (strExternalURLType.equals("4")) {

                                    strTitle = ItemEtLinkInPopUp.getText().toString().trim();
                                    strExternalURL = ItemEtLinkInPopUp.getText().toString();

                                    if (strTitle.isEmpty()) {
                                        ItemEtLinkInPopUp.setError(getString(R.string.required_field));
                                    } else {

                                        alertDialog.dismiss();
                                        new addExternalLink().execute();
                                    }
                                } else if (strExternalURLType.isEmpty() || strTitle.isEmpty()) {

                                    Toast.makeText(getActivity(), getString(R.string.required_field), Toast.LENGTH_SHORT).show();
                                } else {

                                    strExternalURL = "";

                                    alertDialog.dismiss();
                                    new addExternalLink().execute();
                                }

                            }
                        });
                        ItemBtnCancelInPopUp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });

                        // The dialog is stored in the shared alertDialog field, which is what
                        // Submit and Cancel dismiss.
                        alertDialogBuilderUserInput.setView(alertLayout);
                        alertDialog = alertDialogBuilderUserInput.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();

                    }
                });

                // flagLink records whether this card received any link rows. The indexOf check
                // skips the scan when the video has no links at all.
                boolean flagLink = false;
                if (_array_link_v_id.indexOf(_array_v_id_sub.get(i)) != -1) {

                    // Every link entry whose link_v_id equals this row's v_id becomes a row in the
                    // card's link panel. For example, links with link_v_id values 7, 8 and 7 put
                    // two rows on the card of video 7.
                    for (int j = 0; j < _array_link_v_id.size(); j++) {
                        if (_array_link_v_id.get(j).equals(_array_v_id_sub.get(i))) {


                            View viewSub = getLayoutInflater().inflate(R.layout.items_link_view, null);
                            LinearLayout ItemLlLinkTitleView = (LinearLayout) viewSub.findViewById(R.id.ItemLlLinkTitleView);
                            final TextView ItemLblLinkTitle = (TextView) viewSub.findViewById(R.id.ItemLblLinkTitle);
                            final TextView ItemLblLinkId = (TextView) viewSub.findViewById(R.id.ItemLblLinkId);

                            ItemLblLinkTitle.setText(_array_link_title.get(j));
                            ItemLblLinkId.setText(_array_link_id.get(j));
                            // j changes on each pass and cannot be captured by the listener, so
                            // this final copy fixes the value for this row.
                            final int linkIndex = j;

                            ItemLlLinkTitleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {
                                        // Uses the index of the link this row was built for, so
                                        // the details belong to this row's video.
                                        int index = linkIndex;

                                        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(getContext());
                                        View alertLayout = getLayoutInflater().inflate(R.layout.items_link_view_popup, null);

                                        TextView ItemLblLinkName = (TextView) alertLayout.findViewById(R.id.ItemLblLinkName);
                                        TextView ItemLblLinkType = (TextView) alertLayout.findViewById(R.id.ItemLblLinkType);
                                        TextView ItemLblLinkTitle = (TextView) alertLayout.findViewById(R.id.ItemLblLinkTitle);
                                        TextView ItemLblLinkDescription = (TextView) alertLayout.findViewById(R.id.ItemLblLinkDescription);
                                        Button ItemBtnLinkClose = (Button) alertLayout.findViewById(R.id.ItemBtnLinkClose);
                                        ImageView ItemImgLinkDownload = (ImageView) alertLayout.findViewById(R.id.ItemImgLinkDownload);
                                        LinearLayout ItemLLMultiFiles = (LinearLayout) alertLayout.findViewById(R.id.ItemLLMultiFiles);

                                        // The popup's coordinator replaces the shared field that
                                        // DownloadFileAsync uses for its Snackbar, so download
                                        // messages appear in the link popup opened most recently.
                                        coordinatorLayout = (CoordinatorLayout) alertLayout.findViewById(R.id.ItemCoordinate);

                                        String subject_name = _array_link_name.get(index);
                                        String course_name = _array_link_title.get(index);
                                        String course_desp = _array_link_desp.get(index);
                                        String link_type = _array_link_type.get(index);
                                        String link_title_id = _array_link_id.get(index);
                                        String link_v_id = _array_link_v_id.get(index);

                                        // Files are matched on both the title id and the video id.
                                        // For example, title id 3 of video 7 lists only the files
                                        // stored with that pair, not title 3's files under other
                                        // videos.
                                        ItemLLMultiFiles.removeAllViews();
                                        for (int i = 0; i < _array_link_url.size(); i++) {

                                            if (_array_link_url_title_id.get(i).equals(link_title_id) && _array_link_url_v_id.get(i).equals(link_v_id)) {

                                                View viewSubSub = getLayoutInflater().inflate(R.layout.items_link_view, null);
                                                TextView lblFileName = (TextView) viewSubSub.findViewById(R.id.ItemLblLinkTitle);
                                                LinearLayout ItemLlLinkTitleView = (LinearLayout) viewSubSub.findViewById(R.id.ItemLlLinkTitleView);
                                                lblFileName.setText(_array_link_url.get(i));

                                                ItemLlLinkTitleView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        if (cc.isOnline()) {

                                                            String FilePath;
                                                            String file_name = lblFileName.getText().toString();
                                                            // The type is read from the popup label, which is
                                                            // filled further down before the dialog is shown, so
                                                            // it is already set by the time the user can tap.
                                                            String link_type = ItemLblLinkType.getText().toString();

                                                            // An empty name, or the text "null" in any case,
                                                            // opens nothing.
                                                            if (file_name.equals("") || file_name.equalsIgnoreCase("null")) {
                                                                bookAvail = 0;
                                                            } else {
                                                                // Types 1 to 3 prefix Config.Uploadsip with the
                                                                // folder for that kind, and any other type uses the
                                                                // name itself as the URL. For example, type "2" with
                                                                // "notes.pdf" gives Config.Uploadsip +
                                                                // "document/notes.pdf".
                                                                switch (link_type) {
                                                                    case "1":
                                                                        FilePath = Config.Uploadsip + "assignments_teacher/" + file_name; //1
                                                                        break;
                                                                    case "2":
                                                                        FilePath = Config.Uploadsip + "document/" + file_name; //2
                                                                        break;
                                                                    case "3":
                                                                        FilePath = Config.Uploadsip + "syllabus/" + file_name; //3
                                                                        break;
                                                                    default:
                                                                        FilePath = file_name; //4
                                                                }

                                                                Log.e("url", FilePath);

                                                                // The viewer is chosen from the text after the last dot of the name;
                                                                // a name without a dot gives "". Office types go
                                                                // through Config.officeDocView, pdf through
                                                                // Config.googleDocView, zip is downloaded, and
                                                                // anything else opens FilePath directly.
                                                                String[] file = file_name.split("\\.");
                                                                // A name such as "unit.test.docx" gives "docx". The
                                                                // comparisons below are exact, so an extension in
                                                                // capitals such as "PDF" takes the last branch.
                                                                String ext = file.length > 1 ? file[file.length - 1] : "";

                                                                if (ext.equals("docx") || ext.equals("pptx") || ext.equals("xlsx") || ext.equals("doc") || ext.equals("ppt") || ext.equals("xls")) {

                                                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                                    intent.putExtra("fileName", file_name);
                                                                    intent.putExtra("url", Config.officeDocView + FilePath);
                                                                    intent.putExtra("path", getString(R.string.virtual_classroom) + "/");
                                                                    intent.putExtra("linkType", link_type);
                                                                    startActivity(intent);
                                                                } else if (ext.equals("zip")) {

                                                                    if (cc.isOnline()) {
                                                                        if (!file_name.equalsIgnoreCase("null")) {

                                                                            new DownloadFileAsync().execute(FilePath, file_name);
                                                                            bookAvail = 1;
                                                                        } else {
                                                                            bookAvail = 0;
                                                                        }
                                                                    } else {
                                                                        cc.showAlertForInternet();
                                                                    }
                                                                } else if (ext.equals("pdf")) {

                                                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                                    intent.putExtra("fileName", file_name);
                                                                    intent.putExtra("url", Config.googleDocView + FilePath);
                                                                    intent.putExtra("path", getString(R.string.virtual_classroom) + "/");
                                                                    intent.putExtra("linkType", link_type);
                                                                    startActivity(intent);
                                                                } else {

                                                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                                    intent.putExtra("fileName", file_name);
                                                                    intent.putExtra("url", FilePath);
                                                                    intent.putExtra("path", getString(R.string.virtual_classroom) + "/");
                                                                    intent.putExtra("linkType", link_type);
                                                                    startActivity(intent);
                                                                }

                                                                bookAvail = 1;
                                                            }
                                                        } else {
                                                            cc.showAlertForInternet();
                                                        }
                                                    }
                                                });

                                                ItemLLMultiFiles.addView(viewSubSub);
                                            }
                                        }

                                        // Types 1 to 3 set a heading from resources. Type 4 sets
                                        // its own heading below and hides the download image, and
                                        // other types keep the layout's heading.
                                        if (link_type.equals("1")) {
                                            ItemLblLinkName.setText(getResources().getString(R.string.Homework));
                                        }
                                        if (link_type.equals("2")) {
                                            ItemLblLinkName.setText(getResources().getString(R.string.Study_Material));
                                        }
                                        if (link_type.equals("3")) {
                                            ItemLblLinkName.setText(getResources().getString(R.string.syllabus));
                                        }

                                        ItemLblLinkTitle.setText(course_name);
                                        ItemLblLinkDescription.setText(course_desp);
                                        ItemLblLinkType.setText(link_type);

                                        if (link_type.equals("4")) {

                                            ItemLblLinkName.setText(getResources().getString(R.string.others));
                                            ItemImgLinkDownload.setVisibility(View.INVISIBLE);
                                        }

                                        // Close dismisses the shared alertDialog, which holds this
                                        // popup because the field is assigned just before show().
                                        ItemBtnLinkClose.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        });

                                        alertDialogBuilderUserInput.setView(alertLayout);
                                        alertDialog = alertDialogBuilderUserInput.create();
                                        alertDialog.setCancelable(false);
                                        alertDialog.show();
                                    } catch (Exception e) {
                                        Log.e(TAG, e.getMessage());
                                    }
                                }
                            });

                            ItemLlLinkDetailsInVideoItem.addView(viewSub);
                            flagLink = true;
                        }
                    }
                }
                if (flagLink == true) {
                    ItemLlLinkViewInVideoItem.setVisibility(View.VISIBLE);
                } else {
                    ItemLlLinkViewInVideoItem.setVisibility(View.GONE);
                }

                // The final copies let the listener toggle this card's own panel and button.
                final LinearLayout llLinkDetails = ItemLlLinkDetailsInVideoItem;

                final Button btnViewAction = ItemBtnActionInVideoItem;
                btnViewAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The expand state lives in the button text: a button showing view_more
                        // means the panel is collapsed. The first tap shows the links and relabels
                        // the button to close_view in red.
                        if (btnViewAction.getText().equals(getResources().getString(R.string.view_more))) {

                            llLinkDetails.setVisibility(View.VISIBLE);
                            btnViewAction.setText(getResources().getText(R.string.close_view));
                            btnViewAction.setTextColor(getResources().getColor(R.color.red));
                        } else {

                            llLinkDetails.setVisibility(View.GONE);
                            btnViewAction.setText(getResources().getText(R.string.view_more));
                            btnViewAction.setTextColor(getResources().getColor(R.color.tp_selected_date));
                        }
                    }
                });


                // Stores this row's class, section, subject, topic and id through
                // PrefManager.saveDocument, with three empty trailing values, before
                // VirtualClassEditFragmentSup replaces the edit frame. commitAllowingStateLoss
                // lets the commit go through even after state has been saved.
                // VirtualClassroomSupActivity.frameEditVisible() is then called.
                ItemBtnEditInVideoItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // indexOf finds the first _sub row with this card's v_id, which is the
                        // card's own row while the lists are unchanged.
                        int index = _array_v_id_sub.indexOf(lblVirtualIdInVideoItem.getText().toString());

                        String classId = _array_class_id_sub.get(index);
                        String sectionId = _array_section_id_sub.get(index);
                        String subjectId = _array_subject_id_sub.get(index);
                        String topic = _array_topic_sub.get(index);
                        String virtualId = _array_v_id_sub.get(index);

                        new PrefManager(getContext()).saveDocument(virtualId, classId, sectionId, subjectId, topic, "", "", "");

                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frameEditInVCRSup, new VirtualClassEditFragmentSup());
                        ft.commitAllowingStateLoss();

                        VirtualClassroomSupActivity.frameEditVisible();
                    }
                });

                // Asks for confirmation first. Yes passes the card's v_id and statusType to
                // deleteDocument, which reloads the videos when the server reports success.
                ItemBtnDeleteInVideoItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final String strDocId = lblVirtualIdInVideoItem.getText().toString();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.confirm_delete));

                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                new deleteDocument().execute(strDocId, statusType);
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.setCancelable(false);
                        alert.show();
                    }
                });

                llHolder.addView(view);
            }
            // The details panel shows only when at least one card was built; otherwise the
            // no-records panel takes its place.
            llDetails.setVisibility(View.VISIBLE);
            llNoRecords.setVisibility(View.GONE);
        } else {
            llDetails.setVisibility(View.GONE);
            llNoRecords.setVisibility(View.VISIBLE);
        }
    }

    public String extractYoutubeId(String url) throws MalformedURLException {
        String query = new URL(url).getQuery();
        String[] param = query.split("&");
        String id = null;

        for (String row : param) {
            String[] param1 = row.split("=");
            if (param1[0].equals("v")) {
                id = param1[1];
            }
        }
        return id;
    }

    /**
     * Opens url with ACTION_VIEW only when some activity can handle it; otherwise nothing happens
     * and no message is shown.
     */
    void zoomMeeting(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Runs on a background thread and sends the video id, the status kind and the on/off flag as a
     * form body. The response code is only logged.
     */
    private void postChatScreenStatus(String vId, String status, String enable_status) {

        try {

            String postParams = "vid=" + vId + "&status=" + status + "&enablestatus=" + enable_status;

            String JSONStr = cc.sendPostData("VirturalClass_api/ChatandSharescreen/", postParams);

            if (JSONStr != null) {

                JSONObject jsonObject = new JSONObject(JSONStr);
                String responcecode = jsonObject.getString("responsecode");

                if (responcecode.equals("1")) {

                    Log.e(TAG, responcecode);
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Appends homework ids and titles after the placeholder the popup put in. The ids are
     * assignment_id values, and the one picked later goes into strTitle.
     */
    void getHomeworkDetails() {

        try {
            Jsonfunctions sh = new Jsonfunctions();
            String jsonStr = sh.makeServiceCall(Config.ip + "Homework_api/homeworkForTeacherBySubject/Teacher_Id/" + strTeacher + "/class_id/" + strClassID + "/section_id/" + strSectionID + "/subject_id/" + strSubId, 1);

            if (jsonStr != null) {

                JSONObject jsonObject = new JSONObject(jsonStr);
                String responcecode = jsonObject.getString("responsecode");

                if (responcecode.equals("1")) {

                    JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj = jsonArray.getJSONObject(i);
                        _array_spn_details_id.add(obj.getString("assignment_id"));
                        _array_spn_details_name.add(obj.getString("title"));
                    }
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Follows the same pattern with document_id values. The request carries teacher, class and
     * subject but no section.
     */
    void getStudyMaterial() {

        try {
            Jsonfunctions sh = new Jsonfunctions();
            String jsonStr = sh.makeServiceCall(Config.ip + "Homework_api/studyMaterialForTeacher/Teacher_Id/" + strTeacher + "/class_id/" + strClassID + "/subject_id/" + strSubId, 1);

            if (jsonStr != null) {

                JSONObject jsonObject = new JSONObject(jsonStr);
                String responcecode = jsonObject.getString("responsecode");

                if (responcecode.equals("1")) {

                    JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj = jsonArray.getJSONObject(i);
                        _array_spn_details_id.add(obj.getString("document_id"));
                        _array_spn_details_name.add(obj.getString("title"));
                    }
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Adds the academic year and branch from PrefManager to the path, beside teacher, class,
     * subject and section. The ids are academic_syllabus_id values.
     */
    void getAcademicSyllabus() {

        try {
            Jsonfunctions sh = new Jsonfunctions();
            String jsonStr = sh.makeServiceCall(Config.ip + "Homework_api/acadamicSyllabusForTeacher/Teacher_Id/" + strTeacher + "/class_id/" + strClassID + "/subject_id/" + strSubId + "/section_id/" + strSectionID + "/ac_id/" + new PrefManager(getContext()).getAc_Id() + "/branch_id/" + new PrefManager(getContext()).getBranch_id(), 1);

            if (jsonStr != null) {

                JSONObject jsonObject = new JSONObject(jsonStr);
                String responcecode = jsonObject.getString("responsecode");

                if (responcecode.equals("1")) {

                    JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj = jsonArray.getJSONObject(i);
                        _array_spn_details_id.add(obj.getString("academic_syllabus_id"));
                        _array_spn_details_name.add(obj.getString("title"));
                    }
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs on a background thread from addExternalLink. It posts the popup's fields together with
     * the branch and division from PrefManager, and it only logs the response code.
     */
    void addVirtualExternalLink() {

        try {

            // The typed title and link are encoded for the form body. status is always 1, and the
            // teacher id fills both created_by and updated_by.
            String postParams = "v_id=" + strVId + "&title=" + URLEncoder.encode(strTitle, "UTF-8") + "&external_url_type=" + strExternalURLType + "&external_url=" + URLEncoder.encode(strExternalURL, "UTF-8") + "&status=1" + "&branch_id=" + new PrefManager(getContext()).getBranch_id() + "&division_id=" + new PrefManager(getContext()).getDivision_id() + "&created_by=" + strTeacher + "&updated_by=" + strTeacher;

            String JSONStr = cc.sendPostData("VirturalClass_api/virtualExternalLink/", postParams);

            if (JSONStr != null) {

                JSONObject jsonObject = new JSONObject(JSONStr);
                String responcecode = jsonObject.getString("responsecode");

                if (responcecode.equals("1")) {

                    Log.e(TAG, responcecode);
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Empties every full-load list, the link lists included, so getVideos starts from zero and the
     * parallel indexes stay aligned.
     */
    void clearArrayData() {

        _array_v_id.clear();
        _array_subject_id.clear();
        _array_topic.clear();
        _array_date.clear();
        _array_start_time.clear();
        _array_end_time.clear();
        _array_added_on.clear();
        _array_zoom_link.clear();
        _array_zoom_id.clear();
        _array_status_type.clear();
        _array_url.clear();
        _array_order.clear();
        _array_video_tumb.clear();
        _array_password.clear();
        _array_profile_id.clear();
        _array_class_name.clear();
        _array_section_name.clear();
        _array_subject_name.clear();
        _array_teacher_name.clear();
        _array_teacher_id.clear();
        _array_class_id.clear();
        _array_section_id.clear();

        _array_link_v_id.clear();
        _array_link_title.clear();
        _array_link_url.clear();
        _array_link_url_v_id.clear();
        _array_link_url_title_id.clear();
        _array_link_type.clear();
        _array_link_id.clear();
        _array_link_desp.clear();
        _array_link_name.clear();

        _array_chat_enable.clear();
        _array_screen_enable.clear();
        _array_virtual_class_type.clear();
    }

    /**
     * Empties the rendered lists. Both load paths call this before refilling them.
     */
    void clearArraySubData() {

        _array_v_id_sub.clear();
        _array_subject_id_sub.clear();
        _array_topic_sub.clear();
        _array_date_sub.clear();
        _array_start_time_sub.clear();
        _array_end_time_sub.clear();
        _array_added_on_sub.clear();
        _array_zoom_link_sub.clear();
        _array_zoom_id_sub.clear();
        _array_status_type_sub.clear();
        _array_url_sub.clear();
        _array_order_sub.clear();
        _array_video_tumb_sub.clear();
        _array_password_sub.clear();
        _array_profile_id_sub.clear();
        _array_class_name_sub.clear();
        _array_section_name_sub.clear();
        _array_subject_name_sub.clear();
        _array_teacher_name_sub.clear();
        _array_teacher_id_sub.clear();
        _array_class_id_sub.clear();
        _array_section_id_sub.clear();

        _array_chat_enable_sub.clear();
        _array_screen_enable_sub.clear();
        _array_virtual_class_type_sub.clear();
    }

    /**
     * Runs on a background thread. response is reset first, so a failed or rejected delete cannot
     * leave an earlier "1" behind for onPostExecute. Only a responsecode of "1" sets it.
     */
    private void getDeleteDocument(String strDocId, String strStatusType) {

        response = "";
        try {
            Log.e("GetURL ->", strDocId + "," + strStatusType);
            Jsonfunctions sh = new Jsonfunctions();
            String jsonStr = sh.makeServiceCall(Config.ip + "VirturalClass_api/deleteVirtualDashboard/v_id/" + strDocId + "/status_type/" + strStatusType, 1);

            if (jsonStr != null) {

                JSONObject jsonObject = new JSONObject(jsonStr);
                String responcecode = jsonObject.getString("responsecode");

                if (responcecode.equals("1")) {

                    response = jsonObject.getString("responsecode");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs on a background thread and appends every timetable slot of this class, section, subject
     * and video to the time lists, which startEndTime cleared beforehand. Start and end stay
     * paired by index.
     */
    private void getStartEndTime(String classId, String sectionId, String subjectId, String vId) {
        try {
            Jsonfunctions sh1 = new Jsonfunctions();
            String jsonStr1 = sh1.makeServiceCall(Config.ip + "VirturalClass_api/virtual_timetale_show/Class_Id/" + classId + "/Section_Id/" + sectionId + "/Subject_Id/" + subjectId + "/V_id/" + vId, 1);

            JSONObject jsonObject = new JSONObject(jsonStr1);
            String respoceCode = jsonObject.getString("responsecode");

            if (respoceCode.equals("1")) {

                JSONArray jsonArray = jsonObject.getJSONArray("result_arr");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject obj = jsonArray.getJSONObject(i);
                    _arrayStartTime.add(obj.getString("start_time"));
                    _arrayEndTime.add(obj.getString("end_time"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Reuses the single pDialog and creates an indeterminate, non-cancelable one the first time.
     * DownloadFileAsync replaces the field and sets it to null when done, so the next call builds
     * a new dialog.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so every task can call it
     * unconditionally.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the database opened in onCreateView.
        db.close();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // A dialog left showing by a running task is dismissed here, so it does not outlive the
        // fragment.
        dismissProgressDialog();
        super.onDestroy();
    }

    //-------------------------------Async Class-------------------------------
    private class deleteDocument extends AsyncTask<String, String, String> {

        /**
         * Copies of the two parameters: the video id and its status type, as passed by the delete
         * confirmation.
         */
        String strDocId = "", strStatusType = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }


        @Override
        protected String doInBackground(String... param) {

            strDocId = param[0];
            strStatusType = param[1];

            getDeleteDocument(strDocId, strStatusType);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            dismissProgressDialog();
            // response was set by getDeleteDocument on the background thread. On success, every
            // video of the class and section is reloaded and shown again.
            if (response.equals("1")) {

                Toast.makeText(getActivity(), getResources().getText(R.string.deleted_successfully), Toast.LENGTH_LONG).show();
                new getVideosFromServer().execute();
            }
        }
    }

    /**
     * Downloads aurl[0] into a file named aurl[1] in the virtual classroom folder under
     * Config.BookPath. It reports percent progress in a horizontal dialog, and a Snackbar on the
     * current coordinatorLayout when it finishes.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared pDialog with a horizontal progress dialog; onPostExecute sets
            // the field back to null.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(R.string.downloading_file));
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
            bookAvail = 0;
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                File rootBook = new File(Config.BookPath);
                File MyRootBook = new File(Config.BookPath + getString(R.string.virtual_classroom) + "/");
                // Creates the root folder and then the subfolder, one level each. If they cannot
                // be created, opening the output file fails and the catch below handles it.
                if (!rootBook.exists()) {
                    rootBook.mkdir();
                }
                if (!MyRootBook.exists()) {
                    MyRootBook.mkdir();
                }

                File outFile = new File(MyRootBook, aurl[1]);
                // The resolved path must lie inside the folder. For example, the name "../x.zip"
                // resolves outside it and is rejected before any connection is made.
                if (!outFile.getCanonicalPath().startsWith(MyRootBook.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + aurl[1]);
                }

                // The length comes from this connection, while the bytes come from
                // url.openStream(), which opens another connection.
                URL url = new URL(aurl[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                Log.d("NAME", aurl[1]);

                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(outFile)) {

                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Progress is published only when the length is known; for example, 512 of
                        // 2048 bytes gives 25.
                        if (lenghtOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    // Set only after the whole stream was copied. Any exception goes to the catch,
                    // which sets bookAvail back to 0 and returns null, and onPostExecute then
                    // shows dwnd_failed.
                    bookAvail = 1;
                    output.flush();

                    output.close();
                    input.close();
                }
                return "1";
            } catch (Exception e) {
                bookAvail = 0;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Each progress value is a whole percent from doInBackground, applied to the
            // horizontal bar.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // pDialog is cleared so showProgressDialog later builds its own indeterminate dialog
            // instead of reusing this horizontal one. Only a return value of "1" counts as
            // success.
            pDialog.dismiss();
            pDialog = null;
            if ("1".equals(unused)) {
                Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_complete), Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_downloaded_in_folder), Snackbar.LENGTH_SHORT).show();
                    }
                }).show();
            } else {
                Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_failed), Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_not_found_in_folder), Snackbar.LENGTH_SHORT).show();
                    }
                }).show();
            }
        }
    }

    private class chatScreenStatus extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... param) {

            // The parameters are the video id, the status kind and the enable flag, in that order,
            // passed straight through.
            postChatScreenStatus(param[0], param[1], param[2]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            dismissProgressDialog();
        }
    }

    private class addExternalLink extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {

            // Reads strVId, strTitle, strExternalURLType, strExternalURL and strTeacher, which the
            // popup set before starting this task.
            addVirtualExternalLink();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            dismissProgressDialog();
            // Resetting the subject spinner to position 0 and reloading shows all videos of the
            // class, with the new link included.
            spnSubject.setSelection(0);
            new getVideosFromServer().execute();
        }
    }

    private class academicSyllabusDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {

            getAcademicSyllabus();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // A new adapter wraps the details list filled in the background. The spinner starts on
            // the placeholder, which only restyles it.
            ArrayAdapter<String> _adapter_spn_details = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, _array_spn_details_name);
            _adapter_spn_details.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnLinkDetails.setAdapter(_adapter_spn_details);

            dismissProgressDialog();
        }
    }

    private class studyMaterialDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {

            getStudyMaterial();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // The same rebinding as for syllabus details, this time over the study material
            // titles.
            ArrayAdapter<String> _adapter_spn_details = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, _array_spn_details_name);
            _adapter_spn_details.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnLinkDetails.setAdapter(_adapter_spn_details);
            dismissProgressDialog();
        }
    }

    private class homeworkDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {

            getHomeworkDetails();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // The dialog is dismissed before the adapter is set; the homework titles then appear
            // behind the placeholder.
            dismissProgressDialog();
            ArrayAdapter<String> _adapter_spn_details = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, _array_spn_details_name);
            _adapter_spn_details.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnLinkDetails.setAdapter(_adapter_spn_details);
        }
    }

    private class startEndTime extends AsyncTask<String, String, String> {

        /**
         * The parameters are kept in fields so onPostExecute can use meetingUrl after the
         * background fetch.
         */
        String classId, sectionId, subjectId, meetingUrl, vId;

        @Override
        protected void onPreExecute() {

            showProgressDialog();

            // Cleared on the UI thread before the background fill, so only this video's slots are
            // checked.
            _arrayStartTime.clear();
            _arrayEndTime.clear();
        }

        @Override
        protected String doInBackground(String... param) {

            classId = param[0];
            sectionId = param[1];
            subjectId = param[2];
            meetingUrl = param[3];
            vId = param[4];

            getStartEndTime(classId, sectionId, subjectId, vId);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            dismissProgressDialog();

            // With no slots returned, the meeting is never opened and the not-started message
            // shows.
            if (_arrayStartTime.size() > 0) {

                boolean show_flag = false;

                for (int i = 0; i < _arrayStartTime.size(); i++) {

                    try {

                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                        // Builds the current time as "h:m AM/PM" from the 12-hour calendar fields
                        // and parses it with the 12-hour format. Its 24-hour text is then parsed
                        // again, so now, start and end all fall on the same default day and
                        // compare by time of day alone. For example, 9:05 AM gives "9:5 AM", then
                        // "09:05".
                        Calendar calendar = Calendar.getInstance();
                        int strHr = calendar.get(Calendar.HOUR);
                        int strMin = calendar.get(Calendar.MINUTE);
                        String strTime = "";
                        int strAM_PM = calendar.get(Calendar.AM_PM);
                        if (strAM_PM == 0) {
                            strTime = strHr + ":" + strMin + " AM";
                        } else {
                            strTime = strHr + ":" + strMin + " PM";
                        }

                        Date time1 = sdf.parse(_arrayStartTime.get(i));
                        Date time2 = sdf.parse(_arrayEndTime.get(i));

                        Date dateobj = sdf.parse(sdf.format(sdf2.parse(strTime)));

                        // The class is running if now lies in [start, end)
                        if (time1.before(dateobj) && time2.after(dateobj) || time1.equals(dateobj) && time2.after(dateobj)) {
                            show_flag = true;
                            break;
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }

                // The first slot that contains now opens meetingUrl through zoomMeeting; if none
                // does, the not-started message shows. For example, slots 08:00-09:00 and
                // 10:00-11:00 at 10:15 open the meeting on the second slot.
                if (show_flag) {

                    zoomMeeting(meetingUrl);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.class_not_started), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.class_not_started), Toast.LENGTH_LONG).show();
            }
        }
    }

    private class subjectFromServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            showProgressDialog();
            // Cleared before the background fill; getSubjectFromServer then adds the placeholder
            // back at index 0.
            array_subject_id.clear();
            array_subject_name.clear();
        }

        @Override
        protected String doInBackground(String... param) {

            getSubjectFromServer();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            dismissProgressDialog();
            // The adapter wraps array_subject_name itself. Setting it selects position 0, and the
            // listener then only restyles the spinner.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, array_subject_name);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubject.setAdapter(adapter);

            // Loads all videos of the new class and section right after the subjects, so the list
            // shows every subject until one is picked.
            new getVideosFromServer().execute();
        }
    }

    private class getVideosBySubjectFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

            showProgressDialog();
            // The _sub lists are cleared on the UI thread before the filter refills them on the
            // background thread.
            clearArraySubData();
        }

        @Override
        protected Void doInBackground(Void... serviceurl) {

            try {
                getVideosBySubject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            dismissProgressDialog();

            // isAdded guards populateVideos, which needs resources and an inflater, in case the
            // fragment was detached while the task ran.
            if (isAdded()) {

                populateVideos();
            }
        }
    }

    private class getVideosFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

            showProgressDialog();
            // Both sets of lists are cleared before getVideos appends, so a reload replaces the
            // rows instead of adding to them.
            clearArrayData();
            clearArraySubData();
        }

        @Override
        protected Void doInBackground(Void... serviceurl) {

            try {
                getVideos();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            dismissProgressDialog();

            // With no subject filter, every loaded row is copied into the _sub lists in the same
            // order, which keeps the parallel indexes aligned.
            _array_v_id_sub.addAll(_array_v_id);
            _array_subject_id_sub.addAll(_array_subject_id);
            _array_topic_sub.addAll(_array_topic);
            _array_date_sub.addAll(_array_date);
            _array_start_time_sub.addAll(_array_start_time);
            _array_end_time_sub.addAll(_array_end_time);
            _array_added_on_sub.addAll(_array_added_on);
            _array_zoom_link_sub.addAll(_array_zoom_link);
            _array_zoom_id_sub.addAll(_array_zoom_id);
            _array_status_type_sub.addAll(_array_status_type);
            _array_url_sub.addAll(_array_url);
            _array_order_sub.addAll(_array_order);
            _array_video_tumb_sub.addAll(_array_video_tumb);
            _array_password_sub.addAll(_array_password);
            _array_profile_id_sub.addAll(_array_profile_id);
            _array_class_name_sub.addAll(_array_class_name);
            _array_section_name_sub.addAll(_array_section_name);
            _array_subject_name_sub.addAll(_array_subject_name);
            _array_teacher_name_sub.addAll(_array_teacher_name);
            _array_teacher_id_sub.addAll(_array_teacher_id);
            _array_class_id_sub.addAll(_array_class_id);
            _array_section_id_sub.addAll(_array_section_id);

            _array_chat_enable_sub.addAll(_array_chat_enable);
            _array_screen_enable_sub.addAll(_array_screen_enable);
            _array_virtual_class_type_sub.addAll(_array_virtual_class_type);

            if (isAdded()) {

                populateVideos();
            }
        }
    }

    public class getClassesFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

            showProgressDialog();
            // Cleared before the background fill; getClassList then puts the placeholders back at
            // index 0.
            array_class_id.clear();
            array_class_name.clear();
            array_section_id.clear();
            array_section_name.clear();
        }

        @Override
        protected Void doInBackground(Void... serviceurl) {

            getClassList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            dismissProgressDialog();

            // The spinner labels are built from index 1 as "class~section", with a separate
            // placeholder at 0, so position i still matches index i of the id lists. For example,
            // class "Grade 1" with section "A" shows as "Grade 1~A".
            ArrayList<String> list = new ArrayList<String>();
            list.add(getResources().getString(R.string.select_class));

            for (int i = 1; i < array_class_id.size(); i++) {
                list.add(array_class_name.get(i) + "~" + array_section_name.get(i));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGrade.setAdapter(adapter);
        }
    }
}
