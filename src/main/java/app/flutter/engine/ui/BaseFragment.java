/*
 * Hosts a page as a Fragment whose route and parameters live in its arguments Bundle under "url"
 * and "url_param". Builder creates the chosen subclass by reflection, fills the Bundle and
 * attaches it. getRoute and getParams read the values back and return null or an empty map when
 * there are no arguments. The view is only an empty FrameLayout that fills its parent, so
 * subclasses must add the content.
 */
package app.flutter.engine.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 承载一个 Flutter 页面的 Fragment：页面路由与参数放在 arguments 里，由 {@link Builder} 创建。
 */
public class BaseFragment extends Fragment {
    public static final String ARG_ROUTE = "url";
    public static final String ARG_PARAMS = "url_param";

    public String getRoute() {
        return getArguments() == null ? null : getArguments().getString(ARG_ROUTE);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getParams() {
        Serializable params = getArguments() == null ? null : getArguments().getSerializable(ARG_PARAMS);
        // Anything that is not a Map, including a missing value, gives a new empty HashMap that is
        // not stored back, so puts on it are lost.
        return params instanceof Map ? (Map<String, Object>) params : new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    public static class Builder {
        private final Class<? extends BaseFragment> fragmentClass;
        private String route;
        /**
         * Kept as a HashMap, which is Serializable, because build stores it with putSerializable.
         */
        private HashMap<String, Object> params = new HashMap<>();

        public Builder(Class<? extends BaseFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public Builder setRoute(String route) {
            this.route = route;
            return this;
        }

        /**
         * Works like FlutterMessage.Builder.setParams: keys go through String.valueOf, and a null
         * map leaves params empty.
         */
        public Builder setParams(Map params) {
            this.params = new HashMap<>();
            if (params != null) {
                for (Object key : params.keySet()) {
                    this.params.put(String.valueOf(key), params.get(key));
                }
            }
            return this;
        }

        public BaseFragment build() {
            try {
                // newInstance needs an accessible no-argument constructor; without one, the
                // reflective errors are rethrown as a RuntimeException that names the class.
                BaseFragment fragment = fragmentClass.newInstance();
                Bundle arguments = new Bundle();
                arguments.putString(ARG_ROUTE, route);
                arguments.putSerializable(ARG_PARAMS, params);
                fragment.setArguments(arguments);
                return fragment;
            } catch (IllegalAccessException | java.lang.InstantiationException e) {
                throw new RuntimeException("Could not create fragment " + fragmentClass.getName(), e);
            }
        }
    }
}
