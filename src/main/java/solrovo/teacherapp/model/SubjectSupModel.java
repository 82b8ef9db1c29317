/*
 * Holds one subject entry's four string fields, filled by the constructor and exposed only through
 * getters.
 */
package solrovo.teacherapp.model;

public class SubjectSupModel {

    String subjectId,subjectName,branchId,acId;

    /**
     * The four Strings are taken by position, so callers must keep subject id before name and
     * branch id before acId.
     */
    public SubjectSupModel(String subjectId, String subjectName, String branchId, String acId) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.branchId = branchId;
        this.acId = acId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getAcId() {
        return acId;
    }
}
