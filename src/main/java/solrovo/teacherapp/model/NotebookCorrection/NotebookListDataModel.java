/*
 * Holds one notebook row as thirteen strings. They are set once through the constructor and read
 * back through getters. There are no setters, but the fields are package-private, so classes in
 * this package can still change them directly.
 */
package solrovo.teacherapp.model.NotebookCorrection;

public class NotebookListDataModel {

    /**
     * Ids, counts, the due date and the button state are all kept as strings exactly as passed in.
     * Nothing here parses, trims or checks them, so null or empty values pass straight through to
     * the getters.
     */
    String serialNo,section_id,subject_id,grade_id,ncId,class_name,subject_name,section_name,title,due_date,total_correction,total_students,buttonStatus;

    /**
     * All thirteen parameters are Strings and are read by position. Two arguments swapped in a
     * call still compile and fill the wrong fields, so callers must follow this exact order.
     */
    public NotebookListDataModel(String serialNo, String section_id, String subject_id, String grade_id, String ncId, String class_name, String subject_name, String section_name, String title, String due_date, String total_correction, String total_students, String buttonStatus) {
        this.serialNo = serialNo;
        this.section_id = section_id;
        this.subject_id = subject_id;
        this.grade_id = grade_id;
        this.ncId = ncId;
        this.class_name = class_name;
        this.subject_name = subject_name;
        this.section_name = section_name;
        this.title = title;
        this.due_date = due_date;
        this.total_correction = total_correction;
        this.total_students = total_students;
        this.buttonStatus = buttonStatus;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getSection_id() {
        return section_id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public String getNcId() {
        return ncId;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getTitle() {
        return title;
    }

    public String getDue_date() {
        return due_date;
    }

    /**
     * Returned as raw text, so comparing it with getTotal_students needs parsing by the caller
     * first.
     */
    public String getTotal_correction() {
        return total_correction;
    }

    public String getTotal_students() {
        return total_students;
    }

    public String getButtonStatus() {
        return buttonStatus;
    }
}
