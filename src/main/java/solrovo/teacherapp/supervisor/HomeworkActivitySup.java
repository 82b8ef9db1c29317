/*
 * Hosts the supervisor homework screen, where btnView and btnAdd switch one frame between a view
 * fragment and an add fragment and mark the chosen button with white text. An edit panel starts
 * hidden, is shown through the static frameEditVisible and is hidden by imgEditBack. Both the back
 * image and the back key leave by starting MainActivity and finishing this activity.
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

public class HomeworkActivitySup extends AppCompatActivity {

     LinearLayout llDetails;
    /**
     * Static so that the static frameEditVisible can reach it without an instance. It holds the
     * panel of the most recently created instance of this activity until that instance is destroyed.
     */
    static LinearLayout llEdit;
    Button btnView,btnAdd;
    ImageButton imgEditBack;
    ImageView imgBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_sup);
        imgBack=findViewById(R.id.imgBackInHomeworkSup);
        imgEditBack=findViewById(R.id.imgEditBackInHomeworkSup);
        btnView=findViewById(R.id.btnViewInHomeworkSup);
        btnAdd=findViewById(R.id.btnAddInHomeworkSup);
        llDetails=findViewById(R.id.llDetailsInHomeworkSup);
        llEdit=findViewById(R.id.llEditInHomeworkSup);
        llDetails.setVisibility(View.VISIBLE);
        llEdit.setVisibility(View.GONE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeworkActivitySup.this, MainActivity.class);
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
                fragmentBind(new Homework_view_frag_sup());

            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnView.setTextColor(getResources().getColor(R.color.white2));
                btnAdd.setTextColor(getResources().getColor(R.color.white));
                // PrefManager's removeDocument is called on every switch to Add, before the new
                // add fragment is created; switching to View never calls it.
                PrefManager pref = new PrefManager(HomeworkActivitySup.this);
                pref.removeDocument();
                fragmentBind(new Homework_add_frag_sup());
            }
        });
        // The first screen repeats the btnView handler's steps, so View is the selected tab on
        // start.
        btnView.setTextColor(getResources().getColor(R.color.white));
        btnAdd.setTextColor(getResources().getColor(R.color.white2));
        fragmentBind(new Homework_view_frag_sup());
    }
    /**
     * The null check makes this a no-op after the latest instance's onDestroy has cleared llEdit.
     */
    static void frameEditVisible(){
        if (llEdit != null) {
            llEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points at this instance's panel, so a newer instance
        // that already set llEdit in its onCreate keeps its panel.
        if (llEdit == findViewById(R.id.llEditInHomeworkSup)) {
            llEdit = null;
        }
        super.onDestroy();
    }

    /*fragment bind method*/
    private void fragmentBind(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace drops the current fragment and nothing goes on the back stack, so tab switches
        // never pile up for the back key.
        transaction.replace(R.id.frameInHomeworkSup, fragment);
        // Does not throw if state was already saved, but such a commit may be lost when the
        // activity is restored.
        transaction.commitAllowingStateLoss();
    }
    @Override
    public void onBackPressed() {
        // With no fragment back stack, super.onBackPressed finishes the activity; MainActivity is
        // then started with a slide animation, unlike the imgBack path, which sets none.
        super.onBackPressed();
        Intent intent = new Intent(HomeworkActivitySup.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
