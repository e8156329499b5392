/*
 * Shows a subject's chapters and quizzes in one vertical list by chaining two authenticated HTTP
 * requests. When the network helper reports a connection, getChapter fetches the subject details
 * and maps them with Gson into chapterList; only after that succeeds does it start loadExamsV2,
 * which fetches the quiz array, builds Exam objects from it field by field, and then creates a
 * ChapterRootAdapter from both lists. Both responses arrive on OkHttp worker threads, so every
 * view change is posted with runOnUiThread and guarded by isAdded. A missing token or a 401/403
 * status logs the user out instead of drawing the list.
 */
package com.norvivel.edulive.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.norvivel.edulive.Adapter.ChapterRootAdapter
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.Model.Chapters
import com.norvivel.edulive.Model.Exam
import com.norvivel.edulive.Model.ExamSection
import com.norvivel.edulive.Model.Section
import com.norvivel.edulive.Model.chapter.Chapter
import com.norvivel.edulive.Model.chapter.ChapterRoot
import com.norvivel.edulive.OnPdfSelectedListener
import com.norvivel.edulive.R
import com.norvivel.edulive.Utils.DateTimeUtils
import com.norvivel.edulive.Utils.MiscellaneousUtils
import com.norvivel.edulive.Utils.NetworkUtils
import com.norvivel.edulive.Utils.PdfUtils
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Bundle keys shared by newInstance and onCreate; if the two sides stop matching, the field
 * receives the text null instead of the id.
 */
private const val ARG_COURSE_ID = "courseId"
private const val ARG_SUBJECT_ID = "subjectId"
private const val TAG = "LessonFragment"
/**
 * The quoted T is a literal separator between the date and time parts, not a pattern letter; the
 * pattern is passed with every startTime and endTime.
 */
private const val DATE_FORMAT_YMDHMS = "yyyy-MM-dd'T'HH:mm:ss"

