package com.calsalia.app.maia.base.config;

/**
 * Settings of the APM service (Maia.enableAPM).
 */
public class APMConfig {
}
