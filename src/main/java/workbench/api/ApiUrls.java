/*
 * Endpoint URLs, each made by appending a fixed path to the API base URL from AppConfig. Interface
 * fields are implicitly static final. So the base URL is read once, when the interface is first
 * used, and later changes in AppConfig do not reach these constants.
 */
package workbench.api;

import app.config.AppConfig;

public interface ApiUrls {

    /**
     * Fields initialize in declaration order, so hostUrl is set before the URLs below read it.
     */
    String hostUrl = AppConfig.getInstance().getApiBaseUrl();
    String workbenchUrl = hostUrl + "/expertBoss/workbench/index";
    String todoUrl = hostUrl + "/backlog/app/workbench/todo";
    String messageListUrl = hostUrl + "/backlog/notice/user/message/list";
    String unreadRemindUrl = hostUrl + "/backlog/unread/remind/statistics";
    /**
     * AnnouncementHelper.markRead posts its read-update body to this URL.
     */
    String messageReadUrl = hostUrl + "/backlog/notice/user/message/read/update";

    String pendingOrderUrl = hostUrl + "/propertyWorkOrderSys/mobile/orderFollowUp/pendingOrder";


    String workAreaUrl = hostUrl + "/schedule/user/date/v2/workarea";
    String punchResultUrl = hostUrl + "/schedule/app/user/v1/punchResult/search";
    String punchUrl = hostUrl + "/schedule/user/punch";
    String dutyUrl = hostUrl + "/schedule/user/date/v1/duty";
    String punchRuleUrl = hostUrl + "/schedule/user/punchRule";


    String readMessageUrl = hostUrl + "/backlog/unread/remind/backlog/readMessage";
    String qrRecordUrl = hostUrl + "/propertyXdjBusiness/app/v1/qrCode/getQrRecordByQrBusinessCode";
    String qrLoginUrl = hostUrl + "/propertyXdjBusiness/app/v1/qrCode/sendLogin";
    String backlogDetailsUrl = hostUrl + "/backlog/unread/remind/backlog/details";
    String messageDetailUrl = hostUrl + "/backlog/notice/user/message/detail";
}
