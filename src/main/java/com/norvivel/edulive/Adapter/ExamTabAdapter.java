/*
 * Lists a course's exams as cards showing the title, rank, total marks, question count and
 * duration, with buttons to start the exam or open its leaderboard. Each bind serializes the Exam
 * to JSON with Gson and hands that string to ExamIntroActivity, together with the catalog flag and
 * subscription id supplied at construction. The IS_PAID flag and each exam's free status decide
 * whether a card can be used or is shown as locked with both buttons hidden.
 */
package com.norvivel.edulive.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvivel.edulive.Model.Exam;
import com.norvivel.edulive.R;
import com.norvivel.edulive.ViewActivity.ExamIntroActivity;
import com.norvivel.edulive.ViewActivity.LeaderboardActivity;

import java.util.List;

import timber.log.Timber;

public class ExamTabAdapter extends RecyclerView.Adapter<ExamTabAdapter.ExamViewHolder> {
    private static final String TAG = "ExamTabAdapter";

    private final List<Exam> examList;
    /**
     * Passed through unchanged to ExamIntroActivity; this adapter never branches on it.
     */
    private final boolean isCatalogCourse;
    private final String subscriptionID;
    /**
     * Zero together with a non-free exam locks that exam's card; any other value leaves every card
     * usable.
     */
    private final int IS_PAID;

    public ExamTabAdapter(boolean isCatalogCourse, String subscriptionID, List<Exam> examList, int IS_PAID) {
        this.isCatalogCourse = isCatalogCourse;
        this.examList = examList;
        this.subscriptionID = subscriptionID;
        this.IS_PAID = IS_PAID;
    }

    @NonNull
    @Override
    public ExamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_exams, parent, false);

        return new ExamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExamViewHolder holder, int position) {
        Exam exam = examList.get(position);

        // A null entry shows an error toast and leaves the row's views unset.
        if (exam == null) {
            Toast.makeText(holder.itemView.getContext(), "Error: exam is null", Toast.LENGTH_SHORT).show();
            return;
        }

        holder.textViewTitle.setText(exam.getTitle());
        holder.textViewRank.setText("Your Rank: " + exam.getMyExamRank());
        // Total marks are the question count times the marks per question; for example, 25
        // questions at 4 marks each show 100.
        holder.textViewMarks.setText("Total Marks: " + (exam.getTotalQuestion() * exam.getMarksPerQuestion()));
        holder.textViewQues.setText("Total Questions: " + exam.getTotalQuestion());

        int examDuration = exam.getDuration();
        Timber.tag(TAG).d("onBindViewHolder: duration in seconds: %s", examDuration);
        // Duration arrives in seconds. For 5400 seconds, hour is 1 and (5400 % 3600) / 60 is 30,
        // giving "1hr(s) 30 mins". For 1500 seconds, hour is 0 and the text is "25 minutes".
        // Leftover seconds are dropped by integer division, so 45 seconds shows "0 minutes".
        int hour = examDuration / 3600;
        String durationText;
        if (hour > 0) {
            durationText = hour + "hr(s) " + (examDuration % 3600) / 60 + " mins";
        } else {
            durationText = ((exam.getDuration() % 3600) / 60) + " minutes";
        }

        Timber.tag(TAG).d("onBindViewHolder: duration text: %s", durationText);
        holder.textViewTime.setText(durationText);

        // Built once per bind and captured by the click lambda, so the intent carries the exam as
        // it was when the row was bound.
        String examJson = new Gson().toJson(exam);

        // This listener is set before the lock check; on a locked card the button is hidden, so it
        // cannot be tapped.
        holder.takeExamButton.setOnClickListener(v -> {
            Context context = v.getContext();
            context.startActivity(ExamIntroActivity.getIntent(context, examJson, isCatalogCourse, subscriptionID));
        });

        // A card is locked only when the user has not paid and the exam is not free; a free exam
        // stays open whatever IS_PAID holds.
        if (IS_PAID == 0 && !exam.isFree()){
            holder.takeExamButton.setVisibility(View.GONE);
            holder.lockedIcon.setVisibility(View.VISIBLE);
            holder.viewRankButton.setVisibility(View.GONE);
        } else {
            holder.takeExamButton.setVisibility(View.VISIBLE);
            holder.lockedIcon.setVisibility(View.GONE);
            holder.viewRankButton.setVisibility(View.VISIBLE);
            holder.viewRankButton.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), LeaderboardActivity.class);
                // The leaderboard receives the subscription, course and exam ids plus the title,
                // under the same extra keys that ExamsByCourseAdapter uses.
                intent.putExtra("SUBSCRIPTION_ID", subscriptionID)
                        .putExtra("COURSE_ID", exam.getCourseId())
                        .putExtra("EXAM_ID", exam.getId())
                        .putExtra("EXAM_NAME", exam.getTitle());
                v.getContext().startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        return examList.size();
    }

    static class ExamViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewTitle;
        final TextView textViewQues;
        final TextView textViewMarks;
        final TextView textViewRank;
        final Button viewRankButton;
        final Button takeExamButton;
        final ImageView lockedIcon;
        final TextView textViewTime;

        public ExamViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.exam_title);
            textViewQues = itemView.findViewById(R.id.exam_questions);
            textViewMarks = itemView.findViewById(R.id.exam_marks);
            textViewRank = itemView.findViewById(R.id.exam_rank);
            viewRankButton = itemView.findViewById(R.id.viewRankButton);
            takeExamButton = itemView.findViewById(R.id.take_exam);
            lockedIcon = itemView.findViewById(R.id.exam_locked);
            textViewTime = itemView.findViewById(R.id.quizTimeText);
        }
    }
}
