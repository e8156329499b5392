/*
 * Loads home-screen data for one goal through HomeRepository and publishes each outcome as a
 * GeneralResponse on a private MutableLiveData, which observers read through read-only LiveData
 * getters. Every fetch launches in viewModelScope, so it is cancelled when the ViewModel is
 * cleared, and every fetch sorts its result the same way: Success for a non-null body, Error for a
 * null body, Error with the status message for an unsuccessful status, and Error for any
 * exception. Only fetchFreeClasses triggers a second request, so the free-subjects LiveData is
 * filled only as a side effect of loading free content.
 */
package com.norvivel.edulive.fragment.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norvivel.edulive.Model.course.FreeCourseItem
import com.norvivel.edulive.Model.free_contents.FreeContent
import com.norvivel.edulive.Model.subscription.SubscriptionWithCourses
import com.norvivel.edulive.repository.GeneralResponse
import com.norvivel.edulive.repository.HomeRepository

import kotlinx.coroutines.launch

class HomeViewModel(private val homeRepository: HomeRepository) : ViewModel() {

    /**
     * Values are set with postValue from coroutines, so if several posts land before the main
     * thread runs, observers see only the last one.
     */
    private val freeContentData = MutableLiveData<GeneralResponse<FreeContent>>()
    fun getFreeContent(): LiveData<GeneralResponse<FreeContent>> {
        return freeContentData
    }


    /**
     * fetchFreeSubjects launches its own coroutine and returns at once, so the subjects result and
     * the free-content result can reach observers in either order.
     */
    fun fetchFreeClasses(goalId: String) {
        viewModelScope.launch {
            // Stays 0 when the repository call throws before a response exists, so an Error from
            // the catch block then carries 0 rather than an HTTP status.
            var code = 0
            try {
                val response = homeRepository.getFreeContents(goalId)
                code = response.code()
                if (response.isSuccessful) {
                    val freeContentsResponse = response.body()
                    if (freeContentsResponse != null) {
                        // Load the subjects of the first free course right away
                        if (freeContentsResponse.freeCourses.isNotEmpty()) {
                            // Only index 0 is used: with three free courses, only the first one's
                            // subjects are loaded, and with an empty list the subjects LiveData is
                            // never posted.
                            val courseId = freeContentsResponse.freeCourses[0].id
                            fetchFreeSubjects(courseId)
                        }
                        freeContentData.postValue(GeneralResponse.Success(freeContentsResponse))

                    } else {
                        freeContentData.postValue(GeneralResponse.Error("Null response body", code))
                    }
                } else {
                    // Here the code holds the unsuccessful HTTP status, for example 404, together
                    // with the response's status message.
                    freeContentData.postValue(GeneralResponse.Error(response.message(), code))
                }

            } catch (e: Exception) {
                // When the exception has no message, toString on the null gives the text "null".
                freeContentData.postValue(GeneralResponse.Error(e.message.toString(), code))
            }
        }
    }

    private val subjectsMutableLiveData = MutableLiveData<GeneralResponse<FreeCourseItem>>()
    fun getFreeSubjects(): LiveData<GeneralResponse<FreeCourseItem>> {
        return subjectsMutableLiveData
    }

    /**
     * Private, so it runs only after fetchFreeClasses has received free content with at least one
     * course. The inner catch handles failures while reading the body and posting. The outer catch
     * handles a failing repository call, prints the stack trace, and posts with code still 0.
     */
    private fun fetchFreeSubjects(courseId: String) {
        viewModelScope.launch {
            var code = 0
            try {
                val response = homeRepository.fetchSubjects(courseId)
                code = response.code()
                try {
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            subjectsMutableLiveData.postValue(GeneralResponse.Success(response.body()))
                        } else {
                            subjectsMutableLiveData.postValue(GeneralResponse.Error("Null body", code))
                        }
                    } else {
                        subjectsMutableLiveData.postValue(
                            GeneralResponse.Error(
                                response.message(), code
                            )
                        )
                    }
                } catch (e: Exception) {
                    subjectsMutableLiveData.postValue(GeneralResponse.Error(e.message.toString(), code))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                subjectsMutableLiveData.postValue(GeneralResponse.Error(e.message.toString(), code))
            }
        }
    }

    /**
     * The list type is nullable, but a null body is still reported as an Error, not as a Success.
     */
    private val coursesOfSubscription =
        MutableLiveData<GeneralResponse<List<SubscriptionWithCourses>?>>()

    fun getSubscribedCourses(): LiveData<GeneralResponse<List<SubscriptionWithCourses>?>> =
        coursesOfSubscription

    fun fetchSubscriptionWithCourses(goalId: String) {
        viewModelScope.launch {
            var code = 0
            try {
                val response = homeRepository.getSubscriptionWithCourses(goalId)
                code = response.code()
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        coursesOfSubscription.postValue(GeneralResponse.Success(response.body()))
                    } else {
                        coursesOfSubscription.postValue(GeneralResponse.Error("Null body", code))
                    }
                } else {
                    coursesOfSubscription.postValue(GeneralResponse.Error(response.message(), code))
                }

            } catch (e: Exception) {
                coursesOfSubscription.postValue(GeneralResponse.Error(e.message.toString(), code))
            }
        }
    }

    private val unpurchasedCourseList =
        MutableLiveData<GeneralResponse<List<SubscriptionWithCourses>>>()

    fun getUnpurchasedCourses(): LiveData<GeneralResponse<List<SubscriptionWithCourses>>> {
        return unpurchasedCourseList
    }

    /**
     * Same outcome handling as fetchSubscriptionWithCourses, with the result posted to
     * unpurchasedCourseList.
     */
    fun fetchUnpurchasedSubscription(goalId: String) {
        viewModelScope.launch {
            var code = 0
            try {
                val response = homeRepository.getUnpurchasedCourses(goalId)
                code = response.code()
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        unpurchasedCourseList.postValue(GeneralResponse.Success(response.body()))
                    } else {
                        unpurchasedCourseList.postValue(GeneralResponse.Error("Null body found", code))
                    }

                } else {
                    unpurchasedCourseList.postValue(GeneralResponse.Error(response.message(), code))

                }
            } catch (e: Exception) {
                unpurchasedCourseList.postValue(GeneralResponse.Error(e.message.toString(), code))
            }
        }
    }


}
