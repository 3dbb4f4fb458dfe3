package com.jaltedex.milan.base

import android.app.Application
import com.jaltedex.milan.plugin.SharedPreferencesUtil

class App : Application() {

    companion object {
        lateinit var instance: App
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // LoginActivity saves the token so that the login survives a restart.
        Constants.token = SharedPreferencesUtil.getString(KeyString.TOKEN)
    }
}
