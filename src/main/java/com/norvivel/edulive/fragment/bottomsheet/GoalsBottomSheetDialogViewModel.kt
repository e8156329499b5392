/*
 * Loads the user's data through the repository in viewModelScope and publishes every outcome as a
 * GeneralResponse in one LiveData. Each fetchSelectedGoals call launches its own coroutine, and
 * whichever finishes last sets the value observers see.
 */
package com.norvivel.edulive.fragment.bottomsheet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norvivel.edulive.Model.user_info.UserInformation
import com.norvivel.edulive.repository.GeneralResponse
import com.norvivel.edulive.repository.GoalsBottomSheetDialogRepository

import kotlinx.coroutines.launch

class GoalsBottomSheetDialogViewModel(private val goalRepository: GoalsBottomSheetDialogRepository) :
    ViewModel() {

    /**
     * Kept private so only this class posts values; goalList exposes it read-only.
     */
    private val goalMutableList = MutableLiveData<GeneralResponse<UserInformation>>()

    val goalList: LiveData<GeneralResponse<UserInformation>>
        get() = goalMutableList

    fun fetchSelectedGoals() {

        viewModelScope.launch {

            // Starts at 0, so an exception thrown before any response arrives is reported with
            // code 0.
            var responseCode: Int = 0

            try {
                val response = goalRepository.getUserData()
                responseCode = response.code()
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        // postValue delivers the result to observers on the main thread, whatever
                        // thread the coroutine runs on.
                        goalMutableList.postValue(GeneralResponse.Success(response.body()))
                    } else {
                        goalMutableList.postValue(GeneralResponse.Error(
                            "Null body found", responseCode))
                    }
                } else {
                    // A status outside 200–299 is reported with the HTTP message and its code, for
                    // example 404.
                    goalMutableList.postValue(GeneralResponse.Error(
                        response.message(), responseCode))
                }
            } catch (ex: Exception) {
                // Any exception becomes an Error; a null message is rendered by toString as
                // "null".
                goalMutableList
                    .postValue(
                        GeneralResponse.Error(
                            ex.message.toString(),
                            responseCode
                        )
                    )
            }

        }

    }

}
