/*
 * Shows a scrollable list of e-book cards, each with a title, an optional thumbnail and a tap
 * action that passes the book's file link to an OnPdfSelectedListener. Binding builds both the
 * thumbnail link and the file link by putting a fixed base address in front of the item's paths.
 * The file link is stored on the holder, so the click handler, set up once per holder, reads
 * whichever book is bound at that moment. Thumbnails are skipped while the "DataSaver" preference
 * flag is on, and taps are refused with a toast when there is no internet connection.
 */
package com.norvivel.edulive.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvivel.edulive.Model.ebook.EbookItem;
import com.norvivel.edulive.OnPdfSelectedListener;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.NetworkUtils;

import java.util.List;

import timber.log.Timber;

public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.BooksViewHolder> {
    private static final String TAG = "BooksAdapter";

    /**
     * Must not be null, because getItemCount calls size on it directly; pass an empty list when
     * there are no books.
     */
    private List<EbookItem> bookList;
    private final OnPdfSelectedListener pdfSelectedListener;
    /**
     * Assigned in onCreateViewHolder from the inflated view's context and read in
     * onBindViewHolder, which works because RecyclerView creates a holder before it binds one.
     */
    private SharedPreferences dataSaverPreference;

    public BooksAdapter(List<EbookItem> bookList, OnPdfSelectedListener pdfListener) {
        this.bookList = bookList;
        pdfSelectedListener = pdfListener;
    }

    /**
     * Replaces the list reference and redraws every row; there is no diffing, so every visible
     * holder is rebound.
     */
    public void setBookList(List<EbookItem> bookList) {
        this.bookList = bookList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BooksAdapter.BooksViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_books, parent, false);
        dataSaverPreference = view.getContext().getSharedPreferences("DataSaver", Context.MODE_PRIVATE);
        return new BooksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BooksAdapter.BooksViewHolder holder, int position) {
        //get the book item
        EbookItem item = bookList.get(position);

        //get the title and show
        String title = item.getTitle();
        holder.tvBookTitle.setText(title);

        //load the book thumbnail
        String thumbnailLink = "https://cdn.learning-portal.example/" + item.getThumbnail();
        Timber.tag(TAG).d("onBindViewHolder: thumbnail link: %s", thumbnailLink);

        // The flag is read on every bind, so a change to the data saver setting applies to rows
        // bound afterwards without recreating the adapter.
        if (!dataSaverPreference.getBoolean("isDataSaverActive", false)) {
            Glide.with(holder.context).load(thumbnailLink)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnailImage);
        }

        //set the pdf link
        holder.pdfLink = "https://api.learning-portal.example/bucket/" + item.getFileUrl();
    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }

    class BooksViewHolder extends RecyclerView.ViewHolder {
        final Context context;
        final TextView tvBookTitle;
        final ImageView thumbnailImage;
        final CardView cvBookContainerLayout;
        /**
         * Written on each bind and read only at click time, so a recycled holder always opens the
         * book it currently shows.
         */
        String pdfLink;

        public BooksViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            tvBookTitle = itemView.findViewById(R.id.bookTitle);
            thumbnailImage = itemView.findViewById(R.id.pdfImage);
            cvBookContainerLayout = itemView.findViewById(R.id.ebookCard);

            //make book container layout clickable
            cvBookContainerLayout.setOnClickListener(v -> {
                //if there's no internet connection, inform the user
                if (!NetworkUtils.isInternetConnected(context)) {
                    Toast.makeText(context, "You're offline", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The listener may start an activity to show the PDF; if no activity can handle
                // it, the ActivityNotFoundException is caught and the user sees a retry message
                // instead of a crash.
                try {
                    //invoke the on pdf selected listener callback
                    pdfSelectedListener.loadPdf(pdfLink);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "Pdf loading interrupted! Please try again.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
