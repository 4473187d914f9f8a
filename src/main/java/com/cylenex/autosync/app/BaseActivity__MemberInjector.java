/*
 * Toothpick member injector that sets BaseActivity's appState and settings fields from the given
 * scope's SystemInfo and SyncSettings instances.
 */
package com.cylenex.autosync.app;

import com.cylenex.autosync.sync.SyncSettings;

import toothpick.MemberInjector;
import toothpick.Scope;

import app.res.SystemInfo;

// Generated code from Toothpick. Do not modify!
public final class BaseActivity__MemberInjector implements MemberInjector<BaseActivity> {
  @Override
  public void inject(BaseActivity target, Scope scope) {
    target.appState = scope.getInstance(SystemInfo.class);
    target.settings = scope.getInstance(SyncSettings.class);
  }
}
