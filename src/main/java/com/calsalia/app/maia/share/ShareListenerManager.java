/*
 * Keeps one process-wide map from a string type to a ShareListener and forwards cancel, error and
 * success events to the listener for that type. The instance is created once under double-checked
 * locking on a volatile field. The map is created on the first addListener, so notifications
 * before that do nothing.
 */
package com.calsalia.app.maia.share;

import com.calsalia.app.maia.share.interfaces.ShareListener;

import java.util.HashMap;
import java.util.Map;

public class ShareListenerManager {
    private Map<String,ShareListener> mListener;
    private static volatile ShareListenerManager sInstance;

    private ShareListenerManager(){

    }

    public static ShareListenerManager get(){
        if (sInstance == null){
            synchronized (ShareListenerManager.class){
                if (sInstance == null){
                    sInstance = new ShareListenerManager();
                }
            }
        }
        return sInstance;
    }

    public void addListener(String type, ShareListener listener){
        if (null == mListener){
            mListener = new HashMap<>();
        }
        // A second listener for the same type replaces the first.
        mListener.put(type,listener);
    }

    public void notifyCancel(String type){
        if (null != mListener && null != mListener.get(type)){
            mListener.get(type).onCancel();
        }
    }
    public void notifyError(String type, String error, String message){
        if (null != mListener && null != mListener.get(type)){
            mListener.get(type).onError(error,message);
        }
    }
    public void notifySuccess(String type){
        if (null != mListener && null != mListener.get(type)){
            mListener.get(type).onSuccess();
        }
    }

    /**
     * Later notifications for a removed type are dropped.
     */
    public void removeListener(String type){
        if (null != mListener){
            mListener.remove(type);
        }
    }
}
