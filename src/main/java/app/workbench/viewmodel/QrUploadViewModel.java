/*
 * Turns picked files into upload tasks and, once they carry uploaded URLs, reports their names and
 * URLs to a callback URL taken from a scanned QR code. The QR bean's parameter list drives the
 * process. It supplies the accepted file types and an extension whitelist, which loadSupportPath
 * caches in supportPathExtension. It also supplies the extra key/value pairs copied into the
 * callback body. isSupportedExtension reads that cache, so until loadSupportPath runs every path
 * is accepted. A successful callback sets uploaded and posts true to uploadResult.
 */
package app.workbench.viewmodel;

import androidx.lifecycle.MutableLiveData;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calsalia.wii.base.bean.QRCodeParamsBean;
import com.calsalia.wii.base.bean.SimpleQRCodeInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.util.CollectionUtil;
import app.common.util.FileUtil;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.transfer.TransferTask;
import app.transfer.UploadTask;
import app.ui.base.BaseViewModel;
import app.workbench.image.ImagePickerHelper;

import rxhttp.RxHttpSignedJsonRequest;

public class QrUploadViewModel extends BaseViewModel {
    /**
     * Raw whitelist text from the QR parameters. Null means no restriction.
     */
    public String supportPathExtension;
    /**
     * Set to true only after the callback request succeeds. Nothing here resets it.
     */
    public boolean uploaded;
    public final MutableLiveData<Boolean> uploadResult = new MutableLiveData<>();

    public List<UploadTask> toUploadItems(List<ImagePickerHelper.PickedItem> list) {
        return buildUploadItems(list, null);
    }

    public List<UploadTask> toUploadItemsMarked(List<ImagePickerHelper.PickedItem> list) {
        return buildUploadItems(list, true);
    }

    public MutableLiveData<Boolean> getUploadResult() {
        return uploadResult;
    }

    /**
     * Returns the comma-separated value of the first fileUploadType parameter with a non-null
     * value, as a mutable list; for example "jpg,png" gives [jpg, png]. Returns null when there is
     * no such parameter. A null bean throws here, unlike getSupportPathExtension.
     */
    public List<String> getFileTypes(SimpleQRCodeInfoBean simpleQRCodeInfoBean) {
        List<QRCodeParamsBean> xdjQrRecordParamRespList = simpleQRCodeInfoBean.getXdjQrRecordParamRespList();
        if (!CollectionUtil.isNullOrEmpty(xdjQrRecordParamRespList)) {
            for (QRCodeParamsBean qRCodeParamsBean : xdjQrRecordParamRespList) {
                if ("fileUploadType".equals(qRCodeParamsBean.getParamKey())) {
                    String paramValue = qRCodeParamsBean.getParamValue();
                    if (paramValue != null) {
                        String[] split = paramValue.split(",");
                        if (split != null) {
                            return new ArrayList<>(Arrays.asList(split));
                        }
                    }
                }
            }
        }
        return null;
    }

