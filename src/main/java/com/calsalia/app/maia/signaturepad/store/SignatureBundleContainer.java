/*
 * Keeps one process-wide holder for a single signature callback. The instance is created by the
 * nested Holder class when getInstance() first touches it. Registering replaces any earlier
 * callback, and getCallback() returns null until one is registered.
 */
package com.calsalia.app.maia.signaturepad.store;

import com.calsalia.app.maia.base.biz.service.SignaturePadService;

public class SignatureBundleContainer {

    private SignaturePadService.SignatureCallback mCallback;

    private SignatureBundleContainer() {
    }

    public static class Holder {
        private static final SignatureBundleContainer CONTAINER = new SignatureBundleContainer();

        private Holder() {
        }
    }

    public static SignatureBundleContainer getInstance() {
        return Holder.CONTAINER;
    }

    public SignaturePadService.SignatureCallback getCallback() {
        return mCallback;
    }

    public void registerCallback(SignaturePadService.SignatureCallback callback){
        mCallback = callback;
    }
}
