/*
 * Lets a teacher pick a class-section and then a subject from two spinners, each filled from the
 * server on a background AsyncTask, and then lists that subject's notebook corrections in a paged
 * RecyclerView. Picking a class stores its ids and loads subjects. Picking a subject resets paging
 * and loads the first page, and reaching the bottom of the list advances the offset and loads the
 * next page. The tasks share the fragment's fields: ids and paging values are set before a task
 * starts and are read in its background step. Row actions open a viewer, swap in the edit
 * fragment, or delete the row and restart the activity.
 */
package solrovo.teacherapp;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.adapter.NotebookCorrectionAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.interfaces.NotebookInterface.OnNotebookCorrectionDeleteListener;
import solrovo.teacherapp.interfaces.NotebookInterface.OnNotebookCorrectionEditListener;
import solrovo.teacherapp.interfaces.NotebookInterface.OnNotebookCorrectionViewListener;
import solrovo.teacherapp.interfaces.OnBottomReachedListener;
import solrovo.teacherapp.model.ClassSectionModel;
import solrovo.teacherapp.model.NotebookCorrection.NotebookListDataModel;
import solrovo.teacherapp.model.SubjectModel;
import solrovo.teacherapp.repository.Repository;

public class NotebookCorrection_view_frag extends Fragment {
    private static final String TAG = NotebookCorrection_view_frag.class.toString();

    //XML CONTROLS
    Spinner spnClass, spnSubject;
    /**
     * These two panels are toggled as a pair, so at most one is visible at a time; while no class
     * is chosen, both are hidden.
     */
    LinearLayout llNoRecords, llDetails;
    RecyclerView recyclerNotebook;

    // other
    List<ClassSectionModel> classSectionModelFinalList = new ArrayList<>();
    /**
     * Each list lines up index-for-index with its spinner's items, so a spinner position is used
     * directly as an index into it; each background task replaces its list wholesale.
     */
    List<SubjectModel> subjectModelFinalList = new ArrayList<>();
    /**
     * Holds only the most recently fetched page; on the first page it is also the list handed to
     * the adapter.
     */
    List<NotebookListDataModel> listDataModelFinalNotebookList = new ArrayList<>();
    // every row shown so far, across pages
    List<NotebookListDataModel> listDataModelShownNotebookList = new ArrayList<>();
    /**
     * The spinner listeners set these before starting the matching task, and the tasks read them
     * on the background thread.
     */
    String strClassId, strSectionId, strSubjectId;
    /**
     * Kept as strings and passed as-is to the repository; paging arithmetic parses them, e.g.
     * offset "0" plus limit "10" gives "10", then "20".
     */
    String limit = "10", offset = "0";

    // adapter
    NotebookCorrectionAdapter notebookCorrectionAdapter;

    // common
    CommonClass cc;
    /**
     * Opened in initView and closed in onDestroyView, so its lifetime follows the fragment's view.
     */
    SQLiteDatabase db;
    DatabaseAdapter dbh;
    /**
     * Makes the server calls and shows the progress dialog that each task opens in onPreExecute
     * and closes in onPostExecute.
     */
    Repository repo;

    public NotebookCorrection_view_frag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notebook_correction_view_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This must run first, because every listener and task below uses the spinners, panels, cc
        // and repo that it assigns.
        initView(view);

        // Stays hidden until a class is chosen and its subjects have loaded.
        spnSubject.setVisibility(View.GONE);

