/*
 * Loads a course's catalog detail and its subjects through SubjectRepository in viewModelScope,
 * and publishes each outcome on its own LiveData as a GeneralResponse. The two fetches are
 * independent. Each one launches a coroutine and calls the repository. It then posts either
 * Success with the body, which may be null, or Error with the message and status code.
 */
package com.norvivel.edulive.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norvivel.edulive.Model.course.CourseRoot
import com.norvivel.edulive.Model.course_catalog_details.CatalogItemDetail
import com.norvivel.edulive.repository.GeneralResponse
import com.norvivel.edulive.repository.SubjectRepository
import kotlinx.coroutines.launch

class SubjectsViewModel(private val subjectsRepository: SubjectRepository): ViewModel() {
    /**
     * Backing store for catalogData. Each fetchCatalogDetail call replaces the previous value, so
     * observers only see the latest result.
     */
    private val catalogMutableData: MutableLiveData<GeneralResponse<CatalogItemDetail?>> = MutableLiveData()
    val catalogData: LiveData<GeneralResponse<CatalogItemDetail?>>
        get() = catalogMutableData


    private val subjectMutableList: MutableLiveData<GeneralResponse<CourseRoot?>> = MutableLiveData()
    val subjectsData: LiveData<GeneralResponse<CourseRoot?>>
        get() = subjectMutableList



    /**
     * An exception thrown by the repository, such as a network failure, becomes an Error with code
     * 0. A code of 0 therefore marks a failure that produced no HTTP status.
     */
    fun fetchCatalogDetail(courseId: String){
        viewModelScope.launch {
            try {
                val response = subjectsRepository.fetchCatalogDetail(courseId)
                if (response.isSuccessful){
                    catalogMutableData.postValue(GeneralResponse.Success(response.body()))
                } else{
                    catalogMutableData.postValue(GeneralResponse.Error(response.message(), response.code()))
                }
            } catch (e: Exception){
                catalogMutableData.postValue(GeneralResponse.Error(e.message.toString(), 0))
            }
        }
    }



    fun fetchSubjectsOfCourse(
        courseId: String,
        subscriptionId: String,
        accessToken: String
    ){
        viewModelScope.launch {
            try {
                val response = subjectsRepository.getSubjectsOfCourse(
                    courseId,
                    subscriptionId,
                    accessToken
                )
                val code = response.code()
                // A non-2xx status, for example 401, is posted as Error with the response message
                // and 401. The body is not read in that case.
                if(response.isSuccessful){
                    subjectMutableList.postValue(GeneralResponse.Success(response.body()))
                } else{
                    subjectMutableList.postValue(GeneralResponse.Error(response.message(), code))
                }
            }catch (e: Exception){
                subjectMutableList.postValue(GeneralResponse.Error(e.message.toString(), 0))
            }
        }
    }
}
