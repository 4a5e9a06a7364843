package com.calsalia.app.maia.webkit.mini.type;

import java.util.HashMap;

/**
 * The launch argument handed to the mini-app's JS lifecycle: the page path and its query.
 */
public class MiniAppArgument {
    public String path;
    public HashMap<String, String> query;
}
