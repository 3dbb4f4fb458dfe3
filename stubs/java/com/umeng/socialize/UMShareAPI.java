// Stand-in for the Umeng share SDK's UMShareAPI: tells whether the WeChat client is installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    public static UMShareAPI get(Activity activity) {
        return new UMShareAPI();
    }

    /** Both WeChat targets go through the WeChat client, so its package decides. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void release() {
    }
}
