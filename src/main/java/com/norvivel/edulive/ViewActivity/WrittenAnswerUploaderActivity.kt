/*
 * Lets the user pick answer-sheet images from the gallery, shows them in a two-column grid they
 * can reorder by dragging, and hands them to WrittenAnswerUploaderViewModel for upload. One
 * capturedImageList is shared by the adapter, the gallery result callback, the drag handler and
 * the upload call, so they all see the same order. The gallery launcher is registered in onCreate,
 * the snackbar is created when upload is chosen (or by the status observer, if a recreated screen
 * gets a status first), and the view model's numeric uploadStatus then drives the snackbar text,
 * the click blocking and the move to MainActivity.
 */
package com.norvivel.edulive.ViewActivity

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.norvivel.edulive.Adapter.WrittenExamCopyAdapter
import com.norvivel.edulive.Global.SessionManager
import com.norvivel.edulive.R
import com.norvivel.edulive.Utils.MiscellaneousUtils
import com.norvivel.edulive.WrittenPaperClickListener
import com.norvivel.edulive.viewmodel.WrittenAnswerUploaderViewModel
import com.norvivel.edulive.viewmodel.WrittenAnswerUploaderViewModelFactory
import timber.log.Timber
import java.util.Collections

class WrittenAnswerUploaderActivity : AppCompatActivity(), WrittenPaperClickListener {

