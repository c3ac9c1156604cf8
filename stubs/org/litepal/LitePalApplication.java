// Stand-in for the LitePal ORM (org.litepal): holds the context given to LitePal.initialize.
package org.litepal;

import android.content.Context;

public class LitePalApplication {

    static Context sContext;

    public static Context getContext() {
        return sContext;
    }
}
