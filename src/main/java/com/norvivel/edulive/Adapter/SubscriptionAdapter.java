/*
 * Shows each subscription with its title, a colour strip and a remaining-days badge coloured by
 * urgency. Taps on active subscriptions open SingleSubscriptionActivity, while inactive ones only
 * show a toast and are drawn dimmed. The strip colour is drawn at random on every bind, so it is
 * not tied to a subscription and can change as rows scroll and rebind.
 */
package com.norvivel.edulive.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivel.edulive.Model.SubscriptionSummary;
import com.norvivel.edulive.R;
import com.norvivel.edulive.ViewActivity.SingleSubscriptionActivity;

import java.util.List;
import java.util.Random;

public class SubscriptionAdapter extends
        RecyclerView.Adapter<SubscriptionAdapter.CourseViewHolder> {
    private final Context mCtx;
    private final List<SubscriptionSummary> subscriptions;
    /**
     * Hex strings for Color.parseColor; each entry must be a valid #RRGGBB value, or parsing
     * throws IllegalArgumentException.
     */
    private final String[] colors = {
            "#63b598", "#ce7d78", "#ea9e70", "#a48a9e", "#c6e1e8",
            "#648177", "#0d5ac1",
            "#f205e6", "#1c0365", "#14a9ad", "#4ca2f9",
            "#a4e43f", "#d298e2", "#6119d0",
            "#d2737d", "#c0a43c", "#f2510e",
            "#651be6", "#79806e", "#61da5e", "#cd2f00",
            "#9348af", "#01ac53", "#c5a4fb", "#996635",
            "#b11573", "#4bb473", "#75d89e"
    };

    public SubscriptionAdapter(Context mCtx, List<SubscriptionSummary> subscriptions) {
        this.mCtx = mCtx;
        this.subscriptions = subscriptions;
    }

    private String getRandomColor() {
        // nextInt(colors.length) yields 0 to length-1, so the index is always in range; a new
        // Random is created on each call.
        int index = new Random().nextInt(colors.length);
        return colors[index];
    }

    @Override
    @NonNull
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_subscription, viewGroup, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CourseViewHolder holder, int position) {
        final SubscriptionSummary listItem = subscriptions.get(position);
        holder.textViewTitle.setText(listItem.getTitle());
        holder.color.setBackgroundColor(Color.parseColor(getRandomColor()));

        // Set color for validity text according to days remaining
        int val = listItem.getValidity();
        String txt = val + " days remaining";
        holder.validityText.setText(txt);
        // A recycled holder may come from a hidden badge or an inactive, dimmed row.
        holder.validityText.setVisibility(View.VISIBLE);
        holder.rowIconImage.setVisibility(View.VISIBLE);
        holder.rowContainerCard.setAlpha(1f);
        // Thresholds: above 15 days is green, 8 to 15 is yellow, exactly 0 is hidden, and 1 to 7
        // or any negative value is red. For example, 16 is green, 15 and 8 are yellow, and 7 is
        // red.
        if (val > 15) {
            holder.validityText.setBackgroundResource(R.color.warningGreen);
        } else if (val > 7) {
            holder.validityText.setBackgroundResource(R.color.warningYellow);
        } else if (val == 0) {
            // At zero the badge is hidden rather than coloured, so the text set above is never
            // seen.
            holder.validityText.setVisibility(View.GONE);
        } else {
            holder.validityText.setBackgroundResource(R.color.warningRed);
        }

        // Can only open still active subscriptions
        if (listItem.isActive()) {
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(mCtx, SingleSubscriptionActivity.class);
                // The id, title and paid flag travel under the keys subscriptionId,
                // subscriptionTitle and isPaid, and the receiver must read those same keys.
                intent.putExtra("subscriptionId", listItem.getId());
                intent.putExtra("subscriptionTitle", listItem.getTitle());
                intent.putExtra("isPaid", listItem.isPaid());
                mCtx.startActivity(intent);
            });
        } else {
            // Inactive rows lose the trailing icon and are drawn at 85 percent opacity; the row
            // still reacts to taps, but only with a toast.
            holder.rowIconImage.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> Toast.makeText(mCtx, "This subscription is currently inactive", Toast.LENGTH_SHORT).show());
            holder.rowContainerCard.setAlpha(0.85f);
        }
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    /**
     * Holds the row's views, looked up once at inflation; color is a plain View whose background
     * shows the random colour.
     */
    static class CourseViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewTitle;
        final View color;
        final TextView validityText;
        final ImageView rowIconImage;
        final CardView rowContainerCard;

        public CourseViewHolder(final View itemView) {
            super(itemView);
            this.textViewTitle = itemView.findViewById(R.id.subscription_title);
            this.color = itemView.findViewById(R.id.random_color);
            this.validityText = itemView.findViewById(R.id.validityText);
            this.rowIconImage = itemView.findViewById(R.id.subscriptionIconEnd);
            this.rowContainerCard = itemView.findViewById(R.id.subscriptionRowContainer);
        }
    }
}
