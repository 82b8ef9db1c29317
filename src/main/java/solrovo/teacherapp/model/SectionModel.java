package solrovo.teacherapp.model;

/**
 * One section the user can pick. Two sections are equal when their ids are, so a list can drop a
 * section by a new object with the same id.
 */
public class SectionModel {
    private String sectionId;
    private String sectionName;

    public SectionModel(String sectionId, String sectionName) {
        this.sectionId = sectionId;
        this.sectionName = sectionName;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SectionModel)) {
            return false;
        }
        SectionModel other = (SectionModel) o;
        return sectionId == null ? other.sectionId == null : sectionId.equals(other.sectionId);
    }

    @Override
    public int hashCode() {
        return sectionId == null ? 0 : sectionId.hashCode();
    }
}
