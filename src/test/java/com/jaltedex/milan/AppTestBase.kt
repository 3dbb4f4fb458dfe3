package com.jaltedex.milan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.jaltedex.milan.base.Constants
import com.jaltedex.milan.base.KeyString
import com.jaltedex.milan.base.bean.User
import com.jaltedex.milan.moudle.login.LoginActivity
import com.jaltedex.milan.plugin.SharedPreferencesUtil
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import shopstub.ShopServer

/**
 * The host's part: the stub shop server on a loopback port with the app pointed at it through the
 * JVM's proxy setting, activities started as Android starts them, and the main looper run until
 * the app's requests have come back.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var server: ShopServer
    private val controllers = arrayListOf<ActivityController<out Activity>>()

    /** Starts a stub shop server (with fresh seed data) and points the app at it. */
    fun startServer() {
        server = ShopServer.start()
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port().toString())
    }

    @Before
    fun setUp() {
        startServer()
        // The app keeps its state in objects that outlive one test's Application.
        SharedPreferencesUtil.putString(KeyString.TOKEN, "")
        Constants.token = ""
        Constants.user = User()
    }

    @After
    fun stopServer() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
    }

    fun <T : Activity> start(clazz: Class<T>, intent: Intent = Intent()): T {
        val controller = Robolectric.buildActivity(clazz, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), clazz))
        controllers.add(controller)
        return controller.setup().get().also { idle() }
    }

    /** Recreates [screen] as Android does when the device rotates; gives the new instance. */
    fun recreate(screen: Activity): Activity = controllers.first { it.get() === screen }.recreate().get().also { idle() }

    /** Starts the activity that [from] asked Android to start, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("no activity started")
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Runs the main looper until [done] holds, while background requests come back. */
    fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    /** The main screen, as the launcher shows it after the first launch. */
    fun startMain(): MainActivity {
        SharedPreferencesUtil.putBoolean(KeyString.IS_FIRST_LAUNCH, false)
        return start(MainActivity::class.java)
    }

    /** Logs in through the login screen, as a person would; the screen closes on success. */
    fun login(phone: String = "13800000001", password: String = "abc123") {
        val screen = start(LoginActivity::class.java)
        screen.findViewById<EditText>(R.id.et_username).setText(phone)
        screen.findViewById<EditText>(R.id.et_password).setText(password)
        screen.findViewById<View>(R.id.tv_login).performClick()
        waitUntil { screen.isFinishing }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    fun tap(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** Taps the one view that shows [text], such as the error view's retry line. */
    fun tapText(screen: Activity, text: String) {
        val found = arrayListOf<View>()
        screen.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
    }

    /** Lets the screen load for [millis] (its requests, the location fix). */
    fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
    }

    /** Runs what is due on the main looper, a frame on (so layout passes run too). */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** The texts a person sees on the screen, in layout order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)
}
