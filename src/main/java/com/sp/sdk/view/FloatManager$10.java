package com.sp.sdk.view;

import android.view.View;

import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.GameParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XResourceUtil;

/**
 * Opens the gift-package web page for the current game, titled with the "title_package" string
 * resource.
 */
class FloatManager$10
  implements View.OnClickListener
{
  final FloatManager this$0;

  FloatManager$10(FloatManager floatManager)
  {
    this.this$0 = floatManager;
  }
  
  public void onClick(View view)
  {
    GameParams gameParams = MasterAPI.getInstance().getGameParams();
    String gameId = gameParams.getGameId();
    this.this$0.ViewFastDouble(view);
    // The URL is Constant.GAME_GIFT followed by the game id and "?sdk=3"; for game id 1001 it ends
    // in "1001?sdk=3".
    XCommUtil.startWebViewActivity(FloatManager.access$300(this.this$0), FloatManager.access$300(this.this$0).getString(XResourceUtil.getStringId(FloatManager.access$300(this.this$0), "title_package")), Constant.GAME_GIFT + gameId + "?sdk" + "=" + 3, "spsdk", SPWebviewActivity.class);
  }
}
