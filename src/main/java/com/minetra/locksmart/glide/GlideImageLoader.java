/*
 * Loads an image from a URL, a file path or a drawable resource into an ImageView with Glide,
 * optionally as a GIF, while an optional progress bar shows download percent. Builder collects the
 * settings, and each build call copies them into a new loader and starts load at once. load
 * registers a progress callback with MyAppGlideModule under mUrl and then builds the Glide
 * request. Both the success and failure callbacks release that callback under the same key, hide
 * the bar and then defer to the caller's RequestListener.
 */
package com.minetra.locksmart.glide;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Loads images with Glide and shows the download progress as a percentage in an optional progress bar.
 */
public class GlideImageLoader {
    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private RequestOptions mRequestOptions;
    private RequestListener mListener;
    private Drawable mPlaceholder;
    /**
     * mGif switches to asGif loading; in either branch gifResource is used only when mUrl is empty
     * and the id is non-zero.
     */
    private boolean mGif;
    private String mUrl;
    private int gifResource;

    /**
     * Copies the builder's current values, so changes made to the builder afterwards do not reach
     * a loader that has already started.
     */
    private GlideImageLoader(final Builder builder) {
        mImageView = builder.mImageView;
        mProgressBar = builder.mProgressBar;
        mRequestOptions = builder.mRequestOptions;
        mListener = builder.mListener;
        mPlaceholder = builder.mPlaceholder;
        mUrl = builder.mUrl;
        mGif = builder.mGif;
        gifResource = builder.gifResource;
    }

    private void load() {
        // The bar is made visible before the request starts and is hidden again only by
        // onFinished, from a request callback.
        onConnecting();
        // Progress is keyed by mUrl, and the callbacks pass the same key to forget; for resource
        // loads mUrl is null or empty.
        MyAppGlideModule.expect(mUrl, new MyAppGlideModule.UIonProgressListener() {
            @Override
            public void onProgress(long bytesRead, long expectedLength) {
                // Multiplying by 100 before dividing keeps integer precision: 300 of 1200 bytes
                // gives 30000 / 1200 = 25, while dividing first would give 0.
                if (mProgressBar != null)
                    mProgressBar.setProgress((int) (bytesRead * 100 / expectedLength));
            }

            @Override
            public float getGranualityPercentage() {
                return 1.0f;
            }
        });
        // Requests are scoped to the image view's context, so the view must be non-null here.
        GlideRequests glideRequests = GlideApp.with(mImageView.getContext());
        RequestBuilder builder;
        // The GIF path loads gifResource when no URL or path is set, otherwise mUrl.
        if (mGif) {
            RequestListener listenerGif = new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target,
                                            boolean isFirstResource) {
                    // Failure and success both end the progress tracking and hide the bar before
                    // the caller's listener runs.
                    MyAppGlideModule.forget(mUrl);
                    onFinished();
                    // The caller's return value decides whether Glide still updates the target;
                    // with no listener, false lets Glide apply the error drawable or the resource
                    // itself.
                    if (mListener != null)
                        return mListener.onLoadFailed(e, model, target, isFirstResource);
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    MyAppGlideModule.forget(mUrl);
                    onFinished();
                    // The caller's listener is declared for Drawable; a GifDrawable is a Drawable,
                    // so GIF results reach it through the raw type.
                    if (mListener != null)
                        return mListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                    return false;
                }
            };
            builder = (TextUtils.isEmpty(mUrl) && gifResource != 0
                    ? glideRequests.asGif().load(gifResource)
                    : glideRequests.asGif().load(mUrl))
                .placeholder(mPlaceholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(listenerGif);
        } else {
            RequestListener listener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    MyAppGlideModule.forget(mUrl);
                    onFinished();
                    if (mListener != null)
                        return mListener.onLoadFailed(e, model, target, isFirstResource);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    MyAppGlideModule.forget(mUrl);
                    onFinished();
                    if (mListener != null)
                        return mListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                    return false;
                }
            };
            // Without setGif, a resource id is still loaded here, through the plain drawable path
            // and with the same choice the GIF branch makes.
            if (TextUtils.isEmpty(mUrl) && gifResource != 0) {
                builder = glideRequests.load(gifResource)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(mPlaceholder)
                    .listener(listener);
            } else {
                builder = glideRequests.load(mUrl)
                    .placeholder(mPlaceholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(listener);
            }
        }
        // Options are applied only when supplied, and skipMemoryCache(true) is set on them first.
        if (mRequestOptions != null) {
            builder.apply(mRequestOptions.skipMemoryCache(true));
        }
        // into starts the request; everything above only configures it.
        builder.into(mImageView);
    }

    private void onConnecting() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
    }

    private void onFinished() {
        // Nothing changes unless both views are set; the image view is set to VISIBLE, which
        // undoes any hidden state.
        if (mProgressBar != null && mImageView != null) {
            mProgressBar.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fluent setters return the builder, while the build methods return nothing and start loading
     * at once. Fields persist between builds, so a reused builder carries old values: after
     * build(someRes, a), a later build("", b) still has gifResource set and an empty URL, so it
     * loads the resource again.
     */
    public final static class Builder {
        private ImageView mImageView;
        private ProgressBar mProgressBar;
        private RequestOptions mRequestOptions;
        private RequestListener<Drawable> mListener;
        private Drawable mPlaceholder;
        private String mUrl;
        private boolean mGif;
        private int gifResource;

        public Builder setProgressBar(final ProgressBar progressBar) {
            mProgressBar = progressBar;
            return this;
        }

        public Builder setRequestOptions(final RequestOptions requestOptions) {
            mRequestOptions = requestOptions;
            return this;
        }

        public Builder setListener(final RequestListener<Drawable> listener) {
            mListener = listener;
            return this;
        }

        public Builder setPlaceholder(final Drawable placeholder) {
            mPlaceholder = placeholder;
            return this;
        }

        public Builder setGif() {
            mGif = true;
            return this;
        }

        /**
         * A null or empty url with gifResource still 0 skips the resource path, and mUrl is passed
         * to load as it is.
         */
        public void build(final String url, final ImageView imageView) {
            mUrl = url;
            mImageView = imageView;
            new GlideImageLoader(this).load();
        }

        public void build(final int gifResource, final ImageView imageView) {
            this.gifResource = gifResource;
            // mUrl is cleared so that the empty-URL test in load picks the resource, provided the
            // id is non-zero.
            mUrl = null;
            mImageView = imageView;
            new GlideImageLoader(this).load();
        }

        public void build(final File file, final ImageView imageView) {
            // A file is loaded by its absolute path string, which also becomes the key for the
            // progress callback.
            mUrl = file.getAbsolutePath();
            mImageView = imageView;
            new GlideImageLoader(this).load();
        }
    }
}
