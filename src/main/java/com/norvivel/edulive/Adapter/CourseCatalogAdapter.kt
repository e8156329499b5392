/*
 * Shows a catalog of courses as rows with a banner, a title and one line per teacher, and opens
 * the subjects screen for a tapped course. The list starts empty and is filled by
 * setCatalogOfCourses, which replaces it wholesale and redraws every row. onBindViewHolder then
 * reads from that list by position. The purchase flag is fixed at construction and is passed to
 * every opened screen as an integer.
 */
package com.norvivel.edulive.Adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.norvivel.edulive.Model.course_catalog.CourseCatalogItem
import com.norvivel.edulive.Model.course_catalog.Teacher
import com.norvivel.edulive.R
import com.norvivel.edulive.ViewActivity.SubjectsActivity

import timber.log.Timber

class CourseCatalogAdapter(private val context: Context,private val isPurchased:Boolean) :
    RecyclerView.Adapter<CourseCatalogAdapter.CourseCatalogViewHolder>() {

    companion object {
        private const val TAG = "CourseCatalogAdapter"
    }

    /**
     * This list is replaced, not changed in place, by setCatalogOfCourses. It is empty until that
     * call, so getItemCount returns 0 before it.
     */
    private var coursesInCatalog: MutableList<CourseCatalogItem> = mutableListOf()

    class CourseCatalogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Each view is looked up on first access and then cached by the lazy delegate for the life
        // of the holder.
        val bannerImage by lazy { itemView.findViewById<ImageView>(R.id.img_banner) }
        val tvCourseName by lazy { itemView.findViewById<TextView>(R.id.course_name_text) }
        val tvTeacherName by lazy { itemView.findViewById<TextView>(R.id.teacher_name_text) }
    }

    fun setCatalogOfCourses(catalogItems: List<CourseCatalogItem>) {
        // The caller's list is copied, so later changes to it do not reach the adapter without
        // another call.
        coursesInCatalog = catalogItems.toMutableList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseCatalogViewHolder {
        val inflater = LayoutInflater.from(context)
        val catalogView = inflater.inflate(R.layout.item_course_catalog, parent, false)
        return CourseCatalogViewHolder(catalogView)
    }


    override fun onBindViewHolder(
        holder: CourseCatalogViewHolder,
        position: Int
    ) {
        val course = coursesInCatalog[position]
        Timber.tag(TAG).d("onBindViewHolder: courseId: %s",course._id)
        holder.tvCourseName.text = course.title
        val teachersList = getFormattedTeachersList(course.teachers)
        holder.tvTeacherName.text = teachersList
        // A true isPurchased is sent as isPaid 1 and false as 0. subscriptionId is always an empty
        // string here, and inCatalog is always true.
        holder.itemView.setOnClickListener {
            val intentToSubjectsActivity = Intent(context,SubjectsActivity::class.java)
                .putExtra("courseId",course._id)
                .putExtra("subscriptionId","")
                .putExtra("title",course.title)
                .putExtra("inCatalog",true)
                .putExtra("isPaid",if (isPurchased) 1 else 0)
            context.startActivity(intentToSubjectsActivity)
        }

        // The banner value is appended to a fixed CDN base address, so it has to be a relative
        // path.
        Glide.with(context).load("https://cdn.courses.example/${course.banner}").into(holder.bannerImage)

    }

    override fun getItemCount(): Int {
        return coursesInCatalog.size
    }

    /**
     * Each name is followed by a newline, so teachers "A" and "B" give "A\nB\n" with a trailing
     * break. An empty list gives an empty string.
     */
    private fun getFormattedTeachersList(teachers:List<Teacher>):String{
        var teachersList = ""
        teachers.forEach {
            teachersList+=it.name
            teachersList+="\n"
        }
        return teachersList
    }
}
