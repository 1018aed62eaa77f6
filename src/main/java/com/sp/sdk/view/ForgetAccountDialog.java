/*
 * Runs a dialog that lists the accounts returned by CommonUtil.getDeletedAccount for the current
 * game, so a user can copy one of those usernames to the clipboard. If that list is null or empty,
 * the dialog shows a tip instead. findViewById fills every view field, so it must run before
 * setListener and processLogic use them. Both registered clicks go to onClick: the back image
 * closes the dialog and the contact text opens a CustomerDialog.
 */
package com.sp.sdk.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.Account;
import com.sp.sdk.logic.HistoryAccountAdapter;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import java.util.List;

public class ForgetAccountDialog
  extends BaseDialog
{
  private Context mContext;
  private TextView mTvContactService;
  private ListView mLvHistoryAccount;
  private HistoryAccountAdapter mHistoryAccountAdapter;
  private TextView mTvTitle;
  private TextView mTvHistoryTip;
  private ImageView mIvBack;
  private LinearLayout mLlAccountContent;
  
  public ForgetAccountDialog(Context context)
  {
    super(context, true);
    this.mContext = context;
  }
  
  protected void loadLayout()
  {
    setContentView("sp_forget_account");
  }
  
  protected void findViewById()
  {
    this.mTvContactService = findViewById(XResourceUtil.getId(getContext(), "tv_contact_service"));
    this.mLvHistoryAccount = findViewById(XResourceUtil.getId(getContext(), "lv_history_account"));
    this.mLlAccountContent = findViewById(XResourceUtil.getId(getContext(), "ll_account_content"));
    this.mTvTitle = findViewById(XResourceUtil.getId(getContext(), "tv_title"));
    this.mTvHistoryTip = findViewById(XResourceUtil.getId(getContext(), "tv_history_tip"));
    this.mIvBack = findViewById(XResourceUtil.getId(getContext(), "iv_back"));
    this.mTvTitle.setText(this.mContext.getString(XResourceUtil.getStringId(this.mContext, "forget_username")));
  }
  
  protected void setListener()
  {
    this.mIvBack.setOnClickListener(this);
    this.mTvContactService.setOnClickListener(this);
  }
  
  protected void processLogic()
  {
    // The game id arrives as a String and goes through Integer.parseInt, so a non-numeric id
    // throws NumberFormatException before any view is filled.
    List<Account> accountList = CommonUtil.getDeletedAccount(Integer.parseInt(MasterAPI.getInstance().getGameParams().getGameId()));
    // A null list and an empty list both take the else branch, which hides the whole account block
    // rather than showing an empty list.
    if ((accountList != null) && (accountList.size() > 0))
    {
      this.mHistoryAccountAdapter = new HistoryAccountAdapter(this.mContext, accountList);
      this.mHistoryAccountAdapter.setOnClickAccountListener(new HistoryAccountAdapter.OnClickCopyAccountListener()
        {
        	public void onClickCopyAccount(String account, int position)
		    {
		      // The toast says the account was copied, and the next line then writes the tapped
		      // account string to the system clipboard.
		      ToastUtils.clientToastShort(ForgetAccountDialog.this.mContext, "账号已复制在剪切板中");
		      ((ClipboardManager) ForgetAccountDialog.this.mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(account);
		    }
        });
      this.mLvHistoryAccount.setAdapter(this.mHistoryAccountAdapter);
    }
    else
    {
      this.mLlAccountContent.setVisibility(View.GONE);
      // setText with an int looks up the string resource, here the one named
      // you_not_login_in_this_phone.
      this.mTvHistoryTip.setText(XResourceUtil.getStringId(this.mContext, "you_not_login_in_this_phone"));
    }
  }
  
  public void onClick(View view)
  {
    // Ids are looked up by resource name on each click, so they must match the names used in
    // findViewById.
    if (view.getId() == XResourceUtil.getId(getContext(), "iv_back"))
    {
      dismiss();
    }
    else if (view.getId() == XResourceUtil.getId(getContext(), "tv_contact_service"))
    {
    	// The customer dialog opens on top, and this dialog stays open underneath it.
    	CustomerDialog dialog = new CustomerDialog(this.mContext, false);
      dialog.show();
    }
  }
}
