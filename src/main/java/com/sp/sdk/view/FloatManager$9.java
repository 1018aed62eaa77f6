package com.sp.sdk.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sp.sdk.utils.PermissionUtils;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.view.scan.CustomActivity;

/**
 * Opens the scanner only when a phone number is stored and camera permission is held.
 */
class FloatManager$9
  implements View.OnClickListener
{
  final FloatManager this$0;

  FloatManager$9(FloatManager floatManager)
  {
    this.this$0 = floatManager;
  }
  
  public void onClick(View view)
  {
    String phone = (String)XPreferenceUtil.getPreference(FloatManager.access$300(this.this$0), "phone", "");
    // An empty or missing "phone" preference takes the branch through access$1100 instead of
    // scanning.
    if (!TextUtils.isEmpty(phone))
    {
      // Request code 110 identifies this camera permission request when its result comes back.
      if (PermissionUtils.cheackPermissionAndRequest(FloatManager.access$300(this.this$0), "android.permission.CAMERA", 110))
      {
        // Clears the pending-scan flag because the scanner is being opened now.
        FloatManager.access$1002(this.this$0, false);
        this.this$0.ViewFastDouble(view);
        
        Intent intent = new Intent();
        intent.setClass(FloatManager.access$300(this.this$0), CustomActivity.class);
        FloatManager.access$300(this.this$0).startActivity(intent);
      }
      else
      {
        // camera permission was requested; remember to open the scanner once it is granted
        FloatManager.access$1002(this.this$0, true);
      }
    }
    else {
    	FloatManager.access$1100(this.this$0);
    }
  }
}
