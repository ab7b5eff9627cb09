/*
 * Actions a delete dialog runs for its confirm and cancel buttons.
 */
package com.nd.quick.adapter;

public abstract interface DeleteCallback
{
  public abstract void onConfirm();

  public abstract void onCancel();
}
