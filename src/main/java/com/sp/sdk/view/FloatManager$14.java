package com.sp.sdk.view;

import android.view.View;

import com.sp.sdk.activity.MainDialog;

/**
 * Only closes the given dialog; nothing else happens.
 */
class FloatManager$14
  implements View.OnClickListener
{
  final FloatManager this$0;
  final MainDialog val$dialog;

  FloatManager$14(FloatManager floatManager, MainDialog dialog)
  {
    this.this$0 = floatManager;
    this.val$dialog = dialog;
  }
  
  public void onClick(View view)
  {
    this.val$dialog.dismiss();
  }
}
