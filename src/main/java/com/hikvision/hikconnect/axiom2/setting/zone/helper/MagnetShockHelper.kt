/*
 * Edits one zone option of a magnet/shock detector, identified by the intValue of optionItem.
 * Switch options go through applyOptionChange, which flips a boolean on a copy of
 * presenter.magnetShockItem. Choice options go through showOptionPicker, which builds an action
 * sheet from the presenter's magnetShockCap option lists and writes the picked value into a copy
 * of that item. Both paths end in presenter.onMagnetShockItemChanged with the edited copy and
 * optionItem, whose summary is set to the display text.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import android.content.Context
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.http.bean.constant.InputModeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

/**
 * 磁控和震动的配置
 */
class MagnetShockHelper(
    private val context: Context,
    private var optionItem: ZoneOptionItem,
    private val presenter: DefendZoneSettingListPresenter?
) : IDetectorHelper {
    /**
     * Both other methods read optionItem, so this must be called before them when a different row
     * is edited.
     */
    override fun setOption(item: ZoneOptionItem) {
        optionItem = item
    }

    override fun applyOptionChange() {
        // Nothing happens when the presenter or its current item is null. After this line the
        // compiler treats presenter as non-null, which lets the call at the end skip the safe
        // call.
        val curItem = presenter?.magnetShockItem?.copy() ?: return

        // Any value other than "on", including null, turns the switch on. For example, value "on"
        // gives curState false and summary "off". The value field itself is not updated here.
        val curState = optionItem.value != "on"
        optionItem.summary = if (curState) "on" else "off"

        // A code with no branch here still reaches onMagnetShockItemChanged, with the item
        // unchanged but the summary flipped.
        when (optionItem.intValue) {
            902 -> {
                // Index 0 holds the first input and index 1 the second, the same indices the
                // picker callback uses.
                curItem.inputList?.get(0)?.input?.enabled = curState
            }

            906 -> {
                curItem.inputList?.get(1)?.input?.enabled = curState
            }

            916 -> {
                curItem.LEDEnabled = curState
            }

            901 -> {
                curItem.magneticEnabled = curState
            }

            910 -> {
                curItem.shockDetectionEnabled = curState
            }

            912 -> {
                curItem.tiltDetectionEnabled = curState
            }

            914 -> {
                // The item's own setAndMode method applies this switch, not a direct field write.
                curItem.setAndMode(curState)
            }
        }

        // The copy is handed back whether or not a branch changed it.
        presenter.onMagnetShockItemChanged(curItem, optionItem)
    }

    override fun showOptionPicker() {
        // If the presenter, the capability or its opt list is null, the list stays empty and the
        // dialog is still requested.
        val itemList = ArrayList<ActionSheetListDialog.ItemInfo>()

        // Each entry pairs a display label with a raw value. The callback below parses
        // optionItem.summary as that raw value, so the second argument must stay machine-readable.
        when (optionItem.intValue) {
            // Both inputs share one capability list, inputList.input.mode.
            903, 907 -> { // 磁控输入0/1模式
                presenter?.magnetShockCap
                    ?.inputList?.input?.mode
                    ?.also { cap ->

                        cap.opt?.forEach {
                            // The label is the string resource of the InputModeEnum type that
                            // matches the raw mode.
                            val name: String? = presenter?.let { p ->
                                p.getResString(InputModeEnum.getType(it)?.resId)
                            }
                            itemList.add(
                                ActionSheetListDialog.ItemInfo(name, it)
                            )
                        }
                    }
            }

            904, 908 -> { // 磁控输入0/1脉冲计数
                presenter?.magnetShockCap?.inputList?.input?.pulseNum
                    ?.also { cap ->
                        cap.opt?.forEach {
                            // Label and value are the same text: a count of 3 gives ("3", "3").
                            itemList.add(
                                ActionSheetListDialog.ItemInfo(
                                    it.toString(), it.toString()
                                )
                            )
                        }
                    }
            }

            905, 909 -> { // 磁控输入0/1释放延时
                presenter?.magnetShockCap?.inputList?.input?.timeout
                    ?.also { cap ->
                        cap.opt?.forEach {
                            // The label is the formatted duration, while the value stays the raw
                            // number of the option.
                            itemList.add(
                                ActionSheetListDialog.ItemInfo(
                                    StringUtils.formatDuration(it),
                                    it.toString()
                                )
                            )
                        }
                    }
            }

            917 -> { // 上传心跳间隔
                presenter?.magnetShockCap?.heartBeatInterval
                    ?.also { cap ->
                        cap.opt?.forEach {
                            itemList.add(
                                ActionSheetListDialog.ItemInfo(
                                    StringUtils.formatDuration(it ?: 0),
                                    it.toString()
                                )
                            )
                        }
                    }
            }

            911 -> { // 震动灵敏度
                presenter?.magnetShockCap?.shockSensitivityLevel
                    ?.also { cap ->
                        cap.opt?.forEach {
                            itemList.add(
                                ActionSheetListDialog.ItemInfo(
                                    presenter?.let { p ->
                                        p.getResString(SensitivityLevelEnum.getType(it)?.resId)
                                    },
                                    it
                                )
                            )
                        }
                    }
            }

            913 -> { // 倾斜角度
                presenter?.magnetShockCap?.tiltAngle
                    ?.also { cap ->
                        cap.opt?.forEach {
                            // The angle label comes from the ax2_tilt_angle_unit format resource.
                            itemList.add(
                                ActionSheetListDialog.ItemInfo(
                                    context.getString(R.string.ax2_tilt_angle_unit, it),
                                    it.toString()
                                )
                            )
                        }
                    }
            }

            915 -> { // 相同报警间隔
                presenter?.magnetShockCap?.sameTriggeredTimeInterval
                    ?.also { cap ->
                        cap.opt?.forEach {
                            itemList.add(
                                ActionSheetListDialog.ItemInfo(
                                    StringUtils.formatDuration(it ?: 0),
                                    it.toString()
                                )
                            )
                        }
                    }
            }
        }

        // The callback takes its own fresh copy of the item, so it acts on the state at the moment
        // of selection, not when the list was built.
        presenter?.showActionSheetDialog(itemList, optionItem, {
            val curItem = presenter.magnetShockItem?.copy()
            val inputList = curItem?.inputList

            when (optionItem.intValue) {
                903 -> {
                    // The raw mode is stored first, and then the summary is replaced with its
                    // localized name for display.
                    inputList?.get(0)?.input?.mode = optionItem.summary
                    optionItem.summary = presenter.getResString(InputModeEnum.getType(optionItem.summary)?.resId)
                }

                907 -> {
                    inputList?.get(1)?.input?.mode = optionItem.summary
                    optionItem.summary = presenter.getResString(InputModeEnum.getType(optionItem.summary)?.resId)
                }

                904 -> {
                    // A pulse count keeps the raw digits as its summary. Non-numeric text stores
                    // null.
                    inputList?.get(0)?.input?.pulseNum =
                        optionItem.summary?.toIntOrNull()
                }

                908 -> {
                    inputList?.get(1)?.input?.pulseNum =
                        optionItem.summary?.toIntOrNull()
                }

                905 -> {
                    inputList?.get(0)?.input?.timeout =
                        optionItem.summary?.toIntOrNull()
                    // The summary is rebuilt from the stored timeout, so a null timeout is shown
                    // as a 0 duration.
                    optionItem.summary = StringUtils.formatDuration(inputList?.get(0)?.input?.timeout ?: 0)
                }

                909 -> {
                    inputList?.get(1)?.input?.timeout =
                        optionItem.summary?.toIntOrNull()
                    optionItem.summary = StringUtils.formatDuration(inputList?.get(1)?.input?.timeout ?: 0)
                }

                917 -> {
                    // heartBeatInterval sits on the item itself, not on an input, so no index is
                    // used.
                    curItem?.heartBeatInterval =
                        optionItem.summary?.toIntOrNull()
                    optionItem.summary = StringUtils.formatDuration(curItem?.heartBeatInterval ?: 0)
                }

                911 -> {
                    // The sensitivity is stored as the raw option text, and its display name comes
                    // from SensitivityLevelEnum.
                    curItem?.shockSensitivityLevel = optionItem.summary
                    optionItem.summary = presenter.getResString(SensitivityLevelEnum.getType(optionItem.summary)?.resId)
                }

                913 -> {
                    curItem?.tiltAngle = optionItem.summary?.toIntOrNull()
                    // An unparsable angle is stored as null and shown as 0 with the unit format.
                    optionItem.summary = context.getString(R.string.ax2_tilt_angle_unit, curItem?.tiltAngle ?: 0)
                }

                915 -> {
                    curItem?.sameTriggeredTimeInterval =
                        optionItem.summary?.toIntOrNull()
                    optionItem.summary = StringUtils.formatDuration(curItem?.sameTriggeredTimeInterval ?: 0)
                }
            }

            // The presenter is told only when a current item existed to copy.
            curItem?.also { item ->
                presenter.onMagnetShockItemChanged(item, optionItem)
            }
        })
    }
}
