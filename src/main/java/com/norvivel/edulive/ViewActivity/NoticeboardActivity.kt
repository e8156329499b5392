/*
 * Fetches and shows the active notices for the user's current goal. onCreate sets up the toolbar,
 * the session and a vertical list layout, then calls fetchNotices. fetchNotices shows the progress
 * bar and queues an authenticated GET request that runs off the main thread. Its callbacks use
 * runOnUiThread before touching any view. On failure or a non-success status they show a toast and
 * hide the progress bar; on success they parse the JSON into a NoticeList, attach a new adapter
 * and show the empty-notice text when the list has no items.
 */
package com.norvivel.edulive.ViewActivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.norvivel.edulive.Adapter.NoticeboardAdapter
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.Model.notice.NoticeList
import com.norvivel.edulive.R
import com.norvivel.edulive.Utils.MiscellaneousUtils
import java.io.IOException
import androidx.appcompat.app.AppCompatActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

class NoticeboardActivity : AppCompatActivity() {
    private val TAG = "NoticeboardActivity"

    private lateinit var sessionManager: SessionManager

    /**
     * These lazy views are looked up on first access, so they must not be read before
     * setContentView runs in onCreate.
     */
    private val noticeListView: RecyclerView by lazy {
        findViewById(R.id.notice_list)
    }

    private val progressBar: ProgressBar by lazy {
        findViewById(R.id.progress_bar)
    }

    private val tvNoNotice: TextView by lazy {
        findViewById(R.id.no_notice)
    }

    /**
     * Set only in the success callback, so reading it before a successful response throws.
     */
    private lateinit var noticeboardAdapter: NoticeboardAdapter

    companion object {
        /**
         * Callers launch this screen with this intent; it carries no extras.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, NoticeboardActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_noticeboard)

        supportActionBar?.title = "Notice"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Must be set before fetchNotices, which reads the access token and the current goal from
        // it.
        sessionManager = SessionManager(this)

        noticeListView.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )

        fetchNotices()
    }

    private fun fetchNotices() {
        MiscellaneousUtils.showView(progressBar)
        val client = OkHttpClient()

        val accessToken = sessionManager.userDetail["ACCESS_TOKEN"].toString()

        val request = Request.Builder()
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .header("x-auth-token", accessToken)
            .url("https://api.learning-platform.example/android-app/notification/active-notice/${sessionManager.currentGoal.id}")
            .build()

        // enqueue returns at once and calls back on an OkHttp background thread, which is why
        // every view change below goes through runOnUiThread.
        client.newCall(request)
            .enqueue(
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        runOnUiThread {
                            Toast.makeText(
                                this@NoticeboardActivity,
                                "Couldn't connect to server. Please try again",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            MiscellaneousUtils.hideView(progressBar, View.GONE)
                        }
                        e.printStackTrace()
                        Timber.tag(TAG).d("onFailure: failed to update registration token")
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // A non-2xx status ends here: the progress bar is hidden, the empty-notice
                        // text is shown and nothing is parsed.
                        if (!response.isSuccessful) {
                            runOnUiThread {
                                Toast.makeText(
                                    this@NoticeboardActivity,
                                    "Cannot fetch data. Please try again later.",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                                MiscellaneousUtils.hideView(progressBar, View.GONE)
                                MiscellaneousUtils.showView(tvNoNotice)
                            }
                            Timber.tag(TAG).d("onResponse: failed: %s", response.body!!.string())
                            return
                        }

                        // string() reads the whole body and can be called only once per response,
                        // so it is read here after the status check.
                        val responseBody = response.body!!.string()

                        // Gson maps the JSON onto NoticeList, and isEmpty below treats the result
                        // as a collection of notices.
                        val notices: NoticeList =
                            Gson().fromJson(responseBody, NoticeList::class.java)

                        runOnUiThread {
                            noticeboardAdapter = NoticeboardAdapter(
                                this@NoticeboardActivity,
                                notices,
                            )

                            noticeListView.adapter = noticeboardAdapter

                            MiscellaneousUtils.hideView(progressBar, View.GONE)
                            // An empty list still gets an adapter; only the empty-notice text is
                            // added.
                            if (notices.isEmpty()) {
                                MiscellaneousUtils.showView(tvNoNotice)
                            }
                        }
                    }
                })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow goes through the back dispatcher, so it behaves like the system
        // back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
