/*
 * A WebView built on AgentWeb's LollipopFixedWebView that wraps every ActionMode callback passed
 * to its four startActionMode variants in SelectionMenuCallback. The wrapper forwards each
 * callback step to the original. If the original's onCreateActionMode throws, the wrapper
 * reflectively reads the original's "mActionHandler" field. When that field is found, the wrapper
 * builds its own select-all and copy menu. Clicks on those items call the handler's no-argument
 * selectAll or copy methods through reflection. The handler only exists after that failure path,
 * so the fallback items work only after a failed onCreateActionMode in the same wrapper.
 */
package com.calsalia.wii.workbench.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.just.agentweb.LollipopFixedWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.common.util.ReflectUtils;

public class XdjWebView extends LollipopFixedWebView {
    public XdjWebView(Context context) {
        super(context);
    }

    public XdjWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XdjWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // Each variant wraps the incoming callback the same way before passing it on, so
        // text-selection menus from this view or its children go through the wrapper.
        return super.startActionMode(new SelectionMenuCallback(callback));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(new SelectionMenuCallback(callback), type);
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        return super.startActionModeForChild(originalView, new SelectionMenuCallback(callback));
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type) {
        return super.startActionModeForChild(originalView, new SelectionMenuCallback(callback), type);
    }

    public static class SelectionMenuCallback implements ActionMode.Callback {

        /**
         * When the delegate is null, every callback returns false or does nothing.
         */
        public ActionMode.Callback delegate;

        /**
         * Set only by loadActionHandler; it stays null unless the delegate's onCreateActionMode
         * has thrown.
         */
        public Object actionHandler;

        public SelectionMenuCallback(ActionMode.Callback callback) {
            this.delegate = callback;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (delegate != null) {
                try {
                    return delegate.onCreateActionMode(mode, menu);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The handler is looked up only after the delegate fails, and the menu is
                    // rebuilt only if the lookup succeeds.
                    loadActionHandler();
                    if (actionHandler != null) {
                        // Rebuild the context menu with select all and copy items
                        menu.add(Menu.NONE, 0X11, Menu.NONE, "全选");
                        menu.add(Menu.NONE, 0X12, Menu.NONE, "复制");
                        return true;
                    }
                    // Returning false from onCreateActionMode aborts the action mode, so no menu
                    // is shown.
                    return false;
                }
            }
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if (delegate != null) {
                return delegate.onPrepareActionMode(mode, menu);
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (delegate != null) {
                // The delegate gets first chance; only items it does not consume fall through to
                // the fallback handling.
                if (delegate.onActionItemClicked(mode, item)) {
                    return true;
                }
                return handleMenuItem(mode, item);
            }
            return false;
        }

        public final boolean handleMenuItem(ActionMode mode, MenuItem item) {
            if (actionHandler != null) {
                switch (item.getItemId()) {
                    case 0X11: // Select All
                        selectAll();
                        return true;
                    case 0X12: // Copy
                        copyText();
                        // Copy ends the action mode, while select all leaves it open.
                        mode.finish();
                        return true;
                }
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (delegate != null) {
                delegate.onDestroyActionMode(mode);
            }
        }

        public final void loadActionHandler() {
            // A null field leaves actionHandler unset, so the fallback menu is not added.
            Field field = ReflectUtils.getDeclaredField(delegate, "mActionHandler");
            if (field == null) {
                return;
            }
            try {
                field.setAccessible(true);
                actionHandler = field.get(delegate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void selectAll() {
            invokeNoArgMethod(actionHandler, "selectAll");
        }

        public final void copyText() {
            invokeNoArgMethod(actionHandler, "copy");
        }

        /**
         * getMethod finds only public methods, including inherited ones. A null target does
         * nothing, and any failure is printed and then ignored.
         */
        public static void invokeNoArgMethod(Object object, String methodName) {
            if (object == null) {
                return;
            }
            try {
                Method method = object.getClass().getMethod(methodName);
                method.invoke(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
