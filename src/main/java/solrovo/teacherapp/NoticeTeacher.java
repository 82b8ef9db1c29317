/*
 * Holds one notice as read-only strings (id, number, text, added-on value and file); the full
 * constructor sets every field.
 */
package solrovo.teacherapp;

class NoticeTeacher {
    private String notice_id, notice_number, notice, added_on, file;

    public NoticeTeacher(String notice_id, String notice_number, String notice, String added_on, String file) {
        this.notice_id = notice_id;
        this.notice_number = notice_number;
        this.notice = notice;
        this.added_on = added_on;
        this.file = file;
    }

    /**
     * Leaves every field null, and since there are no setters, such an instance stays empty.
     */
    public NoticeTeacher() {
    }

    public String getNotice_id() {
        return notice_id;
    }

    public String getNotice_number() {
        return notice_number;
    }

    public String getNotice() {
        return notice;
    }

    public String getAdded_on() {
        return added_on;
    }

    public String getFile() {
        return file;
    }
}
