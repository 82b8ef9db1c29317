/*
 * Binds student correction records to RecyclerView rows. The adapter holds its own copy of the
 * records, and notifyChange replaces that copy as a whole. Each row shows the serial, the name
 * with the student code, the status, the comments and the correction time; the status colour comes
 * from the raw status code. When isFromTeacher is true, each row shows accept and reject buttons.
 * These pass the row's nId, sId and name to whichever listener is set at click time; otherwise the
 * buttons are hidden.
 */
package solrovo.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import solrovo.teacherapp.R;
import solrovo.teacherapp.interfaces.NotebookInterface.OnNotebookCorrectionAcceptListener;
import solrovo.teacherapp.interfaces.NotebookInterface.OnNotebookCorrectionRejectListener;
import solrovo.teacherapp.model.NotebookCorrection.StudentCorrectionListDataModel;

/**
 * Students of one notebook task with their correction status. A teacher can accept or reject a
 * student's correction from the row.
 */
public class StudentViewCorrectionAdapter extends RecyclerView.Adapter<StudentViewCorrectionAdapter.ViewHolder> {

    /** rawStatus of a corrected notebook; any other code shows as not corrected. */
    private static final String STATUS_CORRECTED = "1";

    /**
     * Filled by copying entries in, so later changes to the caller's list are not shown until
     * notifyChange is called with it.
     */
    private final List<StudentCorrectionListDataModel> list = new ArrayList<>();
    private final Context context;
    private final boolean isFromTeacher;
    private OnNotebookCorrectionAcceptListener onNotebookCorrectionAcceptListener;
    private OnNotebookCorrectionRejectListener onNotebookCorrectionRejectListener;

    public StudentViewCorrectionAdapter(List<StudentCorrectionListDataModel> list, Context context, Boolean isFromTeacher) {
        this.list.addAll(list);
        this.context = context;
        // A null Boolean counts as false, so rows then show no action buttons.
        this.isFromTeacher = isFromTeacher != null && isFromTeacher;
    }

    /**
     * The click handlers read this field when a button is pressed, so a listener set after rows
     * are bound still receives their clicks.
     */
    public void setOnNotebookCorrectionAcceptListener(OnNotebookCorrectionAcceptListener listener) {
        this.onNotebookCorrectionAcceptListener = listener;
    }

    public void setOnNotebookCorrectionRejectListener(OnNotebookCorrectionRejectListener listener) {
        this.onNotebookCorrectionRejectListener = listener;
    }

    /**
     * Shows the given students in place of the current ones.
     */
    public void notifyChange(List<StudentCorrectionListDataModel> list) {
        // Clearing first makes the argument replace the rows rather than add to them; an empty
        // list leaves the view with no rows.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_correction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final StudentCorrectionListDataModel model = list.get(position);
        holder.lblSerial.setText(model.getSerialId());
        // Renders as "Name (code)", joining the two fields with a space and brackets.
        holder.lblName.setText(model.getName() + " (" + model.getStudent_code() + ")");
        holder.lblStatus.setText(model.getStatus());
        // Only a rawStatus of exactly "1" gives green; null, "0" or any other code gives red,
        // while the words shown come from getStatus.
        holder.lblStatus.setTextColor(context.getResources().getColor(
                STATUS_CORRECTED.equals(model.getRawStatus()) ? R.color.green : R.color.red));
        holder.lblComments.setText(model.getComments());
        holder.lblCorrectionAt.setText(model.getCorrection_at());

        // isFromTeacher is fixed for the adapter, so every row shows or hides its actions alike;
        // both branches set visibility because holders are reused.
        if (isFromTeacher) {
            holder.llActions.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind, so a click acts on the model of the row
            // now shown, not on one from the holder's earlier position.
            holder.btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, pressing the button does nothing.
                    if (onNotebookCorrectionAcceptListener != null) {
                        onNotebookCorrectionAcceptListener.onAcceptClick(model.getnId(), model.getsId(), model.getName());
                    }
                }
            });
            holder.btnReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNotebookCorrectionRejectListener != null) {
                        onNotebookCorrectionRejectListener.onRejectClick(model.getnId(), model.getsId(), model.getName());
                    }
                }
            });
        } else {
            holder.llActions.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding only sets their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView lblSerial, lblName, lblStatus, lblComments, lblCorrectionAt;
        View llActions;
        Button btnAccept, btnReject;

        ViewHolder(View itemView) {
            super(itemView);
            lblSerial = itemView.findViewById(R.id.ItemLblSerialInStudentCorrection);
            lblName = itemView.findViewById(R.id.ItemLblNameInStudentCorrection);
            lblStatus = itemView.findViewById(R.id.ItemLblStatusInStudentCorrection);
            lblComments = itemView.findViewById(R.id.ItemLblCommentsInStudentCorrection);
            lblCorrectionAt = itemView.findViewById(R.id.ItemLblCorrectionAtInStudentCorrection);
            llActions = itemView.findViewById(R.id.ItemLlActionsInStudentCorrection);
            btnAccept = itemView.findViewById(R.id.ItemBtnAcceptInStudentCorrection);
            btnReject = itemView.findViewById(R.id.ItemBtnRejectInStudentCorrection);
        }
    }
}
