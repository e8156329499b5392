/*
 * Takes an image path from its launcher, opens the cropper on it, and turns the crop result into a
 * file for DoubtSolveDetailsActivity. Crop output over 750 kB is compressed once and rejected if
 * still too large. The accepted file is copied into a new file from MyFileUtils.createImageFile,
 * and that copy's path is forwarded with the course extras. The cropper result is the only event
 * that moves the flow on; onCreate just starts it.
 */
package com.norvivel.edulive.ViewActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.MyFileUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class EditImageActivity extends AppCompatActivity {

    private static final String TAG = "EditImageActivity";

    public static final String FROM_CAMERA = "FROM CAMERA";

    private String courseName;
    private String courseId;
    private String subscriptionId;
    /**
     * When true, the file cropped or compressed here is deleted after it has been copied, since
     * the copy becomes the one forwarded.
     */
    private boolean isActivityLaunchedFromCamera;
    /**
     * Starts as the incoming path but is reassigned to the cropped file, and then possibly to the
     * compressed one, before copying.
     */
    private File sourceFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);


        // Get file path from intent
        Intent intent = getIntent();
        String filePath = intent.getStringExtra("FILE_PATH");
        courseName = intent.getStringExtra("CourseTitle");
        courseId = intent.getStringExtra("CourseId");
        subscriptionId = intent.getStringExtra("SubscriptionId");
        isActivityLaunchedFromCamera = intent.getBooleanExtra(FROM_CAMERA, false);

        // The path is parsed both as a Uri for the cropper and as a File; both are needed because
        // the cropper takes a Uri while size checks work on files.
        Uri fileUri = Uri.parse(filePath);
        sourceFile = new File(filePath);

        Timber.tag(TAG).d("onCreate: Source Image Path: %s", filePath);

        CropImage.activity(fileUri)
                .setAllowFlipping(false)
                .start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled crop matches neither result branch, so resultUri stays null and the null
        // check below closes the activity.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            Uri resultUri = null;
            if (resultCode == RESULT_OK) {
                resultUri = result.getUri();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                error.printStackTrace();
                // On a crop error the activity finishes rather than staying open with no content.
                finish();
                return;
            }


            // Construct an intent
            Intent intentToDoubtDetails = new Intent(this, DoubtSolveDetailsActivity.class);
            intentToDoubtDetails.putExtra(DoubtSolveDetailsActivity.FROM_EDIT_IMAGE, true)
                    .putExtra("Course", courseName)
                    .putExtra("CourseId", courseId)
                    .putExtra("SubscriptionId", subscriptionId);

            if (resultUri == null) {
                Timber.tag(TAG).d("onActivityResult: There's an issue with cropped file's URI");
                finish();
                return;
            }
            Timber.tag(TAG).d("onActivityResult: URI for intent = %s", resultUri.toString());

            File destinationFile;
            try {
                destinationFile = MyFileUtils.createImageFile(this);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // check the file size
            sourceFile = new File(resultUri.getPath());
            int fileSize = MyFileUtils.getFileSizeInKiloBytes(sourceFile);
            int limitFileSize = 750;

            // Example: a 1200 kB crop is compressed; an 800 kB result is rejected with a toast,
            // while a 500 kB one replaces sourceFile and is copied.
            if (fileSize > limitFileSize) {
                // maybe compress the image
                Timber.tag(TAG).d("onActivityResult: initial file size: %s", fileSize);
                String filePath = MyFileUtils.compressImage(sourceFile.getAbsolutePath(), 90, 900.0f, 900.0f, this);
                File compressedFile = new File(Uri.parse(filePath).getPath());

                int compressedFileSize = MyFileUtils.getFileSizeInKiloBytes(compressedFile);
                Timber.tag(TAG).d("onActivityResult: file size after compression: %s", compressedFileSize);

                if (compressedFileSize > limitFileSize) {
                    toastSizeIssue();
                    this.finish();
                    return;
                }
                sourceFile = compressedFile;
            }

            try {
                // Copying into the freshly created file gives the next screen a path independent
                // of the cropper's output location.
                MyFileUtils.copyFile(sourceFile, destinationFile);
            } catch (IOException e) {
                e.printStackTrace();
                Timber.tag(TAG).e("onActivityResult: error while copying file");
                Timber.tag(TAG).d("onActivityResult: Source File: %s", sourceFile.getAbsolutePath());
                Timber.tag(TAG).d("onActivityResult: Destination file: %s", destinationFile.getAbsolutePath());
                finish();
                return;
            }

            // delete the source file, if the activity is launched from the camera
            if (isActivityLaunchedFromCamera) {
                // The file deleted here is the cropped or compressed file held in sourceFile, not
                // the path originally received in the intent.
                if (sourceFile.exists() && sourceFile.delete()) {
                    Timber.tag(TAG).d("onActivityResult: successfully deleted the source file");
                }
            }

            String editedImagePath = destinationFile.getAbsolutePath();
            intentToDoubtDetails.putExtra(DoubtSolveDetailsActivity.FILE_PATH, editedImagePath);

            // This activity finishes after handing off, so back from the details screen skips the
            // cropper.
            startActivity(intentToDoubtDetails);
            finish();
        }
    }

    private void toastSizeIssue() {
        Toast.makeText(this, "Image size exceeds 750kB after compression", Toast.LENGTH_SHORT).show();
    }
}
