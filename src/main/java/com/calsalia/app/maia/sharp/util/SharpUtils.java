package com.calsalia.app.maia.sharp.util;

import android.content.Context;

import com.calsalia.app.maia.sharp.config.SharpGlobalConfig;
import com.calsalia.app.maia.sharp.manager.SharpManager;

import java.util.Map;

/**
 * Static entry points for recording events. Every recording method first checks isEnable and
 * returns at once, before any initialisation, when it is false. Otherwise it initialises
 * SharpGlobalConfig with the given context before using SharpManager, so any call can be the first
 * one made.
 */
public final class SharpUtils {
    /**
     * Shared by all entry points; while false, every call is a no-op except the account assignment
     * in writeUVEvent.
     */
    private static boolean isEnable = true;

    /**
     * 设置长度阈值
     *
     * @param length 长度阈值
     */
    public static void setThresholdOfContentLength(Context context, long length) {
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        SharpManager.getInstance().setThresholdOfContentLength(length);
    }

    /**
     * 设置上传频率阈值
     *
     * @param interval 间隔阈值
     */
    public static void setThresholdOfInterval(Context context, long interval) {
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        SharpManager.getInstance().setThresholdOfInterval(interval);
    }

    /**
     * 标记开始时间
     *
     * @param eventId 事件ID
     */
    public static void beginEventDuration(Context context, String eventId) {
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        SharpManager.getInstance().beginEventDuration(eventId);
    }

    /**
     * 标记结束时间
     *
     * @param eventId 事件ID
     */
    public static void endEventDuration(Context context, String eventId) {
        // No tag, tag value or custom arguments are passed.
        endEventDuration(context, eventId, null);
    }
    /**
     * 标记结束时间
     *
     * @param eventId         事件ID
     * @param customArguments 自定义参数
     */
    public static void endEventDuration(Context context, String eventId, Map<String, Object> customArguments) {
        // The tag and tag value are passed as null.
        endEventDuration(context, eventId, null, null, customArguments);
    }


    /**
     * 标记结束时间
     *
     * @param eventId         事件ID
     * @param tag             区分标记
     * @param value           区分标记值
     * @param customArguments 自定义参数
     */
    public static void endEventDuration(Context context, String eventId, String tag,
                                        String value, Map<String, Object> customArguments) {
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        // The event id and tag value are passed through unchanged; the manager pairs this with the
        // earlier beginEventDuration call.
        SharpManager.getInstance().endEventDuration(eventId, tag, value, customArguments);
    }


    /**
     * 立即标记结束时间
     *
     * @param eventId         事件ID
     * @param tag             区分标记
     * @param value           区分标记值
     * @param customArguments 自定义参数
     */
    public static void endEventDurationImmediately(Context context, String eventId, String tag,
                                                   String value, Map<String, Object> customArguments) {
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        SharpManager.getInstance().endEventDurationImmediately(eventId, tag, value, customArguments);
    }

    /**
     * 记录事件
     *
     * @param eventId 事件ID
     * @param label   事件的属性
     * @param value   事件的属性值
     * @deprecated
     */
    @Deprecated
    public static void writeEvent(Context context, String eventId, String label, String value, Map<String, Object> customArguments) {
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        // Version 0 with a null tag and tag value; only the label, value and arguments carry data.
        SharpManager.getInstance().writeEvent(eventId, 0, null, null, label, value, customArguments);
    }

    /**
     * 立即记录事件
     *
     * @param eventId 事件ID
     * @param label   事件的属性
     * @param value   事件的属性值
     * @deprecated
     */
    @Deprecated
    public static void writeEventImmediately(Context context, String eventId, String label, String value, Map<String, Object> customArguments) {
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        SharpManager.getInstance().writeEventImmediately(eventId, label, value, customArguments);
    }

    /**
     * 记录事件
     *
     * @param eventId 事件ID
     * @param label   事件的属性
     * @param value   事件的属性值
     * @deprecated
     */
    @Deprecated
    public static void writeEvent(Context context, String eventId, String label, String value) {
        writeEvent(context, eventId, label, value, null);
    }

    /**
     * 立即记录事件
     *
     * @param eventId 事件ID
     * @param label   事件的属性
     * @param value   事件的属性值
     * @deprecated
     */
    @Deprecated
    public static void writeEventImmediately(Context context, String eventId, String label, String value) {
        writeEventImmediately(context, eventId, label, value, null);
    }

