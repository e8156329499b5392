/*
 * Lists a chapter's classes with each class's quiz placed right after it, and binds every row
 * either as a playable class or as an exam entry. The init block flattens the classes and exams
 * into dataList once, at construction. A row is locked when isPaid is 0 and the item is not free.
 * Otherwise a class click hands the video to the hosting VideoClassActivity, and a quiz click
 * opens the exam intro with the exam serialized as JSON. The notes view opens either the class PDF
 * or the quiz leaderboard.
 */
package com.norvivel.edulive.Adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.norvivel.edulive.Model.ClassOrQuiz
import com.norvivel.edulive.Model.Exam
import com.norvivel.edulive.Model.chapter.Class
import com.norvivel.edulive.OnPdfSelectedListener
import com.norvivel.edulive.R
import com.norvivel.edulive.Utils.MiscellaneousUtils
import com.norvivel.edulive.ViewActivity.ExamIntroActivity
import com.norvivel.edulive.ViewActivity.LeaderboardActivity
import com.norvivel.edulive.ViewActivity.VideoClassActivity

import timber.log.Timber

class ChapterWiseClassAdapter(
        private val context: Context,
        classList: List<Class>,
        examList: List<Exam>,
        private var isPaid: Int,
        private val subscriptionId: String,
        private val isCatalogCourse: Boolean,
        private val onPdfSelectedListener: OnPdfSelectedListener
) :
        RecyclerView.Adapter<ChapterWiseClassAdapter.ChapterWiseClassViewHolder>() {
    /**
     * Flat row list in display order; each entry carries either a class or an exam, as built in
     * init.
     */
    private var dataList = ArrayList<ClassOrQuiz>()

    init {
        for (i in classList.indices) {
            val classItem = ClassOrQuiz(classList[i], null)
            dataList.add(classItem)
            // A class whose quiz id matches no exam gets no quiz row, and when several exams share
            // the id, find takes the first. For example, class A with quiz 7 and class B with no
            // match give the rows A, exam 7, B.
            val exam = examList.find {
                it.id == classList[i].quiz
            }
            if (exam != null) {
                val quizItem = ClassOrQuiz(null, exam)
                dataList.add(quizItem)
            }
        }
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): ChapterWiseClassViewHolder {
        val root =
                LayoutInflater.from(context).inflate(R.layout.item_chapter_wise_class, parent, false)
        return ChapterWiseClassViewHolder(root)
    }

    override fun onBindViewHolder(
            holder: ChapterWiseClassViewHolder,
            position: Int
    ) {
        val quiz = dataList[position]
        if (quiz.isClass) {
            quiz.classItem?.let {
                setClass(holder,
                        it)
            }
        } else {
            val quiz = quiz.quiz
            if (quiz != null) {
                // A quiz right after a class is titled "Quiz: " plus that class's title, so after
                // class "Algebra" it reads "Quiz: Algebra". If the class title is empty, the text
                // is just "Quiz: ". A quiz at position 0 or after another quiz gets an empty
                // string.
                setQuiz(holder, quiz, if (position > 0) {
                    val previousItem = dataList[position - 1]
                    val prefix = if(previousItem.isClass) {
                        "Quiz: "
                    } else {
                        ""
                    }
                    val quizTitle = if (!previousItem.isClass || previousItem.classItem?.title.isNullOrEmpty()) {
                        ""
                    } else {
                        previousItem.classItem?.title ?: ""
                    }
                    "$prefix$quizTitle"
                } else {
                    ""
                })

            }
        }
    }

    private fun setQuiz(holder: ChapterWiseClassViewHolder,
                        quiz: Exam, quizTitle: String) {
        holder.ivPlay
                .setImageResource(R.drawable.ic_exam_svgrepo)
        // An empty title from onBindViewHolder makes the row fall back to the exam's own title.
        if (quizTitle.isEmpty()){
            holder.tvClassOrQuizTitle.text = quiz.title
        } else {
            holder.tvClassOrQuizTitle.text = quizTitle
        }

        // With isPaid 0, only free quizzes stay usable; locked rows also hide the leaderboard
        // link.
        if (isPaid == 0 && !quiz.isFree) {
            holder.tvNotes.visibility = View.GONE
            holder.ivLock.visibility = View.VISIBLE
            // A recycled row may still hold another row's click listener.
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
        } else {
            holder.ivLock.visibility = View.GONE
            holder.tvNotes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            holder.tvNotes.text = "Leaderboard"
            MiscellaneousUtils.showView(holder.tvNotes)

            holder.itemView.setOnClickListener {
                it.isClickable = false

                // The exam is passed to ExamIntroActivity as a Gson JSON string.
                val json = Gson().toJson(quiz)

                it.context.startActivity(
                        ExamIntroActivity.getIntent(
                                it.context,
                                json,
                                isCatalogCourse,
                                subscriptionId
                        )
                )
                // Fades the row in from fully transparent over one second as click feedback.
                val buttonClick: Animation = AlphaAnimation(0.0f, 1.0f)
                buttonClick.interpolator = AccelerateInterpolator()
                buttonClick.duration = 1000

                val set = AnimationSet(false)
                set.addAnimation(buttonClick)

                it.startAnimation(set)
                it.startAnimation(set)
                it.isClickable = true
            }

            // For quiz rows, tvNotes serves as the leaderboard link, keyed by course, exam and
            // subscription ids plus the exam title.
            holder.tvNotes.setOnClickListener {
                //open leaderboard
                val intent = Intent(it.context, LeaderboardActivity::class.java)
                intent.putExtra(
                        "COURSE_ID",
                        quiz.courseId
                )
                intent.putExtra("EXAM_ID", quiz.id)
                intent.putExtra(
                        "SUBSCRIPTION_ID",
                        subscriptionId
                )
                intent.putExtra(
                        "EXAM_NAME",
                        quiz.title
                )

                it.context.startActivity(intent)
            }
        }
    }

    private fun setClass(holder: ChapterWiseClassViewHolder,
                         chapterWiseClass: Class) {
        Timber.d("Class id: %s", chapterWiseClass.id)

        holder.tvClassOrQuizTitle.text = chapterWiseClass.title
        holder.ivPlay
                .setImageResource(R.drawable.ic_play_outlined)

        // The same lock rule as for quizzes applies: with isPaid 0, only free classes stay
        // playable.
        if (isPaid == 0 && !chapterWiseClass.isFree) {
            holder.tvNotes.visibility = View.GONE
            holder.ivLock.visibility = View.VISIBLE
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
        } else {
            // The notes link appears only when the class has a note to open.
            if (chapterWiseClass.classNote.isNullOrEmpty()) {
                holder.tvNotes.visibility = View.GONE
            } else {
                holder.tvNotes.visibility = View.VISIBLE
            }

            holder.ivLock.visibility = View.GONE

            holder.itemView.setOnClickListener {
                it.isClickable = false

                // YouTube classes with a video URL play through startYoutubeVideo; every other
                // case, including YouTube with no URL, goes to playVideoV2 by class id. The casts
                // require the adapter's context to be a VideoClassActivity, or they throw
                // ClassCastException.
                if (chapterWiseClass.server.equals("youtube", ignoreCase = true)) {
                    if (chapterWiseClass.videoUrl.isNullOrEmpty()) {
                        (context as VideoClassActivity).playVideoV2(chapterWiseClass.id)
                    } else {
                        (context as VideoClassActivity).startYoutubeVideo(chapterWiseClass.videoUrl)
                    }
                } else {
                    (context as VideoClassActivity).playVideoV2(chapterWiseClass.id)
                }
                val buttonClick: Animation = AlphaAnimation(0.0f, 1.0f)
                buttonClick.interpolator = AccelerateInterpolator()
                buttonClick.duration = 1000

                val set = AnimationSet(false)
                set.addAnimation(buttonClick)
                it.startAnimation(set)
                it.startAnimation(set)
                it.isClickable = true
            }
        }
        // These settings run whether or not the class is locked, so every class row ends up with
        // the top notes icon, the "Note" label and the PDF click listener.
        holder.tvNotes.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.notes_gray_icon,
                0,
                0
        )
        holder.tvNotes.text = "Note"

        holder.tvNotes.setOnClickListener {
            // An ActivityNotFoundException from loadPdf is turned into a short toast instead of
            // escaping the click handler.
            try {
                onPdfSelectedListener.loadPdf(chapterWiseClass.classNote)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                        it.context,
                        "Couldn't open PDF due to interruption. Please try again",
                        Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * One holder type serves both class and quiz rows, so each bind resets the icon, title and
     * lock state for whichever kind it shows.
     */
    class ChapterWiseClassViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        var tvClassOrQuizTitle: TextView = itemView.findViewById(R.id.tvChapterWiseClassTitle)
        var ivPlay: ImageView = itemView.findViewById(R.id.ivPlay)
        var tvNotes: TextView = itemView.findViewById(R.id.tvNotes)
        var ivLock: ImageView = itemView.findViewById(R.id.ivLock)
    }
}
