/*
 * Connects AboutUsActivity to its inflated layout. The constructor looks up each required view by
 * id, assigns the activity's fields, and attaches debounced click listeners that call the matching
 * activity method between the analytics click enter and exit hooks. References to the clicked
 * views are kept in fields so unbind can detach their listeners, and unbind may succeed only once
 * per instance.
 */
package com.calsalia.wii.user.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.ui.ids.IdRes;

public class AboutUsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as cleared.
   */
  public AboutUsActivity target;

  public View viewLogOff;

  public View viewLatestVersion;

  public View viewSecrecyPolicy;

  public View viewPrivacyPolicy;

  public View viewBack;

  public AboutUsActivity_ViewBinding(AboutUsActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, IdRes.tvTitle, "field 'tvTitle'", TextView.class);
    target.titleLine = Utils.findRequiredView(source, IdRes.titleLine, "field 'titleLine'");
    target.tvCurVersion = Utils.findRequiredViewAsType(source, IdRes.tvCurVersion, "field 'tvCurVersion'", TextView.class);
    // The latest-version text view is both a bound field and the click target for upgrade, so it
    // is looked up once and then cast.
    view = Utils.findRequiredView(source, IdRes.tvLatestVersion, "field 'tvLatestVersion' and method 'upgrade'");
    target.tvLatestVersion = Utils.castView(view, IdRes.tvLatestVersion, "field 'tvLatestVersion'", TextView.class);
    viewLatestVersion = view;
    // Debouncing drops clicks that arrive before the previous one has been handled, so rapid taps
    // do not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The enter and exit hooks bracket the activity call so the click is recorded around it.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.upgrade();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutLogo = Utils.findRequiredView(source, IdRes.layoutLogo, "field 'layoutLogo'");
    target.rlBottom = Utils.findRequiredViewAsType(source, IdRes.rlBottom, "field 'rlBottom'", RelativeLayout.class);
    // The activity holds no field for this view; only its click handler is bound, so the reference
    // kept here is the only one unbind can use.
    view = Utils.findRequiredView(source, IdRes.privacyPolicy, "method 'onPrivacyPolicyClick'");
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onPrivacyPolicyClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, IdRes.secrecyPolicy, "method 'onSecrecyPolicyClick'");
    viewSecrecyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onSecrecyPolicyClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, IdRes.logOff, "method 'onLogOffClick'");
    viewLogOff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onLogOffClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, IdRes.back, "method 'onBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onBackClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local first, so the field can be nulled before the activity's view
    // fields are cleared.
    AboutUsActivity target = this.target;
    if (target == null) {
      // A second unbind finds the target already null and fails here.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvTitle = null;
    target.titleLine = null;
    target.tvCurVersion = null;
    target.tvLatestVersion = null;
    target.layoutLogo = null;
    target.rlBottom = null;

    // Each listener is removed so the views no longer hold anonymous handlers that reference the
    // activity.
    viewLatestVersion.setOnClickListener(null);
    viewLatestVersion = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
    viewSecrecyPolicy.setOnClickListener(null);
    viewSecrecyPolicy = null;
    viewLogOff.setOnClickListener(null);
    viewLogOff = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
