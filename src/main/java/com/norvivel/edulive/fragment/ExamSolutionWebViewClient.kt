/*
 * Logs each resource the WebView loads. When a page finishes loading, it calls the page's init
 * function with the token, the API URL and the answers JSON, each quoted as a JavaScript string
 * argument.
 */
package com.norvivel.edulive.fragment

import android.webkit.WebView
import android.webkit.WebViewClient
import timber.log.Timber

class ExamSolutionWebViewClient(
    private val token: String,
    private val apiURL: String,
    private val answersJSON: String,
) :
    WebViewClient() {
    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        url?.let { Timber.tag("URL").d(it) }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        view?.loadUrl("javascript:init('$token', '$apiURL', '$answersJSON')")
    }
}
