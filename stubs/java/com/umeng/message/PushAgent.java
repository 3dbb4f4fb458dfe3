// Stand-in for the Umeng push SDK's PushAgent: no push service is started.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    public static PushAgent getInstance(Context context) {
        return new PushAgent();
    }

    public void onAppStart() {
    }
}
