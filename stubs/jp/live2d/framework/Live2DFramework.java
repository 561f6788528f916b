// Stand-in for the Live2D SDK (jp.live2d), a renderer that can't be had: holds the platform hooks.
package jp.live2d.framework;

public final class Live2DFramework {
    private static IPlatformManager platformManager;

    private Live2DFramework() {
    }

    public static IPlatformManager getPlatformManager() {
        return platformManager;
    }

    public static void setPlatformManager(IPlatformManager manager) {
        platformManager = manager;
    }
}
