// Stand-in for Firebase Crashlytics (not served): the `Firebase.crashlytics` extension.
@file:JvmName("FirebaseCrashlyticsKt")
package com.google.firebase.crashlytics

import com.google.firebase.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
