/*
 * Base for activities that show server HTML in an AgentWeb-managed web view and react to taps
 * inside it. showRichText builds the page: the content, an optional attachment list and a script
 * that hooks image and attachment clicks. The WebView is created on the first call, and the script
 * reports each tap as JSON through the "androidBridge" JavaScript interface. WebJsBridge parses
 * that JSON and opens an image or file preview, using the web view's on-screen offset that
 * initAgentWeb records after layout. The activity lifecycle callbacks are forwarded to the web
 * view.
 */
package com.calsalia.wii.workbench.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.just.agentweb.AgentWeb;
import com.calsalia.wii.core.base.BaseActivity;
import com.calsalia.wii.workbench.bean.AttachmentBean;
import com.calsalia.wii.workbench.view.XdjWebView;

import java.util.List;

import app.common.util.CollectionUtil;
import app.common.util.DensityUtils2;
import app.ui.base.BaseViewModel;
import app.workbench.image.PreviewHelper;

public abstract class BaseWebRichActivity<T extends BaseViewModel> extends BaseActivity<T> {

    public AgentWeb agentWeb;

    /**
     * Receives JSON actions from the page script and opens previews for them. top and left hold
     * the web view's screen offset in pixels.
     */
    public static class WebJsBridge {
        public Activity activity;
        public int top;
        public int left;

        public WebJsBridge(Activity act) {
            this.activity = act;
        }

