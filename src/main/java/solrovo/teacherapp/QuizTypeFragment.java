/*
 * Lets a teacher pick one of three quiz types, stores the choice as a code through QuizPreference,
 * and swaps the main content to QuizDetailsFragment. onCreateView binds the views and builds the
 * preference object that onResume later reads, so the stored code comes back as a checked radio
 * button each time the fragment resumes. The next button and the second text view both run the
 * same GoingNext check. The back key, captured on the root view, clears the stored type and
 * returns to QuizModuleMain instead of popping the fragment.
 */
package solrovo.teacherapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import solrovo.teacherapp.commonclass.QuizPreference;

public class QuizTypeFragment extends Fragment {
    Button nextbtnInqt;
    RadioGroup quizseletiongroup;
    RadioButton objectiveButton,subjectiveButton,subjectiveObjectiveButton;
    TextView secondtext;
    /**
     * Created in onCreateView; onResume and GoingNext both rely on it having been set there first.
     */
    QuizPreference pf;
    /**
     * Last quiz type code read back in onResume; an empty string means none is stored.
     */
    String QuizType="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v= inflater.inflate(R.layout.quiz_type_selection,container,false);
        pf=new QuizPreference(getActivity());

        nextbtnInqt=(Button)v.findViewById(R.id.nextbtnInqt);
        quizseletiongroup=(RadioGroup)v.findViewById(R.id.quizseletiongroup);
        objectiveButton=(RadioButton)v.findViewById(R.id.objectiveButton);
        subjectiveButton=(RadioButton)v.findViewById(R.id.subjectiveButton);
        subjectiveObjectiveButton=(RadioButton)v.findViewById(R.id.subjectiveObjectiveButton);
        secondtext=(TextView) v.findViewById(R.id.secondtext);
        // Tapping the secondary text does exactly what the next button does.
        secondtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               GoingNext();
            }
        });

        nextbtnInqt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GoingNext();
            }
        });


        return v;
    }

    /**
     * Shows an error dialog when no radio button is checked (id -1). Otherwise it maps the checked
     * button to a code: objective gives "1", subjective gives "2", and any other checked button in
     * the group gives "3".
     */
    private void GoingNext(){
            if(quizseletiongroup.getCheckedRadioButtonId()==-1){
                new QuizTypeFragment.ViewDialog().showDialog(getActivity(), getResources().getString(R.string.please_select_quiz_type));
            }else {
                if (objectiveButton.isChecked()) {
                    pf.saveQuizType("1");
                } else if (subjectiveButton.isChecked()) {
                    pf.saveQuizType("2");
                } else {
                    pf.saveQuizType("3");
                }
                // The transaction is not added to the back stack here, so QuizDetailsFragment
                // simply takes this fragment's place in R.id.maincontent.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.maincontent, new QuizDetailsFragment());
                transaction.commit();
            }
    }


    @Override
    public void onResume() {
        super.onResume();
        QuizType = pf.getQuizType();
        Log.e("Here",QuizType);
        // Restores the earlier choice: "1" checks objective, "2" checks subjective, and any other
        // non-empty code checks the combined button.
        if(!QuizType.equals("")) {
            if (QuizType.equals("1")) {
                objectiveButton.setChecked(true);
            } else if (QuizType.equals("2")) {
                subjectiveButton.setChecked(true);
            } else {
                subjectiveObjectiveButton.setChecked(true);
            }

        }
        // The root view must be focusable and focused to receive key events; without this the back
        // key listener below never fires.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key release is handled, so the down event passes through unconsumed and
                // the navigation runs once per press; returning true stops the default back
                // behaviour.
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Clearing the stored type means the next visit opens with nothing checked.
                    pf.removeQuiType();
                    Intent i = new Intent(getActivity(), QuizModuleMain.class);
                    startActivity(i);
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Non-static inner class, so it is created through a fragment instance, as GoingNext does.
     */
    public class ViewDialog {

        /**
         * Shows msg1 in a title-less, non-cancelable dialog; the transparent window lets the
         * error_alert layout draw its own shape, and only its button closes it.
         */
        public void showDialog(Activity activity, String msg1) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.error_alert);
            TextView body = (TextView) dialog.findViewById(R.id.error_dialog_titleText);
            body.setText(msg1);

            Button yesBtn = (Button) dialog.findViewById(R.id.error_dialog_btn);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });


            dialog.show();

        }
    }

}
