/*
 * Stand-in for android-image-cropper's entry point (com.theartofdev.edmodo.cropper.CropImage), a
 * small working replacement. activity(Uri) returns a builder that records the crop options and
 * starts CropImageActivity for a result under CROP_IMAGE_ACTIVITY_REQUEST_CODE. The activity
 * answers RESULT_OK with an ActivityResult carrying a file:// Uri of the cropped JPEG, or
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with one carrying the exception; getActivityResult reads it
 * back from the result Intent.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImage {

    /** Request code the builder starts CropImageActivity with. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /** Result code CropImageActivity answers with when the image could not be read or written. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /** Intent extra (Uri) holding the image to crop. */
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    /** Intent extra (boolean) saying whether the user may flip the image. */
    public static final String CROP_IMAGE_EXTRA_ALLOW_FLIPPING = "CROP_IMAGE_EXTRA_ALLOW_FLIPPING";
    /** Result Intent extra (ActivityResult) holding the outcome of the crop. */
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    /** Starts building a crop of the image at source (content://, file:// or a bare file path). */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The ActivityResult in a CropImageActivity result Intent, or null when there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT);
    }

    /** Records the crop options and starts CropImageActivity with them. */
    public static final class ActivityBuilder {

        private final Uri source;
        private boolean allowFlipping = true;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Whether the crop screen offers flipping the image (offered unless turned off). */
        public ActivityBuilder setAllowFlipping(boolean allowFlipping) {
            this.allowFlipping = allowFlipping;
            return this;
        }

        /** The Intent that opens CropImageActivity with the source and options. */
        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
            intent.putExtra(CROP_IMAGE_EXTRA_ALLOW_FLIPPING, allowFlipping);
            return intent;
        }

        /** Opens the crop screen; the result comes to activity.onActivityResult. */
        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The outcome of a crop: the source, and either the cropped file's Uri or the error. */
    public static class ActivityResult implements Parcelable {

        private final Uri originalUri;
        private final Uri uri;
        private final Exception error;

        public ActivityResult(Uri originalUri, Uri uri, Exception error) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
        }

        protected ActivityResult(Parcel in) {
            originalUri = in.readParcelable(Uri.class.getClassLoader());
            uri = in.readParcelable(Uri.class.getClassLoader());
            error = (Exception) in.readSerializable();
        }

        /** The image that was cropped. */
        public Uri getOriginalUri() {
            return originalUri;
        }

        /** file:// Uri of the cropped JPEG, or null when the crop failed. */
        public Uri getUri() {
            return uri;
        }

        /** Why the crop failed, or null when it succeeded. */
        public Exception getError() {
            return error;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(originalUri, flags);
            dest.writeParcelable(uri, flags);
            dest.writeSerializable(error);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
