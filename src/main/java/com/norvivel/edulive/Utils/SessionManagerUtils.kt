/*
 * Session shortcuts for code that holds a SessionManager: the stored access token, or an empty
 * string when none is saved.
 */
package com.norvivel.edulive.Utils

import com.norvivel.edulive.Global.SessionManager

class SessionManagerUtils {
    companion object {
        fun getAccessToken(sessionManager: SessionManager): String = sessionManager.accessToken
    }
}
