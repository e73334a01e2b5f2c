/*
 * Runs the start-up configuration sequence as one Observable chain. It fetches the base
 * environment and passes it through the client's app-config check and product-config update. The
 * ticket message set and the general message set are then each re-fetched only when the server's
 * version differs from the one saved in UserPreference. Each step receives the BaseEnvironment
 * emitted by the previous one and re-emits it, so subscribers get that environment at the end.
 * getCurrentBaseEnvironment exposes the first step on its own.
 */
package jp.co.jalrelin.exreserve.model.config

import io.reactivex.rxjava3.core.Observable

import jp.co.jalrelin.exreserve.api.config.AppConfigClient
import jp.co.jalrelin.exreserve.model.preference.UserPreference
import jp.co.jalrelin.exreserve.repository.LocalizeMessageRepository

class AppConfig(
    private val appConfigClient: AppConfigClient,
    private val localizeMessageRepository: LocalizeMessageRepository,
    private val userPreference: UserPreference
) {
    /**
     * アプリが最低限利用出来るバージョンを満たしているかチェック
     * マスタバージョンが切り替わっていないか、更新が必要か等等
     */
    fun checkVersionAndUpdateDefineIfNeed(
        service: Service
    ): Observable<BaseEnvironment> {
        return appConfigClient
            .fetchBaseEnvironment(service = service)
            .flatMap {
                appConfigClient
                    .checkAppConfig(
                        baseEnvironment = it,
                        userPreference = userPreference
                    )
            }
            .flatMap {
                appConfigClient
                    .updateProductConfig(
                        baseEnvironment = it,
                        userPreference = userPreference
                    )
            }
            .flatMap { baseEnvironment ->
                // チケットメッセージが更新されているか
                if (baseEnvironment.localizeTicketMessageVersion.value == userPreference.localizeTicketMessageVersion()) {
                    Observable.just(baseEnvironment)
                } else {
                    localizeMessageRepository
                        .fetchTicketMessages(baseEnvironment.environmentType)
                        .map {
                            // The version is saved inside map, only after the fetch emits. A
                            // failed fetch therefore leaves the old version stored, and the next
                            // run downloads again.
                            userPreference.saveLocalizeTicketMessageVersion(baseEnvironment.localizeTicketMessageVersion.value)
                            baseEnvironment
                        }
                }
            }
            .flatMap { baseEnvironment ->
                // メッセージが更新されているか
                if (baseEnvironment.localizeMessageVersion.value == userPreference.localizeMessageVersion()) {
                    Observable.just(baseEnvironment)
                } else {
                    localizeMessageRepository
                        .fetchMessages(baseEnvironment.environmentType)
                        .map {
                            userPreference.saveLocalizeMessageVersion(baseEnvironment.localizeMessageVersion.value)
                            baseEnvironment
                        }
                }
            }
    }

    /**
     * Fetches the environment alone, with no availability check, product update or message refresh.
     */
    fun getCurrentBaseEnvironment(service: Service): Observable<BaseEnvironment> {
        return appConfigClient.fetchBaseEnvironment(service = service)
    }
}
