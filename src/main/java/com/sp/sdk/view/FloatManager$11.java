package com.sp.sdk.view;

import android.view.View;

import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.XCommUtil;

/**
 * Opens customer service as a web page when native status is 0, otherwise as a native dialog.
 */
class FloatManager$11
  implements View.OnClickListener
{
  final FloatManager this$0;

  FloatManager$11(FloatManager floatManager)
  {
    this.this$0 = floatManager;
  }
  
  public void onClick(View view)
  {
    this.this$0.ViewFastDouble(view);
    if (MasterAPI.getInstance().getNativeStatus() == 0)
    {
      MasterAPI.getInstance().getGameParams();
      
      // ViewFastDouble runs twice on this path, once before the status check and once here.
      this.this$0.ViewFastDouble(view);
      XCommUtil.startWebViewActivity(FloatManager.access$300(this.this$0), "", Constant.CUSTOMER_SERVICE, "spsdk", SPWebviewActivity.class);
    }
    else
    {
    	CustomerDialog customerDialog = new CustomerDialog(FloatManager.access$300(this.this$0));
      customerDialog.show();
    }
  }
}
