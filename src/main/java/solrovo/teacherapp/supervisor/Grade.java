/*
 * Holds one class~section row: class id and name, section id and name, all set by the constructor
 * and only read afterwards.
 */
package solrovo.teacherapp.supervisor;

/**
 * One class~section of the mark-sheet report's class picker.
 */
public class Grade {
    private String class_id;
    private String class_name;
    private String section_name;
    private String section_id;

    /**
     * The constructor takes the section name before the section id; all four arguments are
     * strings, so swapping them at a call site still compiles.
     */
    public Grade(String class_id, String class_name, String section_name, String section_id) {
        this.class_id = class_id;
        this.class_name = class_name;
        this.section_name = section_name;
        this.section_id = section_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getSection_id() {
        return section_id;
    }

    public String getSection_name() {
        return section_name;
    }
}
