package jp.co.jalrelin.exreserve.extension

import android.content.Context
import android.content.Intent
import jp.co.jalrelin.exreserve.activity.DetailActivity
import jp.co.jalrelin.exreserve.model.Information
import jp.co.jalrelin.exreserve.viewmodel.information.TopInformationViewModel

/**
 * The detail page of one notice: its title, date, text and, when it has one, its page.
 */
fun Information.toIntent(context: Context): Intent =
    DetailActivity.createTopInformationIntent(context, TopInformationViewModel(this))
