/*
 * Lets a supervisor pick a class-section and then a subject, and pages through the
 * notebook-correction records the repository returns for that choice. Three AsyncTasks form a
 * chain. Loading classes fills the class spinner. Choosing a class loads subjects into the hidden
 * subject spinner and shows it. Choosing a subject loads the first page of records into the
 * RecyclerView. The selected ids and the paging strings limit and offset are fields shared by the
 * listeners and tasks, so each task reads whatever was selected when it runs. Each network step
 * runs only when CommonClass reports the device online; otherwise an alert is shown.
 */
package solrovo.teacherapp.supervisor;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.R;
import solrovo.teacherapp.StudentCorrectionViewActivity;
import solrovo.teacherapp.adapter.NotebookCorrectionAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.interfaces.NotebookInterface.OnNotebookCorrectionDeleteListener;
import solrovo.teacherapp.interfaces.NotebookInterface.OnNotebookCorrectionEditListener;
import solrovo.teacherapp.interfaces.NotebookInterface.OnNotebookCorrectionViewListener;
import solrovo.teacherapp.interfaces.OnBottomReachedListener;
import solrovo.teacherapp.model.ClassSectionModel;
import solrovo.teacherapp.model.NotebookCorrection.NotebookListDataModel;
import solrovo.teacherapp.model.SubjectSupModel;
import solrovo.teacherapp.repository.Repository;

public class NotebookCorrection_view_sup_frag extends Fragment {
    private static final String TAG = NotebookCorrection_view_sup_frag.class.toString();

    DatabaseAdapter dbh;
    SQLiteDatabase db;
    Repository repo;
    CommonClass cc;


    Spinner spnClass, spnSubject;
    RecyclerView recyclerNotebook;
    LinearLayout llDetails, llNoRecords;
    NotebookCorrectionAdapter notebookCorrectionAdapter;


    /**
     * These ids are copied from the model at the chosen spinner position. They keep the last
     * selection and are passed to the next repository call.
     */
    String strClassId, strSectionId, strSubjectId, strBranchId, strAcId;
    /**
     * Index i of each list backs spinner position i, because the spinner adapters are built from
     * these lists in the same order. The listeners rely on that when they read ids by position.
     */
    List<ClassSectionModel> classSectionModelFinalList = new ArrayList<>();
    List<SubjectSupModel> subjectModelFinalList = new ArrayList<>();

    List<NotebookListDataModel> listDataModelFinalNotebookList = new ArrayList<>();

    /**
     * Both are strings because they go straight to the repository. Offset starts at "1" and grows
     * by limit for each page, and onPostExecute treats "1" as the first page.
     */
    String limit = "10", offset = "1";

