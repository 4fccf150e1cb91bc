package com.Obsavio.GlitterNameArt.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Opens a screen as the rest of the app does: with a saved image's file URI as the intent's data. */
final class Photos {
    /**
     * This must be the authority of the app's FileProvider, because getUriForFile fails for any
     * other authority.
     */
    static final String AUTHORITY = "com.Obsavio.GlitterNameArt.my.package.name.provider";

    private Photos() {
    }

    /** Saves a width x height PNG under this test's external storage and returns an intent for it. */
    static Intent open(Class<?> screen, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The image is blank because the tests only use its size. PNG ignores the quality of
            // 100.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This must run before contentUri, which would otherwise resolve against an earlier test's
        // storage folder.
        forgetProviderRoots();
        return new Intent(RuntimeEnvironment.getApplication(), screen).setData(Uri.fromFile(file));
    }

    /** Leaves the device with no active network. */
    static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network is what getActiveNetworkInfo then returns, so the app sees no
        // connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The content URI that the app's FileProvider gives for the image opened by the intent. */
    static Uri contentUri(Intent intent) {
        // getUriForFile throws unless the file lies under one of the provider's configured roots.
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), AUTHORITY, new File(intent.getData().getPath()));
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, while every test gets a new
     * external storage folder: drop them so that this test's folder is the root.
     */
    private static void forgetProviderRoots() throws ReflectiveOperationException {
        // NoSuchFieldException here means FileProvider's private cache field has another name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }
}
