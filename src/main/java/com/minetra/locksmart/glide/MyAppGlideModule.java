/*
 * Replaces Glide's handling of URL loads so that each downloaded image stream counts its bytes.
 * Callers register a progress listener for a URL with expect and remove it with forget.
 * ProgressLoader builds a ProgressFetcher per request, which hands the HTTP work to Glide's
 * HttpUrlFetcher and wraps the returned stream in ProgressInputStream. As Glide reads that stream,
 * count looks up the listener for its URL and posts throttled updates to the main thread; no
 * update is posted for a read made while no listener is registered for that URL.
 */
package com.minetra.locksmart.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.module.AppGlideModule;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's Glide module (Glide generates GlideApp from it). Remote images are fetched through a
 * stream that reports download progress to the listener expected for their URL.
 */
@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    /**
     * Told on the main thread how much of an image has arrived, each time it grew by at least
     * getGranualityPercentage() percent.
     */
    public interface UIonProgressListener {
        void onProgress(long bytesRead, long expectedLength);

        float getGranualityPercentage();
    }

    /**
     * Keyed by URL string. expect and forget write it, and it is read on the thread that reads
     * each image stream, hence a concurrent map.
     */
    private static final Map<String, UIonProgressListener> LISTENERS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Reports the download of url to listener until forget(url).
     */
    public static void expect(String url, UIonProgressListener listener) {
        if (url != null && listener != null) {
            // A second expect for the same URL replaces the earlier listener.
            LISTENERS.put(url, listener);
        }
    }

    public static void forget(String url) {
        if (url != null) {
            LISTENERS.remove(url);
        }
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace drops the previously registered GlideUrl-to-InputStream loaders, so every
        // GlideUrl load goes through ProgressLoader.
        registry.replace(GlideUrl.class, InputStream.class, new ProgressLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide then does not look for modules declared in the manifest.
        return false;
    }

    /**
     * Loads a GlideUrl as Glide's own HTTP loader does, with the stream counted.
     */
    private static final class ProgressLoader implements ModelLoader<GlideUrl, InputStream> {

        @Override
        public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
            // The model itself is the cache key; the timeout comes from the request's
            // HttpGlideUrlLoader.TIMEOUT option.
            return new LoadData<>(model, new ProgressFetcher(model, options.get(HttpGlideUrlLoader.TIMEOUT)));
        }

        @Override
        public boolean handles(@NonNull GlideUrl model) {
            // Accepts every GlideUrl, since it is the only loader left for this type.
            return true;
        }

        static final class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                return new ProgressLoader();
            }

            @Override
            public void teardown() {
            }
        }
    }

    private static final class ProgressFetcher implements DataFetcher<InputStream> {
        private final GlideUrl url;
        private final HttpUrlFetcher delegate;

        ProgressFetcher(GlideUrl url, int timeout) {
            this.url = url;
            this.delegate = new HttpUrlFetcher(url, timeout);
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
            delegate.loadData(priority, new DataCallback<InputStream>() {
                @Override
                public void onDataReady(InputStream data) {
                    // The listener key is url.toStringUrl(), so expect must be called with that
                    // same string. A null stream is passed on unwrapped.
                    callback.onDataReady(data == null ? null : new ProgressInputStream(url.toStringUrl(), data));
                }

                @Override
                public void onLoadFailed(@NonNull Exception e) {
                    callback.onLoadFailed(e);
                }
            });
        }

        @Override
        public void cleanup() {
            delegate.cleanup();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }

    /**
     * Counts the bytes read. The expected length is what the stream says is available when it
     * opens: Glide's HTTP stream gives the Content-Length there. Without a length nothing is
     * reported.
     */
    private static final class ProgressInputStream extends FilterInputStream {
        private final String url;
        private final long expected;
        private long read;
        private float lastPercent = -1;

        ProgressInputStream(String url, InputStream in) {
            super(in);
            this.url = url;
            long length;
            try {
                length = in.available();
            } catch (IOException e) {
                length = 0;
            }
            this.expected = length;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            // A single byte counts as 1 and end of stream as -1, so count sees the same signs as
            // it does from the array read.
            count(b < 0 ? -1 : 1);
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int n = super.read(buffer, offset, length);
            count(n);
            return n;
        }

        private void count(int n) {
            if (n > 0) {
                read += n;
            }
            // Looked up on each read, so a listener added by expect or dropped by forget
            // mid-download takes effect from the next read.
            final UIonProgressListener listener = LISTENERS.get(url);
            if (listener == null || expected <= 0) {
                return;
            }
            // Example: expected 200000 bytes and granularity 10. lastPercent starts at -1, so the
            // first update goes out once 18000 bytes are read (9%), the next at 19%, and so on.
            // End of stream or reaching the expected length reports as well.
            float percent = Math.min(100f, read * 100f / expected);
            boolean done = n < 0 || read >= expected;
            if (done || percent - lastPercent >= listener.getGranualityPercentage()) {
                lastPercent = percent;
                // Capped so the listener never sees more than expected. It is copied into a final
                // because read keeps changing before the posted runnable runs.
                final long bytesRead = Math.min(read, expected);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(bytesRead, expected);
                    }
                });
            }
        }
    }
}
