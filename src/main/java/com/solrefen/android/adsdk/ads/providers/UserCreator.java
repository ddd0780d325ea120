/*
 * Keeps the user ID in a static field. create reads it from default shared preferences when the
 * key is present; otherwise it starts an HTTP request and returns without waiting, so userId stays
 * unset until the response arrives. get throws NullPointerException if create has never run.
 */
package com.solrefen.android.adsdk.ads.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.solrefen.android.adsdk.ads.events.enums.CallType;
import com.solrefen.android.adsdk.ads.logs.Logger;
import com.solrefen.android.adsdk.ads.providers.aitype.AitypeHTTPService;
import com.solrefen.android.adsdk.ads.providers.models.ProviderHTTPService;
import com.solrefen.android.adsdk.ads.utils.ApplicationUrls;
import com.solrefen.android.adsdk.ads.utils.Constants;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

class UserCreator {
    private static UserCreator sInstance;
    private static String userId;


    private UserCreator() {
    }

    static void create(@NonNull Context appContext) {
        // Each call replaces the instance, but userId is static and survives.
        sInstance = new UserCreator();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
        // The key's presence decides: a stored empty string is read back as is, and no new ID is
        // requested.
        boolean isUserExists = sp.contains(Constants.shared_user_key);
        if (!isUserExists) {
            Logger.d("generating user");
            generate(appContext);
        } else {
            userId = sp.getString(Constants.shared_user_key, "");
        }
    }

    private static void generate(Context appContext) {
        ProviderHTTPService<JSONObject, JSONObject> httpService = new AitypeHTTPService();
        httpService.callUrl(ApplicationUrls.USER_GEN_URL, CallType.USER_GEN, new CallResponse() {
            @Override
            public void onResponse(ResponseBody response) {
                try {
                    JSONObject data = new JSONObject(response.string());
                    // optString gives an empty string when the response has no id; that value is
                    // kept in userId but not saved, so the next create asks again.
                    userId = data.optString("id");
                    if(!TextUtils.isEmpty(userId)){
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
                        // apply writes asynchronously, so the ID is in memory at once and on disk
                        // later.
                        sp.edit().
                                putString(Constants.shared_user_key, userId).
                                apply();

                        Logger.d("user created successfully");
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or cannot be read leaves userId unchanged and stores
                    // nothing.
                    e.printStackTrace();
                    Logger.d("user not generated, json error"+e);
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.d("user not generated, io error"+e);
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.d("error: "+error);
            }
        });
    }

    @NonNull
    public static String get() {
        return sInstance.getUserId();
    }

    @NonNull
    private String getUserId() {
        return userId;
    }


}
