/*
 * Hosts the doubt-solving history fragment and a speed-dial button that starts a new doubt from a
 * camera photo or a gallery image. Both paths end with a URI to an image file in app storage. That
 * URI is sent with the course extras to EditImageActivity, and then this activity finishes. The
 * option field remembers which source was tapped so the permission callback can resume it.
 * cameraPhotoUri is shared between the camera launch and its result callback, and is written to
 * saved instance state. The result launchers are registered in onCreate before any click can use
 * them.
 */
package com.norvivel.edulive.ViewActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvivel.edulive.R;
import com.norvivel.edulive.Utils.MyFileUtils;
import com.norvivel.edulive.Utils.PopupTextManager;
import com.norvivel.edulive.fragment.doubt_solve.DoubtSolvingHistoryFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import timber.log.Timber;

import static android.Manifest.permission.CAMERA;
import static android.content.Intent.EXTRA_ALLOW_MULTIPLE;
import static com.norvivel.edulive.Utils.PermissionUtils.hasPermissions;

public class DoubtHistoryActivity extends AppCompatActivity {

    private static final String TAG = "DoubtHistoryActivity";
    /**
     * Source the user last tapped; the permission callback reads it to decide what to open after a
     * grant and which denial message to show.
     */
    private enum MediaOption { CAMERA, GALLERY }
    /**
     * Content URI of the file the camera app writes into; it is set just before launch and read
     * back in the camera result callback.
     */
    private Uri cameraPhotoUri;
    private Animation fabRotateClockwise, fabRotateCounterClockwise, fabOpen, fabClose;
    private FloatingActionButton fabDoubt, fabCamera, fabGallery;
    private ActivityResultLauncher<Uri> cameraActivityResultLauncher;
    private ActivityResultLauncher<Intent> galleryActivityLauncher;
    private ActivityResultLauncher<String> requestPermissionLauncher;
    private MediaOption option;
    private PopupTextManager popupTextManager;
    /**
     * Read from the launching intent and forwarded unchanged to EditImageActivity; the fragment
     * receives only courseId.
     */
    private String courseName, courseId, subscriptionId;


    /**
     * Passing the layout to the superclass constructor makes it inflate the content view during
     * onCreate, which is why no setContentView call appears.
     */
    public DoubtHistoryActivity() {
        super(R.layout.activity_doubt_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Doubt Solve History");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        popupTextManager = new PopupTextManager(this);

        Intent intent = getIntent();
        // The keys here are "CourseTitle", "CourseId" and "SubscriptionId"; any extra that is
        // absent leaves its field null.
        if (intent != null) {
            courseName = intent.getStringExtra("CourseTitle");
            courseId = intent.getStringExtra("CourseId");
            subscriptionId = intent.getStringExtra("SubscriptionId");
        }

        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // it itself, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString("courseId", courseId);
            Timber.tag(TAG).d("onCreate: subscriptionID: " + subscriptionId + " courseID: " + courseId);
            getSupportFragmentManager().beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.doubt_solve_history_container, DoubtSolvingHistoryFragment.class, fragmentArgs)
                    .commit();
        }

        fabRotateClockwise = AnimationUtils.loadAnimation(this, R.anim.animation_fab_rotate_clockwise);
        fabRotateCounterClockwise = AnimationUtils.loadAnimation(this, R.anim.animation_fab_rotate_counterclockwise);
        fabOpen = AnimationUtils.loadAnimation(this, R.anim.animation_fab_open);
        fabClose = AnimationUtils.loadAnimation(this, R.anim.animation_fab_close);
        fabDoubt = findViewById(R.id.fabDoubtSolve);
        fabCamera = findViewById(R.id.fabCamera);
        fabGallery = findViewById(R.id.fabGallery);

