/*
 * Displays leaderboard rows in list order, taking each rank from the row's position rather than
 * from the data. The row whose user id matches the id given at construction is highlighted. Each
 * row shows the name, initials from MiscellaneousUtils, institution, score and average time per
 * question. Numbers are formatted to two decimals by a single DecimalFormat shared across binds.
 * Rows without user details show placeholders and skip the score fields.
 */
package com.norvivel.edulive.Adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.norvivel.edulive.Model.LeaderboardItem;
import com.norvivel.edulive.Model.LeaderboardItem.Topper;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.MiscellaneousUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.RankingViewHolder> {
    private static final String TAG = "LeaderboardAdapter";

    /**
     * Ranks are taken from the index and the adapter never sorts, so this list must already be in
     * ranking order.
     */
    private final List<LeaderboardItem.Topper> topperList;
    private final String appUserId;
    /**
     * The pattern "0.00" always gives two decimals; for example, 7.5 becomes "7.50" and 3 becomes
     * "3.00".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public LeaderboardAdapter(List<LeaderboardItem.Topper> topperList, String appUserId) {
        this.topperList = topperList;
        this.appUserId = appUserId;
    }

    @NonNull
    @Override
    public RankingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaderboard, parent, false);
        return new RankingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RankingViewHolder holder, int position) {
        // Position 0 shows "1." and position 4 shows "5.".
        String currentRank = (position + 1) + ".";

        //for the top 3 rank holders, we format the texts
        if (position < 3) {
            // Positions 0 to 2 get the dark primary colour. This happens before the user
            // highlight, which turns the same texts white if the app user is in the top three.
            holder.tvName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimaryDark));
            holder.tvRank.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimaryDark));
        }

        Topper topper = topperList.get(position);
        holder.tvRank.setText(currentRank);

        Topper.TopperDetails topperDetails = topper.getUser();

        //if the topper details is null, there's something wrong we just print a message here
        if (topperDetails == null) {
            // The rank is already set, so a broken entry keeps its place number; the early return
            // leaves the score and time views untouched.
            Timber.tag(TAG).e("onBindViewHolder: topper details is null");
            holder.tvName.setText("N/A");
            holder.tvNameInitials.setText("X");
            holder.tvInstitution.setText("N/A");
            return;
        }

        holder.tvName.setText(topperDetails.getName());
        // The initials are derived from the same name string shown above.
        holder.tvNameInitials.setText(MiscellaneousUtils.getNameInitials(topperDetails.getName()));

        //for institution name, if it's empty, show a generic message
        String institutionName = topperDetails.getInstitution();
        // A null institution and an empty one both fall back to the generic text.
        if (institutionName == null || institutionName.isEmpty()) {
            institutionName = "no institution name provided";
        }
        holder.tvInstitution.setText(institutionName);

        //highlight the app user
        if (Objects.requireNonNull(topperDetails.getId()).equalsIgnoreCase(appUserId)) {
            // Reached only when the user's id equals appUserId, ignoring case; the check before it
            // throws NullPointerException if the id is null. Every text in the row turns white
            // against the primary-coloured card.
            int colorPrimary = ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimary);
            holder.tvName.setTextColor(Color.WHITE);
            holder.tvMarksTitle.setTextColor(Color.WHITE);
            holder.tvTimeTitle.setTextColor(Color.WHITE);
            holder.tvRank.setTextColor(Color.WHITE);
            holder.nameAndInstitutionContainer.setCardBackgroundColor(colorPrimary);
            holder.tvAverageTime.setTextColor(Color.WHITE);
            holder.tvScore.setTextColor(Color.WHITE);
            holder.tvInstitution.setTextColor(Color.WHITE);
        }

        // Score and average time go through the shared two-decimal format; for example, an average
        // of 12.5 seconds shows "12.50s/question".
        holder.tvScore.setText(decimalFormat.format(topper.getObtainedMarks()));
        holder.tvAverageTime.setText(decimalFormat.format(topper.getAvgTimePerQuestionInSec()) + "s/question");
    }

    @Override
    public int getItemCount() {
        return topperList.size();
    }

    static class RankingViewHolder extends RecyclerView.ViewHolder {
        final MaterialCardView nameAndInstitutionContainer;
        final TextView tvRank;
        final TextView tvName;
        final TextView tvInstitution;
        final TextView tvNameInitials;
        final TextView tvScore;
        final TextView tvAverageTime;
        final TextView tvMarksTitle;
        final TextView tvTimeTitle;

        public RankingViewHolder(@NonNull View itemView) {
            super(itemView);

            nameAndInstitutionContainer = itemView.findViewById(R.id.name_institution_container);
            tvRank = itemView.findViewById(R.id.rank);
            tvName = itemView.findViewById(R.id.name);
            tvInstitution = itemView.findViewById(R.id.institution_name);
            tvNameInitials = itemView.findViewById(R.id.name_initials_text);
            tvScore = itemView.findViewById(R.id.score_text);
            tvAverageTime = itemView.findViewById(R.id.average_time_text);
            tvMarksTitle = itemView.findViewById(R.id.marks_title);
            tvTimeTitle = itemView.findViewById(R.id.average_time_title);
        }
    }
}
