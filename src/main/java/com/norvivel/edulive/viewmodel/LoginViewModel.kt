/*
 * Runs the login flows: fetching user data, requesting an OTP for a phone number, and verifying
 * that OTP. Each call starts a coroutine in viewModelScope, so work is cancelled when the
 * ViewModel is cleared. Each one turns the Retrofit response, or any thrown exception, into a
 * GeneralResponse Success or Error. The result is posted to its own private MutableLiveData,
 * exposed read-only, and the three flows share no state.
 */
package com.norvivel.edulive.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norvivel.edulive.Model.user_info.UserInformation
import com.norvivel.edulive.repository.GeneralResponse
import com.norvivel.edulive.repository.LoginRepository
import java.net.UnknownHostException
import kotlinx.coroutines.launch
import timber.log.Timber

class LoginViewModel(private val loginRepository: LoginRepository) : ViewModel() {

    /**
     * Written only by fetchUserData; postValue may be called from any thread, and if several posts
     * land before delivery, observers see only the last.
     */
    private val _userMutableLiveData = MutableLiveData<GeneralResponse<UserInformation>>()
    val userLiveData: LiveData<GeneralResponse<UserInformation>> get() = _userMutableLiveData
    fun fetchUserData(accessToken: String){
        // Declared outside the coroutine and starting at 0, so an exception thrown before a
        // response arrives reports errorCode 0.
        var code: Int = 0
        viewModelScope.launch {
            try {
                val response: retrofit2.Response<UserInformation> = loginRepository.getUserData(accessToken)
                // The status is stored before branching so that both error paths, and any later
                // exception, report the real HTTP code.
                code=response.code()
                when {
                    response.isSuccessful -> {
                        // A 2xx with an empty body still counts as a failure here and is posted as
                        // an Error carrying that 2xx code.
                        if(response.body() !=null) {
                            val data: UserInformation = response.body()!!
                            val responseData: GeneralResponse.Success<UserInformation> =
                                GeneralResponse.Success(data)
                            _userMutableLiveData.postValue(responseData)
                        }
                        else {
                            val responseData =
                                GeneralResponse.Error<UserInformation>(errorBody = "Null data found!", errorCode = code)
                            _userMutableLiveData.postValue(responseData)
                        }
                    }
                    else -> {
                        // For a non-2xx reply only the HTTP status message is used; the error body
                        // content is not read.
                        val errorMessage=response.message()
                        val responseData =
                            GeneralResponse.Error<UserInformation>(
                                errorBody = errorMessage,
                                errorCode = code
                            )
                        _userMutableLiveData.postValue(responseData)
                    }
                }
            } catch (e: Exception) {
                // If the exception has no message, the text posted is the string null.
                val errorMessage=e.message.toString()
                val responseData =
                    GeneralResponse.Error<UserInformation>(errorBody = errorMessage, errorCode = code)
                _userMutableLiveData.postValue(responseData)
            }
        }
    }


    /**
     * Carries the OTP request outcome; a Success holds the response body string.
     */
    private val _requestOtpMutableLiveData = MutableLiveData<GeneralResponse<String>>()
    val requestOtpLiveData: LiveData<GeneralResponse<String>> get() = _requestOtpMutableLiveData


    fun requestOtp(phoneNumber: String) {
        viewModelScope.launch {
            // Declared inside the coroutine, so each request starts at 0 and an exception before
            // the response reports 0.
            var code = 0
            try {
                val response = loginRepository.sendOtp(phoneNumber)
                code = response.code()
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        val postRequestOtpData = GeneralResponse.Success(
                            data = response.body(),
                        )
                        _requestOtpMutableLiveData.postValue(postRequestOtpData)
                    } else {
                        // A successful status with a null body posts errorCode 0, not the HTTP
                        // status.
                        _requestOtpMutableLiveData.postValue(
                            GeneralResponse.Error(
                                errorCode = 0,
                                errorBody = "Null response body"
                            )
                        )
                    }
                } else {
                    // Failures are split by status class: a 503 gives the server-error text, while
                    // a 404 or 429 gives the generic unsuccessful text.
                    if (code >= 500) {
                        _requestOtpMutableLiveData.postValue(
                            GeneralResponse.Error(
                                errorCode = code,
                                errorBody = "Server error. Please try again later"
                            )
                        )
                    } else {
                        _requestOtpMutableLiveData.postValue(
                            GeneralResponse.Error(
                                errorCode = code,
                                errorBody = "Unsuccessful request! Please try again later"
                            )
                        )
                    }

                }
            } catch (e: Exception) {
                // Any exception, including network failures, posts one generic message with the
                // last known code, usually 0.
                e.printStackTrace()
                _requestOtpMutableLiveData.postValue(
                    GeneralResponse.Error(
                        errorCode = code,
                        errorBody = "Error! Please try again"
                    )
                )
            }


        }


    }

    /**
     * Carries the verification outcome; on Success the payload is the auth token taken from the
     * response headers, not the body.
     */
    private val _verificationMutableLiveData = MutableLiveData<GeneralResponse<String>>()
    val verificationLiveData: LiveData<GeneralResponse<String>> get() = _verificationMutableLiveData

    fun verifyPhoneNumber(phoneNumber: String, otpNumber: String) {
        viewModelScope.launch {
            var code = 0
            try {
                // The body is only logged, so the outcome rests on the status code and
                // headers.
                val verificationResponse: retrofit2.Response<String> =
                    loginRepository.verifyOtp(phoneNumber, otpNumber)
                Timber.d(verificationResponse.body().toString())
                code = verificationResponse.code()
                // Only an exact 200 counts as verified. A 201 or 204 falls to the else branch: it
                // is not 400 and below 500, so it posts response.message() as an error.
                when (code) {
                    200 -> {
                        val verificationData: GeneralResponse.Success<String> =
                            GeneralResponse.Success(verificationResponse.headers()["X-Auth-Token"].toString())
                        _verificationMutableLiveData.postValue(
                            verificationData
                        )
                    }
                    else -> {
                        // Maps status to user text: 400 gives Invalid OTP, 500 or above gives the
                        // server-error text, and any other code gives the HTTP status message.
                        val errorResponse = when (code) {
                            400 -> "Invalid OTP"
                            else -> {
                                if (code >= 500) {
                                    "Server error! Please try again later"
                                } else {
                                    verificationResponse.message()
                                }
                            }
                        }
                        val verificationData: GeneralResponse.Error<String> =
                            GeneralResponse.Error(
                                errorCode = code,
                                errorBody = errorResponse
                            )
                        _verificationMutableLiveData.postValue(verificationData)
                    }
                }
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                val verificationData =
                    GeneralResponse.Error<String>(errorCode = 0, errorBody = "No internet")
                _verificationMutableLiveData.postValue(
                    verificationData
                )
            }
            catch (e: Exception) {
                // Other failures pass the exception message through, with the code reached so far,
                // or 0 if no response arrived.
                e.printStackTrace()
                val errorData =
                    GeneralResponse.Error<String>(
                        errorCode = code,
                        errorBody = e.message.toString()
                    )
                _verificationMutableLiveData.postValue(
                    errorData
                )

            }

        }
    }

}
