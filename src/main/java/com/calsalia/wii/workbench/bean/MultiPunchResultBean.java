/*
 * Groups a duty name and a skill name with a list of punch results, plus a starting position. The
 * list is stored and returned as the same reference and is null until set.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 新打卡实体类
 */
@Keep
public class MultiPunchResultBean {
    /**
     * Starts at -1, not 0, so an unset value cannot be mistaken for a real position such as 0.
     */
    private int firstToPunchPosition = -1;

    /**
     * 打卡岗位
     */
    private String dutyName;

    /**
     * 技能名称
     */
    private String skillName;
    private List<PunchResultBean> punchDetailResultModelList;

    public String getDutyName() {
        return dutyName;
    }

    public int getFirstToPunchPosition() {
        return firstToPunchPosition;
    }

    public List<PunchResultBean> getPunchDetailResultModelList() {
        return punchDetailResultModelList;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public void setFirstToPunchPosition(int firstToPunchPosition) {
        this.firstToPunchPosition = firstToPunchPosition;
    }

    public void setPunchDetailResultModelList(List<PunchResultBean> punchDetailResultModelList) {
        this.punchDetailResultModelList = punchDetailResultModelList;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }
}
