package com.calsalia.app.maia.device.msa;

import androidx.annotation.Keep;

/**
 * The ids the MSA service hands out.
 */
@Keep
public interface IMaiaIdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    boolean isSupported();
}
