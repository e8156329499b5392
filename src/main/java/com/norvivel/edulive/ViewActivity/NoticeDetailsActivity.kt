/*
 * Shows one notice in full. Callers (a notice board row, or a notice push) build the Intent with
 * getIntent and the notice id. onCreate sets up the action bar and the WebView of
 * activity_notice_details and calls fetchNotice, which asks the backend for that notice with the
 * session token, next to the notice board's own address. The reply's title goes to the action
 * bar, and its date and HTML description are shown in notice_web_view; links in the notice open
 * in the browser. A failed request or an error status shows a toast and a short message in the
 * page, and 401/403 logs the user out as the other screens do.
 */
package com.norvivel.edulive.ViewActivity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.Utils.DateTimeUtils
import com.norvivel.edulive.databinding.ActivityNoticeDetailsBinding
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class NoticeDetailsActivity : AppCompatActivity() {
    private val TAG = "NoticeDetailsActivity"

    private lateinit var binding: ActivityNoticeDetailsBinding
    private lateinit var sessionManager: SessionManager

    companion object {
        private const val KEY_NOTICE_ID = "NOTICE_ID"

        /**
         * Single notice; its id is added as the last path segment.
         */
        private const val NOTICE_URL =
            "https://api.learning-platform.example/android-app/notification/notice/"

        /**
         * The notice text is HTML; relative links and images in it resolve against the web front.
         */
        private const val BASE_URL = "https://learning-portal.example/"

        fun getIntent(context: Context, noticeId: String): Intent {
            return Intent(context, NoticeDetailsActivity::class.java)
                .putExtra(KEY_NOTICE_ID, noticeId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNoticeDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.title = "Notice"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        sessionManager = SessionManager(this)
        sessionManager.checkLogin()
        if (isFinishing) return

        // The notice is static HTML; links leave the app for the browser.
        binding.noticeWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val uri: Uri = request?.url ?: return false
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this@NoticeDetailsActivity, "No app can open this link", Toast.LENGTH_SHORT).show()
                }
                return true
            }
        }

        val noticeId = intent.getStringExtra(KEY_NOTICE_ID)
        if (noticeId.isNullOrEmpty()) {
            Toast.makeText(this, "Notice not found", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        showMessage("Loading notice…")
        fetchNotice(noticeId)
    }

    private fun fetchNotice(noticeId: String) {
        val client = OkHttpClient()
        val url = NOTICE_URL.toHttpUrlOrNull()!!.newBuilder()
            .addPathSegment(noticeId)
            .build()

        val request = Request.Builder()
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .header("x-auth-token", sessionManager.accessToken)
            .url(url)
            .build()
        Timber.tag(TAG).d("fetchNotice: url: %s", url)

        // Callbacks arrive on an OkHttp thread, so every view change goes through runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                runOnUiThread {
                    Toast.makeText(
                        this@NoticeDetailsActivity,
                        "Couldn't connect to server. Please try again",
                        Toast.LENGTH_SHORT
                    ).show()
                    showMessage("Couldn't load this notice.")
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val code = response.code
                val responseBody = response.body!!.string()
                Timber.tag(TAG).d("onResponse: %s %s", code, responseBody)

                if (code == 401 || code == 403) {
                    runOnUiThread {
                        Toast.makeText(
                            this@NoticeDetailsActivity,
                            "Another device logged in",
                            Toast.LENGTH_LONG
                        ).show()
                        sessionManager.logout()
                    }
                    return
                }
                if (!response.isSuccessful) {
                    runOnUiThread {
                        Toast.makeText(
                            this@NoticeDetailsActivity,
                            "Cannot fetch data. Please try again later.",
                            Toast.LENGTH_SHORT
                        ).show()
                        showMessage("This notice is not available.")
                    }
                    return
                }

                runOnUiThread {
                    if (isFinishing || isDestroyed) return@runOnUiThread
                    try {
                        showNotice(JSONObject(responseBody))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        showMessage("This notice could not be read.")
                    }
                }
            }
        })
    }

    /**
     * Title in the action bar; the page carries the title, the date (GMT+6, like the other dates
     * of the app) and the HTML description, falling back to the short description.
     */
    private fun showNotice(notice: JSONObject) {
        val title = notice.optString("title", "")
        var description = notice.optString("description", "")
        if (description.isEmpty()) description = notice.optString("shortDescription", "")
        val createdAt = notice.optString("createdAt", "")

        if (title.isNotEmpty()) supportActionBar?.title = title

        val date = if (createdAt.contains("T")) {
            try {
                DateTimeUtils.displayableDateTime(
                    DateTimeUtils.convertUtcToBst(createdAt, "yyyy-MM-dd'T'HH:mm:ss")
                )
            } catch (e: RuntimeException) {
                ""
            }
        } else ""

        val html = "<!DOCTYPE html><html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<style>body{font-family:sans-serif;margin:16px;color:#212121;line-height:1.5}" +
                "h2{margin:0 0 4px 0;font-size:20px}.date{color:#616161;font-size:13px;margin-bottom:16px}" +
                "img{max-width:100%;height:auto}</style></head><body>" +
                "<h2>" + TextUtils.htmlEncode(title) + "</h2>" +
                (if (date.isNotEmpty()) "<div class=\"date\">" + TextUtils.htmlEncode(date) + "</div>" else "") +
                "<div class=\"content\">" + description + "</div>" +
                "</body></html>"
        binding.noticeWebView.loadDataWithBaseURL(BASE_URL, html, "text/html", "utf-8", null)
    }

    private fun showMessage(message: String) {
        val html = "<!DOCTYPE html><html><body style=\"font-family:sans-serif;margin:16px;color:#616161\">" +
                TextUtils.htmlEncode(message) + "</body></html>"
        binding.noticeWebView.loadDataWithBaseURL(BASE_URL, html, "text/html", "utf-8", null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
