/*
 * Fills a SettingsSupportFragment from a Toothpick scope: the shared base fields first, then the
 * SystemInfo used for the version entry's title and summary.
 */
package com.cylenex.autosync.settings;

import app.res.SystemInfo;

import toothpick.MemberInjector;
import toothpick.Scope;

// Generated code from Toothpick. Do not modify!
public final class SettingsSupportFragment__MemberInjector implements MemberInjector<SettingsSupportFragment> {
  private MemberInjector<SettingsBaseFragment> superMemberInjector = new SettingsBaseFragment__MemberInjector();

  @Override
  public void inject(SettingsSupportFragment target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.systemInfo = scope.getInstance(SystemInfo.class);
  }
}
