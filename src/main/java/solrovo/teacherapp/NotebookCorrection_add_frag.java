/*
 * Collects a notebook-correction entry (class, subject, one or more sections, title and due date)
 * for the employee id stored in PrefManager, and posts it. Loading is chained. The class list
 * loads when the view is created, picking a class fetches its subjects, and picking a subject
 * fetches its sections. Each fetch runs in a background task that replaces the matching list and,
 * for classes and subjects, refills a spinner whose positions index that list. Sections are ticked
 * in a dialog, and its submit joins them into comma-separated id and name strings. Save checks the
 * fields in order, marks the first missing one, and otherwise posts the stored ids with the title
 * and date.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import solrovo.teacherapp.model.GradeModel;
import solrovo.teacherapp.model.SectionModel;
import solrovo.teacherapp.model.SubjectModel;
import solrovo.teacherapp.repository.Repository;

/**
 * Form fragment whose listeners, attached in onViewCreated, drive the chained fetches and the
 * final post, all sharing the fields below.
 */
public class NotebookCorrection_add_frag extends Fragment {
    Spinner spnClass, spnSubject;
    Button btnSection, btnSave;
    EditText etTitle;
    /**
     * Static so the static SelectDateFragment can write the picked date into it. It holds the
     * label of the most recently created view until that view is destroyed.
     */
    static TextView lblDueDate;
    /**
     * Ids of the chosen class and subject, read by the section fetch and the post. They are set
     * only when a non-prompt item is picked.
     */
    String strClassId, strSubjectId;
    /**
     * Each list is replaced wholesale by its background task. The class and subject lists share
     * positions with their spinners' adapters.
     */
    List<GradeModel> gradeModelFinalList = new ArrayList<>();
    List<SubjectModel> subjectModelFinalList = new ArrayList<>();
    List<SectionModel> sectionModelFinalList = new ArrayList<>();
    /**
     * Sections ticked in the dialog. It outlives the dialog so a reopened one restores the ticks,
     * and it is cleared whenever the subject selection changes.
     */
    List<SectionModel> sectionModelSelected = new ArrayList<>();
    /**
     * Static for the same reason: populateSetDate formats the date through it. It is reassigned on
     * every intiView call and cleared with lblDueDate.
     */
    static CommonClass cc;
    Repository repo;
    /**
     * isAllSelection lets a rebuilt dialog restore the "all" box. isIndividualSelection is only
     * logged.
     */
    boolean isAllSelection = false, isIndividualSelection = false;
    /**
     * The section dialog currently on screen. Its own handlers dismiss it through this field.
     */
    AlertDialog alertDialog = null;
    private static final String TAG = NotebookCorrection_add_frag.class.toString();
    /**
     * Comma-joined ids and names of the submitted sections. The ids are what the post sends, and
     * the names are what the button shows.
     */
    StringBuilder selectedSectionId, selectedSectionName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notebook_correction_add_frag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the listeners below, which are attached to the views it looks up and use
        // the cc it creates.
        intiView(view);
        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the select_class prompt that the repository puts first, so it
                // means nothing chosen.
                if (spnClass.getSelectedItemPosition() == 0) {
                    cc.spinnerDefaultBg(spnClass, parent);
                    // A class back at its prompt also returns the subject spinner to its prompt.
                    spnSubject.setSelection(0);
                } else {
                    cc.spinnerSelectionBg(spnClass, parent);
                    // The spinner's names were built from gradeModelFinalList in the same order,
                    // so the selected position picks the matching model.
                    strClassId = gradeModelFinalList.get(spnClass.getSelectedItemPosition()).getClassId();

                    if (cc.isOnline()) {
                        new getSubjectFromServer().execute();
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
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any subject change, including back to the prompt, drops the section choice,
                // because sections are fetched per class and subject.
                if (spnSubject.getSelectedItemPosition() == 0) {
                    cc.spinnerDefaultBg(spnSubject, parent);
                    bindBtnDefaultBg(btnSection, getString(R.string.select_section));
                    isAllSelection = false;
                    sectionModelSelected.clear();
                } else {
                    bindBtnDefaultBg(btnSection, getString(R.string.select_section));
                    isAllSelection = false;
                    sectionModelSelected.clear();
                    cc.spinnerSelectionBg(spnSubject, parent);
                    strSubjectId = subjectModelFinalList.get(spnSubject.getSelectedItemPosition()).getSubjectId();
                    if (cc.isOnline()) {
                        new getSectionFromServer().execute();
                    } else {
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The section list fills only after a subject is chosen and fetched. Before that,
                // or if nothing came back, a toast is shown instead of an empty dialog.
                if (sectionModelFinalList.size() > 0) {
                    showMultiSectionSelection();
                } else {
                    Toast.makeText(getContext(), getString(R.string.no_records_found), Toast.LENGTH_LONG).show();
                }
            }
        });
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Switches to the themed border and colour while the title has text, and back to
                // the plain look when it is emptied.
                if (s.length() > 0) {
                    etTitle.setBackground(getResources().getDrawable(R.drawable.theme_border));
                    etTitle.setTextColor(getResources().getColor(R.color.themeColor));
                } else {
                    etTitle.setBackground(getResources().getDrawable(R.drawable.chat_border));
                    etTitle.setTextColor(getResources().getColor(R.color.new_color_3));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lblDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date dialog is a framework DialogFragment, so it goes on the activity's
                // framework fragment manager. Nothing opens while the fragment is detached.
                if (getActivity() != null) {
                    DialogFragment newFragment = new SelectDateFragment();
                    newFragment.show(getActivity().getFragmentManager(), "Current Date");
                }
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in field order and stop at the first failure. A spinner's error is
                // shown by rewriting its selected item view, which leaves the selection unchanged.
                if (spnClass.getSelectedItemPosition() == 0) {
                    TextView errorText = (TextView) spnClass.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText(getResources().getString(R.string.select_class));
                } else if (spnSubject.getSelectedItemPosition() == 0) {
                    TextView errorText = (TextView) spnSubject.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText(getResources().getString(R.string.select_subject));
                } else if (btnSection.getText().equals(getResources().getString(R.string.select_section)) || btnSection.getText().equals("")) {
                    btnSection.setError("");
                    btnSection.setTextColor(Color.RED);
                    btnSection.setText(getResources().getString(R.string.select_section));
                } else if (etTitle.getText().toString().length() == 0) {
                    etTitle.setError(getResources().getString(R.string.required_field));
                } else if (lblDueDate.getText().toString().equals(getResources().getString(R.string.due_date))) {
                    lblDueDate.setError("");
                    lblDueDate.setTextColor(Color.RED);
                    lblDueDate.setText(getResources().getString(R.string.due_date));
                } else {
                    if (cc.isOnline()) {
                        // Title and date are captured as strings now, while the class, subject and
                        // section ids are read from fields when the task runs.
                        new postNotebookToServer(etTitle.getText().toString(), lblDueDate.getText().toString()).execute();
                    } else {
                        cc.showAlertForInternet();
                    }
                }
            }
        });
        // Starts the chain by loading classes, and the class listener continues it once one is
        // picked.
        if (cc.isOnline()) {
            new getGradeFromServer().execute();
        } else {
            cc.showAlertForInternet();
        }
    }

    /**
     * Binds the views and creates the helpers. It reassigns the static cc and lblDueDate, so the
     * most recently created view owns them.
     */
    private void intiView(View view) {
        spnClass = view.findViewById(R.id.spnClassInNotebookAdd);
        spnSubject = view.findViewById(R.id.spnSubjectInNotebookAdd);
        btnSection = view.findViewById(R.id.btnSectionInNotebookAdd);
        etTitle = view.findViewById(R.id.edtTitleInNotebookAdd);
        lblDueDate = view.findViewById(R.id.lblDueDateInHomeworkAdd);
        btnSave = view.findViewById(R.id.btnSubmitInNotebookAdd);
        cc = new CommonClass(requireActivity());
        repo = new Repository(requireActivity());
    }

    @Override
    public void onDestroyView() {
        // Clears the statics only if they still belong to this view. If another instance has
        // created its view since, its label and helper are left in place.
        if (lblDueDate == getView().findViewById(R.id.lblDueDateInHomeworkAdd)) {
            lblDueDate = null;
            cc = null;
        }
        super.onDestroyView();
    }

    /**
     * Builds a fresh non-cancelable dialog on each call, with one row per fetched section and rows
     * already in sectionModelSelected ticked. Row ticks edit that list directly, so whatever is
     * ticked when Submit is pressed is what gets joined.
     */
    private void showMultiSectionSelection() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.item_multi_selection, null);
        CheckBox checkBoxAll = view.findViewById(R.id.ItemCheckBoxAllInMulti);
        LinearLayout llSectionList = view.findViewById(R.id.ItemLlSectionListInMulti);
        Button btnSubmit = view.findViewById(R.id.ItemBtnSubmitInMulti);
        for (SectionModel sectionModel : sectionModelFinalList) {
            View v = View.inflate(getContext(), R.layout.item_multi_selection_list, null);
            TextView lblSectionName = v.findViewById(R.id.ItemLblSectionNameInMultiList);
            TextView lblSectionId = v.findViewById(R.id.ItemLblSectionIdInMultiList);
            CheckBox checkBoxIndividual = v.findViewById(R.id.ItemCheckBoxInMultiList);
            lblSectionId.setText(sectionModel.getSectionId());
            lblSectionName.setText(sectionModel.getSectionName());
            // Ticks are restored before the row's listener is attached below, so restoring them
            // adds nothing to the selection.
            for (SectionModel selectedModel : sectionModelSelected) {
                if (selectedModel.getSectionId().equals(lblSectionId.getText().toString())) {
                    checkBoxIndividual.setChecked(true);
                    break;
                } else {
                    checkBoxIndividual.setChecked(false);
                }
            }
            checkBoxIndividual.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    sectionModelSelected.add(new SectionModel(lblSectionId.getText().toString(), lblSectionName.getText().toString()));
                } else {
                    // A new object is built from the row's labels, so List.remove matches it
                    // through SectionModel's equals.
                    sectionModelSelected.remove(new SectionModel(lblSectionId.getText().toString(), lblSectionName.getText().toString()));
                }
                // Any individual change clears the stored "all" flag, so the next rebuild shows
                // that box unticked.
                isAllSelection = false;
            });
            llSectionList.addView(v);
        }
        builder.setView(view);
        // Set before its listener exists, so restoring the state does not trigger the
        // dismiss-and-rebuild handler.
        if (isAllSelection) {
            checkBoxAll.setChecked(true);
        } else {
            checkBoxAll.setChecked(false);
        }
        // Toggling "all" sets the stored flag to the box's state, replaces the selection and
        // reopens the dialog so every row reflects it. alertDialog is assigned below before the
        // user can tap.
        checkBoxAll.setOnCheckedChangeListener((buttonView, isAll) -> {
            Log.e(TAG, String.valueOf(isIndividualSelection));
            alertDialog.dismiss();
            isAllSelection = isAll;
            if (isAllSelection) {
                sectionModelSelected.clear();
                sectionModelSelected.addAll(sectionModelFinalList);
            } else {
                sectionModelSelected.clear();
            }
            showMultiSectionSelection();
        });
        btnSubmit.setOnClickListener(view1 -> {
            if (sectionModelSelected.size() > 0) {
                // Puts a comma only between items, using i to spot the last one. Ids 3 and 5 with
                // names A and B give "3,5" and "A,B".
                int i = 0;
                selectedSectionId = new StringBuilder();
                selectedSectionName = new StringBuilder();
                for (SectionModel selected : sectionModelSelected) {
                    if (i == sectionModelSelected.size() - 1) {
                        selectedSectionId.append(selected.getSectionId());
                        selectedSectionName.append(selected.getSectionName());
                    } else {
                        selectedSectionId.append(selected.getSectionId()).append(",");
                        selectedSectionName.append(selected.getSectionName()).append(",");
                    }
                    i++;
                }
                bindBtnSelectionBg(btnSection, selectedSectionName.toString());
            } else {
                // With nothing ticked, the button returns to its prompt, so save will stop at the
                // section check.
                bindBtnDefaultBg(btnSection, getString(R.string.select_section));
            }
            alertDialog.dismiss();
        });
        // alertDialog is assigned after the handlers above are built but before the dialog shows,
        // and they rely on it when they dismiss.
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Shows the chosen names in the theme style and clears the error mark that save's validation
     * may have set.
     */
    private void bindBtnSelectionBg(Button btnSection, String name) {
        btnSection.setText(name);
        btnSection.setError(null);
        btnSection.setTextColor(getResources().getColor(R.color.themeColor));
        btnSection.setPadding(10, 0, 10, 0);
        btnSection.setBackground(getResources().getDrawable(R.drawable.spinner_selection));
    }

    /**
     * Returns the button to its prompt text and default look, clearing save's error mark.
     */
    private void bindBtnDefaultBg(Button btnSection, String name) {
        btnSection.setText(getString(R.string.select_section));
        btnSection.setError(null);
        btnSection.setTextColor(getResources().getColor(R.color.textColor));
        btnSection.setPadding(10, 0, 10, 0);
        btnSection.setBackground(getResources().getDrawable(R.drawable.spinner_default));
    }

    /**
     * Static nested dialog for picking the due date. It reaches the form only through the static
     * lblDueDate and cc.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The minimum is the current moment (adding zero years leaves it unchanged), so
            // earlier days cannot be picked.
            Calendar c1 = Calendar.getInstance();
            c1.add(Calendar.YEAR, 0);
            datePickerDialog.getDatePicker().setMinDate(c1.getTimeInMillis());
            return datePickerDialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are 0-based. The +1 turns index 0 into 1, matching the "M" in
            // populateSetDate's pattern.
            populateSetDate(year, month + 1, day);
        }

        public void populateSetDate(int year, int month, int day) {
            // A picker restored after its form's view was destroyed has no label to fill.
            if (lblDueDate == null) {
                return;
            }
            // Builds unpadded parts, so year Y, month 3, day 7 give "Y-3-7". It parses them with
            // the matching "yyyy-M-d" pattern and then reformats through cc to zero-padded
            // yyyy-MM-dd.
            String dat = (year + "-" + month + "-" + day);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
            Date date = null;
            try {
                date = sdf.parse(dat);
                System.out.println(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String DueDate = cc.formatDateToString(date, "yyyy-MM-dd", null);
            lblDueDate.setText(DueDate);
            lblDueDate.setError(null);
            lblDueDate.setTextColor(getResources().getColor(R.color.themeColor));
            lblDueDate.setBackground(getResources().getDrawable(R.drawable.theme_border));
        }
    }

    /**
     * Fetches the class list off the UI thread and binds its names to spnClass.
     */
    class getGradeFromServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(requireActivity());
            gradeModelFinalList.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Replaces the list object rather than filling the one cleared in onPreExecute.
            gradeModelFinalList = repo.getGradeList(new PrefManager(requireActivity()).getEmp_id());
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before the isAdded check, so the progress dialog closes even when the
            // fragment has gone.
            repo.dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            // Names keep the model order, so spinner position n maps to list entry n. The class
            // listener relies on this.
            List<String> nameList = new ArrayList<>();
            for (GradeModel f : gradeModelFinalList) {
                nameList.add(f.getClassName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, nameList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnClass.setAdapter(adapter);
        }
    }

    /**
     * Fetches subjects for the chosen class and binds their names to spnSubject in list order.
     */
    class getSubjectFromServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(requireActivity());
            subjectModelFinalList.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Uses the strClassId that the class listener set just before starting this task.
            subjectModelFinalList = repo.getSubjectList(strClassId, new PrefManager(requireActivity()).getEmp_id());
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            repo.dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            List<String> nameList = new ArrayList<>();
            for (SubjectModel f : subjectModelFinalList) {
                nameList.add(f.getSubjectName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, nameList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubject.setAdapter(adapter);
        }
    }

    /**
     * Fetches sections for the chosen class and subject into sectionModelFinalList, which the
     * section button then reads.
     */
    class getSectionFromServer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(requireActivity());
            sectionModelFinalList.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            sectionModelFinalList = repo.getSectionList(strClassId, new PrefManager(requireActivity()).getEmp_id(), strSubjectId);
            return null;
        }

        /**
         * Nothing is bound here. The list is shown only when the section button opens the dialog.
         */
        @Override
        protected void onPostExecute(String s) {
            repo.dismissProgressDialog();
        }
    }

    class postNotebookToServer extends AsyncTask<String, String, String> {
        /**
         * response stays empty until doInBackground fills it, and only "1" counts as success.
         */
        String response = "", Title = "", DueDate = "";

        public postNotebookToServer(String strTitle, String strDueDate) {
            Title = strTitle;
            DueDate = strDueDate;
        }

        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(requireActivity());
        }

        @Override
        protected String doInBackground(String... strings) {
            // Sends branch, account and employee ids from preferences, the stored class and
            // subject ids, and the comma-joined section ids from the dialog.
            response = repo.postNotebookDetails(cc, new PrefManager(requireActivity()).getBranch_id(),
                    new PrefManager(requireActivity()).getAc_Id(), new PrefManager(requireActivity()).getEmp_id(),
                    strClassId, strSubjectId, selectedSectionId.toString(), Title, DueDate);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            repo.dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            // On success it opens NotebookCorrectionNewActivity and finishes the host activity, so
            // the form is not left on the back stack. On failure the form stays as filled.
            if (response.equals("1")) {
                Toast.makeText(requireActivity(), getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(requireActivity(), NotebookCorrectionNewActivity.class);
                startActivity(intent);
                requireActivity().finish();
            } else {
                Toast.makeText(requireActivity(), getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
