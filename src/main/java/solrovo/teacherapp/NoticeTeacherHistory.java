/*
 * Holds one notice history entry as read-only strings, adding teacher id, seen status and remarks
 * to the notice's id, number, text and file. Values are set only through the eight-argument
 * constructor and are read back through getters.
 */
package solrovo.teacherapp;

class NoticeTeacherHistory {
    private String notice_id, notice_number, notice, ad, teacher_id, seen_status, remarks, file;

    public NoticeTeacherHistory(String notice_id, String notice_number, String notice, String ad, String teacher_id, String seen_status, String remarks, String file) {
        this.notice_id = notice_id;
        this.notice_number = notice_number;
        this.notice = notice;
        this.ad = ad;
        this.teacher_id = teacher_id;
        this.seen_status = seen_status;
        this.remarks = remarks;
        this.file = file;
    }

    /**
     * With this constructor all eight fields stay null, since there are no setters.
     */
    public NoticeTeacherHistory() {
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

    public String getAd() {
        return ad;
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
}
