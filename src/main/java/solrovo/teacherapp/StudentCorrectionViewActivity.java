/*
 * Lists the students of one notebook correction from the server, filtered by correction status,
 * and lets the teacher mark each one as corrected or not, with a comment. The status spinner
 * drives loading: each real choice calls studentCorrectionCall, whose postStudentCorrectionList
 * task refills the shared full list and its filtered copy and rebuilds the RecyclerView adapter.
 * Picking a name in the autocomplete narrows the filtered list without another request. Accept and
 * reject clicks from the adapter open promptNotebookAction, whose submit runs
 * PostNotebookActionToServer and then restarts the activity with the same intent.
 */
package solrovo.teacherapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.adapter.StudentViewCorrectionAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.interfaces.NotebookInterface.OnNotebookCorrectionAcceptListener;
import solrovo.teacherapp.interfaces.NotebookInterface.OnNotebookCorrectionRejectListener;
import solrovo.teacherapp.model.NotebookCorrection.StudentCorrectionListDataModel;
import solrovo.teacherapp.repository.Repository;

public class StudentCorrectionViewActivity extends AppCompatActivity {

    private static final String TAG = StudentCorrectionViewActivity.class.toString();
    SQLiteDatabase db;
    DatabaseAdapter dbh;
    CommonClass cc;
    Repository repo;

    ImageView imgBack;
    Spinner spnStatus;
    AutoCompleteTextView acSelectedStudent;
    RecyclerView recyclerViewCorrection;
    LinearLayout llDetails, llNoRecords;

    StudentViewCorrectionAdapter adapter;

    /**
     * Set only when the intent has extras, then passed to each new adapter.
     */
    Boolean isFromTeacher;
    /**
     * Correction id sent with every list request; stays empty when there are no extras.
     */
    String ncId = "";

