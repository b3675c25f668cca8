/*
 * Picks the first free slot id inside a device capability's id range for output modules, sirens,
 * repeaters, card readers and keypads, and checks whether a zone is already linked to a camera
 * channel. Each finder counts up from min to max and returns the first id that no occupying entry
 * holds, or -1 when the range is inverted or every id is taken. What counts as occupying differs:
 * for output modules, sirens and keypads a wired entry holds its id even when not related. The
 * functions keep no state between calls.
 */
package com.hikvision.hikconnect.alarmhost.axiom.util

import android.text.TextUtils
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderInfo
import com.hikvision.hikconnect.axiom2.http.bean.KeypadCapResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleInfo
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterInfo
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant.ExtDeviceLinkType
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfo

// findFree*方法返回能力范围[min, max]内第一个未被占用的id，没有则返回-1
object AxiomDeviceUtil {
    fun findFreeOutputModuleId(
        list: List<OutputModuleInfo>,
        resp: OutputModuleCapResp
    ): Int {

        // The predicate matches an exact id, so this order only decides which matching entry is
        // found, not whether one exists.
        val sortBy =
            list.sortedWith(kotlin.Comparator { left, right -> left.id.compareTo(right.id) })
        // Both bounds are force-unwrapped, so a capability without min or max throws
        // NullPointerException.
        val min = resp.id.min!!
        val max = resp.id.max!!
        var result = -1
        if (min > max) return result
        for (i in min..max) {
            // A wireless module holds its id only when related, a wired one always does; e.g.
            // range 1..4 with wired id 1 unrelated, wireless id 2 related and wireless id 3
            // unrelated returns 3.
            val first = sortBy.firstOrNull { it.related && it.id == i && !TextUtils.equals(it.attrib, ExtDeviceLinkType.wired.name)
                    || it.id == i && TextUtils.equals(it.attrib, ExtDeviceLinkType.wired.name) }
            if (first == null) {
                result = i
                break
            }
        }
        return result
    }

    fun findFreeSirenId(
        list: List<SirenInfo>,
        resp: SirenCapResp
    ): Int {

        val sortBy =
            list.sortedWith(kotlin.Comparator { left, right ->
                left.id.compareTo(right.id)
            })
        val min = resp.id.min!!
        val max = resp.id.max!!
        var result = -1
        if (min > max) return result
        for (i in min..max) {
            // Same rule as output modules, with the link type taken from sirenAttrib.
            val first = sortBy.firstOrNull { it.related && it.id == i && !TextUtils.equals(it.sirenAttrib, ExtDeviceLinkType.wired.name)
            || it.id == i && TextUtils.equals(it.sirenAttrib, ExtDeviceLinkType.wired.name)}

            if (first == null) {
                result = i
                break
            }
        }

        return result
    }

    fun findFreeRepeaterId(list:List<RepeaterInfo>,cap:RepeaterCapResp):Int{

        val sortBy =
            list.sortedWith(kotlin.Comparator { left, right ->
                left.id.compareTo(right.id)
            })
        val min = cap.id.min!!
        val max = cap.id.max!!
        var result = -1
        if (min > max) {
            return result
        }
        for (i in min..max) {
            // Repeaters have no wired case, so only related entries hold an id.
            val first = sortBy.firstOrNull { it.related && it.id == i}

            if (first == null) {
                result = i
                break
            }
        }
        return result
    }

    /**
     * Only the first entry of each zone's RelatedChanList is compared, and both the camera serial
     * and the channel number must match; a null relatedChan never matches.
     */
    fun hasZoneWithRelatedChan(zones: List<ZoneStatusInfo>, cameraSeq: String, chanNo: Int): Boolean {
        val find = zones.firstOrNull {
            val relatedChanList = it.config.RelatedChanList
            if (relatedChanList != null && relatedChanList.size > 0 &&
                TextUtils.equals(relatedChanList[0].RelatedChan.cameraSeq, cameraSeq) &&
                relatedChanList[0].RelatedChan.relatedChan?.equals(chanNo) == true) {
                true
            } else {
                false
            }
        }

        return find != null
    }

    fun findFreeCardReaderId(list:List<CardReaderInfo>?, cap: CardReaderCapResp.CardReaderCap):Int{
        // A null list gives -1 at once, before the capability is read, so a missing list counts as
        // no free id rather than all ids free.
        if(list == null){
            return -1
        }
        // Throws if the capability has no id range or its min or max is null.
        val min = cap.id?.min!!
        val max = cap.id?.max!!
        var id = -1
        if(min > max){
            return id
        }
        for(i in min..max){
            // An entry with a null cardReader, or one not related, never holds an id.
            val first = list.firstOrNull { it.cardReader?.related == true && it.cardReader?.id == i }
            if(first == null){
                id = i
                break
            }
        }
        return id
    }

    fun findFreeKeypadId(list:List<KeypadInfo>?,cap:KeypadCapResp.KeypadCap):Int{
        if(list == null){
            return -1
        }
        val min = cap.id?.min!!
        val max = cap.id?.max!!
        var id = -1
        if(min > max){
            return id
        }
        for(i in min..max){
            val first = list.firstOrNull {
                // A keypad holds its id when wired or when related; a null keypad never matches.
                it.keypad?.id == i &&(TextUtils.equals(it.keypad?.keypadAttrib, ExtDeviceLinkType.wired.name) || it.keypad?.related == true)
            }

            if(first == null){
                id = i
                break
            }
        }
        return id
    }
}
