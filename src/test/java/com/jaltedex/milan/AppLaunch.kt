package com.jaltedex.milan

import org.junit.Test

/**
 * The start (README): the launcher activity in the Robolectric host, against the stub shop server;
 * prints what the first screen shows. Run only when named: mvn test -Dtest=AppLaunch
 */
class AppLaunch : AppTestBase() {
    @Test
    fun launch() {
        val launcher = start(MainActivity::class.java)
        // On a first launch the launcher hands over to the welcome guide.
        val screen = if (launcher.isFinishing) next(launcher) else launcher
        settle(1500)
        println("== ${screen.javaClass.simpleName} shows: ${texts(screen)}")
    }
}
