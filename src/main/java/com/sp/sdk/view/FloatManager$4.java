package com.sp.sdk.view;

import android.view.View;

/**
 * Only passes the view to ViewFastDouble.
 */
class FloatManager$4
  implements View.OnClickListener
{
  final FloatManager this$0;

  FloatManager$4(FloatManager floatManager)
  {
    this.this$0 = floatManager;
  }
  
  public void onClick(View view)
  {
    this.this$0.ViewFastDouble(view);
  }
}
