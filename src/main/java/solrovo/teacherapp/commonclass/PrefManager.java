/*
 * Persists app session and form values in Android SharedPreferences, with each group of values
 * (academic year, employee, branch, device tokens, splash path, language, syllabus, study
 * material, homework, virtual timetable, a list of file names, and one file per quiz setting) kept
 * in its own private preferences file. Each save method except saveFileName first clears its group
 * with one editor and then writes the new values with a second editor, so only the keys of the
 * latest save remain. Getters reopen the file on every call and mostly return an empty string when
 * a key is absent, so callers test for emptiness rather than null. Clearing or saving employee
 * details also clears the splash screen path. The file-name list is stored as a single serialized
 * string that each save reads back, extends and writes again.
 */
package solrovo.teacherapp.commonclass;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Caches no preference values in memory: every getter and setter goes through getSharedPreferences
 * by file name, so several instances built on the same app Context read and write the same stored
 * data.
 */
public class PrefManager {
    /**
     * Working buffer shared by saveFileName and removeFileName. It is created on first use and
     * cleared before each use, so whatever it holds between calls carries no meaning. getFileName
     * builds its own list and never reads this field.
     */
    ArrayList<String> fileNameList=null;
    /**
     * Used only to open named preferences files. MODE_PRIVATE files belong to the app, so any
     * Context of the app reaches the same data.
     */
    private Context context;
    public PrefManager(Context context) {
        this.context = context;
    }

    /*----------------------------------Academic Details*/
    public void saveAcademicYearDetails(String ac_id, String academic_year,String start_date,String end_date) {
        // The clear runs on its own editor and apply. Because apply updates the in-memory map at
        // once, the puts below land on an empty group, and the two disk writes are queued in that
        // order.
        removeAcademicDetails();
        // The literal "AcademicDetails" must match the one in getAc_Id, getAcademicYear and
        // removeAcademicDetails. A mismatch gives silent empty-string reads, not an error.
        SharedPreferences sharedPreferences = context.getSharedPreferences("AcademicDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Passing null as a value to putString removes that key, so a null argument reads back as
        // "" through the getters.
        editor.putString("ac_id", ac_id);
        editor.putString("academic_year", academic_year);
        editor.putString("start_date", start_date);
        editor.putString("end_date", end_date);
        // apply returns before the disk write finishes. Reads in this process see the new values
        // immediately, but a process kill right after can lose them.
        editor.apply();
    }

    /**
     * Returns "" before the first save.
     */
    public String getAc_Id() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AcademicDetails", Context.MODE_PRIVATE);
        return sharedPreferences.getString("ac_id", "");
    }

