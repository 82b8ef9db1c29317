/*
 * Keeps each quiz setting as a single String, with one private SharedPreferences file per setting,
 * and gives each setting a remove, save and get method. A save call first clears that setting's
 * file through its remove method and then writes one key, so each file holds at most the value
 * written last. Get methods fall back to "" when the key is absent, so an unset setting and one
 * saved as "" look the same to callers. removeAllData clears all eighteen files in one pass, and
 * every write goes through apply().
 */
package solrovo.teacherapp.commonclass;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Because each setting has its own file instead of sharing one, the clear() in any remove method
 * wipes only that setting and leaves the other seventeen untouched.
 */
public class QuizPreference {

    /**
     * Every lookup goes through this context's getSharedPreferences, so a null context makes the
     * first method call throw NullPointerException.
     */
    private Context context;
    ArrayList<String> fileNameList = null;


    /**
     * Only stores the context; no preferences file is opened, read or written until one of the
     * methods below runs.
     */
    public QuizPreference(Context context) {
        this.context = context;
    }

    //all method store quired data in preference


    //Quiz Type
    public void removeQuiType() {
        // MODE_PRIVATE limits the file to this app; the file name "QuizType" has to match exactly
        // in the remove, save and get methods or they would work on different files.
        SharedPreferences preferences = context
                .getSharedPreferences("QuizType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear() drops every key in the file, not only "type"; since saveQuizType only ever
        // writes that one key, this amounts to removing the quiz type.
        editor.clear();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this already sees the file as empty.
        editor.apply();
    }

    public void saveQuizType(String quizTypeValue) {
        // Clearing first leaves only "type" in the file afterwards; the clear and the put are two
        // separate applies in that order, so the clear lands before the new value and cannot wipe
        // it.
        removeQuiType();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored exactly as passed; a null value makes putString act as remove, so a later
        // getQuizType would return "".
        editor.putString("type", quizTypeValue);
        editor.apply();
    }

    public String getQuizType() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizType", Context.MODE_PRIVATE);
        // Returns "" until saveQuizType has run, and again after removeQuiType or removeAllData.
        return prfs.getString("type", "");
    }

    //Quiz Grade
    public void removeQuizGrade() {
        SharedPreferences preferences = context
                .getSharedPreferences("QuizGrade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public void saveQuizGrade(String quizGrade) {
        // Same clear-then-write pattern as the quiz type, on the "QuizGrade" file under key
        // "grade".
        removeQuizGrade();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizGrade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("grade", quizGrade);
        editor.apply();
    }

    /**
     * Reads the same "QuizGrade" file and "grade" key that saveQuizGrade writes, defaulting to "".
     */
    public String getQDgrade() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizGrade", Context.MODE_PRIVATE);
        return prfs.getString("grade", "");
    }

