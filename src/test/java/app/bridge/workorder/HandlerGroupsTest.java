/*
 * Robolectric tests that drive the JS bridge the way a web page does. Each test sends a bridge URL
 * as the page's JS call and reads the JavaScript the bridge evaluates back into the page as the
 * reply. Groups that forward work to Flutter are checked through recorders set on the engine's
 * channels. Groups that open screens are checked through the Robolectric shadow of the application
 * or of the page. The location reply waits until the test hands the listener a fix.
 */
package app.bridge.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.webkit.WebkitTestSupport;
import com.calsalia.wii.base.bean.UserInfoBean;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.workbench.activity.FilePreviewActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.AppTestSupport;
import app.common.util.SpUtils;
import app.map.AMapManager;
import app.user.UserManager;
import io.flutter.plugin.common.MethodCall;

/**
 * Once the home start-up has run JsBridgeHandlers.init, a page's JS call to each app handler group
 * reaches its handler and the reply reaches the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlerGroupsTest {

    /**
     * The web page opened in setup. call() sends JS calls through it, and lastJs() reads replies
     * back from it.
     */
    private FragmentActivity page;

    /**
     * Runs in this order: the app host start, the web kit start, handler registration, and then
     * the page is opened against the returned service. The handler groups are therefore in place
     * before any call the page makes.
     */
    @Before
    public void openPage() throws Exception {
        Application app = CoreApplication.getInstance();
        AppTestSupport.start(app);
        JsBridgeService service = WebkitTestSupport.start();
        JsBridgeHandlers.init();
        page = WebkitTestSupport.openPage(service, "https://company.example/s.html");
    }

    /**
     * Returns the last JavaScript evaluated in the page. For a handler that answers at once, this
     * is its reply, for example javascript:cbAuth(...).
     */
    private String call(String url) {
        WebkitTestSupport.callFromJs(page, url);
        return lastJs();
    }

    /** The reply as the page runs it, its JSON argument unquoted. */
    private String lastJs() {
        // If no JavaScript has run yet, String.valueOf gives "null" instead of throwing, so the
        // assertions fail with a message. Escaped quotes are unescaped so that contains() can
        // match plain fragments such as "data":1.
        return String.valueOf(WebkitTestSupport.shadowWeb(page).getLastEvaluatedJavascript()).replace("\\\"", "\"");
    }

    /**
     * Replaces the Dart-side handler of the channel with one that records each method call as
     * method:arguments, for example closePage:null. The returned list fills as native code invokes
     * the channel.
     */
    private List<String> toFlutter(String channel) {
        List<String> events = new ArrayList<>();
        FlutterBoost.instance().getEngine().getDartExecutor().setDartHandler(channel,
                (message, reply) -> events.add(((MethodCall) message).method + ":" + ((MethodCall) message).arguments));
        return events;
    }

    /** auth, space and user answer from the signed-in session; a space set by the page is the one read back. */
    @Test
    public void sessionGroupsAnswerFromTheSession() {
        // The token, the stored OSS token and the user are all set before the first call, because
        // the replies below are expected to carry them.
        UserManager.getInstance().setAccessToken("tok-1");
        SpUtils.putString("ossToken", "oss-1");
        UserInfoBean user = new UserInfoBean();
        user.setId(42);
        user.setName("Zhang");
        user.setPhone("13900000042");
        UserManager.getInstance().setUserInfo(user);

        String auth = call("maia://auth/getAuthInfo?callback=cbAuth");
        assertTrue(auth, auth.startsWith("javascript:cbAuth(") && auth.contains("\"access_token\":\"tok-1\"") && auth.contains("\"oss_token\":\"oss-1\""));
        // The set call's reply is not checked. The following get shows that the space the page set
        // is the one read back.
        call("maia://space/setSpaceInfo?projectId=P7&projectName=Park&callback=cbSet");
        String space = call("maia://space/getSpaceInfo?callback=cbSpace");
        assertTrue(space, space.startsWith("javascript:cbSpace(") && space.contains("\"projectId\":\"P7\"") && space.contains("\"projectName\":\"Park\""));
        String info = call("maia://user/getUserInfo?callback=cbUser");
        assertTrue(info, info.startsWith("javascript:cbUser(") && info.contains("\"userId\":42") && info.contains("\"userName\":\"Zhang\"")
                && info.contains("\"phone\":\"13900000042\"") && info.contains("\"status\":\"0\""));
    }

    /** storage keeps, gives back and drops a value for the page; networking reports the connection. */
    @Test
    public void storageAndNetworkingGroups() {
        // The set and remove replies are ignored. Only the reads that follow show the effect.
        call("maia://storage/setStorage?key=k1&data=v1&callback=cbSet");
        assertTrue(call("maia://storage/getStorage?key=k1&callback=cbGet").contains("\"data\":\"v1\""));
        call("maia://storage/removeStorage?key=k1&callback=cbRm");
        // After removal, the key reads back with an empty data string rather than a missing field.
        assertTrue(call("maia://storage/getStorage?key=k1&callback=cbGet").contains("\"data\":\"\""));
        String net = call("maia://networking/getNetworkStatus?callback=cbNet");
        assertTrue(net, net.startsWith("javascript:cbNet(") && net.contains("\"data\":1"));
    }

    /** workOrder: an order the page keeps offline is in Room and is read back for the page. */
    @Test
    public void workOrderGroupKeepsOfflineOrder() throws Exception {
        UserInfoBean user = new UserInfoBean();
        user.setId(42);
        UserManager.getInstance().setUserInfo(user);

        // A user id is set before the add. The add's reply carries data 1.
        String added = call("maia://workOrder/addWorkOrder?projectId=P1&workOrderCode=W1&workOrderInfo=pump&remainderDays=3&callback=cbAdd");
        assertTrue(added, added.startsWith("javascript:cbAdd(") && added.contains("\"data\":1"));
        // The read reply is URL-decoded before matching, so the stored workOrderInfo and
        // remainderDays can be found as plain JSON.
        String read = URLDecoder.decode(call("maia://workOrder/getOfflineWorkOrderInfo?projectId=P1&workOrderCode=W1&callback=cbGet"), "UTF-8");
        assertTrue(read, read.contains("\"workOrderInfo\":\"pump\"") && read.contains("\"remainderDays\":3"));
    }

    /** page opens its URL; flutter, share (through its panel) and sales hand the page's request to Flutter. */
    @Test
    public void pageFlutterShareAndSalesGroupsActOnTheRequest() throws Exception {
        // All three recorders are registered before any call, so the first invocation on each
        // channel is captured.
        List<String> web = toFlutter("com.calsalia.wii.in/plugin/web");
        List<String> share = toFlutter("com.calsalia.wii.in/plugin/share");
        List<String> goods = toFlutter("com.calsalia.wii.in/plugin/goods");

        // The target URL is encoded so that it travels as a single pageUrl value. The started
        // screen is then polled for, because it is not asserted as started when call returns.
        call("maia://page/openPage?pageUrl=" + URLEncoder.encode("https://company.example/next.html", "UTF-8"));
        Intent[] opened = new Intent[1];
        AppTestSupport.await(() -> (opened[0] = shadowOf(CoreApplication.getInstance()).getNextStartedActivity()) != null);
        assertEquals("https://company.example/next.html", opened[0].getStringExtra("url"));
        call("maia://flutter/webToFlutter?method=closePage");
        // closePage carries no arguments, so the recorder shows closePage:null.
        assertEquals("[closePage:null]", web.toString());

        // One share item on the save_image channel. Tapping its row in the panel should reach
        // Flutter as saveImage, with the item's object as a map.
        String items = "[{\"channel\":\"save_image\",\"type\":\"image\",\"object\":{\"imageUrl\":\"https://img.example/a.png\"}}]";
        call("maia://share/showPanel?items=" + URLEncoder.encode(items, "UTF-8"));
        BottomSheetDialog panel = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        RecyclerView channels = findRecycler(panel.getWindow().getDecorView());
        // The panel's list has no size in Robolectric until it is measured (0 means UNSPECIFIED)
        // and laid out to 1000 by 1000. Only after that does it have a first row to click.
        channels.measure(0, 0);
        channels.layout(0, 0, 1000, 1000);
        channels.getChildAt(0).performClick();
        assertEquals("[saveImage:{imageUrl=https://img.example/a.png}]", share.toString());
        // sales does two things: it forwards skuId to the goods channel and answers the page with
        // status 0.
        String sales = call("maia://sales/shareWechatFriend?skuId=42&callback=cbSales");
        assertEquals("[shareWechatFriend:{skuId=42}]", goods.toString());
        assertTrue(sales, sales.startsWith("javascript:cbSales(") && sales.contains("\"status\":\"0\""));
    }

    /**
     * Depth-first search of the view tree. It returns the first RecyclerView met, or null when
     * there is none under v.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** preview opens the file and answers once; map answers with the fix the location client reports. */
    @Test
    public void previewAndMapGroupsAnswerAfterTheirWork() throws Exception {
        // The preview starts its screen from the page, so the check uses the page's shadow. The
        // reply is already in the page when call returns.
        String file = call("maia://preview/file?fileUrl=" + URLEncoder.encode("https://files.example/a.docx", "UTF-8") + "&fileName=doc&callback=cbFile");
        assertEquals(FilePreviewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(file, file.startsWith("javascript:cbFile(") && file.contains("\"status\":\"0\""));

        // The location reply waits for a fix. The test hands one to the listener the map manager
        // keeps for this page, then idles the main looper so the posted reply runs before lastJs
        // reads it.
        call("maia://map/location?callback=cbLoc");
        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(0);
        fix.setLongitude(116.397428);
        fix.setLatitude(39.90923);
        fix.setAddress("Beijing");
        AMapManager.getInstance().helperMap.get(page).locationListener.onLocationChanged(fix);
        shadowOf(Looper.getMainLooper()).idle();
        String loc = lastJs();
        assertTrue(loc, loc.startsWith("javascript:cbLoc(") && loc.contains("\"address\":\"Beijing\"") && loc.contains("\"status\":\"0\""));
    }
}
