/*
 * Supplies the dependency graph with the application Context, taken from the App instance that the
 * module is built with.
 */
package jp.co.jalrelin.exreserve.di

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import jp.co.jalrelin.exreserve.App

/**
 * アプリ全体で使う Context
 */
@Module
class AppModule(private val app: App) {

    @Provides
    @Singleton
    fun provideApplicationContext(): Context = app.applicationContext
}
