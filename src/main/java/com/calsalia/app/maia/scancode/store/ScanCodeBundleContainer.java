/*
 * Process-wide singleton that holds one registered scan-code callback and a list of callbacks,
 * plus a second list that stages callbacks for removal. Removals queued with addRemoveCallback
 * take effect only when removeCallbacks runs, and they are applied to the main list in a single
 * step.
 */
package com.calsalia.app.maia.scancode.store;

import com.calsalia.app.maia.base.biz.service.ScanCodeService;

import java.util.ArrayList;
import java.util.List;

/**
 * Function :
 * ScanCodeBundle的容器
 */
public class ScanCodeBundleContainer {

    private ScanCodeService.Callback mCallback;

    private List<ScanCodeService.Callback> mCallbackList = new ArrayList<>();

    private List<ScanCodeService.Callback> mRemoveCallbackList = new ArrayList<>();

    public static ScanCodeBundleContainer getInstance() {
        return Holder.CONTAINER;
    }

    private ScanCodeBundleContainer() {
    }

    public void addCallback(ScanCodeService.Callback callback) {
        mCallbackList.add(callback);
    }

    public void addRemoveCallback(ScanCodeService.Callback callback) {
        mRemoveCallbackList.add(callback);
    }

    public void clearCallback(){
        mCallbackList.clear();
    }

    public ScanCodeService.Callback getCallback() {
        return mCallback;
    }

    public List<ScanCodeService.Callback> getCallbackList() {
        return mCallbackList;
    }

    public void registerCallback(ScanCodeService.Callback callback) {
        mCallback = callback;
    }

    /**
     * Removes every staged callback from the main list, then empties the staging list so the same
     * entries are not removed again on a later call.
     */
    public void removeCallbacks() {
        mCallbackList.removeAll(mRemoveCallbackList);
        mRemoveCallbackList.clear();
    }

    public static class Holder {
        /**
         * Created the first time getInstance touches Holder, so every caller shares this one
         * instance.
         */
        private static final ScanCodeBundleContainer CONTAINER = new ScanCodeBundleContainer();

        private Holder() {
        }
    }
}
