/*
 * Holds the server addresses the app calls, as constants that any class can read by name. Every
 * constant except shoppingDetailUrl is built by appending a fixed path to the API base URL.
 * shoppingDetailUrl starts from the general base URL instead and ends with an open skuId query
 * parameter, so callers append the id directly. Interface fields are implicitly public static
 * final. All values are therefore computed once, when the interface is first initialised, and
 * later configuration changes are not reflected in them.
 */
package app.api;

import app.config.AppConfig;

/**
 * 基础URL
 */
public interface ApiUrls {

    /**
     * Read once from the AppConfig singleton at interface initialisation. It is declared first
     * because Java initialises interface fields in textual order and the constants below
     * concatenate onto it. If getApiBaseUrl returned null at that moment, concatenation would not
     * throw; each path would instead begin with the text null.
     */
    String baseUrl = AppConfig.getInstance().getApiBaseUrl();

    /* 以下是地址 */
    /* 基础扩展 */
    String currentTimeUrl = baseUrl + "/propertyApp/v1/system/currentTime"; // 请求服务器时间
    // 大区域名切换
    String domainChangeUrl = baseUrl + "/propertyApp/v1/system/domainChange";
    // 当前账号登录设备信息上报
    String saveOrUpdateDeviceUrl = baseUrl + "/propertyApp/v1/device/saveOrUpdate";
    // 登录状态检查 (401 = 登录过期)
    String sessionCheckUrl = baseUrl + "/propertyApp/v1/index/user";
    // 获得底层导航tab列表
    String tabsUrl = baseUrl + "/propertyApp/v1/index/tabs";

    /* 登录模块 */
    String loginUrl = baseUrl + "/propertyApp/v1/auth/idm/login";

    /* 首页 */
    // 首页工作台
    String workbenchUrl = baseUrl + "/propertyApp/v1/index/workbench";
    // 待办设备信息上报
    String saveBacklogDeviceUrl = baseUrl + "/backlog/devices/save";
    // 待办消息提示
    String noticeTipUrl = baseUrl + "/backlog/notice/user/message/tip";
    // 问题分类列表
    String questionConfigUrl = baseUrl + "/propertyWorkOrderChannel/api/v1/questionConfig/query";
    // 查看城市部门
    String cityDeptListUrl = baseUrl + "/expertBoss/bossBase/dept/getCityDeptList";
    // 功能列表
    String functionUrl = baseUrl + "/propertyApp/v1/index/function";

    // 空间状态及筛选条件
    String spaceStateConditionsUrl = baseUrl + "/propertyXdjBusiness/ftt/condition/getSpaceStateAndConditions";
    // 主页初始化
    String mainPageInitUrl = baseUrl + "/propertyXdjBusiness/ftt/space/mainPageInit";
    // 搜索空间(ES)
    String querySpaceUrl = baseUrl + "/propertyXdjBusiness/ftt/space/querySpaceFromEs";
    // 身份认证信息查询
    String authenticationQueryUrl = baseUrl + "/expertBoss/user/authenticationQuery";
    // 查询商品收藏状态
    String warecollectionStatusUrl = baseUrl + "/expertBoss/wareCollection/queryWareCollectionStatus";
    // 商品详情页
    String shoppingDetailUrl = AppConfig.getInstance().getBaseUrl() + "/xdj/#/commission/shopping/detail?skuId=";
    // 附件资源上传
    String uploadUrl = baseUrl + "/attach/resource/upload";
    // 绑定校验
    String bindingCheckUrl = baseUrl + "/uc/userCenter/bindingCheck";
    // 静默绑定
    String bindingSilenceUrl = baseUrl + "/uc/userCenter/bindingSilence";


    /* 固资服务 */
    // 项目列表（不分页）
    String projectListUrl = baseUrl + "/propertyEquipmentData/api/v1/common/projectListNoPage";
    // 区域数据
    String zoneDataUrl = baseUrl + "/propertyEquipmentData/api/v1/common/zoneData";
    // 查询分类
    String categoryListUrl = baseUrl + "/propertyEquipmentData/api/mobile/v1/category/queryCategoryList";
    // 查询二维码
    String qrCodeListUrl = baseUrl + "/propertyEquipmentData/api/mobile/v1/qrCode/queryQrCodeList";
    // 查询固定资产
    String equipmentListUrl = baseUrl + "/propertyEquipmentData/api/mobile/v1/businessEquipment/queryEquipmentList";
    // 供应商列表
    String supplierListUrl = baseUrl + "/propertyEquipmentData/api/v1/common/supplierList";
    // 字典接口
    String dictInfoUrl = baseUrl + "/propertyEquipmentData/api/v1/dict/getDictInfoList";
    // 枚举列表
    String enumListUrl = baseUrl + "/propertyEquipmentData/api/v1/common/enums/list";
    // 编辑设施
    String updateFacUrl = baseUrl + "/propertyEquipmentData/api/mobile/v1/businessEquipment/updateFac";
    // 编辑资产
    String updateEquipmentUrl = baseUrl + "/propertyEquipmentData/api/mobile/v1/businessEquipment/updateEquipment";
    // 编辑电梯
    String updateLiftUrl = baseUrl + "/propertyEquipmentData/api/mobile/v1/businessEquipment/updateLift";
    // 新增设施
    String saveFacUrl = baseUrl + "/propertyEquipmentData/api/mobile/v1/businessEquipment/saveFac";
    // 新增资产
    String saveEquipmentUrl = baseUrl + "/propertyEquipmentData/api/mobile/v1/businessEquipment/saveEquipment";
    // 当前用户详情
    String userInfoUrl = baseUrl + "/propertyEquipmentData/api/v1/common/userInfo";

    /* 服务标准 */
    // 按项目查询服务标准
    String serviceStandardUrl = baseUrl + "/propertyWorkOrderSys/mobile/order/getServiceStandardByProjectId";

    /* 空间管理 */
    // 空间树数据
    String spaceTreeUrl = baseUrl + "/propertyWorkOrderSys/mobile/project/spaceTreeData";
}
