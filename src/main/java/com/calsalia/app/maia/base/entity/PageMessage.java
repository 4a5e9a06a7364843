/*
 * Event object with no setters that pairs an IPageListener.PageInfo with a Type and an ErrorType;
 * WebLoadInfo posts it through EventBus on timer ticks. The constructors are private, so instances
 * come only from the two create methods, and the two-argument form sets errorType to none.
 */
package com.calsalia.app.maia.base.entity;

import com.calsalia.app.maia.webkit.IPageListener;

/**
 * 页面类容消息
 */
public class PageMessage {

    /**
     * Each constant carries an int code, from -1 for none up to 101 for noAccess.
     */
    public enum ErrorType {
        none(-1),                                    // none:那啥都不是
        unknown(0),                                  //错误类型不明
        timeout(1),                                  //超时
        lost(2),                                     //错误ID异常
        slow(3),                                     //加载太慢
        service(4),                                  //服务不到位
        noAccess(101);                               //访问失败;

        ErrorType(int type) {
            this.type = type;
        }

        private int type;

        public int getType() {
            return type;
        }

        /**
         * Enum constants are single shared instances, so setType changes the code for every holder
         * of that constant across the process.
         */
        public void setType(int type) {
            this.type = type;
        }
    }

    public enum Type {
        start,

        /**
         * 监听URL
         */
        url,
        /**
         * 进度
         */
        progress,
        /**
         * 计时器
         */
        timer,
        /**
         * 加载完成
         */
        finished,
        /**
         * 加载错误
         */
        error


    }

    private IPageListener.PageInfo pageInfo;

    private Type type;

    private ErrorType errorType;

    public static PageMessage create(IPageListener.PageInfo pageInfo, PageMessage.Type type) {
        return new PageMessage(pageInfo, type);
    }

    /**
     * errorType is stored as given, so a null argument makes getErrorType return null rather than
     * none.
     */
    public static PageMessage create(IPageListener.PageInfo pageInfo, PageMessage.Type type, PageMessage.ErrorType errorType) {
        return new PageMessage(pageInfo, type, errorType);
    }

    private PageMessage(IPageListener.PageInfo pageInfo, PageMessage.Type type) {
        this.pageInfo = pageInfo;
        this.type = type;
        this.errorType = ErrorType.none;
    }

    private PageMessage(IPageListener.PageInfo pageInfo, PageMessage.Type type, PageMessage.ErrorType errorType) {
        this.pageInfo = pageInfo;
        this.type = type;
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public IPageListener.PageInfo getPageInfo() {
        return pageInfo;
    }

    public PageMessage.Type getType() {
        return type;
    }
}
