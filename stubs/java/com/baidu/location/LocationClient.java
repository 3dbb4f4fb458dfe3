// Stand-in for the Baidu location SDK's LocationClient: start() gives a fix on the main thread, at the
// JVM properties stub.location.lat / stub.location.lng (default 39.12, 117.2), and again every scanSpan
// milliseconds of the option (1000 or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int scanSpan;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(
                    Double.parseDouble(System.getProperty("stub.location.lat", "39.12")),
                    Double.parseDouble(System.getProperty("stub.location.lng", "117.2")));
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            if (scanSpan >= 1000) {
                handler.postDelayed(this, scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        scanSpan = option.scanSpan;
    }

    public void start() {
        handler.post(fix);
    }

    public void stop() {
        handler.removeCallbacks(fix);
    }
}
