/*
 * Uploads photographed written-exam answers in two blocking HTTP steps on a background coroutine
 * and reports progress through uploadStatus. uploadImage first copies each content Uri to a local
 * file, compresses it and adds it to a shared multipart form, then posts that form. The JSON array
 * that upload returns is wrapped with the exam details and posted as a second JSON request. On any
 * failure, errorMessage is set before ENCOUNTERED_ERROR is posted, so observers can read
 * errorMessage when they see that status.
 */
package com.norvivel.edulive.viewmodel

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.Utils.MyFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

class WrittenAnswerUploaderViewModel(
    private val examId: String,
    private val totalQuestion: Int,
    private val courseId: String,
    private val subscriptionId: String
): ViewModel(){


    /**
     * Text of the last failure. It is always assigned before ENCOUNTERED_ERROR is posted, and no
     * later step clears it.
     */
    var errorMessage = ""

    private val mutableUploadStatus = MutableLiveData<Int>()
    val uploadStatus: LiveData<Int>
        get() = mutableUploadStatus

    /**
     * This block must stay below mutableUploadStatus's declaration, because Kotlin runs property
     * initializers and init blocks in source order.
     */
    init {
        mutableUploadStatus.postValue(NOT_STARTED)
    }

    /**
     * The form of the current upload: compressImage starts a new one on every uploadImage call,
     * so a retry sends each image once, and uploadAnswerFiles builds its body from it.
     */
    private var multipartBuilder = MultipartBody.Builder()
        .setType(MultipartBody.FORM)



    fun uploadImage(associatedActivity: Activity, capturedImageList: List<Uri>, accessToken: String){
        // Runs on Dispatchers.IO because both steps block on file and network I/O. For the same
        // reason every status change uses postValue, since setValue needs the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            if (compressImage(capturedImageList, associatedActivity))
                uploadAnswerFiles(accessToken, associatedActivity)
        }
    }


    /**
     * Each Uri is read through the content resolver into a new file from MyFileUtils, compressed
     * with the arguments 90, 900 and 900, and added as a form part named writtenExamImage. The
     * first image that cannot be read or compressed sets errorMessage, posts ENCOUNTERED_ERROR and
     * returns false, so nothing is uploaded.
     */
    private fun compressImage(capturedImageList: List<Uri>, associatedActivity: Activity): Boolean {
        mutableUploadStatus.postValue(COMPRESSION_STARTED)
        multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val imageMediaType: MediaType? = "image/png".toMediaTypeOrNull()

        for(imagePath in capturedImageList){
            var imageFile: File?
            try {
                imageFile = MyFileUtils.createImageFile(associatedActivity)
                val inStream: InputStream? = associatedActivity.contentResolver.openInputStream(imagePath)

                MyFileUtils.copyInputStreamToFile(inStream, imageFile)
            }catch (e: FileNotFoundException){
                e.printStackTrace()
                errorMessage = "Corrupted file"
                mutableUploadStatus.postValue(ENCOUNTERED_ERROR)
                return false
            }catch (e: IOException){
                e.printStackTrace()
                errorMessage = "Corrupted file"
                mutableUploadStatus.postValue(ENCOUNTERED_ERROR)
                return false
            }

            if(imageFile != null) {
                val size = MyFileUtils.getFileSizeInKiloBytes(imageFile)
                Timber.tag(TAG).d("compressImage: before compress: %s", size)
                val compressedFilePath = MyFileUtils.compressImage(imageFile.absolutePath,90, 900.0f, 900.0f, associatedActivity)
                // The returned string is parsed as a Uri so that its path component becomes the
                // File. A null path leaves file null, which the code below treats as a failure.
                val file = Uri.parse(compressedFilePath).path?.let { File(it) }
                val size2 = MyFileUtils.getFileSizeInKiloBytes(file)
                Timber.tag(TAG).d("compressImage: after compress: %s", size2)
                if(file != null && file.exists()){
                    multipartBuilder.addFormDataPart("writtenExamImage", file.name, file.asRequestBody(imageMediaType))
                }else{
                    if(file == null){
                        Timber.tag(TAG).d("compressImage: file is null after compression")
                    }else if(!file.exists()){
                        Timber.tag(TAG).d("compressImage: file doesn't exist after compression")
                    }
                    errorMessage = "Corrupted file"
                    mutableUploadStatus.postValue(ENCOUNTERED_ERROR)
                    return false
                }
            }
        }
        return true
    }

    /**
     * call.execute() blocks on the IO thread. An IOException leaves response null, reported as
     * "Network error! " with no code. A non-2xx status adds its code, for example "Network error!
     * Code: 500".
     */
    private fun uploadAnswerFiles(accessToken: String, associatedActivity: Activity){
        mutableUploadStatus.postValue(FILE_UPLOAD_STARTED)
        val client = OkHttpClient()
        val requestBody = multipartBuilder.build()

        val request: Request = Request.Builder()
            .url("https://api.learning-portal.example/android-app/upload/writtenExam?examId=$examId")
            .post(requestBody)
            .header("Accept", "application/json")
            .header("Content-Type", "multipart/form-data")
            .header("x-auth-token", accessToken)
            .build()
        var response: Response? = null

        try {
            val call = client.newCall(request)
            response = call.execute()
        } catch (e: IOException){
            e.printStackTrace()
        }

        if(response != null && response.isSuccessful){
            val code = response.code
            // string() consumes the body, so the text is read once and reused for logging and for
            // the next step.
            val responseData = try {
                response.body!!.string()
            } catch (e: IOException) {
                e.printStackTrace()
                errorMessage = "Network error! "
                mutableUploadStatus.postValue(ENCOUNTERED_ERROR)
                return
            }

            Timber.tag(TAG).d("onResponse: response code for uploading doubt: %s", code)
            Timber.tag(TAG).d("onResponse: response string: %s", responseData)

            // isSuccessful accepts any 2xx status, so this check sends 201 or 204 to the error
            // branch. Only exactly 200 continues to uploadAnswerData.
            if (code != 200) {
                Timber.tag(TAG).d("uploadAnswerFiles: unsuccessful request code: %s", code)
                errorMessage = "Unsuccessful request. Code: $code"
                mutableUploadStatus.postValue(ENCOUNTERED_ERROR)
            } else {
                Timber.tag(TAG).d("onResponse: response for uploading doubt: %s", responseData)
                Timber.tag(TAG).d("onResponse: %s", responseData)
                uploadAnswerData(responseData, associatedActivity)
            }
        } else {
            Timber.tag(TAG).d("uploadAnswerFiles: unsuccessful request")
            errorMessage = "Network error! ${if(response == null) "" else "Code: "+response.code}"
            mutableUploadStatus.postValue(ENCOUNTERED_ERROR)
            response?.close()
        }

    }


    /**
     * answerScripts must be JSON array text, as returned by the file upload, and is embedded
     * unchanged as the answerScripts field. The user ID and the token sent here come from
     * SessionManager, not from the accessToken given to uploadImage.
     */
    private fun uploadAnswerData(answerScripts: String, associatedActivity: Activity){
        mutableUploadStatus.postValue(DATA_UPLOAD_STARTED)
        val sessionManager = SessionManager(associatedActivity)

        val answerArray = try {
            JSONArray(answerScripts)
        } catch (e: JSONException) {
            errorMessage = "Unexpected reply from the server"
            mutableUploadStatus.postValue(ENCOUNTERED_ERROR)
            return
        }

        val client = OkHttpClient()
        var response: Response? = null
        var request: Request? = null
        val builder = FormBody.Builder()

        val postContentJsonObj = JSONObject()

        try {
            postContentJsonObj.put("user", sessionManager.userDetail["ID"].toString())
            postContentJsonObj.put("exam", examId)
            postContentJsonObj.put("answerScripts", answerArray)
            postContentJsonObj.put("noOfQuestion", totalQuestion.toString())
            // spentTimeInSec is always sent as the fixed string 1200. noOfQuestion is
            // totalQuestion converted to a string.
            postContentJsonObj.put("spentTimeInSec", "1200")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body: RequestBody = postContentJsonObj.toString().toRequestBody(mediaType)
        builder.build()
        request = Request.Builder()
            .url(
                "https://api.learning-portal.example/android-app/writtemExam/create?subscriptionId=$subscriptionId&courseId=$courseId&examId=$examId"
            )
            .post(body)
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .header("x-auth-token", sessionManager.userDetail["ACCESS_TOKEN"].toString())
            .build()
        try {
            val call: Call = client.newCall(request)
            response = call.execute()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Same outcome rules as uploadAnswerFiles. Only HTTP 200 posts
        // UPLOAD_COMPLETED_SUCCESSFULLY. Other 2xx codes, non-2xx codes and an IOException all end
        // in ENCOUNTERED_ERROR.
        if (response != null && response.isSuccessful){
            val code = response.code
            Timber.tag(TAG).d("onResponse: response code for uploading doubt: %s", code)

            if (code != 200) {
                errorMessage = "Unsuccessful response: Code: $code"
                mutableUploadStatus.postValue(ENCOUNTERED_ERROR)
                Timber.tag(TAG).d("onResponse: response code: %s", code)
            } else {
                mutableUploadStatus.postValue(UPLOAD_COMPLETED_SUCCESSFULLY)
            }
        } else {
            Timber.tag(TAG).d("uploadAnswerFiles: unsuccessful request")
            errorMessage = "Unsuccessful request"
            mutableUploadStatus.postValue(ENCOUNTERED_ERROR)
        }
        response?.close()

    }



    /**
     * The stage numbers rise in the order the steps run, and the two highest values are the
     * possible outcomes.
     */
    companion object {
        // Values posted to uploadStatus
        const val NOT_STARTED = 1
        const val COMPRESSION_STARTED = 2
        const val FILE_UPLOAD_STARTED = 3
        const val DATA_UPLOAD_STARTED = 4
        const val UPLOAD_COMPLETED_SUCCESSFULLY = 5
        const val ENCOUNTERED_ERROR = 6

        private const val TAG = "WrittenAnswerUploaderVi"
    }
}
