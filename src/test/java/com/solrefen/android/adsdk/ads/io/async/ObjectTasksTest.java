/*
 * Round-trips objects through the file save and load tasks. Each save class writes one file, and
 * each is read back by the other loader. A load of a file that was never written must still call
 * back, with null.
 */
package com.solrefen.android.adsdk.ads.io.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ObjectTasksTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * get() blocks until the background work ends. The result callback is posted to the main
     * looper, so that looper is idled before any callback value is checked.
     */
    private static void finish(AsyncTask<Context, ?, ?> task) throws Exception {
        task.get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savedObjectComesBackThroughBothLoaders() throws Exception {
        ArrayList<String> saved = new ArrayList<>(Arrays.asList("a", "b"));
        finish(new ObjectSaveTask("first.obj", saved).execute(context));
        finish(new SaveObjectAsyncTask("second.obj", 42).execute(context));

        AtomicReference<Object> typed = new AtomicReference<>();
        // The typed loader's callback receives only the object. The untyped listener below also
        // receives the file name, which is checked against the requested one.
        finish(new LoadObjectAsyncTask<ArrayList<String>>(typed::set, "first.obj").execute(context));
        assertEquals(saved, typed.get());

        AtomicReference<String> loadedName = new AtomicReference<>();
        AtomicReference<Object> untyped = new AtomicReference<>();
        ObjectLoadTask.LoadingListener listener = (fileName, object) -> {
            loadedName.set(fileName);
            untyped.set(object);
        };
        finish(new ObjectLoadTask(listener, "second.obj").execute(context));
        assertEquals("second.obj", loadedName.get());
        // 42 was boxed to an Integer on save, so it compares equal to the loaded Integer.
        assertEquals(42, untyped.get());
    }

    @Test
    public void missingFileLoadsAsNull() throws Exception {
        // Starting from "unset" and false shows that the callback ran and wrote null, rather than
        // never running.
        AtomicReference<Object> loaded = new AtomicReference<>("unset");
        AtomicReference<Boolean> called = new AtomicReference<>(false);
        finish(new LoadObjectAsyncTask<Object>(o -> {
            called.set(true);
            loaded.set(o);
        }, "missing.obj").execute(context));
        assertTrue(called.get());
        assertNull(loaded.get());
    }
}
