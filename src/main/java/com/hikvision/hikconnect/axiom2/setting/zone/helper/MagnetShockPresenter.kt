/*
 * Builds and updates the option rows for a magnet-and-shock detector zone. loadAll queues the
 * device capability request (only when it is not cached) and this zone's item request. onResult
 * stores each response in the magnetShockCap and magnetShockItem fields. onOptionsLoaded turns
 * those fields into ZoneOptionItem rows, each keyed by a numeric id. onMagnetShockItemChanged
 * sends an edited item to the device and, on success, stores it and inserts or removes the
 * dependent rows in the view's live list.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.helper

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.MagnetShockCapResp
import com.hikvision.hikconnect.axiom2.http.bean.MagnetShockItem
import com.hikvision.hikconnect.axiom2.http.bean.MagnetShockItemResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.SensitivityLevelEnum
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListContract
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListPresenter
import com.hikvision.hikconnect.axiom2.setting.zone.model.ZoneOptionItem
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils

import io.reactivex.Observable

/**
 *<pre>
 *     @desc : 磁敏及振动 Presenter
 *</pre>
 */
class MagnetShockPresenter(
  private val mView: DefendZoneSettingListContract.View,
  private val mZoneId: Int,
  private val mConfig: Boolean
) : DefendZoneSettingListPresenter(mView, mZoneId, mConfig) {

  /**
   * 需要获取capacity接口
   */
  override fun loadAll(reqList: ArrayList<Observable<Any>>) {
    // Capability is cached per deviceId; on a cache hit only the item request is queued, so
    // onResult receives no MagnetShockCapResp on that load.
    magnetShockCap = CapabilityManager.getInstance().getMagnetShockCap(deviceId)
    if (magnetShockCap == null) {
      reqList.add(Axiom2HttpUtil.getMagnetShockCap(deviceId) as Observable<Any>)
    }
    // The item request is queued on every load because it depends on mZoneId, unlike the
    // capability.
    reqList.add(Axiom2HttpUtil.getMagnetShockItemConfig(deviceId, mZoneId) as Observable<Any>)
  }

  /**
   * Results arrive untyped; any type other than the two handled here is ignored.
   */
  override fun onResult(result: Any) {
    when (result) {
      is MagnetShockCapResp -> {
        magnetShockCap = result.magnetShockCap
        // Writing the capability back to the cache lets the next loadAll for this device skip its
        // request.
        CapabilityManager.getInstance().setMagnetShockCap(deviceId, magnetShockCap)
      }
      is MagnetShockItemResp -> {
        magnetShockItem = result.magneticShock
      }
    }
  }

  /**
   * When magnetShockItem is null, none of the zone rows are added and only the last-row flag, test
   * and bypass options apply; mConfig gates every row in the next block, while the LED row below
   * does not depend on it.
   */
  override fun onOptionsLoaded(options: MutableList<ZoneOptionItem>) {
    magnetShockItem?.let { shockItem ->
      if (mConfig) {
        // The primary contact row appears only when the capability declares the field; its value
        // counts as on only when it is exactly true.
        if (magnetShockCap?.magneticEnabled != null) {
          options.add(
            ZoneOptionItem.createBooleanItem(
              901,
              R.string.ax2_setting_label_primary_contact,
              shockItem.magneticEnabled == true
            )
          )
        }

        // Only the first two inputs get rows: position 0 becomes row 902 and position 1 becomes
        // row 906, while further inputs are skipped. updateExternalInputOptions receives the
        // position of the row just added.
        shockItem.inputList?.forEach { input ->
          when (shockItem.inputList!!.indexOf(input)) {
            0 -> {
              options.add(
                ZoneOptionItem.createBooleanItem(
                  902,
                  R.string.magnetic_external_contact_one,
                  input.input?.enabled
                )
              )
              updateExternalInputOptions(options, options.size - 1, input.input, 902)
            }
            1 -> {
              options.add(
                ZoneOptionItem.createBooleanItem(
                  906,
                  R.string.magnetic_external_contact_two,
                  input.input?.enabled
                )
              )
              updateExternalInputOptions(options, options.size - 1, input.input, 906)
            }
            else -> {

            }
          }
        }

        if (magnetShockCap?.shockDetectionEnabled != null) {
          options.add(
            ZoneOptionItem.createBooleanItem(
              910,
              R.string.ax2_shock_detection,
              shockItem.shockDetectionEnabled
            )
          )
        }
        // The sensitivity row depends on the item's flag rather than the capability, so it sits
        // directly below row 910 when both exist. The change handler relies on that adjacency.
        if (shockItem.shockDetectionEnabled == true) {
          options.add(
            ZoneOptionItem.createStringItem(
              911,
              R.string.ax2_shock_sensitivity,
              getResString(
                SensitivityLevelEnum.getType(shockItem.shockSensitivityLevel)?.resId
              )
            )
          )
        }

        if (magnetShockCap?.tiltDetectionEnabled != null) {
          options.add(
            ZoneOptionItem.createBooleanItem(
              912,
              R.string.ax2_tilt_detection,
              shockItem.tiltDetectionEnabled
            )
          )
        }
        // A missing tiltAngle is shown as 0 in the formatted unit string.
        if (shockItem.tiltDetectionEnabled == true) {
          options.add(
            ZoneOptionItem.createStringItem(
              913,
              R.string.ax2_tilt_angle,
              getFormattedString(R.string.ax2_tilt_angle_unit, shockItem.tiltAngle ?: 0)
            )
          )
        }

        // The and-mode row needs a non-empty alarmLogic option list; row 915 is added directly
        // after 914 only while andMode() is true.
        if (magnetShockCap?.alarmLogic != null
          && magnetShockCap?.alarmLogic?.opt != null
          && magnetShockCap?.alarmLogic?.opt?.isNotEmpty() == true
        ) {
          val boolItem = ZoneOptionItem.createBooleanItem(
            914,
            R.string.pir_and_mode_label,
            shockItem.andMode(),
            true,
            getResString(R.string.ax2_magent_shock_and_mode_desc)
          )
          options.add(boolItem)

          // 创建 PIR_COMBINED_WITHIN_LABEL item
          if (shockItem.andMode()) {
            options.add(
              ZoneOptionItem.createStringItem(
                915,
                R.string.pir_combined_within_label,
                StringUtils.formatDuration(shockItem.sameTriggeredTimeInterval ?: 0)
              )
            )
          }
        }
      }

      if (magnetShockCap?.LEDEnabled != null) {
        options.add(ZoneOptionItem.createBooleanItem(916, R.string.led_title, shockItem.LEDEnabled))
      }
      // A missing heartBeatInterval is formatted as a duration of 0.
      if (mConfig && (magnetShockCap?.heartBeatInterval != null)) {
        options.add(
          ZoneOptionItem.createStringItem(
            917,
            R.string.heart_beat_range_title,
            StringUtils.formatDuration(shockItem.heartBeatInterval ?: 0)
          )
        )
      }
    }

    // last
    options.last().showBottom = true

    // Without a known capability, no test options are added.
    magnetShockCap?.let {
      addTestOptions(options, it.isSupportSignalTest, it.isSupportZoneTest, it.isSupportFindMe)
    }

    addBypassOption(options)
  }

  /**
   * shockItem is the edited item and option is the row the user changed; local state and the list
   * change only after the request succeeds.
   */
  override fun onMagnetShockItemChanged(shockItem: MagnetShockItem, option: ZoneOptionItem) {

    mView.showLoadingDefault() // subscribe 回调处会调用 hideLoading

    // The item is wrapped in the same response type that the GET returns, so the set call sends
    // that shape.
    val shockItemResp = MagnetShockItemResp()
    shockItemResp.magneticShock = shockItem

    subscribe2(
      Axiom2HttpUtil.setMagnetShockItemConfig(
        deviceId, mZoneId,
        shockItemResp
      ),
      object : Axiom2Subscriber<Any>(mView) {

        override fun onRequestFinished() {
          super.onRequestFinished()
          mView.hideLoading()
        }

        override fun onNext(result: Any) {
          // On success the row's value takes its summary text, or an empty string when the summary
          // is null, and the edited item replaces the stored one.
          option.value = option.summary ?: ""
          magnetShockItem = shockItem

          val list = mView.zoneOptionItems
          // The position is looked up in the view's current list, so inserts and removals below
          // shift the rows that follow in place.
          val index = list.indexOf(option)

          when (option.intValue) {

            // 选项变更为联动 其他选项
            902 -> {
              updateExternalInputOptions(
                list, index,
                magnetShockItem?.inputList?.get(0)?.input, 902
              )
            }
            906 -> {
              updateExternalInputOptions(
                list, index,
                magnetShockItem?.inputList?.get(1)?.input, 906
              )
            }
            // Rows 903 and 907 are handled through their parent row one position above. For
            // example, a 903 row at position 5 refreshes the 902 row at position 4 using input 0.
            903 -> {
              updateExternalInputOptions(
                list, index - 1,
                magnetShockItem?.inputList?.get(0)?.input, 902
              )
            }
            907 -> {
              updateExternalInputOptions(
                list, index - 1,
                magnetShockItem?.inputList?.get(1)?.input, 906
              )
            }
            // Turning 910 on inserts 911 just below it; turning it off removes the row at index +
            // 1. For example, with 910 at position 7, position 8 is removed, which holds 911 only
            // while the two stay adjacent.
            910 -> {
              if (option.isOn) {
                list.add(
                  index + 1,
                  ZoneOptionItem.createStringItem(
                    911,
                    R.string.ax2_shock_sensitivity,
                    getResString(
                      SensitivityLevelEnum.getType(magnetShockItem?.shockSensitivityLevel)?.resId
                    )
                  )
                )
              } else {
                list.removeAt(index + 1)
              }
            }
            // Tilt follows the same rule: row 913 is inserted at, or removed from, the position
            // right after 912.
            912 -> {
              if (option.isOn) {
                list.add(
                  index + 1,
                  ZoneOptionItem.createStringItem(
                    913,
                    R.string.ax2_tilt_angle,
                    getFormattedString(R.string.ax2_tilt_angle_unit, magnetShockItem?.tiltAngle ?: 0)
                  )
                )
              } else {
                list.removeAt(index + 1)
              }
            }
            // And-mode follows the same rule: row 915 is inserted at, or removed from, the
            // position right after 914.
            914 -> {
              if (option.isOn) {
                // 创建 PIR_COMBINED_WITHIN_LABEL item
                list.add(
                  index + 1,
                  ZoneOptionItem.createStringItem(
                    915,
                    R.string.pir_combined_within_label,
                    StringUtils.formatDuration(magnetShockItem?.sameTriggeredTimeInterval ?: 0)
                  )
                )
              } else {
                // 移除 PIR_COMBINED_WITHIN_LABEL item
                list.removeAt(index + 1)
              }
            }
            else -> {

            }
          }

          mView.showLoading()
        }
      })
  }
}