    /**
     * 记录事件
     *
     * @param eventId 事件ID
     * @param version 版本号
     */
    public static void writeEventVersion(Context context, String eventId, long version) {
        // The cast selects the Map overload; a bare null would be ambiguous with the deprecated
        // overload that takes a String label in the same position.
        writeEventVersion(context, eventId, version, (Map<String, Object>) null);
    }

    /**
     * 立即记录事件
     *
     * @param eventId 事件ID
     * @param version 版本号
     */
    public static void writeEventVersionImmediately(Context context, String eventId, long version) {
        // The cast selects the Map overload over the String-label overload with the same arity.
        writeEventVersionImmediately(context, eventId, version, (Map<String, Object>) null);
    }

    /**
     * 记录事件
     *
     * @param eventId  事件ID
     * @param version  版本号
     * @param tag      区分标记
     * @param tagValue 区分标记值
     */
    public static void writeEventVersionWithTag(Context context, String eventId, long version, String tag,
                                                String tagValue) {
        // The cast is needed because an overload with a String label in this position also exists.
        writeEventVersionWithTag(context, eventId, version, tag, tagValue, (Map<String, Object>) null);
    }

    /**
     * 立即记录事件
     *
     * @param eventId  事件ID
     * @param version  版本号
     * @param tag      区分标记
     * @param tagValue 区分标记值
     */
    public static void writeEventVersionWithTagImmediately(Context context, String eventId, long version, String tag,
                                                           String tagValue) {
        // The cast is needed because an overload with a String label in this position also exists.
        writeEventVersionWithTagImmediately(context, eventId, version, tag, tagValue, (Map<String, Object>) null);
    }

    /**
     * 记录事件
     *
     * @param eventId         事件ID
     * @param version         版本号
     * @param customArguments 自定义参数
     */
    public static void writeEventVersion(Context context, String eventId, long version, Map<String, Object> customArguments){
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        // The five-argument writeEvent is called with a null label and value, leaving only the
        // version and custom arguments.
        SharpManager.getInstance().writeEvent(eventId, version, null, null, customArguments);
    }
    /**
     * 立即记录事件
     *
     * @param eventId         事件ID
     * @param version         版本号
     * @param customArguments 自定义参数
     */
    public static void writeEventVersionImmediately(Context context, String eventId, long version, Map<String, Object> customArguments){
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        // In writeEventImmediately the tag and tag value come first and the event id third, then
        // label, value, version and arguments. This order differs from writeEvent.
        SharpManager.getInstance().writeEventImmediately(null, null, eventId, null, null, version, customArguments);
    }

    /**
     * 记录事件
     *
     * @param eventId         事件ID
     * @param version         版本号
     * @param tag             区分标记
     * @param value           区分标记值
     * @param customArguments 自定义参数
     */
    public static void writeEventVersionWithTag(Context context, String eventId, long version, String tag,
                                                String value, Map<String, Object> customArguments) {
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        // In the seven-argument writeEvent the tag and tag value follow the version, and the label
        // and value are null.
        SharpManager.getInstance().writeEvent(eventId, version, tag, value, null, null, customArguments);
    }

    /**
     * 立即记录事件
     *
     * @param eventId         事件ID
     * @param version         版本号
     * @param tag             区分标记
     * @param value           区分标记值
     * @param customArguments 自定义参数
     */
    public static void writeEventVersionWithTagImmediately(Context context, String eventId, long version, String tag,
                                                           String value, Map<String, Object> customArguments) {
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        // The tag and tag value lead and the event id comes third, matching the order
        // writeEventImmediately expects.
        SharpManager.getInstance().writeEventImmediately(tag, value, eventId, null, null, version, customArguments);
    }

    /**
     * 记录事件
     *
     * @param eventId 事件ID
     */
    public static void writeEventVersion(Context context, String eventId, Map<String, Object> customArguments) {
        // A missing version is recorded as 0.
        writeEventVersion(context, eventId, 0, customArguments);
    }

    /**
     * 立即记录事件
     *
     * @param eventId 事件ID
     */
    public static void writeEventVersionImmediately(Context context, String eventId, Map<String, Object> customArguments) {
        writeEventVersionImmediately(context, eventId, 0, customArguments);
    }

