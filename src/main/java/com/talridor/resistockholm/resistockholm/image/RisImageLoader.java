package com.talridor.resistockholm.resistockholm.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images stored in the app's image bucket. An image is named by its slug, and its address is
 * the bucket url followed by the slug and ".png".
 */
public class RisImageLoader {

    private final String bucketUrl;

    public RisImageLoader(String bucketUrl) {
        this.bucketUrl = bucketUrl;
    }

    /**
     * The load is tied to the fragment's lifecycle. onLoaded runs once the image is shown in
     * target, onFailed when it could not be loaded.
     */
    public void loadFromImageBucket(Fragment fragment, String imageSlug, ImageView target,
                                    Runnable onLoaded, Runnable onFailed) {
        Glide.with(fragment)
                .load(bucketUrl + imageSlug + ".png")
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                @NonNull Target<Drawable> target, boolean isFirstResource) {
                        onFailed.run();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model,
                                                   Target<Drawable> target, @NonNull DataSource dataSource,
                                                   boolean isFirstResource) {
                        onLoaded.run();
                        return false;
                    }
                })
                .into(target);
    }
}
