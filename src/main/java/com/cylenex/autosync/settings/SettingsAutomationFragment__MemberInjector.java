/*
 * Fills a SettingsAutomationFragment from a Toothpick scope, then gives its settings field the
 * scope's SyncSettings instance.
 */
package com.cylenex.autosync.settings;

import com.cylenex.autosync.sync.SyncSettings;

import toothpick.MemberInjector;
import toothpick.Scope;

// Generated code from Toothpick. Do not modify!
public final class SettingsAutomationFragment__MemberInjector implements MemberInjector<SettingsAutomationFragment> {
  private MemberInjector<SettingsBaseFragment> superMemberInjector = new SettingsBaseFragment__MemberInjector();

  @Override
  public void inject(SettingsAutomationFragment target, Scope scope) {
    // The base injector runs first, so activity, context and preferences are set before the
    // subclass's own field.
    superMemberInjector.inject(target, scope);
    target.settings = scope.getInstance(SyncSettings.class);
  }
}
