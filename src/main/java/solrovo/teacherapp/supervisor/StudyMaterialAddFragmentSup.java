package solrovo.teacherapp.supervisor;

import android.os.Bundle;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import solrovo.teacherapp.commonclass.PrefManager;

/**
 * Add tab of StudyMaterialActivitySup: StudyMaterialEditFragmentSup, which holds the add path, in
 * add mode. Its prefill chain then starts from a blank document dated today: no class or subject
 * chosen, empty title, description and file.
 */
public class StudyMaterialAddFragmentSup extends StudyMaterialEditFragmentSup {

    public StudyMaterialAddFragmentSup() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        new PrefManager(con).saveDocument("", "", "", "", "", "", today, "");
        super.onActivityCreated(savedInstanceState);
        llDocuments.setVisibility(View.VISIBLE);
        llFileName.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.VISIBLE);
        btnUpdate.setVisibility(View.GONE);
    }
}
