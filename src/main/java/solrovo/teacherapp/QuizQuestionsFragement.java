/*
 * Turns the quiz draft kept in QuizPreference into one form per question, checks the forms and
 * posts the whole quiz to the server. onCreateView reads the draft's type, negative-marking flag
 * and question count, then adds one item_quiz_question view per question to llQuestionsInQQ
 * through questionForm. Submit calls readQuestions, which walks those views in child order and
 * builds a JSON array from them. Only a non-null array on a connected device reaches submitQuiz,
 * which builds the body with quizData before posting it off the main thread. QuizType and
 * negativeMarking are set in onCreateView and read by questionForm, readQuestions and quizData, so
 * they must be set before any of these run.
 */
package solrovo.teacherapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import solrovo.teacherapp.DB.DatabaseAdapter;
import solrovo.teacherapp.commonclass.CommonClass;
import solrovo.teacherapp.commonclass.PrefManager;
import solrovo.teacherapp.commonclass.QuizPreference;

/**
 * Last step of quiz creation, put into R.id.maincontent by QuizDetailsFragment. Shows as many
 * question forms as the details step saved in QuizPreference: objective (four options and the
 * correct one, plus negative marks when negative marking is on) for type "1", subjective (an
 * answer) for type "2", and a choice per question for type "3". Submit sends the details and the
 * questions to Quiz_api/addQuiz; Previous and Back return to the details step.
 */
public class QuizQuestionsFragement extends Fragment {
    LinearLayout llQuestionsInQQ;
    Button btnPreviousInQQ, btnSubmitInQQ;
    TextView secondtext;
    QuizPreference pf;
    CommonClass cc;
    /**
     * The draft's quiz type, "1", "2" or "3"; any other value leaves each form as the layout
     * inflates it.
     */
    String QuizType = "";
    /**
     * True only for an objective quiz whose draft ticks negative marking; it decides whether each
     * negative-marks box is shown, required and sent, and it sets the negative_marking flag in the
     * body.
     */
    boolean negativeMarking = false;
    /**
     * Shown by submitQuiz before the body is built and dismissed when its reply, or the lack of
     * one, arrives.
     */
    ProgressDialog pDialog;

