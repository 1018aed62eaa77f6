package com.sp.sdk.view;

import android.view.View;

import com.sp.sdk.activity.MainDialog;

/**
 * Opens the bind-mobile dialog and then closes the dialog that launched it.
 */
class FloatManager$13
  implements View.OnClickListener
{
  final FloatManager this$0;
  final MainDialog val$dialog;

  FloatManager$13(FloatManager floatManager, MainDialog dialog)
  {
    this.this$0 = floatManager;
    this.val$dialog = dialog;
  }
  
  public void onClick(View view)
  {
    BindMobileDialog bindMobileDialog = new BindMobileDialog(FloatManager.access$300(this.this$0));
    bindMobileDialog.show();
    this.val$dialog.dismiss();
  }
}