        // Launchers must be registered during creation, before the activity is started, and the
        // click listeners set up next call them.
        initializeActivityLaunchers();
        setFabClickListeners();
    }

    private void setFabClickListeners() {
        fabDoubt.setOnClickListener(v -> {
            // Uses the camera button's visibility as the menu's open/closed state. Closed shows
            // both option buttons with the open animation and rotates the main button clockwise;
            // open reverses all of that.
            if (fabCamera.getVisibility() != View.VISIBLE) {
                fabDoubt.startAnimation(fabRotateClockwise);
                fabCamera.setVisibility(View.VISIBLE);
                fabCamera.startAnimation(fabOpen);
                fabGallery.setVisibility(View.VISIBLE);
                fabGallery.startAnimation(fabOpen);
            } else {
                fabDoubt.startAnimation(fabRotateCounterClockwise);
                fabCamera.startAnimation(fabClose);
                fabCamera.setVisibility(View.GONE);
                fabGallery.startAnimation(fabClose);
                fabGallery.setVisibility(View.GONE);
            }
        });

        fabCamera.setOnClickListener(v -> {
            // The choice is recorded before any permission request, because the permission result
            // arrives in a separate callback that needs to know what to continue with.
            option = MediaOption.CAMERA;
            if (hasPermissions(this, CAMERA))
                dispatchTakePictureIntent();
            else
                requestPermissionLauncher.launch(CAMERA);
        });

        fabGallery.setOnClickListener(v -> {
            option = MediaOption.GALLERY;
            launchGallery();
        });
    }

    /**
     * Opens a chooser for a single image through ACTION_GET_CONTENT; the result comes back in
     * galleryActivityLauncher.
     */
    private void launchGallery() {
        Intent selectPictureIntent = new Intent();
        selectPictureIntent.setType("image/*");
        selectPictureIntent.setAction(Intent.ACTION_GET_CONTENT);
        selectPictureIntent.putExtra(EXTRA_ALLOW_MULTIPLE, false);
        galleryActivityLauncher.launch(Intent.createChooser(selectPictureIntent, "Select Picture"));
    }

    private void dispatchTakePictureIntent() {

        Intent editIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Timber.tag(TAG).d("dispatchTakePictureIntent: inside dispatchTakePictureIntent");
        try {
            File photoFile = null;
            // If the file can't be created, through an IOException or a NullPointerException,
            // photoFile stays null and the camera is not launched; only a log entry records it.
            try {
                photoFile = MyFileUtils.createImageFile(this);
                String currentPhotoPath = photoFile.getAbsolutePath();
                Timber.tag(TAG).d("dispatchTakePictureIntent: currentPhotoPath: %s", currentPhotoPath);
            } catch (IOException exception) {
                Timber.tag(TAG).d("dispatchTakePictureIntent: the following error occurred");
                exception.printStackTrace();
            } catch (NullPointerException err) {
                err.printStackTrace();
            }

            if(photoFile != null) {
                Context context = getBaseContext();
                // Converts the private file into a content URI under this authority so the camera
                // app can write to it; the authority has to match the app's declared FileProvider.
                cameraPhotoUri = FileProvider.getUriForFile(context, "com.norvivel.edulive.fileprovider", photoFile);
                editIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
                Timber.tag(TAG).d("dispatchTakePictureIntent: photo URI = %s", cameraPhotoUri);
                // The TakePicture contract builds its own capture intent from this URI and reports
                // back whether the image was saved.
                cameraActivityResultLauncher.launch(cameraPhotoUri);
            } else {
                Timber.tag(TAG).e("dispatchTakePictureIntent: Photo FILE is NULL!!!!");
            }
        } catch (ActivityNotFoundException err) {
            popupTextManager.showToast(Objects.requireNonNull(err.getMessage()));
            err.printStackTrace();
        }
    }

    private void initializeActivityLaunchers() {

        /*
        The camera launcher takes the uri where the picture should be stored and returns
        whether the picture was saved.
        */
        cameraActivityResultLauncher =
                registerForActivityResult(new ActivityResultContracts.TakePicture(), isSaved -> {
                    // With no target URI there is no image to edit, so the activity closes.
                    if (cameraPhotoUri == null) {
                        finish();
                        return;
                    }
                    String path = cameraPhotoUri.getPath();
                    Timber.tag(TAG).d("onActivityResult: Image saved in: " + path);

                    Intent cameraIntent = new Intent(DoubtHistoryActivity.this, EditImageActivity.class);
                    // FILE_PATH carries the content URI as a string, and "FROM CAMERA" is true so
                    // the editor can tell the two sources apart.
                    cameraIntent.putExtra("FILE_PATH", cameraPhotoUri.toString())
                            .putExtra("FROM CAMERA", true)
                            .putExtra("CourseTitle", courseName)
                            .putExtra("CourseId", courseId)
                            .putExtra("SubscriptionId", subscriptionId);

                    Timber.tag(TAG).d("onActivityResult: DoubtSolve courseID: %s", courseId);
            /*if the picture wasn't saved, stay on this screen so the camera can be opened again*/
                    if (!isSaved) return;

            /*
            if saved is true, the image is sent for editing
             */
                    startActivity(cameraIntent);
                    // Finishing means Back from the editor skips this screen.
                    finish();
                });

        galleryActivityLauncher =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            /*
            If the result code is OK, the returned intent carries the content uri of the
            selected image, which is copied into a local file before editing.
            */
                        result -> {
                    Timber.tag(TAG).d("initializeActivityLaunchers: result: %s", result);
                    // A cancelled picker, or any result other than RESULT_OK, does nothing and
                    // leaves the user here.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                    /*
                    The data that we retrieve is the URI of the image to be loaded.
                     */
                        Intent data = result.getData();
                        if (data == null) {
                            Timber.tag(TAG).d("initializeActivityLaunchers: intent data is null");
                            return;
                        }

                        Uri imageUri = data.getData();
                        if (imageUri == null) {
                            Timber.tag(TAG).d("initializeActivityLaunchers: selected image uri is null");
                            return;
                        }

                        // The picked content is copied into a new file owned by the app, so the
                        // editor always receives a file URI rather than the picker's content URI.
                        File resolvedFile = null;
                        ContentResolver resolver = getContentResolver();
                        InputStream istream;
                        try {
                            istream = resolver.openInputStream(imageUri);
                            resolvedFile = MyFileUtils.createImageFile(this);
                            MyFileUtils.copyInputStreamToFile(istream, resolvedFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Timber.tag(TAG).d("initializeActivityLaunchers: could not process file");
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            popupTextManager.showToast("Couldn't process file");
                            return;
                        }

                        // Uri.fromFile throws a NullPointerException on a null file, which is the
                        // signal that no copy was made.
                        Uri fileUri = null;
                        try {
                            fileUri = Uri.fromFile(resolvedFile);
                        } catch (NullPointerException nullPointerException) {
                            popupTextManager.showToast("There was an issue with file. Please try again.");
                            return;
                        }

                        Timber.tag(TAG).d("initializeActivityLaunchers: file after copy: %s", fileUri.getPath());
                        Intent galleryIntent = new Intent(DoubtHistoryActivity.this, EditImageActivity.class);
                        Timber.tag(TAG).d("initializeActivityLaunchers: path: %s", fileUri.getPath());
                        // Same extras as the camera path, but with "FROM CAMERA" false and a file
                        // URI instead of a content URI.
                        galleryIntent.putExtra("FILE_PATH", fileUri.toString())
                                .putExtra("FROM CAMERA", false)
                                .putExtra("CourseTitle", courseName)
                                .putExtra("CourseId", courseId)
                                .putExtra("SubscriptionId", subscriptionId);

                        startActivity(galleryIntent);
                        finish();
                    }
                });

        requestPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                    // On a grant, the action stored in option is resumed. On a denial, the message
                    // is picked by the same option, and the user stays on this screen.
                    if (isGranted) {
                        if (option == MediaOption.CAMERA)
                            dispatchTakePictureIntent();
                         else
                             launchGallery();

                    } else {
                        String permissionRationaleMsg = option == MediaOption.CAMERA ? "Please allow Camera permission to open camera" :
                                "Please allow Storage permission to upload files from device";
                        popupTextManager.showToast(permissionRationaleMsg);
                    }

                });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the camera target URI as a string under "photoPath", or an empty string when no
        // capture has started.
        String currPhotoPath = cameraPhotoUri != null ? cameraPhotoUri.toString() : "";
        Timber.tag(TAG).d("onSaveInstanceState: photoPath: %s", currPhotoPath);
        outState.putString("photoPath", currPhotoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        Timber.tag(TAG).d("onRestoreInstanceState: the code came here");
        // Brings back the camera target URI so the camera result callback can still find the file
        // after the activity is recreated.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("photoPath"))
                cameraPhotoUri = Uri.parse(savedInstanceState.getString("photoPath"));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Toasts are allowed only while the activity is in the foreground; onPause turns them off
        // again.
        popupTextManager.enableToast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        popupTextManager.disableToast();
    }
}