    public QuizQuestionsFragement() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quiz_questions, container, false);
        pf = new QuizPreference(getActivity());
        cc = new CommonClass(getActivity());
        llQuestionsInQQ = (LinearLayout) v.findViewById(R.id.llQuestionsInQQ);
        btnPreviousInQQ = (Button) v.findViewById(R.id.btnPreviousInQQ);
        btnSubmitInQQ = (Button) v.findViewById(R.id.btnSubmitInQQ);
        secondtext = (TextView) v.findViewById(R.id.secondtext);

        // Read before any form is built, because questionForm and the negative-marking test below
        // both depend on it.
        QuizType = pf.getQuizType();
        // The negative-marking choice is offered only for objective quizzes, so for other types a
        // value left from an earlier quiz is ignored.
        negativeMarking = QuizType.equals("1") && pf.getQDNegativeMarkCheck().equals("1");
        // The details step accepts only a count above zero.
        int count = Integer.parseInt(pf.getQDNoOfQuestions());
        // Forms are numbered from 1, so a count of 3 adds forms labelled 1, 2 and 3; readQuestions
        // later sends them in this same child order.
        for (int i = 0; i < count; i++) {
            llQuestionsInQQ.addView(questionForm(inflater, i + 1));
        }

        btnPreviousInQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoingBack();
            }
        });
        secondtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoingBack();
            }
        });
        btnSubmitInQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // readQuestions shows its own alert before returning null, so a null here only
                // stops the submit.
                JSONArray questions = readQuestions();
                if (questions != null) {
                    if (cc.isOnline()) {
                        new submitQuiz(questions).execute();
                    } else {
                        cc.showAlertForInternet();
                    }
                }
            }
        });
        return v;
    }

    /**
     * Builds one question view. For type "3" the radio choice switches the form, for type "2" it
     * is fixed as subjective, and for type "1" the layout's own visibility is kept. readQuestions
     * treats the objective block's visibility as the question's type, so these visibility settings
     * decide how each question is read and sent.
     */
    private View questionForm(LayoutInflater inflater, int number) {
        View item = inflater.inflate(R.layout.item_quiz_question, llQuestionsInQQ, false);
        ((TextView) item.findViewById(R.id.lblQuestionNoInQQ)).setText(getString(R.string.quiz_question_no, number));
        final View llObjective = item.findViewById(R.id.llObjectiveInQQ);
        final View edtAnswer = item.findViewById(R.id.edtAnswerInQQ);
        // The negative-marks box is hidden unless negativeMarking holds, whatever the quiz type.
        item.findViewById(R.id.edtNegativeInQQ).setVisibility(negativeMarking ? View.VISIBLE : View.GONE);
        if (QuizType.equals("3")) {
            RadioGroup rgType = (RadioGroup) item.findViewById(R.id.rgQuestionTypeInQQ);
            rgType.setVisibility(View.VISIBLE);
            rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any choice other than the objective button, including a cleared group, shows
                    // the answer box instead.
                    boolean objective = checkedId == R.id.rbObjectiveInQQ;
                    llObjective.setVisibility(objective ? View.VISIBLE : View.GONE);
                    edtAnswer.setVisibility(objective ? View.GONE : View.VISIBLE);
                }
            });
        } else if (QuizType.equals("2")) {
            llObjective.setVisibility(View.GONE);
            edtAnswer.setVisibility(View.VISIBLE);
        }
        return item;
    }

    /**
     * Trimmed, so a box holding only spaces counts as empty in readQuestions and is sent without
     * its outer spaces.
     */
    private static String text(View item, int id) {
        return ((EditText) item.findViewById(id)).getText().toString().trim();
    }

    /**
     * Reads every question form. Returns null, after showing why, when a question, its marks or
     * its answer (every option and the correct one for objective questions) is missing, or when
     * the marks do not add up to the quiz's total mark.
     */
    private JSONArray readQuestions() {
        JSONArray questions = new JSONArray();
        int sum = 0;
        try {
            for (int i = 0; i < llQuestionsInQQ.getChildCount(); i++) {
                View item = llQuestionsInQQ.getChildAt(i);
                // A visible objective block makes the question type "1" and anything else "2",
                // matching what questionForm set.
                boolean objective = item.findViewById(R.id.llObjectiveInQQ).getVisibility() == View.VISIBLE;
                String question = text(item, R.id.edtQuestionInQQ);
                String marks = text(item, R.id.edtMarksInQQ);
                // missing gathers every required field of this form with |=, so one alert covers
                // the first incomplete question and the forms after it are not read.
                boolean missing = question.length() == 0 || marks.length() == 0;
                JSONObject q = new JSONObject();
                q.put("question_type", objective ? "1" : "2");
                q.put("question", question);
                q.put("marks", marks);
                if (objective) {
                    JSONArray options = new JSONArray();
                    for (int id : new int[]{R.id.edtOptionAInQQ, R.id.edtOptionBInQQ, R.id.edtOptionCInQQ, R.id.edtOptionDInQQ}) {
                        missing |= text(item, id).length() == 0;
                        options.put(text(item, id));
                    }
                    RadioGroup rgAnswer = (RadioGroup) item.findViewById(R.id.rgAnswerInQQ);
                    // With nothing checked, getCheckedRadioButtonId gives -1, findViewById then
                    // finds no view and indexOfChild gives -1, which marks the answer missing.
                    // Otherwise the checked child's position is sent one-based, so the third child
                    // becomes "3".
                    int answer = rgAnswer.indexOfChild(rgAnswer.findViewById(rgAnswer.getCheckedRadioButtonId()));
                    missing |= answer < 0;
                    q.put("options", options);
                    q.put("answer", String.valueOf(answer + 1));
                    if (negativeMarking) {
                        missing |= text(item, R.id.edtNegativeInQQ).length() == 0;
                        q.put("negative_marks", text(item, R.id.edtNegativeInQQ));
                    }
                } else {
                    missing |= text(item, R.id.edtAnswerInQQ).length() == 0;
                    q.put("answer", text(item, R.id.edtAnswerInQQ));
                }
                if (missing) {
                    cc.showAlertWithTitle(getString(R.string.quiz), getString(R.string.quiz_fill_questions));
                    return null;
                }
                // Marks that are not a whole number throw here and end in the catch, which returns
                // null without an alert.
                sum += Integer.parseInt(marks);
                questions.put(q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The sum is checked only after every form has passed; marks of 5, 5 and 10 pass a total
        // of 20, while a total of 25 shows the mismatch alert with 25 in it.
        int total = Integer.parseInt(pf.getQDQuizTotal());
        if (sum != total) {
            cc.showAlertWithTitle(getString(R.string.quiz), getString(R.string.quiz_marks_not_total, total));
            return null;
        }
        return questions;
    }

    /**
     * The form body: the details saved by the previous steps (class and subject turned back into
     * ids through the local tables the details step filled) and the questions as a JSON array. A
     * date, duration or time whose box is not ticked is sent empty.
     */
    private String quizData(JSONArray questions) throws Exception {
        // Runs from submitQuiz.onPreExecute on the main thread; a class or subject name with no
        // row in its table is sent as an empty id.
        DatabaseAdapter dbh = new DatabaseAdapter(getActivity());
        SQLiteDatabase db = dbh.getReadableDatabase();
        String classId = "", subjectId = "";
        Cursor cr = db.rawQuery("SELECT Class_Id FROM Classes WHERE Class_Name=?", new String[]{pf.getQDgrade()});
        if (cr.moveToFirst()) {
            classId = cr.getString(0);
        }
        cr.close();
        cr = db.rawQuery("SELECT Subject_Id FROM subjects WHERE Subject_Name=?", new String[]{pf.getQDsubject()});
        if (cr.moveToFirst()) {
            subjectId = cr.getString(0);
        }
        cr.close();
        db.close();
        // Each tick is stored as "1"; any other stored value counts as unticked.
        boolean date = pf.getQDDateCheck().equals("1");
        boolean duration = pf.getQDDurationCheck().equals("1");
        boolean times = pf.getQDStartEndCheck().equals("1");
        boolean objective = QuizType.equals("1");
        PrefManager pm = new PrefManager(getActivity());
        // Section, title, both times and the questions JSON are URL-encoded; ids, marks, count,
        // date and duration go as stored. publish_type is empty for non-objective quizzes, "1"
        // when the stored choice equals the instant_publish string, and "2" otherwise.
        return "emp_id=" + pm.getEmp_id() + "&branch_id=" + pm.getBranch_id() + "&ac_id=" + pm.getAc_Id()
                + "&quiz_type=" + QuizType + "&class_id=" + classId + "&subject_id=" + subjectId
                + "&section_id=" + URLEncoder.encode(pf.getQDSectionId(), "UTF-8")
                + "&title=" + URLEncoder.encode(pf.getQDQuizTitle(), "UTF-8")
                + "&total_marks=" + pf.getQDQuizTotal() + "&passing_marks=" + pf.getQDQuizPassing()
                + "&no_of_questions=" + pf.getQDNoOfQuestions()
                + "&quiz_date=" + (date ? pf.getQDQuizDate() : "")
                + "&duration=" + (duration ? pf.getQDQuizDuration() : "")
                + "&start_time=" + (times ? URLEncoder.encode(pf.getQDStartTime(), "UTF-8") : "")
                + "&end_time=" + (times ? URLEncoder.encode(pf.getQDEndTime(), "UTF-8") : "")
                + "&negative_marking=" + (negativeMarking ? "1" : "0")
                + "&publish_type=" + (!objective ? "" : pf.getQDPublishType().equals(getString(R.string.instant_publish)) ? "1" : "2")
                + "&questions=" + URLEncoder.encode(questions.toString(), "UTF-8");
    }

    /**
     * Posts one quiz: the body is built on the main thread and sent in the background, and the
     * reply's responsecode decides between finishing and an alert.
     */
    private class submitQuiz extends AsyncTask<String, String, String> {
        JSONArray questions;
        String data;

        submitQuiz(JSONArray questions) {
            this.questions = questions;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(getActivity(), "", getString(R.string.pls_wait), true, false);
            try {
                // If building the body throws, data stays null, doInBackground sends nothing and
                // onPostExecute shows the retry alert.
                data = quizData(questions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return data == null ? null : cc.sendPostData("Quiz_api/addQuiz", data);
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            String code = "";
            // A reply that is not JSON or has no responsecode leaves code empty and falls through
            // to the generic failure alert.
            if (result != null) {
                try {
                    code = new JSONObject(result).getString("responsecode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (result == null) {
                cc.showAlertWithTitle(getString(R.string.slowinternettitle), getString(R.string.plesetryagain));
            } else if (code.equals("1")) {
                // The quiz is saved, so its draft is cleared and the landing screen comes back.
                Toast.makeText(getActivity(), getString(R.string.quiz_saved), Toast.LENGTH_LONG).show();
                pf.removeAllData();
                startActivity(new Intent(getActivity(), QuizModuleMain.class));
                getActivity().finish();
            } else {
                cc.showAlertWithTitle(getString(R.string.wentwrong), getString(R.string.plesetryagain));
            }
        }
    }

    /**
     * Replaces this step with a fresh QuizDetailsFragment; nothing typed in the question forms is
     * written to QuizPreference, so the forms start empty when this step is shown again.
     */
    private void GoingBack() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.maincontent, new QuizDetailsFragment());
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // As on the other steps, the focused root view receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up is acted on, so one press goes back once, and returning true
                // stops the activity from also handling back.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    GoingBack();
                    return true;
                }
                return false;
            }
        });
    }
}
