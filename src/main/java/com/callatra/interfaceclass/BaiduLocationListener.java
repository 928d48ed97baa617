/*
 * Turns each location result from the Baidu location SDK into a multi-line log report. For the
 * result codes the code labels as GPS success (61) or network success (161), it also passes the
 * province, city and district to the AddressCallback given at construction. The other listed codes
 * only add a description line to the report. The point-of-interest list, when present, is appended
 * whatever the code. The callback runs before the report is written to the log.
 */
package com.callatra.interfaceclass;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;

import java.util.List;

public class BaiduLocationListener implements com.baidu.location.BDLocationListener {
    AddressCallback callback;
    /**
     * The callback is stored without a null check, so it must be non-null whenever code 61 or 161
     * can arrive, or those branches throw.
     */
    public BaiduLocationListener(AddressCallback cb){
        callback=cb;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
    StringBuffer sb = new StringBuffer(256);
        sb.append("time : ");
        sb.append(location.getTime());
        sb.append("\nerror code : ");
        sb.append(location.getLocType());
        sb.append("\nlatitude : ");
        sb.append(location.getLatitude());
        sb.append("\nlontitude : ");
        sb.append(location.getLongitude());
        sb.append("\nradius : ");
        sb.append(location.getRadius());
        // Prints the raw result code to standard output as well, separately from the log report
        // written at the end.
        System.out.println("网络定位code:"+location.getLocType());

        if (location.getLocType() == 61) {

            sb.append("\nspeed : ");
            sb.append(location.getSpeed());

            sb.append("\nsatellite : ");
            sb.append(location.getSatelliteNumber());

            sb.append("\nheight : ");
            sb.append(location.getAltitude());

            sb.append("\ndirection : ");
            sb.append(location.getDirection());
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
            sb.append("\nprovince");
            sb.append(location.getProvince());
            sb.append("\ncity");
            sb.append(location.getCity());
            sb.append("\ndistrict");
            sb.append(location.getDistrict());
            sb.append("\ndescribe : ");
            // Hands over the address while the report is still being built, so the callback runs
            // before the log line is written.
            callback.onAddressFound(location.getProvince(),location.getCity(),location.getDistrict());
            sb.append("gps定位成功");

        } else if (location.getLocType() == 161) {
            sb.append("\naddr : ");
            sb.append(location.getAddrStr());
            sb.append("\nprovince");
            sb.append(location.getProvince());
            sb.append("\ncity");
            sb.append(location.getCity());
            sb.append("\ndistrict");
            sb.append(location.getDistrict());
            sb.append("\noperationers : ");
            sb.append(location.getOperators());
            sb.append("\ndescribe : ");
            callback.onAddressFound(location.getProvince(),location.getCity(),location.getDistrict());
            sb.append("网络定位成功");
        } else if (location.getLocType() == 66) {
            sb.append("\ndescribe : ");
            sb.append("离线定位成功，离线定位结果也是有效的");
        } else if (location.getLocType() == 167) {
            sb.append("\ndescribe : ");
            sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
        } else if (location.getLocType() == 63) {
            sb.append("\ndescribe : ");
            sb.append("网络不同导致定位失败，请检查网络是否通畅");
        } else if (location.getLocType() == 62) {
            sb.append("\ndescribe : ");
            sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
        }
        sb.append("\nlocationdescribe : ");
        sb.append(location.getLocationDescribe());
        List<Poi> list = location.getPoiList();
        // The POI list may be null, so it is only written when present.
        if (list != null) {
            sb.append("\npoilist size = : ");
            sb.append(list.size());
            for (Poi p : list) {
                sb.append("\npoi= : ");
                sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
            }
        }
        // The whole report goes out as a single info log entry under this tag.
        Log.i("BaiduLocationApiDem", sb.toString());


    }
}
