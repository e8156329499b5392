/*
 * Loads three course catalog lists for a goal (purchased, unpurchased and free) from
 * CourseCatalogListRepository and publishes each through its own LiveData as a GeneralResponse
 * Success or Error. Each fetch method starts a coroutine in viewModelScope on Dispatchers.IO, so
 * the work is cancelled with the ViewModel and results are delivered with postValue. The three
 * fetches share no state and may run in any order or at the same time. Calling one again replaces
 * the value its observers see.
 */
package com.norvivel.edulive.fragment.course_catalog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norvivel.edulive.Model.course_catalog.CourseCatalogItem
import com.norvivel.edulive.repository.CourseCatalogListRepository
import com.norvivel.edulive.repository.GeneralResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CourseCatalogViewModel(private val repository: CourseCatalogListRepository): ViewModel() {

    /**
     * Private mutable backing field; observers get only the read-only purchasedCourseCatalogs
     * view.
     */
    private val purchasedCourseMutableData: MutableLiveData<GeneralResponse<List<CourseCatalogItem>>> =
        MutableLiveData()
    val purchasedCourseCatalogs: LiveData<GeneralResponse<List<CourseCatalogItem>>>
        get() = purchasedCourseMutableData

    /**
     * A successful response with a body becomes Success. A successful response with no body, a
     * non-2xx response, or a thrown exception each become Error with a message and a status code.
     */
    fun fetchPurchasedCourseCatalog(goalId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Starts at 0, so an exception thrown before any response arrives, such as a network
            // failure, is reported with code 0.
            var responseCode = 0
            try {
                val response = repository.getPurchasedCourseCatalogList(goalId)
                responseCode = response.code()
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null) {
                        // postValue is required off the main thread. If several values are posted
                        // before the main thread runs, LiveData delivers only the last one.
                        purchasedCourseMutableData.postValue(GeneralResponse.Success(data))
                    } else {
                        // Covers a success status with an empty body, such as 204, which still
                        // counts as an error here.
                        purchasedCourseMutableData.postValue(GeneralResponse.Error("Null body found", responseCode))
                    }
                } else {
                    // response.message() is the HTTP reason phrase, which can be blank.
                    purchasedCourseMutableData.postValue(GeneralResponse.Error(response.message(), responseCode))
                }
            } catch (ex: Exception) {
                // A null exception message becomes the text "null" through toString.
                purchasedCourseMutableData.postValue(GeneralResponse.Error(ex.message.toString(), responseCode))
            }
        }
    }

    /**
     * Same contract as the purchased list, for courses not yet purchased.
     */
    private val unPurchasedCourseMutableData: MutableLiveData<GeneralResponse<List<CourseCatalogItem>>> =
        MutableLiveData()
    val unPurchasedCourseCatalogs: LiveData<GeneralResponse<List<CourseCatalogItem>>>
        get() = unPurchasedCourseMutableData

    /**
     * Follows the same success, null-body, HTTP-error and exception paths as
     * fetchPurchasedCourseCatalog.
     */
    fun fetchUnPurchasedCourseCatalog(goalId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            var responseCode = 0
            try {
                val response = repository.getUnPurchasedCourseCatalogList(goalId)
                responseCode = response.code()
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null) {
                        unPurchasedCourseMutableData.postValue(GeneralResponse.Success(data))
                    } else {
                        unPurchasedCourseMutableData.postValue(GeneralResponse.Error("Null body found", responseCode))
                    }
                } else {
                    unPurchasedCourseMutableData.postValue(GeneralResponse.Error(response.message(), responseCode))
                }
            } catch (ex: Exception) {
                unPurchasedCourseMutableData.postValue(GeneralResponse.Error(ex.message.toString(), responseCode))
            }
        }
    }

    /**
     * Backing field for the free course list, exposed read-only as freeCourseCatalogs.
     */
    private val freeCourseMutableData: MutableLiveData<GeneralResponse<List<CourseCatalogItem>>> =
        MutableLiveData()
    val freeCourseCatalogs: LiveData<GeneralResponse<List<CourseCatalogItem>>>
        get() = freeCourseMutableData

    /**
     * Follows the same result mapping, with error codes defaulting to 0 when the request throws.
     */
    fun fetchFreeCourseCatalog(goalId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            var responseCode = 0
            try {
                val response = repository.getFreeCourseCatalogList(goalId)
                responseCode = response.code()
                if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null) {
                        freeCourseMutableData.postValue(GeneralResponse.Success(data))
                    } else {
                        freeCourseMutableData.postValue(GeneralResponse.Error("Null body found", responseCode))
                    }
                } else {
                    freeCourseMutableData.postValue(GeneralResponse.Error(response.message(), responseCode))
                }
            } catch (ex: Exception) {
                freeCourseMutableData.postValue(GeneralResponse.Error(ex.message.toString(), responseCode))
            }
        }
    }

}
