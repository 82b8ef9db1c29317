/*
 * Collects the settings for a quiz: class, subject, sections, title, total and passing marks,
 * question count, and optional fixed date, duration and start/end times; for quiz type "1" it also
 * asks for a result publish type and negative marking. Each widget's listener passes its new value
 * to a pf save call as soon as it changes, and PopulateSavedData reads those values back on every
 * onResume to refill the form. Class, subject and section lists come from local SQLite tables that
 * background tasks replace with server replies: choosing a class fetches its subjects, and
 * choosing a subject fetches its sections. Submitting runs a chain of checks in which each step
 * calls the next only when it finds no error, so at most one error dialog appears per press, and
 * the last step opens QuizQuestionsFragement.
 */
package solrovo.teacherapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.Config;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.commonclass.QuizPreference;
import solrovo.teacherapp.libs.Jsonfunctions;

/**
 * Form state lives in instance fields, except pf, cc, date_editQD and time_editQD, which are
 * static: every instance shares them and each onCreateView overwrites them with its own objects.
 */
public class QuizDetailsFragment extends Fragment {
    View rootView;
    /**
     * db is opened writable once in onCreateView and closed in onDestroyView. Every query, and
     * every delete and insert done by the background tasks, goes through this one handle.
     */
    DatabaseAdapter dbh;
    SQLiteDatabase db;
    Spinner spnQuizPublishQD, spnGrageInQD, spnSubjectInQD;
    Context con;
    Button btnPreviousInQD, btnSubmitInQD, btnSectionQuizDetails;
    Typeface tfRobo;
    static CommonClass cc;
    /**
     * array_selected_section_id and array_selected_section_name are kept in step: the section
     * dialog adds and removes an ID together with its name, and PopulateSavedData refills both by
     * splitting the saved comma strings. Their order is the order in which sections were ticked.
     */
    ArrayList<String> array_publish_type, array_section_name, array_class_id, array_class_name, array_subject_name, array_subject_id, array_section_id,
            array_selected_section_id, array_selected_section_name;
    CheckBox fixedDateCheckBox, fixedDurationCheckBox, fixedTimeCheckBox, NegativeMarkCheckBox;
    /**
     * Static and shared across instances. onDestroyView nulls it together with date_editQD and cc,
     * but only while they still belong to the view being destroyed.
     */
    static Button time_editQD;
    Button start_time_editQD, endtime_editQD;
    static Button date_editQD;
    EditText quizTitleEdit, quizTotalEdit, passingTotoalEdit, quizNoOfQestEdit;
    TextView statimehint, entimehint, firsttext, thirdtext;
    /**
     * Read from pf.getQuizType in onCreateView. The value "1" shows the publish spinner and the
     * negative mark box, and it adds the publish-type check to RequiredFieldValidationToGoNext.
     */
    String QuizType = "";
    /**
     * Set by the start and end time buttons just before MyTimPickerDialog opens. The picker's
     * callback reads it to choose which button receives the picked time.
     */
    Boolean isStartTimeSelected = false;
    /**
     * Only used to give the time picker its starting hour and minute.
     */
    int currHour, currMinute;
    static QuizPreference pf;
    /**
     * Comma-joined section IDs and names. The dialog's Submit button builds them from the selected
     * lists, and PopulateSavedData builds them from the saved strings.
     */
    StringBuilder selectedSectionId;
    StringBuilder selectedSectionName;
    /**
     * Tracks the dialog's All box across rebuilds. It is flipped when All is clicked, and set back
     * to false when any single section box changes or a new subject is chosen.
     */
    boolean isAllSelection = false;
    boolean isIndividualSelection = false;
    /**
     * One-shot flags set while saved choices are restored. The next class selection clears
     * savedSubject instead of fetching subjects. The next subject selection made while online
     * clears savedSection instead of clearing the picks and fetching sections. Without them, the
     * restored subject list and section picks would be replaced as soon as the spinners reported
     * their selections.
     */
    boolean savedSubject = false;
    boolean savedSection = false;
    /**
     * Created on first use by showProgressDialog and reused by every later background task.
     */
    ProgressDialog pDialog;
    private static String TAG = QuizDetailsFragment.class.getCanonicalName();
    /**
     * Refers to the section dialog currently on screen. Its All and Submit handlers dismiss
     * through this field, and each rebuild replaces it.
     */
    AlertDialog alertDialog = null;
    /**
     * strClassId is the Class_Id of the selected class, or "" when that name has no row in
     * Classes. sectionFromServerQD reads it when it runs, both for the request path and for the
     * class_id column of the rows it stores.
     */
    String strClassId = "", strSectionId = "", strSubjectId = "";

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment.
     */
    public QuizDetailsFragment() {

    }

