/*
 * Keeps the current project in step between the native user service and a WebBridge channel.
 * notifyProjectUpdated pushes a project's id and name as "updateProject". registerHandler answers
 * incoming "updateProject" calls by storing a new SpaceInfoBean, and "getProjectInfo" calls by
 * returning the stored id and name. Both methods do nothing when the channel was not obtained.
 */
package app.plugin;

import com.calsalia.wii.base.bean.SpaceInfoBean;

import java.util.HashMap;
import java.util.Map;

import app.bridge.WebBridge;
import app.plugin.core.ServiceLocator;

public class ProjectPlugin {

    public static WebBridge channel;

    static {
        ServiceLocator locator = ServiceLocator.getInstance();
        channel = locator.getFlutterService().getChannel("com.calsalia.wii.in/plugin/project");
    }

    public static void notifyProjectUpdated(final SpaceInfoBean spaceInfoBean) {
        if (channel == null) {
            return;
        }
        // A null bean sends nothing rather than an event with empty fields.
        if (spaceInfoBean == null) {
            return;
        }
        String projectId = spaceInfoBean.getSpaceId();
        String projectName = spaceInfoBean.getName();
        Map<String, String> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("projectName", projectName);
        channel.sendEvent("updateProject", params);
    }

    public void registerHandler() {
        if (channel == null) {
            return;
        }
        channel.register((call, result) -> {
            String method = call.method();
            if ("updateProject".equals(method)) {
                Object arguments = call.getData();
                // Only a Map argument is stored and answered with "ok"; any other argument, or any
                // other method name, gets no result call.
                if (arguments instanceof Map) {
                    Map map = (Map) arguments;
                    String projectId = (String) map.get("projectId");
                    String projectName = (String) map.get("projectName");
                    SpaceInfoBean spaceInfoBean = new SpaceInfoBean();
                    spaceInfoBean.setName(projectName);
                    spaceInfoBean.setSpaceId(projectId);
                    ServiceLocator.getInstance().getUserService().setSpaceInfo(spaceInfoBean);
                    result.success("ok");
                }
            } else if ("getProjectInfo".equals(method)) {
                // Reads through the user service, so the reply reflects whatever updateProject
                // last stored there.
                SpaceInfoBean spaceInfoBean = ServiceLocator.getInstance().getUserService().getSpaceInfo();
                String projectId = spaceInfoBean.getSpaceId();
                String projectName = spaceInfoBean.getName();
                Map<String, String> params = new HashMap<>();
                params.put("projectId", projectId);
                params.put("projectName", projectName);
                result.success(params);
            }
        });
    }

}
