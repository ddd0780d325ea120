/*
 * Loads one object from a file in the app's private files directory on a background thread, then
 * hands the object to a listener on the main thread. The caller must pass a Context to execute().
 */
package com.solrefen.android.adsdk.ads.io.async;

import android.content.Context;
import android.os.AsyncTask;

import com.solrefen.android.adsdk.ads.utils.FileUtils;

import java.io.File;

public class LoadObjectAsyncTask<T> extends AsyncTask<Context, Integer, T> {

    private OnFileLoadedListener<T> mListener;
    private final String mFileName;

    public LoadObjectAsyncTask(OnFileLoadedListener<T> listener, String fileName) {
        mListener = listener;
        this.mFileName = fileName;
    }

    @Override
    protected T doInBackground(Context... params) {
        // Only the first Context is used; calling execute() with no argument throws
        // ArrayIndexOutOfBoundsException here.
        Context context = params[0];

        File file = context.getFileStreamPath(mFileName);
        // The cast to T is erased and checks nothing, so a wrong type only fails where the
        // listener uses the object.
        return (T) FileUtils.readObjectFromFile(file);
    }

    @Override
    protected void onPostExecute(T readObject) {
        super.onPostExecute(readObject);
        mListener.onObjectLoadingComplete(readObject);
        // The listener is cleared after delivery, so the finished task no longer holds it.
        mListener = null;
    }

    public interface OnFileLoadedListener<T> {
        void onObjectLoadingComplete(T readObject);
    }
}
