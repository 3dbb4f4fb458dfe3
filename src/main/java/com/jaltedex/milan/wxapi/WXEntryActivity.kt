/*
 * Adds nothing; every behavior comes from the inherited WXCallbackActivity.
 */
package com.jaltedex.milan.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {

}
