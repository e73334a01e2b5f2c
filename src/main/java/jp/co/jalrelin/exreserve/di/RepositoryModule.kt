package jp.co.jalrelin.exreserve.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import jp.co.jalrelin.exreserve.api.config.AppConfigClient
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository

/**
 * サーバー文言の保存先
 */
@Module
class RepositoryModule {

    /**
     * The component hands the config client in; the repository reads the messages the app
     * config stored, so it is built on its own store.
     */
    @Provides
    @Singleton
    fun provideLocalizeMessageRepository(appConfigClient: AppConfigClient): LocalizeMessageRepository =
        LocalizeMessageRepository()
}
