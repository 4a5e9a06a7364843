/*
 * Requests a single high-accuracy location through the AMap location SDK. It sends the address,
 * latitude and longitude to Flutter as a "wii_location" event. All state is static and shared: the
 * client, the option, the listener and one parameter map. startLocation and stopLocation use
 * locationClient directly, so initLocation or restartLocation must have run first.
 */
package app.workbench.image;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.calsalia.wii.core.CoreApplication;

import java.util.HashMap;
import java.util.Map;

import app.common.util.LogUtils2;
import app.plugin.core.ServiceLocator;

public class LocationHelper {
    public static AMapLocationClient locationClient;
    public static AMapLocationClientOption locationOption;
    public static AMapLocationListener locationListener;

    /**
     * One map instance is overwritten on each successful fix and sent as-is to sendEvent every
     * time.
     */
    public static Map<String, String> locationParams = new HashMap<>();// 保存位置信息

    public static AMapLocationListener getLocationListener() {
        return locationListener;
    }

    public static void startLocation() {
        locationClient.startLocation();
    }

    /**
     * Builds a new client and listener. The previous client is stopped and destroyed first.
     */
    public static void restartLocation() {
        // The null check lets restartLocation also serve as the first initialization.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        initLocation();
    }

    /**
     * The privacy show and agree flags are set before the client is built. Any exception from
     * these SDK calls is printed, leaving the static fields set only as far as the code reached.
     */
    public static void initLocation() {
        try {
            // 高德隐私策略同意
            AMapLocationClient.updatePrivacyShow(CoreApplication.getInstance(), true, true);
            AMapLocationClient.updatePrivacyAgree(CoreApplication.getInstance(), true);
            //初始化client
            locationClient = new AMapLocationClient(CoreApplication.getInstance());
            locationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // A fix is handled only while a listener is stored and the location object is
                    // non-null. Error code 0 is success; any other code is logged with its error
                    // info and nothing is sent.
                    if (getLocationListener() != null) {
                        if (amapLocation != null) {
                            if (amapLocation.getErrorCode() == 0) {
                                //可在其中解析amapLocation获取相应内容。
                                locationParams.put("title", amapLocation.getAddress()+"");
                                // Key "x" carries latitude and "y" carries longitude. Values are
                                // turned into text with + "", so a null address becomes "null".
                                locationParams.put("x", amapLocation.getLatitude()+"");// 经纬度
                                locationParams.put("y", amapLocation.getLongitude()+"");

                                ServiceLocator.getInstance().getFlutterService().sendEvent("wii_location", locationParams);
                            } else {
                                //定位失败时，可通过错误码和错误信息确定失败的原因。
                                LogUtils2.logError("定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
                            }
                        }
                    }
                }
            };
            //设置定位监听
            locationClient.setLocationListener(locationListener);
            //创建locationOption对象
            locationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Once mode delivers a single fix per start, so startLocation must be called again to
            // get a new one.
            locationOption.setOnceLocation(true);
            //将上述对象设置到AMapLocationClient
            locationClient.setLocationOption(locationOption);
            //开始定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only detaches the listener so later fixes are not forwarded. The client is kept;
     * restartLocation is the path that stops and destroys it.
     */
    public static void stopLocation() {
        locationClient.unRegisterLocationListener(locationListener);
    }
}
