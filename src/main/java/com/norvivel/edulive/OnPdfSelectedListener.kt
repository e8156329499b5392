/*
 * Callback that receives the link of a PDF the user picked (an e-book or a class note), so the
 * screen that owns the list can open it. A fun interface, so both Kotlin and Java lambdas fit.
 */
package com.norvivel.edulive

fun interface OnPdfSelectedListener {
    fun loadPdf(pdfUrl: String?)
}
