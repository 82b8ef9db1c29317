/*
 * Runs the supervisor notebook-correction screen: one frame swaps between
 * NotebookCorrection_view_sup_frag and NotebookCorrection_add_sup_frag as btnView or btnAdd is
 * pressed, with the active button's text set to white and the other to white2. An edit panel
 * starts hidden and appears only when the static frameEditVisible is called; imgEditBack hides it.
 * Every swap goes through fragmentBind, and both exits start MainActivity and finish this
 * activity.
 */
package solrovo.teacherapp.supervisor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import solrovo.teacherapp.MainActivity;
import solrovo.teacherapp.R;
import solrovo.teacherapp.commonclass.PrefManager;

public class NotebookCorrectionNewSupActivity extends AppCompatActivity {

    LinearLayout llDetails;
    /**
     * Static so that the static frameEditVisible can call it. It refers to the edit panel of the
     * latest instance created, until that instance is destroyed.
     */
    static LinearLayout llEdit;
    Button btnView,btnAdd;
    ImageButton imgEditBack;
    ImageView imgBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notebook_correction_new_sup);
        imgBack=findViewById(R.id.imgBackInNotebookNewSup);
        imgEditBack=findViewById(R.id.imgEditBackInNotebookNewSup);
        btnView=findViewById(R.id.btnViewInNotebookNewSup);
        btnAdd=findViewById(R.id.btnAddInNotebookNewSup);
        llDetails=findViewById(R.id.llDetailsInNotebookNewSup);
        llEdit=findViewById(R.id.llEditInNotebookNewSup);
        llDetails.setVisibility(View.VISIBLE);
        // Each new instance begins with the edit panel hidden and the details panel shown,
        // whatever state an earlier instance left.
        llEdit.setVisibility(View.GONE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This exit starts MainActivity without the slide animation used by onBackPressed.
                Intent intent = new Intent(NotebookCorrectionNewSupActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        imgEditBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llEdit.setVisibility(View.GONE);
            }
        });
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnView.setTextColor(getResources().getColor(R.color.white));
                btnAdd.setTextColor(getResources().getColor(R.color.white2));
                fragmentBind(new NotebookCorrection_view_sup_frag());

            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnView.setTextColor(getResources().getColor(R.color.white2));
                btnAdd.setTextColor(getResources().getColor(R.color.white));
                // The removeDocument call happens on every switch to Add, before the add fragment
                // is made; the View path never calls it.
                PrefManager pref = new PrefManager(NotebookCorrectionNewSupActivity.this);
                pref.removeDocument();
                fragmentBind(new NotebookCorrection_add_sup_frag());
            }
        });
        // Selects View on start by repeating what the btnView handler does.
        btnView.setTextColor(getResources().getColor(R.color.white));
        btnAdd.setTextColor(getResources().getColor(R.color.white2));
        fragmentBind(new NotebookCorrection_view_sup_frag());

    }

    /**
     * Does nothing while no live instance has run onCreate, because llEdit is null then.
     */
    static void frameEditVisible(){
        if (llEdit != null) {
            llEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the instance whose panel is still held clears llEdit; when a newer instance has
        // already replaced it, that reference survives so frameEditVisible still reaches the live
        // panel.
        if (llEdit == findViewById(R.id.llEditInNotebookNewSup)) {
            llEdit = null;
        }
        super.onDestroy();
    }

    private void fragmentBind(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The current fragment is removed and no back-stack entry is added, so back never steps
        // through earlier tabs.
        transaction.replace(R.id.frameInNotebookNewSup, fragment);
        // Allowed after state is saved without throwing, at the risk of the swap being lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
    }
    @Override
    public void onBackPressed() {
        // When no fragment back stack exists, super.onBackPressed already finishes the activity;
        // MainActivity is then started and the slide pair applied.
        super.onBackPressed();
        Intent intent = new Intent(NotebookCorrectionNewSupActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
