/*
 * Callback for a tap on one uploaded answer page of a written exam, reporting the tapped view
 * and the page's position in the list.
 */
package com.norvivel.edulive

import android.view.View

interface WrittenPaperClickListener {
    fun onClick(view: View, position: Int)
}