    // Keeps only the "content" parameters.
    public List<QRCodeParamsBean> getContentParams(SimpleQRCodeInfoBean simpleQRCodeInfoBean) {
        // Matching parameters keep their original order. The result is an empty list, never null,
        // when none match.
        ArrayList arrayList = new ArrayList();
        List<QRCodeParamsBean> xdjQrRecordParamRespList = simpleQRCodeInfoBean.getXdjQrRecordParamRespList();
        if (!CollectionUtil.isNullOrEmpty(xdjQrRecordParamRespList)) {
            for (QRCodeParamsBean qRCodeParamsBean : xdjQrRecordParamRespList) {
                if (!"businessId".equals(qRCodeParamsBean.getParamKey())) {
                    if ("content".equals(qRCodeParamsBean.getParamKey())) {
                        arrayList.add(qRCodeParamsBean);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * The first supportPathExtension parameter wins. Returns null for a null bean, an empty
     * parameter list or a missing key.
     */
    public String getSupportPathExtension(SimpleQRCodeInfoBean simpleQRCodeInfoBean) {
        if (simpleQRCodeInfoBean != null) {
            List<QRCodeParamsBean> xdjQrRecordParamRespList = simpleQRCodeInfoBean.getXdjQrRecordParamRespList();
            if (!CollectionUtil.isNullOrEmpty(xdjQrRecordParamRespList)) {
                for (QRCodeParamsBean qRCodeParamsBean : xdjQrRecordParamRespList) {
                    if ("supportPathExtension".equals(qRCodeParamsBean.getParamKey())) {
                        return qRCodeParamsBean.getParamValue();
                    }
                }
            }
        }
        return null;
    }

    public void submitQrRecord(SimpleQRCodeInfoBean simpleQRCodeInfoBean, List<UploadTask> list) {
        if (simpleQRCodeInfoBean == null) {
            return;
        }
        String xdjCallbackUrl = simpleQRCodeInfoBean.getXdjCallbackUrl();
        if (xdjCallbackUrl == null) {
            return;
        }
        // Loading is raised only after both early returns, so a missing bean or callback URL sends
        // nothing and leaves the flag untouched.
        getLoading().setValue(true);
        RxHttpSignedJsonRequest jsonParams = NetRequests.jsonParams(xdjCallbackUrl);
        List<QRCodeParamsBean> xdjQrRecordParamRespList = simpleQRCodeInfoBean.getXdjQrRecordParamRespList();
        JsonArray jsonArray = new JsonArray();
        // Each task becomes {fileName: cache name, ossUrl: uploaded URL}. A null or empty task
        // list still sends an empty array.
        if (!CollectionUtil.isNullOrEmpty(list)) {
            for (UploadTask uploadTask : list) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("fileName", uploadTask.getCacheName());
                jsonObject.addProperty("ossUrl", uploadTask.getUrl());
                jsonArray.add(jsonObject);
            }
        }
        jsonParams.add("fileUploadCallBackContentReqList", jsonArray);
        // Every QR parameter, including fileUploadType and supportPathExtension, is copied into
        // the body under its own key.
        if (!CollectionUtil.isNullOrEmpty(xdjQrRecordParamRespList)) {
            for (QRCodeParamsBean qRCodeParamsBean : xdjQrRecordParamRespList) {
                jsonParams.add(qRCodeParamsBean.getParamKey(), qRCodeParamsBean.getParamValue());
            }
        }
        HttpHelper.requestRx(this, jsonParams, new ApiCallback<String>(true, false) {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                getLoading().setValue(false);
            }

            @Override
            public void onSuccess(String result) {
                getLoading().setValue(false);
                uploaded = true;
                uploadResult.postValue(true);
            }
        });
    }

    /**
     * Returns null, not an empty list, when nothing was picked. A null imageFlag leaves each
     * task's flag as UploadTask sets it by default, while true marks every task. Each task stores
     * the picked path as its file name, along with the Uri.
     */
    public final List<UploadTask> buildUploadItems(List<ImagePickerHelper.PickedItem> list, Boolean imageFlag) {
        if (CollectionUtil.isNullOrEmpty(list)) {
            return null;
        }
        ArrayList uploadItems = new ArrayList();
        for (ImagePickerHelper.PickedItem pickedItem : list) {
            TransferTask uploadItem = createUploadItem(pickedItem.getPath(), pickedItem.getUri());
            if (imageFlag != null) {
                uploadItem.setImageFlag(imageFlag);
            }
            uploadItems.add(uploadItem);
        }
        return uploadItems;
    }

    public UploadTask createUploadItem(String path, Uri uri) {
        UploadTask uploadTask = new UploadTask();
        uploadTask.setUri(uri);
        uploadTask.setFileName(path);
        return uploadTask;
    }

    /**
     * Drops a leading dot from the path's extension and compares it against whitelist tokens split
     * on any run of non-alphanumeric characters. For example, "jpg, png;pdf" allows jpg, png and
     * pdf. Matching is case-sensitive, so with that list a.JPG is rejected. A path whose extension
     * comes back null is rejected unless no whitelist is loaded.
     */
    public boolean isSupportedExtension(String path) {
        if (supportPathExtension == null) {
            return true;
        }
        String suffix = FileUtil.getFileExtension(path);
        if (suffix == null) {
            return false;
        }
        String ext = suffix.startsWith(".") ? suffix.substring(1) : suffix;
        for (String allowed : supportPathExtension.split("[^A-Za-z0-9]+")) {
            if (allowed.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public void loadSupportPath(SimpleQRCodeInfoBean simpleQRCodeInfoBean) {
        supportPathExtension = getSupportPathExtension(simpleQRCodeInfoBean);
    }
}
