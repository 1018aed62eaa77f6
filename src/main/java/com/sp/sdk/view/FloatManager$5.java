package com.sp.sdk.view;

import android.view.View;

/**
 * Hands the click to the FloatManager through access$900.
 */
class FloatManager$5
  implements View.OnClickListener
{
  final FloatManager this$0;

  FloatManager$5(FloatManager floatManager)
  {
    this.this$0 = floatManager;
  }
  
  public void onClick(View view)
  {
    FloatManager.access$900(this.this$0);
  }
}
