/*
 * Supplies a new XmlPullParser from Android's Xml on each call, wrapping any creation failure in
 * RuntimeException.
 */
package jp.co.jalrelin.exreserve.api.config

import android.util.Xml

import org.xmlpull.v1.XmlPullParser

/**
 * XmlPullParserを生成するプロバイダー
 */
internal object XmlParserCreator : () -> XmlPullParser {

    override fun invoke(): XmlPullParser {
        try {
            return Xml.newPullParser()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }
}
