/*
 * Groups five single-method row callbacks. The view, edit and delete callbacks pass a correction
 * id; the accept and reject callbacks also pass an id and a name.
 */
package solrovo.teacherapp.interfaces;

/**
 * Row actions of the notebook-correction lists.
 */
public interface NotebookInterface {

    interface OnNotebookCorrectionViewListener {
        void onViewClick(String ncId);
    }

    interface OnNotebookCorrectionEditListener {
        void onEditClick(String ncId);
    }

    interface OnNotebookCorrectionDeleteListener {
        void onDeleteClick(String ncId);
    }

    interface OnNotebookCorrectionAcceptListener {
        /**
         * StudentViewCorrectionAdapter calls this with the row's nId, sId and student name.
         */
        void onAcceptClick(String ncId, String id, String name);
    }

    interface OnNotebookCorrectionRejectListener {
        void onRejectClick(String ncId, String id, String name);
    }
}
