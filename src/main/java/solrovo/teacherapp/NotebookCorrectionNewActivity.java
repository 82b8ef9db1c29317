/*
 * Hosts the notebook correction screen, swapping a view fragment and an add fragment in one frame
 * and showing the active button's text in white. An edit panel stays hidden until frameEditVisible
 * is called. llEdit is static so that call needs no activity reference, and onDestroy clears it.
 * The add button removes the document stored in PrefManager before showing a fresh add fragment.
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

public class NotebookCorrectionNewActivity extends AppCompatActivity {
	ImageView imgBack;
	Button btnAdd, btnView;
	/**
	 * Shared across instances; it points to the panel of the most recently created activity.
	 */
	static LinearLayout llEdit;
	LinearLayout llDetails;
	ImageButton imgEditBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notebook_correction_new);
		imgBack = (ImageView)findViewById(R.id.imgBackInNotebookNew);
		imgEditBack = (ImageButton)findViewById(R.id.imgEditBackInNotebookNew);
		btnView = (Button)findViewById(R.id.btnViewInNotebookNew);
		btnAdd = (Button)findViewById(R.id.btnAddInNotebookNew);
		llDetails = (LinearLayout)findViewById(R.id.llDetailsInNotebookNew);
		llEdit = (LinearLayout)findViewById(R.id.llEditInNotebookNew);
		llDetails.setVisibility(View.VISIBLE);
		llEdit.setVisibility(View.GONE);

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(NotebookCorrectionNewActivity.this, MainActivity.class);
				startActivity(intent);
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
				fragmentBind(new NotebookCorrection_view_frag());
			}
		});

		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnView.setTextColor(getResources().getColor(R.color.white2));
				btnAdd.setTextColor(getResources().getColor(R.color.white));
				new PrefManager(NotebookCorrectionNewActivity.this).removeDocument();
				fragmentBind(new NotebookCorrection_add_frag());
			}
		});

		btnView.setTextColor(getResources().getColor(R.color.white));
		btnAdd.setTextColor(getResources().getColor(R.color.white2));
		// Entry starts on the view tab with matching button colours.
		fragmentBind(new NotebookCorrection_view_frag());
	}

	/**
	 * Does nothing when no live activity holds the panel.
	 */
	static void frameEditVisible()
	{
		if (llEdit != null) {
			llEdit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still belongs to this instance, so destroying an
		// older activity after a newer one was created leaves the newer panel reachable.
		if (llEdit == findViewById(R.id.llEditInNotebookNew)) {
			llEdit = null;
		}
		super.onDestroy();
	}

	private void fragmentBind(Fragment fragment) {
		FragmentManager mFragment;
		FragmentTransaction mTransaction;
		mFragment = getSupportFragmentManager();
		mTransaction = mFragment.beginTransaction();
		mTransaction.replace(R.id.frameInNotebookNew, fragment);
		// Allows the swap even after the activity's state was saved, at the cost that this change
		// may be lost if the state is restored.
		mTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() finishes the activity, and MainActivity is started explicitly
		// instead of relying on the back stack.
		super.onBackPressed();
		startActivity(new Intent(NotebookCorrectionNewActivity.this, MainActivity.class));
		finish();
		overridePendingTransition(R.anim.slide_out_right,R.anim.slide_in_left);

	}
}
