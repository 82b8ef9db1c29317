/*
 * Holds one class choice, an id and a display name, fixed by the constructor and read through
 * getters; null values pass through unchecked.
 */
package solrovo.teacherapp.model;

/**
 * One class (grade) the user can pick.
 */
public class GradeModel {
    private String classId;
    private String className;

    public GradeModel(String classId, String className) {
        this.classId = classId;
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
