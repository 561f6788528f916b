// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: opens the app's assets through the context given to init().
package jp.live2d.utils.android;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

public class FileManager {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static InputStream open_resource(String path) throws IOException {
        return context.getAssets().open(path);
    }

    public static AssetFileDescriptor openFd(String path) throws IOException {
        return context.getAssets().openFd(path);
    }
}
