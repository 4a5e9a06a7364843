package lib.app.module.door.viewmodel;

import com.calsalia.wii.base.bean.SpaceInfoBean;

import app.ui.base.BaseViewModel;

/**
 * State of the open-door screen: the current project and the door last opened.
 */
public class DoorViewModel extends BaseViewModel {

    public String projectId;
    public String doorId;
    public String deviceName;

    public void updateSpaceInfo(SpaceInfoBean spaceInfo) {
        projectId = spaceInfo != null ? spaceInfo.getSpaceId() : null;
    }
}
