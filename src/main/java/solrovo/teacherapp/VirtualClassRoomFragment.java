/*
 * Shows a teacher's virtual classes for one class-section and subject as a list of cards. From
 * each card the teacher can attach links, switch chat and screen share, edit, delete or join a
 * live class. Loading runs as a chain of AsyncTasks: classes are fetched when the view is created,
 * and picking a class fetches its subjects and then every video for that class. Picking a subject
 * filters the videos already fetched, without a new request. Each video is spread over many
 * parallel lists that share one index, and a second "_sub" set holds the subset that
 * populateVideos draws. Background tasks write to these fragment fields, and their onPostExecute
 * methods read them back on the main thread.
 */
package solrovo.teacherapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.Jsonfunctions;

public class VirtualClassRoomFragment extends Fragment {
    /**
     * Set in onAttach and used in onCreateView to load the font asset, so it only holds a value
     * once the fragment is attached.
     */
    Context con;
    LinearLayout llHolder, llDetails, llNoRecords;
    Spinner spnSubject, spnGrade, spnLinkDetails;

    /**
     * The class and subject lists line up with their spinners: index 0 holds a placeholder string,
     * so a spinner position is also an index into these lists. The _array_spn_details pair works
     * the same way for the item list in the add-link popup, and its ids, not its names, become the
     * link title.
     */
    ArrayList<String> _arraySubjectId, _arraySubjectName, array_class_id, array_class_name,
            array_section_id, array_section_name, _array_spn_details_name, _array_spn_details_id;
    /**
     * Parallel lists for every video of the chosen class-section, filled by getVideos, where one
     * index across all of them describes one video. The _array_link_* lists form a separate
     * parallel set with one index per external link, tied to a video through _array_link_v_id.
     * _array_link_url and its two companion lists hold one entry per attached file.
     * _arrayStartTime and _arrayEndTime hold the timetable slots that startEndTime fetches.
     */
    ArrayList<String> _array_v_id, _array_subject_id, _array_topic, _array_date, _array_start_time, _array_end_time, _array_added_on, _array_zoom_link, _array_zoom_id, _array_status_type, _array_url, _array_order,
            _array_video_tumb, _array_password, _array_profile_id, _array_class_name, _array_section_name, _array_subject_name, _array_teacher_name, _array_class_id,
            _array_section_id, _array_link_v_id, _array_link_title, _array_link_url, _array_link_type, _array_link_id, _array_link_desp, _array_link_name, _array_link_url_v_id, _array_link_url_title_id, _arrayStartTime, _arrayEndTime, _array_chat_enable, _array_screen_enable, _array_virtual_class_type;
    /**
     * The shown subset of the video lists, index-aligned the same way, and the only lists
     * populateVideos draws from. getVideosFromServer copies every video in, while
     * getVideosBySubject copies only those whose subject id equals subId.
     */
    ArrayList<String> _array_v_id_sub, _array_subject_id_sub, _array_topic_sub, _array_date_sub, _array_start_time_sub, _array_end_time_sub, _array_added_on_sub, _array_zoom_link_sub, _array_zoom_id_sub, _array_status_type_sub, _array_url_sub, _array_order_sub,
            _array_video_tumb_sub, _array_password_sub, _array_profile_id_sub, _array_class_name_sub, _array_section_name_sub, _array_subject_name_sub, _array_teacher_name_sub, _array_class_id_sub,
            _array_section_id_sub, _array_chat_enable_sub, _array_screen_enable_sub, _array_virtual_class_type_sub;
    CoordinatorLayout coordinatorLayout;

    ProgressDialog pDialog;
    CommonClass cc;
    AlertDialog alertDialog;

    /**
     * Selection and popup state. strClassID and strSectionID come from the class spinner and subId
     * from the subject spinner. The add-link popup sets strSubId, strVId, strTitle,
     * strExternalURLType and strExternalURL for one video before addVirtualExternalLink reads
     * them.
     */
    String subId = "", strClassID, strSectionID, strSubId = "", strTitle = "", strVId = "", strExternalURLType = "", strExternalURL = "";

    /**
     * Set to 1 when a file was opened or fully downloaded and to 0 otherwise; DownloadFileAsync
     * reads it to choose between the completed and failed Snackbars.
     */
    int bookAvail = 0;
    Typeface tfRobo;
    /**
     * Result of the last delete request: getDeleteDocument sets it to "1" only when the server
     * answered with responsecode "1", and deleteDocument reloads the list only in that case.
     */
    String response = "";

    /**
     * Opened in onCreateView and closed in onDestroyView, so the handle lives as long as the view,
     * not as long as the fragment.
     */
    SQLiteDatabase db;
    DatabaseAdapter dbh;
    String Stu_Id = "", branch_id;

    /**
     * Dialog ID for a progress dialog
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    private static String TAG = VirtualClassRoomFragment.class.getCanonicalName();

    @Override
    public void onAttach(Context con) {
        super.onAttach(con);
        this.con = con;
    }

    SparseArray<Dialog> mDialogs = new SparseArray<>();

    /**
     * Class and section ids start empty and get values only once the teacher picks a class.
     */
    public VirtualClassRoomFragment() {
        Stu_Id = "";
        strClassID = "";
        strSectionID = "";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup containe, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_virtual_class_room, containe, false);
        // The database opened here is read by getClassList on a background thread and closed again
        // in onDestroyView.
        dbh = new DatabaseAdapter(getActivity());
        db = dbh.getWritableDatabase();
        cc = new CommonClass(getActivity());
        llHolder = v.findViewById(R.id.llVirtualClassHolder);
        llDetails = v.findViewById(R.id.llDetailsInVCR);
        llNoRecords = v.findViewById(R.id.llNoRecordsInVCR);
        spnSubject = v.findViewById(R.id.spnSubjectInVCR);
        spnGrade = v.findViewById(R.id.spnGradeInVCR);
        // Every list is created anew each time the view is created, before any task starts, so no
        // task finds a null list; contents from an earlier view are dropped.
        _arraySubjectId = new ArrayList<>();
        _arraySubjectName = new ArrayList<>();
        array_class_id = new ArrayList<>();
        array_class_name = new ArrayList<>();
        array_section_id = new ArrayList<>();
        array_section_name = new ArrayList<>();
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
        _array_class_id_sub = new ArrayList<>();
        _array_section_id_sub = new ArrayList<>();
        _array_chat_enable_sub = new ArrayList<>();
        _array_screen_enable_sub = new ArrayList<>();
        _array_virtual_class_type_sub = new ArrayList<>();
        _array_spn_details_name = new ArrayList<>();
        _array_spn_details_id = new ArrayList<>();
        _arrayStartTime = new ArrayList<>();
        _arrayEndTime = new ArrayList<>();
        // Both the results area and the empty message start hidden until populateVideos decides
        // which one to show.
        llDetails.setVisibility(View.GONE);
        llNoRecords.setVisibility(View.GONE);
        tfRobo = Typeface.createFromAsset(con.getAssets(), "fonts/Product Sans Regular.ttf");

        spnGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the class placeholder: choosing it only restores the default look
                // and sends no request.
                if (spnGrade.getSelectedItemPosition() == 0) {
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                } else {
                    spnGrade.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    // The subject spinner lets go of its adapter before the list behind it is
                    // cleared and replaced, so no subject from the previous class stays selected.
                    spnSubject.setAdapter(null);
                    // array_class_id and array_section_id carry a placeholder at index 0, as the
                    // spinner list does, so the selected position picks the matching ids. With two
                    // classes fetched, for example, position 2 reads index 2, which is the second
                    // class.
                    strClassID = array_class_id.get(spnGrade.getSelectedItemPosition());
                    strSectionID = array_section_id.get(spnGrade.getSelectedItemPosition());

                    // The subject request also starts the video load for the whole class once it
                    // completes, so when offline nothing further loads.
                    if (cc.isOnline()) {
                        new subjectFromServer().execute();
                    } else {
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
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the subject placeholder only restores the default look and leaves the
                // cards on screen as they are; only a real subject starts the filter.
                if (spnSubject.getSelectedItemPosition() == 0) {
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                } else {
                    spnSubject.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                    // _arraySubjectId has its placeholder at index 0, as the adapter list does, so
                    // the position maps straight to a subject id.
                    subId = _arraySubjectId.get(spnSubject.getSelectedItemPosition());

                    Log.e(TAG, subId);
                    // The filter runs over the videos already fetched for the class, so picking a
                    // subject sends no request.
                    new getVideosBySubjectFromServer().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Loading starts with the class list; everything after it follows from spinner choices.
        if (cc.isOnline()) {
            new getClassesFromServer().execute();
        } else {
            cc.showAlertForInternet();
        }

        return v;
    }

    /**
     * Builds the class spinner from the local ClassSection table instead of the server, as
     * "class-section" strings after a placeholder. An empty table leaves only the placeholder, and
     * the id lists used by the class listener are not filled here.
     */
    void populateChildList() {
        List<String> classList = new ArrayList<>();
        classList.add(getString(R.string.select_class));
        Cursor cur = db.rawQuery("SELECT * FROM ClassSection", null);
        // The count is checked first because the do-while reads the current row before it moves,
        // and an empty cursor has no row to read.
        if (cur.getCount() != 0) {
            cur.moveToFirst();
            do {
                classList.add(cur.getString(cur.getColumnIndex("class_name")) + "-" + cur.getString(cur.getColumnIndex("section_name")));
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, classList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnGrade.setAdapter(dataAdapter);
    }

    /**
     * Empties the four class lists together so they stay index-aligned; getClassList then refills
     * them, placeholder first.
     */
    private void clearClass() {
        array_class_id.clear();
        array_class_name.clear();
        array_section_id.clear();
        array_section_name.clear();
    }

    /**
     * Fetches the teacher's class-sections off the main thread and turns them into the class
     * spinner's items.
     */
    public class getClassesFromServer extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            // Clearing here, on the main thread before the fetch appends, keeps a second load from
            // adding onto the first.
            clearClass();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Any exception stops here, so onPostExecute still runs and builds the spinner
                // from whatever was appended, at least the placeholder.
                getClassList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dismissProgressDialog();
            List<String> subjectList = new ArrayList<>();
            subjectList.add(getResources().getString(R.string.select_class));
            // The loop starts at 1 because index 0 is the placeholder, which the select_class
            // string replaces. Each real entry shows as "class~section", so lists of size 3 give a
            // spinner of 3 items.
            for (int i = 1; i < array_class_id.size(); i++) {
                subjectList.add(array_class_name.get(i) + "~" + array_section_name.get(i));

            }
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, subjectList);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGrade.setAdapter(adapter1);
        }
    }

    /**
     * Fetches the subjects the teacher has in the chosen class-section into the subject spinner,
     * then starts the video load for the whole class.
     */
    private class subjectFromServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            // Both subject lists are emptied before the background fetch appends, so subjects of
            // an earlier class do not remain.
            _arraySubjectId.clear();
            _arraySubjectName.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            getSubjectFromServer();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgressDialog();
            // The adapter is backed by _arraySubjectName itself, so its position 0 is the
            // placeholder that getSubjectFromServer adds first.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, _arraySubjectName);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubject.setAdapter(adapter);
            // Starting the video load here, after the subject spinner is set, keeps the two
            // requests in order: all of the class's videos show first, and a later subject pick
            // filters them.
            new getVideosFromServer().execute();
        }
    }

    /**
     * Appends the placeholder to both subject lists, then one id and one name per entry of
     * result_arr when responsecode is "1". A null reply adds only the placeholder, and any other
     * failure is logged, keeping what was appended so far.
     */
    void getSubjectFromServer() {
        try {
            _arraySubjectName.add(getResources().getString(R.string.select_subject));
            _arraySubjectId.add(getResources().getString(R.string.select_subject));

            Jsonfunctions jsonfunctions = new Jsonfunctions();
            // Class, section and the employee id from PrefManager go into the URL as path
            // segments.
            String getSubjectUrl = Config.ip + "SubjectsList_api/subjectListByTeacherClassSection/class_id/" + strClassID + "/section_id/" + strSectionID + "/teacher_id/" + new PrefManager(getContext()).getEmp_id();
            String jsonStr = jsonfunctions.makeServiceCall(getSubjectUrl, 1);

            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String code = jsonObj.getString("responsecode");
                if (code.equals("1")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        _arraySubjectId.add(c.getString("subject_id"));
                        _arraySubjectName.add(c.getString("name"));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Results are appended, so the lists must be cleared beforehand; getVideosFromServer does this
     * in onPreExecute. A missing key throws a JSONException, which stops parsing at that entry;
     * the complete entries parsed before it are kept. Only responsecode "1" yields entries.
     */
    void getVideos() {
        // The request carries class, section, employee id, ac_id and branch_id as path segments,
        // and makeServiceCall returns null when no reply arrives.
        String jsonStr = new Jsonfunctions().makeServiceCall(Config.ip + "VirturalClass_api/virtualVideoListByTeacher/Class_Id/" + strClassID + "/Section_Id/" + strSectionID + "/Teacher_Id/" + new PrefManager(getContext()).getEmp_id()+"/ac_id/"+new PrefManager(getContext()).getAc_Id()+"/branch_id/"+new PrefManager(getContext()).getBranch_id(), 1);
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String code = jsonObj.getString("responsecode");
                if (code.equals("1")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        _array_v_id.add(c.getString("v_id"));
                        _array_subject_id.add(c.getString("subject_id"));
                        _array_topic.add(c.getString("topic"));
                        _array_date.add(c.getString("date"));
                        _array_start_time.add(c.getString("start_time"));
                        _array_end_time.add(c.getString("end_time"));
                        _array_added_on.add(c.getString("added_on"));
                        _array_zoom_link.add(c.getString("zoom_link"));
                        _array_zoom_id.add(c.getString("zoom_id"));
                        _array_status_type.add(c.getString("status_type"));
                        // Status types "3" and "4" take their address from the "link" key and all
                        // others from "url", so _array_url always holds the address a card opens;
                        // an entry with status_type "4", for example, stores its link.
                        if (c.getString("status_type").equals("3") || c.getString("status_type").equals("4")) {
                            _array_url.add(c.getString("link"));
                        } else {
                            _array_url.add(c.getString("url"));
                        }
                        _array_order.add(c.getString("order"));
                        _array_video_tumb.add(c.getString("video_tumb"));
                        _array_password.add(c.getString("password"));
                        _array_profile_id.add(c.getString("profile_id"));
                        _array_class_name.add(c.getString("class_name"));
                        _array_section_name.add(c.getString("section_name"));
                        _array_subject_name.add(c.getString("subject_name"));
                        _array_teacher_name.add(c.getString("teacher_name"));
                        _array_class_id.add(c.getString("class_id"));
                        _array_section_id.add(c.getString("section_id"));
                        _array_chat_enable.add(c.getString("zoom_chat_enable_status"));
                        _array_screen_enable.add(c.getString("zoom_sharescreen_enable_status"));
                        _array_virtual_class_type.add(c.getString("virtual_class_type"));

                        // Each video's external links are flattened into the _array_link_* lists.
                        // The link's own link_v_id is what later ties it back to its card, because
                        // the link index does not match the video index.
                        JSONArray linkArray = c.getJSONArray("external_link");
                        for (int l = 0; l < linkArray.length(); l++) {
                            JSONObject cl = linkArray.getJSONObject(l);
                            _array_link_v_id.add(cl.getString("link_v_id"));
                            _array_link_title.add(cl.getString("link_title"));
                            _array_link_type.add(cl.getString("external_url_type"));
                            _array_link_id.add(cl.getString("link_title_id"));
                            _array_link_desp.add(cl.getString("link_desp"));
                            _array_link_name.add(cl.getString("external_url_name"));

                            // Each file of a link gets one entry in _array_link_url, with the
                            // link's v_id and title id copied beside it, so the files of one link
                            // can later be found by matching both values.
                            JSONArray imgArr = cl.getJSONArray("link_url");
                            for (int o = 0; o < imgArr.length(); o++) {
                                JSONObject c2 = imgArr.getJSONObject(o);
                                _array_link_url_v_id.add(cl.getString("link_v_id"));
                                _array_link_url_title_id.add(cl.getString("link_title_id"));
                                _array_link_url.add(c2.getString("file"));
                            }
                        }

                    }
                }
            } catch (JSONException e) {
                // _array_virtual_class_type is the last video list filled for each entry, so its
                // size counts the entries that finished, and every other video list is cut back to
                // that size. If the third entry fails at "order", for example, the eleven lists
                // filled before it hold 3 items and are trimmed to 2.
                trimLists(_array_virtual_class_type.size(), _array_v_id, _array_subject_id, _array_topic, _array_date, _array_start_time, _array_end_time, _array_added_on, _array_zoom_link, _array_zoom_id, _array_status_type, _array_url, _array_order, _array_video_tumb, _array_password, _array_profile_id, _array_class_name, _array_section_name, _array_subject_name, _array_teacher_name, _array_class_id, _array_section_id, _array_chat_enable, _array_screen_enable, _array_virtual_class_type);
                e.printStackTrace();
            }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }

    }

    /**
     * Removes items from the end of each list until it has at most size items. Lists already that
     * short are left unchanged, and a size of 0 empties them.
     */
    private void trimLists(int size, ArrayList<?>... lists) {
        for (ArrayList<?> list : lists) {
            while (list.size() > size) {
                list.remove(list.size() - 1);
            }
        }
    }

    /**
     * Reloads every video of the chosen class-section and shows them all, unfiltered.
     */
    private class getVideosFromServer extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            // Both list sets are cleared on the main thread before the background fetch appends,
            // so a reload never mixes old and new entries.
            clearArrayData();
            clearArraySubData();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                getVideos();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dismissProgressDialog();
            // Copying every list into its _sub twin makes the full, unfiltered set the one that
            // populateVideos draws.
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
            _array_class_id_sub.addAll(_array_class_id);
            _array_section_id_sub.addAll(_array_section_id);
            _array_chat_enable_sub.addAll(_array_chat_enable);
            _array_screen_enable_sub.addAll(_array_screen_enable);
            _array_virtual_class_type_sub.addAll(_array_virtual_class_type);
            // populateVideos needs the resources and inflater of an attached fragment, so when the
            // fragment was detached during the request the lists are filled but no cards are
            // built.
            if (isAdded()) {
                populateVideos();
            }
        }
    }

    /**
     * Copies each video whose subject id equals subId into the _sub lists, field by field at the
     * same index, so the subset stays aligned. With subject ids "7", "9", "7" and subId "7",
     * entries 0 and 2 are copied. It reads only the main lists, so the class's videos must already
     * be loaded.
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
                    _array_class_id_sub.add(_array_class_id.get(i));
                    _array_section_id_sub.add(_array_section_id.get(i));
                    _array_chat_enable_sub.add(_array_chat_enable.get(i));
                    _array_screen_enable_sub.add(_array_screen_enable.get(i));
                    _array_virtual_class_type_sub.add(_array_virtual_class_type.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the _sub lists, filters in the background and redraws; the main lists from the
     * last getVideosFromServer stay as they are.
     */
    private class getVideosBySubjectFromServer extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            clearArraySubData();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                getVideosBySubject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dismissProgressDialog();
            if (isAdded()) {
                populateVideos();
            }
        }
    }

    /**
     * Appends the select_class and select_section placeholders first, so index 0 lines up with the
     * spinner's first item. The teacher id comes from the first row of the local user table; with
     * no row, no request is made and only the placeholders remain.
     */
    public void getClassList() {
        array_class_id.add(getResources().getString(R.string.select_class));
        array_class_name.add(getResources().getString(R.string.select_class));
        array_section_id.add(getResources().getString(R.string.select_section));
        array_section_name.add(getResources().getString(R.string.select_section));

        Jsonfunctions jsnObj = new Jsonfunctions();
        Cursor cursor = db.rawQuery("SELECT * FROM user", null);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();

            String strURL = Config.ip + "Classes_api/classSectionByTeacher/teacher_id/" + cursor.getString(cursor.getColumnIndex("Teacher_Id"));
            Log.e("URL", strURL);
            String jsonStr = jsnObj.makeServiceCall(strURL, 1);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // The local ClassSection rows are deleted once the reply parses as JSON,
                    // before the response code is checked.
                    db.delete("ClassSection", null, null);
                    String code = jsonObj.getString("responsecode");
                    if (code.equals("1")) {
                        JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            array_class_id.add(c.getString("class_id"));
                            array_class_name.add(c.getString("class_name"));
                            array_section_id.add(c.getString("section_id"));
                            array_section_name.add(c.getString("section_name"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Empties the shown subset. Every fill is preceded by this call, so entries from an earlier
     * class or subject never remain on screen.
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
        _array_class_id_sub.clear();
        _array_section_id_sub.clear();
        _array_chat_enable_sub.clear();
        _array_screen_enable_sub.clear();
        _array_virtual_class_type_sub.clear();
    }

    /**
     * Empties all video, link and file lists so that getVideos's appends start from zero.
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
     * Rebuilds the cards from the _sub lists: one inflated card per index, each with listeners
     * that capture that card's own values. When the subset is empty the no-records message shows
     * instead. Links and files are looked up in the unfiltered _array_link_* lists by v_id.
     */
    void populateVideos() {
        llHolder.removeAllViews();
        if (_array_v_id_sub.size() > 0) {
            for (int i = 0; i < _array_v_id_sub.size(); i++) {
                View vir = getLayoutInflater().inflate(R.layout.item_virtual_class_room, null);
                final ImageView imgItemVideo = vir.findViewById(R.id.imgInItemVideos);
                ImageView imgClick = vir.findViewById(R.id.imageClickInVideoItem);
                ImageView imgStatus = vir.findViewById(R.id.imageStatusInVideoItem);
                TextView lblCaption = vir.findViewById(R.id.lblCaptionInVideoItem);
                TextView lblStartTime = vir.findViewById(R.id.lblStartTimeInVideoItem);
                TextView lblEndTime = vir.findViewById(R.id.lblEndTimeInVideoItem);
                TextView lblGrade = vir.findViewById(R.id.lblGradeInVideoItem);
                TextView lblGradeHeader = vir.findViewById(R.id.lblGradeHeaderInVideoItem);
                TextView lblSubject = vir.findViewById(R.id.lblSubjectInVideoItem);
                final TextView lblSubjectId = vir.findViewById(R.id.lblSubjectIdInVideoItem);
                final TextView lblVirtualId = vir.findViewById(R.id.lblVirtualIdInVideoItem);
                final TextView lblTeacher = vir.findViewById(R.id.lblTeacherInVideoItem);
                Button btnLink = vir.findViewById(R.id.ItemBtnLinkInVideoItem);
                Button btnViewAction = vir.findViewById(R.id.ItemBtnActionInVideoItem);
                final LinearLayout llLinkView = vir.findViewById(R.id.ItemLlLinkViewInVideoItem);
                final LinearLayout llLinkDetails = vir.findViewById(R.id.ItemLlLinkDetailsInVideoItem);
                ImageView imgEdit = vir.findViewById(R.id.ItemBtnEditInVideoItem);
                ImageView imgDelete = vir.findViewById(R.id.ItemBtnDeleteInVideoItem);
                LinearLayout llTime = vir.findViewById(R.id.llTimeInVideoItem);
                LinearLayout llEnableChatScreen = vir.findViewById(R.id.llEnableChatScreenInVideoItem);
                LinearLayout llRecurringType = vir.findViewById(R.id.llRecurringTypeInVideoItem);
                TextView lblRecurringType = vir.findViewById(R.id.lblRecurringTypeInVideoItem);
                Switch switchChat = vir.findViewById(R.id.switchChatInVideoItem);
                Switch switchScreen = vir.findViewById(R.id.switchScreenInVideoItem);


                if (_array_video_tumb_sub.get(i).contains("http://")) {
                    String img = _array_video_tumb_sub.get(i).replace("http", "https");
                    _array_video_tumb_sub.set(i, img);
                }
                if (_array_url_sub.get(i).contains("http://")) {
                    String img = _array_url_sub.get(i).replace("http", "https");
                    _array_url_sub.set(i, img);
                }
                Log.e(TAG, _array_video_tumb_sub.get(i));
                Log.e(TAG, _array_url_sub.get(i));

                // These values are copied into final locals so each click listener keeps its
                // card's data instead of reading the lists after they change.
                final String help_id = _array_url_sub.get(i);
                final String statusType = _array_status_type_sub.get(i);
                final String meetingNo = _array_zoom_link_sub.get(i);
                final String chatEnable = _array_chat_enable_sub.get(i);
                final String screenEnable = _array_screen_enable_sub.get(i);
                final String subjectId = _array_subject_id_sub.get(i);
                final String classId = _array_class_id_sub.get(i);
                final String sectionId = _array_section_id_sub.get(i);
                final String virtualClassType = _array_virtual_class_type_sub.get(i);

                Log.e(TAG, virtualClassType);

                // virtual_class_type "2" shows the recurring label, "3" shows the one-day label
                // followed by the class date in brackets, and any other value clears the label.
                if (virtualClassType.equals("2")) {
                    lblRecurringType.setText(getString(R.string.recurring));
                } else if (virtualClassType.equals("3")) {
                    lblRecurringType.setText(getString(R.string.one_day_meeting) + " (" + _array_date_sub.get(i) + ")");
                } else {
                    lblRecurringType.setText("");
                }

                // The switches are set before their listeners are attached further down, so
                // showing the stored state posts no status change. A value other than "0" or "1"
                // leaves the layout's default.
                if (chatEnable.equals("1")) {
                    switchChat.setChecked(true);
                } else if (chatEnable.equals("0")) {
                    switchChat.setChecked(false);
                }

                if (screenEnable.equals("1")) {
                    switchScreen.setChecked(true);
                } else if (screenEnable.equals("0")) {
                    switchScreen.setChecked(false);
                }

                // An order of "0" shows the topic alone, and any other value is appended in
                // brackets, so topic "Algebra" with order "2" reads "Algebra (2)".
                if (_array_order_sub.get(i).equals("0")) {
                    lblCaption.setText(_array_topic_sub.get(i));
                } else {
                    lblCaption.setText(_array_topic_sub.get(i) + " (" + _array_order_sub.get(i) + ")");
                }

                // Times arrive as 24-hour "HH:mm" and are shown as 12-hour, so "14:30" becomes
                // "02:30 PM". If either time fails to parse, both labels keep their layout text.
                try {
                    SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                    SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    Date fStart = displayFormat.parse(_array_start_time_sub.get(i));
                    Date fEnd = displayFormat.parse(_array_end_time_sub.get(i));
                    lblStartTime.setText(parseFormat.format(fStart));
                    lblEndTime.setText(parseFormat.format(fEnd));
                } catch (Exception e) {

                }
                lblGradeHeader.setText(getResources().getString(R.string.grade) + "-" + getResources().getString(R.string.section));
                lblGrade.setText(_array_class_name_sub.get(i) + "-" + _array_section_name_sub.get(i));
                lblSubject.setText(_array_subject_name_sub.get(i));
                lblSubjectId.setText(_array_subject_id_sub.get(i));
                lblTeacher.setText(_array_teacher_name_sub.get(i));
                lblVirtualId.setText(_array_v_id_sub.get(i));

                imgItemVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, help_id);

                        // Status "3" and "4" open the stored link in whatever app handles
                        // ACTION_VIEW. Status "2" is a live class and first checks the timetable
                        // for an open slot. Any other value opens FullVideoViewFragment with
                        // help_id as an extra.
                        if (statusType.equals("3")) {
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(help_id));
                            getActivity().startActivity(webIntent);
                        } else if (statusType.equals("4")) {
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(help_id));
                            startActivity(webIntent);
                        } else if (statusType.equals("2")) {
                            String vId = lblVirtualId.getText().toString();
                            // The v_id is read from the card's hidden label, which was set to this
                            // card's v_id above.
                            new startEndTime().execute(classId, sectionId, subjectId, meetingNo, vId);
                        } else {
                            Intent intent = new Intent(getActivity(), FullVideoViewFragment.class);
                            intent.putExtra("help_id", help_id);
                            startActivity(intent);
                        }
                    }
                });

                // Only status "2" shows the time and recurring rows, while "3" and "1" hide them;
                // any other status keeps the layout's defaults.
                if (_array_status_type_sub.get(i).equals("3")) {
                    imgItemVideo.setImageResource(R.mipmap.youtube_image);
                    imgClick.setVisibility(View.GONE);
                    llTime.setVisibility(View.GONE);
                    llRecurringType.setVisibility(View.GONE);
                } else if (_array_status_type_sub.get(i).equals("2")) {
                    imgItemVideo.setImageResource(R.mipmap.live);
                    imgClick.setVisibility(View.GONE);
                    llTime.setVisibility(View.VISIBLE);
                    llRecurringType.setVisibility(View.VISIBLE);
                } else if (_array_status_type_sub.get(i).equals("1")) {
                    imgItemVideo.setImageResource(R.mipmap.video_image);
                    imgClick.setVisibility(View.GONE);
                    llTime.setVisibility(View.GONE);
                    llRecurringType.setVisibility(View.GONE);
                }

                if (_array_status_type_sub.get(i).equals("2")) {
                    imgStatus.setImageResource(R.mipmap.live_stream);
                } else {
                    imgStatus.setImageResource(R.mipmap.watch_vedio_icon);
                }

                // The second argument picks the setting, "1" for this chat switch and "2" for the
                // screen-share switch below, and the third is "1" for on or "0" for off. Each flip
                // posts at once through chatScreenStatus.
                switchChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            new chatScreenStatus().execute(lblVirtualId.getText().toString(), "1", "1");
                        } else {
                            new chatScreenStatus().execute(lblVirtualId.getText().toString(), "1", "0");
                        }
                    }
                });

                switchScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            new chatScreenStatus().execute(lblVirtualId.getText().toString(), "2", "1");
                        } else {
                            new chatScreenStatus().execute(lblVirtualId.getText().toString(), "2", "0");
                        }
                    }
                });

                // Opens a popup that attaches a homework, study material, syllabus item or
                // free-text link to this card's video. Opening it sets strSubId and strVId from
                // the card and resets the type and title, so a choice from an earlier popup is not
                // reused.
                btnLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivity());
                        LayoutInflater factory = getActivity().getLayoutInflater();
                        final View view = factory.inflate(R.layout.item_add_link_popup, null);
                        Spinner spnLinkType = view.findViewById(R.id.ItemSpnLinkTypeInPopUp);
                        // spnLinkDetails is a field so the detail tasks' onPostExecute can fill
                        // this popup's spinner.
                        spnLinkDetails = view.findViewById(R.id.ItemSpnLinkDetailsInPopUp);
                        EditText etLink = view.findViewById(R.id.ItemEtLinkInPopUp);
                        Button btnSubmit = view.findViewById(R.id.ItemBtnSubmitInPopUp);
                        Button btnCancel = view.findViewById(R.id.ItemBtnCancelInPopUp);

                        strSubId = lblSubjectId.getText().toString();
                        strVId = lblVirtualId.getText().toString();
                        strExternalURLType = "";
                        strTitle = "";

                        spnLinkType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                try {
                                    // Position 0 is the type placeholder and only restores the
                                    // default look.
                                    if (spnLinkType.getSelectedItemPosition() == 0) {
                                        ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                                        ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                                        ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                                        spnLinkType.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                                    } else {
                                        // Each type change empties the detail lists and the chosen
                                        // title. For positions 1 to 3 it then seeds a placeholder
                                        // at index 0 before the fetch appends, so spinner
                                        // positions and ids stay aligned; position 4 is free text
                                        // and uses no list.
                                        _array_spn_details_id.clear();
                                        _array_spn_details_name.clear();
                                        strTitle = "";
                                        ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                                        ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                                        ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                                        spnLinkType.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                                        if (spnLinkType.getSelectedItemPosition() == 4) {
                                            spnLinkDetails.setVisibility(View.GONE);
                                            etLink.setVisibility(View.VISIBLE);
                                            strExternalURLType = "4";
                                        } else if (spnLinkType.getSelectedItemPosition() == 1) {
                                            spnLinkDetails.setVisibility(View.VISIBLE);
                                            etLink.setVisibility(View.GONE);
                                            _array_spn_details_id.add(getString(R.string.select_homework));
                                            _array_spn_details_name.add(getString(R.string.select_homework));
                                            // The type codes sent to the server follow the spinner
                                            // positions: 1 homework, 2 study material, 3 syllabus
                                            // and 4 free text.
                                            strExternalURLType = "1";
                                            new homeworkDetails().execute();
                                        } else if (spnLinkType.getSelectedItemPosition() == 2) {
                                            spnLinkDetails.setVisibility(View.VISIBLE);
                                            etLink.setVisibility(View.GONE);
                                            _array_spn_details_id.add(getString(R.string.select_study_material));
                                            _array_spn_details_name.add(getString(R.string.select_study_material));
                                            strExternalURLType = "2";
                                            new studyMaterialDetails().execute();
                                        } else if (spnLinkType.getSelectedItemPosition() == 3) {
                                            spnLinkDetails.setVisibility(View.VISIBLE);
                                            etLink.setVisibility(View.GONE);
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
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        spnLinkDetails.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                if (spnLinkDetails.getSelectedItemPosition() == 0) {
                                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                                    spnLinkDetails.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                                } else {
                                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                                    ((TextView) adapterView.getChildAt(0)).setTextSize(18);
                                    ((TextView) adapterView.getChildAt(0)).setTypeface(tfRobo);
                                    spnLinkDetails.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                                    // The stored title is the item's id, not its name, read at the
                                    // same position. Position 0 is the placeholder and leaves
                                    // strTitle as it was, which is empty after a type change.
                                    strTitle = _array_spn_details_id.get(spnLinkDetails.getSelectedItemPosition());
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For type "4", the trimmed text is the title and the untrimmed
                                // text is the URL, and empty input is refused. For the other
                                // types, the URL is empty and strTitle is the item picked in this
                                // popup; without a type and item nothing is sent.
                                if (strExternalURLType.equals("4")) {
                                    strTitle = etLink.getText().toString().trim();
                                    strExternalURL = etLink.getText().toString();
                                    if (strTitle.isEmpty()) {
                                        etLink.setError(getString(R.string.required_field));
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

                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });

                        alertadd.setView(view);
                        // alertDialog is a field so the submit and cancel listeners can dismiss
                        // this dialog; opening another popup replaces it.
                        alertDialog = alertadd.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                });

                // Set once at least one link belongs to this card, and it decides whether the link
                // section shows.
                boolean isLinkAdded = false;

                // indexOf first checks that any link carries this card's v_id; the loop then adds
                // one row for every match, so a video with three links gets three rows.
                if (_array_link_v_id.indexOf(_array_v_id_sub.get(i)) != -1) {
                    for (int a = 0; a < _array_link_v_id.size(); a++) {
                        if (_array_link_v_id.get(a).equals(_array_v_id_sub.get(i))) {
                            View linkView = getLayoutInflater().inflate(R.layout.items_link_view, null);
                            LinearLayout llLinkTitleView = linkView.findViewById(R.id.ItemLlLinkTitleView);
                            TextView lblLinkTitle = linkView.findViewById(R.id.ItemLblLinkTitle);
                            TextView lblLinkId = linkView.findViewById(R.id.ItemLblLinkId);
                            lblLinkTitle.setText(_array_link_title.get(a));
                            lblLinkId.setText(_array_link_id.get(a));
                            final int linkPosition = a;

                            llLinkTitleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // linkPosition is the link this row was built for, so
                                        // the details belong to this row's entry.
                                        AlertDialog.Builder alertadd = new AlertDialog.Builder(getContext());
                                        LayoutInflater factory = getLayoutInflater();
                                        final View view = factory.inflate(R.layout.items_link_view_popup, null);
                                        final TextView lblLinkName = view.findViewById(R.id.ItemLblLinkName);
                                        final TextView lblLinkType = view.findViewById(R.id.ItemLblLinkType);
                                        final TextView lblLinkTitle = view.findViewById(R.id.ItemLblLinkTitle);
                                        TextView lblLinkDesp = view.findViewById(R.id.ItemLblLinkDescription);
                                        Button btnLinkClose = view.findViewById(R.id.ItemBtnLinkClose);
                                        ImageView imgLinkDownload = view.findViewById(R.id.ItemImgLinkDownload);
                                        LinearLayout llMultiFiles = view.findViewById(R.id.ItemLLMultiFiles);
                                        // The popup's coordinator layout goes into the field that
                                        // DownloadFileAsync uses for its Snackbar, so download
                                        // results appear in the link popup opened last.
                                        coordinatorLayout = view.findViewById(R.id.ItemCoordinate);

                                        final String strLinkName = _array_link_name.get(linkPosition);
                                        final String strLinkTitle = _array_link_title.get(linkPosition);
                                        final String strLinkDesp = _array_link_desp.get(linkPosition);
                                        final String strLinkType = _array_link_type.get(linkPosition);
                                        final String strLinkTitleId = _array_link_id.get(linkPosition);
                                        final String strLinkVid = _array_link_v_id.get(linkPosition);
                                        llMultiFiles.removeAllViews();
                                        // Files are matched on both title id and v_id, because
                                        // _array_link_url holds the files of every link of every
                                        // video.
                                        for (int b = 0; b < _array_link_url.size(); b++) {
                                            if (_array_link_url_title_id.get(b).equals(strLinkTitleId) && _array_link_url_v_id.get(b).equals(strLinkVid)) {
                                                View linkFilesView = getLayoutInflater().inflate(R.layout.items_link_view, null);
                                                final TextView lblFileName = linkFilesView.findViewById(R.id.ItemLblLinkTitle);
                                                LinearLayout llFileTitleView = linkFilesView.findViewById(R.id.ItemLlLinkTitleView);
                                                lblFileName.setText(_array_link_url.get(b));
                                                llFileTitleView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (cc.isOnline()) {
                                                            String fileName = lblFileName.getText().toString();
                                                            // The link type is read from the popup's type label.
                                                            // That label is filled below before the popup shows,
                                                            // so at click time it holds strLinkType.
                                                            String linkType = lblLinkType.getText().toString();

                                                            // An empty name or the text "null" means there is no
                                                            // file: nothing opens and bookAvail goes to 0.
                                                            if (!fileName.equals("") && !fileName.equalsIgnoreCase("null")) {
                                                                String url;
                                                                // Types 1 to 3 live on the uploads server in one
                                                                // folder per type, so "a.pdf" of type 2 becomes
                                                                // Config.Uploadsip + "document/a.pdf". Any other
                                                                // type, such as 4, uses the name itself as the URL.
                                                                switch (linkType) {
                                                                    case "1":
                                                                        url = Config.Uploadsip + "assignments_teacher/" + fileName;
                                                                        break;
                                                                    case "2":
                                                                        url = Config.Uploadsip + "document/" + fileName;
                                                                        break;
                                                                    case "3":
                                                                        url = Config.Uploadsip + "syllabus/" + fileName;
                                                                        break;
                                                                    default:
                                                                        url = fileName;
                                                                        break;
                                                                }
                                                                Log.e("url", url);
                                                                // The type is the text after the last dot: "report.v2.pdf" gives "pdf",
                                                                // and a name without a dot gives "", which opens the plain URL.
                                                                String fileExt[] = fileName.split("\\.");
                                                                String ext = fileExt.length > 1 ? fileExt[fileExt.length - 1] : "";
                                                                // Office files are wrapped in Config.officeDocView
                                                                // and PDFs in Config.googleDocView before
                                                                // WebViewActivity loads them. Zip files are
                                                                // downloaded instead, and other types load the plain
                                                                // URL. The check is case-sensitive, so "A.PDF" takes
                                                                // the plain-URL path.
                                                                if (ext.equals("docx") || ext.equals("pptx") || ext.equals("xlsx") || ext.equals("doc") || ext.equals("ppt") || ext.equals("xls")) {
                                                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                                    intent.putExtra("fileName", fileName);
                                                                    intent.putExtra("url", Config.officeDocView + url);
                                                                    intent.putExtra("path", getString(R.string.virtual_classroom) + "/");
                                                                    intent.putExtra("linkType", strLinkType);
                                                                    startActivity(intent);
                                                                } else if (ext.equals("zip")) {
                                                                    if (cc.isOnline()) {
                                                                        if (!fileName.equalsIgnoreCase("null")) {
                                                                            new DownloadFileAsync().execute(url, fileName);
                                                                        } else {
                                                                            bookAvail = 0;
                                                                        }
                                                                    } else {
                                                                        cc.showAlertForInternet();
                                                                    }
                                                                } else if (ext.equals("pdf")) {
                                                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                                    intent.putExtra("fileName", fileName);
                                                                    intent.putExtra("url", Config.googleDocView + url);
                                                                    intent.putExtra("path", getString(R.string.virtual_classroom) + "/");
                                                                    intent.putExtra("linkType", strLinkType);
                                                                    startActivity(intent);
                                                                } else {
                                                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                                    intent.putExtra("fileName", fileName);
                                                                    intent.putExtra("url", url);
                                                                    intent.putExtra("path", getString(R.string.virtual_classroom) + "/");
                                                                    intent.putExtra("linkType", strLinkType);
                                                                    startActivity(intent);
                                                                }
                                                                // For a zip, the flag is left to DownloadFileAsync,
                                                                // which sets it when the download ends.
                                                                if (!ext.equals("zip")) {
                                                                    bookAvail = 1;
                                                                }
                                                            } else {
                                                                bookAvail = 0;
                                                            }
                                                        } else {
                                                            cc.showAlertForInternet();
                                                        }
                                                    }
                                                });
                                                llMultiFiles.addView(linkFilesView);
                                            }
                                        }


                                        // Types 1 to 4 choose the heading, and type 4 also hides
                                        // the download icon; any other type keeps the layout's
                                        // heading.
                                        if (strLinkType.equals("1")) {
                                            lblLinkName.setText(getResources().getString(R.string.Homework));
                                        }
                                        if (strLinkType.equals("2")) {
                                            lblLinkName.setText(getResources().getString(R.string.Study_Material));
                                        }
                                        if (strLinkType.equals("3")) {
                                            lblLinkName.setText(getResources().getString(R.string.syllabus));
                                        }
                                        lblLinkTitle.setText(strLinkTitle);
                                        lblLinkDesp.setText(strLinkDesp);
                                        // The raw type code goes into lblLinkType, where the file
                                        // rows' click listeners read it.
                                        lblLinkType.setText(strLinkType);
                                        if (strLinkType.equals("4")) {
                                            lblLinkName.setText(getResources().getString(R.string.others));
                                            imgLinkDownload.setVisibility(View.INVISIBLE);
                                        }

                                        btnLinkClose.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        });

                                        alertadd.setView(view);
                                        alertDialog = alertadd.create();
                                        alertDialog.setCancelable(false);
                                        alertDialog.show();
                                    } catch (Exception e) {
                                        Log.e(TAG, e.getMessage());
                                    }
                                }
                            });

                            llLinkDetails.addView(linkView);
                            isLinkAdded = true;
                        }
                    }
                }

                if (isLinkAdded) {
                    llLinkView.setVisibility(View.VISIBLE);
                } else {
                    llLinkView.setVisibility(View.GONE);
                }

                btnViewAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button's own text holds the state: when it reads view_more the
                        // details are closed, so a click opens them and switches the text to
                        // close_view.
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

                imgEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is found by v_id in the shown subset, which returns the
                        // first card with that v_id, whether or not the list is filtered.
                        int position = _array_v_id_sub.indexOf(lblVirtualId.getText().toString());
                        String classId = _array_class_id_sub.get(position);
                        String sectionId = _array_section_id_sub.get(position);
                        String subId = _array_subject_id_sub.get(position);
                        String subName = _array_topic_sub.get(position);
                        String virtualId = _array_v_id_sub.get(position);

                        PrefManager pref = new PrefManager(getContext());
                        // The card's ids and topic reach the edit screen through PrefManager; the
                        // last three arguments are empty here.
                        pref.saveDocument(virtualId, classId, sectionId, subId, subName, "", "", "");

                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        VirtualClassEditFragment virtualClassEditFragment = new VirtualClassEditFragment();
                        fragmentTransaction.replace(R.id.frameEditInVCR, virtualClassEditFragment);
                        // commitAllowingStateLoss lets the replace go through even after the
                        // activity has saved its state, though the change is then not restored
                        // with that state.
                        fragmentTransaction.commitAllowingStateLoss();

                        // Called after the commit so the edit frame is shown with the new fragment
                        // in it.
                        VirtualClassroomActivity.frameEditVisible();
                    }
                });

                imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String documentId = lblVirtualId.getText().toString();

                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setTitle(getResources().getString(R.string.confirm_delete));
                        dialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The status type goes along with the v_id because the delete
                                // request takes both as path segments.
                                new deleteDocument().execute(documentId, statusType);
                                dialogInterface.dismiss();
                            }
                        });
                        dialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog alertDialog = dialog.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                });

                llHolder.addView(vir);
            }
            // At least one card was added, so the results area shows and the empty message hides.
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
     * Opens the meeting link in an app that handles ACTION_VIEW; when no such app is installed,
     * nothing happens.
     */
    void zoomMeeting(String meetingNo) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(meetingNo));
        if (webIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(webIntent);
        }
    }

    /**
     * Fills the popup's detail spinner with the teacher's homework for the chosen class and
     * section and the card's subject. The caller has already cleared the lists and added the
     * placeholder, and the fetch appends after it.
     */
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
            dismissProgressDialog();
            // The adapter is backed by the shared name list, placeholder first, so the detail
            // listener's positions match _array_spn_details_id.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, _array_spn_details_name);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnLinkDetails.setAdapter(adapter);
        }
    }

    /**
     * Appends assignment_id and title pairs when responsecode is "1"; a null reply or any failure
     * is only logged, leaving just the placeholder.
     */
    void getHomeworkDetails() {
        try {
            String jsonStr = new Jsonfunctions().makeServiceCall(Config.ip + "Homework_api/homeworkForTeacherBySubject/Teacher_Id/" + new PrefManager(getActivity()).getEmp_id() + "/class_id/" + strClassID + "/section_id/" + strSectionID + "/subject_id/" + strSubId, 1);
            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String code = jsonObj.getString("responsecode");
                if (code.equals("1")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        _array_spn_details_id.add(c.getString("assignment_id"));
                        _array_spn_details_name.add(c.getString("title"));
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
     * Fills the detail spinner with study material for the chosen class and the card's subject,
     * appending after the caller's placeholder.
     */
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
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, _array_spn_details_name);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnLinkDetails.setAdapter(adapter);
            dismissProgressDialog();
        }
    }

    /**
     * Appends document_id and title pairs when responsecode is "1"; the request has no section id,
     * unlike the homework request.
     */
    void getStudyMaterial() {
        try {
            String jsonStr = new Jsonfunctions().makeServiceCall(Config.ip + "Homework_api/studyMaterialForTeacher/Teacher_Id/" + new PrefManager(getActivity()).getEmp_id() + "/class_id/" + strClassID + "/subject_id/" + strSubId, 1);
            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String code = jsonObj.getString("responsecode");
                if (code.equals("1")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        _array_spn_details_id.add(c.getString("document_id"));
                        _array_spn_details_name.add(c.getString("title"));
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
     * Fills the detail spinner with syllabus items, appending after the caller's placeholder.
     */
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
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, _array_spn_details_name);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnLinkDetails.setAdapter(adapter);
            dismissProgressDialog();
        }
    }

    /**
     * Appends academic_syllabus_id and title pairs when responsecode is "1". The request carries
     * class, subject, section, ac_id and branch_id.
     */
    void getAcademicSyllabus() {
        try {
            String jsonStr = new Jsonfunctions().makeServiceCall(Config.ip + "Homework_api/acadamicSyllabusForTeacher/Teacher_Id/" + new PrefManager(getActivity()).getEmp_id() + "/class_id/" + strClassID + "/subject_id/" + strSubId + "/section_id/" + strSectionID + "/ac_id/" + new PrefManager(getContext()).getAc_Id() + "/branch_id/" + new PrefManager(getContext()).getBranch_id(), 1);
            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String code = jsonObj.getString("responsecode");
                if (code.equals("1")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        _array_spn_details_id.add(c.getString("academic_syllabus_id"));
                        _array_spn_details_name.add(c.getString("title"));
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
     * Posts the link in the background, then resets the subject spinner to its placeholder and
     * reloads all videos so the new link shows on its card. The reload runs whether or not the
     * post succeeded.
     */
    private class addExternalLink extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            addVirtualExternalLink();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgressDialog();
            spnSubject.setSelection(0);
            new getVideosFromServer().execute();
        }
    }

    /**
     * Reads the popup fields that the submit button set. The server reply is only logged, and any
     * failure is logged too.
     */
    void addVirtualExternalLink() {
        try {
            PrefManager prefManager = new PrefManager(getContext());
            // Fields are joined as key=value pairs with "&", the typed title and link encoded.
            // created_by and updated_by both take the current employee id, and status is always 1.
            String mydata = "v_id=" + strVId +
                    "&title=" + URLEncoder.encode(strTitle, "UTF-8") +
                    "&external_url_type=" + strExternalURLType +
                    "&external_url=" + URLEncoder.encode(strExternalURL, "UTF-8") +
                    "&status=1" + "&branch_id=" + prefManager.getBranch_id() + "&division_id=" + prefManager.getDivision_id() + "&created_by=" + prefManager.getEmp_id() + "&updated_by=" + prefManager.getEmp_id();
            // sendPostData is given the API path relative to the server and the form-encoded body
            // built above.
            String jsonStr = cc.sendPostData("VirturalClass_api/virtualExternalLink/", mydata);
            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String code = jsonObj.getString("responsecode");
                if (code.equals("1")) {
                    Log.e(TAG, jsonObj.getString("responsecode"));
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Posts one switch change; its three parameters are the v_id, the setting code and the on/off
     * value, in that order.
     */
    private class chatScreenStatus extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            postChatScreenStatus(params[0], params[1], params[2]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgressDialog();
        }
    }

    /**
     * The reply is only logged, and the switch keeps the state the teacher gave it whatever the
     * server answers.
     */
    private void postChatScreenStatus(String vId, String status, String enableStatus) {
        try {
            String mydata = "vid=" + vId +
                    "&status=" + status +
                    "&enablestatus=" + enableStatus;
            String url = "VirturalClass_api/ChatandSharescreen/";
            String jsonStr = cc.sendPostData(url, mydata);
            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String code = jsonObj.getString("responsecode");
                if (code.equals("1")) {
                    Log.e(TAG, jsonObj.getString("responsecode"));
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Decides whether a live class is open now and joins it if so. Its parameters are class id,
     * section id, subject id, meeting URL and v_id, in that order. The slots are fetched in the
     * background and compared with the time of day in onPostExecute.
     */
    private class startEndTime extends AsyncTask<String, String, String> {

        String classId, sectionId, subjectId, meetingUrl, vId;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            // The slot lists are cleared on the main thread before the fetch appends, so slots
            // from an earlier card are not checked.
            _arrayStartTime.clear();
            _arrayEndTime.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            classId = params[0];
            sectionId = params[1];
            subjectId = params[2];
            meetingUrl = params[3];
            vId = params[4];
            getStartEndTime(classId, sectionId, subjectId, vId);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgressDialog();
            // With no slots fetched, nothing happens: no meeting opens and no message shows.
            if (_arrayStartTime.size() > 0) {
                boolean liveMeeting = false;
                for (int j = 0; j < _arrayStartTime.size(); j++) {
                    try {
                        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Calendar c = Calendar.getInstance();
                        int hour = c.get(Calendar.HOUR);
                        int mnt = c.get(Calendar.MINUTE);
                        int am = c.get(Calendar.AM_PM);
                        Date startTime = displayFormat.parse(_arrayStartTime.get(j));
                        Date endTime = displayFormat.parse(_arrayEndTime.get(j));
                        Date currentTime;

                        // The current time goes through the same "HH:mm" parser as the slots, so
                        // all three Dates fall on one base day and compare by time of day alone.
                        // 2:05 PM becomes "2:5 PM", is parsed, formatted as "14:05" and parsed
                        // again.
                        if (am == 0) {
                            currentTime = displayFormat.parse(displayFormat.format(parseFormat.parse(hour + ":" + mnt + " AM")));
                        } else {
                            currentTime = displayFormat.parse(displayFormat.format(parseFormat.parse(hour + ":" + mnt + " PM")));
                        }

                        // A slot is live when it started at or before now and ends strictly after
                        // now: for 14:00 to 15:00, both 14:00 and 14:59 are live but 15:00 is not.
                        // The first live slot ends the search.
                        if ((startTime.before(currentTime) && endTime.after(currentTime)) || (startTime.equals(currentTime) && endTime.after(currentTime))) {
                            liveMeeting = true;
                            break;
                        }
                    } catch (Exception e) {
                        // A slot that fails to parse is logged and skipped, and the remaining
                        // slots are still checked.
                        Log.e(TAG, e.getMessage());
                    }
                }
                if (liveMeeting) {
                    zoomMeeting(meetingUrl);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.class_not_started), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Appends each slot's start and end time from result_arr when responsecode is "1". Any failure
     * is logged and leaves the lists as they are, which the caller treats as no slots when nothing
     * was appended.
     */
    private void getStartEndTime(String classId, String sectionId, String subjectId, String vId) {
        try {
            String jsonStr = new Jsonfunctions().makeServiceCall(Config.ip + "VirturalClass_api/virtual_timetale_show/Class_Id/" + classId + "/Section_Id/" + sectionId + "/Subject_Id/" + subjectId + "/V_id/" + vId, 1);
            JSONObject jsonObj = new JSONObject(jsonStr);
            String code = jsonObj.getString("responsecode");
            if (code.equals("1")) {
                JSONArray jsonArray = jsonObj.getJSONArray("result_arr");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    _arrayStartTime.add(c.getString("start_time"));
                    _arrayEndTime.add(c.getString("end_time"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Deletes one card's entry on the server. Its parameters are the v_id and the status type, and
     * it reloads the videos only after a successful reply.
     */
    private class deleteDocument extends AsyncTask<String, String, String> {

        String documentId = "", statusType = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            documentId = params[0];
            statusType = params[1];
            getDeleteDocument(documentId, statusType);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgressDialog();
            // response is the shared field set by getDeleteDocument; only "1" shows the toast and
            // reloads the list.
            if (response.equals("1")) {
                Toast.makeText(getActivity(), getResources().getText(R.string.deleted_successfully), Toast.LENGTH_LONG).show();
                new getVideosFromServer().execute();
            }
        }
    }

    private void getDeleteDocument(String vId, String statusType) {
        // response is reset first, so a success from an earlier delete cannot be read as this
        // one's.
        response = "";
        try {
            Log.e("GetURL ->", vId + "," + statusType);
            String jsonStr = new Jsonfunctions().makeServiceCall(Config.ip + "VirturalClass_api/deleteVirtualDashboard/v_id/" + vId + "/status_type/" + statusType, 1);

            if (jsonStr != null) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                String code = jsonObj.getString("responsecode");
                if (code.equals("1")) {
                    response = jsonObj.getString("responsecode");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Downloads a file into a subfolder of Config.BookPath named by the virtual_classroom string,
     * with a horizontal progress dialog, then reports the result with a Snackbar. It takes the URL
     * and the file name as its two parameters.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This replaces the shared pDialog until the download ends; onPostExecute drops it, so
            // showProgressDialog makes a new wait dialog for later tasks.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(R.string.downloading_file));
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
            bookAvail = 0;
        }

        @Override
        protected String doInBackground(String... aurl) {
            InputStream input = null;
            OutputStream output = null;
            try {

                // The base folder is made before the subfolder because mkdir creates only one
                // level at a time.
                File bookdir = new File(Config.BookPath);
                File dir = new File(Config.BookPath + getString(R.string.virtual_classroom) + "/");
                if (!bookdir.exists())
                    bookdir.mkdir();
                if (!dir.exists())
                    dir.mkdir();

                File outFile = new File(dir, aurl[1]);
                // Both paths are resolved, and the file must sit under the subfolder. A name that
                // climbs out of it, such as "../x.zip", is refused before any connection is made.
                if (!outFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + aurl[1]);
                }

                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // getContentLength returns -1 when the server sends no length, and in that case no
                // progress is published.
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                Log.d("NAME", aurl[1]);

                input = new BufferedInputStream(url.openStream());

                output = new FileOutputStream(outFile);

                byte data[] = new byte[1024];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Progress is the percentage of bytes read so far, so 512 of 2048 bytes gives
                    // 25; total is a long, so total * 100 does not overflow for large files.
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                // bookAvail turns 1 only after the whole stream was read and written; any
                // exception sets it back to 0.
                bookAvail = 1;
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                bookAvail = 0;
                e.printStackTrace();
            } finally {
                // The streams are closed again here so they are released on failure too; closing a
                // stream that is already closed has no further effect.
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // The value arrives as the string published in doInBackground and is parsed back into
            // an int for the bar.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            pDialog.dismiss();
            pDialog = null;
            if (bookAvail == 1) {
                // The Snackbar attaches to the coordinatorLayout field, the layout of the link
                // popup opened last, and stays until its OK action is pressed, which shows a short
                // follow-up message.
                Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_complete), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_downloaded_in_folder), Snackbar.LENGTH_SHORT).show();
                            }
                        }).show();
            } else {
                Snackbar.make(coordinatorLayout, getResources().getString(R.string.dwnd_failed), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Snackbar.make(coordinatorLayout, getResources().getString(R.string.file_not_found_in_folder), Snackbar.LENGTH_SHORT).show();
                                    }
                                }).show();
            }
        }
    }

    /**
     * Creates the wait dialog once and reuses it, so later calls only show it again. Since the
     * tasks share this one dialog, the next dismissProgressDialog call from any of them hides it.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.pls_wait), true, false);
        }
        pDialog.show();
    }

    /**
     * The dialog object is kept so showProgressDialog can reuse it; a null dialog, as right after
     * a download, is skipped.
     */
    private void dismissProgressDialog() {
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Closes the database opened in onCreateView, which opens a new one when the view is
        // created again.
        if (db != null) {
            db.close();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Hides the wait dialog so it does not stay on screen once the fragment is gone.
        dismissProgressDialog();
        super.onDestroy();
    }
}
