/*
 * Runs the app's entry screen. On a first launch it clears the first-launch flag, opens the
 * welcome guide and finishes. On later launches it fills a pager with four fragments and sets its
 * noScroll flag. Each bottom tab maps to the pager page at the same index. The separate code tab
 * opens a dialog and leaves the page and tab selection as they are.
 */
package com.jaltedex.milan

import android.content.Intent
import android.os.Bundle
import com.jaltedex.milan.base.KeyString
import com.jaltedex.milan.base.activity.BaseActivity
import com.jaltedex.milan.base.adapter.ViewPagerAdapter
import com.jaltedex.milan.moudle.code.MemberCodeDialog
import com.jaltedex.milan.moudle.find.FindFragment
import com.jaltedex.milan.moudle.index.IndexFragment
import com.jaltedex.milan.moudle.my.MyFragment
import com.jaltedex.milan.moudle.store.StoreFragment
import com.jaltedex.milan.moudle.welcome.WelcomeGuideActivity
import com.jaltedex.milan.plugin.SharedPreferencesUtil
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first launch shows the welcome guide once; the guide opens this screen again.
        if (SharedPreferencesUtil.getBoolean(KeyString.IS_FIRST_LAUNCH, true)) {
            SharedPreferencesUtil.putBoolean(KeyString.IS_FIRST_LAUNCH, false)
            startActivity(Intent(this, WelcomeGuideActivity::class.java))
            // finish() does not end onCreate, so the return is needed; without it the finishing
            // activity would still build its layout and pager.
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        view_pager.noScroll = true
        // The fragments read their views when they become visible, so all four are created now.
        view_pager.offscreenPageLimit = 3
        // The order of this list fixes the page indexes that the tabs list below relies on.
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager,
                mutableListOf(IndexFragment(), FindFragment(), StoreFragment(), MyFragment()))
        val tabs = listOf(tv_tab_index, tv_tab_find, tv_tab_store, tv_tab_my)
        // A tab's index is its page, so tapping tv_tab_store (index 2) shows StoreFragment.
        tabs.forEachIndexed { position, tab ->
            tab.setOnClickListener {
                // The false argument switches the page without a smooth scroll.
                view_pager.setCurrentItem(position, false)
                // Only the tapped tab stays selected; the other three are cleared.
                tabs.forEach { it.isSelected = it == tab }
            }
        }
        // This matches the pager's starting page 0 before any tap.
        tv_tab_index.isSelected = true
        tv_tab_code.setOnClickListener {
            MemberCodeDialog().show(fragmentManager, "member_code")
        }
    }
}
