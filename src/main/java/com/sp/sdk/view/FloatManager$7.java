package com.sp.sdk.view;

import android.view.View;
import android.widget.ImageView;

import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.redpack.RedPacketDialog;

/**
 * Clears the new-red-packet state, then opens the red-packet dialog.
 */
class FloatManager$7
  implements View.OnClickListener
{
  final FloatManager this$0;
  final ImageView val$ivRedPacket;

  FloatManager$7(FloatManager floatManager, ImageView ivRedPacket)
  {
    this.this$0 = floatManager;
    this.val$ivRedPacket = ivRedPacket;
  }
  
  public void onClick(View view)
  {
    this.this$0.ViewFastDouble(view);
    // The flag is cleared before the icon and red point are refreshed, so the badge stays gone on
    // later reads of the preference.
    XPreferenceUtil.savePreference(FloatManager.access$300(this.this$0), "is_new_red_packe", false);
    this.val$ivRedPacket.setImageResource(XResourceUtil.getMipmapId(FloatManager.access$300(this.this$0), "sp_red_packets"));
    this.this$0.floatLayout.setShowRedPoint();
    
    RedPacketDialog redPacketDialog = new RedPacketDialog(FloatManager.access$300(this.this$0));
    redPacketDialog.show();
  }
}
