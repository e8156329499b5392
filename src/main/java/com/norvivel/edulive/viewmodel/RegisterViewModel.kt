/*
 * Runs three account-setup network calls (registration, OTP request and OTP verification), each in
 * its own coroutine on viewModelScope, and reports each outcome through a separate LiveData as a
 * GeneralResponse Success or Error. Every call follows the same path: call the repository, read
 * the HTTP status, map it to a success value or a user-facing message, and on any thrown exception
 * map network-type failures to a fixed connection message and everything else to the exception
 * text. The three operations share only the repository. None of them checks that another has run
 * first, so the caller must request an OTP before verifying it.
 */
package com.norvivel.edulive.viewmodel

import android.os.NetworkOnMainThreadException
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norvivel.edulive.Model.RegistrationInfo
import com.norvivel.edulive.repository.GeneralResponse
import com.norvivel.edulive.repository.RegistrationRepository
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.launch
import timber.log.Timber

class RegisterViewModel(private val registrationRepository: RegistrationRepository):ViewModel() {
    /**
     * Kept private so only this class can post to it; observers read it through the read-only
     * registerUserData.
     */
    private val registerUserMutableData = MutableLiveData<GeneralResponse<String>>()
    val registerUserData:LiveData<GeneralResponse<String>>
    get() = registerUserMutableData
    /**
     * Returns at once and the outcome arrives later on registerUserData; both passwords are passed
     * on unchanged, with no matching checked here.
     */
    fun registerUser(
        name:String,
        email:String,
        phone:String,
        password: String,
        confirmPassword:String
    ){
        viewModelScope.launch {
            // Stays 0 when the repository call throws before a response exists, so errors from the
            // exception path carry status 0 rather than an HTTP code.
            var statusCode = 0
            try {
                // the phone number is sent with the "88" prefix
                val registrationInfo = RegistrationInfo(
                    name,
                    email,
                    "88$phone",password, confirmPassword
                )
                // For example, the phone "01712345678" is sent as "8801712345678".
                val response = registrationRepository.registerUser(registrationInfo)
                statusCode = response.code()
                if (response.isSuccessful)
                {
                    Timber.d("Registration is successful")
                    // The success payload is the Response object's toString text, not the parsed
                    // body.
                    registerUserMutableData.postValue(GeneralResponse.Success(response.toString()))
                }
                else{
                    // Reads the raw error body as text; when the server sends none, the fallback
                    // "Error!" is posted together with the real status code, such as 422.
                    val errorMessage = response.errorBody()?.string() ?: "Error!"
                    registerUserMutableData.postValue(GeneralResponse.Error(errorMessage,statusCode))
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
                // ConnectException, UnknownHostException and SocketTimeoutException are all
                // IOException subtypes, so any IOException gets the connection message;
                // NetworkOnMainThreadException is listed because it is a RuntimeException and not
                // an IOException.
                when (e) {
                    is ConnectException,
                    is UnknownHostException,
                    is SocketTimeoutException,
                    is java.io.IOException,
                    is NetworkOnMainThreadException -> {
                        registerUserMutableData.postValue(
                            GeneralResponse.Error(
                                "Network error! Please check your internet connection and try again",
                                statusCode
                            )
                        )
                    }

                    else -> {
                        // When the exception carries no message, this yields the text "null".
                        val errorMessage1 = e.message.toString()
                        registerUserMutableData.postValue(
                            GeneralResponse.Error(
                                errorMessage1,
                                statusCode
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Kept separate from registerUserData so an OTP result never replaces a registration result
     * that observers are holding.
     */
    private val requestOtpMutableLiveData = MutableLiveData<GeneralResponse<String>>()
    val requestOtpLiveData: LiveData<GeneralResponse<String>>
        get() = requestOtpMutableLiveData
    /**
     * Sends the number exactly as given, without the "88" prefix that registerUser adds.
     */
    fun requestOtp(phoneNumber:String){
        viewModelScope.launch {
            var statusCode = 0
            try {
                val response = registrationRepository.sendOtp(phoneNumber)
                statusCode = response.code()
                // Branch order matters: success is tested first, then 5xx; anything left, such as
                // 404 or 429, posts the Response toString text with its code.
                when {
                    response.isSuccessful -> {
                        // A 2xx reply with no body is reported as a failure, and it carries status
                        // 0 instead of the real code such as 200.
                        if (response.body() == null) {
                            requestOtpMutableLiveData.postValue(
                                GeneralResponse.Error("Null response body", 0)
                            )
                        } else {
                            requestOtpMutableLiveData.postValue(
                                GeneralResponse.Success(response.toString())
                            )
                        }
                    }
                    (statusCode >= 500) ->
                        requestOtpMutableLiveData.postValue(
                            GeneralResponse.Error(
                                "Server error. Please try again later",
                                statusCode
                            )
                        )

                    else ->
                        requestOtpMutableLiveData.postValue(
                            GeneralResponse.Error(
                                response.toString(),
                                statusCode
                            )
                        )
                }

            } catch (e: Exception) {
                e.printStackTrace()
                when (e) {
                    is ConnectException,
                    is UnknownHostException,
                    is SocketTimeoutException,
                    is java.io.IOException,
                    is NetworkOnMainThreadException -> {
                        requestOtpMutableLiveData.postValue(
                            GeneralResponse.Error(
                                "Network error! Please check your internet connection and try again",
                                statusCode
                            )
                        )
                    }

                    else -> {
                        val errorMessage = e.message.toString()
                        requestOtpMutableLiveData.postValue(
                            GeneralResponse.Error(
                                errorMessage,
                                statusCode
                            )
                        )
                    }
                }
            }
        }
    }
    /**
     * Holds the verification result; on success its value is the auth token taken from a response
     * header rather than from the body.
     */
    private val verificationMutableLiveData = MutableLiveData<GeneralResponse<String>>()
    val verificationLiveData: LiveData<GeneralResponse<String>>
    get() = verificationMutableLiveData
    fun verifyPhoneNumber(phoneNumber: String,otpNumber:String){
        viewModelScope.launch {
            var statusCode = 0
            try{
                val response = registrationRepository.verifyOtp(phoneNumber,otpNumber)
                // The body is read here only for logging; a missing body logs the text "null".
                val responseStatus = response.body().toString()
                Timber.d(responseStatus)
                statusCode = response.code()
                // Only exactly 200 counts as success, so a 201 or 204 falls to the last branch,
                // which posts response.message(), the HTTP reason phrase. On success the posted
                // value is the X-Auth-Token header, or the text "null" when that header is absent.
                when {
                    (statusCode == 200) -> verificationMutableLiveData.postValue(
                        GeneralResponse.Success(
                            response.headers().get("X-Auth-Token").toString()
                        )
                    )

                    (statusCode == 400) ->
                        verificationMutableLiveData.postValue(
                            GeneralResponse.Error(
                                "Invalid OTP",
                                statusCode
                            )
                        )

                    (statusCode >= 500) ->
                        verificationMutableLiveData.postValue(
                            GeneralResponse.Error(
                                "Server error! Please try again later",
                                statusCode
                            )
                        )

                    else ->
                        verificationMutableLiveData.postValue(
                            GeneralResponse.Error(
                                response.message(),
                                statusCode
                            )
                        )
                }
            }catch (e:Exception){
                e.printStackTrace()
                when (e) {
                    is ConnectException,
                    is UnknownHostException,
                    is SocketTimeoutException,
                    is IOException,
                    is NetworkOnMainThreadException -> {
                        verificationMutableLiveData.postValue(
                            GeneralResponse.Error(
                                "Network error! Please check your internet connection and try again",
                                statusCode
                            )
                        )
                    }

                    else -> {
                        verificationMutableLiveData.postValue(
                            GeneralResponse.Error(
                                e.message.toString(),
                                statusCode
                            )
                        )
                    }
                }
            }
        }
    }

}
