// Stand-in for the Umeng share SDK's WXCallbackActivity: a plain Activity; WeChat never calls back here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
