/*
 * Holds one notice sent to a parent as plain strings. Besides the notice fields, it carries the
 * parent's name, two contact values and a file value, all read through getters only.
 */
package solrovo.teacherapp.supervisor;

class NoticeToParent {

    /**
     * All eleven fields are private and there are no setters, so their values are fixed once a
     * constructor has run.
     */
    private String notice_number;
    private String notice;
    private String added_on;
    private String parent_id;
    private String teacher_id;
    private String seen_status;
    private String remarks;
    private String parent_name;
    private String contact1;
    private String contact2;
    private String file;


    /*Constructor*/
    public NoticeToParent(String notice_number, String notice, String added_on, String parent_id, String teacher_id, String seen_status, String remarks, String parent_name, String contact1, String contact2, String file) {
        this.notice_number = notice_number;
        this.notice = notice;
        this.added_on = added_on;
        this.parent_id = parent_id;
        this.teacher_id = teacher_id;
        this.seen_status = seen_status;
        this.remarks = remarks;
        this.parent_name = parent_name;
        this.contact1 = contact1;
        this.contact2 = contact2;
        this.file = file;
    }

    /**
     * The no-argument constructor leaves every field null, so each getter then returns null.
     */
    public NoticeToParent() {
    }
    /*Getters*/

    public String getNotice_number() {
        return notice_number;
    }

    public String getNotice() {
        return notice;
    }

    public String getAdded_on() {
        return added_on;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getSeen_status() {
        return seen_status;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getParent_name() {
        return parent_name;
    }

    public String getContact1() {
        return contact1;
    }

    public String getContact2() {
        return contact2;
    }

    public String getFile() {
        return file;
    }
}
