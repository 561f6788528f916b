package com.velnotra.liko;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import android.content.Intent;
import android.os.Build;

/**
 * The host's part: like a device, it lets an app that targets an SDK before Lollipop start and
 * bind services by implicit intents (Robolectric refuses them at any target).
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class OldTargetServiceIntents extends ShadowContextImpl {
    @Override
    protected void validateServiceIntent(Intent intent) {
        if (getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(intent);
        }
    }

    private android.content.Context getApplicationContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
