package com.sp.sdk.view;

import android.view.View;

/**
 * Click handler with an empty body.
 */
class FloatManager$8
  implements View.OnClickListener
{
  final FloatManager this$0;

  FloatManager$8(FloatManager floatManager)
  {
    this.this$0 = floatManager;
  }
  
  public void onClick(View view) {}
}