    /**
     * Version 0 is used, and the call delegates to the full tag overload.
     */
    public static void writeEventVersionWithTag(Context context, String eventId, String tag, String tagValue,
                                                Map<String, Object> customArguments) {
        writeEventVersionWithTag(context, eventId, 0, tag, tagValue, customArguments);
    }


    /**
     * 立即记录事件
     *
     * @param eventId   事件ID
     * @param tag       区分标记
     * @param tagValue  区分标记值
     * @param arguments 自定义参数
     */
    public static void writeEventVersionWithTagImmediately(Context context, String eventId, String tag, String tagValue,
                                                           Map<String, Object> arguments) {
        // Version 0 is used.
        writeEventVersionWithTagImmediately(context, eventId, 0, tag, tagValue, arguments);
    }

    /**
     * @param tag     区分标记
     * @param eventId 事件ID
     * @deprecated
     */
    @Deprecated
    public static void writeEventWithTag(Context context, String tag, String eventId) {
        // The label is passed as null, and the chain continues down to the six-argument overload.
        writeEventWithTag(context, tag, eventId, null);
    }

    /**
     * @param tag     区分标记
     * @param eventId 事件ID
     * @deprecated
     */
    @Deprecated
    public static void writeEventWithTagImmediately(Context context, String tag, String eventId) {
        writeEventWithTagImmediately(context, tag, eventId, null);
    }

    /**
     * 记录事件
     *
     * @param eventId 事件ID
     * @param label   事件的属性
     * @deprecated
     */
    @Deprecated
    public static void writeEvent(Context context, String eventId, String label) {
        // This resolves to the four-String overload, with a null value.
        writeEvent(context, eventId, label, null);
    }

    /**
     * 立即记录事件
     *
     * @param eventId 事件ID
     * @param label   事件的属性
     */
    @Deprecated
    public static void writeEventImmediately(Context context, String eventId, String label) {
        writeEventImmediately(context, eventId, label, null);
    }

    /**
     * 记录事件
     *
     * @param eventId 事件ID
     */
    public static void writeEventVersion(Context context, String eventId) {
        // The cast keeps the call on the Map overload with version 0.
        writeEventVersion(context, eventId, 0, (Map<String, Object>) null);
    }

    /**
     * 立即记录事件
     *
     * @param eventId 事件ID
     */
    public static void writeEventVersionImmediately(Context context, String eventId) {
        // The cast keeps the call on the Map overload with version 0.
        writeEventVersionImmediately(context, eventId, 0, (Map<String, Object>) null);
    }

    /**
     * 记录事件
     *
     * @param eventId  事件ID
     * @param tag      区分标记
     * @param tagValue 区分标记值
     */
    public static void writeEventVersionWithTag(Context context, String eventId, String tag, String tagValue) {
        // The cast picks the Map overload rather than the one taking a String label.
        writeEventVersionWithTag(context, eventId, 0, tag, tagValue, (Map<String, Object>) null);
    }

    /**
     * 立即记录事件
     *
     * @param eventId  事件ID
     * @param tag      区分标记
     * @param tagValue 区分标记值
     */
    public static void writeEventVersionWithTagImmediately(Context context, String eventId, String tag,
                                                           String tagValue) {
        // The cast picks the Map overload rather than the one taking a String label.
        writeEventVersionWithTagImmediately(context, eventId, 0, tag, tagValue, (Map<String, Object>) null);
    }

    /**
     * 记录事件
     *
     * @param tag     区分标记
     * @param eventId 事件ID
     * @param label   事件的属性
     * @deprecated
     */
    @Deprecated
    public static void writeEventWithTag(Context context, String tag, String eventId, String label) {
        writeEventWithTag(context, tag, eventId, label, null);
    }

    /**
     * 立即记录事件
     *
     * @param tag     区分标记
     * @param eventId 事件ID
     * @param label   事件的属性
     * @deprecated
     */
    @Deprecated
    public static void writeEventWithTagImmediately(Context context, String tag, String eventId, String label) {
        writeEventWithTagImmediately(context, tag, eventId, label, null);
    }

    /**
     * 记录事件
     *
     * @param eventId 事件ID
     * @deprecated
     */
    @Deprecated
    public static void writeEvent(Context context, String eventId) {
        writeEvent(context, eventId, null);
    }