        // on item select
        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //change spinner color
                if (spnClass.getSelectedItemPosition() == 0) {
                    // default values
                    cc.spinnerDefaultBg(spnClass, adapterView);
                    // Position 0 is treated as "no class": the subject spinner is reset and both
                    // panels are hidden, so entry 0 of classSectionModelFinalList never supplies
                    // ids.
                    spnSubject.setSelection(0);
                    llNoRecords.setVisibility(View.GONE);
                    llDetails.setVisibility(View.GONE);
                } else {
                    // change default color
                    cc.spinnerSelectionBg(spnClass, adapterView);
                    // The adapter was built from this same list in order, so spinner position 3
                    // reads list entry 3.
                    strClassId = classSectionModelFinalList.get(spnClass.getSelectedItemPosition()).getClassId();
                    strSectionId = classSectionModelFinalList.get(spnClass.getSelectedItemPosition()).getSectionId();
                    // When offline, the new class stays selected but subjects are not reloaded, so
                    // the subject spinner keeps whatever it last held.
                    if (cc.isOnline()) {
                        new getSubjectsFromServer().execute();
                    } else {
                        cc.showAlertForInternet();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // on item select
        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //change spinner color
                if (spnSubject.getSelectedItemPosition() == 0) {
                    // default values
                    cc.spinnerDefaultBg(spnSubject, adapterView);
                    // Unlike the class spinner, subject position 0 shows the no-records panel
                    // instead of hiding both panels.
                    llNoRecords.setVisibility(View.VISIBLE);
                    llDetails.setVisibility(View.GONE);
                } else {
                    // change default color
                    cc.spinnerSelectionBg(spnSubject, adapterView);
                    strSubjectId = subjectModelFinalList.get(spnSubject.getSelectedItemPosition()).getSubjectId();
                    if (cc.isOnline()) {
                        // A new subject always restarts from the first page of 10 rows; offset "0"
                        // also makes the result handler clear the shown rows and rebuild the
                        // adapter.
                        limit = "10";
                        offset = "0";
                        new postNotebookCorrectionListFromServer().execute();

                    } else {
                        cc.showAlertForInternet();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only this call loads classes; when offline, the user gets the internet alert and classes
        // are not fetched until the view is created again.
        if (cc.isOnline()) {
            // API
            new getClassesFromServer().execute();
        } else {
            cc.showAlertForInternet();
        }
    }

    private void initView(View view) {
        // initialize XML controls
        spnClass = view.findViewById(R.id.spnClassInNotebookView);
        spnSubject = view.findViewById(R.id.spnSubjectInNotebookView);

        llDetails = view.findViewById(R.id.llDetailsInNotebookView);
        llNoRecords = view.findViewById(R.id.llNoRecordsInNotebookView);

        recyclerNotebook = view.findViewById(R.id.recyclerViewInNotebookView);
        // initialize other objects
        dbh = new DatabaseAdapter(requireActivity());
        db = dbh.getWritableDatabase();

        cc = new CommonClass(getActivity());
        repo = new Repository(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Closed with the view because initView opens a new one on every onViewCreated.
        db.close();
        super.onDestroyView();
    }

    /**
     * The dialog is dismissed here as well as in each onPostExecute, which covers a task still
     * running when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        // close any progress dialog still showing
        repo.dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Loads the teacher's class-sections by the employee id from PrefManager and fills the class
     * spinner with "className~sectionName" labels, one per entry in list order.
     */
    private class getClassesFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(getActivity());
            // Cleared here on the main thread, then replaced by the repository's list in
            // doInBackground.
            classSectionModelFinalList.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            classSectionModelFinalList = repo.getClassSectionList(new PrefManager(getActivity()).getEmp_id());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // dismiss progress dialog
            repo.dismissProgressDialog();
            // The dialog is dismissed before this check so it does not outlive a detached
            // fragment; once the fragment is detached, requireActivity would throw, so the UI
            // update is skipped.
            if (!isAdded()) {
                return;
            }
            ArrayList<String> listClass = new ArrayList<>();
            for (ClassSectionModel classSectionModel : classSectionModelFinalList) {
                listClass.add(classSectionModel.getClassName() + "~" + classSectionModel.getSectionName());
            }
            ArrayAdapter<String> classArray = new ArrayAdapter<String>(requireActivity(),
                    android.R.layout.simple_spinner_item, listClass);
            classArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnClass.setAdapter(classArray);

        }
    }

    /**
     * Loads subjects for the chosen class and section; strClassId and strSectionId must be set
     * before execute, because doInBackground reads them.
     */
    private class getSubjectsFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(getActivity());
            subjectModelFinalList.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            subjectModelFinalList = repo.getSubjectList(strClassId, strSectionId, new PrefManager(requireActivity()).getEmp_id());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // dismiss progress dialog
            repo.dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            ArrayList<String> listSubject = new ArrayList<>();
            for (SubjectModel subjectModel : subjectModelFinalList) {
                listSubject.add(subjectModel.getSubjectName());
            }
            ArrayAdapter<String> subjectArray = new ArrayAdapter<String>(requireActivity(),
                    android.R.layout.simple_spinner_item, listSubject);
            subjectArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubject.setAdapter(subjectArray);
            // Made visible only after it has received items from the server.
            spnSubject.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches one page of corrections for the chosen class, section and subject, using the current
     * limit and offset plus the employee, account and branch ids from PrefManager. Offset "0"
     * means a fresh list, so the adapter is rebuilt and its listeners attached; any other offset
     * appends the page to the existing adapter.
     */
    private class postNotebookCorrectionListFromServer extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(getActivity());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Replaces the field with just this page; rows from earlier pages remain only in
            // listDataModelShownNotebookList and the adapter.
            listDataModelFinalNotebookList = repo.postNotebookCorrectionList(cc, strClassId, strSectionId,
                    strSubjectId, new PrefManager(requireActivity()).getEmp_id(),
                    new PrefManager(requireActivity()).getAc_Id(),
                    new PrefManager(requireActivity()).getBranch_id(), limit, offset);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // dismiss progress dialog
            repo.dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            // A first page drops rows left from an earlier subject; every page is then appended,
            // so this list accumulates all pages since the last reset.
            if (offset.equals("0")) listDataModelShownNotebookList.clear();
            listDataModelShownNotebookList.addAll(listDataModelFinalNotebookList);
            if (listDataModelFinalNotebookList.size() > 0) {
                // Only offset "0" builds a fresh adapter around this page's list; later pages go
                // to notifyChange instead.
                if (offset.equals("0")) {
                    // initialize adapter
                    notebookCorrectionAdapter = new NotebookCorrectionAdapter(listDataModelFinalNotebookList, true);
                    recyclerNotebook.setHasFixedSize(true);
                    recyclerNotebook.setAdapter(notebookCorrectionAdapter);

                    // load the next page when the bottom of the list is reached
                    notebookCorrectionAdapter.setOnBottomReachedListener(new OnBottomReachedListener() {
                        @Override
                        public void onBottomReached(int position) {
                            if (cc.isOnline()) {
                                // Moves forward one page before requesting it, e.g. offset "10"
                                // with limit "10" becomes "20"; the result handler then sees a
                                // non-zero offset and appends.
                                offset = String.valueOf(Integer.parseInt(offset) + Integer.parseInt(limit));
                                // API
                                new postNotebookCorrectionListFromServer().execute();
                            } else {
                                cc.showAlertForInternet();
                            }
                        }
                    });

                    // interface -> on view
                    notebookCorrectionAdapter.setOnNotebookCorrectionViewListener(new OnNotebookCorrectionViewListener() {
                        @Override
                        public void onViewClick(String ncId) {
                            Intent intent = new Intent(requireActivity(), StudentCorrectionViewActivity.class);
                            intent.putExtra("ncId", ncId);
                            intent.putExtra("isFromTeacher", true);
                            startActivity(intent);

                        }
                    });
                    // interface -> on edit
                    notebookCorrectionAdapter.setOnNotebookCorrectionEditListener(new OnNotebookCorrectionEditListener() {
                        @Override
                        public void onEditClick(String ncId) {
                            // Searches the accumulated list rather than the latest page, so a row
                            // from an earlier page is still found; if no row matches, nothing is
                            // saved, but the edit fragment still opens.
                            for (NotebookListDataModel notebookListDataModel : listDataModelShownNotebookList) {
                                if (notebookListDataModel.getNcId().equals(ncId)) {
                                    new PrefManager(getActivity()).saveDocument(ncId, notebookListDataModel.getGrade_id(),
                                            notebookListDataModel.getSection_id(), notebookListDataModel.getSubject_id(),
                                            notebookListDataModel.getTitle(), "", notebookListDataModel.getDue_date(), "");
                                }
                            }
                            // The edit fragment replaces whatever sits in the activity's
                            // frameEditInNotebookNew container. commitAllowingStateLoss lets the
                            // commit proceed even after the activity's state is saved, though the
                            // change may then be lost on restore.
                            FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.frameEditInNotebookNew, new NotebookCorrection_edit_frag());
                            ft.commitAllowingStateLoss();
                            // show the edit frame
                            NotebookCorrectionNewActivity.frameEditVisible();
                        }

                    });
                    // interface -> on delete
                    notebookCorrectionAdapter.setOnNotebookCorrectionDeleteListener(new OnNotebookCorrectionDeleteListener() {
                        @Override
                        public void onDeleteClick(String ncId) {
                            new postNotebookCorrectionDeleteFromServer(ncId).execute();
                        }
                    });
                } else {
                    // Later pages pass only their new rows to the adapter.
                    notebookCorrectionAdapter.notifyChange(listDataModelFinalNotebookList);
                }
                llNoRecords.setVisibility(View.GONE);
                llDetails.setVisibility(View.VISIBLE);
            } else {
                // An empty later page leaves the rows already shown in place; only an empty first
                // page switches to the no-records panel.
                if (offset.equals("0")) {
                    llNoRecords.setVisibility(View.VISIBLE);
                    llDetails.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Deletes one correction by id on the server; the result comes back through the response
     * field, because doInBackground returns null.
     */
    private class postNotebookCorrectionDeleteFromServer extends AsyncTask<String, String, String> {
        String response, ncId;

        public postNotebookCorrectionDeleteFromServer(String ncId) {
            this.ncId = ncId;
        }

        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(requireActivity());
        }

        @Override
        protected String doInBackground(String... parms) {
            response = repo.postNotebookDeleteDetails(cc, ncId);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            repo.dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            // A response of "1" counts as success: a new NotebookCorrectionNewActivity is started
            // and the current activity finished, which reloads everything rather than removing one
            // row. Any other response only shows the failure toast.
            if (response.equals("1")) {
                Toast.makeText(requireActivity(), getResources().getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(requireActivity(), NotebookCorrectionNewActivity.class);
                startActivity(intent);
                requireActivity().finish();
            } else {
                Toast.makeText(requireActivity(), getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
