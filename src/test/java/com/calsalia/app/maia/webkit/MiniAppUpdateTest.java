/*
 * Runs package updates end to end against an AppBackend server. start prepares the kit for this:
 * it trusts the backend for this JVM, grants storage permissions, starts the kit, registers free
 * space on the package root and points Maia's HTTP at the backend. Each test seeds the backend
 * store with a JSON record whose download URL comes from addFile and whose checksum is the MD5 of
 * the same bytes. It then triggers an open, polls with await until the new version shows, and
 * asserts on the stored version and the content served or run. zip and miniApp build the packages
 * in memory.
 */
package com.calsalia.app.maia.webkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.http.HttpConfig;
import com.calsalia.app.maia.biz.container.Maia;
import com.calsalia.app.maia.core.util.DigestUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfUpdate;
import com.calsalia.app.maia.webkit.mini.cache.MiniAppCache;
import com.calsalia.app.maia.webkit.mini.quickjs.MiniAppQuickJSFactor;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineCache;
import com.calsalia.app.maia.webkit.type.MiniAppType;
import com.calsalia.app.maia.webkit.util.QuickJSUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.AppBackend;

/**
 * A package update run from the server: the version check, the zip download, unpacking, and the
 * start of the version just unpacked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniAppUpdateTest {

    /** The web kit as the app starts it; the platform hosts reach the stand-in (stubs/hosts). */
    private static JsBridgeService start(AppBackend backend) {
        backend.trustForThisJvm();
        // Read and write storage permissions are granted before the kit starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsBridgeService service = WebkitTestSupport.start();
        // The device has room for packages.
        ShadowStatFs.registerStats(FileUtils.getRootPath(RuntimeEnvironment.getApplication()), 100000, 100000, 100000);
        // HTTP is enabled only after the kit is started, with the backend's base URL plus a
        // trailing slash.
        Maia.getInstance().enableHttp(HttpConfig.create(backend.baseUrl() + "/"));
        return service;
    }

    /**
     * Arguments alternate entry name and entry text, e.g. zip("a.txt", "x", "b.txt", "y") gives
     * two entries; an odd count throws ArrayIndexOutOfBoundsException on the last name.
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources finishes the archive before its bytes are read
        // below.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A mini-app package whose logic layer reports the version. */
    private static byte[] miniApp(String version) throws Exception {
        // Four entries under dist/: app.js whose app object carries the version and empty onLaunch
        // and onShow handlers, app.json listing one page, and that page's json and html.
        return zip("dist/app.js", "var app = {version: '" + version + "', events: {onLaunch: function () {}, onShow: function () {}}};",
                "dist/app.json", "{\"pages\":[\"pages/index\"]}", "dist/pages/index.json", "{}",
                "dist/pages/index.html", "<p>" + version + "</p>");
    }

    /**
     * The MD5 is taken through a temporary file because DigestUtils.md5 is given a File.
     */
    private static String md5(byte[] data) throws Exception {
        File file = File.createTempFile("pkg", ".zip");
        Files.write(file.toPath(), data);
        return DigestUtils.md5(file);
    }

    /**
     * Polls for up to 400 rounds of 25 ms, ten seconds in all; on timeout it returns quietly and
     * the assertions that follow report the failure.
     */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void miniAppIsDownloadedUnpackedAndItsNewVersionLaunched() throws Exception {
        AppBackend backend = AppBackend.shared();
        JsBridgeService service = start(backend);
        byte[] pkg = miniApp("2");
        // The checkSum is the MD5 of the exact bytes served from addFile, so the downloaded zip
        // matches the record.
        backend.store().seed("{\"miniApps\":[{\"appId\":\"demoapp\",\"versionCode\":2,\"versionName\":\"1.1\",\"name\":\"Demo\","
                + "\"url\":\"" + backend.addFile("dist.zip", "application/zip", pkg) + "\",\"checkSum\":\"" + md5(pkg) + "\"}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("url", "maia://demoapp.miniapp?path=pages/index");

        service.openPageAsMiniApp(host, bundle);
        // Starts the launched screen; the download and unpack then go on in the background until
        // the cached version code becomes 2.
        WebkitTestSupport.startNext(host);
        await(() -> "2".equals(MiniAppCache.getVersionCode("demoapp", "0")));

        assertEquals("2", MiniAppCache.getVersionCode("demoapp", "0"));
        // Reading app.version from the demoapp logic layer gives 2 only if the unpacked app.js of
        // the new package was run.
        assertEquals("2", QuickJSUtils.evaluateStringJsScript(
                MiniAppQuickJSFactor.get(MiniAppType.NEW_TASK, "demoapp").getJSContext(), "demoapp", "app.version"));
    }

    @Test
    public void offlinePackageIsDownloadedUnpackedAndItsNewVersionServed() throws Exception {
        AppBackend backend = AppBackend.shared();
        JsBridgeService service = start(backend);
        byte[] pkg = zip("dist/index.html", "<p>3</p>");
        // The offline record carries the key h5demo, version 3, the zip's URL and its MD5 under
        // htmlUrl and htmlMd5.
        backend.store().seed("{\"h5Packages\":[{\"fastAppKey\":\"h5demo\",\"versionCode\":3,"
                + "\"htmlUrl\":\"" + backend.addFile("h5.zip", "application/zip", pkg) + "\",\"htmlMd5\":\"" + md5(pkg) + "\"}]}");
        String url = "longfor://local-offline.h5demo/dist/index.html";
        // Version 1 is on the device.
        File old = new File(DirectoryTypeOfUpdate.OFFLINE.getAbsolutePath("h5demo"), "1/dist");
        old.mkdirs();
        Files.write(new File(old, "index.html").toPath(), "<p>1</p>".getBytes(StandardCharsets.UTF_8));
        // Records version 1 as installed, matching the files just written, so the check sees an
        // older version than the server's 3.
        BridgeOffLineCache.saveHtmlVersion("h5demo", "1");

        FragmentActivity page = WebkitTestSupport.openPage(service, url);
        // Waits until the page has loaded the offline URL.
        await(() -> url.equals(WebkitTestSupport.shadowWeb(page).getLastLoadedUrl()));

        assertEquals(url, WebkitTestSupport.shadowWeb(page).getLastLoadedUrl());
        assertEquals("3", BridgeOffLineCache.getHtmlVersion("h5demo", "0"));
        WebView view = WebkitTestSupport.webViewOf(page);
        // Asks the page's WebViewClient directly for the offline URL; the body it serves must be
        // version 3's html, not version 1's.
        WebResourceResponse served = shadowOf(view).getWebViewClient().shouldInterceptRequest(view, WebkitTestSupport.request(url));
        assertEquals("<p>3</p>", new String(served.getData().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void scannedTestBuildCodeInstallsAndLaunchesItAndAnUnknownCodeAnswersItsError() throws Exception {
        AppBackend backend = AppBackend.shared();
        JsBridgeService service = start(backend);
        byte[] pkg = miniApp("t5");
        // The record maps the code QR-T5 to app qrapp, version 5, with the package's URL and
        // checksum.
        backend.store().seed("{\"miniAppCodes\":[{\"code\":\"QR-T5\",\"appId\":\"qrapp\",\"versionCode\":5,\"name\":\"QR\","
                + "\"url\":\"" + backend.addFile("qr.zip", "application/zip", pkg) + "\",\"checkSum\":\"" + md5(pkg) + "\"}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> errors = new ArrayList<>();
        // Collects the error messages the load reports, so the test can check that exactly one
        // error arrives.
        IMiniAppLoadMessageCallback page = new IMiniAppLoadMessageCallback() {
            @Override public void onStart() { }
            @Override public void error(String message) { errors.add(message); }
            @Override public void onCompleted() { }
        };
        // Reads app.version from qrapp's logic layer; it is t5 only once the scanned package has
        // been unpacked and run.
        java.util.concurrent.Callable<String> launched = () -> QuickJSUtils.evaluateStringJsScript(
                MiniAppQuickJSFactor.get(MiniAppType.NEW_TASK, "qrapp").getJSContext(), "qrapp", "app.version");

        service.openPageAsMiniAppTest(host, "QR-T5", page);
        WebkitTestSupport.startNext(host);
        // A code the backend does not know must be answered through error, not by a launch.
        service.openPageAsMiniAppTest(host, "QR-NONE", page);
        // Waits for both results, since the error and the launch finish in the background
        // independently.
        await(() -> !errors.isEmpty() && "t5".equals(launched.call()));

        assertEquals("t5", launched.call());
        assertEquals(Collections.singletonList("no test build for code QR-NONE"), errors);
    }
}
