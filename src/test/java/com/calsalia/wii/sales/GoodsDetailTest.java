/*
 * A handler registered on the Flutter goods channel records each MethodCall in order. That lets
 * the test assert which Dart method each tap sends. The page is reached through ARouter, and its
 * favourite state comes from the seeded wareCollections record. The test then taps favourite and
 * share and checks the channel calls and the page fields after each tap.
 */
package com.calsalia.wii.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.app.maia.share.ui.ShareDialog;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.sales.activity.GoodsDetailActivity;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.AppTestSupport;
import app.platform.module.sales.GoodsIds;
import backend.AppBackend;
import io.flutter.plugin.common.MethodCall;

/**
 * /sales/goodsDetail shows the product page with its favourite state from the backend,
 * toggles the favourite and shares through the Flutter goods channel.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    @Test
    public void productDetailFavouriteAndShare() throws Exception {
        Application app = CoreApplication.getInstance();
        AppBackend backend = AppTestSupport.start(app);
        // sku 42 is seeded with result true, so the page should load as already favourited.
        backend.store().seed("{\"wareCollections\":[{\"skuId\":\"42\",\"result\":true}]}");
        List<MethodCall> dart = new ArrayList<>();
        // Each call on the goods channel is stored in dart and answered with a fixed reply.
        // dart.get(0) and dart.get(1) are therefore the first and second calls.
        FlutterBoost.instance().getEngine().getDartExecutor().setDartHandler("com.calsalia.wii.in/plugin/goods",
                (message, reply) -> {
                    dart.add((MethodCall) message);
                    reply.reply(new Object[]{"success", true});
                });

        // ARouter only queues the intent. awaitStarted takes it, and buildActivity runs the page
        // with that exact intent so the skuId extra reaches it.
        ARouter.getInstance().build("/sales/goodsDetail").withString("skuId", "42").navigation(app);
        Intent started = AppTestSupport.awaitStarted();
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, started).setup().get();
        // collected stays null until the favourite query answers, so the test waits for null to
        // turn into a value.
        AppTestSupport.await(() -> page.collected != null);

        assertTrue(page.collected);
        assertEquals(View.VISIBLE, page.layoutCollect.getVisibility());
        // The embedded page's fragment is found by its tag, and its url must carry the same skuId.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("jsBridgeFragment").getArguments()
                .getString("url").endsWith("/commission/shopping/detail?skuId=42"));

        // Tapping while favourited sends cancelCollect and clears the flag at once, without
        // waiting for the reply.
        page.layoutCollect.performClick();
        assertEquals("cancelCollect", dart.get(0).method);
        assertFalse(page.collected);
        // Pending main-thread work is drained before the share tap.
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(GoodsIds.shareNowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialog dialog = null;
        // The share dialog is found by type among the page's fragments, and the last match is
        // kept.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareDialog) {
                dialog = (ShareDialog) f;
            }
        }
        // Choosing option 0 in the dialog sends shareWechatFriend on the goods channel.
        dialog.onClick(0);
        assertEquals("shareWechatFriend", dart.get(1).method);
    }
}
