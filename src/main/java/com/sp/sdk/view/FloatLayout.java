package com.sp.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

/**
 * The float ball. Its red point shows while a new red packet ("is_new_red_packe") or an
 * available voucher ("is_had_voucher") waits.
 */
public class FloatLayout extends FrameLayout {

    /**
     * The red point view must be in "sp_float_layout", since it is looked up inside this frame
     * after inflation.
     */
    public FloatLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(XResourceUtil.getLayoutId(context, "sp_float_layout"), this);
        setShowRedPoint();
    }

    public void setShowRedPoint() {
        // Either flag alone shows the point. When both are false or missing it is GONE and takes
        // no space.
        boolean show = (boolean) XPreferenceUtil.getPreference(getContext(), "is_new_red_packe", false)
                || (boolean) XPreferenceUtil.getPreference(getContext(), "is_had_voucher", false);
        findViewById(XResourceUtil.getId(getContext(), "sp_float_red_point")).setVisibility(show ? VISIBLE : GONE);
    }
}
