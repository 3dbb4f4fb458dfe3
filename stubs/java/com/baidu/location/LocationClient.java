// Stand-in for the Baidu location SDK's LocationClient: start() gives one fix on the main thread, at
// the JVM properties stub.location.lat / stub.location.lng (default 39.12, 117.2).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        final BDLocation fix = new BDLocation(
                Double.parseDouble(System.getProperty("stub.location.lat", "39.12")),
                Double.parseDouble(System.getProperty("stub.location.lng", "117.2")));
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(fix);
            }
        });
    }
}
