/*
 * Lists the doubts posted under a chapter video, one row each with the asker's avatar, name and
 * time, the doubt's text and its image when it has one. PlayVideoActivity builds every doubt as a
 * PlayVideo whose fields carry, in order after the ids, the avatar link (subjectId), the user name
 * (chapterId), the time (title), the text (shortdesc) and the image link (image); links are full
 * addresses that Glide loads as given. The adapter keeps the list it was given, so the activity
 * shows a changed list by setting the adapter again.
 */
package com.norvivel.edulive.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvivel.edulive.Model.PlayVideo;
import com.norvivel.edulive.R;

import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.CommentViewHolder> {

    private final Context mCtx;
    private final List<PlayVideo> commentList;

    public VideoCommentAdapter(Context mCtx, List<PlayVideo> commentList) {
        this.mCtx = mCtx;
        this.commentList = commentList;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_video_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        PlayVideo comment = commentList.get(position);
        holder.userName.setText(comment.getChapterId());
        holder.time.setText(comment.getTitle());
        holder.text.setText(comment.getShortdesc());
        holder.text.setVisibility(comment.getShortdesc().isEmpty() ? View.GONE : View.VISIBLE);
        Glide.with(mCtx).load(comment.getSubjectId()).centerCrop().into(holder.avatar);
        // Every bind sets the image view's state, so a recycled row never keeps another doubt's
        // picture.
        if (comment.getImage().isEmpty()) {
            Glide.with(mCtx).clear(holder.image);
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(mCtx).load(comment.getImage()).centerCrop().into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView userName;
        final TextView time;
        final TextView text;
        final ImageView image;

        CommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.commentAvatar);
            userName = itemView.findViewById(R.id.commentUserName);
            time = itemView.findViewById(R.id.commentTime);
            text = itemView.findViewById(R.id.commentText);
            image = itemView.findViewById(R.id.commentImage);
        }
    }
}
