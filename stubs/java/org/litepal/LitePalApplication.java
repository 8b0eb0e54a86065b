// Replacement doing the real work for LitePal (org.litepal), which no registry serves: the Application
// base class that keeps the context DataSupport opens its SQLite database with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePalApplication is not initialized.");
        }
        return sContext;
    }
}
