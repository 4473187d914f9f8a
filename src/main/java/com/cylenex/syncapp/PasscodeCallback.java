package com.cylenex.syncapp;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Receives the passcode typed into the passcode dialog (SettingsSecurityFragment.askPasscode);
 * an empty entry is passed on as null.
 */
abstract class PasscodeCallback implements Function1<String, Unit> {
    abstract void onPasscodeEntered(String passcode);

    @Override
    public Unit invoke(String passcode) {
        onPasscodeEntered(passcode.isEmpty() ? null : passcode);
        return Unit.INSTANCE;
    }
}
