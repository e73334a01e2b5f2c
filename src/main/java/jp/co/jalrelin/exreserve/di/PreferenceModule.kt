/*
 * Binds one UserPreference for the graph, built from the Context the graph already provides.
 */
package jp.co.jalrelin.exreserve.di

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import jp.co.jalrelin.exreserve.model.preference.UserPreference

/**
 * 端末に保存する設定
 */
@Module
class PreferenceModule {

    /**
     * The singleton scope makes every injection share this instance.
     */
    @Provides
    @Singleton
    fun provideUserPreference(context: Context): UserPreference = UserPreference(context)
}
