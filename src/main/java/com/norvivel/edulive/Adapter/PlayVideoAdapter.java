/*
 * Shows each PlayVideo as a row with a thumbnail and title. Tapping a row starts PlayVideoActivity
 * with the video's id and its course, subject and chapter ids as extras. The adapter keeps the
 * list reference it was given, so changes to that list appear only after the owner notifies the
 * adapter.
 */
package com.norvivel.edulive.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvivel.edulive.Model.PlayVideo;
import com.norvivel.edulive.R;
import com.norvivel.edulive.ViewActivity.PlayVideoActivity;

import java.util.List;

public class PlayVideoAdapter extends
        RecyclerView.Adapter<PlayVideoAdapter.CourseViewHolder> {

    private final Context mCtx;
    private final List<PlayVideo> videosList;

    public PlayVideoAdapter(Context mCtx, List<PlayVideo> videosList) {
        this.mCtx = mCtx;
        this.videosList = videosList;
    }

    @Override
    @NonNull
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the adapter's own Context rather than the parent's; attachToRoot is false
        // because RecyclerView attaches the row itself.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mCtx).inflate(R.layout.item_videos, viewGroup, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder holder, final int position) {
        final PlayVideo listItem = videosList.get(position);
        // getImage() goes to Glide unchanged, so it must be a full URL or another loadable model;
        // no placeholder or data saver check applies here.
        Glide.with(mCtx)
                .load(listItem.getImage())
                .into(holder.imageView);
        holder.textViewTitle.setText(listItem.getTitle());
        holder.linearLayout.setOnClickListener(v -> {
            Context context = v.getContext();
            Intent intent = new Intent(context, PlayVideoActivity.class);
            // VIDEO_ID is sent as a String through String.valueOf, while the other three ids go
            // with whatever type their getters return, so the receiver must read each one with the
            // matching getter.
            intent.putExtra("VIDEO_ID", String.valueOf(listItem.getId()));
            intent.putExtra("COURSE_ID", listItem.getCourseId());
            intent.putExtra("SUBJECT_ID", listItem.getSubjectId());
            intent.putExtra("CHAPTER_ID", listItem.getChapterId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return videosList.size();
    }

    static class CourseViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewTitle;
        final ImageView imageView;
        public final LinearLayout linearLayout;

        public CourseViewHolder(View itemView) {
            super(itemView);
            this.textViewTitle = itemView.findViewById(R.id.textViewTitle);
            this.imageView = itemView.findViewById(R.id.subjectThumbnail);
            this.linearLayout = itemView.findViewById(R.id.click_courses_item);
        }
    }
}
