/*
 * Lists PDF items, stored as PlayVideo entries, each with a thumbnail, a title and a view button.
 * The button passes the item's short description, used here as the PDF's URL, to
 * PdfUtils.openPdfFromUrl. If no app can handle the request, the resulting
 * ActivityNotFoundException is caught and a toast is shown instead.
 */
package com.norvivel.edulive.Adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvivel.edulive.Model.PlayVideo;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.PdfUtils;

import java.util.List;

public class VideoPdfAdapter extends
        RecyclerView.Adapter<VideoPdfAdapter.CourseViewHolder> {

    private final Context mCtx;
    private final List<PlayVideo> pdfList;

    public VideoPdfAdapter(Context mCtx, List<PlayVideo> pdfList) {
        this.mCtx = mCtx;
        this.pdfList = pdfList;
    }

    @Override
    @NonNull
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mCtx).inflate(R.layout.item_pdf, viewGroup, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder holder, final int position) {
        final PlayVideo listItem = pdfList.get(position);
        // The thumbnail comes straight from getImage() with no data saver check, unlike the
        // subject and live class lists.
        Glide.with(mCtx)
                .load(listItem.getImage())
                .into(holder.imageView);
        holder.textViewTitle.setText(listItem.getTitle());
        holder.pdfViewButton.setOnClickListener(v -> {
            Context context = v.getContext();
            try {
                // getShortdesc() is the URL source, so that field must hold the PDF address for
                // these items; any exception other than ActivityNotFoundException still
                // propagates.
                PdfUtils.openPdfFromUrl(listItem.getShortdesc(), context);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Couldn't open PDF due to interruption. Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return pdfList.size();
    }

    static class CourseViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewTitle;
        final ImageView imageView;
        /**
         * Only this button opens the PDF; the rest of the row has no click handler.
         */
        final Button pdfViewButton;

        public CourseViewHolder(View itemView) {
            super(itemView);
            this.textViewTitle = itemView.findViewById(R.id.textViewTitle);
            this.imageView = itemView.findViewById(R.id.subjectThumbnail);
            this.pdfViewButton = itemView.findViewById(R.id.pdfViewButton);
        }
    }
}
