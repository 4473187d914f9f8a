/*
 * Toothpick member injector for SyncEventFragment: inject fills the fragment's systemInfo and
 * settings fields from the given scope.
 */
package com.cylenex.autosync.syncevent;

import com.cylenex.autosync.sync.SyncSettings;

import toothpick.MemberInjector;
import toothpick.Scope;

import app.res.SystemInfo;

public final class SyncEventFragment__MemberInjector implements MemberInjector<SyncEventFragment> {
  @Override public void inject(SyncEventFragment target, Scope scope) {
    target.systemInfo = scope.getInstance(SystemInfo.class);
    target.settings = scope.getInstance(SyncSettings.class);
  }
}
