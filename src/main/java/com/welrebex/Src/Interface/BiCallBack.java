/*
 * Two-argument callback; here it carries status codes with text.
 */
package com.welrebex.Src.Interface;

public interface BiCallBack<T, U> {

  public void accept(T t, U u);
}
