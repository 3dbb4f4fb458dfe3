/*
 * Checks the launch path and the main tabs. With the first-launch flag set in preferences,
 * MainActivity finishes itself and starts WelcomeGuideActivity. The guide's skip button, or its
 * enter button on the last page, opens the main screen, and a later launch goes straight there.
 * The tabs of the main screen move its four-page pager and mark only the tapped tab as selected.
 */
package com.jaltedex.milan

import android.support.v4.view.ViewPager
import android.view.View
import com.jaltedex.milan.base.KeyString
import com.jaltedex.milan.moudle.welcome.WelcomeGuideActivity
import com.jaltedex.milan.plugin.SharedPreferencesUtil
import com.zhouwei.mzbanner.MZBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTestBase() {

    /** The launcher as on a fresh install (the flag lives in preferences that outlive one test). */
    private fun firstLaunch(): WelcomeGuideActivity {
        // The flag is set explicitly because preferences outlive a single test.
        SharedPreferencesUtil.putBoolean(KeyString.IS_FIRST_LAUNCH, true)
        val launcher = start(MainActivity::class.java)
        // The launcher finishes itself and hands control to the guide.
        assertTrue(launcher.isFinishing)
        return next(launcher) as WelcomeGuideActivity
    }

    @Test
    fun firstLaunchSkipOpensMainAndGuideShowsOnce() {
        val guide = firstLaunch()
        // The guide has three pages.
        assertEquals(3, guide.findViewById<MZBannerView<Int>>(R.id.banner_welcome).viewPager.adapter!!.count)
        guide.findViewById<View>(R.id.tv_pass).performClick()
        assertTrue(guide.isFinishing)
        val main = next(guide) as MainActivity
        assertFalse(main.isFinishing)
        // A second launch goes straight to the main screen.
        assertFalse(start(MainActivity::class.java).isFinishing)
    }

    @Test
    fun enterShowsOnlyOnLastPage() {
        val guide = firstLaunch()
        val pager = guide.findViewById<MZBannerView<Int>>(R.id.banner_welcome).viewPager
        val enter = guide.findViewById<View>(R.id.tv_enter_main)
        assertEquals(View.GONE, enter.visibility)
        // Index 2 is the last of the three pages, the only one where enter is shown.
        pager.currentItem = 2
        assertEquals(View.VISIBLE, enter.visibility)
        pager.currentItem = 1
        assertEquals(View.GONE, enter.visibility)
        pager.currentItem = 2
        enter.performClick()
        assertTrue(guide.isFinishing)
        assertFalse(next(guide).isFinishing)
    }

    @Test
    fun tabsSwitchPages() {
        val main = startMain()
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(4, pager.adapter!!.count)
        // Each tab id is paired with its page index. The index tab comes last, so the loop ends
        // back on page 0.
        listOf(R.id.tv_tab_find to 1, R.id.tv_tab_store to 2, R.id.tv_tab_my to 3, R.id.tv_tab_index to 0).forEach { (id, page) ->
            val tab = main.findViewById<View>(id)
            tab.performClick()
            idle()
            assertEquals(page, pager.currentItem)
            assertTrue(tab.isSelected)
        }
        // After the index tab is tapped, the my tab is no longer selected.
        assertFalse(main.findViewById<View>(R.id.tv_tab_my).isSelected)
    }
}
