/*
 * Builds a consent dialog with a title, body text, clickable link text, an agreement checkbox and
 * positive and negative buttons. Builder setters fill one ProtocolParams object, build hands that
 * same object to a new dialog through attachParams, and onCreate later reads it in bindViews to
 * fill the views and wire the buttons. The positive button closes the dialog only when the
 * checkbox is ticked or no AgreementListener is set; otherwise it asks the listener to prompt for
 * the tick.
 */
package com.calsalia.wii.lib_view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.theme.FilterIds;
import app.theme.LayoutResources;
import app.theme.StringIds;

public class ProtocolDialog extends AppCompatDialog {
    /**
     * Null when the dialog is made through the constructor alone; bindViews then leaves the layout
     * unbound.
     */
    public ProtocolParams params;

    /**
     * onCheckRequired fires when confirm is pressed with the box unticked; onClick fires after an
     * accepted confirm.
     */
    public interface AgreementListener {
        void onCheckRequired();

        void onClick(View view);
    }

    public static class Builder {
        public final ProtocolParams params = new ProtocolParams();

        public Builder(Context context) {
            this(context, StringIds.defaultDialogTheme);
        }

        public Builder(Context context, int themeResId) {
            this.params.context = context;
            this.params.theme = themeResId;
        }

        /**
         * getText keeps spans from styled string resources, which the CharSequence fields in
         * params can hold.
         */
        public Builder setTitle(int titleId) {
            this.params.title = this.params.context.getText(titleId);
            return this;
        }

        
        public Builder setContent(SpannableStringBuilder content) {
            this.params.content = content;
            return this;
        }

        
        public Builder setLinkContent(SpannableStringBuilder linkContent) {
            this.params.linkContent = linkContent;
            return this;
        }

        
        public Builder setAgreementListener(AgreementListener listener) {
            this.params.agreementListener = listener;
            return this;
        }

        
        public Builder setPositiveText(int positiveTextId) {
            this.params.positiveText = this.params.context.getText(positiveTextId);
            return this;
        }

        
        public Builder setNegativeText(int negativeTextId) {
            this.params.negativeText = this.params.context.getText(negativeTextId);
            return this;
        }

        
        public Builder setCancelListener(View.OnClickListener cancelListener) {
            this.params.cancelListener = cancelListener;
            return this;
        }

        
        public Builder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        
        /**
         * The dialog shares the builder's params object rather than a copy, so builder setters
         * called after build but before the first show still take effect.
         */
        public ProtocolDialog build() {
            ProtocolDialog dialog = new ProtocolDialog(this.params.context, this.params.theme);
            dialog.setCancelable(this.params.cancelable);
            attachParams(dialog, this.params);
            if (this.params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            return dialog;
        }

        
        public ProtocolDialog show() {
            ProtocolDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    /**
     * Stores the reference as is and returns the same params so callers can keep editing it.
     */
    public static ProtocolParams attachParams(ProtocolDialog dialog, ProtocolParams params) {
        dialog.params = params;
        return params;
    }

    public ProtocolDialog(Context context, int theme) {
        super(context, theme);
    }

    private void onConfirmClick(CheckBox checkBox, View view) {
        // Example: with a listener and the box unticked, the dialog stays open and only
        // onCheckRequired runs; without a listener the box is ignored and the click just
        // dismisses.
        if (checkBox.isChecked() || params.agreementListener == null) {
            dismiss();
            if (params.agreementListener != null) {
                params.agreementListener.onClick(view);
                return;
            }
            return;
        }

        // Agreement not checked: let the listener prompt instead of dismissing
        params.agreementListener.onCheckRequired();
    }

    private void onCancelClick(View view) {
        dismiss();
        if (params.cancelListener != null) {
            params.cancelListener.onClick(view);
        }
    }

    public final void createContentView() {
        View contentView = getLayoutInflater().inflate(LayoutResources.protocolDialog, null);
        bindViews(contentView);
        setContentView(contentView);
    }

    public final void bindViews(View contentView) {
        // Without params no text is set and no button gets a listener, so both buttons do nothing.
        if (params == null) {
            return;
        }

        TextView titleView = contentView.findViewById(FilterIds.protocolTitleText);
        if (params.title != null) {
            titleView.setText(params.title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            // A null title collapses its line, while null content or link content keeps whatever
            // text the layout defines.
            titleView.setVisibility(View.GONE);
        }

        TextView contentTextView = contentView.findViewById(FilterIds.protocolContentText);
        if (params.content != null) {
            contentTextView.setText(params.content);
        }

        TextView linkTextView = contentView.findViewById(FilterIds.protocolLinkText);
        if (params.linkContent != null) {
            linkTextView.setText(params.linkContent);
            // LinkMovementMethod makes ClickableSpans in the link text respond to taps; the zero
            // highlight color is fully transparent, so tapped links show no highlight.
            linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
            linkTextView.setHighlightColor(0x00000000);
        }

        CheckBox checkBox = contentView.findViewById(FilterIds.protocolCheckBox);

        Button positiveButton = contentView.findViewById(FilterIds.protocolPositiveButton);
        if (params.positiveText != null) {
            positiveButton.setText(params.positiveText);
        }
        // 0 means keep the layout's text color; the Builder has no setter for these colors, so
        // they are set on params directly.
        if (params.positiveTextColor != 0) {
            positiveButton.setTextColor(params.positiveTextColor);
        }
        // The checkbox is captured here and its state is read at click time, not at bind time.
        positiveButton.setOnClickListener(view ->
                onConfirmClick(checkBox, view));

        Button negativeButton = contentView.findViewById(FilterIds.protocolNegativeButton);
        // The negative button may be absent from the layout; the dialog can then close only
        // through confirm or, if cancelable, by back or an outside tap.
        if (negativeButton != null) {
            if (params.negativeText != null) {
                negativeButton.setText(params.negativeText);
            }
            if (params.negativeTextColor != 0) {
                negativeButton.setTextColor(params.negativeTextColor);
            }
            negativeButton.setOnClickListener(view ->
                    onCancelClick(view));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE and must be requested before createContentView sets the
        // content; views are bound once here, so params changes after the first show are not
        // reflected.
        supportRequestWindowFeature(1);
        createContentView();
    }

    public static class ProtocolParams {
        public SpannableStringBuilder content;
        public SpannableStringBuilder linkContent;
        public Context context;

        /**
         * Defaults to true, so a built dialog closes on back or outside taps unless
         * setCancelable(false) is called.
         */
        public boolean cancelable = true;
        public int theme;

        public CharSequence title;
        public CharSequence positiveText;
        public CharSequence negativeText;

        public int positiveTextColor;
        public int negativeTextColor;

        public View.OnClickListener cancelListener;
        public AgreementListener agreementListener;
    }
}
