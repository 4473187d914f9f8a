/*
 * Fills a SettingsUserInterfaceFragment from a Toothpick scope: the base injector sets the shared
 * fields first, then the fragment's own context field gets the scope's Context.
 */
package com.cylenex.autosync.settings;

import android.content.Context;

import toothpick.MemberInjector;
import toothpick.Scope;

// Generated code from Toothpick. Do not modify!
public final class SettingsUserInterfaceFragment__MemberInjector implements MemberInjector<SettingsUserInterfaceFragment> {
  private MemberInjector<SettingsBaseFragment> superMemberInjector = new SettingsBaseFragment__MemberInjector();

  @Override
  public void inject(SettingsUserInterfaceFragment target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.context = scope.getInstance(Context.class);
  }
}
