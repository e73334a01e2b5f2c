/*
 * Names each analytics value the app sends, pairing every constant with the exact string logged.
 * Only two entries carry an ItemId; for all others itemId stays null, so callers must handle the
 * null case before reading an item_id.
 */
package jp.co.jalrelin.exreserve.model.enums

import java.io.Serializable

/**
 * 分析イベントに載せる値（検索語・操作名）。value は送る文字列。
 *
 * @property itemId 会員種別ごとの item_id（自由席検索と会員登録の IC カード入力の次へ）
 */
enum class AnalyticsConstants(val value: String, val itemId: ItemId? = null) {
    /**
     * The arguments are positional: swapping two strings would send the wrong item_id for a
     * membership, since all three are plain Strings.
     */
    SEARCH_NON_RESERVED("search_non_reserved", ItemId("express_reserve", "smart_ex", "smart_ex_foreign")),
    /**
     * Like every entry below without a second argument, itemId defaults to null.
     */
    SEARCH_NUMBER("search_number"),
    SEARCH_TIME("search_time"),
    SELECT_E_EXPRESS_TICKET("select_e_express_ticket"),
    SELECT_KODAMA_TSUBAME_NON_RESERVED_SEAT("select_kodama_tsubame_non_reserved_seat"),
    /**
     * Entries ending in _FOR_GA send a value without that suffix; the suffix appears only in the
     * constant name.
     */
    SELECT_LARGE_LUGGAGE_CORNER_FOR_GA("select_large_luggage_corner"),
    SELECT_LARGE_LUGGAGE_SPACE_FOR_GA("select_large_luggage_space"),
    SELECT_NO_TRANSIT("select_no_transit"),
    SELECT_SMOKING("select_smoking"),
    SELECT_WHEELCHAIR_ACCESSIBLE_FOR_GA("select_wheelchair_accessible"),
    SELECT_WHEELCHAIR_ATTENDANT_FOR_GA("select_wheelchair_attendant"),
    SELECT_WHEELCHAIR_SPACE_NO_TRANSFER_FOR_GA("select_wheelchair_space_no_transfer"),
    TOUCH_ADDED_SCHEDULE("touch_added_schedule"),
    TOUCH_BACK_TO_SEARCH_ALERT_POSITIVE("touch_back_to_search_alert_positive"),
    TOUCH_CONDITIONS_OF_CARRIAGE("touch_conditions_of_carriage"),
    /**
     * The value string is sent exactly as written, so changing its spelling changes the event name
     * the analytics side receives.
     */
    TOUCH_DELAY_GUIODANCE("touch_delay_guiodance"),
    TOUCH_IC_CARD_BACK("touch_ic_card_back"),
    TOUCH_IC_CARD_EDIT("touch_ic_card_edit"),
    TOUCH_LOGOUT_BUTTON("touch_logout_button"),
    /**
     * Uses the same three item_id strings as SEARCH_NON_RESERVED, held in a separate ItemId
     * instance.
     */
    TOUCH_NEXT_INPUT_IC_CARD("touch_next_input_ic_card", ItemId("express_reserve", "smart_ex", "smart_ex_foreign")),
    TOUCH_NEXT_TRAINS("touch_next_trains"),
    TOUCH_PREVIOUS_TRAINS("touch_previous_trains"),
    TOUCH_READ_CAMERA_ACCOUNT("touch_read_camera_account"),
    TOUCH_READ_CAMERA_RIDE_IC("touch_read_camera_ride_ic"),
    TOUCH_REFUND_ALL("touch_refund_all"),
    TOUCH_REFUND_PART("touch_refund_part"),
    TOUCH_REMINDER_PASS_SEND_ONETIME_PASS_EX("touch_reminder_pass_send_onetime_pass_ex"),
    TOUCH_REMINDER_PASS_SEND_ONETIME_PASS_J_WEST("touch_reminder_pass_send_onetime_pass_j_west"),
    TOUCH_REMINDER_PASS_SEND_ONETIME_PASS_SMART("touch_reminder_pass_send_onetime_pass_smart"),
    TOUCH_RESERVE_COMPLETE_BACK_TO_TOP("touch_reserve_complete_back_to_top"),
    TOUCH_RESERVE_SHOW_RIDE_QR("touch_reserve_show_ride_qr"),
    TOUCH_RIDE_IC_CARD_BACK("touch_ride_ic_card_back"),
    TOUCH_RIDE_IC_CARD_COMPLETE("touch_ride_ic_card_complete"),
    TOUCH_RIDE_IC_CARD_EDIT("touch_ride_ic_card_edit"),
    TOUCH_RIDE_IC_CARD_INPUT_COMPLETE("touch_ride_ic_card_input_complete"),
    TOUCH_RIDE_QR_GUIDANCE_NEXT("touch_ride_qr_guidance_next"),
    TOUCH_RIDE_QR_LIST_ITEM("touch_ride_qr_list_item"),
    TOUCH_RIDE_QR_PRINT("touch_ride_qr_print"),
    TOUCH_RIDE_QR_SHARE("touch_ride_qr_share"),
    /**
     * The names run in alphabetical order; the semicolon ends the constants before the nested
     * ItemId class.
     */
    TOUCH_SCAN_CAMERA_IC_CARD("touch_scan_camera_ic_card");

    /** item_id per membership: EX (and J-WEST), SMART_EX, SMART_EX of the foreign build. */
    class ItemId(val expressReserve: String, val smartEx: String, val smartExForeign: String) : Serializable
}
