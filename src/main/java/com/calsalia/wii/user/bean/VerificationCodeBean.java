/*
 * Has no fields, so an instance carries no data beyond its type; @Keep keeps the class from being
 * removed.
 */
package com.calsalia.wii.user.bean;

import androidx.annotation.Keep;

@Keep
public class VerificationCodeBean {
}
