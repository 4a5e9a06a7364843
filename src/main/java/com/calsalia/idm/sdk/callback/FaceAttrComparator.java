/*
 * Orders face frames that failed with the same error code, choosing one measure by that code:
 * brightness, top edge of the face box, quality, occlusion, head angle or box area. Each measure
 * compares in ascending order, so Collections.sort puts the smallest values first and the largest
 * last.
 */
package com.calsalia.idm.sdk.callback;

import com.calsalia.idm.sdk.FaceAttr;

import java.util.Comparator;

public class FaceAttrComparator implements Comparator<FaceAttr> {

    /**
     * Area is width times height; a 100x100 box (10000) sorts before a 120x90 box (10800).
     */
    private int compareArea(FaceAttr info1, FaceAttr info2) {
        double area1 = info1.getFaceRectW() * info1.getFaceRectH();
        double area2 = info2.getFaceRectW() * info2.getFaceRectH();

        return Double.compare(area1, area2);
    }

    private int compareIntegrity(FaceAttr info1, FaceAttr info2) {
        // Only the top edge of the face box is compared, not its height or bottom edge.
        return Integer.compare(info1.getFaceRectY(), info2.getFaceRectY());
    }
    private int compareQuality(FaceAttr info1, FaceAttr info2) {
        return Float.compare(info1.getQuality(), info2.getQuality());
    }

    /**
     * Compares the occlusion values in order: mouth, then left eye, then right eye. The first
     * value that differs decides the result.
     */
    private int compareFaceCover(FaceAttr info1, FaceAttr info2) {
        // Example: mouth 0.5 and 0.5, left eye 0.3 and 0.1, so the method returns 1 without
        // looking at the right eye.
        if (info1.getOcclusionMouth() == info2.getOcclusionMouth() &&
                info1.getOcclusionEyeLeft() == info2.getOcclusionEyeLeft() &&
                info1.getOcclusionEyeRight() == info2.getOcclusionEyeRight()) {
            return 0;
        } else if (info1.getOcclusionMouth() > info2.getOcclusionMouth() ||
                (info1.getOcclusionMouth() == info2.getOcclusionMouth() &&
                (info1.getOcclusionEyeLeft() > info2.getOcclusionEyeLeft() ||
                (info1.getOcclusionEyeLeft() == info2.getOcclusionEyeLeft() &&
                info1.getOcclusionEyeRight() > info2.getOcclusionEyeRight())))) {
            return 1;
        }

        return -1;
    }

    /**
     * Same rule as the occlusion check: pitch decides first, then yaw.
     */
    private int compareFaceAngle(FaceAttr info1, FaceAttr info2) {
        // Example: pitch 2 and 2, yaw 10 and 5, so the method returns 1.
        if (info1.getPitch() == info2.getPitch() &&
                info1.getYaw() == info2.getYaw()) {
            return 0;
        } else if (info1.getPitch() > info2.getPitch() ||
                (info1.getPitch() == info2.getPitch() &&
                info1.getYaw() > info2.getYaw())) {
            return 1;
        }

        return -1;
    }

    private int compareBrightness(FaceAttr info1, FaceAttr info2) {
        return Float.compare(info1.getBrightness(), info2.getBrightness());
    }

    @Override
    public int compare(FaceAttr info1, FaceAttr info2) {
        // The criterion comes from info1 alone, so a sort is only consistent when every frame in
        // the list carries the same code, as the per-code lists built in FaceDetectSimpleCallback
        // do.
        int errorCode = info1.getErrorCode();
        // Any code not listed here compares as equal, and since Collections.sort is stable such a
        // list keeps its arrival order.
        if (errorCode == 19) {
            //亮度过低
            return compareBrightness(info1, info2);
        } else if (errorCode == 17) {
            //完整度
            return compareIntegrity(info1, info2);
        } else if (errorCode == 18) {
            //模糊度
            return compareQuality(info1, info2);
        } else if (errorCode == 14) {
            //遮挡
            return compareFaceCover(info1, info2);
        } else if (errorCode == 16) {
            //角度
            return compareFaceAngle(info1, info2);
        } else if (errorCode == 1 || errorCode == 3 || errorCode == 2) {
            //距离过远，过近，没有检测到人脸
            return compareArea(info1, info2);
        }

        //不处理
        return 0;
    }
}
