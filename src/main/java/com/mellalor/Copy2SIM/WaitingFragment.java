/*
 * Shows a waiting dialog that cannot be cancelled, with a message and an optional SIM length tip,
 * and keeps the screen on while it is shown. State lives in static fields: newInstance dismisses
 * any previous dialog and stores the text and limit, which onViewCreated then reads, so the values
 * from the latest newInstance call are the ones displayed. updateProgress uses the view saved by
 * the last onViewCreated, so it needs that call to have happened first.
 */
package com.mellalor.Copy2SIM;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class WaitingFragment extends DialogFragment {
    final private String TAG = "_WaitingFragment";

    /**
     * These are static, so they are shared by every instance, and only the latest values survive.
     */
    static private View mView;
    static private String mDisplayText;
    static private int mCharsonSim = 0;
    static private WaitingFragment mWaitingFragment;

    public WaitingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_waiting, container, false);
    }

    public static WaitingFragment newInstance(String text) {
        try {
            // An error while dismissing the previous dialog is ignored, so the new one is still
            // created.
            if (mWaitingFragment != null) mWaitingFragment.dismissAllowingStateLoss();
        } catch (Exception ex) {
        }
        WaitingFragment fragment = new WaitingFragment();
        mWaitingFragment = fragment;
        mDisplayText = text;
        // Zero tells onViewCreated to hide the tip.
        mCharsonSim = 0;
        return fragment;
    }

    public static WaitingFragment newInstance(String text, Integer charsonSim) {
        try {
            if (mWaitingFragment != null) mWaitingFragment.dismissAllowingStateLoss();
        } catch (Exception ex) {
        }
        WaitingFragment fragment = new WaitingFragment();
        mWaitingFragment = fragment;
        mDisplayText = text;
        mCharsonSim = charsonSim;
        // Reads the setting from the app's preferences. With the postfix enabled, the limit shown
        // is reduced by 2.
        if (Copy2SIM.preferences.getBoolean(SettingUtil.keyusepostfixwhencopy2sim, false)) {
            // A limit of 2 with the postfix on becomes 0, which onViewCreated treats as no limit
            // and hides the tip.
            mCharsonSim -= 2;
        }
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog cannot be dismissed by the user with back or an outside tap; it stays until
        // code dismisses it.
        this.setCancelable(false);
        TextView label = view.findViewById(R.id.label_loading);
        label.setText(mDisplayText);
        mView = view;

        TextView text_tips = view.findViewById(R.id.label_tips);
        if (mCharsonSim == 0) {
            text_tips.setVisibility(View.GONE);
        } else {
            text_tips.setText(String.format(getResources().getString(R.string.copy_to_sim_restrictions), mCharsonSim));
            text_tips.setVisibility(View.VISIBLE);
        }
        setKeepScreenOn(true);
    }

    public void updateProgress(String text) {
        // Null or empty text leaves the label unchanged; otherwise "Copying" plus "3/10" shows
        // "Copying(3/10)".
        if (text == null || text.isEmpty()) return;
        TextView label = mView.findViewById(R.id.label_loading);
        if (label != null) {
            label.setText(mDisplayText + "(" + text + ")");
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Clears the keep-screen-on flag that onViewCreated set.
        setKeepScreenOn(false);
    }

    private void setKeepScreenOn(boolean KeepScreenOn) {

        // Window flag changes run on the activity's UI thread; an error inside is logged instead
        // of thrown.
        this.getActivity().runOnUiThread(() -> {
            try {
                final Activity activity = this.getActivity();
                final Window window = activity.getWindow();
                if (window != null) {
                    if (KeepScreenOn) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }

                }
            } catch (Exception exx) {
                Log.e(TAG, "setKeepScreenOn err");
            }
        });
    }
}