    /**
     * These lazy lookups run on first access, which comes after setContentView in onCreate.
     */
    private val rvCapturedImages by lazy {
        findViewById<RecyclerView>(R.id.rv_captured_images)
    }
    private val fabAddImage by lazy {
        findViewById<FloatingActionButton>(R.id.fabAddPhotos)
    }
    private val clickBlockerLayout by lazy {
        findViewById<ViewGroup>(R.id.click_blocker_layout)
    }
    /**
     * Kept so disableClicks and enableClicks can toggle the upload item; it stays null until
     * onCreateOptionsMenu runs, and the safe calls then do nothing.
     */
    private var menu: Menu? = null
    private lateinit var writtenExamCopyAdapter: WrittenExamCopyAdapter
    private lateinit var galleryActivityLauncher: ActivityResultLauncher<Intent>
    /**
     * The adapter holds this same list instance, so changing it in place and then calling a notify
     * method keeps the grid in step with it.
     */
    private val capturedImageList = arrayListOf<Uri>()
    private var totalQuestion = 0
    private var examId = ""
    private var endTime = ""
    private var subscriptionId = ""
    /**
     * Created when upload is chosen, or by the status observer if a recreated screen gets a status
     * first; the status observer writes its progress text into it.
     */
    private lateinit var snackBar: Snackbar
    private lateinit var accessToken: String
    private var courseId = ""
    private lateinit var viewModel: WrittenAnswerUploaderViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_written_answer_uploader)

        // toString turns a missing ACCESS_TOKEN entry into the text "null" rather than failing.
        accessToken = SessionManager(this).getUserDetail()["ACCESS_TOKEN"].toString()

        if (supportActionBar != null) {
            supportActionBar!!.title = "Written exam"
        }
        // Keys match those written by getIntent; a missing string extra becomes "null" through
        // toString, and totalQuestion falls back to 0.
        examId = intent.getStringExtra("examId").toString()
        endTime = intent.getStringExtra("endTime").toString()
        subscriptionId = intent.getStringExtra("subscriptionId").toString()
        courseId = intent.getStringExtra("courseId").toString()
        totalQuestion = intent.getIntExtra("totalQuestion", 0)

        rvCapturedImages.layoutManager =
            GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        writtenExamCopyAdapter =
            WrittenExamCopyAdapter(this, this, capturedImageList)
        rvCapturedImages.adapter = writtenExamCopyAdapter

        fabAddImage.setOnClickListener {
            dispatchGalleryIntent()
        }

        initializeResultLaunchers()

        // The factory's arguments only matter the first time; for the same activity owner
        // ViewModelProvider returns the existing instance, so an upload in progress survives a
        // configuration change.
        viewModel = ViewModelProvider(
            this,
            WrittenAnswerUploaderViewModelFactory(
                examId,
                totalQuestion,
                courseId,
                subscriptionId
            )
        )[WrittenAnswerUploaderViewModel::class.java]

        // The three progress statuses only replace the snackbar text; success and error end the
        // upload and give the controls back. Other values are ignored.
        viewModel.uploadStatus.observe(this) { status ->
            run {
                if (!::snackBar.isInitialized) {
                    snackBar =
                        Snackbar.make(findViewById(R.id.rv_captured_images), "Starting upload", Snackbar.LENGTH_INDEFINITE)
                }
                when (status) {
                    WrittenAnswerUploaderViewModel.COMPRESSION_STARTED -> {
                        snackBar.setText("Compressing image")
                    }
                    WrittenAnswerUploaderViewModel.FILE_UPLOAD_STARTED -> {
                        snackBar.setText("Uploading files")
                    }
                    WrittenAnswerUploaderViewModel.DATA_UPLOAD_STARTED -> {
                        snackBar.setText("Almost there. Upload will be completed soon")
                    }
                    // Controls are re-enabled before MainActivity is started; this activity is not
                    // finished, so it stays on the back stack.
                    WrittenAnswerUploaderViewModel.UPLOAD_COMPLETED_SUCCESSFULLY -> {
                        enableClicks()
                        snackBar.setText("Upload successful")
                        snackBar.dismiss()
                        goToMainActivity()
                    }
                    // On failure the images stay in the list, so the user can press upload again.
                    WrittenAnswerUploaderViewModel.ENCOUNTERED_ERROR -> {
                        enableClicks()
                        snackBar.setText("Error: ${viewModel.errorMessage}")
                        Toast.makeText(this, viewModel.errorMessage, Toast.LENGTH_SHORT).show()
                        snackBar.dismiss()
                    }
                }
            }
        }

        // drag to reorder images; swiping is disabled
        ItemTouchHelper(object :
            ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                ItemTouchHelper.LEFT
            ) {
            // Each call swaps the dragged item with the target it passes over. A drag from 0 to 2
            // arrives as 0↔1 and then 1↔2, which leaves the dragged image at 2 and shifts the
            // others up by one.
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPosition: Int = viewHolder.absoluteAdapterPosition
                val toPosition: Int = target.absoluteAdapterPosition
                if (fromPosition != toPosition) {
                    Collections.swap(capturedImageList, toPosition, fromPosition)
                    writtenExamCopyAdapter.notifyItemMoved(fromPosition, toPosition)
                } else {
                    // Returning false tells the helper that nothing moved.
                    return false
                }

                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

            }

            // Returning 0 overrides the LEFT swipe flag given above, so onSwiped is never reached.
            override fun getSwipeDirs(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                return 0
            }

        }).attachToRecyclerView(rvCapturedImages)
    }

    /**
     * Must be registered while the activity is being created, which is why onCreate calls this
     * before any click can launch the gallery.
     */
    private fun initializeResultLaunchers() {
        //for photo gallery
        galleryActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                Timber.tag(TAG).d("initializeActivityLaunchers: result: %s", result)
                // A cancelled picker returns a result code other than OK, and the list is left as
                // it was.
                if (result.resultCode == Activity.RESULT_OK) {
                    val data: Intent? = result.data
                    if (data == null) {
                        Timber.tag(TAG).d("initializeActivityLaunchers: intent data is null")
                        return@registerForActivityResult
                    } else {
                        val mClipData: ClipData? =
                            data.clipData
                        // With several images picked, the URIs come in clipData; with one, they
                        // may come only in data.data. Both paths append to the list, so earlier
                        // picks stay and picking the same image twice adds it twice.
                        if (mClipData != null) {
                            for (i in 0 until mClipData.itemCount) {
                                val mImageUri: Uri = mClipData.getItemAt(i).uri
                                capturedImageList.add(mImageUri)
                            }
                            writtenExamCopyAdapter.notifyDataSetChanged()
                        } else {
                            Timber.d("initializeActivityLaunchers: perhaps single image selected")

                            val imageUri: Uri? = data.data
                            if (imageUri != null) {
                                capturedImageList.add(imageUri)

                                // notify change in the adapter on that added position
                                writtenExamCopyAdapter.notifyItemInserted(capturedImageList.size - 1)
                            }
                        }
                    }
                }
            }
    }


    companion object {
        private const val TAG = "WrittenExamActivity"

        /**
         * Builds the intent that onCreate reads; the extra keys here and there must stay
         * identical.
         */
        fun getIntent(
            context: Context,
            subscriptionId: String,
            examId: String,
            courseId: String,
            totalQuestion: Int,
            endTime: String,
        ): Intent {
            return Intent(context, WrittenAnswerUploaderActivity::class.java)
                .putExtra("examId", examId)
                .putExtra("subscriptionId", subscriptionId)
                .putExtra("totalQuestion", totalQuestion)
                .putExtra("endTime", endTime)
                .putExtra("courseId", courseId)
        }


    }

    /**
     * Only logs the URI at the tapped position; tapping changes nothing.
     */
    override fun onClick(view: View, position: Int) {
        Timber.tag(TAG).d("onClick: clicked item no #%s", position)
        val uri: Uri? = capturedImageList[position]

        Timber.tag(TAG).d("onClick: uri: %s", uri)
    }

    /**
     * ACTION_GET_CONTENT with an image MIME type, wrapped in a chooser, lets any picker app
     * answer; EXTRA_ALLOW_MULTIPLE lets it return several images through clipData.
     */
    private fun dispatchGalleryIntent() {
        val intent: Intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

        galleryActivityLauncher.launch(Intent.createChooser(intent, "Select Picture"))
    }

    /**
     * The loop stops at the first denial. An empty grantResults leaves the flag true, so the
     * granted toast is shown.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var allPermissionsGranted = true
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false
                break
            }
        }
        if (!allPermissionsGranted) {
            Toast.makeText(
                baseContext, "You need to grant all permission to access this feature",
                Toast.LENGTH_LONG
            ).show()
            // Closes the screen whenever any permission is denied.
            finish()
        } else {
            Toast.makeText(baseContext, "Permission granted successfully", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * The reference is kept for toggling the upload item later.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.written_answer_upload_menu, menu)
        this.menu = menu
        return true
    }

    /**
     * Every item returns true, so items other than upload are reported as handled without doing
     * anything.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.upload_answer -> {
                // -2 is Snackbar's indefinite length, so the bar stays up through the status
                // messages until state 5 or 6 dismisses it.
                snackBar =
                    Snackbar.make(findViewById(R.id.rv_captured_images), "Starting upload", Snackbar.LENGTH_INDEFINITE)
                // The empty listener makes the overlay consume taps, so views underneath get none
                // while it is shown.
                clickBlockerLayout.setOnClickListener {
                    //disable the click. who's clicking anyway?
                }
                // The snackbar is built but never shown on this path, and the controls stay
                // enabled.
                if (capturedImageList.size < 1) {
                    Toast.makeText(this, "Add at least 1 image to upload", Toast.LENGTH_SHORT)
                        .show()
                    return true
                }
                snackBar.show()
                disableClicks()
                // Passes the shared list in its current order, including any drag reordering,
                // together with the session token.
                viewModel.uploadImage(this, capturedImageList, accessToken)
                return true
            }
            else -> {
                return true
            }
        }
    }

    /**
     * Disables the upload item, shows the overlay and removes the add button, so the list can't
     * change during an upload.
     */
    private fun disableClicks() {
        menu?.findItem(R.id.upload_answer)?.isEnabled = false
        MiscellaneousUtils.showView(clickBlockerLayout)
        MiscellaneousUtils.hideView(fabAddImage, View.GONE)

    }

    private fun enableClicks() {
        menu?.findItem(R.id.upload_answer)?.isEnabled = true
        MiscellaneousUtils.showView(fabAddImage)
        MiscellaneousUtils.hideView(clickBlockerLayout, View.GONE)
    }

    /**
     * This shows a second success toast, after the snackbar one set just before it.
     */
    private fun goToMainActivity() {
        Toast.makeText(this, "Upload successful", Toast.LENGTH_SHORT).show()
        startActivity(Intent(this, MainActivity::class.java))
    }

}
