/*
 * Fills the systemInfo field of an AdCardView with the SystemInfo instance taken from the given
 * Toothpick scope.
 */
package com.cylenex.autosync.ads;

import toothpick.MemberInjector;
import toothpick.Scope;

import app.res.SystemInfo;

public final class AdCardView__MemberInjector implements MemberInjector<AdCardView> {
  @Override
  public void inject(AdCardView captainObj, Scope scope) {
    captainObj.systemInfo = scope.getInstance(SystemInfo.class);
  }
}
