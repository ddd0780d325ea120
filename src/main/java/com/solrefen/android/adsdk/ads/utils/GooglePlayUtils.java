/*
 * Opens a link in whatever app handles a view intent, and logs the error and shows a toast if that
 * fails.
 */
package com.solrefen.android.adsdk.ads.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.logs.Logger;

public class GooglePlayUtils {


    private final static int NO_REQUEST_CODE = -5693;


    public static void openBrowserForURL(@NonNull Context context, String url) {
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);


        } catch (Exception e) {
            Logger.e("browserUtil: error opening browser for url " + url + e.getMessage());
            //make a toast about there was an error...
            try {
                Toast.makeText(context, "Sorry, there was an error trying to open this link", Toast.LENGTH_LONG).show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }



}
