/*
 * Hosts the virtual class timetable screen: two tab-like buttons swap a view fragment or an add
 * fragment into one frame, and recolouring marks the active tab. The view fragment is shown first.
 * An edit panel starts hidden and is shown through the static frameEditVisible, which other
 * classes can call without a reference to this activity. Both the back icon and the back key
 * finish this screen and open MainActivity.
 */
package solrovo.teacherapp;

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

import solrovo.teacherapp.commonclass.PrefManager;

public class VirtualClassTimetableActivity extends AppCompatActivity {

    ImageView imgBack;
    ImageButton imgEditBack;
    Button btnView,btnAdd;
    LinearLayout llDetails;
    /**
     * This field is static so that frameEditVisible can reach it. It is set in onCreate and
     * cleared in onDestroy.
     */
    static LinearLayout llEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_class_timetable);
        imgBack=(ImageView)findViewById(R.id.imgBackInVCT);             imgEditBack=(ImageButton)findViewById(R.id.imgEditBackInVCT);
        btnView=(Button)findViewById(R.id.btnViewInVCT);                btnAdd=(Button)findViewById(R.id.btnAddInVCT);
        llDetails=(LinearLayout)findViewById(R.id.llDetailsInVCT);      llEdit=(LinearLayout)findViewById(R.id.llEditInVCT);
        llDetails.setVisibility(View.VISIBLE);                          llEdit.setVisibility(View.GONE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent back=new Intent(VirtualClassTimetableActivity.this,MainActivity.class);
                startActivity(back);
                finish();
            }
        });
        imgEditBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llEdit.setVisibility(View.GONE);
            }
        });
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnView.setTextColor(getResources().getColor(R.color.white));
                btnAdd.setTextColor(getResources().getColor(R.color.white2));
                fragmentBind(new VirtualClassTimetableViewFragment());
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnView.setTextColor(getResources().getColor(R.color.white2));
                btnAdd.setTextColor(getResources().getColor(R.color.white));
                // Stored timetable data is removed before the add fragment opens, so the form
                // starts empty.
                new PrefManager(VirtualClassTimetableActivity.this).removeVirtualTimeTable();
                fragmentBind(new VirtualClassTimetableAddFragment());
            }
        });
        btnView.setTextColor(getResources().getColor(R.color.white));
        btnAdd.setTextColor(getResources().getColor(R.color.white2));
        fragmentBind(new VirtualClassTimetableViewFragment());
    }

    static void frameEditVisible(){
        // The null check makes the call do nothing when no instance has set llEdit, or after it
        // has been destroyed.
        if (llEdit != null) {
            llEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points to this instance's view. That way, a newer
        // instance's panel is not wiped by an older instance being destroyed.
        if (llEdit == findViewById(R.id.llEditInVCT)) {
            llEdit = null;
        }
        super.onDestroy();
    }

    private void fragmentBind(Fragment targetFragment){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frameInVCT, targetFragment);
        // This commits even if the activity state has already been saved, accepting that the swap
        // may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then MainActivity is opened explicitly with a
        // slide transition.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }
}
