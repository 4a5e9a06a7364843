/*
 * Shows a bottom-anchored recording dialog and relays the AudioPlusView's events to a
 * caller-supplied Callback. buildDialogFragment creates it non-cancelable and stores the callback.
 * onViewCreated wires the view's start, end, submit and cancel events to the matching Callback
 * methods, and submit and cancel also dismiss the dialog. Every dismissal then reaches
 * Callback.dismiss through onDismiss, so a submit or a cancel produces two callback calls.
 */
package com.calsalia.app.maia.audio.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.calsalia.app.maia.audio.R;
import com.calsalia.app.maia.audio.widget.AudioPlusView;

/**
 * 录音弹窗：开始、结束、提交、取消经 Callback 交给调用方
 */
public class AudioDialogFragment extends DialogFragment {
    /**
     * Set only by buildDialogFragment. An instance created any other way, such as by system
     * recreation, has it null, and the null checks then skip every relay.
     */
    private Callback mCallback;

    public static DialogFragment buildDialogFragment(Callback callback) {
        AudioDialogFragment fragment = new AudioDialogFragment();
        // Back presses and outside taps cannot close it, so closing is left to the view's cancel
        // and submit or to the caller.
        fragment.setCancelable(false);
        fragment.mCallback = callback;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.maia_audio_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Styling happens in onStart because super.onStart shows the dialog and so its window. The
        // transparent background, bottom gravity and full width let the inflated layout sit flush
        // along the bottom edge.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AudioPlusView audioPlusView = view.findViewById(R.id.apv_audio_plus);
        audioPlusView.setOnAudioCallback(new AudioPlusView.OnAudioCallback() {
            @Override
            public void onCancel() {
                if (mCallback != null) {
                    mCallback.onCancel();
                }
                // dismissAllowingStateLoss avoids an exception if this fires after the host has
                // saved its state.
                dismissAllowingStateLoss();
            }

            @Override
            public void onAudioStart() {
                if (mCallback != null) {
                    mCallback.onAudioStart();
                }
            }

            @Override
            public void onAudioEnd() {
                if (mCallback != null) {
                    mCallback.onAudioEnd();
                }
            }

            @Override
            public void onSummit() {
                if (mCallback != null) {
                    mCallback.onSummit();
                }
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, including those triggered by onCancel and onSummit above, so
        // callers receive dismiss after those calls.
        if (mCallback != null) {
            mCallback.dismiss();
        }
    }

    public interface Callback {
        void onAudioStart();

        void onAudioEnd();

        void onSummit();

        void onCancel();

        void dismiss();
    }
}
