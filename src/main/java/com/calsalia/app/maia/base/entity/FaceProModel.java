/*
 * The request for an identity check or liveness check. It carries the check type, the person's
 * details, a free-form parameter map, and the certify id, scene id and face token used by the
 * check.
 */
package com.calsalia.app.maia.base.entity;

import java.util.Map;

/**
 * 实人认证 / 活体识别的请求参数
 */
public class FaceProModel {
    public FaceType type;
    public String userId;
    public String certName;
    public String certNo;
    public String mobile;
    public String department;
    public Map<String, Object> params;
    public String certifyId;
    public long sceneId;
    public String faceToken;
    public boolean isSupportLongforFace;

    /**
     * Constant names are lowercase, so name() and valueOf work with these lowercase strings.
     */
    public enum FaceType {
        auto, aliface, longforface, ocraliface
    }
}