    public NotebookCorrection_view_sup_frag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notebook_correction_view_sup_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The subject spinner stays hidden until a class's subjects have loaded.
        spnSubject.setVisibility(View.GONE);
        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // Position 0 means no class is chosen, so the subject spinner is reset to 0 and
                // both result panels are hidden.
                if (spnClass.getSelectedItemPosition() == 0) {
                    cc.spinnerDefaultBg(spnClass, parent);
                    spnSubject.setSelection(0);
                    llNoRecords.setVisibility(View.GONE);
                    llDetails.setVisibility(View.GONE);
                } else {
                    cc.spinnerSelectionBg(spnClass, parent);
                    // Ids are read from the list at the spinner position, which depends on the
                    // order set up in getClassesFromServer.
                    strClassId = classSectionModelFinalList.get(spnClass.getSelectedItemPosition()).getClassId();
                    strSectionId = classSectionModelFinalList.get(spnClass.getSelectedItemPosition()).getSectionId();

                    if (cc.isOnline()) {
                        new getSubjectsFromServer().execute();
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
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // Unlike the class spinner, position 0 here shows the no-records panel instead of
                // hiding both panels.
                if (spnSubject.getSelectedItemPosition() == 0) {
                    cc.spinnerDefaultBg(spnSubject, parent);
                    llNoRecords.setVisibility(View.VISIBLE);
                    llDetails.setVisibility(View.GONE);
                } else {
                    cc.spinnerSelectionBg(spnSubject, parent);
                    strSubjectId = subjectModelFinalList.get(spnSubject.getSelectedItemPosition()).getSubjectId();
                    strBranchId = subjectModelFinalList.get(spnSubject.getSelectedItemPosition()).getBranchId();
                    strAcId = subjectModelFinalList.get(spnSubject.getSelectedItemPosition()).getAcId();

                    if (cc.isOnline()) {
                        // Paging restarts for each new subject, so the first-page branch builds a
                        // new adapter rather than extending the old list.
                        limit = "10";
                        offset = "1";
                        new postNotebookCorrectionListFromServer().execute();
                    } else {
                        cc.showAlertForInternet();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The class list is loaded once per view, and the whole spinner chain starts from it.
        if (cc.isOnline()) {
            new getClassesFromServer().execute();
        } else {
            cc.showAlertForInternet();
        }
    }

    /**
     * Looks up the views and creates the helpers. It must run before any listener or task, because
     * they all use cc and repo.
     */
    private void initView(View view) {
        spnClass = view.findViewById(R.id.spnClassInNotebookViewSup);
        spnSubject = view.findViewById(R.id.spnSubjectInNotebookViewSup);

        llDetails = view.findViewById(R.id.llDetailsInNotebookViewSup);
        llNoRecords = view.findViewById(R.id.llNoRecordsInNotebookViewSup);

        recyclerNotebook = view.findViewById(R.id.recyclerViewInNotebookViewSup);

        dbh = new DatabaseAdapter(requireActivity());
        db = dbh.getWritableDatabase();
        cc = new CommonClass(getActivity());
        repo = new Repository(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Closes the database that was opened in initView when the view is torn down.
        db.close();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Dismisses any progress dialog still showing if the fragment is destroyed while a task is
        // running.
        repo.dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Fetches one page for the current class, section, subject, limit and offset. On the first
     * page it builds the adapter; on later pages it hands the new page to the existing adapter.
     */
    private class postNotebookCorrectionListFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(getActivity());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The field is replaced with this page alone, so it holds only the latest page, not
            // every page loaded so far.
            listDataModelFinalNotebookList = repo.postNotebookCorrectionListSup(cc, strClassId, strSectionId, strSubjectId, strAcId, strBranchId, limit, offset);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            repo.dismissProgressDialog();
            // The dialog is dismissed before this check so it closes even when the fragment is
            // detached. The return then keeps a detached fragment's views untouched.
            if (!isAdded()) {
                return;
            }
            if (listDataModelFinalNotebookList.size() > 0) {
                // Offset "1" creates a new adapter and attaches its listeners. Later pages go
                // through notifyChange on the adapter built at that point.
                if (offset.equals("1")) {
                    notebookCorrectionAdapter = new NotebookCorrectionAdapter(listDataModelFinalNotebookList, false);
                    recyclerNotebook.setHasFixedSize(true);
                    recyclerNotebook.setAdapter(notebookCorrectionAdapter);

                    notebookCorrectionAdapter.setOnBottomReachedListener(new OnBottomReachedListener() {
                        @Override
                        public void onBottomReached(int position) {
                            if (cc.isOnline()) {
                                // Advances one page: with limit 10, offset goes from 1 to 11, then
                                // 21, on successive bottom reaches.
                                offset = String.valueOf(Integer.parseInt(offset) + Integer.parseInt(limit));
                                new postNotebookCorrectionListFromServer().execute();
                            } else {
                                cc.showAlertForInternet();
                            }

                        }
                    });

                    notebookCorrectionAdapter.setOnNotebookCorrectionViewListener(new OnNotebookCorrectionViewListener() {
                        @Override
                        public void onViewClick(String id) {
                            // Opens the correction view for the tapped record's id, with
                            // isFromTeacher set to false.
                            Intent intent = new Intent(requireActivity(), StudentCorrectionViewActivity.class);
                            intent.putExtra("ncId", id);
                            intent.putExtra("isFromTeacher", false);
                            startActivity(intent);
                        }
                    });

                    notebookCorrectionAdapter.setOnNotebookCorrectionEditListener(new OnNotebookCorrectionEditListener() {
                        @Override
                        public void onEditClick(String id) {
                        }
                    });

                    notebookCorrectionAdapter.setOnNotebookCorrectionDeleteListener(new OnNotebookCorrectionDeleteListener() {
                        @Override
                        public void onDeleteClick(String id) {
                        }
                    });
                } else {
                    notebookCorrectionAdapter.notifyChange(listDataModelFinalNotebookList);
                }
                llNoRecords.setVisibility(View.GONE);
                llDetails.setVisibility(View.VISIBLE);
            } else {
                // An empty later page leaves the current list on screen. Only an empty first page
                // switches to the no-records panel.
                if (offset.equals("1")) {
                    llNoRecords.setVisibility(View.VISIBLE);
                    llDetails.setVisibility(View.GONE);
                }
            }
        }
    }

    private class getSubjectsFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(getActivity());
            // The list is cleared on the UI thread before the background call replaces the list
            // reference.
            subjectModelFinalList.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            subjectModelFinalList = repo.getSubjectListWithSection(strClassId, strSectionId);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            repo.dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            // Names are added in list order, so the spinner position matches the index the subject
            // listener reads.
            List<String> subjectList = new ArrayList<>();
            for (SubjectSupModel subjectSupModel : subjectModelFinalList) {
                subjectList.add(subjectSupModel.getSubjectName());
            }

            ArrayAdapter spin = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, subjectList);
            spin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSubject.setAdapter(spin);
            // The spinner is shown once its adapter is in place.
            spnSubject.setVisibility(View.VISIBLE);
        }
    }

    private class getClassesFromServer extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            repo.showProgressDialog(getActivity());
            classSectionModelFinalList.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The employee id from PrefManager decides which class-sections are fetched.
            PrefManager prefManager = new PrefManager(getActivity());
            classSectionModelFinalList = repo.getClassSectionListSupervisor(prefManager.getEmp_id());
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            repo.dismissProgressDialog();
            if (!isAdded()) {
                return;
            }
            List<String> classSectionList = new ArrayList<>();
            for (ClassSectionModel classSectionModel : classSectionModelFinalList) {
                // Each label joins the class and section names with "~", in the same order as
                // classSectionModelFinalList.
                classSectionList.add(classSectionModel.getClassName() + "~" + classSectionModel.getSectionName());
            }

            ArrayAdapter spin = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, classSectionList);
            spin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnClass.setAdapter(spin);
        }
    }
}
