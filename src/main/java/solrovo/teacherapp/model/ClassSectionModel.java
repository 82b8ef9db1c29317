/*
 * Holds one class~section choice: a class id and name and a section id and name, set once by the
 * constructor and read through getters only, with no null checks.
 */
package solrovo.teacherapp.model;

/**
 * One class~section the user can pick.
 */
public class ClassSectionModel {
    private String classId;
    private String className;
    private String sectionId;
    private String sectionName;

    public ClassSectionModel(String classId, String className, String sectionId, String sectionName) {
        this.classId = classId;
        this.className = className;
        this.sectionId = sectionId;
        this.sectionName = sectionName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }
}
