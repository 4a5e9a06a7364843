/*
 * Declares device queries, counts and updates. The declarations use two parameter styles: one
 * family takes a long projectId with device sequence, paging and filter arguments, and another
 * takes an int userId with a String projectId, an int deviceType and a bind status. All the list
 * methods return List<String>.
 */
package app.db.dao;

import com.calsalia.wii.home.db.bean.DeviceBean;

import java.util.List;

public interface DeviceDao {
    void deleteDevices(long projectId);

    /**
     * Varargs, so callers may pass any number of beans, including none, in one call; insertDevice
     * takes exactly one.
     */
    void insertDevices(DeviceBean... deviceBeans);

    /**
     * These paged queries share the order projectId, deviceSeq, page, pageSize and then filter
     * strings; adjacent String arguments of the same type are not checked by the compiler, so
     * swapping barCode and serialNo would still compile.
     */
    List<String> queryDevices(long projectId, String deviceSeq, int page, int pageSize, String barCode, String serialNo);

    /**
     * The second argument here is kindCode, not deviceSeq as in the neighbouring paged queries.
     */
    List<String> queryDevicesByType(long projectId, String kindCode, int page, int pageSize, String type, String barCode);

    List<String> queryDevicesByBrand(long projectId, String deviceSeq, int page, int pageSize, String brand, String barCode);

    List<String> queryDevicesByModel(long projectId, String deviceSeq, int page, int pageSize, String model, String barCode);

    List<String> queryDevicesByRoom(long projectId, String deviceSeq, int page, int pageSize, String roomName, String barCode);

    /**
     * The first parameter is named id in this method and the next, but it holds the same long
     * position as projectId elsewhere.
     */
    List<String> queryDevicesByCategory(long id, String deviceSeq, int page, int pageSize, String category, String barCode);

    /**
     * Takes no barCode argument, unlike the other paged queries in this group.
     */
    List<String> queryDevicesByZone(long id, String deviceSeq, int page, int pageSize, String zoneName);

    DeviceBean findDevice(long projectId, String deviceSeq);

    DeviceBean findDeviceByCode(long projectId, String deviceSeq);

    /**
     * page is the last argument here, and there is no pageSize.
     */
    List<String> queryDevicesByState(long projectId, int status, String deviceTypeCode, String deviceSeq, int page);

    /**
     * status is a String in this count and in countDevices, while the list queries take an int
     * status.
     */
    int countDevicesByOwner(long projectId, String status, String deviceTypeCode, String deviceSeq);

    void updateDevice(DeviceBean deviceBean);

    List<String> queryDevicesByProject(long projectId, String deviceTypeCode, int status, int page, String deviceSeq);

    List<String> queryDevicesByBuilding(long projectId, String deviceTypeCode, int status, int page, String buildingId);

    List<String> queryDevicesByName(long projectId, String deviceName, int status, int page, String barCode, String serialNo);

    int countDevicesByName(long projectId, String deviceName, int status, String buildingId);

    List<String> queryDevicesByStatus(long projectId, int status, String deviceSeq, int page);

    List<String> queryDevicesByCode(long projectId, String deviceSeq, int status, String barCode, int page);

    int countDevices(long projectId, String status, String deviceTypeCode, String deviceSeq);

    List<String> queryDevicesByKind(long projectId, String spaceCode, int page, int pageSize, String kindCode);

    List<String> queryDevicesByOwner(long projectId, String deviceTypeCode, int status, String ownerId, String deviceSeq, int page);

    /**
     * key comes before projectId, the reverse of most methods in this interface.
     */
    String findDeviceField(String key, long projectId);

    List<String> queryDevicesByLevel(long projectId, String deviceSeq, int page, int pageSize, String type, String barCode);

    List<String> queryDevicesByTag(long projectId, String tag, int status, int page, String deviceSeq);

    String findDeviceSerial(long projectId, String barCode);

    /**
     * Filters by building and level as well as by type, sequence and status.
     */
    int countDevicesByFilter(long projectId, String deviceTypeCode, String deviceSeq, int status, String buildingId, int level);

    List<String> queryAllDevicesByState(long projectId, int status, String deviceTypeCode, String deviceSeq);

    /**
     * Same signature as filterDevices; the overload below with int userId is chosen only when the
     * arguments match its types.
     */
    List<String> searchDevices(long projectId, String keyword, int page, int pageSize, String barCode, String serialNo);

    List<String> filterDevices(long projectId, String keyword, int page, int pageSize, String barCode, String serialNo);

    List<String> queryDevicesBySpace(long projectId, int status, String spaceCode, String deviceSeq, int page);