class LessonFragment : Fragment() {
    /**
     * Filled from the arguments in onCreate and copied into every Exam that loadExamsV2 builds.
     */
    private var courseId: String = ""
    private var subjectId: String = ""
    private lateinit var rvChapter: RecyclerView
    private var tvNoInternet: TextView? = null
    private var progressBar: ProgressBar? = null
    private var noVideoText: TextView? = null
    private var sessionManager: SessionManager? = null
    private val sectionList: MutableList<Section> = ArrayList()
    private val spinnerItems: MutableList<String> = ArrayList()
    /**
     * Set from the parsed subject details in getChapter and read by loadExamsV2 when it builds the
     * adapter, so getChapter must finish first.
     */
    private var chapterList: List<Chapter>? = null
    private val chaptersList: MutableList<Chapters> = ArrayList()
    private var chapterAdapter: ChapterRootAdapter? = null
    /**
     * Saved in onCreateView so that showLongToast has a context when it is posted from a response
     * callback.
     */
    private var currentContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The string template turns a missing argument into the four-character text null
            // rather than a Kotlin null, so these fields are never null.
            courseId = "${it.getString(ARG_COURSE_ID)}"
            subjectId = "${it.getString(ARG_SUBJECT_ID)}"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_lesson, container, false)
        currentContext = context
        sessionManager = SessionManager(requireContext())
        // Runs before any request is made, because requests start only later, in onViewCreated.
        sessionManager!!.checkLogin()
        val intent: Intent = requireActivity().intent
        sectionList.clear()
        chaptersList.clear()
        spinnerItems.clear()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progressBar)
        noVideoText = view.findViewById(R.id.noVideoText)
        tvNoInternet = view.findViewById(R.id.tv_no_internet)
        rvChapter = view.findViewById(R.id.rvChapter)
        // Rows are stacked top to bottom, not reversed.
        rvChapter.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // Reset for each new view, so loadExamsV2 works with a list that is either empty or was
        // filled by this view's request.
        chapterList = ArrayList()

        // request to server
        val intent: Intent = requireActivity().intent
        // These values come from the hosting activity's intent, not from the fragment arguments;
        // isPaid defaults to 0 and isCatalogCourse to false when absent, while subjectId and
        // subscriptionId may be null.
        val subjectId = intent.getStringExtra("subjectId")
        val isPaid = intent.getIntExtra("IS_PAID", 0)
        val subscriptionId = intent.getStringExtra("subscriptionId")
        val isCatalogCourse = intent.getBooleanExtra("IS_CATALOG_COURSE", false)

        // The chapter request is made only from onConnected, so nothing loads until the helper
        // reports a connection; the callback object carries all four intent values into
        // getChapter.
        NetworkUtils.designateNetworkChangeBehaviour(
            requireActivity(),
            tvNoInternet,
            object : NetworkUtils.NetworkConnectionBehaviour {
                override fun onConnected() {
                    getChapter(subjectId, isPaid, subscriptionId, isCatalogCourse)
                }

                override fun onDisconnected() {

                }
            }
        )

    }

    /**
     * Fetches the subject details for subjectId, stores the chapters, and hands off to
     * loadExamsV2, which finishes drawing the list. The progress bar is made visible here; it is
     * hidden in loadExamsV2, or here when the request fails or the reply is not a JSON object.
     */
    private fun getChapter(subjectId: String?, isPaid: Int, subscriptionId: String?, isCatalogCourse: Boolean) {
        progressBar!!.visibility = View.VISIBLE
        val client = OkHttpClient()
        // toHttpUrlOrNull returns null only for a malformed URL, which this fixed base is not, so
        // the !! does not throw.
        val url = "https://api.course-portal.example/android-app/my-courses/subject-details/".toHttpUrlOrNull()!!
        val urlBuilder = url.newBuilder()
        // addPathSegment percent-encodes the id and appends it after the trailing slash; a null
        // subjectId becomes the segment null through the template.
        urlBuilder.addPathSegment("$subjectId")

        // The access token stored in the session is sent in x-auth-token; a missing token is sent
        // as the text null.
        val request: Request = Request.Builder()
            .url(urlBuilder.build())
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .header("x-auth-token", "${sessionManager!!.userDetail["ACCESS_TOKEN"]}")
            .build()

        Timber.tag(TAG).d("getChapter: url: %s", urlBuilder.build())
        // enqueue returns at once and calls back on an OkHttp thread, so all UI work below is
        // posted to the main thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.tag("failure Response").w(e.message)
                showRequestFailure()
            }

            override fun onResponse(call: Call, response: Response) {
                val statusCode = response.code
                // The token is read again after the response arrives, so a logout that happened
                // while the call was in flight is noticed.
                val sessionToken = sessionManager!!.userDetail["ACCESS_TOKEN"]
                // The fragment may have been detached while the call ran, and requireActivity
                // would then throw, so processing stops here.
                if (!isAdded) {
                    Timber.tag(TAG).d("onResponse: fragment is not attached to activity")
                    return
                }
                // A missing or empty token is treated as an expired session before the HTTP status
                // is even looked at.
                if (sessionToken.isNullOrEmpty()) {
                    response.close()
                    requireActivity().runOnUiThread {
                        showLongToast("Login Expired")
                        sessionManager!!.logout()
                    }
                } else {
                    // Both 401 and 403 count as a rejected session and lead to a toast and a
                    // logout.
                    if (statusCode == 401 || statusCode == 403) {
                        response.close()
                        // log them out
                        if (!isAdded) {
                            sessionManager!!.logout()
                            return
                        }
                        requireActivity().runOnUiThread {
                            showLongToast("Another device logged in")
                            sessionManager!!.logout()
                        }
                    } else {
                        // The body is read on the worker thread because string() does blocking I/O
                        // and the body can be read only once.
                        val jsonData: String = response.body!!.string()
                        Timber.tag(TAG).d("onResponse: %s", jsonData)
                        // Checked again because reading the body takes time, and the fragment can
                        // detach in between.
                        if (!isAdded) {
                            Timber.tag(TAG).d("onResponse: fragment not attached to activity")
                            return
                        }
                        requireActivity().runOnUiThread {
                            try {
                                val jsonObject = JSONObject(jsonData)
                                // Building a JSONObject first throws JSONException when the body
                                // is not a JSON object; Gson then maps its text onto ChapterRoot.
                                val rootData =
                                    Gson().fromJson(jsonObject.toString(), ChapterRoot::class.java)
                                chapterList = rootData.chapters
                                if (isAdded) {
                                    // load exams
                                    requireActivity().runOnUiThread {
                                        // Exams are loaded only after chapterList is set, because
                                        // loadExamsV2 hands that list to the adapter.
                                        loadExamsV2(
                                            subjectId,
                                            isPaid,
                                            subscriptionId,
                                            isCatalogCourse
                                        )
                                    }
                                }
                            } catch (e: JSONException) {
                                // A body that is not a JSON object ends the chain here, so
                                // loadExamsV2 does not run.
                                e.printStackTrace()
                                progressBar!!.visibility = View.GONE
                                showLongToast("Server is not responding. Please try again")
                            }
                        }
                    }
                }
            }
        })
    }
    /**
     * Fetches the quizzes for subjId, turns each JSON element into an Exam, and builds the
     * ChapterRootAdapter from those exams plus the chapters stored by getChapter. Its token and
     * status checks mirror getChapter, and a network failure here shows a toast.
     */
    private fun loadExamsV2(
        subjId: String?,
        isPaid: Int,
        subscriptionId: String?,
        isCatalogCourse: Boolean
    ) {
        val client = OkHttpClient()
        val url = "https://api.course-portal.example/android-app/my-courses/quiz".toHttpUrlOrNull()!!

        val urlBuilder = url.newBuilder()
        // OkHttp adds a null value as the bare name subjectId with no equals sign.
        urlBuilder.addQueryParameter("subjectId",subjId)

        val request: Request = Request.Builder()
            .url(urlBuilder.build())
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .header("x-auth-token", "${sessionManager!!.userDetail["ACCESS_TOKEN"]}")
            .build()
        Timber.tag(TAG).d("loadExamsV2: url: %s", urlBuilder.build())
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                showRequestFailure()
            }

            override fun onResponse(call: Call, response: Response) {
                val code = response.code
                val sessionToken = sessionManager!!.userDetail["ACCESS_TOKEN"]
                if (!isAdded) {
                    Timber.tag(TAG).d("onResponse: fragment not attached to any activity")
                    return
                }
                if (sessionToken == null || sessionToken.isEmpty()) {
                    response.close()
                    // With no activity there is nowhere to show a toast, so logout runs directly
                    // on the worker thread.
                    if (activity == null) {
                        sessionManager!!.logout()
                        return
                    }
                    requireActivity().runOnUiThread {
                        Toast.makeText(
                            requireContext(),
                            "Session Expired, please log in again",
                            Toast.LENGTH_LONG
                        ).show()
                        sessionManager!!.logout()
                    }
                } else {
                    if (code == 401 || code == 403) {
                        response.close()
                        //log them out
                        requireActivity().runOnUiThread {
                            Toast.makeText(
                                requireContext(),
                                "Another device logged in",
                                Toast.LENGTH_LONG
                            ).show()
                            sessionManager!!.logout()
                        }
                    } else {
                        // Read on the worker thread for the same blocking and read-once reasons as
                        // in getChapter.
                        val jsonData: String = response.body!!.string()
                        Timber.tag(TAG).d("onResponse: exam data: %s", jsonData)
                        if (!isAdded) {
                            Timber.tag(TAG).d("onResponse: fragment not attached to activity")
                            return
                        }
                        requireActivity().runOnUiThread {
                            val exams: MutableList<Exam> = ArrayList()
                            // The spinner is hidden as soon as the main thread takes over, even if
                            // parsing then throws.
                            progressBar!!.visibility = View.GONE
                            try {
                                val responseArray = JSONArray(jsonData)
                                // Every element must carry _id, title, noOfQuestion,
                                // marksPerQuestion, negativeMarksPerQuestion, durationInSec,
                                // isFree and startTime; if one key is missing, a JSONException
                                // drops the whole list, not just that item.
                                for (i in 0 until responseArray.length()) {
                                    val listItem = responseArray.getJSONObject(i)
                                    val docId: String = listItem.getString("_id")
                                    val title: String = listItem.getString("title")
                                    val noOfQuestion: Int = listItem.getInt("noOfQuestion")
                                    val marksPerQuestion: Int = listItem.getInt("marksPerQuestion")
                                    val negativeMarks: Double =
                                        listItem.getDouble("negativeMarksPerQuestion")
                                    val durationInSec: Int = listItem.getInt("durationInSec")
                                    val isFree: Boolean = listItem.getBoolean("isFree")
                                    // Optional fields fall back to defaults: attemptCount to 0,
                                    // resultUrl and endTime to empty strings, and sections to an
                                    // empty list.
                                    val attempts: Int = if (listItem.has("attemptCount")) {
                                        listItem.getInt("attemptCount")
                                    } else {
                                        0
                                    }
                                    val resultUrl = if (listItem.has("resultUrl")) {
                                        listItem.getString("resultUrl")
                                    } else {
                                        ""
                                    }
                                    // Start and end times both go through
                                    // DateTimeUtils.convertUtcToBst with the same pattern before
                                    // they are stored.
                                    val startDate: String = DateTimeUtils.convertUtcToBst(
                                        listItem.getString("startTime"),
                                        DATE_FORMAT_YMDHMS
                                    )
                                    val endDate: String = if (listItem.has("endTime")) {
                                        DateTimeUtils.convertUtcToBst(
                                            listItem.getString("endTime"),
                                            DATE_FORMAT_YMDHMS
                                        )
                                    } else {
                                        ""
                                    }
                                    val examSections = ArrayList<ExamSection>()
                                    if (listItem.has("sections")) {
                                        val sectionsArray: JSONArray =
                                            listItem.getJSONArray("sections")
                                        for (j in 0 until sectionsArray.length()) {
                                            val jsonObject: JSONObject =
                                                sectionsArray.getJSONObject(j)
                                            // Section bounds are kept exactly as received and
                                            // passed to ExamSection in end, start, title order.
                                            val sectionEnd: Int = jsonObject.getInt("end")
                                            val sectionStart: Int = jsonObject.getInt("start")
                                            val sectionTitle: String = jsonObject.getString("title")
                                            examSections.add(
                                                ExamSection(
                                                    sectionEnd,
                                                    sectionStart,
                                                    sectionTitle
                                                )
                                            )
                                        }
                                    }
                                    // Exam arguments are positional; the two empty strings fill
                                    // slots the quiz response does not supply, and courseId comes
                                    // from the fragment arguments, not from the response.
                                    val ob = Exam(
                                        docId,
                                        courseId,
                                        title,
                                        "",
                                        noOfQuestion,
                                        marksPerQuestion,
                                        durationInSec,
                                        "",
                                        negativeMarks,
                                        isFree,
                                        startDate,
                                        endDate,
                                        attempts,
                                        resultUrl,
                                        examSections
                                    )
                                    exams.add(ob)
                                }
                                if (isAdded) {
                                    // The listener opens a selected PDF only while the fragment is
                                    // attached, since requireActivity would throw otherwise.
                                    val pdfSelectedListener = OnPdfSelectedListener { pdfUrl ->
                                        if (isAdded) {
                                            PdfUtils.openPdfFromUrl(
                                                pdfUrl,
                                                requireActivity()
                                            )// Call the utility function
                                        }
                                    }
                                    // This needs a non-null subscriptionId from the intent, and
                                    // chapterList as set by getChapter; if the extra is missing,
                                    // the !! throws on the main thread.
                                    chapterAdapter =
                                        ChapterRootAdapter(
                                            requireActivity(),
                                            chapterList!!,
                                            exams,
                                            isPaid,
                                            rvChapter,
                                            subscriptionId!!,
                                            isCatalogCourse,
                                            pdfSelectedListener
                                        )
                                    rvChapter.adapter = chapterAdapter
                                    progressBar!!.visibility = View.GONE
                                    // The empty-state text depends only on chapters; with zero
                                    // chapters it appears even when exams arrived.
                                    if (chapterList == null || chapterList!!.isEmpty()) {
                                        MiscellaneousUtils.showView(noVideoText)
                                    } else {
                                        MiscellaneousUtils.hideView(noVideoText, View.GONE)
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Uses the context saved in onCreateView rather than requireContext.
     */
    /**
     * Called from a request's failure callback: hides the progress bar and says the server is not
     * responding. Two checks are needed: the first avoids posting when the fragment is already
     * detached, and the second catches a detach between posting and running.
     */
    private fun showRequestFailure() {
        if (!isAdded) {
            return
        }
        requireActivity().runOnUiThread {
            if (!isAdded) {
                return@runOnUiThread
            }
            progressBar!!.visibility = View.GONE
            Toast.makeText(
                requireActivity(),
                "Server is not responding. Please try again",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun showLongToast(toastMessage: String) {
        Toast.makeText(currentContext, toastMessage, Toast.LENGTH_LONG).show()
    }

    override fun onResume() {
        super.onResume()
        // On resume, if the fragment is attached and there is no connection, the no-internet label
        // fades to full opacity; showView is called as the fade starts so the label is on screen
        // while it fades in.
        this@LessonFragment.let {
            if (!isAdded) return@let
            if (NetworkUtils.isInternetConnected(context)) return@let
            tvNoInternet!!.animate().alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        MiscellaneousUtils.showView(tvNoInternet)
                    }
                })
        }
    }

    companion object {
        /**
         * Both ids are stored as arguments so they survive fragment recreation and are read back
         * in onCreate.
         */
        @JvmStatic
        fun newInstance(courseId: String, subjectId: String) =
            LessonFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_COURSE_ID, courseId)
                    putString(ARG_SUBJECT_ID, subjectId)
                }
            }
    }
}