    /**
     * Same file as getAc_Id. Returns "" when nothing has been saved.
     */
    public String getAcademicYear() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AcademicDetails", Context.MODE_PRIVATE);
        return sharedPreferences.getString("academic_year", "");
    }

    /*----------------------------------Employee ALL Details*/

    public void saveEmpDetails(String emp_id, String name, String branch_id, String division_id, String school_id) {
        // removeEmpDetails also clears the SplashScreen file, so every employee save wipes a
        // stored splash path. A caller that needs to keep it must call saveSplashScreen after
        // this.
        removeEmpDetails();
        SharedPreferences sharedPreferences = context.getSharedPreferences("EmployeeDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // emp_id and name are the two keys isUserLoggedOut checks. Saving an empty or null value
        // for either makes the session read as logged out.
        editor.putString("emp_id", emp_id);
        editor.putString("name", name);
        editor.putString("branch_id", branch_id);
        editor.putString("division_id", division_id);
        editor.putString("school_id", school_id);
        editor.apply();
    }

    public String getEmp_id() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("EmployeeDetails", Context.MODE_PRIVATE);
        // "" when no employee has been saved or after removeEmpDetails.
        return sharedPreferences.getString("emp_id", "");

    }

    public String getEmp_name() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("EmployeeDetails", Context.MODE_PRIVATE);
        // Read under the key "name". The BranchDetails file uses the same key for a different
        // value, kept apart only by the file name.
        return sharedPreferences.getString("name", "");

    }
    /**
     * Reads branch_id from the employee file, not from BranchDetails. saveBranchDetails stores its
     * own branch_id there, and the two values are not kept in step by this class.
     */
    public String getBranch_id() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("EmployeeDetails", Context.MODE_PRIVATE);
        return sharedPreferences.getString("branch_id", "");
    }
    public String getSchool_id() {
        // "" when absent. Any non-empty string is returned as stored, with no conversion.
        SharedPreferences sharedPreferences = context.getSharedPreferences("EmployeeDetails", Context.MODE_PRIVATE);
        return sharedPreferences.getString("school_id", "");
    }

    /**
     * Maps the literal text "null" to "". For example, a stored "null" returns "", a stored "4"
     * returns "4", and an absent key returns "". The preference is read twice, once for the test
     * and once for the result.
     */
    public String getDivision_id() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("EmployeeDetails", Context.MODE_PRIVATE);
        if (sharedPreferences.getString("division_id", "").equals("null")) {
            return "";
        } else {
            return sharedPreferences.getString("division_id", "");
        }
    }

    public void saveBranchDetails(String branch_id, String name, String lat, String lang,String st_time,String et_time,String weekends,String chat_st_time,String chat_et_time) {
        // Clears BranchDetails first, so the nine keys written below are the whole group
        // afterwards.
        removeBranchDetails();
        SharedPreferences sharedPreferences = context.getSharedPreferences("BranchDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("branch_id", branch_id);
        editor.putString("name", name);
        // lat and lang are stored as the strings passed, with no numeric check. This "lang" key
        // lives in BranchDetails and is unrelated to the key of the same name in the Lang file.
        editor.putString("lat", lat);
        editor.putString("lang", lang);
        editor.putString("st_time", st_time);
        editor.putString("et_time", et_time);
        editor.putString("weekends", weekends);
        // chat_st_time and chat_et_time are written here. No getter in this class reads them back.
        editor.putString("chat_st_time", chat_st_time);
        editor.putString("chat_et_time", chat_et_time);
        editor.apply();
    }


    /**
     * Joins start and end with "-". For example, "09:00" and "17:00" give "09:00-17:00". With
     * nothing saved the result is "-", and with only a start it is "09:00-", so an emptiness test
     * on the result never sees "".
     */
    public String getBranchStartEndTime() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("BranchDetails", Context.MODE_PRIVATE);
        return sharedPreferences.getString("st_time", "")+"-"+sharedPreferences.getString("et_time", "");
    }
    /**
     * Returns the stored weekends string unchanged; any parsing is left to the caller.
     */
    public String getBranchWeekends() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("BranchDetails", Context.MODE_PRIVATE);
        return sharedPreferences.getString("weekends", "");
    }

    /**
     * Private and called only from saveAcademicYearDetails, so this class offers no public way to
     * clear academic details alone.
     */
    private void removeAcademicDetails() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AcademicDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();

    }

    /**
     * Private and called only from saveBranchDetails. Branch details therefore survive
     * removeEmpDetails.
     */
    private void removeBranchDetails() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("BranchDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();

    }


    /**
     * Public, and also the first step of saveEmpDetails. It clears the employee group and the
     * splash path but leaves the academic, branch, FCM, language, syllabus, homework, timetable,
     * file-name and quiz files untouched.
     */
    public void removeEmpDetails() {
        // Runs before the employee clear. Both are separate apply calls, queued in this order.
        removeSplashScreen();
        SharedPreferences sharedPreferences = context.getSharedPreferences("EmployeeDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();

    }


    /*--------------------FCM USerID Token ID AND Device Id ------------------------------------*/

    public boolean isUserLoggedOut() {

        // Returns true when either emp_id or name is missing or empty. For example, emp_id "12"
        // with name "" gives true, and both non-empty gives false.
        SharedPreferences sharedPreferences = context.getSharedPreferences("EmployeeDetails", Context.MODE_PRIVATE);
        boolean isEmpId = sharedPreferences.getString("emp_id", "").isEmpty();
        boolean isEmpName = sharedPreferences.getString("name", "").isEmpty();
        return isEmpId || isEmpName;
    }


    public void saveFCMDetails(String fcmid, String android_id) {
        // Clears FCMDetails before writing, so the group holds exactly fcm_id and device_id
        // afterwards.
        removeFCMDetails();
        SharedPreferences sharedPreferences = context.getSharedPreferences("FCMDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fcm_id", fcmid);
        // The android_id argument is stored under the key "device_id", which getAndroidID reads.
        editor.putString("device_id", android_id);
        editor.apply();
    }


    public String getFCMID() {
        // "" until saveFCMDetails has run.
        SharedPreferences sharedPreferences = context.getSharedPreferences("FCMDetails", Context.MODE_PRIVATE);
        return sharedPreferences.getString("fcm_id", "");
    }


    public String getAndroidID() {
        // Reads the device_id key written by saveFCMDetails, not a live device query.
        SharedPreferences sharedPreferences = context.getSharedPreferences("FCMDetails", Context.MODE_PRIVATE);
        return sharedPreferences.getString("device_id", "");
    }

    /**
     * Not called by removeEmpDetails, so the stored tokens outlive employee sign-out through this
     * class.
     */
    public void removeFCMDetails() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FCMDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /*--------------------Splash Screen ------------------------------------*/

    public void saveSplashScreen(String resourcePath) {
        // Clears first, so the file holds only splashUrl afterwards.
        removeSplashScreen();
        SharedPreferences sharedPreferences = context.getSharedPreferences("SplashScreen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("splashUrl", resourcePath);
        editor.apply();
    }



    /**
     * Returns "" when nothing is stored, including after any saveEmpDetails or removeEmpDetails
     * call, since both clear this file.
     */
    public String getSplashScreen() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SplashScreen", Context.MODE_PRIVATE);
        return sharedPreferences.getString("splashUrl", "");
    }

    /**
     * Called by saveSplashScreen and removeEmpDetails as well as by outside callers.
     */
    public void removeSplashScreen() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SplashScreen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }




    public void saveLang(String lang) {
        // The Lang file holds a single key, so clearing first changes nothing beyond dropping any
        // stray keys.
        removeLang();
        SharedPreferences sharedPreferences = context.getSharedPreferences("Lang", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lang", lang);
        editor.apply();
    }



    /**
     * "" when no language has been saved. The value is returned as stored.
     */
    public String getLang() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Lang", Context.MODE_PRIVATE);
        return sharedPreferences.getString("lang", "");
    }

    /**
     * Leaves getLang returning "".
     */
    public void removeLang() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Lang", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }


    /*--------------------Syllabus ------------------------------------*/

    public void saveSyllabus(String syllabusId,String classId,String sectionId,String subjectId,String title,String descp,String date,
                             String file) {
        // The key names here (classId, sectionId, subjectId, title, descp, date, file) are reused
        // by the study material and homework groups. Only the file name keeps them apart, so a
        // getter copied between groups must also change its file name.
        removeSyllabus();
        SharedPreferences sharedPreferences = context.getSharedPreferences("Syllabus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The ID is stored under "syllabusId", while the study material and homework groups use
        // "documentId".
        editor.putString("syllabusId", syllabusId);
        editor.putString("classId", classId);
        editor.putString("sectionId", sectionId);
        editor.putString("subjectId", subjectId);
        editor.putString("title", title);
        editor.putString("descp", descp);
        editor.putString("date", date);
        editor.putString("file", file);
        editor.apply();
    }



    public String getSyllabusId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Syllabus", Context.MODE_PRIVATE);
        // "" when no syllabus has been saved or after removeSyllabus.
        return sharedPreferences.getString("syllabusId", "");
    }

    public String getSyllabusClassId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Syllabus", Context.MODE_PRIVATE);
        // Reads classId from the Syllabus file only.
        return sharedPreferences.getString("classId", "");
    }

    public String getSyllabusSectionId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Syllabus", Context.MODE_PRIVATE);
        // Reads sectionId from the Syllabus file only.
        return sharedPreferences.getString("sectionId", "");
    }

    public String getSyllabusSubjectId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Syllabus", Context.MODE_PRIVATE);
        // Reads subjectId from the Syllabus file only.
        return sharedPreferences.getString("subjectId", "");
    }

    public String getSyllabusTitle() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Syllabus", Context.MODE_PRIVATE);
        // Title as passed to saveSyllabus, or "".
        return sharedPreferences.getString("title", "");
    }

    public String getSyllabusDescp() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Syllabus", Context.MODE_PRIVATE);
        // Description as passed to saveSyllabus, or "".
        return sharedPreferences.getString("descp", "");
    }

    public String getSyllabusFile() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Syllabus", Context.MODE_PRIVATE);
        // Returns the stored file string unchanged; no file is opened or checked here.
        return sharedPreferences.getString("file", "");
    }

    public String getSyllabusDate() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Syllabus", Context.MODE_PRIVATE);
        // The date is kept as the string passed, with no parsing.
        return sharedPreferences.getString("date", "");
    }

    /**
     * Clears every syllabus key in one apply, so each syllabus getter reads "" afterwards.
     */
    public void removeSyllabus() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Syllabus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }





    /*--------------------StudyMaterial ------------------------------------*/

    public void saveDocument(String document_id,String classId,String sectionId,String subjectId,String title,String descp,String date,
                             String file) {
        // Writes to the "studyMaterial" file, whose name differs in case from the other group
        // files. The literal must match the one in each getter below.
        removeDocument();
        SharedPreferences sharedPreferences = context.getSharedPreferences("studyMaterial", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The document_id parameter is stored under the key "documentId".
        editor.putString("documentId", document_id);
        editor.putString("classId", classId);
        editor.putString("sectionId", sectionId);
        editor.putString("subjectId", subjectId);
        editor.putString("title", title);
        editor.putString("descp", descp);
        editor.putString("date", date);
        editor.putString("file", file);
        editor.apply();
    }


    public String getDocumentId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("studyMaterial", Context.MODE_PRIVATE);
        // "" when no study material has been saved or after removeDocument.
        return sharedPreferences.getString("documentId", "");
    }

    public String getDocumentClassId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("studyMaterial", Context.MODE_PRIVATE);
        // Same key name as in the Syllabus file, but read from studyMaterial.
        return sharedPreferences.getString("classId", "");
    }

    public String getDocumentSectionId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("studyMaterial", Context.MODE_PRIVATE);
        // Reads sectionId from studyMaterial only.
        return sharedPreferences.getString("sectionId", "");
    }

    public String getDocumentSubjectId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("studyMaterial", Context.MODE_PRIVATE);
        // Reads subjectId from studyMaterial only.
        return sharedPreferences.getString("subjectId", "");
    }

    public String getDocumentTitle() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("studyMaterial", Context.MODE_PRIVATE);
        // Title as passed to saveDocument, or "".
        return sharedPreferences.getString("title", "");
    }

    public String getDocumentDescp() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("studyMaterial", Context.MODE_PRIVATE);
        // Description as passed to saveDocument, or "".
        return sharedPreferences.getString("descp", "");
    }

    public String getDocumentFile() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("studyMaterial", Context.MODE_PRIVATE);
        // Returns the stored file string unchanged, without touching the file itself.
        return sharedPreferences.getString("file", "");
    }

    public String getDocumentDate() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("studyMaterial", Context.MODE_PRIVATE);
        // Date string as passed, with no format check.
        return sharedPreferences.getString("date", "");
    }

    /**
     * Clears every study material key at once.
     */
    public void removeDocument() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("studyMaterial", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }



    /*--------------------Homework ------------------------------------*/

    public void saveHomework(String document_id,String classId,String sectionId,String subjectId,String title,String descp,String date,
                             String file,String latesubmission,String resubmission) {
        // Clears the homework file first. The keys below match the study material ones plus two
        // more, kept separate by the "homework" file name.
        removeHomework();
        SharedPreferences sharedPreferences = context.getSharedPreferences("homework", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("documentId", document_id);
        editor.putString("classId", classId);
        editor.putString("sectionId", sectionId);
        editor.putString("subjectId", subjectId);
        editor.putString("title", title);
        editor.putString("descp", descp);
        editor.putString("date", date);
        editor.putString("file", file);
        // latesubmission and resubmission are stored as the strings passed. Callers must compare
        // them with the same text they saved.
        editor.putString("latesubmission", latesubmission);
        editor.putString("resubmission", resubmission);
        editor.apply();
    }
    public String getHomeworkDocumentId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("homework", Context.MODE_PRIVATE);
        // Reads documentId from the homework file, written from the document_id parameter of
        // saveHomework.
        return sharedPreferences.getString("documentId", "");
    }

    public String getHomeworkDocumentClassId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("homework", Context.MODE_PRIVATE);
        // Reads classId from the homework file only.
        return sharedPreferences.getString("classId", "");
    }

    public String getHomeworkDocumentSectionId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("homework", Context.MODE_PRIVATE);
        // Reads sectionId from the homework file only.
        return sharedPreferences.getString("sectionId", "");
    }

    public String getHomeworkDocumentSubjectId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("homework", Context.MODE_PRIVATE);
        // Reads subjectId from the homework file only.
        return sharedPreferences.getString("subjectId", "");
    }

    public String getHomeworkDocumentTitle() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("homework", Context.MODE_PRIVATE);
        // Title from saveHomework, or "".
        return sharedPreferences.getString("title", "");
    }

    public String getHomeworkDocumentDescp() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("homework", Context.MODE_PRIVATE);
        // Description from saveHomework, or "".
        return sharedPreferences.getString("descp", "");
    }

    public String getHomeworkDocumentFile() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("homework", Context.MODE_PRIVATE);
        // Stored file string, returned unchanged.
        return sharedPreferences.getString("file", "");
    }

    public String getHomeworkDocumentDate() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("homework", Context.MODE_PRIVATE);
        // Date string as saved, or "".
        return sharedPreferences.getString("date", "");
    }

    public String getHomeworkLatesubmission() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("homework", Context.MODE_PRIVATE);
        // "" when absent, otherwise the exact string passed to saveHomework.
        return sharedPreferences.getString("latesubmission", "");
    }

    public String getHomeworkResubmission() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("homework", Context.MODE_PRIVATE);
        // "" when absent, otherwise the exact string passed to saveHomework.
        return sharedPreferences.getString("resubmission", "");
    }

    /**
     * Clears all ten homework keys together.
     */
    public void removeHomework() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("homework", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }




    /*--------------------VirtualTimeTable ------------------------------------*/

    public void saveVirtualTimeTable(String routineId, String classId, String sectionId, String subjectId, String startTime,
                                      String endTime, int day) {
        // Clears first, so the seven keys below make up the whole timetable group after a save.
        removeVirtualTimeTable();
        SharedPreferences sharedPreferences = context.getSharedPreferences("VirtualTimetable", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("routineId", routineId);
        editor.putString("classId", classId);
        editor.putString("sectionId", sectionId);
        editor.putString("subjectId", subjectId);
        editor.putString("startTime", startTime);
        editor.putString("endTime", endTime);
        // day is the one int in this class. It must be read with getInt, because getString on this
        // key throws ClassCastException.
        editor.putInt("day", day);
        editor.apply();
    }

    public String getVirtualTimeTableRoutineId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VirtualTimetable", Context.MODE_PRIVATE);
        // "" when no timetable entry has been saved.
        return sharedPreferences.getString("routineId", "");
    }

    public String getVirtualTimeTableClassId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VirtualTimetable", Context.MODE_PRIVATE);
        // Reads classId from the VirtualTimetable file only.
        return sharedPreferences.getString("classId", "");
    }

    public String getVirtualTimeTableSectionId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VirtualTimetable", Context.MODE_PRIVATE);
        // Reads sectionId from the VirtualTimetable file only.
        return sharedPreferences.getString("sectionId", "");
    }

    public String getVirtualTimeTableSubjectId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VirtualTimetable", Context.MODE_PRIVATE);
        // Reads subjectId from the VirtualTimetable file only.
        return sharedPreferences.getString("subjectId", "");
    }

    public String getVirtualTimeTableStartTime() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VirtualTimetable", Context.MODE_PRIVATE);
        // Start time as the string passed, with no parsing.
        return sharedPreferences.getString("startTime", "");
    }

    public String getVirtualTimeTableEndTime() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VirtualTimetable", Context.MODE_PRIVATE);
        // End time as the string passed, with no check against the start time.
        return sharedPreferences.getString("endTime", "");
    }

    public int getVirtualTimeTableDay() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VirtualTimetable", Context.MODE_PRIVATE);
        // Returns 0 when no day is stored, so an absent day reads the same as a saved 0.
        return sharedPreferences.getInt("day", 0);
    }
    public String getVirtualTimeTableVcvId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VirtualTimetable", Context.MODE_PRIVATE);
        // saveVirtualTimeTable does not put vcv_id, and its clear removes any earlier value, so
        // this returns "" right after that save.
        return sharedPreferences.getString("vcv_id", "");
    }

    /**
     * Clears the whole timetable group, including day, which then reads as 0.
     */
    public void removeVirtualTimeTable() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("VirtualTimetable", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }


    //save fileName
    public void saveFileName(String fileName) {
        // The buffer is created lazily, so the first save or remove on an instance allocates it.
        if(fileNameList==null){
            fileNameList=new ArrayList<>();
        }
        // The buffer is reloaded from storage before appending, so the stored list, not the field,
        // is the source of truth. For example, stored ["a.pdf"] plus saveFileName("b.pdf") gives
        // ["a.pdf", "b.pdf"]. Saving "a.pdf" again appends a duplicate.
        fileNameList.clear();
        fileNameList.addAll(getFileName());
        fileNameList.add(fileName);
        SharedPreferences sharedPreferences = context.getSharedPreferences("fileNameList", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            // If serialization throws, the exception is only printed, the key keeps its old value
            // and apply commits an empty edit. The new name is then missing from storage even
            // though it is in the buffer.
            editor.putString("fileNameList", ObjectSerializer.serialize(fileNameList));
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    public ArrayList<String> getFileName() {
        // This local list shadows the field. It is what the method returns whenever
        // deserialization fails.
        ArrayList<String> fileNameList=new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences("fileNameList", Context.MODE_PRIVATE);
        try {
            // The default argument is a serialized empty list, so a missing key goes through the
            // same deserialize path and yields an empty list. The cast is unchecked, so a stored
            // object of another type fails only when its elements are used.
            fileNameList = (ArrayList<String>) ObjectSerializer.deserialize(sharedPreferences.getString("fileNameList", ObjectSerializer.serialize(new ArrayList<String>())));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return fileNameList;
    }

    public void removeFileName() {
        // Same lazy creation as in saveFileName. The buffer is emptied so that its serialization
        // is an empty list.
        if(fileNameList==null){
            fileNameList=new ArrayList<>();
        }
        fileNameList.clear();
        SharedPreferences sharedPreferences = context.getSharedPreferences("fileNameList", 0); // 0 - for private mode
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            // Writes a serialized empty list instead of removing the key, so getFileName
            // afterwards deserializes the stored value rather than using its default. Both paths
            // give an empty list. On IOException the old list stays stored.
            editor.putString("fileNameList", ObjectSerializer.serialize(fileNameList));
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.apply();
    }


    /*--------------------------QUIZ----------------------------------------------*/



    public void removeQuiType(){
        // Each quiz setting has its own one-key file. No method in this class clears all quiz
        // files at once, so resetting a quiz means calling each remove method.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizType(String type){
        // Clears then writes. The key "type" is also used in QuizPublishType, kept apart only by
        // file name.
        removeQuiType();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("type", type);
        editor.apply();
    }
    public String getQuizType(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizType", Context.MODE_PRIVATE);
        // "" when no quiz type has been saved.
        return sharedPreferences.getString("type", "");
    }


    public void removeQuizGrade(){
        // Clears the QuizGrade file, so getQDgrade reads "" afterwards.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizGrade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizGrade(String grade){
        // The grade is stored as the string passed.
        removeQuizGrade();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizGrade", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("grade", grade);
        editor.apply();
    }
    public String getQDgrade(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizGrade", Context.MODE_PRIVATE);
        // Reads the "grade" key from QuizGrade.
        return sharedPreferences.getString("grade", "");
    }


    public void removeQuizSubject(){
        // Clears the QuizSubject file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizSubject", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizSubject(String subject){
        removeQuizSubject();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizSubject", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The subject is stored under the key "subject", with no validation.
        editor.putString("subject", subject);
        editor.apply();
    }
    public String getQDsubject(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizSubject", Context.MODE_PRIVATE);
        // "" when no subject has been saved.
        return sharedPreferences.getString("subject", "");
    }



    public void removeQuizSection(){
        // Clears QuizSection, a file separate from QuizSectionId and QuizSectionName.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizSection", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizSection(String section){
        removeQuizSection();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizSection", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored under "section" in QuizSection. saveQuizSectionName writes a similar value under
        // "sectName" in its own file.
        editor.putString("section", section);
        editor.apply();
    }
    public String getQDsection(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizSection", Context.MODE_PRIVATE);
        // Reads only the QuizSection file.
        return sharedPreferences.getString("section", "");
    }



    public void removeQuizTitle(){
        // Clears the QuizTitle file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizTitle", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizTitle(String quiztitle){
        removeQuizTitle();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizTitle", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The title is stored under "quiztitle".
        editor.putString("quiztitle", quiztitle);
        editor.apply();
    }
    public String getQDQuizTitle(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizTitle", Context.MODE_PRIVATE);
        // "" when no title has been saved.
        return sharedPreferences.getString("quiztitle", "");
    }


    public void removeTotalMarks(){
        // Clears the QuizTotal file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizTotal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveTotal(String total){
        removeTotalMarks();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizTotal", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The total is kept as a string. Any numeric use requires parsing by the caller, which
        // fails on "" when nothing is stored.
        editor.putString("quizTotal", total);
        editor.apply();
    }
    public String getQDQuizTotal(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizTotal", Context.MODE_PRIVATE);
        // Reads "quizTotal" as stored.
        return sharedPreferences.getString("quizTotal", "");
    }


    public void removePassingMarks(){
        // Clears the QuizPassing file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizPassing", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void savePassing(String passingMarks){
        removePassingMarks();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizPassing", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Passing marks are stored as a string, with no comparison against the saved total here.
        editor.putString("quizPassing", passingMarks);
        editor.apply();
    }
    public String getQDQuizPassing(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizPassing", Context.MODE_PRIVATE);
        // "" when absent.
        return sharedPreferences.getString("quizPassing", "");
    }




    public void removeNoOfQuestion(){
        // Clears the NoOfQuestions file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("NoOfQuestions", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveNoOfQuestions(String questions){
        removeNoOfQuestion();
        SharedPreferences sharedPreferences = context.getSharedPreferences("NoOfQuestions", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The count is kept as a string under "questions". Callers parsing it must handle "".
        editor.putString("questions", questions);
        editor.apply();
    }
    public String getQDNoOfQuestions(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("NoOfQuestions", Context.MODE_PRIVATE);
        // Reads "questions" from NoOfQuestions.
        return sharedPreferences.getString("questions", "");
    }




    public void removeQuizDate(){
        // Clears the QuizDate file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizDate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizDate(String Date){
        removeQuizDate();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizDate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The parameter named Date is stored under "quizDate", as a plain string.
        editor.putString("quizDate", Date);
        editor.apply();
    }
    public String getQDQuizDate(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizDate", Context.MODE_PRIVATE);
        // Returns the date string as saved, or "".
        return sharedPreferences.getString("quizDate", "");
    }



    public void removeDuration(){
        // Clears the QuizDuration file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizDuration", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizDuration(String duration){
        removeDuration();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizDuration", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The duration is stored as the string passed, with no unit conversion.
        editor.putString("quizDuration", duration);
        editor.apply();
    }
    public String getQDQuizDuration(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizDuration", Context.MODE_PRIVATE);
        // "" when no duration has been saved.
        return sharedPreferences.getString("quizDuration", "");
    }


    public void removeStartTime(){
        // Clears QuizStartTime, which is separate from the timetable's startTime key.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizStartTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizStartTime(String startTime){
        removeStartTime();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizStartTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The start time is stored as text under "quizStartTime".
        editor.putString("quizStartTime", startTime);
        editor.apply();
    }
    public String getQDStartTime(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizStartTime", Context.MODE_PRIVATE);
        // "" when absent.
        return sharedPreferences.getString("quizStartTime", "");
    }

    public void removeEndTime(){
        // Clears the QuizEndTime file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizEndTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizEndTime(String endTime){
        removeEndTime();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizEndTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The end time is stored as text, with no check that it follows the start time.
        editor.putString("quizEndTime", endTime);
        editor.apply();
    }
    public String getQDEndTime(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizEndTime", Context.MODE_PRIVATE);
        // Reads "quizEndTime" as saved.
        return sharedPreferences.getString("quizEndTime", "");
    }



    public void removePublish(){
        // Clears the QuizPublish file, which is separate from QuizPublishType.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizPublish", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizPublish(String publish){
        removePublish();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizPublish", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The publish value is stored as the string passed.
        editor.putString("quizPublish", publish);
        editor.apply();
    }
    public String getQDPublish(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizPublish", Context.MODE_PRIVATE);
        // "" when absent.
        return sharedPreferences.getString("quizPublish", "");
    }




    public void removeQuizDateCheck(){
        // Clears the QuizDateCheck file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizDateCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizDateCheck(String ischecked){
        removeQuizDateCheck();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizDateCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The flag is kept as a string under "ischecked". Three other check files use the same key
        // name in their own files.
        editor.putString("ischecked", ischecked);
        editor.apply();
    }
    public String getQDDateCheck(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizDateCheck", Context.MODE_PRIVATE);
        // Callers must compare the result with the same text they saved. An unsaved flag reads as
        // "".
        return sharedPreferences.getString("ischecked", "");
    }


    public void removeQuizDurationCheck(){
        // Clears the QuizDurationCheck file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizDurationCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizDurationCheck(String ischecked){
        removeQuizDurationCheck();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizDurationCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same "ischecked" key as the other check files, kept apart by the file name.
        editor.putString("ischecked", ischecked);
        editor.apply();
    }
    public String getQDDurationCheck(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizDurationCheck", Context.MODE_PRIVATE);
        // "" when the flag was never saved.
        return sharedPreferences.getString("ischecked", "");
    }

    public void removeQuizStartEndCheck(){
        // The file name "QuizStarEndCheck" is spelled the same in all three start/end-check
        // methods and must stay identical, or reads return "".
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizStarEndCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizStartEndCheck(String ischecked){
        removeQuizStartEndCheck();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizStarEndCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The flag is stored as a string under "ischecked".
        editor.putString("ischecked", ischecked);
        editor.apply();
    }
    public String getQDStartEndCheck(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizStarEndCheck", Context.MODE_PRIVATE);
        // Reads the start/end flag, or "" when absent.
        return sharedPreferences.getString("ischecked", "");
    }




    public void removeNegativeMarkedCheck(){
        // Clears the QuizNegativeMarkedCheck file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizNegativeMarkedCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizNegativeMarkedCheck(String ischecked){
        removeNegativeMarkedCheck();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizNegativeMarkedCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The flag is stored as a string under "ischecked".
        editor.putString("ischecked", ischecked);
        editor.apply();
    }
    public String getQDNegativeMarkCheck(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizNegativeMarkedCheck", Context.MODE_PRIVATE);
        // "" when absent.
        return sharedPreferences.getString("ischecked", "");
    }



    public void removePublishTypeCheck(){
        // Clears QuizPublishType, whose single key "type" shares its name with the QuizType file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizPublishType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizPublishType(String type){
        removePublishTypeCheck();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizPublishType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The publish type is stored as the string passed.
        editor.putString("type", type);
        editor.apply();
    }
    public String getQDPublishType(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizPublishType", Context.MODE_PRIVATE);
        // Reads "type" from QuizPublishType, not from QuizType.
        return sharedPreferences.getString("type", "");
    }




    public void removeSectionId(){
        // Clears QuizSectionId, which is independent of QuizSection and QuizSectionName.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizSectionId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizSectionId(String sectionId){
        removeSectionId();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizSectionId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The ID is stored under "sectionId", a key name also used by the syllabus, study
        // material, homework and timetable files.
        editor.putString("sectionId", sectionId);
        editor.apply();
    }
    public String getQDSectionId(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizSectionId", Context.MODE_PRIVATE);
        // "" when no section ID has been saved.
        return sharedPreferences.getString("sectionId", "");
    }




    public void removeSectionName(){
        // Clears the QuizSectionName file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizSectionName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    public void saveQuizSectionName(String section){
        removeSectionName();
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizSectionName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The name is stored under "sectName". getQDSectionName must use the same key.
        editor.putString("sectName", section);
        editor.apply();
    }
    public String getQDSectionName(){
        SharedPreferences sharedPreferences = context.getSharedPreferences("QuizSectionName", Context.MODE_PRIVATE);
        // "" when no section name has been saved.
        return sharedPreferences.getString("sectName", "");
    }

}
