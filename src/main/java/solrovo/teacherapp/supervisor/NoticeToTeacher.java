/*
 * Holds one notice as plain strings, with a receiver's name in place of the parent name and
 * contact values found in NoticeToParent. It is otherwise the same shape and read-only.
 */
package solrovo.teacherapp.supervisor;

class NoticeToTeacher {
    /**
     * There are nine private fields, each set only by the full constructor and exposed by a
     * getter.
     */
    private String notice_number;
    private String notice;
    private String added_on;
    private String parent_id;
    private String teacher_id;
    private String seen_status;
    private String remarks;
    private String file;
    private String receiver_name;

    /**
     * All parameters are Strings, so argument order alone decides which field gets which value.
     */
    public NoticeToTeacher(String notice_number, String notice, String added_on, String parent_id, String teacher_id, String seen_status, String remarks, String file, String receiver_name) {
        this.notice_number = notice_number;
        this.notice = notice;
        this.added_on = added_on;
        this.parent_id = parent_id;
        this.teacher_id = teacher_id;
        this.seen_status = seen_status;
        this.remarks = remarks;
        this.file = file;
        this.receiver_name = receiver_name;
    }

    /**
     * Leaves every field null.
     */
    public NoticeToTeacher() {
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

    public String getFile() {
        return file;
    }

    public String getReceiver_name() {
        return receiver_name;
    }
}
