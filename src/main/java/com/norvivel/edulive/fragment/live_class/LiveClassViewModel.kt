/*
 * Loads live classes for a course, live classes for a subscription, and a goal's subscription
 * summaries through a LiveClassRepository, each in its own coroutine on viewModelScope. Every
 * fetch wraps the outcome as GeneralResponse.Success with the body, or GeneralResponse.Error with
 * a message and code, and posts it to a private MutableLiveData that the UI observes through a
 * read-only LiveData. The caller passes the API service on each call. Nothing is posted until a
 * fetch has run, so observers see no value before then.
 */
package com.norvivel.edulive.fragment.live_class

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norvivel.edulive.Model.SubscriptionSummary
import com.norvivel.edulive.Model.live_class.LiveClass
import com.norvivel.edulive.api.LiveClassListService
import com.norvivel.edulive.api.LiveClassesByCourseService
import com.norvivel.edulive.api.SubscriptionListService
import com.norvivel.edulive.repository.GeneralResponse
import com.norvivel.edulive.repository.LiveClassRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

class LiveClassViewModel(private val liveClassRepository: LiveClassRepository) : ViewModel() {

    companion object {
        private const val TAG = "LiveClassViewModel"
    }

    /**
     * Only this view model can write to it; liveClassesByCourseId exposes the same object as
     * read-only LiveData.
     */
    private val mutableLiveClassesByCourseId: MutableLiveData<GeneralResponse<LiveClass>> = MutableLiveData()
    val liveClassesByCourseId: LiveData<GeneralResponse<LiveClass>> get() = mutableLiveClassesByCourseId

    private val liveClassesLiveData: MutableLiveData<GeneralResponse<LiveClass>> = MutableLiveData()
    private val mutableSubscriptionList = MutableLiveData<GeneralResponse<List<SubscriptionSummary>>>()

    fun fetchLiveClassesByCourseId(
        liveClassesByCourseService: LiveClassesByCourseService,
        courseId: String,
        fromDate: String,
        toDate: String
    ) {
        // postValue works from any thread and delivers on the main thread; if two posts happen
        // before delivery, observers receive only the last.
        viewModelScope.launch {
            try {
                val response = liveClassRepository.getLiveClassesByCourseId(liveClassesByCourseService, fromDate, toDate,courseId)
                if (response.isSuccessful && response.body() != null) {
                    mutableLiveClassesByCourseId.postValue(GeneralResponse.Success(response.body()))
                } else {
                    mutableLiveClassesByCourseId.postValue(
                        GeneralResponse.Error(
                            response.message(),
                            response.code()
                        )
                    )
                }
            } catch (e: Exception) {
                // Thrown errors, such as network failures, carry code 0 because no response
                // exists.
                mutableLiveClassesByCourseId.postValue(GeneralResponse.Error(e.message.toString(), 0))
            }
        }
    }


    /**
     * Returns the same LiveData instance on every call, so an observer registered once receives
     * every later fetchLiveClasses result.
     */
    fun getLiveClasses(): LiveData<GeneralResponse<LiveClass>> = liveClassesLiveData

    fun fetchLiveClasses(
        liveClassListService: LiveClassListService,
        fromDate: String,
        toDate: String,
        subscriptionId: String,
    ) {
        Timber.tag(TAG)
            .d("fetchLiveClasses: from: %s to: %s subscription id: %s", fromDate, toDate, subscriptionId)
        viewModelScope.launch {
            try {
                val response =
                    liveClassRepository.getLiveClasses(liveClassListService, fromDate, toDate, subscriptionId)
                // This inner try keeps the HTTP code if reading the response throws. The outer
                // catch is reached only when the repository call itself throws, and it reports -1.
                try {
                    if (response.isSuccessful && response.body() != null) {
                        liveClassesLiveData.postValue(GeneralResponse.Success(response.body()))
                    } else {
                        liveClassesLiveData.postValue(GeneralResponse.Error(response.message(), response.code()))
                    }
                } catch (e: Exception) {
                    liveClassesLiveData.postValue(GeneralResponse.Error(e.message.toString(), response.code()))
                }
            } catch (e: Exception) {
                liveClassesLiveData.postValue(GeneralResponse.Error(e.message.toString(), -1))
            }
        }
    }

    fun fetchSubscriptionList(subscriptionListService: SubscriptionListService, goalId: String) {
        Timber.tag("LiveClassVM").d("viewModelScope.isActive = %s", viewModelScope.isActive)
        viewModelScope.launch(Dispatchers.IO) {
            // Stays 0 if the repository call throws before a response arrives; once set, a later
            // exception keeps the real code, e.g. 200.
            var code = 0
            try {
                val response = liveClassRepository.getSubscriptionSummaryList(subscriptionListService, goalId)
                code = response.code()
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        mutableSubscriptionList.postValue(GeneralResponse.Success(response.body()))
                    } else {
                        // A successful status with no body, for example 204, is reported as an
                        // error with that code.
                        mutableSubscriptionList.postValue(GeneralResponse.Error("Response body is null", code))
                    }
                } else {
                    // A failed status carries an empty message, whereas the other fetches pass
                    // response.message().
                    mutableSubscriptionList.postValue(GeneralResponse.Error("", response.code()))
                }
            } catch (e: Exception) {
                mutableSubscriptionList.postValue(GeneralResponse.Error(e.message.toString(), code))
            }
        }
    }

    fun getSubscriptionList(): LiveData<GeneralResponse<List<SubscriptionSummary>>> = mutableSubscriptionList
}
