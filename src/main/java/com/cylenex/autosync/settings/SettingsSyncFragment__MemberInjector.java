/*
 * Fills a SettingsSyncFragment from a Toothpick scope: the base fragment's activity, context and
 * preferences come first, then the SyncSettings and SystemInfo instances.
 */
package com.cylenex.autosync.settings;

import app.res.SystemInfo;
import com.cylenex.autosync.sync.SyncSettings;

import toothpick.MemberInjector;
import toothpick.Scope;

// Generated code from Toothpick. Do not modify!
public final class SettingsSyncFragment__MemberInjector implements MemberInjector<SettingsSyncFragment> {
  private MemberInjector<SettingsBaseFragment> superMemberInjector = new SettingsBaseFragment__MemberInjector();

  @Override
  public void inject(SettingsSyncFragment target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.settings = scope.getInstance(SyncSettings.class);
    target.systemInfo = scope.getInstance(SystemInfo.class);
  }
}
