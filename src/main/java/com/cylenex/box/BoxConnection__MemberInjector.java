/*
 * Fills a BoxConnection's context field with the Context instance looked up from the given
 * Toothpick scope.
 */
package com.cylenex.box;

import android.content.Context;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BoxConnection__MemberInjector implements MemberInjector<BoxConnection> {
  @Override public void inject(BoxConnection target, Scope scope) {
    target.context = scope.getInstance(Context.class);
  }
}