    /**
     * The context is kept in con before any view is built. onCreateView loads the font from its
     * assets, and the subject and section requests pass it to PrefManager.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        con = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds the view, wires every listener and creates pf, cc and the database handle. Saved
        // values are not filled in here; onResume does that through PopulateSavedData after this
        // method has returned, so the restored values pass through the listeners attached below.
        rootView = inflater.inflate(R.layout.quiz_details_selection, container, false);
        spnQuizPublishQD = (Spinner) rootView.findViewById(R.id.spnQuizPublishQD);
        spnGrageInQD = (Spinner) rootView.findViewById(R.id.spnGrageInQD);
        btnSectionQuizDetails = (Button) rootView.findViewById(R.id.btnSectionQuizDetails);
        spnSubjectInQD = (Spinner) rootView.findViewById(R.id.spnSubjectInQD);
        btnPreviousInQD = rootView.findViewById(R.id.btnPreviousInQD);
        fixedDateCheckBox = (CheckBox) rootView.findViewById(R.id.fixedDateCheckBox);
        fixedDurationCheckBox = (CheckBox) rootView.findViewById(R.id.fixedDurationCheckBox);
        fixedTimeCheckBox = (CheckBox) rootView.findViewById(R.id.fixedTimeCheckBox);
        date_editQD = (Button) rootView.findViewById(R.id.date_editQD);
        time_editQD = (Button) rootView.findViewById(R.id.time_editQD);
        start_time_editQD = (Button) rootView.findViewById(R.id.start_time_editQD);
        endtime_editQD = (Button) rootView.findViewById(R.id.endtime_editQD);
        quizTitleEdit = (EditText) rootView.findViewById(R.id.quizTitleEdit);
        quizTotalEdit = (EditText) rootView.findViewById(R.id.quizTotalEdit);
        passingTotoalEdit = (EditText) rootView.findViewById(R.id.passingTotoalEdit);
        quizNoOfQestEdit = (EditText) rootView.findViewById(R.id.quizNoOfQestEdit);
        statimehint = (TextView) rootView.findViewById(R.id.statimehint);
        entimehint = (TextView) rootView.findViewById(R.id.entimehint);
        firsttext = (TextView) rootView.findViewById(R.id.firsttext);
        btnSubmitInQD = (Button) rootView.findViewById(R.id.btnSubmitInQD);
        thirdtext = (TextView) rootView.findViewById(R.id.thirdtext);
        NegativeMarkCheckBox = (CheckBox) rootView.findViewById(R.id.NegativeMarkCheckBox);

        array_class_id = new ArrayList<>();
        array_class_name = new ArrayList<>();
        array_subject_name = new ArrayList<>();
        array_subject_id = new ArrayList<>();
        array_section_id = new ArrayList<>();
        array_section_name = new ArrayList<>();
        array_selected_section_id = new ArrayList<>();
        array_selected_section_name = new ArrayList<>();
        // pf and cc are static, so these assignments replace the objects set by any earlier
        // instance. SelectDateFragment will then use these.
        pf = new QuizPreference(getActivity());
        cc = new CommonClass(getActivity());
        // Loaded once per view and applied to the selected row of the class and publish spinners
        // by their listeners.
        tfRobo = Typeface.createFromAsset(con.getAssets(), "fonts/Product Sans Regular.ttf");
        dbh = new DatabaseAdapter(getActivity());
        db = dbh.getWritableDatabase();

        // QuizType is read only here, so a change of quiz type takes effect only when a new view
        // is built.
        QuizType = pf.getQuizType();
        if (QuizType.equals("1")) {
            populateResultPublishSpinner();
            spnQuizPublishQD.setVisibility(View.VISIBLE);
            NegativeMarkCheckBox.setVisibility(View.VISIBLE);
        }
        // Tapping firsttext does the same as the Previous button and the back key: GoingBack
        // replaces this screen with QuizTypeFragment.
        firsttext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoingBack();
            }
        });

        // Stores "1" or "0". The three boxes below store "1" or an empty string instead, and
        // PopulateSavedData treats any non-empty value of those as checked.
        NegativeMarkCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (NegativeMarkCheckBox.isChecked()) {
                    pf.saveQuizNegativeMarkedCheck("1");
                } else {
                    pf.saveQuizNegativeMarkedCheck("0");
                }
            }
        });

        // Unchecking only hides the date button. Its text and the saved date stay, and the
        // validation steps ignore the date while the box is unchecked.
        fixedDateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pf.saveQuizDateCheck(isChecked ? "1" : "");
                if (fixedDateCheckBox.isChecked()) {
                    date_editQD.setVisibility(View.VISIBLE);
                } else {
                    date_editQD.setVisibility(View.INVISIBLE);
                }
            }
        });

        fixedDurationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pf.saveQuizDurationCheck(isChecked ? "1" : "");
                if (fixedDurationCheckBox.isChecked()) {
                    time_editQD.setVisibility(View.VISIBLE);
                } else {
                    time_editQD.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Hides with GONE, while the date and duration buttons turn INVISIBLE, so the two time
        // rows and their hints give up their space.
        fixedTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pf.saveQuizStartEndCheck(isChecked ? "1" : "");
                if (fixedTimeCheckBox.isChecked()) {
                    start_time_editQD.setVisibility(View.VISIBLE);
                    endtime_editQD.setVisibility(View.VISIBLE);
                    statimehint.setVisibility(View.VISIBLE);
                    entimehint.setVisibility(View.VISIBLE);
                } else {
                    start_time_editQD.setVisibility(View.GONE);
                    endtime_editQD.setVisibility(View.GONE);
                    statimehint.setVisibility(View.GONE);
                    entimehint.setVisibility(View.GONE);
                }
            }
        });

        // Spinner calls this whenever its selection is set, including the first selection after a
        // new adapter. Restoring or reloading the class list therefore runs this code as well as a
        // tap does.
        spnGrageInQD.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder string stands for "no class". Any other item is looked up by
                // name to find its ID.
                if (!spnGrageInQD.getSelectedItem().toString().equals(getResources().getString(R.string.select_class))) {

                    // A turned screen restores its selections before the spinners lay out their
                    // rows, so the row to style may not be there yet.
                    if (parent.getChildAt(0) != null) {
                        ((TextView) parent.getChildAt(0)).setTextSize(18);
                        ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    }
                    spnGrageInQD.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    String classId = "";
                    // When no row matches the name, classId stays "" and is still stored in
                    // strClassId and sent in the subject request.
                    Cursor cr = db.rawQuery("SELECT * FROM Classes WHERE Class_Name=?", new String[]{spnGrageInQD.getSelectedItem().toString()});
                    if (cr.getCount() != 0) {
                        cr.moveToFirst();
                        classId = cr.getString(cr.getColumnIndex("Class_Id"));
                    }
                    cr.close();
                    pf.saveQuizGrade(spnGrageInQD.getSelectedItem().toString());
                    strClassId = classId;
                    // savedSubject comes from populateSavedGradetoadapter when a subject was also
                    // saved. Skipping the fetch once keeps the restored subject list. The flag is
                    // cleared here, so the next class change fetches normally.
                    if (savedSubject) {
                        savedSubject = false;
                    } else {
                        if (cc.isOnline()) {
                            // Runs getSubjectFromServer off the UI thread, then refills the
                            // subject spinner with its placeholder first, so any earlier subject
                            // choice is no longer shown.
                            new subjectFromServerQD(classId).execute();
                        } else {
                            cc.showAlertForInternet();
                        }
                    }
                } else {
                    if (parent.getChildAt(0) != null) {
                        ((TextView) parent.getChildAt(0)).setTextSize(18);
                        ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    }
                    spnGrageInQD.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    // With an empty saved grade, the next PopulateSavedData fetches the class list
                    // from the server instead of restoring a saved class.
                    pf.saveQuizGrade("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnSubjectInQD.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With no subject chosen, the section button shows its placeholder and is
                // disabled, but the selected-section lists and the saved section strings are left
                // as they are.
                if (spnSubjectInQD.getSelectedItem().toString().equals(getResources().getString(R.string.select_subject))) {
                    if (spnSubjectInQD.getChildAt(0) != null) {
                        ((TextView) spnSubjectInQD.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                        ((TextView) spnSubjectInQD.getChildAt(0)).setTextSize(18);
                    }
                    spnSubjectInQD.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    btnSectionQuizDetails.setText(getString(R.string.select_section));
                    btnSectionQuizDetails.setError(null);
                    btnSectionQuizDetails.setTextColor(getResources().getColor(R.color.textColor));
                    btnSectionQuizDetails.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    isAllSelection = false;
                    btnSectionQuizDetails.setEnabled(false);
                } else {
                    Log.e("Called Here2", "Called Here2");
                    // A new subject clears the All state, because the section list may be about to
                    // change.
                    isAllSelection = false;
                    if (spnSubjectInQD.getChildAt(0) != null) {
                        ((TextView) spnSubjectInQD.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                        ((TextView) spnSubjectInQD.getChildAt(0)).setTextSize(18);
                    }
                    spnSubjectInQD.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    String SubjectId = "";
                    btnSectionQuizDetails.setEnabled(true);
                    // When no row matches the name, SubjectId stays "" and is still sent in the
                    // section request.
                    Cursor cr = db.rawQuery("SELECT * FROM subjects WHERE Subject_Name=?", new String[]{spnSubjectInQD.getSelectedItem().toString()});
                    if (cr.getCount() != 0) {
                        cr.moveToFirst();
                        SubjectId = cr.getString(cr.getColumnIndex("Subject_Id"));
                    }
                    cr.close();
                    pf.saveQuizSubject(spnSubjectInQD.getSelectedItem().toString());

                    // Offline, only the alert is shown. savedSection, the section button and the
                    // section lists keep their state.
                    if (cc.isOnline()) {
                        if (savedSection) {
                            savedSection = false;
                        } else {
                            btnSectionQuizDetails.setText(getString(R.string.select_section));
                            btnSectionQuizDetails.setError(null);
                            btnSectionQuizDetails.setTextColor(getResources().getColor(R.color.textColor));
                            btnSectionQuizDetails.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                            // clearSection empties the picks before the fetch, so the next dialog
                            // shows nothing ticked. The sections table itself is replaced only if
                            // the server answers with responsecode "1".
                            clearSection();
                            new sectionFromServerQD(SubjectId).execute();
                        }
                    } else {
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnQuizPublishQD.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is detected by position, not by text. The list from
                // populateSavedResultPublishSpinner has no placeholder, so with that list the
                // saved type at position 0 takes this branch and is not saved again here.
                if (spnQuizPublishQD.getSelectedItemPosition() == 0) {
                    if (parent.getChildAt(0) != null) {
                        ((TextView) parent.getChildAt(0)).setTextSize(18);
                        ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColor));
                    }
                    spnQuizPublishQD.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                    spnQuizPublishQD.setSelection(0);
                } else {
                    if (parent.getChildAt(0) != null) {
                        ((TextView) parent.getChildAt(0)).setTextSize(18);
                        ((TextView) parent.getChildAt(0)).setTypeface(tfRobo);
                        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.themeColor));
                    }
                    spnQuizPublishQD.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    // Saves the displayed text, not a code. populateSavedResultPublishSpinner
                    // later compares it with the publish_later string to decide the order of the
                    // list.
                    pf.saveQuizPublishType(spnQuizPublishQD.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The dialog lists every row of the sections table, so it opens only when that table has
        // rows. Otherwise a toast reports that no records were found.
        btnSectionQuizDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor rs = db.rawQuery("SELECT * FROM sections", null);
                if (rs.getCount() != 0) {
                    showMultiSectionSelection();
                } else {
                    Toast.makeText(getContext(), getString(R.string.no_records_found), Toast.LENGTH_LONG).show();
                }
                rs.close();
            }
        });

        // After each change the field is restyled, and its whole current text goes to
        // pf.saveQuizTitle. Clearing the field saves "".
        quizTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    quizTitleEdit.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    quizTitleEdit.setTextColor(getResources().getColor(R.color.themeColor));
                } else {
                    quizTitleEdit.setBackground(getResources().getDrawable(R.drawable.chat_border));
                    quizTitleEdit.setTextColor(getResources().getColor(R.color.new_color_3));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                pf.saveQuizTitle(quizTitleEdit.getText().toString());
                Log.e("Added", quizTitleEdit.getText().toString());
            }
        });

        // These buttons get their text only from the pickers or from PopulateSavedData. Any
        // change, including a restore, also passes the box's state to the matching check save
        // call.
        time_editQD.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the button shows a value, any error marker set by validation is removed and
                // the themed style is applied.
                if (s.length() > 0) {
                    time_editQD.setError(null);
                    time_editQD.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    time_editQD.setTextColor(getResources().getColor(R.color.themeColor));
                } else {
                    time_editQD.setBackground(getResources().getDrawable(R.drawable.chat_border));
                    time_editQD.setTextColor(getResources().getColor(R.color.new_color_3));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                pf.saveQuizDuration(time_editQD.getText().toString());
                pf.saveQuizDurationCheck(fixedDurationCheckBox.isChecked() ? "1" : "");
            }
        });

        start_time_editQD.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    start_time_editQD.setError(null);
                    start_time_editQD.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    start_time_editQD.setTextColor(getResources().getColor(R.color.themeColor));
                } else {
                    start_time_editQD.setBackground(getResources().getDrawable(R.drawable.chat_border));
                    start_time_editQD.setTextColor(getResources().getColor(R.color.new_color_3));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                pf.saveQuizStartTime(start_time_editQD.getText().toString());
                pf.saveQuizStartEndCheck(fixedTimeCheckBox.isChecked() ? "1" : "");
            }
        });

        endtime_editQD.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    endtime_editQD.setError(null);
                    endtime_editQD.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    endtime_editQD.setTextColor(getResources().getColor(R.color.themeColor));
                } else {
                    endtime_editQD.setBackground(getResources().getDrawable(R.drawable.chat_border));
                    endtime_editQD.setTextColor(getResources().getColor(R.color.new_color_3));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                pf.saveQuizEndTime(endtime_editQD.getText().toString());
                pf.saveQuizStartEndCheck(fixedTimeCheckBox.isChecked() ? "1" : "");
            }
        });

        // Saves the raw text. The number is parsed only in PassingValidation, after empty and "0"
        // values have already been rejected.
        quizTotalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    quizTotalEdit.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    quizTotalEdit.setTextColor(getResources().getColor(R.color.themeColor));
                } else {
                    quizTotalEdit.setBackground(getResources().getDrawable(R.drawable.chat_border));
                    quizTotalEdit.setTextColor(getResources().getColor(R.color.new_color_3));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                pf.saveTotal(quizTotalEdit.getText().toString());
            }
        });

        passingTotoalEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    passingTotoalEdit.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    passingTotoalEdit.setTextColor(getResources().getColor(R.color.themeColor));
                } else {
                    passingTotoalEdit.setBackground(getResources().getDrawable(R.drawable.chat_border));
                    passingTotoalEdit.setTextColor(getResources().getColor(R.color.new_color_3));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                pf.savePassing(passingTotoalEdit.getText().toString());
            }
        });

        quizNoOfQestEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    quizNoOfQestEdit.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    quizNoOfQestEdit.setTextColor(getResources().getColor(R.color.themeColor));
                } else {
                    quizNoOfQestEdit.setBackground(getResources().getDrawable(R.drawable.chat_border));
                    quizNoOfQestEdit.setTextColor(getResources().getColor(R.color.new_color_3));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                pf.saveNoOfQuestions(quizNoOfQestEdit.getText().toString());
            }
        });

        btnPreviousInQD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoingBack();
            }
        });

        // getActivity returns null once the fragment is detached, so a click arriving after that
        // does nothing.
        date_editQD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    DialogFragment dialogFragment = new SelectDateFragment();
                    dialogFragment.show(getActivity().getFragmentManager(), "Current Date");
                }
            }

        });

        // The duration dialog writes only to the static time_editQD. That button's watcher then
        // saves the value and the box state.
        time_editQD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    new DurationPickerDialog().showDialog(getActivity());
                }
            }
        });

        // The flag must be set before MyTimPickerDialog opens, because the callback reads it only
        // when the user confirms a time.
        start_time_editQD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartTimeSelected = true;
                MyTimPickerDialog();
            }
        });

        endtime_editQD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartTimeSelected = false;
                MyTimPickerDialog();
            }
        });

        // The submit button and thirdtext both start the same validation chain.
        btnSubmitInQD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequiredFieldValidationToGoNext();
            }
        });

        thirdtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequiredFieldValidationToGoNext();
            }
        });
        return rootView;
    }

    /**
     * Builds a dialog with one checkbox row per row of the sections table, plus an All box, and
     * ticks the rows found in array_selected_section_id. Ticking a row edits the selected lists
     * directly. Submit joins them into the strings shown on the section button and passed to pf.
     * The dialog is rebuilt from scratch each time it opens and each time All is toggled.
     */
    private void showMultiSectionSelection() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View multipleSectionView = View.inflate(getContext(), R.layout.item_multi_selection, null);
        final CheckBox ItemCheckBoxAllInMulti = (CheckBox) multipleSectionView.findViewById(R.id.ItemCheckBoxAllInMulti);
        LinearLayout ItemLlSectionListInMulti = (LinearLayout) multipleSectionView.findViewById(R.id.ItemLlSectionListInMulti);
        Button ItemBtnSubmitInMulti = (Button) multipleSectionView.findViewById(R.id.ItemBtnSubmitInMulti);

