/*
 * Writes an object to a named private file in the background and reports nothing back.
 */
package com.solrefen.android.adsdk.ads.io.async;

import android.content.Context;
import android.os.AsyncTask;

import com.solrefen.android.adsdk.ads.utils.FileUtils;

public class SaveObjectAsyncTask extends AsyncTask<Context, Object, Object> {
    private final String mFileName;
    private final Object mObject;

    public SaveObjectAsyncTask(String fileName, Object object) {
        this.mFileName = fileName;
        this.mObject = object;
    }

    @Override
    protected Object doInBackground(Context... params) {
        Context context = params[0];

        // The File returned by the write is discarded, and the task always yields null.
        FileUtils.writeObjectToFile(context, mObject, mFileName);
        return null;
    }
}
