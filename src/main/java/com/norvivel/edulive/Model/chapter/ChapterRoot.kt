/*
 * Gson target for the reply that lists a subject's chapters; the chapters stay null when the key
 * is absent.
 */
package com.norvivel.edulive.Model.chapter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChapterRoot {
    @SerializedName("chapters")
    @Expose
    var chapters: List<Chapter>? = null
}
