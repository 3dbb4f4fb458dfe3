/*
 * Checks helpers shared across the app: preference storage of serializable objects, JSON list
 * conversion on bad input, and the error view that a failed network load shows. The last test
 * stops the test server before HelpActivity starts, then restarts it and taps the retry text to
 * reload.
 */
package com.jaltedex.milan

import com.jaltedex.milan.moudle.my.activity.HelpActivity
import com.jaltedex.milan.moudle.my.bean.Order
import com.jaltedex.milan.plugin.MyUtil
import com.jaltedex.milan.plugin.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class UtilTest : AppTestBase() {

    @Test
    fun preferencesKeepSerializableObjects() {
        val saved = hashMapOf("name" to "张三", "credit" to 1200)
        SharedPreferencesUtil.putObject("user_cache", saved)
        // A stored map reads back equal to the original.
        assertEquals(saved, SharedPreferencesUtil.getObject("user_cache"))
        // A missing key returns the given default.
        assertEquals("none", SharedPreferencesUtil.getObject("missing", "none"))
        // a stored string that is no object reads as null
        SharedPreferencesUtil.putString("not_object", "x")
        assertNull(SharedPreferencesUtil.getObject("not_object", "none"))
    }

    @Test
    fun jsonToArrayListOnBadJson() {
        assertTrue(MyUtil.jsonToArrayList("", Order::class.java).isEmpty())
        // Malformed JSON returns an empty list rather than throwing.
        assertTrue(MyUtil.jsonToArrayList("{not json", Order::class.java).isEmpty())
        // elements converted before a bad one stay
        val partial = MyUtil.jsonToArrayList("""[{"consumeNumber":"A1"},{"type":"x"}]""", Order::class.java)
        // Only A1 is kept, so the element after it adds nothing.
        assertEquals(listOf("A1"), partial.map { it.consumeNumber })
    }

    @Test
    fun networkFailureShowsErrorViewThatRetries() {
        // The server is down before the screen starts, so its first load fails.
        server.stop()
        val help = start(HelpActivity::class.java)
        waitUntil { "加载失败，点击重试" in texts(help) }
        // the server is back: a tap on the error view loads again
        startServer()
        tapText(help, "加载失败，点击重试")
        // The help entries show once the retry succeeds.
        waitUntil { texts(help).contains("如何注册会员？") }
    }
}
