/*
 * Lets the player log in or register with a username and password, and remembers this game's
 * accounts with their passwords stored AES-encrypted. processLogic binds the saved accounts to the
 * list, and refresh fills the fields from the typed or first account. Tapping a name fills the
 * fields; the delete icon flags the account, saves it and reloads. Login and register share one
 * LoginCallback that, on status 1, saves the account, sets the global session id, closes the
 * dialog and reports success. Cancelling the dialog reports 202.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.SPCallback;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's login dialog: username and password to log in or register, this game's saved
 * accounts to pick or delete, and the forget password and forget account dialogs.
 */
public class LoginDialog extends BaseDialog {
    /**
     * Initialization vector shared by the encrypt call on save and the decrypt call in show, so
     * both sides must use the same value for stored passwords to read back.
     */
    private static final String IV = "1234567890123456";
    private Activity mActivity;
    private SPCallback<LoginResult> mCallback;
    private EditText mEtUsername;
    private EditText mEtPassword;
    private ListView mLvAccounts;
    /**
     * The adapter's backing list; refresh clears and refills it in place, so the adapter keeps the
     * same reference.
     */
    private final List<Account> mAccounts = new ArrayList<>();
    private BaseAdapter mAdapter;

    public LoginDialog(Activity activity, SPCallback<LoginResult> callback) {
        super(activity, true);
        mActivity = activity;
        mCallback = callback;
    }

    private int id(String name) {
        return XResourceUtil.getId(mActivity, name);
    }

    /**
     * Parses the game id from the game params; a non-numeric id throws NumberFormatException,
     * which reaches refresh and the login callback.
     */
    private static int gameId() {
        return Integer.parseInt(MasterAPI.getInstance().getGameParams().getGameId());
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_login_dialog");
    }

    @Override
    protected void findViewById() {
        mEtUsername = (EditText) findViewById(id("sp_et_username"));
        mEtPassword = (EditText) findViewById(id("sp_et_password"));
        mLvAccounts = (ListView) findViewById(id("sp_lv_accounts"));
    }

    @Override
    protected void setListener() {
        // These four views share onClick; any id that is not one of the two forget links is
        // treated as login or register.
        for (String name : new String[]{"sp_btn_login", "sp_btn_register", "sp_tv_forget_password", "sp_tv_forget_account"}) {
            findViewById(id(name)).setOnClickListener(this);
        }
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reached through back or an outside touch; the dismiss after a successful login
                // does not call this listener, so 202 is not reported then.
                mCallback.onFailure(202);
            }
        });
    }

    @Override
    protected void processLogic() {
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mAccounts.size();
            }

            @Override
            public Object getItem(int position) {
                return mAccounts.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Recycled rows keep their inflated view, but the listeners are set again on each
                // call, so they act on the account now at this position.
                if (view == null) {
                    view = LayoutInflater.from(mActivity).inflate(XResourceUtil.getLayoutId(mActivity, "sp_item_login_account"), parent, false);
                }
                final Account account = mAccounts.get(position);
                TextView name = (TextView) view.findViewById(id("sp_tv_account_name"));
                name.setText(account.getUsername());
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show(account);
                    }
                });
                view.findViewById(id("sp_iv_account_delete")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The account is flagged and saved through CommonUtil, then refresh
                        // reloads the list from storage.
                        account.setDeleted(true);
                        CommonUtil.saveLoginAccount(account);
                        refresh();
                    }
                });
                return view;
            }
        };
        mLvAccounts.setAdapter(mAdapter);
        refresh();
    }

    /** Reloads the saved accounts and shows the typed one (else the last used) with its password. */
    public void refresh() {
        mAccounts.clear();
        // Loads only the accounts saved for this game id.
        mAccounts.addAll(CommonUtil.getGameAllAccount(gameId()));
        mAdapter.notifyDataSetChanged();
        String typed = mEtUsername.getText().toString();
        // Defaults to the first saved account, and an account whose username equals the typed text
        // replaces it. With duplicates the last match wins, because the loop does not stop.
        // Example: typed "bob" with [alice, bob] shows bob; an empty field on first create shows
        // alice.
        Account shown = mAccounts.isEmpty() ? null : mAccounts.get(0);
        for (Account account : mAccounts) {
            if (account.getUsername().equals(typed)) {
                shown = account;
            }
        }
        // With no saved accounts, both fields stay as they are.
        if (shown != null) {
            show(shown);
        }
    }

    private void show(Account account) {
        mEtUsername.setText(account.getUsername());
        String password = "";
        // An empty stored password leaves the field empty, and a decrypt failure also clears it
        // rather than showing the stored text.
        if (!TextUtils.isEmpty(account.getPassword())) {
            try {
                password = AESEncryptor.decrypt(ParamsGenerate.ENCRYPT_KEY, IV, account.getPassword());
            } catch (Exception e) {
                password = "";
            }
        }
        mEtPassword.setText(password);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == id("sp_tv_forget_password")) {
            new ForgetPasswordDialog(mActivity).show();
        } else if (viewId == id("sp_tv_forget_account")) {
            new ForgetAccountDialog(mActivity).show();
        } else {
            final String username = mEtUsername.getText().toString().trim();
            // The password is not trimmed, so its spaces count; the username is trimmed.
            final String password = mEtPassword.getText().toString();
            if (TextUtils.isEmpty(username)) {
                ToastUtils.clientToastShort(mActivity, "请输入账号");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.clientToastShort(mActivity, "请输入密码");
                return;
            }
            LoginCallback callback = new LoginCallback() {
                @Override
                public void onResult(LoginResult result) {
                    // Only status 1 is handled here; for any other status this callback does
                    // nothing and the dialog stays open.
                    if (result.getStatus() != 1) {
                        return;
                    }
                    String saved;
                    try {
                        // The typed password is encrypted for storage; if encryption throws, the
                        // account is still saved with an empty password, so show later leaves the
                        // field blank.
                        saved = AESEncryptor.encrypt(ParamsGenerate.ENCRYPT_KEY, IV, password);
                    } catch (Exception e) {
                        saved = "";
                    }
                    CommonUtil.saveLoginAccount(mActivity, username, saved, gameId());
                    // Set before success is reported, so later requests such as the certification
                    // post carry this session.
                    Constant.sessionId = result.getSessionId();
                    dismiss();
                    mCallback.onSuccess(1, result);
                }
            };
            // The register button registers; every other remaining id, meaning sp_btn_login, logs
            // in.
            if (viewId == id("sp_btn_register")) {
                MasterAPI.getInstance().mMainModel.register(mActivity, username, password, callback);
            } else {
                MasterAPI.getInstance().mMainModel.login(mActivity, username, password, callback);
            }
        }
    }
}
