/*
 * Injects a SettingsSecurityFragment. The superclass injector fills the base fields first, then
 * settings and systemInfo are assigned directly from the given scope.
 */
package com.cylenex.autosync.settings;

import com.cylenex.autosync.sync.SyncSettings;

import toothpick.MemberInjector;
import toothpick.Scope;

import app.res.SystemInfo;

public final class SettingsSecurityFragment__MemberInjector implements MemberInjector<SettingsSecurityFragment> {
  private MemberInjector<SettingsBaseFragment> superMemberInjector = new SettingsBaseFragment__MemberInjector();

  @Override public void inject(SettingsSecurityFragment target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.settings = scope.getInstance(SyncSettings.class);
    target.systemInfo = scope.getInstance(SystemInfo.class);
  }
}