        /**
         * Expects {"action": ..., "data": {...}}. Unknown actions are ignored, and malformed JSON
         * or missing keys are caught and only printed.
         */
        @JavascriptInterface
        public void onAction(String actionJson) {
            if(actionJson == null){
                return;
            }
            try {
                JsonObject actionObj = JsonParser.parseString(actionJson).getAsJsonObject();
                String action = actionObj.get("action").getAsString();
                if(action == null){
                    return;
                }
                JsonObject detail = actionObj.get("data").getAsJsonObject();
                switch (action){
                    case "previewBase64Image":{
                        previewImage(detail);
                    } break;
                    case "previewFile": {
                        previewFile(detail);
                    } break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void previewImage(JsonObject detail) {
            try {
                String src = detail.get("data").getAsString();
                // x, y, w and h are CSS pixels relative to the page viewport. They are converted
                // to pixels and shifted by the web view's offset. For example, x=10, y=20, w=100
                // and h=50 at density 2 with an offset of (0, 200) give left 20, right 220, top
                // 240 and bottom 340.
                float left = detail.get("x").getAsFloat();
                float top = detail.get("y").getAsFloat();
                float width = detail.get("w").getAsFloat();
                float height = detail.get("h").getAsFloat();

                Rect rect = new Rect();
                rect.left = DensityUtils2.dpToPx(left) + this.left;
                rect.right = rect.left + DensityUtils2.dpToPx(width);

                rect.top = DensityUtils2.dpToPx(top) + this.top;
                rect.bottom = rect.top + DensityUtils2.dpToPx(height);
                PreviewHelper.previewBase64(activity, src, rect);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void previewFile(JsonObject detail) {
            try {
                String src = detail.get("url").getAsString();
                String name = null;
                // name is optional and stays null when the page leaves it out.
                if(detail.has("name")){
                    name = detail.get("name").getAsString();
                }
                PreviewHelper.openFileNamed(activity, src, name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The file_box class and the data-href attribute are what the script in showRichText looks up
     * to attach click handlers.
     */
    public final String attachmentToHtml(AttachmentBean bean){
        String json = "";

        if(bean == null){
            return json;
        }
        json =  "<div class=\"file_box\"  style=\"color: #1884F0;font-size: 14px;line-height: 30px;\"  data-href=\"" + htmlText(bean.getAttachmentUrl()) + "\" >" + htmlText(bean.getAttachmentName()) + "</div>";

        return json;
    }

    private static String htmlText(String value) {
        // Encodes HTML-special characters so that names and URLs cannot break out of the attribute
        // or element.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    public final String attachmentsToHtml(List<AttachmentBean> beans){
        String json = "";
        // A null or empty list adds nothing to the page, not even the header.
        if(CollectionUtil.isNullOrEmpty(beans)){
            return json;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("<div style=\"margin-bottom:20px\">\n" + "<div style=\"font-size: 14px;\"> 公告附件: </div>");
        for(AttachmentBean b : beans){
            builder.append(attachmentToHtml(b));
        }
        builder.append("</div>");
        return builder.toString();
    }

    public final void initAgentWeb(ViewGroup parent) {
        // The interface name must match window.androidBridge in the script that showRichText
        // injects.
        WebJsBridge js = new WebJsBridge(this);
        AgentWeb.CommonBuilder builder = AgentWeb.with(this)
                .setAgentWebParent( parent, new LinearLayout.LayoutParams(-1, -1))
                .closeIndicator()
                .addJavascriptInterface("androidBridge", js)
                .setWebView(new XdjWebView(this));

        agentWeb = builder.createAgentWeb().ready().get();

        // Posted so the rectangle is read after the parent has been laid out. Until then top and
        // left stay 0.
        parent.post(() -> {
            Rect rect = new Rect();
            parent.getGlobalVisibleRect(rect);
            js.top = rect.top ;
            js.left = rect.left ;
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 10 = Window.FEATURE_ACTION_MODE_OVERLAY
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            // Window features must be requested before super.onCreate sets up the content.
            supportRequestWindowFeature(10);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        if(agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first, and only then is the web view torn down.
        super.onDestroy();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }

    public void showRichText(String content, ViewGroup parent){
        showRichText(content, null, parent);
    }

    /**
     * The web view is created lazily in the parent given on the first call. Later calls reuse it
     * and ignore the parent argument.
     */
    public void showRichText(String content, List<AttachmentBean> beans, ViewGroup parent){
        if(agentWeb == null) {
            initAgentWeb(parent);
        }

        StringBuilder builder = new StringBuilder();
        // The content is added without encoding, because it is meant to be HTML.
        builder.append(content);
        if(beans != null){
            builder.append(attachmentsToHtml(beans));
        }

        // The script comes after the content and attachments, so the images and file boxes it
        // looks for already exist when it runs.
        builder.append("<script type=\"text/javascript\">");

        builder.append("var imgs = document.getElementsByTagName('img');");
        builder.append("for(var i = 0; i<imgs.length; i++){");
        // Scales every image to the page width and keeps its aspect ratio.
        builder.append("imgs[i].style.width = '100%';");
        builder.append("imgs[i].style.height = 'auto';");
        builder.append("imgs[i].onclick=function(){");
        builder.append("var rect = this.getBoundingClientRect();");
        builder.append("var x = rect.left;");
        builder.append("var y = rect.top ;");
        builder.append("var w = rect.width;");
        builder.append("var h = rect.height;");
        builder.append("var body = {action : 'previewBase64Image', data :{x: x, y: y, w: w, h: h, data : this.src}};");
        builder.append("window.androidBridge.onAction(JSON.stringify(body));");
        builder.append("};");
        builder.append("}");
        builder.append("var file_boxs = document.getElementsByClassName('file_box');");
        builder.append("for(var i = 0; i<file_boxs.length; i++){");
        builder.append("file_boxs[i].onclick=function(){");
        builder.append("var url = this.getAttribute('data-href');");
        builder.append("var name = this.textContent;");
        builder.append("var body = {action : 'previewFile', data :{url: url, name: name}};");
        builder.append("window.androidBridge.onAction(JSON.stringify(body));");
        builder.append("};");
        builder.append("}");

        builder.append("</script>");
        // A null base URL means relative links in the content have nothing to resolve against.
        agentWeb.getUrlLoader().loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);

    }
}
