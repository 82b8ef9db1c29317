/*
 * Holds one student's correction entry as ten strings that are set in the constructor and read
 * back through getters, with nothing validated or converted.
 */
package solrovo.teacherapp.model.NotebookCorrection;

public class StudentCorrectionListDataModel {
    /**
     * status and rawStatus are stored independently, and nothing here keeps them consistent with
     * each other.
     */
    String serialId,cId,nId,sId,name,student_code,status,rawStatus,comments,correction_at;

    /**
     * Every parameter is a String taken by position, so a call that swaps two ids, for example cId
     * and sId, still compiles and stores them in the wrong fields.
     */
    public StudentCorrectionListDataModel(String serialId, String cId, String nId, String sId, String name, String student_code, String status, String rawStatus, String comments, String correction_at) {
        this.serialId = serialId;
        this.cId = cId;
        this.nId = nId;
        this.sId = sId;
        this.name = name;
        this.student_code = student_code;
        this.status = status;
        this.rawStatus = rawStatus;
        this.comments = comments;
        this.correction_at = correction_at;
    }

    public String getSerialId() {
        return serialId;
    }

    public String getcId() {
        return cId;
    }

    public String getnId() {
        return nId;
    }

    public String getsId() {
        return sId;
    }

    public String getName() {
        return name;
    }

    public String getStudent_code() {
        return student_code;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returned unchanged, separate from getStatus, with no mapping between the two done here.
     */
    public String getRawStatus() {
        return rawStatus;
    }

    public String getComments() {
        return comments;
    }

    public String getCorrection_at() {
        return correction_at;
    }
}
