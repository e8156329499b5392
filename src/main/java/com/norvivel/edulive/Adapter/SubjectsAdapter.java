/*
 * Renders course subjects as tiles with a banner and a title. Tapping a tile opens
 * VideoClassActivity with the subject id plus the course, subscription, paid flag and catalog flag
 * given at construction. Banner loading follows the DataSaver preference read in
 * onCreateViewHolder. When data saver is on, the app icon replaces the network banner.
 */
package com.norvivel.edulive.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvivel.edulive.Model.course.Subject;
import com.norvivel.edulive.R;
import com.norvivel.edulive.ViewActivity.VideoClassActivity;

import java.util.List;

public class SubjectsAdapter extends
        RecyclerView.Adapter<SubjectsAdapter.CourseViewHolder> {
    private final Context mCtx;
    private final List<Subject> subjectList;
    private SharedPreferences dataSaverPreference;
    private final String courseId;
    private final String subscriptionId;
    /**
     * Passed through unchanged as the IS_PAID extra; the adapter makes no decision based on it.
     */
    private final int IS_PAID;
    /**
     * Left false by the five-argument constructor, so only the six-argument constructor can mark a
     * catalog course.
     */
    private boolean isCatalogCourse;

    public SubjectsAdapter(Context mCtx, List<Subject> subjectList, int IS_PAID, String courseId, String subscriptionId) {
        this.mCtx = mCtx;
        this.subjectList = subjectList;
        this.IS_PAID = IS_PAID;
        this.courseId = courseId;
        this.subscriptionId = subscriptionId;
    }

    public SubjectsAdapter(Context mCtx, List<Subject> subjectList, int IS_PAID, String courseId, String subscriptionId, boolean isCatalogCourse) {
        this.mCtx = mCtx;
        this.subjectList = subjectList;
        this.IS_PAID = IS_PAID;
        this.courseId = courseId;
        this.subscriptionId = subscriptionId;
        this.isCatalogCourse = isCatalogCourse;
    }

    @Override
    @NonNull
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mCtx).inflate(R.layout.item_subjects, viewGroup, false);
        // Assigned here, not in the constructor, so onBindViewHolder depends on a holder having
        // been created first, which RecyclerView guarantees.
        dataSaverPreference = view.getContext().getSharedPreferences("DataSaver", Context.MODE_PRIVATE);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder holder, final int position) {
        final Subject listItem = subjectList.get(position);
        boolean isDataSaverActive = dataSaverPreference.getBoolean("isDataSaverActive", false);
        if (!isDataSaverActive) {
            // Initiate the request to show low resolution image first
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(holder.itemView.getContext())
                    .asDrawable()
                    .load("https://cdn.learning-portal.example/" + listItem.getBanner())
                    .sizeMultiplier(0.5f);
            // DiskCacheStrategy.ALL keeps both the downloaded original and the resized result on
            // disk, so a rebind while scrolling can be served from the cache.
            Glide.with(mCtx)
                    .load("https://cdn.learning-portal.example/" + listItem.getBanner())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(thumbnailRequest)
                    .into(holder.subjectThumbnailImage);
        } else {
            // The half-size thumbnail setup of the branch above, without its network source.
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(holder.itemView.getContext())
                    .asDrawable()
                    .sizeMultiplier(0.5f);
            // With data saver on, the launcher icon stands in for every banner, so no request goes
            // to the network.
            Glide.with(mCtx)
                    .load(R.mipmap.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(thumbnailRequest)
                    .into(holder.subjectThumbnailImage);
        }
        holder.textViewTitle.setText(listItem.getTitle());

        // Set click listeners on item views
        holder.itemViewContainer.setOnClickListener(view -> {
            Context context = view.getContext();
            Intent intent = new Intent(context, VideoClassActivity.class);
            // courseId and subscriptionId are adapter-wide and identical for every row; only
            // subjectId comes from the tapped item.
            intent.putExtra("courseId", courseId);
            intent.putExtra("subscriptionId", subscriptionId);
            intent.putExtra("subjectId", listItem.getId());
            intent.putExtra("IS_PAID", IS_PAID);
            intent.putExtra("IS_CATALOG_COURSE", isCatalogCourse);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return subjectList.size();
    }

    static class CourseViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewTitle;
        final ImageView subjectThumbnailImage;
        public final ViewGroup itemViewContainer;

        public CourseViewHolder(View itemView) {
            super(itemView);
            this.textViewTitle = itemView.findViewById(R.id.textViewTitle);
            this.subjectThumbnailImage = itemView.findViewById(R.id.imageView);
            this.itemViewContainer = itemView.findViewById(R.id.subjectsItemContainerLayout);
        }
    }
}
