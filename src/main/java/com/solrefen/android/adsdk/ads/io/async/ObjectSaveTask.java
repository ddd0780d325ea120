/*
 * Writes an object to a named private file on a background thread.
 */
package com.solrefen.android.adsdk.ads.io.async;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.utils.FileUtils;

import java.io.File;

public class ObjectSaveTask extends AsyncTask<Context, Object, File> {

    private final String mFileName;
    private final Object mObject;


    public ObjectSaveTask(@NonNull String fileName, @NonNull Object object) {
        this.mFileName = fileName;
        this.mObject = object;
    }

    @Override
    protected File doInBackground(Context... params) {
        Context context = params[0];

        // The written File is returned, but with no onPostExecute override it can only be reached
        // through AsyncTask.get().
        return FileUtils.writeObjectToFile(context, mObject, mFileName);
    }
}
