package com.sp.sdk.view;

import android.view.View;

import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.XCommUtil;

/**
 * Opens the task center web page with an empty title.
 */
class FloatManager$12
  implements View.OnClickListener
{
  final FloatManager this$0;

  FloatManager$12(FloatManager floatManager)
  {
    this.this$0 = floatManager;
  }
  
  public void onClick(View view)
  {
    this.this$0.ViewFastDouble(view);
    GameParams gameParams = MasterAPI.getInstance().getGameParams();
    // The game id is read here but the URL does not use it.
    gameParams.getGameId();
    
    this.this$0.ViewFastDouble(view);
    XCommUtil.startWebViewActivity(FloatManager.access$300(this.this$0), "", Constant.TASK_CENTER_URL, "spsdk", SPWebviewActivity.class);
  }
}