    /**
     * Full result of the last list request; doInBackground replaces this reference, so other code
     * must read it through the field.
     */
    List<StudentCorrectionListDataModel> studentCorrectionListDataModelFinalList = new ArrayList<>();
    /**
     * The list actually shown: this same instance is handed to the adapter, so clearing and
     * refilling it changes what the RecyclerView draws.
     */
    List<StudentCorrectionListDataModel> studentCorrectionListDataModelFinalListFilter = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_correction_view);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ncId = extras.getString("ncId");
            isFromTeacher = extras.getBoolean("isFromTeacher");
        }

        initView();

        spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder entry and loads nothing; it hides both panels only
                // when no student name is entered, so a name filter stays visible.
                if (spnStatus.getSelectedItemPosition() == 0) {
                    cc.spinnerDefaultBg(spnStatus, parent);

                    if (acSelectedStudent.getText().toString().isEmpty()) {
                        llDetails.setVisibility(View.GONE);
                        llNoRecords.setVisibility(View.GONE);
                    }
                } else {
                    cc.spinnerSelectionBg(spnStatus, parent);

                    String status = spnStatus.getSelectedItem().toString();
                    // The label text picks the filter code sent to the server: "Corrected" gives
                    // "1", "Not Corrected" gives "2", "All" gives "3". Any other label sends no
                    // request.
                    switch (status) {
                        case "Corrected":
                            studentCorrectionCall(ncId, "1");
                            break;
                        case "Not Corrected":
                            studentCorrectionCall(ncId, "2");
                            break;
                        case "All":
                            studentCorrectionCall(ncId, "3");
                            break;
                    }
                }
                // Every selection, the placeholder included, empties the student box.
                acSelectedStudent.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        acSelectedStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cc.viewSelectionBg(acSelectedStudent, parent);

                String selectedStudentName = acSelectedStudent.getText().toString();

                // Resets the spinner to its placeholder entry, then filters the already loaded
                // list locally without a new request.
                spnStatus.setSelection(0);
                populateFilterStudent(selectedStudentName);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Selecting the second entry at startup fires the listener above, which performs the first
        // load without a user tap.
        spnStatus.setSelection(1);
    }

    /**
     * Keeps the entries whose name equals studentName exactly (case-sensitive), so several
     * students with the same name all stay. Before any non-empty load the adapter is still null,
     * and the resulting exception is caught and logged.
     */
    private void populateFilterStudent(String studentName) {
        try {
            studentCorrectionListDataModelFinalListFilter.clear();
            for (StudentCorrectionListDataModel studentCorrectionListDataModel : studentCorrectionListDataModelFinalList) {
                if (studentCorrectionListDataModel.getName().equals(studentName)) {
                    studentCorrectionListDataModelFinalListFilter.add(studentCorrectionListDataModel);
                }
            }

            adapter.notifyChange(studentCorrectionListDataModelFinalListFilter);
        } catch (Exception e) {
            Log.d(TAG, "populateFilterStudent: " + e.getMessage());
        }
    }

    /**
     * When offline, only the internet alert is shown and neither list is cleared.
     */
    private void studentCorrectionCall(String ncId, String status) {
        if (cc.isOnline()) {
            new postStudentCorrectionList(ncId, status).execute();
        } else {
            cc.showAlertForInternet();
        }
    }

    private void initView() {
        imgBack = (ImageView) findViewById(R.id.imgBackInCorrectionView);
        spnStatus = (Spinner) findViewById(R.id.spnStatusInCorrectionView);
        acSelectedStudent = (AutoCompleteTextView) findViewById(R.id.acSelectInCorrectionView);
        recyclerViewCorrection = (RecyclerView) findViewById(R.id.recyclerViewInCorrectionView);
        llDetails = (LinearLayout) findViewById(R.id.llDetailsInCorrectionView);
        llNoRecords = (LinearLayout) findViewById(R.id.llNoRecordsInCorrectionView);

        dbh = new DatabaseAdapter(StudentCorrectionViewActivity.this);
        // Opened here and closed in onDestroy.
        db = dbh.getWritableDatabase();
        cc = new CommonClass(StudentCorrectionViewActivity.this);
        repo = new Repository(StudentCorrectionViewActivity.this);
    }

    /**
     * Builds a dialog for one student; status "1" comes from an accept click and "0" from a reject
     * click, and that same status is posted with the comment.
     */
    @SuppressLint("SetTextI18n")
    private void promptNotebookAction(String ncId, String id, String name, String status) {
        View promptView = getLayoutInflater().inflate(R.layout.notebook_action_item, null);
        TextView lblStudentName = promptView.findViewById(R.id.ItemLblStudentNameInNotebookAction);
        TextView lblStudentId = promptView.findViewById(R.id.ItemLblStudentIdInNotebookAction);
        TextView lblNcId = promptView.findViewById(R.id.ItemLblNcIdInNotebookAction);
        TextView lblStatus = promptView.findViewById(R.id.ItemLblStatusInNotebookAction);
        EditText etComment = promptView.findViewById(R.id.ItemEtCommentInNotebookAction);
        Button btnAccept = promptView.findViewById(R.id.ItemBtnAcceptInViewCorrection);
        ImageView imgClose = promptView.findViewById(R.id.ItemImgCloseInNotebookAction);

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(StudentCorrectionViewActivity.this);
        alertDialogBuilder.setView(promptView).setCancelable(false);

        // show() returns the dialog the close icon dismisses. Because it is not cancelable, only
        // the close icon or submitting the comment ends it.
        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.show();

        lblStudentName.setText(name);
        lblStudentId.setText(id);
        lblNcId.setText(ncId);

        // "0" shows not corrected in red; any other status shows corrected in green.
        if (status.equals("0")) {
            lblStatus.setText(getString(R.string.not_corrected));
            lblStatus.setTextColor(getResources().getColor(R.color.red));
        } else {
            lblStatus.setText(getString(R.string.corrected));
            lblStatus.setTextColor(getResources().getColor(R.color.green));
        }

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The border and text colour switch as soon as the comment has any text and switch
                // back once it is emptied.
                if (s.length() > 0) {
                    etComment.setBackgroundResource(R.drawable.theme_border);
                    etComment.setTextColor(getResources().getColor(R.color.themeColor));
                } else {
                    etComment.setBackgroundResource(R.drawable.chat_border);
                    etComment.setTextColor(getResources().getColor(R.color.new_color_3));
                }
            }
        });
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the post starts; the ids are read back from the labels,
                // which hold the ncId and id passed in.
                alertDialog.dismiss();
                new PostNotebookActionToServer(lblNcId.getText().toString(), lblStudentId.getText().toString(),
                        etComment.getText().toString(), status).execute();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in initView.
        db.close();
    }

    /**
     * Loads the student list for one ncId and filter code. onPreExecute empties both lists on the
     * main thread, doInBackground replaces the full list with the repository result, and
     * onPostExecute rebuilds the views from it.
     */
    private class postStudentCorrectionList extends AsyncTask<Void, Void, Void> {
        String ncId, filter;

        public postStudentCorrectionList(String ncId, String filter) {
            this.ncId = ncId;
            this.filter = filter;
        }

        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(StudentCorrectionViewActivity.this);
            studentCorrectionListDataModelFinalList.clear();
            studentCorrectionListDataModelFinalListFilter.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            studentCorrectionListDataModelFinalList = repo.postStudentCorrectionList(cc, ncId, filter);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            repo.dismissProgressDialog();

            // An empty result shows the no-records panel and leaves any previous adapter in place.
            if (studentCorrectionListDataModelFinalList.size() > 0) {
                // Threshold 1 makes name suggestions appear after the first typed character.
                acSelectedStudent.setThreshold(1);

                List<String> studentsNameList = new ArrayList<>();
                for (StudentCorrectionListDataModel studentCorrectionListDataModel : studentCorrectionListDataModelFinalList) {
                    studentsNameList.add(studentCorrectionListDataModel.getName());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(StudentCorrectionViewActivity.this,
                        android.R.layout.simple_list_item_1, studentsNameList);
                acSelectedStudent.setAdapter(dataAdapter);

                // The filtered list starts as a copy of the whole result, so every student is
                // shown until a name is picked.
                studentCorrectionListDataModelFinalListFilter.addAll(studentCorrectionListDataModelFinalList);

                // Each load creates a new adapter with new accept and reject listeners.
                adapter = new StudentViewCorrectionAdapter(studentCorrectionListDataModelFinalListFilter,
                        StudentCorrectionViewActivity.this, isFromTeacher);
                recyclerViewCorrection.setHasFixedSize(true);
                recyclerViewCorrection.setAdapter(adapter);

                adapter.setOnNotebookCorrectionAcceptListener(new OnNotebookCorrectionAcceptListener() {
                    @Override
                    public void onAcceptClick(String ncId, String id, String name) {
                        promptNotebookAction(ncId, id, name, "1");
                    }
                });
                adapter.setOnNotebookCorrectionRejectListener(new OnNotebookCorrectionRejectListener() {
                    @Override
                    public void onRejectClick(String ncId, String id, String name) {
                        promptNotebookAction(ncId, id, name, "0");
                    }
                });
                llDetails.setVisibility(View.VISIBLE);
                llNoRecords.setVisibility(View.GONE);
            } else {
                llDetails.setVisibility(View.GONE);
                llNoRecords.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts one accept or reject action with its comment. doInBackground stores the repository
     * reply in response and returns null, so onPostExecute does not look at the result.
     */
    private class PostNotebookActionToServer extends AsyncTask<String, String, String> {
        String response, ncId, studentId, comment, status;

        public PostNotebookActionToServer(String ncId, String studentId, String comment, String status) {
            this.ncId = ncId;
            this.studentId = studentId;
            this.comment = comment;
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(StudentCorrectionViewActivity.this);
        }

        @Override
        protected String doInBackground(String... strings) {
            response = repo.postNotebookAction(cc, ncId, studentId, comment, status);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            repo.dismissProgressDialog();

            // Restart the screen so the list reflects the new status
            Intent intent = getIntent();
            startActivity(intent);
            finish();
        }
    }

}
