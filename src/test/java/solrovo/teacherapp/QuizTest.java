/*
 * Drives the quiz creation wizard through Robolectric against the local server that Host starts
 * before each test and stops after it. Each test logs in as the teacher, opens the Quiz tile,
 * picks a quiz type, fills the details step and then the question forms, and reads back the quiz
 * and quiz_question rows from the server's store. The field a holds the wizard activity, and every
 * view lookup goes through it, so it must be reassigned whenever the screen is recreated. The
 * helpers depend on call order: start() comes before any details helper, and next() must return
 * null before question(), objective(), subjective() or submit() can work.
 */
package solrovo.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Quiz: from the tile through type, details and questions to the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * The wizard activity under test. typeStep sets it, and the turn tests set it again to the
     * recreated activity, because v() and step() would otherwise keep reading the old screen.
     */
    private QuizViewActivity a;

    @Before
    public void setUp() throws Exception {
        Host.startServer(0);
    }

    @After
    public void tearDown() {
        // Pairs with setUp so that no server outlives a test; the mixed-type test stops and
        // restarts it on its own as well.
        Host.stopServer();
    }

    /** Home → Quiz tile → Create → the type button → Next: the details step with its class list. */
    private void start(int typeButton) {
        typeStep();
        // The type button has to be pressed before Next, or the wizard has no type to carry into
        // the details step.
        a.findViewById(typeButton).performClick();
        a.findViewById(R.id.nextbtnInqt).performClick();
        // Waits for more than one class row rather than any row, so the class names are in place
        // before pick() searches them.
        Host.until(() -> v(R.id.spnGrageInQD) != null && ((Spinner) v(R.id.spnGrageInQD)).getCount() > 1);
    }

    /** Home → Quiz tile → Create: the type step. */
    private void typeStep() {
        // Logs in from the start screen with the teacher's credentials and returns the home
        // screen.
        MainActivity main = Host.loginFromStart(Host.TEACHER, Host.TEACHER_PASSWORD);
        Activity landing = Host.openTile(main, main.getString(R.string.quiz));
        landing.findViewById(R.id.btnCreateInQuizModule).performClick();
        // Host.next returns the activity started from the landing screen; the cast fails at once
        // if any other screen opens.
        a = (QuizViewActivity) Host.next(landing);
    }

    /**
     * T is inferred from the assignment target, so asking for the wrong view type throws
     * ClassCastException where the result is stored.
     */
    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private Fragment step() {
        // The fragment now in the maincontent container, either the details step or the questions
        // step; next() and the tests use it to tell which step is showing.
        return a.getSupportFragmentManager().findFragmentById(R.id.maincontent);
    }

    /** Lets the screen lay out and waits for the server call that it started. */
    private static void idle() {
        Host.settle(50);
        // Waits while the newest dialog is a showing ProgressDialog. When no dialog has been
        // shown, getLatestDialog gives null, instanceof is false, and the wait ends at once.
        Host.until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    private void pick(int spinner, String item) {
        Spinner sp = v(spinner);
        // The loop has no break, so among equal labels the last one stays selected; with no match
        // the selection is left unchanged and nothing signals it.
        for (int i = 0; i < sp.getCount(); i++) {
            if (sp.getItemAtPosition(i).equals(item)) {
                sp.setSelection(i);
            }
        }
        // The wait lets a load started by the selection finish, for example the subject list that
        // follows a class choice.
        idle();
    }

    private static String selected(Spinner sp) {
        // Throws NullPointerException when the spinner has nothing selected, such as an empty
        // adapter.
        return sp.getSelectedItem().toString();
    }

    /** Class, subject, and the first section in the section dialog. */
    private void classSubjectSection(String cls, String subject) {
        // Class goes before subject because the subject rows come from the chosen class; pick()
        // waits for that load.
        pick(R.id.spnGrageInQD, cls);
        pick(R.id.spnSubjectInQD, subject);
        // The section dialog is opened after class and subject, and the first row's checkbox is
        // ticked. When this is called a second time with another class, only the new section is
        // sent, as createsASubjectiveQuiz checks.
        v(R.id.btnSectionQuizDetails).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((ViewGroup) d.findViewById(R.id.ItemLlSectionListInMulti)).getChildAt(0).findViewById(R.id.ItemCheckBoxInMultiList).performClick();
        // Submit closes the dialog and applies the ticked sections to the details step.
        d.findViewById(R.id.ItemBtnSubmitInMulti).performClick();
    }

    /**
     * The values are raw strings. Tests pass "0" or a passing mark above the total on purpose to
     * draw a refusal from next().
     */
    private void fields(String title, String total, String passing, String count) {
        ((TextView) v(R.id.quizTitleEdit)).setText(title);
        ((TextView) v(R.id.quizTotalEdit)).setText(total);
        ((TextView) v(R.id.passingTotoalEdit)).setText(passing);
        ((TextView) v(R.id.quizNoOfQestEdit)).setText(count);
    }

    private void tick(int box, boolean on) {
        ((CheckBox) v(box)).setChecked(on);
    }

    /** Ticks the date box and picks the date plus days after the one the picker opens on (today). */
    private String date(int days) {
        // The fixed-date box is ticked before the field is tapped, so the chosen date counts on
        // the details step.
        tick(R.id.fixedDateCheckBox, true);
        v(R.id.date_editQD).performClick();
        Host.settle(50);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker p = d.getDatePicker();
        // The picker and Calendar both count months from 0, so the values pass across without any
        // offset.
        Calendar c = new GregorianCalendar(p.getYear(), p.getMonth(), p.getDayOfMonth());
        // Calendar.add rolls over month and year ends; the last day of a month plus 1 becomes the
        // first day of the next month.
        c.add(Calendar.DAY_OF_MONTH, days);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(50);
        // %tF gives yyyy-MM-dd, the form compared with the stored quiz_date and with the date
        // field's text. Locale.ENGLISH keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "%tF", c);
    }

    private void time(int button, int hour, int minute) {
        // Every call ticks the fixed-time box, so a test that wants it off has to untick it after
        // the last time() call.
        tick(R.id.fixedTimeCheckBox, true);
        v(button).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is given on a 24-hour clock; the createsAnObjectiveQuiz assertions show 9 and
        // 11 being stored as "09:00 AM" and "11:00 AM".
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(50);
    }

    private void duration(int hours, int minutes) {
        // Ticking the fixed-duration box comes before opening the dialog. createsASubjectiveQuiz
        // unticks it afterwards to show that an unticked duration is stored empty.
        tick(R.id.fixedDurationCheckBox, true);
        v(R.id.time_editQD).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        NumberPicker h = d.findViewById(R.id.hourPicker), m = d.findViewById(R.id.minutePicker);
        // The change listeners are called directly, with 0 as the old value, because
        // NumberPicker.setValue does not notify its listener and the dialog only reacts to the
        // listener. For example, 1 and 30 make the stored duration "01:30:00".
        shadowOf(h).getOnValueChangeListener().onValueChange(h, 0, hours);
        shadowOf(m).getOnValueChangeListener().onValueChange(m, 0, minutes);
        // The dialog's OK button carries the hours and minutes back into the details step.
        d.findViewById(R.id.dp_ok).performClick();
    }

    /** Next on the details step; returns the refusal shown, or null when the questions step came. */
    private String next() {
        v(R.id.btnSubmitInQD).performClick();
        Host.settle(50);
        // The questions fragment replacing the details one is how an accepted Next is recognised.
        if (step() instanceof QuizQuestionsFragement) {
            return null;
        }
        // Otherwise the step must still be the details one, and the latest dialog is taken to be
        // its error dialog.
        assertTrue(step() instanceof QuizDetailsFragment);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog is dismissed first and its title is read afterwards. The title view stays
        // readable, and the next refusal then arrives as a new latest dialog.
        d.findViewById(R.id.error_dialog_btn).performClick();
        return ((TextView) d.findViewById(R.id.error_dialog_titleText)).getText().toString();
    }

    private View question(int i) {
        // Question forms are rows of llQuestionsInQQ in index order; an index past the last row
        // gives null.
        return ((ViewGroup) v(R.id.llQuestionsInQQ)).getChildAt(i);
    }

    private static void write(View item, int id, String text) {
        ((TextView) item.findViewById(id)).setText(text);
    }

    /** Fills an objective question: options A-D and the correct one (0-3, or -1 for none). */
    private static void objective(View item, String text, String marks, int correct, String... options) {
        write(item, R.id.edtQuestionInQQ, text);
        write(item, R.id.edtMarksInQQ, marks);
        // Options A to D, in the same order as the radio buttons; options must hold at least four
        // strings.
        int[] ids = {R.id.edtOptionAInQQ, R.id.edtOptionBInQQ, R.id.edtOptionCInQQ, R.id.edtOptionDInQQ};
        for (int i = 0; i < 4; i++) {
            write(item, ids[i], options[i]);
        }
        // A correct value of -1 leaves every radio unchecked, which the mixed-type test uses to
        // draw the fill-questions refusal. Radio index 2 is stored as answer "3" and index 0 as
        // "1", so the stored answer counts from 1.
        if (correct >= 0) {
            ((RadioGroup) item.findViewById(R.id.rgAnswerInQQ)).getChildAt(correct).performClick();
        }
    }

    private static void subjective(View item, String text, String marks, String answer) {
        write(item, R.id.edtQuestionInQQ, text);
        write(item, R.id.edtMarksInQQ, marks);
        // Only the subjective form has an answer field. It is written even when the question was
        // switched from objective, whose part is then hidden.
        write(item, R.id.edtAnswerInQQ, answer);
    }

    /** Submit on the questions step; returns the landing screen that the saved quiz goes back to. */
    private Activity submit() {
        // A successful submit starts the quiz landing screen; a refusal starts nothing, and
        // Host.next would find no screen to return.
        v(R.id.btnSubmitInQQ).performClick();
        Activity landing = Host.next(a);
        assertTrue(landing instanceof QuizModuleMain);
        return landing;
    }

    private static JSONObject quiz(String title) {
        // Returns the first quiz row with this title, or null when there is none, in which case
        // later getString calls throw NullPointerException.
        return Host.server.store().first("quiz", "title", title);
    }

    private static List<JSONObject> questions(JSONObject quiz) throws Exception {
        // The quiz's questions, matched by its id. The tests index them 0 and 1 in the order they
        // were entered.
        return Host.server.store().where("quiz_question", "quiz_id", quiz.getString("id"));
    }

    @Test
    public void createsAnObjectiveQuiz() throws Exception {
        // Objective type, one section, the publish choice, negative marking, a date one day ahead,
        // a duration and a start and end time: every details field is filled.
        start(R.id.objectiveButton);
        classSubjectSection("Grade 5", "Mathematics");
        fields("Fractions", "10", "5", "2");
        pick(R.id.spnQuizPublishQD, a.getString(R.string.instant_publish));
        tick(R.id.NegativeMarkCheckBox, true);
        String day = date(1);
        duration(1, 30);
        time(R.id.start_time_editQD, 9, 0);
        time(R.id.endtime_editQD, 11, 0);
        // null means Next was accepted and the questions step replaced the details.
        assertNull(next());
        // The number of question forms follows the question count entered, 2 here.
        assertEquals(2, ((ViewGroup) v(R.id.llQuestionsInQQ)).getChildCount());
        objective(question(0), "1/2 + 1/4 = ?", "6", 2, "1/4", "2/4", "3/4", "1");
        // The negative-mark field is written after objective() because objective() does not touch
        // it.
        write(question(0), R.id.edtNegativeInQQ, "1");
        objective(question(1), "A third of 9 = ?", "4", 0, "3", "6", "9", "1");
        write(question(1), R.id.edtNegativeInQQ, "0.5");
        submit();
        JSONObject q = quiz("Fractions");
        // Flat key and value pairs. The loop below steps by two, using each key both as the
        // assertion message and as the field name, so a mismatch names the field.
        String[] expected = {"emp_id", "1", "quiz_type", "1", "class_id", "1", "subject_id", "1", "section_id", "1",
                "total_marks", "10", "passing_marks", "5", "no_of_questions", "2", "quiz_date", day, "duration", "01:30:00",
                "start_time", "09:00 AM", "end_time", "11:00 AM", "negative_marking", "1", "publish_type", "1"};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], q.getString(expected[i]));
        }
        List<JSONObject> qs = questions(q);
        assertEquals(2, qs.size());
        assertEquals("1/2 + 1/4 = ?", qs.get(0).getString("question"));
        // All four options are stored as a JSON array in A to D order, so index 2 is option C,
        // "3/4".
        assertEquals(4, qs.get(0).getJSONArray("options").length());
        assertEquals("3/4", qs.get(0).getJSONArray("options").getString(2));
        // The third option was marked correct (index 2), and it is stored as "3".
        assertEquals("3", qs.get(0).getString("answer"));
        assertEquals("6", qs.get(0).getString("marks"));
        assertEquals("1", qs.get(1).getString("answer"));
        assertEquals("0.5", qs.get(1).getString("negative_marks"));
    }

    /** Also: sections ticked for an earlier class are not sent, nor an unticked duration. */
    @Test
    public void createsASubjectiveQuiz() throws Exception {
        // The first class, subject and section choice and the duration are overwritten or unticked
        // later, so the stored row shows only the last choices.
        start(R.id.subjectiveButton);
        classSubjectSection("Grade 5", "Mathematics");
        fields("Essay", "20", "8", "1");
        duration(0, 45);
        // Unticking after duration() has set 0:45 is what makes the stored duration empty.
        tick(R.id.fixedDurationCheckBox, false);
        // Choosing a second class and subject replaces the first one's section; the expected
        // section_id 3 rather than 1 shows the Grade 5 section was dropped.
        classSubjectSection("Grade 6", "English");
        assertNull(next());
        subjective(question(0), "Describe your school.", "20", "Any clear description");
        submit();
        JSONObject q = quiz("Essay");
        // No date, start time or publish choice was set, so those are stored as empty strings, and
        // negative marking, never ticked, as "0".
        String[] expected = {"quiz_type", "2", "class_id", "2", "subject_id", "3", "section_id", "3",
                "duration", "", "quiz_date", "", "start_time", "", "negative_marking", "0", "publish_type", ""};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], q.getString(expected[i]));
        }
        List<JSONObject> qs = questions(q);
        assertEquals(1, qs.size());
        // Question type "2" matches quiz_type "2" for a subjective quiz.
        assertEquals("2", qs.get(0).getString("question_type"));
        assertEquals("Any clear description", qs.get(0).getString("answer"));
    }

    @Test
    public void detailsStepRefusesWithItsMessageAndStays() {
        start(R.id.subjectiveButton);
        // With nothing filled in, the first check is the required-fields refusal.
        assertEquals(a.getString(R.string.enter_required_fields), next());
        classSubjectSection("Grade 5", "Science");
        fields("Cells", "10", "0", "0");
        // Passing mark and question count of 0 are refused as wrong entries, and each of the two
        // fields also carries its own error text.
        assertEquals(a.getString(R.string.wrong_entry), next());
        assertEquals(a.getString(R.string.enter_passing_mark), ((TextView) v(R.id.passingTotoalEdit)).getError());
        assertEquals(a.getString(R.string.enter_no_of_quetion), ((TextView) v(R.id.quizNoOfQestEdit)).getError());
        fields("Cells", "10", "20", "2");
        // A passing mark of 20 against a total of 10 is refused.
        assertEquals(a.getString(R.string.passing_cannot), next());
        fields("Cells", "10", "5", "2");
        // Today with a start at 00:00 puts the start earlier than the current time, so the
        // past-time refusal follows.
        date(0);
        time(R.id.start_time_editQD, 0, 0);
        time(R.id.endtime_editQD, 23, 59);
        assertEquals(a.getString(R.string.past_time), next());
        // Tomorrow, with a 10:00 start and a 9:00 end, leaves the end before the start.
        date(1);
        time(R.id.start_time_editQD, 10, 0);
        time(R.id.endtime_editQD, 9, 0);
        assertEquals(a.getString(R.string.end_time_cannot), next());
        // A 10:00 to 11:00 window is one hour, so a two-hour duration is refused for not fitting.
        time(R.id.endtime_editQD, 11, 0);
        duration(2, 0);
        assertEquals(a.getString(R.string.duration_cannot), next());
    }

    @Test
    public void backFromTheQuestionsKeepsTheDetails() {
        start(R.id.objectiveButton);
        classSubjectSection("Grade 6", "English");
        fields("Grammar", "10", "4", "3");
        // Publish later, a date two days ahead, and a start time whose box is then unticked: the
        // reloaded step has to keep each of these.
        pick(R.id.spnQuizPublishQD, a.getString(R.string.publish_later));
        String day = date(2);
        time(R.id.start_time_editQD, 8, 0);
        tick(R.id.fixedTimeCheckBox, false);
        assertNull(next());
        v(R.id.btnPreviousInQQ).performClick();
        // Previous puts the details fragment back; it must be resumed before its views are read.
        Host.until(() -> step() instanceof QuizDetailsFragment && step().isResumed());
        // The restored spinners reload their rows from the server, so the wait lets those loads
        // finish before the selections are checked.
        idle();
        assertEquals("Grade 6", selected(v(R.id.spnGrageInQD)));
        assertEquals("English", selected(v(R.id.spnSubjectInQD)));
        assertEquals(a.getString(R.string.publish_later), selected(v(R.id.spnQuizPublishQD)));
        // The section button shows the label of the ticked section, "A" for the first one.
        assertEquals("A", ((TextView) v(R.id.btnSectionQuizDetails)).getText().toString());
        // Title, total, passing mark, count and date are joined with "|" so that one assertion
        // compares all five fields.
        assertEquals("Grammar|10|4|3|" + day, ((TextView) v(R.id.quizTitleEdit)).getText() + "|" + ((TextView) v(R.id.quizTotalEdit)).getText()
                + "|" + ((TextView) v(R.id.passingTotoalEdit)).getText() + "|" + ((TextView) v(R.id.quizNoOfQestEdit)).getText()
                + "|" + ((TextView) v(R.id.date_editQD)).getText());
        assertTrue(((CheckBox) v(R.id.fixedDateCheckBox)).isChecked());
        // The fixed-time box stays off after unticking, even though a start time was chosen.
        assertFalse(((CheckBox) v(R.id.fixedTimeCheckBox)).isChecked());
        v(R.id.btnSectionQuizDetails).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The section dialog reopens with the first section still ticked.
        assertTrue(((CheckBox) ((ViewGroup) d.findViewById(R.id.ItemLlSectionListInMulti)).getChildAt(0).findViewById(R.id.ItemCheckBoxInMultiList)).isChecked());
        d.findViewById(R.id.ItemBtnSubmitInMulti).performClick();
        // Next is accepted again, and the count of 3 kept from before gives three question forms.
        assertNull(next());
        assertEquals(3, ((ViewGroup) v(R.id.llQuestionsInQQ)).getChildCount());
    }

    /** Mixed type: a type per question; missing answers and a wrong mark sum are refused; no server keeps the quiz on the step. */
    @Test
    public void questionsStepRefusesGapsAndWrongTotalsAndKeepsTheQuizWhenTheServerIsAway() throws Exception {
        // Mixed type lets each question be switched between objective and subjective.
        start(R.id.subjectiveObjectiveButton);
        classSubjectSection("Grade 5", "Science");
        fields("Plants", "10", "5", "2");
        assertNull(next());
        question(1).findViewById(R.id.rbSubjectiveInQQ).performClick();
        // Switching question 1 to subjective hides its objective part.
        assertEquals(View.GONE, question(1).findViewById(R.id.llObjectiveInQQ).getVisibility());
        objective(question(0), "Plants make food by ?", "5", -1, "photosynthesis", "digestion", "breathing", "sleep");
        subjective(question(1), "Name two parts of a plant.", "4", "root and leaf");
        // The two refusals in the order they come: first question 0 has no answer ticked, then the
        // marks add to 5 + 4 = 9 instead of the total of 10.
        String[] refusals = {a.getString(R.string.quiz_fill_questions), a.getString(R.string.quiz_marks_not_total, 10)};
        // Each round submits, checks the alert message and dismisses it, then ticks option A on
        // question 0. That tick clears the first refusal before the second round, and it is why
        // the stored answer is "1".
        for (String refusal : refusals) {
            v(R.id.btnSubmitInQQ).performClick();
            Host.settle(50);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(refusal, shadowOf(d).getMessage().toString());
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ((RadioGroup) question(0).findViewById(R.id.rgAnswerInQQ)).getChildAt(0).performClick();
        }
        // 5 + 5 makes 10, equal to the total, so the marks refusal goes away.
        write(question(1), R.id.edtMarksInQQ, "5");
        // With the server stopped, a submit that passes every check fails on the call itself; the
        // please-try-again alert shows and the questions step stays.
        Host.stopServer();
        v(R.id.btnSubmitInQQ).performClick();
        idle();
        assertEquals(a.getString(R.string.plesetryagain), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(step() instanceof QuizQuestionsFragement);
        // Once the server is back, the same filled step is submitted without re-entering anything.
        Host.startServer(0);
        submit();
        List<JSONObject> qs = questions(quiz("Plants"));
        // The stored types follow each question's choice: objective 1 and subjective 2.
        assertEquals("1|2", qs.get(0).getString("question_type") + "|" + qs.get(1).getString("question_type"));
        assertEquals("1", qs.get(0).getString("answer"));
    }

    @Test
    public void detailsOpenedOfflineRefusesSubmitWithItsMessage() {
        // The type step is reached while still online. The network is then reported as absent just
        // before the details step opens.
        typeStep();
        // Setting the active network info to null makes the ConnectivityManager report no
        // connection.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.subjectiveButton).performClick();
        a.findViewById(R.id.nextbtnInqt).performClick();
        // The details step has opened without its class list loaded, and nothing was filled in.
        Host.settle(50);
        // Next still answers with the required-fields refusal rather than leaving the step some
        // other way.
        assertEquals(a.getString(R.string.enter_required_fields), next());
    }

    @Test
    public void detailsTurnedWhileTheSubjectsLoadShowThemOnTheNewScreen() {
        start(R.id.objectiveButton);
        Spinner grade = v(R.id.spnGrageInQD);
        // Host.turnWhileLoading runs the lambda and gives back the screen that replaces it. The
        // lambda chooses grade row 1, which starts the subject load, and a is reassigned so v()
        // reads the new screen.
        a = (QuizViewActivity) Host.turnWhileLoading(() -> {
            grade.setSelection(1);
            Host.settle(50);
            return a;
        });
        // The subjects have to arrive on the new screen, and the grade chosen on the old one has
        // to stay selected.
        Host.until(() -> ((Spinner) v(R.id.spnSubjectInQD)).getCount() > 1);
        assertEquals("Grade 5", selected(v(R.id.spnGrageInQD)));
    }

    @Test
    public void detailsTurnedAfterEveryListIsPickedKeepThePicks() {
        start(R.id.objectiveButton);
        classSubjectSection("Grade 6", "English");
        pick(R.id.spnQuizPublishQD, a.getString(R.string.instant_publish));
        // The lambda does nothing beyond returning the current screen, so the recreation happens
        // with every list already picked.
        a = (QuizViewActivity) Host.turnWhileLoading(() -> a);
        // The recreated screen reloads its lists before the selections are read back.
        idle();
        assertEquals("English", selected(v(R.id.spnSubjectInQD)));
        assertEquals(a.getString(R.string.instant_publish), selected(v(R.id.spnQuizPublishQD)));
    }
}
