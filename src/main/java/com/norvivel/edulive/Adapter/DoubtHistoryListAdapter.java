/*
 * Renders the history of submitted doubts as clickable cards, reading each entry from a Doubts
 * collection by position and showing its title, subject, solver, status and posting time. Status
 * text is coloured by group: assigned and unassigned share one colour, solved and replied share
 * another, and any other status keeps the layout's colour. The creation time arrives as a UTC
 * timestamp string and passes through two DateTimeUtils conversions before display. Clicks are not
 * resolved here: the card passes only its adapter position to OnDoubtHistoryItemListener, and the
 * host looks the item up itself.
 */
package com.norvivel.edulive.Adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivel.edulive.Model.doubt.Doubts;
import com.norvivel.edulive.Model.doubt.DoubtsItem;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.DateTimeUtils;

import timber.log.Timber;

public class DoubtHistoryListAdapter extends RecyclerView.Adapter<DoubtHistoryListAdapter.DoubtHistoryViewHolder> {
    private final static String TAG = "DoubtHistoryListAdapter";

    /**
     * Held by reference with no setter, so the rows shown can change only through this same
     * object.
     */
    private final Doubts doubts;
    private final OnDoubtHistoryItemListener historyItemListener;

    /**
     * Callback for card taps. It receives a position, not the item, so the host must index into
     * the same Doubts data that this adapter reads.
     */
    public interface OnDoubtHistoryItemListener {
        void onDoubtHistoryItemClick(int adapterPosition);
    }

    public DoubtHistoryListAdapter(Doubts doubts, OnDoubtHistoryItemListener itemListener) {
        this.historyItemListener = itemListener;
        this.doubts = doubts;
    }

    @NonNull
    @Override
    public DoubtHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doubt_solve_history, parent, false);
        return new DoubtHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DoubtHistoryViewHolder holder, int position) {
        DoubtsItem item = doubts.get(position);

        // A null entry is skipped without touching any of the holder's views.
        if (item == null) {
            return;
        }

        //set doubt title
        holder.tvDoubtTitle.setText(item.getTitle());

        //set subject
        item.getSubject();
        holder.tvSubjectName.setText(item.getSubject().getTitle());

        //set solver name
        String solverName = item.getSolver().getName();
        // An empty solver name hides the view instead of showing a blank line.
        if (solverName.isEmpty()) {
            holder.tvSolverName.setVisibility(View.GONE);
        } else {
            holder.tvSolverName.setText(solverName);
            holder.tvSolverName.setVisibility(View.VISIBLE);
        }

        //set assign status
        String status = item.getStatus();
        holder.tvAssignStatus.setText(status);
        // The comparisons ignore case, so "Solved" and "SOLVED" both take the second colour.
        if (status.equalsIgnoreCase("assigned") || status.equalsIgnoreCase("unassigned")) {
            holder.tvAssignStatus.setTextColor(Color.parseColor("#CCCC00"));
        } else if (status.equalsIgnoreCase("solved") || status.equalsIgnoreCase("replied")) {
            holder.tvAssignStatus.setTextColor(Color.parseColor("#006400"));
        }

        //set doubt post time
        String doubtTime = item.getCreatedAt();
        Timber.tag(TAG).d("onBindViewHolder: obtained time: %s", doubtTime);
        // The pattern describes a UTC timestamp with milliseconds and a literal Z. The converted
        // string then goes to a second helper, which produces the text that is displayed.
        String convertedTime = DateTimeUtils.convertUtcToBst(doubtTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        convertedTime = DateTimeUtils.displayableDateTimeTYMD(convertedTime);
        Timber.tag(TAG).d("onBindViewHolder: converted time: %s", convertedTime);

        holder.tvDoubtPostTime.setText(convertedTime);
    }

    /**
     * The doubt shown at the given adapter position.
     */
    public DoubtsItem getDoubt(int position) {
        return doubts.get(position);
    }

    @Override
    public int getItemCount() {
        return doubts.size();
    }

    class DoubtHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvDoubtTitle;
        final TextView tvDoubtPostTime;
        final TextView tvAssignStatus;
        final TextView tvSolverName;
        final CardView doubtContainerCard;
        final TextView tvSubjectName;

        public DoubtHistoryViewHolder(View itemView) {
            super(itemView);
            tvDoubtTitle = itemView.findViewById(R.id.doubt_title);
            tvDoubtPostTime = itemView.findViewById(R.id.tvTime);
            tvAssignStatus = itemView.findViewById(R.id.tvAssignStatus);
            tvSolverName = itemView.findViewById(R.id.doubt_solver_name);
            doubtContainerCard = itemView.findViewById(R.id.doubt_card);
            tvSubjectName = itemView.findViewById(R.id.tvSubjectName);
            doubtContainerCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAbsoluteAdapterPosition gives the position at click time, which can differ from
            // the bind-time position after items are inserted or removed.
            historyItemListener.onDoubtHistoryItemClick(getAbsoluteAdapterPosition());
        }
    }
}
