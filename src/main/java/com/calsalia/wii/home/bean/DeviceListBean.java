/*
 * Holds a device list for a project: the outer class has projectId and a list of BusinessDataBean,
 * each describing one piece of equipment. Each record carries two nested models, one for general
 * equipment properties and one for lift properties. Every class has public fields only and no
 * methods, so nothing checks or derives values. All the nested classes implement Serializable,
 * which Java serialization of the whole object graph requires, because a member that is not
 * Serializable makes writeObject throw NotSerializableException.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class DeviceListBean implements Serializable {

    public String projectId;
    public List<BusinessDataBean> businessData;

    @Keep
    public static class BusinessDataBean implements Serializable {

        public String areaName;
        /**
         * Dates such as brakeTestDate are Strings with a matching int day count (brakeTestDays,
         * and likewise for the contract, year-check and xsqYearCheck fields). The count is stored
         * as given, not computed from the date.
         */
        public String brakeTestDate;
        public int brakeTestDays;
        public String brand;
        /**
         * Each record has one field for each nested model, and either one can be null; no field
         * here marks which one applies.
         */
        public BusinessEquipmentPropertyModelBean businessEquipmentPropertyModel;
        public BusinessLiftPropertyModelBean businessLiftPropertyModel;
        public String categoryCode;
        public int categoryId;
        public String categoryName;
        public int contractDays;
        public String contractExpireDate;
        public String contractWarrantyDate;
        public String createdTime;
        public int dataSource;
        public int dataVersion;
        public String elevatorModel;
        public String equipmentCode;
        public String equipmentDesc;
        public String equipmentName;
        //设备编号
        public String equipmentNum;
        public String equipmentNumUnit;
        public String equipmentNumUnitName;
        /**
         * equipmentStatus, monitorStatus, needMonitor, online and overType are int codes, each
         * paired with a String field holding its text. The code and the text are set separately,
         * so they can disagree.
         */
        public int equipmentStatus;
        public String equipmentStatusDesc;
        public String equipmentSymbol;
        public int equipmentType;
        public int id;
        public String invocationDate;
        /**
         * isDeleted is an int rather than a boolean, so any nonzero value, not only 1, is a
         * distinct state to callers.
         */
        public int isDeleted;
        public String locationDesc;
        public int majorId;
        //设备等级
        public int manageDegree;
        public String manageDegreeName;
        public int monitorStatus;
        public String monitorStatusDesc;
        public int needMonitor;
        public String needMonitorDesc;
        public int online;
        public String onlineDesc;
        public int operateDays;
        public String operateRemark;
        public String operateRemarkUrl;
        public int operateYears;
        public int overType;
        public String overTypeName;
        public String produceCode;
        public String projectId;
        public String projectName;
        public String qrcodeCode;
        public int qrcodeStatus;
        public String reason;
        public String remark;
        public String requestId;
        public String serviceTel;
        public String serviceUnit;
        public String serviceUnitId;
        public int systemId;
        /**
         * The update time is kept twice, as updatedTime text and as the updatedTimeStamp long.
         * They are separate fields and nothing ties them together.
         */
        public String updatedTime;
        public long updatedTimeStamp;
        public String xsqYearCheckDate;
        public int xsqYearCheckDays;
        public String yearCheckDate;
        public int yearCheckDays;
        /**
         * zoneId and zoneId1 to zoneId5 are six separate String fields rather than a list, so code
         * handling them has to name each one.
         */
        public String zoneId;
        public String zoneId1;
        public String zoneId2;
        public String zoneId3;
        public String zoneId4;
        public String zoneId5;
        public String zoneName;
        public String zoneTypeId;
        public String zoneTypeName;

        @Keep
        public static class BusinessEquipmentPropertyModelBean implements Serializable {

            /**
             * checkCycle, checkResidueDays and runDays are stored ints; nothing here computes the
             * residue from lastCheckDate.
             */
            public int checkCycle;
            public int checkResidueDays;
            public String equipmentCode;
            public int id;
            public String lastCheckDate;
            /**
             * param1 to param5 each come as a unit and value String pair. The values are text, so
             * numeric use needs parsing, which throws on content that is not a number.
             */
            public String param1Unit;
            public String param1Value;
            public String param2Unit;
            public String param2Value;
            public String param3Unit;
            public String param3Value;
            public String param4Unit;
            public String param4Value;
            public String param5Unit;
            public String param5Value;
            public int runDays;
            public String specification;
        }

        @Keep
        public static class BusinessLiftPropertyModelBean implements Serializable {

            /**
             * As in the outer record, int codes such as checkPass, escalatorDiveType and
             * ladderOpenDoorWay sit beside Name text fields that are set separately.
             */
            public int checkPass;
            public String checkPassName;
            public String chiefPerson;
            public String chiefTel;
            public String contractNo;
            public int contractTerm;
            public int doorHeight;
            public int doorNum;
            public String doorNumName;
            public int doorWidth;
            public String equipmentCode;
            public int escalatorAngle;
            public int escalatorDiveType;
            public String escalatorDiveTypeName;
            public int escalatorHandrailType;
            public String escalatorHandrailTypeName;
            public int escalatorSpan;
            public int escalatorSpeedControl;
            public String escalatorSpeedControlName;
            public int escalatorTransportSpeed;
            /**
             * Measurements mix types. escalatorWidth, liftHeight, liftSpeed and power are double,
             * while door and room sizes are int, so fractional values survive only in the double
             * fields.
             */
            public double escalatorWidth;
            public int id;
            public String installDate;
            public int ladderDoor;
            public int ladderLoad;
            public int ladderOpenDoorWay;
            public String ladderOpenDoorWayName;
            public int ladderRoomDepth;
            public int ladderRoomHeight;
            public int ladderRoomWidth;
            public int ladderSite;
            public int ladderTier;
            public int ladderTractorType;
            public String ladderTractorTypeName;
            public String lastHalfYearServiceDate;
            public String lastMonthServiceDate;
            public String lastQuarterServiceDate;
            public String lastYearServiceDate;
            public double liftHeight;
            public String liftManager;
            public String liftManagerTel;
            public double liftSpeed;
            public int liftType;
            /**
             * monthServicePrice is a double but yearServicePrice is an int. A yearly figure such
             * as 1200.5 has to become 1200 before it can be stored.
             */
            public double monthServicePrice;
            public int nextMaintainYear;
            public int outdoorSightseeing;
            public String outdoorSightseeingName;
            public String param;
            public int paymentType;
            public String paymentTypeName;
            public double power;
            public String preMaintainDate;
            public String serviceHeadPerson;
            public String serviceHeadTel;
            public int serviceType;
            public String serviceTypeName;
            public int yearServicePrice;
        }
    }
}
