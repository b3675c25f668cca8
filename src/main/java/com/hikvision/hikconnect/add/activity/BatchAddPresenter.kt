package com.hikvision.hikconnect.add.activity

import android.content.Context
import com.hikvision.hikconnect.add.BatchEncyptionUtil
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.entity.BatchModel
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.scancode.BatchAddModel
import com.hikvision.hikconnect.sdk.util.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Adds every device of a batch-add code to the account, one after the other.
 *
 * The code carries `i` (digest iterations) and `d` (hex of the AES-encrypted device list). The key is
 * the SHA-256 digest of the account's login name repeated `i` times (BatchEncyptionUtil); the plain
 * text is a JSON array of {"serial": ..., "code": ...}.
 */
class BatchAddPresenter(private val view: BatchAddContract.View) : BasePresenter(view), BatchAddContract.Presenter {

    /** One row per device of the code, in the code's order. */
    val models: MutableList<BatchModel> = ArrayList()

    fun getData(batchAddModel: BatchAddModel, context: Context) {
        val devices = try {
            decode(batchAddModel)
        } catch (e: Exception) {
            LogUtil.error(TAG, "batch add code can not be read: $e")
            view.hideTips()
            return
        }
        for ((serial, _) in devices) {
            val model = BatchModel().apply { hint = serial }
            models.add(model)
            view.addModel(model)
        }
        val disposable = Observable.fromIterable(devices.indices)
            .concatMap { index ->
                Observable.fromCallable { addDevice(devices[index].first, devices[index].second) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { error -> showResult(context, models[index], error) }
            }
            .subscribe({ }, { LogUtil.error(TAG, "batch add stopped: $it") }, { view.hideTips() })
        trackDisposable(disposable)
    }

    /** Adds one device; returns -1 on success, else the error code (0 when unknown). */
    private fun addDevice(serial: String, code: String): Int {
        return try {
            DeviceOperateRepository.getDeviceInfo(serial, code).get()
            -1
        } catch (e: YSNetSDKException) {
            e.errorCode
        } catch (e: Exception) {
            0
        }
    }

    private fun showResult(context: Context, model: BatchModel, error: Int) {
        model.checked = true
        model.enabled = error == -1
        if (!model.enabled) {
            model.description = context.getString(R.string.add_device_failed_with_code, error.toString(), "")
        }
        view.refreshList()
    }

    private fun decode(batchAddModel: BatchAddModel): List<Pair<String, String>> {
        val key = BatchEncyptionUtil.digestRepeated(CommonVariables.userLoginName.get().orEmpty(), batchAddModel.i)
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"))
        val plain = String(cipher.doFinal(BatchEncyptionUtil.hexStringToBytes(batchAddModel.d)))
        val array = JSONArray(plain)
        return (0 until array.length()).map {
            val item = array.getJSONObject(it)
            Pair(item.getString("serial"), item.optString("code"))
        }
    }

    companion object {
        private const val TAG = "BatchAddPresenter"
    }
}
