// Stand-in for Baidu location's BDLocationListener: receives the locations of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
