/*
 * Lists the app's languages from a string-array resource, reads the chosen one from default
 * preferences and applies it as AppCompat per-app locales; an empty choice clears them so the
 * device's languages apply.
 */
package com.cylenex.autosync.app

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.preference.PreferenceManager
import com.cylenex.autosync.R
import java.util.Locale

/** The languages the app is translated into and the one the user chose ("" = device language). */
object LanguageUtils {
    @JvmStatic fun getAvailableLanguages(context: Context): List<String> =
        context.resources.getStringArray(R.array.available_languages).toList()

    @JvmStatic fun isLocaleSupported(context: Context, locale: Locale): Boolean =
        getAvailableLanguages(context).any { Locale.forLanguageTag(it.replace('_', '-')).language == locale.language }

    @JvmStatic fun getLanguage(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_LANGUAGE", "") ?: ""

    @JvmStatic fun applyLanguage(activity: Activity, language: String) {
        AppCompatDelegate.setApplicationLocales(
            if (language.isEmpty()) LocaleListCompat.getEmptyLocaleList()
            else LocaleListCompat.forLanguageTags(language.replace('_', '-')))
    }
}
