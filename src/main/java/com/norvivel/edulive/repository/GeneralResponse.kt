/*
 * Wraps a result as either a Success holding data, or an Error holding a message and a response
 * code.
 */
package com.norvivel.edulive.repository

sealed class GeneralResponse<T>(val data: T? = null, val errorMessage: String? = null, val responseCode: Int? = null) {
    class Success<T>(data: T? = null) : GeneralResponse<T>(data)
    /**
     * Error leaves data null.
     */
    class Error<T>(errorBody: String, errorCode: Int) : GeneralResponse<T>(errorMessage = errorBody, responseCode = errorCode)
}
