package com.callatra.interfaceclass;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;

import java.util.List;

/**
 * Forwards the province, city and district from location results to the callback and logs the rest
 * of each result.
 */
public class BaiduLocationListener implements com.baidu.location.b_2 {
    AddressCallback callback;
    public BaiduLocationListener(AddressCallback cb){
        // Must be non-null. It is called without a check and may fire on every result.
        callback=cb;
    }

    @Override
    public void a(BDLocation location) {
    StringBuffer sb = new StringBuffer(256);
        sb.append("time : ");
        sb.append(location.c());
        sb.append("\nerror code : ");
        sb.append(location.m());
        sb.append("\nlatitude : ");
        sb.append(location.d());
        sb.append("\nlontitude : ");
        sb.append(location.e());
        sb.append("\nradius : ");
        sb.append(location.h());
        System.out.println("网络定位code:"+location.m());

        // Only codes 61 and 161 invoke the callback. Every other code, and any code not listed
        // here, only adds to the log text.
        if (location.m() == 61) {

            sb.append("\nspeed : ");
            sb.append(location.g());

            sb.append("\nsatellite : ");
            sb.append(location.n());

            sb.append("\nheight : ");
            sb.append(location.f());

            sb.append("\ndirection : ");
            sb.append(location.p());
            sb.append("\naddr : ");
            sb.append(location.t());
            sb.append("\nprovince");
            sb.append(location.u());
            sb.append("\ncity");
            sb.append(location.v());
            sb.append("\ndistrict");
            sb.append(location.z());
            sb.append("\ndescribe : ");
            callback.onAddressFound(location.u(),location.v(),location.z());
            sb.append("gps定位成功");

        } else if (location.m() == 161) {
            sb.append("\naddr : ");
            sb.append(location.t());
            sb.append("\nprovince");
            sb.append(location.u());
            sb.append("\ncity");
            sb.append(location.v());
            sb.append("\ndistrict");
            sb.append(location.z());
            sb.append("\noperationers : ");
            sb.append(location.L());
            sb.append("\ndescribe : ");
            callback.onAddressFound(location.u(),location.v(),location.z());
            sb.append("网络定位成功");
        } else if (location.m() == 66) {
            sb.append("\ndescribe : ");
            sb.append("离线定位成功，离线定位结果也是有效的");
        } else if (location.m() == 167) {
            sb.append("\ndescribe : ");
            sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
        } else if (location.m() == 63) {
            sb.append("\ndescribe : ");
            sb.append("网络不同导致定位失败，请检查网络是否通畅");
        } else if (location.m() == 62) {
            sb.append("\ndescribe : ");
            sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
        }
        sb.append("\nlocationdescribe : ");
        sb.append(location.C());
        // A null list only skips the POI section. The log is written either way.
        List<Poi> list = location.a();
        if (list != null) {
            sb.append("\npoilist size = : ");
            sb.append(list.size());
            for (Poi p : list) {
                sb.append("\npoi= : ");
                sb.append(p.a() + " " + p.c() + " " + p.b());
            }
        }
        // The text built here is only written to the log and never returned.
        Log.i("BaiduLocationApiDem", sb.toString());


    }
}
