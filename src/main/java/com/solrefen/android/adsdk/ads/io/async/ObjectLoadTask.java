/*
 * Reads a serialized object from a named private file in the background and reports it on the main
 * thread. The report carries the file name, so one listener can tell several loads apart.
 */
package com.solrefen.android.adsdk.ads.io.async;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.utils.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class ObjectLoadTask extends AsyncTask<Context, Integer, Object> {

    private static final String TAG = "loadingTask";

    /**
     * The listener is held weakly, so a pending load does not keep it alive.
     */
    private final WeakReference<LoadingListener> mListener;
    private final String mFileName;

    public ObjectLoadTask(@NonNull LoadingListener listener, @NonNull String fileName) {
        this.mListener = new WeakReference<>(listener);
        this.mFileName = fileName;
    }

    @Override
    protected Object doInBackground(Context... params) {
        // The Context must be passed to execute(); only the first one is used.
        Context context = params[0];

        File file = context.getFileStreamPath(mFileName);
        return FileUtils.readObjectFromFile(file);
    }


    @Override
    protected void onPostExecute(Object readObject) {
        super.onPostExecute(readObject);
        // If the listener has already been collected, the loaded object is dropped without notice.
        LoadingListener listener = mListener.get();
        if (listener != null) {
            listener.onObjectLoaded(mFileName, readObject);
        }
    }

    public interface LoadingListener {
        void onObjectLoaded(String fileName, Object readObject);
    }
}
