/*
 * Keeps one shared instance that follows the latest activity passed to getInstance. A new activity
 * detaches the ball from the old window and drops the ball and the menu, so both are rebuilt for
 * the new one. createView adds the ball to the decor view, and a click on it builds the menu
 * lazily in getPopupWindow and drops it below the ball. Menu items open web pages or native
 * dialogs; most handlers first call ViewFastDouble to close the menu and lock the item for a
 * second. A scan may wait on a camera permission request, and codeLogin completes it through the
 * isScan flag.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.PermissionUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.redpack.RedPacketDialog;
import com.sp.sdk.view.scan.CustomActivity;

/**
 * The float ball shown over the game after login (added to the activity's decor view) and the
 * menu (a PopupWindow) that a click on it opens.
 */
public class FloatManager {
    /**
     * Lazily created single instance; it holds the current activity and its views until another
     * activity replaces them.
     */
    private static FloatManager sInstance;
    private Activity mActivity;
    /**
     * Null until createView runs, and reset to null whenever the activity changes.
     */
    public FloatLayout floatLayout;
    private PopupWindow mPopupWindow;
    /**
     * Root of the inflated menu, used by item() to find entries; set only once getPopupWindow has
     * run.
     */
    private View mMenu;
    /** A scan waits for the camera permission. */
    private boolean isScan;

