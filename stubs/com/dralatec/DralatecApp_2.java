// Stand-in for the Dralatec SDK's application: it keeps the app context for the SDK.
package com.dralatec;

import android.app.Application;
import android.content.Context;

public class DralatecApp_2 extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
