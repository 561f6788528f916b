// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: the library's start-up.
package jp.live2d;

public final class Live2D {
    private static boolean initialized;

    private Live2D() {
    }

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
