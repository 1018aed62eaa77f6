package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.scan.CustomActivity;

/**
 * The float ball shown over the game after login (added to the activity's decor view) and the
 * menu (a PopupWindow) that a click on it opens.
 */
public class FloatManager {
    private static FloatManager sInstance;
    private Activity mActivity;
    public FloatLayout floatLayout;
    private PopupWindow mPopupWindow;
    private View mMenu;
    /** A scan waits for the camera permission. */
    private boolean isScan;

    public static FloatManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FloatManager();
        }
        if (context instanceof Activity && context != sInstance.mActivity) {
            sInstance.updateWindowManager((Activity) context);
        }
        return sInstance;
    }

    /** Moves the float ball to the given activity's window. */
    public void updateWindowManager(Activity activity) {
        if (activity != mActivity) {
            if (floatLayout != null && floatLayout.getParent() != null) {
                ((ViewGroup) floatLayout.getParent()).removeView(floatLayout);
            }
            mActivity = activity;
            floatLayout = null;
            mPopupWindow = null;
        }
    }

    public void createView() {
        if (floatLayout == null) {
            floatLayout = new FloatLayout(mActivity);
            floatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPopupWindow().showAsDropDown(floatLayout);
                }
            });
        }
        floatLayout.setShowRedPoint();
        if (floatLayout.getParent() == null) {
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(floatLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }

    public void removeView() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        if (floatLayout != null && floatLayout.getParent() != null) {
            ((ViewGroup) floatLayout.getParent()).removeView(floatLayout);
        }
    }

    public boolean getFloatIsShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public PopupWindow getPopupWindow() {
        if (mPopupWindow == null) {
            mMenu = LayoutInflater.from(mActivity).inflate(XResourceUtil.getLayoutId(mActivity, "sp_float_menu"), null);
            mPopupWindow = new PopupWindow(mMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mMenu.setOnClickListener(new FloatManager$8(this));
            item("sp_float_item_close").setOnClickListener(new FloatManager$4(this));
            item("sp_float_item_hide").setOnClickListener(new FloatManager$5(this));
            item("sp_float_item_user").setOnClickListener(new FloatManager$6(this));
            item("sp_float_item_redpack").setOnClickListener(new FloatManager$7(this, (ImageView) item("sp_float_iv_redpack")));
            item("sp_float_item_scan").setOnClickListener(new FloatManager$9(this));
            item("sp_float_item_gift").setOnClickListener(new FloatManager$10(this));
            item("sp_float_item_service").setOnClickListener(new FloatManager$11(this));
            item("sp_float_item_task").setOnClickListener(new FloatManager$12(this));
        }
        boolean isNew = (boolean) XPreferenceUtil.getPreference(mActivity, "is_new_red_packe", false);
        ((ImageView) item("sp_float_iv_redpack")).setImageResource(isNew
                ? XResourceUtil.getDrawableId(mActivity, "sp_float_red_point") : XResourceUtil.getMipmapId(mActivity, "sp_red_packets"));
        return mPopupWindow;
    }

    private View item(String name) {
        return mMenu.findViewById(XResourceUtil.getId(mActivity, name));
    }

    public void onFloatAccountClick() {
        getPopupWindow();
        new FloatManager$6(this).onClick(item("sp_float_item_user"));
    }

    public void onFloatPackageClick() {
        getPopupWindow();
        new FloatManager$10(this).onClick(item("sp_float_item_gift"));
    }

    public void onFloatServiceClick() {
        getPopupWindow();
        new FloatManager$11(this).onClick(item("sp_float_item_service"));
    }

    /** The camera permission was granted: opens the scanner if a scan was waiting for it. */
    public void codeLogin() {
        if (isScan) {
            isScan = false;
            mActivity.startActivity(new Intent(mActivity, CustomActivity.class));
        }
    }

    /** Closes the menu and keeps the clicked view from a quick second click. */
    public void ViewFastDouble(final View view) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }

    static Activity access$300(FloatManager manager) {
        return manager.mActivity;
    }

    /** Hides the ball; a shake brings it back. */
    static void access$900(FloatManager manager) {
        manager.removeView();
        ToastUtils.clientToastShort(manager.mActivity, "悬浮球已隐藏,摇一摇手机可重新显示");
    }

    static boolean access$1002(FloatManager manager, boolean isScan) {
        manager.isScan = isScan;
        return isScan;
    }

    /** No phone is bound: asks to bind one before scanning. */
    static void access$1100(FloatManager manager) {
        MainDialog dialog = new MainDialog(manager.mActivity);
        dialog.setTitleText("绑定手机");
        dialog.setTipText("扫码登录需要先绑定手机号");
        dialog.setConfimText("去绑定");
        dialog.setOtherText("取消");
        dialog.setOnConfirmListener(new FloatManager$13(manager, dialog));
        dialog.setOnOhterListener(new FloatManager$14(manager, dialog));
        dialog.show();
    }
}
