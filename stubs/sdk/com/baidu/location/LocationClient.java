// Stand-in for Baidu location's LocationClient, the device's location service: start() delivers one
// network location (type 161) on the main thread, read from the system properties
// baidu.location.province, .city, .district, .lat and .lng (defaults: Beijing, Haidian).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(161,
                    Double.parseDouble(System.getProperty("baidu.location.lat", "39.96")),
                    Double.parseDouble(System.getProperty("baidu.location.lng", "116.30")),
                    System.getProperty("baidu.location.province", "北京市"),
                    System.getProperty("baidu.location.city", "北京市"),
                    System.getProperty("baidu.location.district", "海淀区"));
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        handler.removeCallbacks(deliver);
    }
}
