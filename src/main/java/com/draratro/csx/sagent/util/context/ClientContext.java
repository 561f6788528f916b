package com.draratro.csx.sagent.util.context;

import android.content.Context;

/**
 * The client's Android context, handed to the parts that reach servers.
 */
public class ClientContext {
    private final Context context;

    public ClientContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
