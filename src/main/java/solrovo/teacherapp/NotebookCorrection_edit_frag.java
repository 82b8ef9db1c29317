/*
 * Edits an existing notebook-correction entry whose saved class, section, subject, title, due date
 * and id are read from PrefManager. When the view is ready, getGradeFromServer loads the
 * employee's class-section rows and selects the saved one. That selection fires the class
 * listener, which starts getSubjectFromServer; it then selects the saved subject and restores the
 * title and date. The due date comes from SelectDateFragment, which writes into the static
 * lblDueDate through the static cc. Save checks each field in turn and posts the update with the
 * ids the spinner listeners stored, then reopens the notebook list on success.
 */
package solrovo.teacherapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.model.ClassSectionModel;
import solrovo.teacherapp.model.SubjectModel;
import solrovo.teacherapp.repository.Repository;

public class NotebookCorrection_edit_frag extends Fragment {
    private static final String TAG = NotebookCorrection_edit_frag.class.toString();
    /**
     * Replaced as a whole by getGradeFromServer; its order matches the class spinner rows, so
     * listeners look up ids by spinner position.
     */
    List<ClassSectionModel> classModelFinalList = new ArrayList<>();
    /**
     * Replaced as a whole by getSubjectFromServer; index i holds the model behind subject spinner
     * row i.
     */
    List<SubjectModel> subjectModelFinalList = new ArrayList<>();
    /**
     * Set by the spinner listeners and read by the subject fetch and the update post; they keep
     * their last value when a spinner goes back to position 0.
     */
    String strClassId, strSubjectId, strSectionId;
    Repository repo;
    StringBuilder selectedSectionId, selectedSectionName;
    boolean isAllSelection = false, isIndividualSelection = false;
    AlertDialog alertDialog = null;
    /**
     * Static so that SelectDateFragment can reach them; they point at the views and helper of the
     * most recently created instance of this fragment until its view is destroyed.
     */
    static TextView lblDueDate; static CommonClass cc;
    Spinner spnClass, spnSubject;
    Button btnSection, btnSave;
    EditText etTitle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notebook_correction_edit_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the listeners are attached, because they use the views and cc that it
        // assigns.
        intiView(view);
        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {


                // Position 0 counts as no class chosen, and the subject spinner is moved back to
                // its first row.
                if (spnClass.getSelectedItemPosition() == 0) {
                    cc.spinnerDefaultBg(spnClass,adapterView);
                    spnSubject.setSelection(0);
                }  else
                {
                    cc.spinnerSelectionBg(spnClass,adapterView);
                    // Class and section are read from the same row, so each row stands for one
                    // class-section pair; subjects are fetched only when online.
                    strClassId = classModelFinalList.get(spnClass.getSelectedItemPosition()).getClassId();
                    strSectionId = classModelFinalList.get(spnClass.getSelectedItemPosition()).getSectionId();

                    if (cc.isOnline()) {
                        new getSubjectFromServer().execute();
                    } else cc.showAlertForInternet();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Both branches reset the section button and isAllSelection, so any subject change
                // drops an earlier section choice.
                if (spnSubject.getSelectedItemPosition() == 0) {

                    cc.spinnerDefaultBg(spnSubject,adapterView);
                    bindBtnDefaultBg(btnSection, getString(R.string.select_section));
                    isAllSelection = false;
                }
                else {

                    bindBtnDefaultBg(btnSection, getString(R.string.select_section));
                    isAllSelection = false;
                    cc.spinnerSelectionBg(spnSubject,adapterView);
                    // Read by position from the list that getSubjectFromServer loaded for the
                    // current class.
                    strSubjectId = subjectModelFinalList.get(spnSubject.getSelectedItemPosition()).getSubjectId();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The border and text color show whether the title has any text.
                if (charSequence.length() > 0) {
                    etTitle.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    etTitle.setTextColor(getResources().getColor(R.color.themeColor));

                } else {
                    etTitle.setBackground(getResources().getDrawable(R.drawable.chat_border));
                    etTitle.setTextColor(getResources().getColor(R.color.new_color_3));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lblDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                if (getActivity() != null) {
                    // SelectDateFragment extends the platform DialogFragment, so it is shown
                    // through the activity's platform FragmentManager, not this androidx
                    // fragment's manager.
                    DialogFragment newFragment = new SelectDateFragment();
                    newFragment.show(getActivity().getFragmentManager(), "Current Date");
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // Checks run in the order class, subject, title, due date, so each tap marks only
                // the first missing field; a spinner error is shown by turning its selected row's
                // TextView red and setting it to the prompt text.
                if (spnClass.getSelectedItemPosition() == 0) {
                    TextView selectElem = (TextView) spnClass.getSelectedView();
                    selectElem.setError("");
                    selectElem.setTextColor(Color.RED);
                    selectElem.setText(getResources().getString(R.string.select_class));
                } else if (spnSubject.getSelectedItemPosition() == 0) {
                    TextView selectElem = (TextView) spnSubject.getSelectedView();
                    selectElem.setError("");
                    selectElem.setTextColor(Color.RED);
                    selectElem.setText(getResources().getString(R.string.select_subject));
                } else if (etTitle.getText().toString().length() == 0)
                {
                    etTitle.setError(getResources().getString(R.string.required_field));

                } else if (lblDueDate.getText().toString().equals(getResources().getString(R.string.due_date)))
                {

                    // The label still holding the due_date placeholder means no date has been
                    // picked or restored.
                    lblDueDate.setError("");
                    lblDueDate.setTextColor(Color.RED);
                    lblDueDate.setText(getResources().getString(R.string.due_date));

                }else
                {
                    if (cc.isOnline()) {
                        // The saved document id names the entry being updated, and the label text
                        // itself is sent as the due date.
                        new postNotebookEditToServer(etTitle.getText().toString(),lblDueDate.getText().toString(),new PrefManager(requireActivity()).getDocumentId()).execute();
                    } else cc.showAlertForInternet();
                }
            }
        });

        if (cc.isOnline()) {
            // Starts the load chain that selects the saved class, then the saved subject.
            new getGradeFromServer().execute();
        } else cc.showAlertForInternet();
    }

    private void intiView(View view) {
        spnClass = (Spinner) view.findViewById(R.id.spnClassInNotebookEdit);
        spnSubject = (Spinner) view.findViewById(R.id.spnSubjectInNotebookEdit);
        btnSection = (Button) view.findViewById(R.id.btnSectionInNotebookEdit);
        etTitle =  (EditText)view.findViewById(R.id.edtTitleInNotebookEdit);
        lblDueDate = view.findViewById(R.id.lblDueDateInHomeworkAdd);
        btnSave = view.findViewById(R.id.btnUpdateInNotebookEdit);
        // cc is a static field, so the date dialog always uses the helper of the newest instance.
        cc = new CommonClass(requireActivity());
        repo = new Repository(requireActivity());
    }

    @Override
    public void onDestroyView() {
        // The statics are cleared only while they still belong to this view; a newer instance may
        // already have replaced them, and clearing them would break its date picker.
        if (lblDueDate == getView().findViewById(R.id.lblDueDateInHomeworkAdd)) {
            lblDueDate = null;
            cc = null;
        }
        super.onDestroyView();
    }


    /**
     * Shows a chosen value in themed color and background and clears any error.
     */
    private void bindBtnSelectionBg(Button btn, String value) {
        btn.setText(value);
        btn.setError(null);
        btn.setTextColor(getResources().getColor(R.color.themeColor));
        btn.setPadding(10, 0, 10, 0);
        btn.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
    }

    /**
     * Puts the button back to the select_section prompt with default color and background and
     * clears any error.
     */
    private void bindBtnDefaultBg(Button btn, String value) {
        btn.setText(getString(R.string.select_section));
        btn.setError(null);
        btn.setTextColor(getResources().getColor(R.color.textColor));
        btn.setPadding(10, 0, 10, 0);
        btn.setBackground(getResources().getDrawable(R.drawable.spinner_default));
    }


    /**
     * A static nested class has no outer instance, so it reaches the form only through the static
     * lblDueDate and cc.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dd = new DatePickerDialog(getActivity(), this, year, month, day);
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, 0);
            // The minimum is the current moment, so days before today cannot be picked.
            dd.getDatePicker().setMinDate(cal.getTimeInMillis());
            return dd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months start at 0, so +1 turns them into calendar months, e.g. April
            // arrives as 3 and is passed as 4.
            populateSetDate(year, month + 1, day);
        }

        public void populateSetDate(int year, int month, int day) {
            // For year Y, month 4, day 5 this builds "Y-4-5", parses it with yyyy-M-d, and cc
            // formats it to "Y-04-05"; if parsing throws, date stays null and is passed on as
            // null.
            String s = year + "-" + month + "-" + day;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
            Date date = null;

            try {
                date = sdf.parse(s);
                System.out.println(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Uses the static cc and lblDueDate, so it depends on the fragment's view still
            // existing.
            String finalDate = cc.formatDateToString(date, "yyyy-MM-dd", null);
            lblDueDate.setText(finalDate);
            lblDueDate.setError(null);
            lblDueDate.setTextColor(getResources().getColor(R.color.themeColor));
            lblDueDate.setBackground(getResources().getDrawable(R.drawable.theme_border));
        }
    }

    class getSubjectFromServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(requireActivity());
            // The list is emptied before the fetch; doInBackground then swaps in the returned list
            // instead of filling this one.
            subjectModelFinalList.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            subjectModelFinalList = repo.getSubjectList(strClassId,strSectionId, new PrefManager(requireActivity()).getEmp_id());
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The progress dialog is dismissed before the isAdded check, so it closes even when
            // the fragment has been detached.
            repo.dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            // Names are added in list order, so spinner row i maps to
            // subjectModelFinalList.get(i).
            List<String> subjectList = new ArrayList<String>();
            for (SubjectModel elem : subjectModelFinalList) {
                subjectList.add(elem.getSubjectName());
            }
            ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_list_item_1, subjectList);
            subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubject.setAdapter(subjectAdapter);

            int i=0;
            // i counts rows until the saved subject id matches; selecting that row fires the
            // subject listener, which sets strSubjectId, and the title and date are restored only
            // when a match is found.
            for (SubjectModel elem : subjectModelFinalList) {
                if (elem.getSubjectId().equals(new PrefManager(requireActivity()).getDocumentSubjectId())) {

                    spnSubject.setSelection(i);
                    etTitle.setText(new PrefManager(requireActivity()).getDocumentTitle());

                    lblDueDate.setText(new PrefManager(requireActivity()).getDocumentDate());
                    lblDueDate.setError(null);
                    lblDueDate.setTextColor(getResources().getColor(R.color.themeColor));
                    lblDueDate.setBackground(getResources().getDrawable(R.drawable.theme_border));

                    break;
                }
                i=i+1;
            }

        }
    }

    class getGradeFromServer extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(requireActivity());
            classModelFinalList.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The class-section list is requested for the logged-in employee id.
            classModelFinalList = repo.getClassSectionList(new PrefManager(requireActivity()).getEmp_id());
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            repo.dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            List<String> classList = new ArrayList<String>();
            for (ClassSectionModel elem : classModelFinalList) {
                // Each row is labelled className~sectionName so classes with several sections can
                // be told apart.
                classList.add(elem.getClassName()+"~"+elem.getSectionName());
            }
            ArrayAdapter<String> classAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_list_item_1, classList);
            classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnClass.setAdapter(classAdapter);

            int i=0;
            for (ClassSectionModel elem : classModelFinalList) {

                // The row with the saved class and section is chosen. Setting the selection fires
                // the class listener, which loads subjects and then fills in the saved subject,
                // title and date.
                if (elem.getClassId().equals(new PrefManager(requireActivity()).getDocumentClassId())
                        && elem.getSectionId().equals(new PrefManager(requireActivity()).getDocumentSectionId())) {
                    spnClass.setSelection(i);
                    break;
                }
                i=i+1;

            }
        }
    }

    class postNotebookEditToServer extends AsyncTask<String, String, String> {
        /**
         * response starts empty, so only a literal "1" from the repository counts as success.
         */
        String response = "", title = "",dueDate="", ncId = "";


        public postNotebookEditToServer(String title, String dueDate, String ncId) {
            this.title = title;
            this.dueDate = dueDate;
            this.ncId = ncId;
        }

        @Override
        protected void onPreExecute() {

            repo.showProgressDialog(requireActivity());

        }

        @Override
        protected String doInBackground(String... strings) {
            // Branch, academic and employee ids come from PrefManager; class, subject and section
            // ids come from the fields the spinner listeners set.
            response = repo
                    .postNotebookUpdateDetails(cc, ncId,
                            new PrefManager(requireActivity()).getBranch_id(),
                            new PrefManager(requireActivity()).getAc_Id(),
                            new PrefManager(requireActivity()).getEmp_id(), strClassId,strSubjectId,strSectionId, title, dueDate);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            repo.dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            // On success the notebook list activity is opened and this activity finished, taking
            // the edit form off the back stack.
            if (response.equals("1")) {
                Toast.makeText(requireActivity(), getResources().getString(R.string.updateed_success), Toast.LENGTH_SHORT).show();

                Intent i = new Intent(requireActivity(), NotebookCorrectionNewActivity.class);
                startActivity(i);
                requireActivity().finish();
            } else {
                Toast.makeText(requireActivity(), getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
