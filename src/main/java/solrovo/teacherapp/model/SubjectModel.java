/*
 * Holds one subject choice, an id and a display name, fixed by the constructor and read through
 * getters; null values pass through unchecked.
 */
package solrovo.teacherapp.model;

/**
 * One subject the user can pick.
 */
public class SubjectModel {
    private String subjectId;
    private String subjectName;

    public SubjectModel(String subjectId, String subjectName) {
        this.subjectId = subjectId;
        this.subjectName = subjectName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
