/*
 * Each test seeds a qrRecords entry and runs scan, which feeds a scanned URL carrying
 * qrBusinessCode to the transparent scan host. scan returns the screen the host opens from the
 * record's jump address. The login test lays out the confirm screen, checks which buttons show,
 * and confirms. It then asserts that the record gained loginPhone. The upload test writes a small
 * PDF, picks it through the add-file dialog and FilePickerManager, and waits for the upload to
 * finish. It checks the lists, then commits and reads the callback the backend stored under
 * qrUploads.
 */
package com.calsalia.wii.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.workbench.activity.QRCodeFromFlutterTransparentActivity;
import com.calsalia.wii.workbench.activity.FileUploadActivity;
import com.calsalia.wii.workbench.activity.QRCodeLoginActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import app.AppTestSupport;
import app.api.ApiUrls;
import app.transfer.UploadHelper;
import app.workbench.res.ViewIds;
import backend.AppBackend;
import me.rosuh.filepicker.config.FilePickerManager;

/**
 * A scanned platform code whose jump address is a native route opens that screen with the
 * code info (a Parcelable) under "key_qr_code_info".
 */
@RunWith(RobolectricTestRunner.class)
public class QrLoginAndUploadTest {

    /** Scans the code through the transparent scan host and answers the screen it opens. */
    private static Intent scan(Application app, String code) throws Exception {
        // With the camera already granted, the host goes straight to starting the scanner, which
        // the next line picks up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<QRCodeFromFlutterTransparentActivity> host = Robolectric.buildActivity(QRCodeFromFlutterTransparentActivity.class).setup();
        Intent scanIntent = shadowOf(app).getNextStartedActivity();
        // The scanned text is a URL whose qrBusinessCode parameter is the code the host looks up.
        Result result = new Result("https://pms.example/qr?qrBusinessCode=" + code, null, null, BarcodeFormat.QR_CODE);
        // This delivers the scanner's result to the host in the form CaptureManager builds, as if
        // the scanner had returned RESULT_OK.
        shadowOf(host.get()).receiveResult(scanIntent, Activity.RESULT_OK, CaptureManager.resultIntent(new BarcodeResult(result, null), null));
        // The host finishes once it has handled the code. The intent started after that is the
        // screen for the record's jump address.
        AppTestSupport.await(host.get()::isFinishing);
        return AppTestSupport.awaitStarted();
    }


    @Test
    public void scannedLoginCodeConfirmsWebLogin() throws Exception {
        Application app = CoreApplication.getInstance();
        AppBackend backend = AppTestSupport.start(app);
        // Record QL1 jumps to the QR login route, so the scan should open QRCodeLoginActivity.
        backend.store().seed("{\"qrRecords\":[{\"qrBusinessCode\":\"QL1\",\"xdjJumpAddress\":\"xiaodangjia://qrCode/login\"}]}");

        Intent opened = scan(app, "QL1");
        assertEquals(QRCodeLoginActivity.class.getName(), opened.getComponent().getClassName());
        QRCodeLoginActivity login = Robolectric.buildActivity(QRCodeLoginActivity.class, opened).setup().get();
        // The screen shows its three buttons with words, and the user taps 确认登录.
        AppTestSupport.layOut(login);
        // A button's text counts only if it is shown and has a nonzero width and height. Each
        // appended text is followed by a space, which explains the trailing space in the expected
        // string.
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {ViewIds.back, ViewIds.cancel, ViewIds.login}) {
            TextView button = login.findViewById(id);
            if (button.isShown() && button.getWidth() > 0 && button.getHeight() > 0) shown.append(button.getText()).append(' ');
        }
        assertEquals("返回 取消登录 确认登录 ", shown.toString());
        // Confirming finishes the screen. The backend then records the login phone on QL1.
        login.findViewById(ViewIds.login).performClick();
        AppTestSupport.await(login::isFinishing);

        assertEquals(true, login.isFinishing());
        assertEquals(true, backend.store().first("qrRecords", "qrBusinessCode", "QL1").has("loginPhone"));
    }

    @Test
    public void scannedUploadCodeUploadsPickedFileAndCommits() throws Exception {
        Application app = CoreApplication.getInstance();
        AppBackend backend = AppTestSupport.start(app);
        // The record carries a callback url and three params: content, fileUploadType "3" and the
        // allowed extension "pdf".
        backend.store().seed("{\"qrRecords\":[{\"qrBusinessCode\":\"QU1\",\"xdjJumpAddress\":\"xiaodangjia://qrCode/uploadFile\","
                + "\"xdjCallbackUrl\":\"" + backend.baseUrl() + "/propertyXdjBusiness/app/v1/qrCode/uploadCallback\","
                + "\"xdjQrRecordParamRespList\":[{\"paramKey\":\"content\",\"paramValue\":\"合同扫描件\"},"
                + "{\"paramKey\":\"fileUploadType\",\"paramValue\":\"3\"},{\"paramKey\":\"supportPathExtension\",\"paramValue\":\"pdf\"}]}]}");
        // In "prod" the upload goes to the fixed upload host; the test points it at the stand-in.
        UploadHelper.uploadUrl = ApiUrls.uploadUrl;
        // The storage grant lets the picked file on external storage be read.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory(), "contract.pdf");
        file.getParentFile().mkdirs();
        // A tiny file with a .pdf name matches the record's supportPathExtension.
        Files.write(file.toPath(), "%PDF-1".getBytes(StandardCharsets.UTF_8));

        Intent opened = scan(app, "QU1");
        assertEquals(FileUploadActivity.class.getName(), opened.getComponent().getClassName());
        FileUploadActivity upload = Robolectric.buildActivity(FileUploadActivity.class, opened).setup().get();
        // Before any file is picked, the info list holds one entry, for the content param.
        assertEquals(1, upload.infoRecyclerView.getAdapter().getItemCount());
        upload.btnAddFile.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The add-file tap opens a dialog. Its file row starts the file picker for a result.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.itemFile).performClick();
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        // The picked path is saved in FilePickerManager before the OK result arrives, because the
        // result intent itself is empty.
        FilePickerManager.INSTANCE.saveData(Collections.singletonList(file.getAbsolutePath()));
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent());
        // allUploaded turns true once the picked file's upload has completed.
        AppTestSupport.await(() -> upload.currentAdapter.allUploaded());
        // The content param is drawn, and the picked file in the attachment list before the add tile.
        AppTestSupport.layOut(upload);
        assertEquals(1, upload.infoRecyclerView.getChildCount());
        // Two rows are expected in the attachment list: the picked file first, then the add tile.
        assertEquals(2, upload.recyclerView.getChildCount());
        // The add tile is a row under the file, not a page filling the list.
        assertEquals(true, upload.recyclerView.getChildAt(1).getBottom() < upload.recyclerView.getHeight());
        assertEquals("contract.pdf", ((TextView) upload.recyclerView.getChildAt(0).findViewById(ViewIds.fileNameText)).getText().toString());
        upload.btnCommit.performClick();
        // The commit posts to the record's callback url, which stores the body under qrUploads.
        AppTestSupport.await(() -> !backend.store().all("qrUploads").isEmpty());

        JsonObject committed = backend.store().first("qrUploads", "content", "合同扫描件");
        JsonObject sent = committed.getAsJsonArray("fileUploadCallBackContentReqList").get(0).getAsJsonObject();
        assertEquals("contract.pdf", sent.get("fileName").getAsString());
        // The ossUrl sent back points under the backend's /files/ path, so the commit carried the
        // URL the upload returned.
        assertEquals(true, sent.get("ossUrl").getAsString().startsWith(backend.baseUrl() + "/files/"));
    }
}
