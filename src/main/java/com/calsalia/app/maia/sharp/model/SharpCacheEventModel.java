/*
 * Holds one tracked event before upload: its event name, source tag, component version, two
 * extension strings, timestamps, a duration and a map of custom parameters. Instances come only
 * from create(), because the constructor is private. Each instance gets a fresh random UUID string
 * as its id unless setId replaces it. SharpNetRequestUtils.buildCompressedRequestBody reads the
 * getters to turn a list of these into one compressed upload body. The source tag and both
 * extension strings are left out of that body when they are null or empty.
 */
package com.calsalia.app.maia.sharp.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SharpCacheEventModel {

    /**
     * 缓存唯一ID
     */
    private String                id               = UUID
        .randomUUID().toString();
    /**
     * 来源标识（埋点sdk初始化时传入的模块英文名）
     */
    private String                sourceTag;
    /**
     * eid
     */
    private String                eventName;
    /**
     * 组件版本号
     */
    private String                componentVersion;

    /**
     * 需要上传的事件核心扩展字段
     */
    private String                extKey;
    /**
     * 需要进行统计的其他扩展字段
     */
    private String                otherExtKey;

    private long                  startTime;
    /**
     * event 触发时间
     */
    private long                  eventTime;
    /**
     * 耗时时长，存储的时候取最极端的耗时长（ms）
     */
    private long                  durations;
    /**
     * key:事件name作为扩展字段(ex0,ex1)，value上报值
     */
    private Map<String, Object> eventMapping;

    /**
     * Private so that every instance comes from create(). The UUID initializer for id runs for
     * each one.
     */
    private SharpCacheEventModel() {
    }

    public static SharpCacheEventModel create() {
        return new SharpCacheEventModel();
    }

    public String getId() {
        return id;
    }

    /**
     * 组件版本号
     *
     * @param componentVersion 版本号->默认为 0
     */
    public void setComponentVersion(String componentVersion) {
        // Null or empty input is stored as "0". For example, setComponentVersion("") stores "0".
        // getComponentVersion can therefore return null only if this setter was never called.
        this.componentVersion = TextUtils.isEmpty(componentVersion) ? "0"
            : componentVersion;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * 配置上报 eid 参数
     *
     * @param eventName eid
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getComponentVersion() {
        return componentVersion;
    }

    public long getDurations() {
        return durations;
    }

    /**
     * 配置耗时参数
     *
     * @param durations 耗时
     */
    public void setDurations(long durations) {
        // Zero means no duration. In that case the request builder writes neither bt nor et for
        // this event.
        this.durations = durations;
    }

    public Map<String, Object> getEventMapping() {
        // The map is created on first read, so the request builder can iterate it without a null
        // check. After setEventMapping(null), the next call returns a new empty map. Entries added
        // to the returned map are kept, because that same map is stored in the field.
        if (eventMapping == null) {
            eventMapping = new HashMap<>();
        }
        return eventMapping;
    }

    /**
     * 事件携带自定义参数
     *
     * @param eventMapping 自定义事件参数存储
     */
    public void setEventMapping(Map<String, Object> eventMapping) {
        this.eventMapping = eventMapping;
    }

    public String getOtherExtKey() {
        return otherExtKey;
    }

    /**
     * 配置第二个 ext 参数
     *
     * @param otherExtKey key
     */
    public void setOtherExtKey(String otherExtKey) {
        this.otherExtKey = otherExtKey;
    }

    public String getExtKey() {
        return extKey;
    }

    /**
     * 配置ext1参数
     *
     * @param extKey Ext1 部分填充
     */
    public void setExtKey(String extKey) {
        this.extKey = extKey;
    }

    public long getStartTime() {
        return startTime;
    }


    public long getEventTime() {
        return eventTime;
    }

    /**
     * 配置事件时间
     *
     * @param eventTime 事件触发时间
     */
    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Replaces the random UUID assigned at construction. Nothing here checks the new value for
     * null or uniqueness.
     */
    public void setId(String id) {
        this.id = id;
    }
}
