/*
 * One-argument callback, used here for content lengths and files.
 */
package com.welrebex.Src.Interface;

public interface CallBack<T> {

  public void accept(T t);
}
