/*
 * Builds a bottom-anchored, cancelable sheet dialog that lists the strings of a JSON array,
 * optionally headed by a disabled grey alert row. ActionSheetBuilder collects the items, text
 * color, alert text and listeners, and create() hands itself to the constructor. The constructor
 * builds the LongForDialog at once. show, dismiss and dismissImmediately then forward to that
 * dialog, doing nothing if it is null. The rows are inflated into a LinearLayout, wrapped in a
 * ViewHolder and set as the dialog's content.
 */
package com.calsalia.app.maia.webkit.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.view.dialog.holder.ViewHolder;
import com.calsalia.app.maia.webkit.view.dialog.listener.OnCancelListener;
import com.calsalia.app.maia.webkit.view.dialog.listener.OnClickListener;

import org.json.JSONArray;
import org.json.JSONException;

public class ActionSheet {

    private LongForDialog mActionSheetDialog;

    private LongForDialog createActionSheet(final Context context, final ActionSheetBuilder builder) {
        final LongForDialogBuilder dialogBuilder = LongForDialog.newDialog(context)
                .setCancelable(true)
                .setExpanded(false)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(android.R.color.transparent);

        // Each listener is passed on only when it was given, so an unset one is never handed to
        // the dialog builder.
        if (builder.listener != null) {
            dialogBuilder.setOnClickListener(builder.listener);
        }
        if (builder.cancelListener != null) {
            dialogBuilder.setOnCancelListener(builder.cancelListener);
        }

        // With no items array no content holder is set at all, so not even the alert row is shown.
        if (builder.items != null) {
            dialogBuilder.setContentHolder(getViewHolder(context, builder.items, builder));
        }

        final LongForDialog dialog = dialogBuilder
                .create();
        return dialog;
    }

    private View getActionSheetView(final Context context, final JSONArray data,  final ActionSheetBuilder builder){
        String color = builder.color;
        String alertText = builder.alertText;

        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.maia_webkit_dialog_action_sheet_layout, null, false);

        LinearLayout listView = (LinearLayout) view.findViewById(R.id.listView);
        // A null or empty alert text adds no header row. Otherwise the header takes the first-item
        // background, is disabled so it cannot be picked, and is drawn in grey.
        if (!TextUtils.isEmpty(alertText)) {
            View itemView = getItemView(inflater);
            TextView itemTV = (TextView) itemView.findViewById(R.id.itemContent);
            itemTV.setBackgroundResource(R.drawable.maia_webkit_action_sheet_first_item_normal);
            itemTV.setEnabled(false);
            itemTV.setText(alertText);
            itemTV.setTextColor(itemTV.getResources().getColor(R.color.maia_webkit_color_808080));
            listView.addView(itemView);
        }
        // Each array entry becomes one row. The first row gets the first-item background only when
        // no header sits above it; for example, with alert text set, row 0 keeps the layout's
        // default background.
        for (int index = 0; index < data.length(); index++) {
            View itemView = inflater.inflate(R.layout.maia_webkit_dialog_action_sheet_item, null, false);
            TextView itemTV = (TextView) itemView.findViewById(R.id.itemContent);
            if(index  == 0 && TextUtils.isEmpty(alertText)){
                itemTV.setBackgroundResource(R.drawable.maia_webkit_action_sheet_first_item);
            }
            try {
                // A result of Integer.MAX_VALUE leaves the layout's text color in place; any other
                // value colors the row.
                int colorInt = Utils.getColor(color);
                if (colorInt != Integer.MAX_VALUE) {
                    itemTV.setTextColor(colorInt);
                }
                itemTV.setText(data.getString(index));
                // The tag keeps the entry's array index, so it stays correct when a header row
                // shifts the rows down by one or when an earlier entry was skipped.
                itemTV.setTag(R.id.maia_webkit_item_tag, index);
                listView.addView(itemView);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return view;
    }

    private View getItemView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.maia_webkit_dialog_action_sheet_item, null, false);
    }

    private ViewHolder getViewHolder(Context context, JSONArray items, ActionSheetBuilder builder){
        View view = getActionSheetView(context, items, builder);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Building happens here rather than in show(), so the views are inflated once and the same
     * dialog is reused by each show.
     */
    public ActionSheet(final Context context, final ActionSheetBuilder builder) {
        mActionSheetDialog = createActionSheet(context, builder);
    }

    public void dismiss(){
        if(mActionSheetDialog != null) {
            mActionSheetDialog.dismiss();
        }
    }

    public void dismissImmediately(){
        if(mActionSheetDialog != null) {
            mActionSheetDialog.dismissImmediately();
        }
    }

    public void show(){
        if(mActionSheetDialog != null) {
            mActionSheetDialog.show();
        }
    }

    /**
     * Holds the sheet options, and each setter returns this for chaining. None is required, though
     * without items the sheet has no content.
     */
    public static class ActionSheetBuilder {

        private Context context;
        private JSONArray items;
        private OnClickListener listener;
        private OnCancelListener cancelListener;
        private String color;
        private String alertText;
        public ActionSheetBuilder(Context context) {
            this.context = context;
        }

        public ActionSheetBuilder setAlertText(String alertText) {
            this.alertText = alertText;
            return this;
        }

        public ActionSheetBuilder setColor(String color) {
            this.color = color;
            return this;
        }

        public ActionSheetBuilder setItems(JSONArray items) {
            this.items = items;
            return this;
        }

        public ActionSheetBuilder setOnCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public ActionSheetBuilder setOnClickListener(OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet create(){
            return new ActionSheet(context, this);
        }

    }
}
