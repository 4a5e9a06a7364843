/*
 * Registers a handler on the Flutter preview channel. "previewImage" opens the image at the "url"
 * param. "previewFile" opens the "url" file with its "title", both on the top activity. With no
 * channel, nothing is registered; null or other method names are ignored, and no reply is sent on
 * result.
 */
package app.workbench.image;

import app.bridge.WebBridge;
import app.plugin.core.ServiceLocator;

public class PreviewPluginRegistrar {

    public static void registerPreviewPlugin() {
        WebBridge flutterChannel = ServiceLocator.getInstance().getFlutterService().getChannel("com.calsalia.wii.in/plugin/preview");
        if (flutterChannel == null) {
            return;
        }

        flutterChannel.register((message, result) -> {
            String method = message.method();
            if (method == null) {
                return;
            }
            if ("previewImage".equals(method)) {
                String url = (String) message.getParam("url");

                PreviewHelper.previewImageOnTop(url);

            } else if ("previewFile".equals(method)) {
                String url = (String) message.getParam("url");
                String title = (String) message.getParam("title");
                PreviewHelper.openFileOnTop(url, title);
            }
        });
    }
}