    /**
     * A context that is not an Activity returns the instance unchanged, so an activity must have
     * been passed before createView or getPopupWindow can use mActivity.
     */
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
        // Only a different activity resets state. The ball is removed from its old parent before
        // its reference is dropped, so it does not stay on the old window. The menu is dropped so
        // getPopupWindow inflates a new one with the new activity.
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
        // The ball and its click listener are built once per activity; later calls reuse them.
        if (floatLayout == null) {
            floatLayout = new FloatLayout(mActivity);
            floatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPopupWindow().showAsDropDown(floatLayout);
                }
            });
        }
        // Refreshed on every call, so the red point follows preferences that changed while the
        // ball was detached.
        floatLayout.setShowRedPoint();
        // Added only when detached, so repeated calls never add it twice; it sits at the start
        // edge, vertically centred, in the decor view's frame.
        if (floatLayout.getParent() == null) {
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(floatLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }

    /**
     * Dismisses the menu and detaches the ball but keeps both objects, so createView can show the
     * same ball again.
     */
    public void removeView() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        if (floatLayout != null && floatLayout.getParent() != null) {
            ((ViewGroup) floatLayout.getParent()).removeView(floatLayout);
        }
    }

    public boolean getFloatIsShowing() {
        // Reports whether the menu is open, not the ball; false before the menu was first built.
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public PopupWindow getPopupWindow() {
        // Inflation and every item listener are set up only on the first call per activity; the
        // red-packet icon below is refreshed on every call.
        if (mPopupWindow == null) {
            mMenu = LayoutInflater.from(mActivity).inflate(XResourceUtil.getLayoutId(mActivity, "sp_float_menu"), null);
            // The last argument true makes the popup focusable, so back and touches outside it
            // close the menu.
            mPopupWindow = new PopupWindow(mMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Makes the menu root clickable, so taps between items are consumed and do nothing.
            mMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {}
            });
            item("sp_float_item_close").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewFastDouble(view);
                }
            });
            item("sp_float_item_hide").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide();
                }
            });
            item("sp_float_item_user").setOnClickListener(new UserCenterListener());
            final ImageView ivRedPacket = (ImageView) item("sp_float_iv_redpack");
            item("sp_float_item_redpack").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewFastDouble(view);
                    // Opening red packets clears the new-packet flag, restores the item icon and
                    // recomputes the ball's red point, which still shows while the voucher flag is
                    // set.
                    XPreferenceUtil.savePreference(mActivity, "is_new_red_packe", false);
                    ivRedPacket.setImageResource(XResourceUtil.getMipmapId(mActivity, "sp_red_packets"));
                    floatLayout.setShowRedPoint();

                    RedPacketDialog redPacketDialog = new RedPacketDialog(mActivity);
                    redPacketDialog.show();
                }
            });
            item("sp_float_item_scan").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String phone = (String) XPreferenceUtil.getPreference(mActivity, "phone", "");
                    // An empty or missing "phone" preference asks to bind a phone instead of
                    // scanning.
                    if (!TextUtils.isEmpty(phone)) {
                        // With permission, the scanner opens at once; isScan is cleared here too,
                        // so a later codeLogin does not open a second scanner.
                        if (PermissionUtils.cheackPermissionAndRequest(mActivity, "android.permission.CAMERA", 110)) {
                            isScan = false;
                            ViewFastDouble(view);

                            Intent intent = new Intent();
                            intent.setClass(mActivity, CustomActivity.class);
                            mActivity.startActivity(intent);
                        } else {
                            // camera permission was requested; remember to open the scanner once it is granted
                            isScan = true;
                        }
                    } else {
                        // Scanning needs a bound phone, so the bind prompt opens instead; the menu
                        // is not dismissed in this branch.
                        showBindDialog();
                    }
                }
            });
            item("sp_float_item_gift").setOnClickListener(new GiftListener());
            item("sp_float_item_service").setOnClickListener(new ServiceListener());
            item("sp_float_item_task").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewFastDouble(view);
                    GameParams gameParams = MasterAPI.getInstance().getGameParams();
                    gameParams.getGameId();

                    ViewFastDouble(view);
                    // Opens the task center page in the SDK web view with an empty title.
                    XCommUtil.startWebViewActivity(mActivity, "", Constant.TASK_CENTER_URL, "spsdk", SPWebviewActivity.class);
                }
            });
        }
        // Runs on every call, built or not, so the icon shows the flag at the moment the menu
        // opens: a new packet shows the red point drawable, otherwise the normal red-packet image.
        boolean isNew = (boolean) XPreferenceUtil.getPreference(mActivity, "is_new_red_packe", false);
        ((ImageView) item("sp_float_iv_redpack")).setImageResource(isNew
                ? XResourceUtil.getDrawableId(mActivity, "sp_float_red_point") : XResourceUtil.getMipmapId(mActivity, "sp_red_packets"));
        return mPopupWindow;
    }

    /**
     * Finds a menu entry by resource name; it needs mMenu, so callers run getPopupWindow first.
     */
    private View item(String name) {
        return mMenu.findViewById(XResourceUtil.getId(mActivity, name));
    }

    /**
     * Lets the game open the user center without the menu: getPopupWindow makes sure the item
     * exists, then the same listener runs as on a tap, which also gives the item the one-second
     * lock.
     */
    public void onFloatAccountClick() {
        getPopupWindow();
        new UserCenterListener().onClick(item("sp_float_item_user"));
    }

    public void onFloatPackageClick() {
        getPopupWindow();
        new GiftListener().onClick(item("sp_float_item_gift"));
    }

    public void onFloatServiceClick() {
        getPopupWindow();
        new ServiceListener().onClick(item("sp_float_item_service"));
    }

    /** The camera permission was granted: opens the scanner if a scan was waiting for it. */
    public void codeLogin() {
        // Clearing the flag first means a repeated call opens the scanner only once per pending
        // scan.
        if (isScan) {
            isScan = false;
            mActivity.startActivity(new Intent(mActivity, CustomActivity.class));
        }
    }

    /** Closes the menu and keeps the clicked view from a quick second click. */
    public void ViewFastDouble(final View view) {
        // Null-checked because ViewFastDouble may run before any menu exists.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        // The view is disabled for 1000 ms and re-enabled by a runnable posted to the view, so
        // taps in that second are ignored.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }

    /** Hides the ball; a shake brings it back. */
    private void hide() {
        // Only detaches the ball; floatLayout is kept, so createView can add the same one back.
        removeView();
        ToastUtils.clientToastShort(mActivity, "悬浮球已隐藏,摇一摇手机可重新显示");
    }

    /** No phone is bound: asks to bind one before scanning. */
    private void showBindDialog() {
        // Built on the current activity; confirm opens BindMobileDialog and then closes this
        // prompt, and the other button just closes it.
        final MainDialog dialog = new MainDialog(mActivity);
        dialog.setTitleText("绑定手机");
        dialog.setTipText("扫码登录需要先绑定手机号");
        dialog.setConfimText("去绑定");
        dialog.setOtherText("取消");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindMobileDialog bindMobileDialog = new BindMobileDialog(mActivity);
                bindMobileDialog.show();
                dialog.dismiss();
            }
        });
        dialog.setOnOhterListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private class UserCenterListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ViewFastDouble(view);
            // A native status of 0 opens the web user center; any other value shows the native
            // UserCenterDialog.
            if (MasterAPI.getInstance().getNativeStatus() == 0) {
                XCommUtil.startWebViewActivity(mActivity, "", Constant.USER_CENTER, "spsdk", SPWebviewActivity.class);
            } else {
                UserCenterDialog userCenterDialog = new UserCenterDialog(mActivity);
                userCenterDialog.show();
            }
        }
    }

    private class GiftListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            GameParams gameParams = MasterAPI.getInstance().getGameParams();
            String gameId = gameParams.getGameId();
            ViewFastDouble(view);
            // Example: game id 12 opens Constant.GAME_GIFT followed by "12?sdk=3", titled with the
            // title_package string resource.
            XCommUtil.startWebViewActivity(mActivity, mActivity.getString(XResourceUtil.getStringId(mActivity, "title_package")), Constant.GAME_GIFT + gameId + "?sdk" + "=" + 3, "spsdk", SPWebviewActivity.class);
        }
    }

    private class ServiceListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ViewFastDouble(view);
            // Same switch as the user center: status 0 opens the web customer-service page, any
            // other value the native CustomerDialog.
            if (MasterAPI.getInstance().getNativeStatus() == 0) {
                MasterAPI.getInstance().getGameParams();

                ViewFastDouble(view);
                XCommUtil.startWebViewActivity(mActivity, "", Constant.CUSTOMER_SERVICE, "spsdk", SPWebviewActivity.class);
            } else {
                CustomerDialog customerDialog = new CustomerDialog(mActivity);
                customerDialog.show();
            }
        }
    }
}
