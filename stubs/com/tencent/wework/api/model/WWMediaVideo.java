// Stand-in for the WeCom (WeWork) open SDK class com.tencent.wework.api.model.WWMediaVideo.
package com.tencent.wework.api.model;

public class WWMediaVideo extends WWMediaFile {
}
