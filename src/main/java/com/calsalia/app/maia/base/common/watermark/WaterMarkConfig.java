package com.calsalia.app.maia.base.common.watermark;

/**
 * Settings of the watermark service (Maia.enableWaterMark).
 */
public class WaterMarkConfig {
}