    List<String> queryDevicesByStateAndBuilding(long projectId, int status, String buildingId, String deviceSeq, int page);

    List<String> queryDevicesByStateAndName(long projectId, int status, String deviceTypeCode, String deviceSeq, String deviceName, int page);

    List<String> queryDevicesByStatePaged(long projectId, int status, String deviceSeq, int page, int pageSize);

    void insertDevice(DeviceBean deviceBean);

    /**
     * userId is a long here and in the binding updates, but an int in the list methods and in
     * deleteByUserId.
     */
    DeviceBean getDevice(long userId, String primaryId);

    /**
     * bindBarcode and unbindBarcode share one signature, so a call to the wrong one compiles
     * without error.
     */
    void bindBarcode(long userId, String primaryId, String barcode, String deviceContent);

    void unbindBarcode(long userId, String primaryId, String barcode, String deviceContent);

    List<String> searchDevices(int userId, int deviceType, String projectId, String searchName, int bindStatus);

    /**
     * Space-level lists run from level 2 to level 6, and each level has a plain form plus
     * CategoryCode and CategoryName forms, all ending with zoneId.
     */
    List<String> listBySpaceLevel2(int userId, String projectId, int deviceType, int bindStatus, String zoneId);

    List<String> listBySpaceLevel2AndCategoryCode(int userId, String projectId, int deviceType, int bindStatus, String categoryCode, String zoneId);

    List<String> listBySpaceLevel2AndCategoryName(int userId, String projectId, int deviceType, int bindStatus, String categoryName, String zoneId);

    List<String> listBySpaceLevel3(int userId, String projectId, int deviceType, int bindStatus, String zoneId);

    List<String> listBySpaceLevel3AndCategoryCode(int userId, String projectId, int deviceType, int bindStatus, String categoryCode, String zoneId);

    List<String> listBySpaceLevel3AndCategoryName(int userId, String projectId, int deviceType, int bindStatus, String categoryName, String zoneId);

    List<String> listBySpaceLevel4(int userId, String projectId, int deviceType, int bindStatus, String zoneId);

    List<String> listBySpaceLevel4AndCategoryCode(int userId, String projectId, int deviceType, int bindStatus, String categoryCode, String zoneId);

    List<String> listBySpaceLevel4AndCategoryName(int userId, String projectId, int deviceType, int bindStatus, String categoryName, String zoneId);

    List<String> listBySpaceLevel5(int userId, String projectId, int deviceType, int bindStatus, String zoneId);

    List<String> listBySpaceLevel5AndCategoryCode(int userId, String projectId, int deviceType, int bindStatus, String categoryCode, String zoneId);

    List<String> listBySpaceLevel5AndCategoryName(int userId, String projectId, int deviceType, int bindStatus, String categoryName, String zoneId);

    List<String> listBySpaceLevel6(int userId, String projectId, int deviceType, int bindStatus, String zoneId);

    List<String> listBySpaceLevel6AndCategoryCode(int userId, String projectId, int deviceType, int bindStatus, String categoryCode, String zoneId);

    List<String> listBySpaceLevel6AndCategoryName(int userId, String projectId, int deviceType, int bindStatus, String categoryName, String zoneId);

    /**
     * projectId precedes deviceType here, but the following methods put deviceType first; both are
     * distinct types, so a swap of those two fails to compile.
     */
    List<String> listBySpaceNameAndCategoryCode(int userId, String projectId, int deviceType, String spaceName, String categoryCode, int bindStatus);

    List<String> listBySpaceNameAndCategoryName(int userId, int deviceType, String projectId, String spaceName, String categoryName, int bindStatus);

    List<String> listBySpaceName(int userId, int deviceType, String projectId, String spaceName, int bindStatus);

    List<String> listByCategoryCode(int userId, String projectId, int deviceType, String categoryCode, int bindStatus);

    List<String> listByManageDegree(int userId, int deviceType, String projectId, int bindStatus, int manageDegree);

    List<String> listByCategoryName(int userId, int deviceType, String projectId, String categoryName, int bindStatus);

    List<String> listByDeviceType(int userId, int deviceType, String projectId, int bindStatus);

    List<String> searchByDeviceType(int userId, int deviceType, String projectId, String searchName);

    void updateEquipmentStatus(long userId, String primaryId, int equipmentStatus, String deviceContent);

    String findByBarcode(int userId, String barcode);

    /**
     * primaryId comes before userId, the reverse of getDevice.
     */
    String findContentById(String primaryId, int userId);

    void deleteByUserId(int userId);

    /**
     * isBind and isDirty are int flags, and the method returns an int.
     */
    int updateBinding(int userId, String primaryId, String barcode, int isBind, String deviceContent, int isDirty);
}