    /**
     * 立即记录事件
     *
     * @param eventId 事件ID
     * @deprecated
     */
    @Deprecated
    public static void writeEventImmediately(Context context, String eventId) {
        writeEventImmediately(context, eventId, null);
    }

    /**
     * 记录事件
     *
     * @param tag     区分标记
     * @param eventId 事件ID
     * @param label   事件的属性
     * @param value   事件的属性值
     * @deprecated
     */
    @Deprecated
    public static void writeEventWithTag(Context context, String tag, String eventId, String label, String value) {
        writeEventWithTag(context, tag, eventId, label, value, null);
    }

    /**
     * 立即记录事件
     *
     * @param tag     区分标记
     * @param eventId 事件ID
     * @param label   事件的属性
     * @param value   事件的属性值
     * @deprecated
     */
    @Deprecated
    public static void writeEventWithTagImmediately(Context context, String tag, String eventId, String label, String value) {
        writeEventWithTagImmediately(context, tag, eventId, label, value, null);
    }

    /**
     * 记录事件
     *
     * @param tag       区分标记
     * @param eventId   事件ID
     * @param label     事件的属性
     * @param value     事件的属性值
     * @param arguments 自定义参数
     * @deprecated
     */
    @Deprecated
    public static void writeEventWithTag(Context context, String tag, String eventId, String label, String value,
                                         Map<String, Object> arguments) {
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        // The tag is set but the tag value is always null, and the version is 0.
        SharpManager.getInstance().writeEvent(eventId, 0, tag, null, label, value, arguments);
    }

    /**
     * 立即记录事件
     *
     * @param tag       区分标记
     * @param eventId   事件ID
     * @param label     事件的属性
     * @param value     事件的属性值
     * @param arguments 自定义参数
     * @deprecated
     */
    @Deprecated
    public static void writeEventWithTagImmediately(Context context, String tag, String eventId, String label, String value,
                                                    Map<String, Object> arguments) {
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        // This uses the five-argument writeEventImmediately with the tag first, followed by the
        // event id; there is no tag value or version.
        SharpManager.getInstance().writeEventImmediately(tag, eventId, label, value, arguments);
    }

    /**
     * 记录事件
     *
     * @param eventId 事件ID
     * @param version 版本号
     * @param label   参数名
     * @deprecated
     */
    @Deprecated
    public static void writeEventVersion(Context context, String eventId, long version, String label) {
        // The value and arguments default to null through the five-String overload.
        writeEventVersion(context, eventId, version, label, null);
    }

    /**
     * 立即记录事件
     *
     * @param eventId 事件ID
     * @param version 版本号
     * @param label   参数名
     * @deprecated
     */
    @Deprecated
    public static void writeEventVersionImmediately(Context context, String eventId, long version, String label) {
        writeEventVersionImmediately(context, eventId, version, label, null);
    }

    /**
     * 记录事件
     *
     * @param eventId  事件ID
     * @param version  版本号
     * @param tag      区分标记
     * @param tagValue 区分标记值
     * @param label    参数名
     * @deprecated
     */
    @Deprecated
    public static void writeEventVersionWithTag(Context context, String eventId, long version, String tag, String tagValue, String label) {
        writeEventVersionWithTag(context, eventId, version, tag, tagValue, label, null);
    }

    /**
     * 立即记录事件
     *
     * @param eventId  事件ID
     * @param version  版本号
     * @param tag      区分标记
     * @param tagValue 区分标记值
     * @param label    参数名
     * @deprecated
     */
    @Deprecated
    public static void writeEventVersionWithTagImmediately(Context context, String eventId, long version, String tag, String tagValue, String label) {
        writeEventVersionWithTagImmediately(context, eventId, version, tag, tagValue, label, null);
    }

    /**
     * 记录事件
     *
     * @param eventId 事件ID
     * @param version 版本号
     * @param label   参数名
     * @param value   参数值
     * @deprecated
     */
    @Deprecated
    public static void writeEventVersion(Context context, String eventId, long version, String label, String value) {
        writeEventVersion(context, eventId, version, label, value, null);
    }

    /**
     * 立即记录事件
     *
     * @param eventId 事件ID
     * @param version 版本号
     * @param label   参数名
     * @param value   参数值
     * @deprecated
     */
    @Deprecated
    public static void writeEventVersionImmediately(Context context, String eventId, long version, String label, String value) {
        writeEventVersionImmediately(context, eventId, version, label, value, null);
    }

