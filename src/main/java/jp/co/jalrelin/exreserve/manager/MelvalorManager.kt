package jp.co.jalrelin.exreserve.manager

import android.app.Activity
import android.app.Application
import com.melvalor.android.Campaign
import com.melvalor.android.ClientConfiguration
import com.melvalor.android.Melvalor
import com.melvalor.android.Screen
import com.google.gson.Gson
import jp.co.jalrelin.exreserve.api.ServerSetting
import jp.co.jalrelin.exreserve.model.config.Binary

/**
 * Everything here is skipped in the foreign build.
 */
object MelvalorManager {

    /**
     * Initialize Melvalor.
     * @param app Application
     */
    fun init(app: Application) {
        // The foreign build never initializes; startCampaign checks the same condition, so it
        // never runs without init.
        if (!isDomestic()) {
            return
        }
        Melvalor.initialize(app)
        val melvalor = Melvalor.getInstance()
        melvalor.setUserId(null);
        melvalor.start(createConfiguration())
    }

    /**
     * Start receiving the home article campaign.
     * @param activity Current activity
     * @param hashedUserId Hashed user id
     * @param lastCampaign Previously handled campaign
     * @param handleCampaign Called with a newly received campaign and its articles
     */
    fun startCampaign(activity: Activity, hashedUserId: String, lastCampaign: Campaign?, handleCampaign: (Campaign, Array<MelvalorAdInfo>) -> Unit) {
        if (isDomestic()) {
            Melvalor.getInstance().setUserId(hashedUserId)
            val screen = Melvalor.getInstance().getScreen(activity)
            screen?.let {s ->
                s.setCampaignHandler({it -> handleArticles(s, lastCampaign, handleCampaign, it)}, "exapp_home_articles")
                s.trackEvent("ex_app")
            }
        }
    }

    /**
     * Create the Melvalor client configuration.
     * @return Client configuration for the current build
     */
    private fun createConfiguration(): ClientConfiguration = if (Binary.isProduct()) {
            // Product and other builds differ only in the value passed to dataset.
            ClientConfiguration.Builder()
                .account("your_melvalor_account")
                .dataset("prod_ex")
                .server(ServerSetting.resolve("https://messaging.railway.example"))
                .usePushNotifications(false)
                .build()
        } else {
            ClientConfiguration.Builder()
                .account("your_melvalor_account")
                .dataset("stg_ex")
                .server(ServerSetting.resolve("https://messaging.railway.example"))
                .usePushNotifications(false)
                .build()
        }

    /**
     * Handle the articles of a received campaign.
     * @param _screen Screen the campaign was received on
     * @param lastCampaign Previously handled campaign
     * @param handleCampaign Called with a newly received campaign and its articles
     * @param campaign Received campaign
     */
    private fun handleArticles(_screen: Screen, lastCampaign: Campaign?, handleCampaign: (Campaign, Array<MelvalorAdInfo>) -> Unit, campaign: Campaign) {
        // This runs for every received campaign, including ones skipped below.
        _screen.trackImpression(campaign)
        val articleContentsRaw = campaign.getData().optJSONArray("articleContent")
        // A campaign without an "articleContent" array is ignored.
        if (articleContentsRaw != null) {
            val articleContents: Array<MelvalorAdInfo> = try {
                Gson().fromJson(articleContentsRaw.toString(), Array<MelvalorAdInfo>::class.java)
            } catch (e: Throwable) {
                return
            }
            // Skip a campaign that was already handled
            if (lastCampaign != null && lastCampaign == campaign) {
                // lastCampaign is fixed when startCampaign is called, so only that one campaign is
                // compared.
                return
            }

            if (campaign.isControlGroup()) {
                return
            }
            // Reached only when the articles parsed, the campaign differs from lastCampaign and
            // isControlGroup() is false.
            handleCampaign(campaign, articleContents)
        }
    }

    /**
     * Check whether this is the domestic build.
     * @return True if not the foreign build
     */
    private fun isDomestic() = !Binary.isForeign()

}
