/*
 * Lets pages in a WebView pick an image from the camera or gallery, answer geolocation prompts and
 * log console output. A file chooser call stores the page's callback, then showOptions offers
 * camera or album. After the matching permissions are granted, an activity is started with request
 * code TYPE_CAMERA or TYPE_GALLERY. The hosting activity must forward its onActivityResult here,
 * which hands the chosen Uri, or null on cancel, to whichever callback is pending. Each stored
 * callback is answered at most once, because every delivery sets its field back to null.
 */
package com.calsalia.app.maia.core.common.web;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.common.provider.PermissionProvider;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.R;
import com.calsalia.app.maia.core.util.FileUtils;

import java.io.File;
import java.util.UUID;

import com.tbruyelle.rxpermissions3.Permission;

public class MyWebChromeClient extends WebChromeClient {
    /**
     * Camera capture needs CAMERA and WRITE_EXTERNAL_STORAGE; the album path asks only for
     * storage.
     */
    private static final String[] REQUEST_PERMISSIONS_CAMERA = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private static final String[] REQUEST_PERMISSIONS_ALBUM = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; TYPE_RELOAD
     * only reloads webView, and only when its result is RESULT_OK.
     */
    public static final int TYPE_CAMERA = 1;

    public static final int TYPE_GALLERY = 2;

    public static final int TYPE_RELOAD = 3;

    /**
     * Pending callback from onShowFileChooser, answered with a one-element Uri array or null.
     */
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Pending callback from the openFileChooser overloads, answered with a single Uri or null.
     */
    public ValueCallback<Uri> mUploadMessage;

    private FragmentActivity act;

    private WebView webView;

    public MyWebChromeClient(FragmentActivity act, WebView webView) {
        this.act = act;
        this.webView = webView;
    }

    /**
     * 取消选择文件
     */
    private void cancelCallback() {
        // Only one callback is cancelled per call: the array form is checked first, so if both
        // were pending the single-Uri one stays set.
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    /**
     * 去相冊
     */
    private void doAlbum() {
        // Storage permission is requested first. The gallery opens only from granted, and either
        // denial answers the pending callback with null so the page is not left waiting.
        PermissionProvider.getInstance().reqPermissions(act, new PermissionProvider.ReqPermissionsResult() {
            @Override
            public void grantAll() {

            }

            @Override
            public void granted(Permission permissionResult, int totalCount, int allowCount, int denyCount) {
                // Opens the picker only when totalCount equals allowCount.
                if (totalCount == allowCount) {
                    doToAlbum();
                }
            }

            @Override
            public void denied(Permission permissionResult, int totalCount, int allowCount, int denyCount) {
                cancelCallback();
            }

            @Override
            public void deniedAlways(Permission permissionResult, int totalCount, int allowCount, int denyCount) {
                cancelCallback();
            }
        }, REQUEST_PERMISSIONS_ALBUM);
    }

    /**
     * 去打开相冊
     */
    private void doToAlbum() {
        // ACTION_PICK over external images; the picked Uri comes back in the result Intent's data,
        // which onActivityResult reads.
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        act.startActivityForResult(i, TYPE_GALLERY);
    }

    /**
     * 去拍照
     */
    private void doToCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 创建文件保存照片
        fileUri = getOutputMediaFileUri(act);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        act.startActivityForResult(intent, TYPE_CAMERA);
    }

    /**
     * Output Uri of the last camera launch; overwritten by each doToCamera and read only when a
     * camera result is RESULT_OK.
     */
    private Uri fileUri;

    /**
     * 文件提供者名称后缀, 需要与清单中的名称对应
     */
    private static final String PROVIDER_NAME_SUFFIX = ".provider";

    /**
     * Create a file Uri for saving an image
     * 创建临时文件地址
     */
    private static Uri getOutputMediaFileUri(Context act) {
        String imgPath = FileUtils.getOpenImgPath(act);
        // The file name is built from a random UUID with "jpg", giving each capture its own target
        // file under the image path.
        String fileName = FileUtils.getDownloadFileName(UUID.randomUUID().toString(), "jpg");

        File mediaFile = new File(imgPath, fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(act, AppUtils.getPackageName(act) + PROVIDER_NAME_SUFFIX, mediaFile);
        } else {
            return Uri.fromFile(mediaFile);
        }
    }

