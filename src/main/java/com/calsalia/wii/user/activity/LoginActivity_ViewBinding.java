/*
 * Connects LoginActivity to its layout. The constructor finds each required view by id, assigns
 * the activity's fields, and routes clicks through debounced listeners wrapped in the analytics
 * click hooks. It also attaches text watchers that pass the new phone or code text to the activity
 * on every change. The listeners and watchers are kept in fields so unbind can remove exactly
 * those instances, and unbind may succeed only once per instance.
 */
package com.calsalia.wii.user.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zhpan.bannerview.BannerViewPager;

import app.ui.ids.IdRes;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as cleared.
   */
  public LoginActivity target;

  public View viewBtnLogin;

  /**
   * Kept so unbind can remove this exact watcher instance, since watchers are removed by
   * reference.
   */
  public TextWatcher inputPhoneTextWatcher;

  public View viewInputPhone;

  public TextWatcher inputCodeTextWatcher;

  public View viewInputCode;

  public View viewGetVerificationCode;

  public View viewDelete;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    View view;
    target.tvHello = Utils.findRequiredViewAsType(source, IdRes.tvHello, "field 'tvHello'", TextView.class);
    target.tvWelcome = Utils.findRequiredViewAsType(source, IdRes.tvWelcome, "field 'tvWelcome'", TextView.class);
    // The login button is both a bound field and a click target, so the view is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, IdRes.btnLogin, "field 'btnLogin' and method 'onLoginClick'");
    target.btnLogin = Utils.castView(view, IdRes.btnLogin, "field 'btnLogin'", Button.class);
    viewBtnLogin = view;
    // Debouncing drops clicks that arrive before the previous one has been handled, so a double
    // tap does not send the login request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onLoginClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The watcher fires on every edit, including the empty text set by onDeleteClick, which keeps
    // the stored phone and the clear icon in step.
    view = Utils.findRequiredView(source, IdRes.etInputPhone, "field 'etInputPhone' and method 'onPhoneChanged'");
    target.etInputPhone = Utils.castView(view, IdRes.etInputPhone, "field 'etInputPhone'", EditText.class);
    viewInputPhone = view;
    // Only onTextChanged forwards, passing the full new text; the before and after hooks are left
    // empty.
    inputPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPhoneChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(inputPhoneTextWatcher);
    view = Utils.findRequiredView(source, IdRes.etInputCode, "field 'etInputCode' and method 'onVerificationCodeChanged'");
    target.etInputCode = Utils.castView(view, IdRes.etInputCode, "field 'etInputCode'", EditText.class);
    viewInputCode = view;
    inputCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onVerificationCodeChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(inputCodeTextWatcher);
    // updateCountSeconds disables this view during the countdown, and a disabled view delivers no
    // clicks to this handler.
    view = Utils.findRequiredView(source, IdRes.tvGetVerificationCode, "field 'tvGetVerificationCode' and method 'onGetVerificationCodeClick'");
    target.tvGetVerificationCode = Utils.castView(view, IdRes.tvGetVerificationCode, "field 'tvGetVerificationCode'", TextView.class);
    viewGetVerificationCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onGetVerificationCodeClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, IdRes.ivDelete, "field 'ivDelete' and method 'onDeleteClick'");
    target.ivDelete = Utils.castView(view, IdRes.ivDelete, "field 'ivDelete'", ImageView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onDeleteClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The banner pager is bound as a field only and gets no listener.
    target.bannerViewPager = Utils.findRequiredViewAsType(source, IdRes.bannerViewPager, "field 'bannerViewPager'", BannerViewPager.class);
  }

  @Override
  public void unbind() {
    // A second call finds the target already null and throws.
    LoginActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvHello = null;
    target.tvWelcome = null;
    target.btnLogin = null;
    target.etInputPhone = null;
    target.etInputCode = null;
    target.tvGetVerificationCode = null;
    target.ivDelete = null;
    target.bannerViewPager = null;

    // Each listener and watcher is detached from its view before the reference is dropped, so the
    // views stop calling into the released activity.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    ((TextView) viewInputPhone).removeTextChangedListener(inputPhoneTextWatcher);
    inputPhoneTextWatcher = null;
    viewInputPhone = null;
    ((TextView) viewInputCode).removeTextChangedListener(inputCodeTextWatcher);
    inputCodeTextWatcher = null;
    viewInputCode = null;
    viewGetVerificationCode.setOnClickListener(null);
    viewGetVerificationCode = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
