/*
 * Shows one doubt picture full size. The caller passes the picture's address under "IMAGE LINK"
 * and says under "USE GLIDE" how to load it: through Glide for a picture already on the device,
 * or through MyFileUtils.loadImageUsingRequest for a bucket address that needs the session token.
 * Pinching scales the picture between its fitted size and five times that, dragging moves a
 * zoomed picture within its edges, and a double tap fits it again. The up arrow closes the screen.
 */
package com.norvivel.edulive.ViewActivity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.norvivel.edulive.Utils.MyFileUtils;
import com.norvivel.edulive.databinding.ActivityZoomInZoomOutBinding;

import timber.log.Timber;

public class ZoomInZoomOut extends AppCompatActivity {

    private static final String TAG = "ZoomInZoomOut";

    /**
     * The same keys the doubt screens put into the launching Intent.
     */
    public static final String KEY_IMAGE_LINK = "IMAGE LINK";
    public static final String KEY_USE_GLIDE = "USE GLIDE";

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;

    private ImageView fullImage;
    /**
     * Current zoom; 1 is the picture fitted to the screen.
     */
    private float scale = MIN_SCALE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityZoomInZoomOutBinding binding = ActivityZoomInZoomOutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Image");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        fullImage = binding.fullImage;

        String imageLink = getIntent().getStringExtra(KEY_IMAGE_LINK);
        boolean useGlide = getIntent().getBooleanExtra(KEY_USE_GLIDE, false);
        Timber.tag(TAG).d("onCreate: link: %s, glide: %s", imageLink, useGlide);

        if (imageLink == null || imageLink.isEmpty()) {
            Toast.makeText(this, "Image not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (useGlide) {
            Glide.with(this)
                    .load(imageLink)
                    .into(fullImage);
        } else {
            // Bucket pictures need the x-auth-token, which this helper adds.
            MyFileUtils.loadImageUsingRequest(imageLink, fullImage, this);
        }

        setUpZoom(binding);
    }

    /**
     * The gestures are read on the root, not on the picture, because the picture's own
     * coordinates change as it is scaled and moved.
     */
    private void setUpZoom(ActivityZoomInZoomOutBinding binding) {
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(this,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(@NonNull ScaleGestureDetector detector) {
                        scale = Math.max(MIN_SCALE, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                        fullImage.setScaleX(scale);
                        fullImage.setScaleY(scale);
                        moveImageBy(0f, 0f);
                        return true;
                    }
                });

        GestureDetector gestureDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(@NonNull MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                        if (scale > MIN_SCALE) {
                            moveImageBy(-distanceX, -distanceY);
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(@NonNull MotionEvent e) {
                        resetZoom();
                        return true;
                    }
                });

        binding.getRoot().setOnTouchListener((v, event) -> {
            scaleGestureDetector.onTouchEvent(event);
            if (!scaleGestureDetector.isInProgress()) {
                gestureDetector.onTouchEvent(event);
            }
            return true;
        });
    }

    /**
     * Moves the picture and keeps its scaled edges from coming inside the screen: at scale 2 a
     * 1000 px wide picture may move at most 500 px either way.
     */
    private void moveImageBy(float dx, float dy) {
        float maxX = fullImage.getWidth() * (scale - 1f) / 2f;
        float maxY = fullImage.getHeight() * (scale - 1f) / 2f;
        fullImage.setTranslationX(Math.max(-maxX, Math.min(fullImage.getTranslationX() + dx, maxX)));
        fullImage.setTranslationY(Math.max(-maxY, Math.min(fullImage.getTranslationY() + dy, maxY)));
    }

    private void resetZoom() {
        scale = MIN_SCALE;
        fullImage.setScaleX(scale);
        fullImage.setScaleY(scale);
        fullImage.setTranslationX(0f);
        fullImage.setTranslationY(0f);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
