/*
 * Receives one AMapResult per location attempt, whether it succeeded or failed.
 */
package app.map;

import com.calsalia.wii.home.map.AMapResult;

/**
 * <p>
 * 内容描述:高德定位结果回调
 */
public interface AMapCallback {
    void onResult(AMapResult result);
}
