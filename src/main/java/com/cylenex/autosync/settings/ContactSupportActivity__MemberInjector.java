/*
 * Toothpick member injector for ContactSupportActivity. It first runs the BaseActivity injector on
 * the same target and scope, then fills the activity's systemInfo field with the SystemInfo
 * instance the scope supplies.
 */
package com.cylenex.autosync.settings;

import com.cylenex.autosync.app.BaseActivity;
import com.cylenex.autosync.app.BaseActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

import app.res.SystemInfo;

// Generated code from Toothpick. Do not modify!
public final class ContactSupportActivity__MemberInjector implements MemberInjector<ContactSupportActivity> {
  private MemberInjector<BaseActivity> superMemberInjector = new BaseActivity__MemberInjector();

  @Override
  public void inject(ContactSupportActivity target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.systemInfo = scope.getInstance(SystemInfo.class);
  }
}