        // One-element arrays, so the Submit handler can assign to them from inside its anonymous
        // class.
        final String[] SectionId = {""};
        final String[] SectionName = {""};

        Cursor cr = db.rawQuery("SELECT * FROM sections", null);
        if (cr.getCount() != 0) {
            cr.moveToFirst();
            do {
                View mListItem = View.inflate(getContext(), R.layout.item_multi_selection_list, null);
                final TextView lblSectionName = (TextView) mListItem.findViewById(R.id.ItemLblSectionNameInMultiList);
                final TextView lblSectionId = (TextView) mListItem.findViewById(R.id.ItemLblSectionIdInMultiList);
                final CheckBox ItemCheckBoxInMultiList = (CheckBox) mListItem.findViewById(R.id.ItemCheckBoxInMultiList);

                // The ID is kept in a hidden-purpose label of the row, so the listener can read it
                // back without holding the cursor.
                lblSectionId.setText(cr.getString(cr.getColumnIndex("section_id")));
                lblSectionName.setText(cr.getString(cr.getColumnIndex("name")));

                // Each row's check state is set before its listener is attached, so restoring the
                // state adds nothing to the lists. If the listener were attached first, every
                // already-selected ID would be added a second time.
                if (array_selected_section_id.contains(lblSectionId.getText().toString())) {
                    ItemCheckBoxInMultiList.setChecked(true);
                } else {
                    ItemCheckBoxInMultiList.setChecked(false);
                }

                ItemCheckBoxInMultiList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // IDs and names are added and removed as pairs, which keeps both lists
                            // the same length and in the same order for the join in Submit.
                            array_selected_section_id.add(lblSectionId.getText().toString());
                            array_selected_section_name.add(lblSectionName.getText().toString());
                        } else {
                            array_selected_section_id.remove(lblSectionId.getText().toString());
                            array_selected_section_name.remove(lblSectionName.getText().toString());
                        }
                        // Any change to a single row drops the All state, so the All box shows
                        // unchecked the next time the dialog is built.
                        isAllSelection = false;
                    }
                });

                ItemLlSectionListInMulti.addView(mListItem);

            } while (cr.moveToNext());
        }

        for (int i = 0; i < array_section_id.size(); i++) {

        }

        builder.setView(multipleSectionView);

        // Set before the listener below is attached, so showing the saved state does not start a
        // rebuild.
        if (!isAllSelection) {
            ItemCheckBoxAllInMulti.setChecked(false);
        } else {
            ItemCheckBoxAllInMulti.setChecked(true);
        }

        // Closes the current dialog, flips isAllSelection, fills the selected lists with every
        // section or empties them, then calls this method again so every row shows the new state.
        // alertDialog still points to the old dialog when dismiss is called, because the rebuilt
        // dialog is assigned only at the end of the new call.
        ItemCheckBoxAllInMulti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e(TAG, String.valueOf(isIndividualSelection));
                alertDialog.dismiss();
                isAllSelection = !isAllSelection;
                if (isAllSelection) {
                    array_selected_section_id.clear();
                    array_selected_section_name.clear();
                    Cursor cr = db.rawQuery("SELECT * FROM sections", null);
                    if (cr.getCount() != 0) {
                        cr.moveToFirst();
                        do {
                            array_selected_section_id.add(cr.getString(cr.getColumnIndex("section_id")));
                            array_selected_section_name.add(cr.getString(cr.getColumnIndex("name")));
                        } while (cr.moveToNext());
                    }
                    cr.close();
                } else {
                    array_selected_section_id.clear();
                    array_selected_section_name.clear();
                }
                showMultiSectionSelection();
            }
        });

        ItemBtnSubmitInMulti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comma goes after every item except the last. For picks with IDs 4 then 9 and
                // names A and B, the loop builds "4,9" and "A,B", and PopulateSavedData later
                // splits these same strings on commas.
                if (array_selected_section_id.size() > 0) {
                    selectedSectionId = new StringBuilder();
                    selectedSectionName = new StringBuilder();
                    for (int i = 0; i < array_selected_section_id.size(); i++) {
                        if (i == array_selected_section_id.size() - 1) {
                            selectedSectionId.append(array_selected_section_id.get(i));
                            selectedSectionName.append(array_selected_section_name.get(i));
                        } else {
                            selectedSectionId.append(array_selected_section_id.get(i)).append(",");
                            selectedSectionName.append(array_selected_section_name.get(i)).append(",");
                        }
                    }
                    btnSectionQuizDetails.setText(selectedSectionName.toString());
                    btnSectionQuizDetails.setError(null);
                    btnSectionQuizDetails.setTextColor(getResources().getColor(R.color.themeColor));
                    btnSectionQuizDetails.setPadding(10, 0, 10, 0);
                    btnSectionQuizDetails.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
                    SectionId[0] = String.valueOf(selectedSectionId);
                    SectionName[0] = String.valueOf(selectedSectionName);
                    pf.saveQuizSectionId(SectionId[0]);
                    pf.saveQuizSectionName(SectionName[0]);

                } else {
                    btnSectionQuizDetails.setText(getString(R.string.select_section));
                    btnSectionQuizDetails.setError(null);
                    btnSectionQuizDetails.setTextColor(getResources().getColor(R.color.textColor));
                    btnSectionQuizDetails.setPadding(10, 0, 10, 0);
                    btnSectionQuizDetails.setBackground(getResources().getDrawable(R.drawable.spinner_default));
                }
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        // Not cancelable, so the back key and outside taps do not close it. Only Submit or the All
        // box do.
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * Places the publish_result_type placeholder at position 0, followed by the two choices. The
     * publish listener treats position 0 as no choice, and RequiredFieldValidationToGoNext looks
     * for the placeholder text.
     */
    private void populateResultPublishSpinner() {
        array_publish_type = new ArrayList<>();
        array_publish_type.add(getResources().getString(R.string.publish_result_type));
        array_publish_type.add(getResources().getString(R.string.publish_later));
        array_publish_type.add(getResources().getString(R.string.instant_publish));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, array_publish_type);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnQuizPublishQD.setAdapter(dataAdapter);
    }


    /**
     * The list starts with the select_class placeholder, so it is never empty and the adapter is
     * set even when the Classes table has no rows.
     */
    private void populateGradeToAdapter() {
        final List<String> grade = new ArrayList<>();
        Cursor cr = db.rawQuery("SELECT * FROM Classes", null);

        grade.add(getResources().getString(R.string.select_class));
        if (cr.getCount() != 0) {
            cr.moveToFirst();
            do {
                grade.add(cr.getString(cr.getColumnIndex("Class_Name")));
            } while (cr.moveToNext());
        }
        if (!grade.isEmpty()) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, grade);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGrageInQD.setAdapter(dataAdapter);

        }
    }

    /**
     * Runs on the AsyncTask's background thread. The Classes table is emptied and refilled only
     * when the reply's responsecode is "1". A null reply or another code keeps the old rows. An
     * exception is logged, and any rows written before it stay.
     */
    private void getGradeList() {

        try {
            // The employee ID from PrefManager becomes a path segment after emp_id/.
            String url = Config.ip + "Syllabus_api/get_class_by_emp_id/emp_id/" + new PrefManager(getContext()).getEmp_id();
            String result = new Jsonfunctions().makeServiceCall(url, 1);

            if (result != null) {
                JSONObject mainJarr = new JSONObject(result);
                if (mainJarr.getString("responsecode").equals("1")) {
                    db.delete("Classes", null, null);
                    JSONArray result_arr = mainJarr.getJSONArray("result_arr");
                    for (int i = 0; i < result_arr.length(); i++) {
                        ContentValues cv = new ContentValues();
                        JSONObject res_obj = result_arr.getJSONObject(i);
                        cv.put("Class_Id", res_obj.getString("class_id"));
                        cv.put("Class_Name", res_obj.getString("class_name"));
                        db.insert("Classes", null, cv);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * Runs on the UI thread after getSubjectFromServer. The select_subject placeholder comes
     * first, so the subject spinner starts with no subject chosen.
     */
    private void populateSubjects() {
        final List<String> subjects = new ArrayList<>();
        Cursor cr = db.rawQuery("SELECT * FROM subjects", null);

        subjects.add(getResources().getString(R.string.select_subject));
        if (cr.getCount() != 0) {
            cr.moveToFirst();
            do {
                subjects.add(cr.getString(cr.getColumnIndex("Subject_Name")));
            } while (cr.moveToNext());
        }
        if (!subjects.isEmpty()) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, subjects);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubjectInQD.setAdapter(dataAdapter);
        }
    }

    /**
     * Follows the same pattern as getGradeList, but for the subjects table. Both the employee ID
     * and classId go into the path, so an empty classId leaves the path ending in class_id/.
     */
    void getSubjectFromServer(String classId) {
        try {
            String url = Config.ip + "Syllabus_api/get_subject_by_class_id/emp_id/" + new PrefManager(con).getEmp_id() + "/class_id/" + classId;
            String result = new Jsonfunctions().makeServiceCall(url, 1);

            if (result != null) {
                JSONObject mainJarr = new JSONObject(result);
                if (mainJarr.getString("responsecode").equals("1")) {
                    db.delete("subjects", null, null);
                    JSONArray result_arr = mainJarr.getJSONArray("result_arr");
                    for (int i = 0; i < result_arr.length(); i++) {
                        JSONObject res_obj = result_arr.getJSONObject(i);
                        ContentValues cv = new ContentValues();
                        cv.put("Subject_Id", res_obj.getString("subject_id"));
                        cv.put("Subject_Name", res_obj.getString("subject_name"));
                        db.insert("subjects", null, cv);

                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Empties the loaded and the selected section lists. The sections table and the strings
     * already saved in pf are not touched.
     */
    private void clearSection() {
        array_section_id.clear();
        array_section_name.clear();
        array_selected_section_id.clear();
        array_selected_section_name.clear();
    }

    /**
     * Opens a 12-hour time picker set to the current time and writes the chosen time as "hh:mm a"
     * text on the start or end button. The validation steps parse that same pattern.
     */
    public void MyTimPickerDialog() {
        final Calendar c = Calendar.getInstance();
        currHour = c.get(Calendar.HOUR_OF_DAY);
        currMinute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // For 14 and 5, the string "14:5" parses with "H:mm" and formats as "02:05 PM" in
                // an English locale. If parsing failed, the unformatted "14:5" would be shown
                // instead.
                String localTime = String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
                SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
                try {
                    Date localTime1 = sdf.parse(localTime);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                    localTime = dateFormat.format(localTime1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (isStartTimeSelected) {
                    start_time_editQD.setText(localTime);
                    // The flag is reset once the start time is placed, so a later confirmation
                    // with no new click goes to the end button.
                    isStartTimeSelected = false;
                } else {
                    endtime_editQD.setText(localTime);
                }
            }
        }, currHour, currMinute, false);

        timePickerDialog.show();
    }

    /**
     * Static nested dialog, so it reaches the fragment only through the static fields date_editQD,
     * pf and cc. Those fields hold whatever the most recent onCreateView assigned; date_editQD and
     * cc are cleared when that view is destroyed. It is an
     * android.app.DialogFragment, which is why it is shown with the activity's framework fragment
     * manager rather than the support one.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * The picker opens on today, and its minimum date is the current moment, so earlier days
         * cannot be chosen.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();

            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, this, yy, mm, dd);
            Calendar newCalendar = Calendar.getInstance();
            newCalendar.add(Calendar.YEAR, 0);
            dpDialog.getDatePicker().setMinDate(newCalendar.getTimeInMillis());

            return dpDialog;
        }

        /**
         * DatePicker counts months from 0, so 1 is added before the text is built.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            populateSetDate(year, month + 1, day);
        }

        /**
         * Builds "year-month-day" without zero padding, parses it with "yyyy-M-d", and passes the
         * Date to cc.formatDateToString with the "yyyy-MM-dd" pattern. The result fills the static
         * date button and is saved with a date check of "1". StartTimeValidation compares this
         * text with today's date in the same pattern.
         */
        public void populateSetDate(int year, int month, int day) {
            String date = year + "-" + month + "-" + day;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
            Date newDate = null;
            try {
                newDate = dateFormat.parse(date);
                System.out.println(newDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String newDateString = cc.formatDateToString(newDate, "yyyy-MM-dd", null);
            date_editQD.setText(newDateString);
            date_editQD.setError(null);
            date_editQD.setTextColor(getResources().getColor(R.color.themeColor));
            date_editQD.setBackground(getResources().getDrawable(R.drawable.theme_border));

            pf.saveQuizDate(newDateString);
            pf.saveQuizDateCheck("1");
        }
    }

    /**
     * The dialog is created once, indeterminate, not cancelable and with an empty title; later
     * calls show the same object again.
     */
    private void showProgressDialog() {

        if (pDialog == null)
            pDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.pls_wait), true, false);

        pDialog.show();
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Checks every required field without stopping at the first gap, so all missing entries are
     * marked in one pass. Only when none is missing does ZeroValidation start the rest of the
     * chain.
     */
    private void RequiredFieldValidationToGoNext() {
        boolean requiredFlag = false;
        // Each spinner keeps its placeholder text as a selectable entry, so "nothing chosen" is
        // detected by comparing the selected text with that string. setError("") shows the error
        // marker on the selected view without a message.
        // The class spinner has no items when its list could not be loaded.
        if (spnGrageInQD.getSelectedItem() == null) {
            requiredFlag = true;
        } else if (spnGrageInQD.getSelectedItem().toString().equals(getResources().getString(R.string.select_class))) {
            requiredFlag = true;
            TextView selectedGrade = (TextView) spnGrageInQD.getSelectedView();
            selectedGrade.setError("");
            selectedGrade.setTextColor(Color.RED);
            selectedGrade.setText(getResources().getString(R.string.select_class));
        }
        // The subject spinner has no items until a class is chosen.
        if (spnSubjectInQD.getSelectedItem() == null) {
            requiredFlag = true;
        } else if (spnSubjectInQD.getSelectedItem().toString().equals(getResources().getString(R.string.select_subject))) {
            requiredFlag = true;
            TextView selectedGrade = (TextView) spnSubjectInQD.getSelectedView();
            selectedGrade.setError("");
            selectedGrade.setTextColor(Color.RED);
            selectedGrade.setText(getResources().getString(R.string.select_subject));
        }
        // The section button counts as empty when it shows its placeholder or has no text.
        if (btnSectionQuizDetails.getText().toString().equals(getString(R.string.select_section)) || btnSectionQuizDetails.getText().toString().equals("")) {
            requiredFlag = true;
            btnSectionQuizDetails.setError("");
            btnSectionQuizDetails.setTextColor(Color.RED);
            btnSectionQuizDetails.setText(getResources().getString(R.string.select_section));
        }
        if (quizTitleEdit.getText().toString().length() == 0) {
            requiredFlag = true;
            quizTitleEdit.setError(getResources().getString(R.string.enter_quiz_title));
        }
        if (quizTotalEdit.getText().toString().length() == 0) {
            requiredFlag = true;
            quizTotalEdit.setError(getResources().getString(R.string.enter_total_mark));
        }
        if (passingTotoalEdit.getText().toString().length() == 0) {
            requiredFlag = true;
            passingTotoalEdit.setError(getResources().getString(R.string.enter_passing_mark));
        }
        if (quizNoOfQestEdit.getText().toString().length() == 0) {
            requiredFlag = true;
            quizNoOfQestEdit.setError(getResources().getString(R.string.enter_no_of_quetion));
        }
        // The date, duration and time values are required only while their boxes are checked.
        if (fixedDateCheckBox.isChecked()) {
            if (date_editQD.getText().toString().length() == 0) {
                requiredFlag = true;
                date_editQD.setError(getResources().getString(R.string.date));
            }
        }
        if (fixedDurationCheckBox.isChecked()) {

            if (time_editQD.getText().toString().length() == 0) {
                requiredFlag = true;
                time_editQD.setError(getResources().getString(R.string.duration));
            }
        }
        if (fixedTimeCheckBox.isChecked()) {
            if (start_time_editQD.getText().toString().length() == 0) {
                requiredFlag = true;
                start_time_editQD.setError(getResources().getString(R.string.enter_quiz_start_time));
            }
            if (endtime_editQD.getText().toString().length() == 0) {
                requiredFlag = true;
                endtime_editQD.setError(getResources().getString(R.string.enter_quiz_end_time));
            }
        }
        // Only quiz type "1" shows the publish spinner. The placeholder is present only in the
        // list from populateResultPublishSpinner; the restored list has none, so a restored type
        // passes.
        if (QuizType.equals("1")) {
            if (spnQuizPublishQD.getSelectedItem().toString().equals(getResources().getString(R.string.publish_result_type))) {
                requiredFlag = true;
                TextView selectedGrade = (TextView) spnQuizPublishQD.getSelectedView();
                selectedGrade.setError("");
                selectedGrade.setTextColor(Color.RED);
                selectedGrade.setText(getResources().getString(R.string.publish_result_type));
            }
        }
        // A single general dialog is shown; the markers set above show which fields need input.
        if (requiredFlag) {
            new MyErrorDialog().showDialog(getActivity(), getResources().getString(R.string.enter_required_fields));
        } else {
            ZeroValidation();
        }

    }

    /**
     * Shows a non-cancelable dialog with no title, built from the error_alert layout, with the
     * given message. Only its OK button closes it.
     */
    public class MyErrorDialog {
        public void showDialog(Activity activity, String message) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.error_alert);

            TextView msgTV = (TextView) dialog.findViewById(R.id.error_dialog_titleText);
            msgTV.setText(message);

            Button ok = (Button) dialog.findViewById(R.id.error_dialog_btn);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Compares the exact text "0" for the total, the passing mark and the question count. Each
     * zero field is marked and emptied. Emptying a field fires its TextWatcher, which saves "" for
     * it, so the next Submit stops at the required-field step instead.
     */
    private void ZeroValidation() {
        boolean zeroFlag = false;
        if (quizTotalEdit.getText().toString().equals("0")) {
            zeroFlag = true;
            quizTotalEdit.setError(getResources().getString(R.string.enter_total_mark));
            quizTotalEdit.setText("");
        }
        if (passingTotoalEdit.getText().toString().equals("0")) {
            zeroFlag = true;
            passingTotoalEdit.setError(getResources().getString(R.string.enter_passing_mark));
            passingTotoalEdit.setText("");
        }
        if (quizNoOfQestEdit.getText().toString().equals("0")) {
            zeroFlag = true;
            quizNoOfQestEdit.setError(getResources().getString(R.string.enter_no_of_quetion));
            quizNoOfQestEdit.setText("");
        }

        if (zeroFlag) {
            new MyErrorDialog().showDialog(getActivity(), getResources().getString(R.string.wrong_entry));
        } else {
            PassingValidation();
        }

    }

    /**
     * Both fields are non-empty and not "0" when this runs. The passing mark may equal the total:
     * 40 of 40 passes, while 45 of 40 is rejected.
     */
    private void PassingValidation() {
        boolean passingPointFlag = false;
        int total = Integer.parseInt(quizTotalEdit.getText().toString());
        int passingTotal = Integer.parseInt(passingTotoalEdit.getText().toString());
        if (passingTotal > total) {
            passingPointFlag = true;
        }
        if (passingPointFlag) {
            passingTotoalEdit.setError(getResources().getString(R.string.enter_passing_mark));
            new MyErrorDialog().showDialog(getActivity(), getResources().getString(R.string.passing_cannot));
        } else {
            StartTimeValidation();
        }
    }

    /**
     * Applies only when the fixed date is today and fixed times are on. Both times are reduced to
     * "HH:mm" and passed through parseDate, so only the time of day is compared. At 14:30, a start
     * of "02:00 PM" becomes "14:00"; 14:30 is after it, so the start is rejected. A start in the
     * current minute passes.
     */
    private void StartTimeValidation() {
        boolean starttimeFlag = false;
        if (fixedDateCheckBox.isChecked()) {
            String enteredDate = date_editQD.getText().toString();
            Date nowDate = Calendar.getInstance().getTime();
            // The date button's text was requested in this same "yyyy-MM-dd" pattern, so equal
            // strings mean the chosen day is today.
            String systemDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(nowDate);
            if (enteredDate.equals(systemDate) && fixedTimeCheckBox.isChecked()) {
                Date now = new Date();
                String systemTime = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(now);
                String startTiming = start_time_editQD.getText().toString();
                SimpleDateFormat inputFormat = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
                try {
                    // If the start text cannot be parsed, startTiming keeps its displayed text and
                    // goes to parseDate as it is.
                    startTiming = outputFormat.format(inputFormat.parse(startTiming));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date systemTimeDate = parseDate(systemTime);
                Date StartTimeDate = parseDate(startTiming);
                Log.e("TImeNow", String.valueOf(systemTimeDate));
                Log.e("TImeStart", String.valueOf(StartTimeDate));

                if (systemTimeDate.after(StartTimeDate)) {
                    starttimeFlag = true;
                    Log.e("timefailflag", "True");
                }
            }
        }
        if (starttimeFlag) {
            start_time_editQD.setError(getResources().getString(R.string.enter_quiz_start_time));
            new MyErrorDialog().showDialog(getActivity(), getResources().getString(R.string.past_time));
        } else {
            StartTimeEndTimeValidation();
        }
    }

    /**
     * Only the time of day is compared, so the end must not be earlier in the day than the start;
     * equal times pass. "09:00 AM" to "08:30 AM" becomes 09:00 and 08:30, and 08:30 is before
     * 09:00, so the end is rejected.
     */
    private void StartTimeEndTimeValidation() {
        boolean timeFlag = false;
        if (fixedTimeCheckBox.isChecked()) {
            String startTiming = start_time_editQD.getText().toString();
            String endTiming = endtime_editQD.getText().toString();
            SimpleDateFormat inputFormat = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
            try {
                startTiming = outputFormat.format(inputFormat.parse(startTiming));
                endTiming = outputFormat.format(inputFormat.parse(endTiming));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Date starttimeDate = parseDate(startTiming);
            Date endtimeDate = parseDate(endTiming);
            Log.e("STartTIme", String.valueOf(starttimeDate));
            Log.e("EndTIme", String.valueOf(endtimeDate));
            if (endtimeDate.before(starttimeDate)) {
                timeFlag = true;
            }
        }

        if (timeFlag) {
            endtime_editQD.setError(getResources().getString(R.string.enter_quiz_end_time));
            new MyErrorDialog().showDialog(getActivity(), getResources().getString(R.string.end_time_cannot));
        } else {
            DurationValidation();
        }
    }


    /**
     * Runs only when a fixed duration and fixed times are both set. The span from start to end,
     * with whole days removed, is split into hours and minutes: 09:00 AM to 10:30 AM is 5,400,000
     * ms, so hour is 1, min is (5,400,000 - 3,600,000) / 60,000 = 30, and d3 is 1:30. A duration
     * of "01:45:00" is after that and fails, "01:30:10" ties on hour and minute with seconds above
     * zero and fails, and "01:30:00" passes.
     */
    private void DurationValidation() {
        boolean durationFlag = false;
        if (fixedDurationCheckBox.isChecked()) {
            if (fixedTimeCheckBox.isChecked()) {
                String timer = time_editQD.getText().toString();
                // The duration text has the "HH:MM:SS" form built by the duration dialog. The
                // seconds are used only when the hours and minutes tie with the span.
                String[] separated = timer.split(":");
                String hours = separated[0];
                String minute = separated[1];
                String seconds = separated[2];
                String time = hours + ":" + minute;


                Date d1 = null;
                Date d2 = null;
                int hour = 0;
                int min = 0;
                // The chosen duration must fit between the start and end time
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
                try {
                    d1 = simpleDateFormat.parse(start_time_editQD.getText().toString());
                    d2 = simpleDateFormat.parse(endtime_editQD.getText().toString());
                    long differnce = d2.getTime() - d1.getTime();
                    long days = differnce - ((int) (differnce / (1000 * 60 * 60 * 24))) * (1000 * 60 * 60 * 24);
                    hour = (int) (days / (1000 * 60 * 60));
                    min = (int) (days - hour * (1000 * 60 * 60));
                    min = min / (60 * 1000);
                    if (hour < 0) {
                        hour = -hour;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Both sides go through parseDate in "HH:mm", so the span and the duration are
                // compared as times of day on the same date.
                Date d3 = parseDate(String.valueOf(hour) + ":" + String.valueOf(min));
                Date d4 = parseDate(time);

                if (d4.after(d3)) {
                    durationFlag = true;
                } else if (String.valueOf(d3).equals(String.valueOf(d4)) && Integer.parseInt(seconds) > 0) {
                    durationFlag = true;
                }

            }
        }
        if (durationFlag) {
            time_editQD.setError(getResources().getString(R.string.duration));
            new MyErrorDialog().showDialog(getActivity(), getResources().getString(R.string.duration_cannot));
        } else {
            sucessAndGoNext();
        }

    }

    /**
     * Replaces the content of R.id.maincontent with QuizQuestionsFragement without adding to the
     * back stack. This fragment is removed, so its onDestroyView closes db and clears the statics.
     */
    private void sucessAndGoNext() {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.maincontent, new QuizQuestionsFragement());
        ft.commit();
    }

    /**
     * Parses "HH:mm" text into a Date on the epoch day in the default time zone, so two results
     * compare by time of day only. Text that fails to parse gives new Date(0), so callers never
     * get null back for before and after.
     */
    private Date parseDate(String time) {
        String inputPattern = "HH:mm";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        Date date = null;
        try {
            date = inputFormat.parse(time);
        } catch (ParseException e) {
            date = new Date(0);
        }
        return date;
    }

    /**
     * Used by the Previous button, firsttext and the back key. It replaces this screen with
     * QuizTypeFragment without clearing the values saved through pf, so coming back restores them.
     */
    private void GoingBack() {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.maincontent, new QuizTypeFragment());
        ft.commit();
    }

    /**
     * Shows hour (0 to 23), minute and second (0 to 59) pickers in a non-cancelable dialog. Every
     * move rebuilds a zero-padded "HH:MM:SS" label: hour 5 and second 30, with the minute
     * untouched, give "05:00:30". The pickers start at 0 each time and are not set from the
     * current duration.
     */
    public class DurationPickerDialog {
        public void showDialog(Activity activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.duration_picker);

            Button dp_cancel = (Button) dialog.findViewById(R.id.dp_cancel);
            Button dp_ok = (Button) dialog.findViewById(R.id.dp_ok);
            NumberPicker hourPicker = (NumberPicker) dialog.findViewById(R.id.hourPicker);
            NumberPicker minutePicker = (NumberPicker) dialog.findViewById(R.id.minutePicker);
            NumberPicker secondPicker = (NumberPicker) dialog.findViewById(R.id.secondPicker);
            final TextView dp_text = (TextView) dialog.findViewById(R.id.dp_text);

            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);

            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(59);

            secondPicker.setMinValue(0);
            secondPicker.setMaxValue(59);

            // One-element arrays, so each picker listener can update values that the other
            // listeners and the OK button read. The String arrays hold the padded text, starting
            // at "00".
            final int[] hourval = {0};
            final int[] minuteval = {0};
            final int[] secondval = {0};

            final String[] HourString = {"00"};
            final String[] MinuteString = {"00"};
            final String[] SecondString = {"00"};


            hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    hourval[0] = newVal;
                    HourString[0] = String.valueOf(hourval[0]);

                    if (HourString[0].length() < 2) {
                        HourString[0] = "0" + HourString[0];
                    }

                    dp_text.setText(HourString[0] + ":" + MinuteString[0] + ":" + SecondString[0]);

                }
            });

            minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    minuteval[0] = newVal;
                    MinuteString[0] = String.valueOf(minuteval[0]);

                    if (MinuteString[0].length() < 2) {
                        MinuteString[0] = "0" + MinuteString[0];
                    }

                    dp_text.setText(HourString[0] + ":" + MinuteString[0] + ":" + SecondString[0]);
                }
            });

            secondPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    secondval[0] = newVal;
                    SecondString[0] = String.valueOf(secondval[0]);

                    if (SecondString[0].length() < 2) {
                        SecondString[0] = "0" + SecondString[0];
                    }

                    dp_text.setText(HourString[0] + ":" + MinuteString[0] + ":" + SecondString[0]);
                }
            });

            dp_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dp_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An all-zero duration is dropped: the dialog closes and the button keeps its
                    // earlier text. Any other value goes to time_editQD, whose watcher saves it
                    // along with the duration box state.
                    if (!dp_text.getText().toString().equals("00:00:00")) {
                        time_editQD.setText(dp_text.getText().toString());
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            dialog.show();

        }

    }

    /**
     * Lists the saved class first and every other class after it, with no placeholder, so the
     * spinner starts on the saved class and its listener restores strClassId. If a subject was
     * saved too, savedSubject makes that listener skip the subject fetch that would replace the
     * restored subject list.
     */
    public void populateSavedGradetoadapter(String GradeName) {
        List<String> grade = new ArrayList<>();

        if (!GradeName.equals("")) {
            Cursor cr = db.rawQuery("SELECT * FROM Classes WHERE Class_Name !=?", new String[]{GradeName});
            grade.add(GradeName);
            if (cr.getCount() != 0) {
                cr.moveToFirst();
                do {
                    grade.add(cr.getString(cr.getColumnIndex("Class_Name")));
                } while (cr.moveToNext());
            }
            if (!grade.isEmpty()) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, grade);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnGrageInQD.setAdapter(dataAdapter);
            }
            if (!pf.getQDsubject().equals("")) {
                savedSubject = true;
            }
        }
    }

    /**
     * Lists the saved subject first and the other subjects after it, with no placeholder, so the
     * spinner starts on the saved subject. When section IDs were saved as well, savedSection makes
     * the subject listener keep the restored picks instead of clearing them and fetching sections.
     */
    public void populateSavedSubjectToAdapter(String SubjectName) {
        List<String> subject = new ArrayList<>();
        if (!SubjectName.equals("")) {
            Cursor cr = db.rawQuery("SELECT * FROM subjects WHERE Subject_Name !=?", new String[]{SubjectName});
            subject.add(SubjectName);
            if (cr.getCount() != 0) {
                cr.moveToFirst();
                do {
                    subject.add(cr.getString(cr.getColumnIndex("Subject_Name")));
                } while (cr.moveToNext());
            }
            if (!subject.isEmpty()) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, subject);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnSubjectInQD.setAdapter(dataAdapter);
            }
        }
        if (!pf.getQDSectionId().equals("")) {
            savedSection = true;
        }
    }

    /**
     * Called from every onResume, after onCreateView has attached all listeners, so each restored
     * value passes through those listeners again. An empty saved string means nothing was saved,
     * and the matching widget is left as it is.
     */
    private void PopulateSavedData() {
        String grade = pf.getQDgrade();
        String subject = pf.getQDsubject();
        String quizTitle = pf.getQDQuizTitle();
        String quizTotal = pf.getQDQuizTotal();
        String quizPassing = pf.getQDQuizPassing();
        String quizNoofQuestions = pf.getQDNoOfQuestions();
        String quizDate = pf.getQDQuizDate();
        String quizDuration = pf.getQDQuizDuration();
        String startTime = pf.getQDStartTime();
        String endTime = pf.getQDEndTime();
        String dateCheck = pf.getQDDateCheck();
        String durationCheck = pf.getQDDurationCheck();
        String startEndCheck = pf.getQDStartEndCheck();
        String NegativemarkCheck = pf.getQDNegativeMarkCheck();
        String Publishtype = pf.getQDPublishType();
        String SectionId = pf.getQDSectionId();
        String SectionName = pf.getQDSectionName();

        // Checking a box fires its listener, which shows the matching buttons and saves the check
        // as "1" again.
        if (!dateCheck.equals("")) {
            date_editQD.setVisibility(View.VISIBLE);
            fixedDateCheckBox.setChecked(true);
        }
        if (!durationCheck.equals("")) {
            time_editQD.setVisibility(View.VISIBLE);
            fixedDurationCheckBox.setChecked(true);
        }
        if (!startEndCheck.equals("")) {
            fixedTimeCheckBox.setChecked(true);
            start_time_editQD.setVisibility(View.VISIBLE);
            endtime_editQD.setVisibility(View.VISIBLE);
        }

        // The negative mark box is set on every resume, checked only for a saved value of exactly
        // "1".
        if (NegativemarkCheck.equals("1")) {
            NegativeMarkCheckBox.setChecked(true);
        } else {
            NegativeMarkCheckBox.setChecked(false);
        }


        if (!quizTitle.equals("")) {
            // Setting text here fires the TextWatchers added in onCreateView, which pass the same
            // values to the pf save calls again. The duration and time watchers also pass their
            // box's state to their check save calls.
            quizTitleEdit.setText(quizTitle);
        }
        if (!quizTotal.equals("")) {
            quizTotalEdit.setText(quizTotal);
        }
        if (!quizPassing.equals("")) {
            passingTotoalEdit.setText(quizPassing);
        }
        if (!quizNoofQuestions.equals("")) {
            quizNoOfQestEdit.setText(quizNoofQuestions);
        }
        if (!quizDate.equals("")) {
            date_editQD.setText(quizDate);
        }
        // The themed style is applied whether or not a date was restored.
        date_editQD.setTextColor(getResources().getColor(R.color.themeColor));
        date_editQD.setBackground(getResources().getDrawable(R.drawable.theme_border));
        if (!quizDuration.equals("")) {
            time_editQD.setText(quizDuration);
        }
        if (!startTime.equals("")) {
            start_time_editQD.setText(startTime);
        }
        if (!endTime.equals("")) {
            endtime_editQD.setText(endTime);
        }
        // With no saved class, the class list is fetched from the server, and the spinner then
        // starts on its placeholder.
        if (!grade.equals("")) {
            populateSavedGradetoadapter(grade);
        } else {
            if (cc.isOnline()) {
                new getGradeFromServerQuiz().execute();
            } else {
                cc.showAlertForInternet();
            }
        }

        if (!subject.equals("")) {
            populateSavedSubjectToAdapter(subject);
        }
        // A saved publish type builds the list without a placeholder. Otherwise quiz type "1"
        // rebuilds the default list that onCreateView already set.
        if (!Publishtype.equals("")) {
            populateSavedResultPublishSpinner(Publishtype);
        } else {
            if (QuizType.equals("1")) {
                populateResultPublishSpinner();
            }
        }

        // The saved comma strings are split back into the selected lists, matching what Submit
        // wrote. clearSection runs first, so repeated resumes do not pile up duplicate picks.
        if (!SectionId.equals("")) {
            selectedSectionId = new StringBuilder();
            selectedSectionName = new StringBuilder();
            selectedSectionId.append(SectionId);
            selectedSectionName.append(SectionName);
            clearSection();
            array_selected_section_id.addAll(Arrays.asList(SectionId.split(",")));
            array_selected_section_name.addAll(Arrays.asList(SectionName.split(",")));
            btnSectionQuizDetails.setText(selectedSectionName.toString());
            btnSectionQuizDetails.setError(null);
            btnSectionQuizDetails.setTextColor(getResources().getColor(R.color.themeColor));
            btnSectionQuizDetails.setPadding(10, 0, 10, 0);
            btnSectionQuizDetails.setBackground(getResources().getDrawable(R.drawable.spinner_selection));

        }
    }

    /**
     * Puts the saved type first and the other choice second, with no placeholder. Any saved text
     * other than publish_later is ordered as instant_publish.
     */
    private void populateSavedResultPublishSpinner(String Publishtype) {
        array_publish_type = new ArrayList<>();
        if (Publishtype.equals(getResources().getString(R.string.publish_later))) {
            array_publish_type.add(getResources().getString(R.string.publish_later));
            array_publish_type.add(getResources().getString(R.string.instant_publish));
        } else {
            array_publish_type.add(getResources().getString(R.string.instant_publish));
            array_publish_type.add(getResources().getString(R.string.publish_later));
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, array_publish_type);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnQuizPublishQD.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
        spnQuizPublishQD.setAdapter(dataAdapter);
    }

    /**
     * Shows the shared progress dialog, fetches and stores the subjects for ClassID off the UI
     * thread, then hides the dialog and refills the subject spinner.
     */
    private class subjectFromServerQD extends AsyncTask {
        String ClassID = "";

        public subjectFromServerQD(String classId) {
            ClassID = classId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            getSubjectFromServer(ClassID);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            dismissProgressDialog();
            // The fragment may have been removed while the request ran. populateSubjects calls
            // getResources, which needs an attached fragment, so the spinner is refilled only
            // while the fragment is added.
            if (!isAdded()) {
                return;
            }
            populateSubjects();
        }
    }

    /**
     * Same flow as subjectFromServerQD, but for the class list: getGradeList off the UI thread,
     * then populateGradeToAdapter if the fragment is still added.
     */
    private class getGradeFromServerQuiz extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            getGradeList();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            populateGradeToAdapter();

        }
    }

    /**
     * Fetches the sections for the selected class and Subject_Id, and replaces the sections table
     * when responsecode is "1". Each row is tagged with strClassId as read at that moment. No
     * widget is refilled afterwards, because the section dialog reads the table each time it
     * opens.
     */
    private class sectionFromServerQD extends AsyncTask<String, String, String> {
        String Subject_Id = "";

        public sectionFromServerQD(String subjectId) {
            Subject_Id = subjectId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String url = Config.ip + "Syllabus_api/get_section_by_multi_subject/emp_id/" + new PrefManager(con).getEmp_id()
                        + "/class_id/" + strClassId + "/subject_id/" + Subject_Id;

                String result = new Jsonfunctions().makeServiceCall(url, 1);
                if (result != null) {
                    JSONObject mainJarr = new JSONObject(result);
                    if (mainJarr.getString("responsecode").equals("1")) {
                        db.delete("sections", null, null);
                        JSONArray result_arr = mainJarr.getJSONArray("result_arr");
                        for (int i = 0; i < result_arr.length(); i++) {
                            JSONObject res_obj = result_arr.getJSONObject(i);
                            ContentValues cv = new ContentValues();
                            cv.put("section_id", res_obj.getString("section_id"));
                            cv.put("name", res_obj.getString("section_name"));
                            cv.put("class_id", strClassId);
                            db.insert("sections", null, cv);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgressDialog();
        }
    }

    /**
     * PopulateSavedData runs here rather than in onCreateView, so returning to this fragment also
     * refills the form from the saved values. The root view is made focusable and focused so its
     * key listener receives the back key. ACTION_UP of BACK calls GoingBack and is consumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        PopulateSavedData();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    GoingBack();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Closes the database handle opened in onCreateView. The statics are cleared only if
     * date_editQD is still this view's button: if a newer instance has already run onCreateView,
     * the statics belong to that instance and must stay.
     */
    @Override
    public void onDestroyView() {
        db.close();
        if (date_editQD == rootView.findViewById(R.id.date_editQD)) {
            cc = null;
            time_editQD = null;
            date_editQD = null;
        }
        super.onDestroyView();
    }

    /**
     * Hides a progress dialog that may still be showing for a task that has not finished.
     */
    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
