// Stand-in for Tencent Bugly (crash and upgrade reporting): init does nothing, so no outside host is
// contacted.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
