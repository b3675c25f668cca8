package com.hikvision.hikconnect.msg.page.linkage

/**
 * The text of a linkage action. Action codes are numbered like the trigger events (for example
 * 10000 switch on, 10002 switch off, 10100 curtain open), so their strings come from the same
 * table; a code with no entry gives 0.
 */
object ActionType {
    /**
     * @param actionEvent the action code of the record
     * @param actionValues the parsed action values of the record; the codes in the table name the
     * action on their own, so the values do not change the text
     */
    @Suppress("UNUSED_PARAMETER")
    fun getResId(actionEvent: Int, actionValues: List<Int>): Int {
        return TriggerEventType.findResIdByValue(actionEvent)
    }
}
