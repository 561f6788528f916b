package com.draratro.csx.sagent.common.util;

import android.content.Context;

import com.draratro.csx.sagent.common.util.common.SystemContext;

/**
 * The library's platform on Android: an application context.
 */
public class SystemContextAndroid implements SystemContext {
    private final Context context;

    public SystemContextAndroid(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public static Context getApplicationContext(SystemContext systemContext) {
        return ((SystemContextAndroid) systemContext).context;
    }
}