    /**
     * 回调返回
     */
    private void onActivityCallBack(boolean useCurrentCameraFileUri, Uri intentDataUri, boolean isCancel) {
        // Cancel answers null. Otherwise the camera case swaps in fileUri: a RESULT_OK camera
        // result arrives as (true, null, false) and delivers new Uri[]{fileUri} to the array
        // callback.
        if (isCancel) {
            cancelCallback();
        } else {

            if (useCurrentCameraFileUri) {
                intentDataUri = fileUri;
            }

            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{intentDataUri});
                mUploadCallbackAboveL = null;
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(intentDataUri);
                mUploadMessage = null;
            } else {
                // Reached when a result arrives but no page callback is pending.
                Toast.makeText(act, "无法获取数据", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 显示对话框
     */
    private void showOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(R.string.maia_core_maia_webview_options_select);
        // Item 0 is the camera and item 1 the album, by position in maia_core_webview_options; any
        // other index does nothing.
        builder.setItems(R.array.maia_core_webview_options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        toCamera();
                        break;
                    case 1:
                        doAlbum();
                        break;
                }
            }
        });

        // Dismissing the dialog without a choice still answers the page with null.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelCallback();
            }
        });

        builder.show();
    }

    /**
     * Activity中回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes other than RESULT_OK and RESULT_CANCELED fall through without touching
        // either callback.
        if (resultCode == Activity.RESULT_OK) {
            if (TYPE_CAMERA == requestCode) {
                onActivityCallBack(true, null, false);
            } else if (TYPE_GALLERY == requestCode) {
                // A gallery result with no Intent, or with no data Uri, cancels the callback; the
                // second case shows a toast first.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        onActivityCallBack(false, uri, false);
                    } else {
                        Toast.makeText(act, "获取数据为空", Toast.LENGTH_LONG).show();
                        cancelCallback();
                    }
                } else {
                    cancelCallback();
                }
            } else if (TYPE_RELOAD == requestCode) {
                if (webView != null) webView.reload();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelled camera and gallery results both end in cancelCallback through
            // onActivityCallBack; a cancelled reload does nothing.
            if (TYPE_CAMERA == requestCode) {
                onActivityCallBack(true, null, true);
            } else if (TYPE_GALLERY == requestCode) {
                onActivityCallBack(false, null, true);
            }
        }
    }

    /*********************** 以下方法为WebChromeClient提供 ******************************/

    /**
     * 控制台输出
     */
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // Joins the three values into one log line.
        String sb = " message: " +
                message +
                "|lineNumber: " +
                lineNumber +
                "|sourceID: " +
                sourceID;
        LogUtils.d(sb);
    }

    /**
     * 获取地理位置的处理
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {
        askGeolocation(act, origin, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean allow) {
                // retain is false, so WebView does not remember the answer and asks again on the
                // next request from origin.
                callback.invoke(origin, allow, false);
            }
        });
    }

    /**
     * Asks the user whether origin may have the device location, and hands the choice to answer.
     */
    public static void askGeolocation(Activity act, final String origin, final ValueCallback<Boolean> answer) {
        // A null or finishing activity can't host a dialog, so the answer is refusal without
        // asking.
        if (act == null || act.isFinishing()) {
            answer.onReceiveValue(false);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setMessage(origin + " 请求获取您的位置信息");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer.onReceiveValue(true);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer.onReceiveValue(false);
            }
        });
        // Back or an outside tap counts as refusal, so answer is called on every path out of the
        // dialog.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer.onReceiveValue(false);
            }
        });
        builder.show();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells WebView this client will call filePathCallback itself, which
        // onActivityResult or one of the cancel paths does.
        mUploadCallbackAboveL = filePathCallback;
        showOptions();
        return true;
    }

    /**
     * 选择文件
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // Replaces any earlier pending single-Uri callback without answering it.
        mUploadMessage = uploadMsg;
        showOptions();
    }

    /**
     * 选择文件
     *
     * @param acceptType 对应input 的 accept属性
     * @param capture    对应input标签的capture属性
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        showOptions();
    }

    /**
     * 标题
     */
    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
    }

    /**
     * Public entry to the camera path. It follows the same permission pattern as doAlbum and
     * launches the camera only when granted reports totalCount equal to allowCount.
     */
    public void toCamera() {
        PermissionProvider.getInstance().reqPermissions(act, new PermissionProvider.ReqPermissionsResult() {
            @Override
            public void grantAll() {

            }

            @Override
            public void granted(Permission permissionResult, int totalCount, int allowCount, int denyCount) {
                if (totalCount == allowCount) {
                    doToCamera();
                }
            }

            @Override
            public void denied(Permission permissionResult, int totalCount, int allowCount, int denyCount) {
                cancelCallback();
            }

            @Override
            public void deniedAlways(Permission permissionResult, int totalCount, int allowCount, int denyCount) {
                cancelCallback();
            }
        }, REQUEST_PERMISSIONS_CAMERA);
    }
}
