/*
 * Plugs JSONObject into Retrofit as a request and response body type. For any other type both
 * methods return null, so Retrofit asks the next factory. Responses are read whole as a string and
 * parsed; requests are written as the object's toString under a JSON media type.
 */
package com.solrefen.android.adsdk.ads.http.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Sends JSONObject bodies as application/json and reads JSONObject responses.
 */
public class JsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    private JsonConverterFactory() {
    }

    @Nullable
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(@NonNull Type type, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        // An identity check on the Type: only JSONObject itself matches, not a subclass or a
        // generic type.
        if (type != JSONObject.class) {
            return null;
        }
        return body -> {
            // try-with-resources closes the body whether parsing works or fails. A parse error is
            // rethrown as an IOException, the exception type Converter.convert declares.
            try (ResponseBody value = body) {
                return new JSONObject(value.string());
            } catch (org.json.JSONException e) {
                throw new java.io.IOException("response is not a JSON object", e);
            }
        };
    }

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(@NonNull Type type, @NonNull Annotation[] parameterAnnotations,
                                                          @NonNull Annotation[] methodAnnotations, @NonNull Retrofit retrofit) {
        if (type != JSONObject.class) {
            return null;
        }
        return json -> RequestBody.create(MEDIA_TYPE, json.toString());
    }
}
