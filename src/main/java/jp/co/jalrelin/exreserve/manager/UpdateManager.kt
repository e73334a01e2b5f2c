package jp.co.jalrelin.exreserve.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * What this install has shown after a new install or an app update, kept in preferences:
 * the new-installation tutorial, the update contents (with the contents version last handled),
 * the reserve screen's toolbar tutorial, and the app update the config asks for.
 */
object UpdateManager {
    private const val PREFERENCE_NAME = "Update"
    private const val KEY_NEW_INSTALLATION_TUTORIAL_SHOWN = "newInstallationTutorialShown"
    private const val KEY_UPDATE_CONTENTS_VERSION = "updateContentsVersion"
    private const val KEY_SHOULD_SHOW_UPDATE_CONTENTS = "shouldShowUpdateContents"
    private const val KEY_UPDATED_FROM_OLD_VERSION = "updatedFromOldVersion"
    private const val KEY_SHOW_TOOLBAR_TUTORIAL = "showToolbarTutorial"
    private const val KEY_FORCE_UPDATE_REQUIRED = "forceUpdateRequired"
    private const val KEY_UPDATE_RECOMMENDED = "updateRecommended"

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    private fun putBoolean(context: Context, key: String, value: Boolean) {
        preferences(context).edit().putBoolean(key, value).apply()
    }

    fun isNewInstallationTutorialShown(context: Context) =
        preferences(context).getBoolean(KEY_NEW_INSTALLATION_TUTORIAL_SHOWN, false)

    fun setNewInstallationTutorialShown(context: Context, shown: Boolean) =
        putBoolean(context, KEY_NEW_INSTALLATION_TUTORIAL_SHOWN, shown)

    /**
     * 0 for an install that never handled any update contents.
     */
    fun getUpdateContentsVersion(context: Context) = preferences(context).getInt(KEY_UPDATE_CONTENTS_VERSION, 0)

    fun setUpdateContentsVersion(context: Context, version: Int) {
        preferences(context).edit().putInt(KEY_UPDATE_CONTENTS_VERSION, version).apply()
    }

    fun shouldShowUpdateContents(context: Context) = preferences(context).getBoolean(KEY_SHOULD_SHOW_UPDATE_CONTENTS, false)

    fun setShouldShowUpdateContents(context: Context, show: Boolean) = putBoolean(context, KEY_SHOULD_SHOW_UPDATE_CONTENTS, show)

    fun setUpdatedFromOldVersion(context: Context, updated: Boolean) = putBoolean(context, KEY_UPDATED_FROM_OLD_VERSION, updated)

    fun setShowToolbarTutorial(context: Context, show: Boolean) = putBoolean(context, KEY_SHOW_TOOLBAR_TUTORIAL, show)

    fun isForceUpdateRequired(context: Context) = preferences(context).getBoolean(KEY_FORCE_UPDATE_REQUIRED, false)

    fun isUpdateRecommended(context: Context) = preferences(context).getBoolean(KEY_UPDATE_RECOMMENDED, false)
}
