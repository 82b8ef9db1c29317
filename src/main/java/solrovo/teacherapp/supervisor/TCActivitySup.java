/*
 * Loads a list of student TC requests from the server into the local SQLite table tcView and shows
 * them as cards in a RecyclerView through a cursor adapter. Each card's approve button records its
 * tc_id, and a background task posts it with the supervisor id; when the server answers with
 * responsecode "1", the list is fetched again. Both background tasks pass results to their
 * onPostExecute through fields: response for the list and outResponse for approval. The database
 * handle is opened in onCreate, closed in onPause and onDestroy, and reopened in onResume, and the
 * list's cursor follows whichever handle is current.
 */
package solrovo.teacherapp.supervisor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.MainActivity;
import solrovo.teacherapp.R;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.libs.CursorRecyclerViewAdapter;
import solrovo.teacherapp.libs.Jsonfunctions;

public class TCActivitySup extends AppCompatActivity {

    /**
     * Helper and open handle for the local database; both are closed in onPause and replaced in
     * onResume, so code should use the current field values rather than keep its own copies.
     */
    DatabaseAdapter tcDa;
    SQLiteDatabase tcDb;
    CommonClass cc;
    /**
     * Written on a background thread by getTCDetails and approve, then read in onPostExecute; each
     * holds the server's responsecode when it is "1" and stays "" otherwise.
     */
    String response = "", outResponse = "";
    RecyclerView recycler_tc;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Id of the card whose approve button was pressed; the click sets it just before
     * ApproveTcToServer starts, and approve reads it when building the request.
     */
    String tc_id = "";
    /**
     * Cursor behind the current adapter, kept so it can be closed once a newer cursor replaces it.
     */
    Cursor tcCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc);
        recycler_tc = findViewById(R.id.recycler_tc);
        Typeface.createFromAsset(getAssets(), "fonts/ADAM.CG PRO.OTF");
        tcDa = new DatabaseAdapter(this);
        // Opened before the fetch starts because the background task deletes from and inserts into
        // tcView through this handle.
        tcDb = tcDa.getWritableDatabase();
        cc = new CommonClass(this);
        // Without a connection nothing is fetched, so the list stays empty and only the
        // connectivity alert is shown.
        if (cc.isOnline()) {
            new getTCFromServer().execute();
        } else {
            cc.showAlertForInternet();
        }
    }

    /**
     * Runs on the background thread of getTCFromServer; it replaces the contents of tcView with
     * the server's list and sets response, which onPostExecute checks.
     */
    private void getTCDetails() {
        String tcView_URL;
        // The pending id and the last response code are reset before every reload.
        tc_id = "";
        response = "";
        try {
            Jsonfunctions jParser = new Jsonfunctions();
            tcView_URL = "Curriculum_api/studentTcList";
            Log.e("tcView_URL", Config.ip + tcView_URL);
            String jsonresult = jParser.makeServiceCall(Config.ip + tcView_URL, 1);
            // A null reply skips every table change, so response stays "" and the screen shows the
            // no-records alert.
            if (jsonresult != null) {
                try {
                    JSONObject json = new JSONObject(jsonresult);
                    // The table is cleared as soon as the reply parses, before the code is
                    // checked, so a reply whose code is not "1" leaves tcView empty.
                    tcDb.delete("tcView", null, null);
                    ContentValues initialValues;
                    if (json.getString("responsecode").equals("1")) {

                        // response is set before the rows are read, so if a later element lacks a
                        // key, getString throws, the rows already inserted stay, and the list
                        // still shows them.
                        response = json.getString("responsecode");
                        JSONArray jarry = json.getJSONArray("result_arr");
                        // Each array element becomes one row, and every listed key must be
                        // present, or the loop stops at that element.
                        for (int i = 0; i < jarry.length(); i++) {
                            JSONObject actor = jarry.getJSONObject(i);
                            initialValues = new ContentValues();
                            initialValues.put("tc_id", actor.getString("tc_id"));
                            initialValues.put("student_id", actor.getString("student_id"));
                            initialValues.put("reason", actor.getString("reason"));
                            initialValues.put("parent_id", actor.getString("parent_id"));
                            initialValues.put("student_name", actor.getString("student_name"));
                            initialValues.put("class_name", actor.getString("class_name"));
                            initialValues.put("section_name", actor.getString("section_name"));
                            initialValues.put("photo", actor.getString("photo"));
                            initialValues.put("parent_name", actor.getString("parent_name"));
                            initialValues.put("contact1", actor.getString("contact1"));
                            initialValues.put("contact2", actor.getString("contact2"));
                            Log.e("Tc_Id", actor.getString("tc_id"));
                            Log.e("Student Name", actor.getString("student_name"));
                            tcDb.insert("tcView", null, initialValues);
                            Log.e("tcView", "DataInserted");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                cc.showAlertWithTitle(getResources().getString(R.string.slowinternettitle), getResources().getString(R.string.plesetryagain));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from ApproveTcToServer.doInBackground; it posts the pending tc_id with the logged-in
     * supervisor's employee id and stores the reply's responsecode in outResponse.
     */
    private void approve() {
        String jsonresult, send = "", ipresult = "";
        try {
            // Cleared first, so any failure below leaves it "" and the task reports the upload as
            // failed.
            outResponse = "";
            Log.e("TC_ID", tc_id);
            ipresult = "Curriculum_api/approveStudentTc";
            PrefManager pref = new PrefManager(getApplicationContext());
            // Form-encoded body, for example tc_id "12" and employee id "5" give
            // "tc_id=12&supervisor_id=5".
            send = "tc_id=" + tc_id + "&supervisor_id=" + pref.getEmp_id();
            jsonresult = cc.sendPostData(ipresult, send);
            Log.e("Sending Ip", jsonresult);
            if (jsonresult != null) {
                try {

                    JSONObject json = new JSONObject(jsonresult);
                    outResponse = json.getString("responsecode");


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

    @Override
    protected void onPause() {
        // Closing here releases the database while the activity is not in the foreground; onResume
        // reopens it before the list is used again.
        super.onPause();
        tcDb.close();
        tcDa.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause closes the database, so a new adapter and handle are opened when resuming after
        // it, and the list gets a cursor on the new handle.
        if (tcDb == null || !tcDb.isOpen()) {
            tcDa = new DatabaseAdapter(this);
            tcDb = tcDa.getWritableDatabase();
            if (adapter != null) {
                Cursor oldCursor = tcCursor;
                tcCursor = tcDb.rawQuery("SELECT * FROM tcView", null);
                adapter = new RecyclerAdapter(this, tcCursor);
                recycler_tc.setAdapter(adapter);
                if (oldCursor != null) {
                    oldCursor.close();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The null check guards the case where the handle was never assigned; it is closed even if
        // onPause already closed it.
        super.onDestroy();
        if (tcDb != null) {
            tcDb.close();
            tcDa.close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(TCActivitySup.this, MainActivity.class);
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
        startActivity(intent);
        finish();
    }

    /**
     * Loads or reloads the list: a blocking progress dialog, then getTCDetails off the UI thread,
     * then the cards are built from tcView on the UI thread. It runs from onCreate and again after
     * each successful approval.
     */
    private class getTCFromServer extends AsyncTask {
        ProgressDialog authProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so the user cannot interact until onPostExecute
            // dismisses it.
            authProgressDialog = ProgressDialog.show(TCActivitySup.this, "", getResources().getString(R.string.pls_wait), true, false);
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Object doInBackground(Object[] a) {
            getTCDetails();
            return null;
        }

        @Override
        @SuppressWarnings("deprecation")
        protected void onPostExecute(Object v) {
            if (authProgressDialog != null) {
                authProgressDialog.dismiss();
            }
            // Only a successful server reply leads to reading the table; any other result falls
            // through to the no-records alert below.
            if (response.equals("1")) {
                try {
                    Cursor cursor = tcDb.rawQuery("SELECT * FROM tcView", null);
                    // A success code with an empty result_arr gives zero rows, and that case is
                    // handled like a failed load.
                    if (cursor.getCount() != 0) {
                        recycler_tc.setVisibility(View.VISIBLE);
                        layoutManager = new LinearLayoutManager(TCActivitySup.this);
                        recycler_tc.setLayoutManager(layoutManager);
                        // A new adapter is built on the new cursor, and the old cursor is closed
                        // only after it is swapped out, so the list never binds a closed cursor.
                        adapter = new RecyclerAdapter(TCActivitySup.this, cursor);
                        recycler_tc.setAdapter(adapter);
                        if (tcCursor != null) {
                            tcCursor.close();
                        }
                        tcCursor = cursor;
                    } else {
                        // This cursor is not kept, so it is closed here; confirming the alert
                        // returns to MainActivity.
                        cursor.close();
                        recycler_tc.setVisibility(View.GONE);
                        AlertDialog.Builder alert11 = new AlertDialog.Builder(TCActivitySup.this);
                        alert11.setTitle(getResources().getString(R.string.alert));
                        alert11.setMessage(getResources().getString(R.string.no_tc_records));
                        alert11.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(TCActivitySup.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        alert11.setIcon(R.mipmap.ic_launcher_round);
                        alert11.create().show();
                    }
                } catch (final Exception e) {
                    // Any error while building the list is only logged, and the previous list, if
                    // any, stays on screen.
                    Log.e("Catch", String.valueOf(e));
                }
            } else {
                // Reached when the reply was null, unparseable, or had a responsecode other than
                // "1"; all are shown as no records.
                recycler_tc.setVisibility(View.GONE);
                AlertDialog.Builder alert11 = new AlertDialog.Builder(TCActivitySup.this);
                alert11.setTitle(getResources().getString(R.string.alert));
                alert11.setMessage(getResources().getString(R.string.no_tc_records));
                alert11.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(TCActivitySup.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                alert11.setIcon(R.mipmap.ic_launcher_round);
                alert11.create().show();
            }
        }
    }

    /**
     * Binds one tcView row to each tc_view_card, taking text columns and a photo name from the
     * cursor it is given.
     */
    public class RecyclerAdapter extends CursorRecyclerViewAdapter<RecyclerAdapter.ViewHolder> {
        RecyclerAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, Cursor cursor) {
            // Kept final so the click listener captures this row's id at bind time rather than
            // reading the cursor later.
            final String id = cursor.getString(cursor.getColumnIndex("tc_id"));
            String student_name = cursor.getString(cursor.getColumnIndex("student_name"));
            String class_name = cursor.getString(cursor.getColumnIndex("class_name"));
            String section_name = cursor.getString(cursor.getColumnIndex("section_name"));
            String parent_name = cursor.getString(cursor.getColumnIndex("parent_name"));
            String contact1 = cursor.getString(cursor.getColumnIndex("contact1"));
            String contact2 = cursor.getString(cursor.getColumnIndex("contact2"));
            String reason = cursor.getString(cursor.getColumnIndex("reason"));
            String photo = cursor.getString(cursor.getColumnIndex("photo"));
            holder.student_name_tc_value.setText(student_name);
            // Class and section are joined with a slash, for example "5" and "A" give "5/A".
            holder.classsection_value.setText(class_name + "/" + section_name);
            holder.parentname_value.setText(parent_name);
            holder.contact1_value.setText(contact1);
            holder.contact2_value.setText(contact2);
            holder.reason_value.setText(reason);
            // The photo column is appended to the image base address; the placeholder shows until
            // Picasso finishes loading.
            Picasso.get()
                    .load(Config.student_image_ip + photo)
                    .placeholder(R.mipmap.ic_launcher_round)
                    .into(holder.circle_image);

            holder.approveClick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The shared field carries the id to approve, which reads it on the background
                    // thread.
                    tc_id = id;
                    new ApproveTcToServer().execute();

                }
            });
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tc_view_card, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView only reuses a holder for the
            // same position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, not tc_id values, so they change when the rows shift after a
            // reload.
            return position;
        }

        /**
         * Looks up the card's views once when it is created, so binding only sets values.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            Button approveClick;
            TextView student_name_tc_value, classsection_value, parentname_value, contact1_value, contact2_value, reason_value;
            CircleImageView circle_image;

            public ViewHolder(View v) {
                super(v);

                approveClick = (Button) v.findViewById(R.id.approveClick);
                student_name_tc_value = (TextView) v.findViewById(R.id.student_name_tc_value);
                classsection_value = (TextView) v.findViewById(R.id.classsection_value);
                parentname_value = (TextView) v.findViewById(R.id.parentname_value);
                contact1_value = (TextView) v.findViewById(R.id.contact1_value);
                contact2_value = (TextView) v.findViewById(R.id.contact2_value);
                reason_value = (TextView) v.findViewById(R.id.reason_value);
                circle_image = (CircleImageView) v.findViewById(R.id.circle_image);

            }
        }
    }

    /**
     * Sends one approval in the background behind a blocking progress dialog, then either reloads
     * the list or shows a failure toast.
     */
    private class ApproveTcToServer extends AsyncTask {
        ProgressDialog authProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            authProgressDialog = ProgressDialog.show(TCActivitySup.this, "", getResources().getString(R.string.pls_wait), true, false);
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Object doInBackground(Object[] a) {
            try {
                // approve catches its own exceptions, so this handler is reached only by errors
                // that escape it.
                approve();
            } catch (final Exception e) {
                Toast.makeText(TCActivitySup.this, String.valueOf(e), Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        @Override
        @SuppressWarnings("deprecation")
        protected void onPostExecute(Object v) {
            if (authProgressDialog != null) {
                authProgressDialog.dismiss();
            }
            // Only a responsecode of exactly "1" counts as success. A null reply or unparseable
            // JSON leaves outResponse empty.
            if (outResponse.equals("1")) {
                Toast.makeText(TCActivitySup.this, getResources().getString(R.string.approvedTc), Toast.LENGTH_SHORT).show();
                // A fresh load replaces tcView and the adapter, so the list shows the server's
                // state after the approval.
                new getTCFromServer().execute();
            } else {
                Toast.makeText(TCActivitySup.this, "Upload Failed", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