    /**
     * 记录事件
     *
     * @param eventId  事件ID
     * @param version  版本号
     * @param tag      区分标记
     * @param tagValue 区分标记值
     * @param label    参数名
     * @param value    参数值
     * @deprecated
     */
    @Deprecated
    public static void writeEventVersionWithTag(Context context, String eventId, long version, String tag, String tagValue, String label, String value) {
        writeEventVersionWithTag(context, eventId, version, tag, tagValue, label, value, null);
    }

    /**
     * 立即记录事件
     *
     * @param eventId  事件ID
     * @param version  版本号
     * @param tag      区分标记
     * @param tagValue 区分标记值
     * @param label    参数名
     * @param value    参数值
     * @deprecated
     */
    @Deprecated
    public static void writeEventVersionWithTagImmediately(Context context, String eventId, long version, String tag, String tagValue, String label, String value) {
        writeEventVersionWithTagImmediately(context, eventId, version, tag, tagValue, label, value, null);
    }

    /**
     * 记录事件
     *
     * @param eventId   事件ID
     * @param version   版本号
     * @param label     参数名
     * @param value     参数值
     * @param arguments 自定义参数
     * @deprecated 用 writeEventVersion(Context context, String eventId, long version, Map<String, Object> customArguments)
     */
    @Deprecated
    public static void writeEventVersion(Context context, String eventId, long version, String label, String value, Map<String, Object> arguments) {
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        // The label and value take the tag and tag value positions of the five-argument
        // writeEvent.
        SharpManager.getInstance().writeEvent(eventId, version, label, value, arguments);
    }

    /**
     * 立即记录事件
     *
     * @param eventId   事件ID
     * @param version   版本号
     * @param label     参数名
     * @param value     参数值
     * @param arguments 自定义参数
     * @deprecated 用 writeEventVersionImmediately(Context context, String eventId, long version, Map<String, Object> customArguments)
     */
    @Deprecated
    public static void writeEventVersionImmediately(Context context, String eventId, long version,  String label, String value, Map<String, Object> arguments) {
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        // The tag and tag value are null and the event id comes third, matching the immediate
        // call's argument order.
        SharpManager.getInstance().writeEventImmediately(null, null, eventId, label, value, version, arguments);
    }

    /**
     * 记录事件
     *
     * @param eventId   事件ID
     * @param version   版本号
     * @param tag       区分标记
     * @param tagValue  区分标记值
     * @param label     参数名
     * @param value     参数值
     * @param arguments 自定义参数
     * @deprecated 用 writeEventVersionWithTag(Context context, String eventId, long version, String tag, String tagValue, Map<String, Object> customArguments);
     */
    @Deprecated
    public static void writeEventVersionWithTag(Context context, String eventId, long version, String tag, String tagValue, String label,  String value, Map<String, Object> arguments) {
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        // All fields are forwarded; the argument order here is eventId, version, tag, tagValue,
        // label, value, arguments.
        SharpManager.getInstance().writeEvent(eventId, version,  tag, tagValue, label, value, arguments);
    }

    /**
     * 立即记录事件
     *
     * @param eventId   事件ID
     * @param version   版本号
     * @param tag       区分标记
     * @param tagValue  区分标记值
     * @param label     参数名
     * @param value     参数值
     * @param arguments 自定义参数
     * @deprecated 用 writeEventVersionWithTagImmediately(Context context, String eventId, long version, String tag, String tagValue, Map<String, Object> customArguments)
     */
    @Deprecated
    public static void writeEventVersionWithTagImmediately(Context context, String eventId, long version, String tag, String tagValue, String label,  String value, Map<String, Object> arguments) {
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        // The immediate variant takes the tag and tag value before the event id, unlike
        // writeEvent.
        SharpManager.getInstance().writeEventImmediately(tag, tagValue, eventId, label, value, version, arguments);
    }


    /**
     * 用户UV
     **/
    public static void writeUVEvent(Context context, String eventId, String uid, String oaAccount) {
        // The account is stored before the enable check, so it is set even when recording is
        // disabled.
        SharpNetRequestUtils.oaAccount = oaAccount;
        if (!isEnable) {
            return;
        }
        SharpGlobalConfig.init(context);
        SharpManager.getInstance().writeUVEvent(eventId, uid, oaAccount);
    }

}
