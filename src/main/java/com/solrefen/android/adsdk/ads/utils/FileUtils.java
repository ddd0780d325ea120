package com.solrefen.android.adsdk.ads.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.logs.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * File helpers for cached creatives and serialized objects.
 */
public class FileUtils {

    private FileUtils() {
    }

    public static boolean isFileReadable(@Nullable File file) {
        return file != null && file.isFile() && file.canRead();
    }

    /**
     * Copies the stream into the file and closes it. Returns true only when size bytes landed;
     * otherwise the partial file is deleted.
     */
    public static boolean writeFileToDisk(@NonNull InputStream inputStream, long size, @NonNull File file) {
        long written = 0;
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
            }
        } catch (IOException e) {
            Logger.e("error writing file " + file, e);
            written = -1;
        }
        if (written != size) {
            Logger.e("file " + file + " got " + written + " bytes of " + size);
            file.delete();
            return false;
        }
        return true;
    }

    /**
     * Returns null for a missing or unreadable file.
     */
    @Nullable
    public static Object readObjectFromFile(@Nullable File file) {
        if (!isFileReadable(file)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Logger.e("error reading object from " + file, e);
            return null;
        }
    }

    /**
     * Serializes the object to the app-private file of that name. Returns the file, or null when
     * it could not be written.
     */
    @Nullable
    public static File writeObjectToFile(@NonNull Context context, @NonNull Object object, @NonNull String fileName) {
        File file = context.getFileStreamPath(fileName);
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
            return file;
        } catch (IOException e) {
            Logger.e("error writing object to " + file, e);
            file.delete();
            return null;
        }
    }
}
