package com.sp.sdk.view;

import android.view.View;

import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.XCommUtil;

/**
 * Chooses between two forms of the user center.
 */
class FloatManager$6
  implements View.OnClickListener
{
  final FloatManager this$0;

  FloatManager$6(FloatManager floatManager)
  {
    this.this$0 = floatManager;
  }
  
  public void onClick(View view)
  {
    this.this$0.ViewFastDouble(view);
    // Native status 0 opens the user-center web page; any other value shows UserCenterDialog.
    if (MasterAPI.getInstance().getNativeStatus() == 0)
    {
      XCommUtil.startWebViewActivity(FloatManager.access$300(this.this$0), "", Constant.USER_CENTER, "spsdk", SPWebviewActivity.class);
    }
    else
    {
      UserCenterDialog userCenterDialog = new UserCenterDialog(FloatManager.access$300(this.this$0));
      userCenterDialog.show();
    }
  }
}