    //Quiz Subject
    public void removeQuizSubject() {
        SharedPreferences preferences = context
                .getSharedPreferences("QuizSubject", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public void saveQuizSubject(String Subject) {
        // Subject follows the same pattern, on the "QuizSubject" file under key "subject".
        removeQuizSubject();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizSubject", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("subject", Subject);
        editor.apply();
    }

    public String getQDsubject() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizSubject", Context.MODE_PRIVATE);
        return prfs.getString("subject", "");
    }

    //Set Quiz Title
    public void removeQuizTitle() {
        SharedPreferences preferences = context
                .getSharedPreferences("QuizTitle", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public void saveQuizTitle(String quizTitle) {
        // Title uses the "QuizTitle" file and key "quiztitle"; the key is all lower case, and the
        // get method below must spell it identically.
        removeQuizTitle();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizTitle", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("quiztitle", quizTitle);
        editor.apply();
    }

    public String getQDQuizTitle() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizTitle", Context.MODE_PRIVATE);
        return prfs.getString("quiztitle", "");
    }


    //set total marks
    public void removeTotalMarks() {
        SharedPreferences preferences = context
                .getSharedPreferences("QuizTotal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Total marks are kept as a String; callers have to parse the number themselves, and any
     * non-numeric text is stored without complaint.
     */
    public void saveTotal(String total) {
        removeTotalMarks();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizTotal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("quizTotal", total);
        editor.apply();
    }

    public String getQDQuizTotal() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizTotal", Context.MODE_PRIVATE);
        return prfs.getString("quizTotal", "");
    }

    //set Passing marks
    public void removePassingMarks() {
        SharedPreferences preferences = context
                .getSharedPreferences("QuizPassing", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Passing marks are stored independently of the total, and nothing here checks that the
     * passing value is at most the total.
     */
    public void savePassing(String passing) {
        removePassingMarks();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizPassing", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("quizPassing", passing);
        editor.apply();
    }

    public String getQDQuizPassing() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizPassing", Context.MODE_PRIVATE);
        return prfs.getString("quizPassing", "");
    }

    //set no of question
    public void removeNoOfQuestion() {
        SharedPreferences preferences = context
                .getSharedPreferences("NoOfQuestions", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * The question count is also a String under key "questions" in the "NoOfQuestions" file.
     */
    public void saveNoOfQuestions(String noOfQuestions) {
        removeNoOfQuestion();
        SharedPreferences preferences = context
                .getSharedPreferences("NoOfQuestions", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("questions", noOfQuestions);
        editor.apply();
    }

    public String getQDNoOfQuestions() {
        SharedPreferences prfs = context
                .getSharedPreferences("NoOfQuestions", Context.MODE_PRIVATE);
        return prfs.getString("questions", "");
    }

    //set quiz date
    public void removeQuizDate() {
        SharedPreferences preferences = context
                .getSharedPreferences("QuizDate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * The date is stored in whatever format the caller supplies; no parsing or validation happens
     * here, so reading code must expect the same format.
     */
    public void saveQuizDate(String quizDate) {
        removeQuizDate();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizDate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("quizDate", quizDate);
        editor.apply();
    }

    public String getQDQuizDate() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizDate", Context.MODE_PRIVATE);
        return prfs.getString("quizDate", "");
    }

    //set duration
    public void removeDuration() {
        SharedPreferences preferences = context
                .getSharedPreferences("QuizDuration", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Duration follows the same pattern, on the "QuizDuration" file under key "quizDuration".
     */
    public void saveQuizDuration(String duration) {
        removeDuration();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizDuration", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("quizDuration", duration);
        editor.apply();
    }

    public String getQDQuizDuration() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizDuration", Context.MODE_PRIVATE);
        return prfs.getString("quizDuration", "");
    }


    //set start time
    public void removeStartTime() {
        SharedPreferences preferences = context
                .getSharedPreferences("QuizStartTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Start and end times live in two separate files, so saving one never touches the other, and
     * nothing checks that the end comes after the start.
     */
    public void saveQuizStartTime(String startTime) {
        removeStartTime();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizStartTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("quizStartTime", startTime);
        editor.apply();
    }

    public String getQDStartTime() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizStartTime", Context.MODE_PRIVATE);
        return prfs.getString("quizStartTime", "");
    }

    //set end time
    public void removeEndTime() {
        SharedPreferences preferences = context
                .getSharedPreferences("QuizEndTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * End time uses the "QuizEndTime" file and key "quizEndTime".
     */
    public void saveQuizEndTime(String endTime) {
        removeEndTime();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizEndTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("quizEndTime", endTime);
        editor.apply();
    }

    public String getQDEndTime() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizEndTime", Context.MODE_PRIVATE);
        return prfs.getString("quizEndTime", "");
    }

    //set qui date checkbox
    public void removeQuizDateCheck() {
        SharedPreferences preferences = context
                .getSharedPreferences("QuizDateCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * A checkbox state is saved as a String rather than a boolean; whatever text the caller passes
     * comes back unchanged from getQDDateCheck.
     */
    public void saveQuizDateCheck(String check) {
        removeQuizDateCheck();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizDateCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ischecked", check);
        editor.apply();
    }

    public String getQDDateCheck() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizDateCheck", Context.MODE_PRIVATE);
        // The key "ischecked" is also used by three other checkbox settings; they cannot collide
        // because each one sits in its own file.
        return prfs.getString("ischecked", "");
    }


    //set quiz duration checkbox
    public void removeQuizDurationCheck() {
        SharedPreferences preferences = context
                .getSharedPreferences("QuizDurationCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public void saveQuizDurationCheck(String check) {
        // Same String checkbox pattern, on the "QuizDurationCheck" file.
        removeQuizDurationCheck();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizDurationCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ischecked", check);
        editor.apply();
    }

    public String getQDDurationCheck() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizDurationCheck", Context.MODE_PRIVATE);
        return prfs.getString("ischecked", "");
    }


    //set quiz start end time checkbox
    public void removeQuizStartEndCheck() {
        // The file name "QuizStarEndCheck" is spelled the same way in all three of its methods;
        // changing it in only one of them would make saved values unreadable.
        SharedPreferences preferences = context
                .getSharedPreferences("QuizStarEndCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public void saveQuizStartEndCheck(String check) {
        removeQuizStartEndCheck();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizStarEndCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ischecked", check);
        editor.apply();
    }

    public String getQDStartEndCheck() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizStarEndCheck", Context.MODE_PRIVATE);
        return prfs.getString("ischecked", "");
    }


    // quiz negative marking checkbox
    public void removeNegativeMarkedCheck() {
        SharedPreferences preferences = context
                .getSharedPreferences("QuizNegativeMarkedCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public void saveQuizNegativeMarkedCheck(String check) {
        // Negative-marking state is kept under "ischecked" in the "QuizNegativeMarkedCheck" file.
        removeNegativeMarkedCheck();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizNegativeMarkedCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ischecked", check);
        editor.apply();
    }

    public String getQDNegativeMarkCheck() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizNegativeMarkedCheck", Context.MODE_PRIVATE);
        return prfs.getString("ischecked", "");
    }

    // Quiz publish type
    public void removePublishTypeCheck() {
        SharedPreferences preferences = context
                .getSharedPreferences("QuizPublishType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public void saveQuizPublishType(String check) {
        // The publish type reuses the key "type" from the quiz type, but in the "QuizPublishType"
        // file, so the two values never overwrite each other.
        removePublishTypeCheck();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizPublishType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("type", check);
        editor.apply();
    }

    public String getQDPublishType() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizPublishType", Context.MODE_PRIVATE);
        return prfs.getString("type", "");
    }


    //QuizSectionId

    public void removeSectionId() {
        SharedPreferences preferences = context
                .getSharedPreferences("QuizSectionId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * The section id is kept as a String under key "sectionId"; callers convert it if they need a
     * number.
     */
    public void saveQuizSectionId(String id) {
        removeSectionId();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizSectionId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sectionId", id);
        editor.apply();
    }

    public String getQDSectionId() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizSectionId", Context.MODE_PRIVATE);
        return prfs.getString("sectionId", "");
    }

    //sectionname
    public void removeSectionName() {
        SharedPreferences preferences = context
                .getSharedPreferences("QuizSectionName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * The value is written under key "sectName" in the "QuizSectionName" file, and
     * getQDSectionName reads it back from there.
     */
    public void saveQuizSectionName(String id) {
        removeSectionName();
        SharedPreferences preferences = context
                .getSharedPreferences("QuizSectionName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sectName", id);
        editor.apply();
    }

    public String getQDSectionName() {
        SharedPreferences prfs = context
                .getSharedPreferences("QuizSectionName", Context.MODE_PRIVATE);
        return prfs.getString("sectName", "");
    }

    /*
        list of data
        =========
        1 quizType
        2 quizDGrade
        3 quizDSubject
        4 quizDQuizTitle
        5 quizDQuizTotal
        6 quizDQuizPassing
        7 quizDNoOfQuestions
        8 quizDQuizDate
        9 quizDQuizDuration
        10 qDStart t
        11 qDEndTime
        12 qDDateCheck
        13 qDDurationCheck
        14 qDStartEnd
        15 qDNegative
        16 qDpublish typr
        17 sectionid
        18 sectionname

     */

    public void removeAllData() {
        // Each call clears a different file, so the order does not matter; a setting added later
        // has to get its remove call here, or it will survive this reset.
        removeQuiType();
        removeQuizGrade();
        removeQuizSubject();
        removeQuizTitle();
        removeTotalMarks();
        removePassingMarks();
        removeNoOfQuestion();
        removeQuizDate();
        removeDuration();
        removeStartTime();
        removeEndTime();
        removeQuizDateCheck();
        removeQuizDurationCheck();
        removeQuizStartEndCheck();
        removeNegativeMarkedCheck();
        removePublishTypeCheck();
        removeSectionId();
        // When this returns, every get method in the class yields "" because all the clears are
        // already applied in memory, even if the disk writes are still pending.
        removeSectionName();
    }


}
