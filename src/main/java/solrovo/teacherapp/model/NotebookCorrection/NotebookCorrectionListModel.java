/*
 * Wraps a list of notebook rows so it can be passed as one object.
 */
package solrovo.teacherapp.model.NotebookCorrection;

import java.util.List;

public class NotebookCorrectionListModel {
    /**
     * The list is stored and returned as the same reference, not copied.
     */
    List<NotebookListDataModel> notebookListDataModel;

    public NotebookCorrectionListModel(List<NotebookListDataModel> notebookListDataModel) {
        this.notebookListDataModel = notebookListDataModel;
    }

    public List<NotebookListDataModel> getListDataModel() {
        return notebookListDataModel;
    }
}
