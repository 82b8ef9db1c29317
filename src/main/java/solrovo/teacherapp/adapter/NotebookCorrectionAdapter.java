/*
 * Shows one card per notebook-correction task and passes taps on the view, edit and delete icons
 * to listeners set from outside, each keyed by the task's nc id. The adapter owns its row list:
 * the constructor copies the first page into it, and notifyChange appends later pages and reports
 * only the inserted range. The isTeacher flag, fixed at construction, decides whether the edit and
 * delete icons exist on every row. Binding the last position calls the bottom-reached listener,
 * which drives paging.
 */
package solrovo.teacherapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import solrovo.teacherapp.R;
import solrovo.teacherapp.interfaces.NotebookInterface.OnNotebookCorrectionDeleteListener;
import solrovo.teacherapp.interfaces.NotebookInterface.OnNotebookCorrectionEditListener;
import solrovo.teacherapp.interfaces.NotebookInterface.OnNotebookCorrectionViewListener;
import solrovo.teacherapp.interfaces.OnBottomReachedListener;
import solrovo.teacherapp.model.NotebookCorrection.NotebookListDataModel;

/**
 * Rows of notebook-correction tasks. Every row can be viewed; a teacher can also edit and delete
 * (after a confirmation). Binding the last row reports the bottom, so the next page can be
 * fetched and appended with notifyChange.
 */
public class NotebookCorrectionAdapter extends RecyclerView.Adapter<NotebookCorrectionAdapter.ViewHolder> {

    /**
     * Filled only by copying, so later changes to the caller's list structure do not reach the
     * adapter.
     */
    private final List<NotebookListDataModel> list = new ArrayList<>();
    private final boolean isTeacher;
    /**
     * Any listener may stay null. Every call site checks for null first, so an unset listener just
     * skips its callback; delete still shows its dialog.
     */
    private OnBottomReachedListener onBottomReachedListener;
    private OnNotebookCorrectionViewListener onNotebookCorrectionViewListener;
    private OnNotebookCorrectionEditListener onNotebookCorrectionEditListener;
    private OnNotebookCorrectionDeleteListener onNotebookCorrectionDeleteListener;

    public NotebookCorrectionAdapter(List<NotebookListDataModel> list, boolean isTeacher) {
        this.list.addAll(list);
        this.isTeacher = isTeacher;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    public void setOnNotebookCorrectionViewListener(OnNotebookCorrectionViewListener listener) {
        this.onNotebookCorrectionViewListener = listener;
    }

    public void setOnNotebookCorrectionEditListener(OnNotebookCorrectionEditListener listener) {
        this.onNotebookCorrectionEditListener = listener;
    }

    public void setOnNotebookCorrectionDeleteListener(OnNotebookCorrectionDeleteListener listener) {
        this.onNotebookCorrectionDeleteListener = listener;
    }

    /**
     * Appends the next page after the rows already shown.
     */
    public void notifyChange(List<NotebookListDataModel> nextPage) {
        // Example: with 10 rows shown and a page of 10, positions 10 to 19 are announced as
        // inserted, so old rows are not rebound and the bottom is next reported when row 19 binds.
        int start = list.size();
        list.addAll(nextPage);
        // An empty page inserts nothing, and no further bottom report comes until the current last
        // row binds again.
        notifyItemRangeInserted(start, nextPage.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notebook_correction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NotebookListDataModel model = list.get(position);
        holder.lblSerial.setText(model.getSerialNo());
        holder.lblTitle.setText(model.getTitle());
        // Class and section are joined with "~", the same label format the exam-entry class
        // spinner uses.
        holder.lblClassSection.setText(model.getClass_name() + "~" + model.getSection_name());
        holder.lblSubject.setText(model.getSubject_name());
        holder.lblDueDate.setText(model.getDue_date());
        // Shown as corrected over total, e.g. 12/30.
        holder.lblCorrected.setText(model.getTotal_correction() + "/" + model.getTotal_students());

        // Click listeners are set on every bind because holders are recycled, and each closure
        // captures the model for this position.
        holder.imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNotebookCorrectionViewListener != null) {
                    onNotebookCorrectionViewListener.onViewClick(model.getNcId());
                }
            }
        });

        // isTeacher is the same for all rows, so either every card shows the edit and delete icons
        // or none does.
        if (isTeacher) {
            holder.imgEdit.setVisibility(View.VISIBLE);
            holder.imgDelete.setVisibility(View.VISIBLE);
            holder.imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNotebookCorrectionEditListener != null) {
                        onNotebookCorrectionEditListener.onEditClick(model.getNcId());
                    }
                }
            });
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view's context is used so the dialog opens over the screen
                    // showing the list.
                    confirmDelete(v.getContext(), model.getNcId());
                }
            });
        } else {
            holder.imgEdit.setVisibility(View.GONE);
            holder.imgDelete.setVisibility(View.GONE);
        }

        // Fires each time the last row binds, so the same position can be reported more than once,
        // e.g. when it scrolls back into view.
        if (position == getItemCount() - 1 && onBottomReachedListener != null) {
            onBottomReachedListener.onBottomReached(position);
        }
    }

    /**
     * Only the yes button reaches the delete listener; no just closes the dialog.
     */
    private void confirmDelete(Context context, final String ncId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.confirm_delete));
        builder.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (onNotebookCorrectionDeleteListener != null) {
                    onNotebookCorrectionDeleteListener.onDeleteClick(ncId);
                }
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Each view is looked up once per inflated row, so binding only sets text and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView lblSerial, lblTitle, lblClassSection, lblSubject, lblDueDate, lblCorrected;
        ImageView imgView, imgEdit, imgDelete;

        ViewHolder(View itemView) {
            super(itemView);
            lblSerial = itemView.findViewById(R.id.ItemLblSerialInNotebookCorrection);
            lblTitle = itemView.findViewById(R.id.ItemLblTitleInNotebookCorrection);
            lblClassSection = itemView.findViewById(R.id.ItemLblClassInNotebookCorrection);
            lblSubject = itemView.findViewById(R.id.ItemLblSubjectInNotebookCorrection);
            lblDueDate = itemView.findViewById(R.id.ItemLblDueDateInNotebookCorrection);
            lblCorrected = itemView.findViewById(R.id.ItemLblCorrectedInNotebookCorrection);
            imgView = itemView.findViewById(R.id.ItemImgViewInNotebookCorrection);
            imgEdit = itemView.findViewById(R.id.ItemImgEditInNotebookCorrection);
            imgDelete = itemView.findViewById(R.id.ItemImgDeleteInNotebookCorrection);
        }
    }
}
