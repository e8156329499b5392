/*
 * Exposes the image from the layout_circular_image layout, which is inflated straight into a
 * caller-supplied container. Unlike the other bindings, inflate attaches immediately and binds the
 * parent, so the holder's root is the caller's container, not a view created here. Only the image
 * is looked up.
 */
package com.norvivel.edulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivel.edulive.R;

public final class LayoutCircularImageBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView imageView;

    private LayoutCircularImageBinding(@NonNull View rootView, @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCircularImageBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The parent is mandatory because the layout is added to it and then used as the binding
        // root; the check fails fast with a message naming the argument.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent, so the new views become children of the
        // caller's container.
        inflater.inflate(R.layout.layout_circular_image, parent);
        // The binding root is parent itself, so getRoot returns the caller's container. No cast is
        // needed because the field is typed as View.
        return bind(parent);
    }

    @NonNull
    public static LayoutCircularImageBinding bind(@NonNull View rootView) {
        // Breaking out of the block reports the id of the first missing view.
        int id;
        missingId: {
            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            return new LayoutCircularImageBinding(rootView, imageView);
        }
        // A missing image reports a name such as com.norvivel.edulive:id/imageView, resolved through
        // the container's resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
