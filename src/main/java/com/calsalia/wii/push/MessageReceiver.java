/*
 * Subclasses the JPush message receiver without overriding any callback.
 */
package com.calsalia.wii.push;

import cn.jpush.android.service.JPushMessageReceiver;

public class MessageReceiver extends JPushMessageReceiver {

}
