/*
 * Shows one settings page per configuration entry in a view pager, with two radio buttons for the
 * first two pages and a single save button for whichever page is current. onCreate wires the
 * listeners and asks the presenter for the list. The presenter's answer arrives in showArcConfigs,
 * which stores the entries, builds the adapter and tells each created page to loadConfig. On save,
 * the current page's inputs are validated and merged into a copy of its stored entry, and the
 * result goes to the page listener's saveArcConfig, which in this class forwards to the presenter.
 * currentPosition and adapter are the state shared by the pager callbacks, the save click and the
 * presenter callbacks.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.AddTypeEnum
import com.hikvision.hikconnect.axiom2.constant.ProtocolTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigListResp
import com.hikvision.hikconnect.axiom2.util.StringUtils
import kotlinx.android.synthetic.main.activity_arc_config_axiom2_component.*
import kotlinx.android.synthetic.main.fragment_arc_config_axiom2_component.*
import java.util.regex.Pattern

class ArcConfigActivity : BaseActivity(), ArcConfigContract.View, ArcConfigFragment.ArcConfigListener {

    /**
     * Stays null until showArcConfigs runs, and every use goes through ?., so page switches and
     * save clicks before the list loads do nothing to the pages.
     */
    private var adapter: ArcConfigAdapter? = null
    /**
     * Set only in onPageSelected; it starts at 0, which matches the pager's first page.
     */
    private var currentPosition = 0

    /**
     * Lazy, so the presenter is built on first use, which is the getArcConfigList call at the end
     * of onCreate.
     */
    private val mPresenter: ArcConfigPresenter by lazy { ArcConfigPresenter(this) }

    /**
     * Replaced as a whole by showArcConfigs; getArcConfigInfo indexes it by page position, so page
     * i reads entry i.
     */
    private val arcConfigList = mutableListOf<ArcConfigListResp.ArcConfigInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_arc_config_axiom2_component)
        title_bar.setTitle(R.string.arc_center)
        title_bar.addBackButton()
        // rb_arc1 maps to page 0 and any other checked id maps to page 1, so the buttons reach
        // only the first two pages.
        rg_arc.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_arc1 -> {
                    view_pager.setCurrentItem(0)
                }

                else -> {
                    view_pager.setCurrentItem(1)
                }
            }
        }
        rb_arc1.text = getString(R.string.arc_name_format, 1)
        rb_arc2.text = getString(R.string.arc_name_format, 2)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Checking a radio button here fires the group listener above, which moves the pager
            // to the page it already shows, so the two controls stay in step.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                if (position == 0) {
                    rg_arc.check(R.id.rb_arc1)
                } else {
                    rg_arc.check(R.id.rb_arc2)
                    // updateBackupEnable runs only for pages after the first.
                    adapter?.apply {
                        array[currentPosition].updateBackupEnable()
                    }
                }
                // The current page's protocol decides the button state, so save is disabled on a
                // page whose protocol is EHOME.
                btn_save.isEnabled = adapter?.array?.get(currentPosition)?.protocol != ProtocolTypeEnum.EHOME.type

                // Clears the error markers on every page's inputs, so errors from an earlier save
                // attempt do not stay on screen after switching pages.
                adapter?.apply {
                    for (i in 0 until arcCount) {
                        array.get(i).apply {
                            et_retry_count.error = null
                            et_heart_beat_time.error = null
                            et_key.error = null
                            et_username.error = null
                            et_server_add.error = null
                            et_port.error = null
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // finalArcConfigInfo becomes null when a check fails or there is nothing to copy, and then
        // nothing is sent.
        btn_save.setOnClickListener {
            adapter?.apply {
                val frag = array[currentPosition]
                val arcConfigInfo = frag.listener?.getArcConfigInfo(frag.position)
                val finalArcConfigInfo = when {
                    // A disabled entry skips all field checks: only enabled changes on a copy of
                    // the stored entry. If the stored entry is null, the result is null and
                    // nothing is saved.
                    frag.enabled== false -> {
                        arcConfigInfo?.copy()?.apply {
                            enabled= frag.enabled
                        }
                    }

                    else -> {
                        (arcConfigInfo?.copy() ?: ArcConfigListResp.ArcConfigInfo()).run info@{
                            id = frag.listener?.getArcConfigInfo(frag.position)?.id
                            enabled= frag.enabled
                            // Values the page left null fall back to the stored entry's values.
                            protocol = frag.protocol ?: arcConfigInfo?.protocol
                            addrType = frag.addrType ?: arcConfigInfo?.addrType

                            // The text of et_server_add is kept in frag.username, which later
                            // becomes ipAddress or hostName. An empty field keeps the earlier
                            // frag.username.
                            if (frag.et_server_add.text.toString().trim().isNotEmpty()) {
                                frag.username =
                                    frag.et_server_add.text.toString().trim()
                            }

                            // In the IP branch an empty port is reported before an invalid
                            // address, so a user with both problems sees the port error first.
                            if (this.addrType == AddTypeEnum.IP.type) {
                                ipAddress = frag.username
                                if (frag.et_port.text.toString().isEmpty()) {
                                    frag.et_port.error = frag.getString(R.string.p_enter)
                                    frag.et_port.requestFocus()
                                    return@info null
                                } else {
                                    port = frag.et_port.text.toString().toInt()
                                }
                                if(!StringUtils.isValidIpv4(frag.username)){
                                    frag.et_server_add.error = frag.getString(R.string.kErrorIpAddressInvalid)
                                    frag.et_server_add.requestFocus()
                                    return@info null
                                }
                            } else {
                                // host name: starts with a letter or digit, then letters, digits, dots or hyphens
                                val hostNameValid:(String?)-> Boolean = {
                                    !it.isNullOrEmpty() && Pattern.compile("^[a-z0-9A-Z]+$").matcher(it[0].toString()).matches()&& Pattern.compile("^[A-Z0-9a-z.\\-]+$").matcher(it).matches()
                                }
                                // By the pattern above, "srv-1.local" passes, while ".srv" fails
                                // the first-character test and "srv_1" fails the second pattern.
                                // Unlike the other checks, this one does not move focus.
                                if (hostNameValid(frag.username).not()) {
                                    frag.et_server_add.error = frag.getString(R.string.domain_error)
                                    return@info null
                                } else {
                                    hostName = frag.username
                                    if (frag.et_port.text.toString().isEmpty()) {
                                        frag.et_port.error = frag.getString(R.string.p_enter)
                                        frag.et_port.requestFocus()

                                        return@info null
                                    } else {
                                        port = frag.et_port.text.toString().toInt()
                                    }
                                }
                            }
                            // The text of et_username is kept in frag.serverAddress, which becomes
                            // centerAccount below. An empty field keeps the earlier value, and the
                            // value must have at least 3 characters.
                            if (frag.et_username.text.toString().isNotEmpty()) {
                                frag.serverAddress = frag.et_username.text.toString()
                            }
                            when {
                                (frag.serverAddress?.length ?: 0) < 3 -> {
                                    frag.et_username.error =
                                        frag.getString(R.string.password_short_hint, 3)
                                    frag.et_username.requestFocus()

                                    return@info null
                                }
                                else -> {
                                    // The retry count is overwritten only when its field has text;
                                    // otherwise frag.retryTime keeps its earlier value.
                                    if (frag.et_retry_count.text.toString().trim().isNotEmpty()) {
                                        frag.retryTime =
                                            frag.et_retry_count.text.toString().trim().toInt()
                                    }
                                    frag.password = frag.et_key.text.toString()
                                    val heartbeatTime =
                                        frag.et_heart_beat_time.text.toString()
                                    // The interval is cleared when the field is empty or heartbeat
                                    // is off. Otherwise it is scaled by unit to the unit-1 base:
                                    // "5" with unit 2 gives 300, and with unit 4 it gives 432000.
                                    // A unit outside 1 to 4 leaves the earlier value unchanged.
                                    if (heartbeatTime.isEmpty() || frag.heartBeatEnabled == false) {
                                        frag.heartBeatInterval = null
                                    } else {
                                        when (frag.heartBeatUnit) {
                                            1 -> frag.heartBeatInterval = heartbeatTime.toInt()
                                            2 -> frag.heartBeatInterval = heartbeatTime.toInt() * 60
                                            3 -> frag.heartBeatInterval = heartbeatTime.toInt() * 60 * 60
                                            4 -> frag.heartBeatInterval = heartbeatTime.toInt() * 24 * 60 * 60
                                        }
                                    }

                                    // This check applies only when a test time is set and periodic
                                    // test is on. The minimum defaults to 10 when the capability
                                    // gives none, so a time of 5 shows the toast and stops the
                                    // save.
                                    frag.periodicTestTime?.let { testTime ->
                                        //判断测试时间是否小于cap的最小值
                                        val periodicTestTimeCfg = frag.capability?.periodicTestTimeCfg?.min ?: 10
                                        if (frag.periodicTestEnabled == true && testTime < periodicTestTimeCfg) {
                                            frag.showToast(
                                                frag.getString(
                                                    R.string.min_time_range_format,
                                                    StringUtils.formatDuration(periodicTestTimeCfg)
                                                )
                                            )
                                            return@info null
                                        }


                                    }

                                    // Each protocol case copies its fields and then validates
                                    // heartbeat and retry values; a failure returns null, so the
                                    // copied values are dropped. Protocols not listed here, such
                                    // as EHOME, set none of these fields.
                                    when (protocol) {
                                        ProtocolTypeEnum.ADM_CID.type,
                                        ProtocolTypeEnum.SIA_DCS.type -> {
                                            transMode = frag.transMode
                                            timeout = frag.timeout
                                            retryTime = frag.retryTime
                                            heartBeatInterval = frag.heartBeatInterval
                                            centerAccount = frag.serverAddress

                                            if (frag.isHeartBeatValid().not()) {
                                                frag.et_heart_beat_time.error =
                                                    frag.tv_heart_beat_limit.text.toString()
                                                return@info null
                                            } else if (frag.isRetryTimeValid().not()) {
                                                // The range in the message defaults to 1 to 10 when
                                                // the capability has no retry limits.
                                                frag.et_retry_count.error = frag.getString(
                                                    R.string.axiom_range,
                                                    frag.capability?.retryTime?.min?:1,
                                                    frag.capability?.retryTime?.max?:10
                                                )
                                                return@info null
                                            }
                                        }
                                        // These protocols need an algorithm and a key length. The
                                        // key must then have at least bits/4 characters, so 128
                                        // bits needs 32 characters and 256 bits needs 64.
                                        ProtocolTypeEnum.SIA_DCS_2.type,
                                        ProtocolTypeEnum.ADM_CID_2.type -> {
                                            if (frag.algorithm.isNullOrEmpty()) {
                                                frag.showToastRes(R.string.p_select_algo)
                                                return@info null
                                            } else if (frag.bits == null) {
                                                frag.showToastRes(R.string.p_select_key_length)
                                                return@info null
                                            } else
                                                ((frag.bits ?: arcConfigInfo?.bits ?: 128) / 4).run {
                                                    if ((frag.password?.length ?: 0) < this) {
                                                        frag.et_key.error = frag.getString(
                                                            R.string.password_short_hint,
                                                            this
                                                        )
                                                        frag.et_key.requestFocus()

                                                        return@info null
                                                    } else if (frag.isHeartBeatValid().not()) {
                                                        frag.et_heart_beat_time.error =
                                                            frag.tv_heart_beat_limit.text.toString()
                                                        return@info null
                                                    } else if (frag.isRetryTimeValid().not()) {
                                                        frag.et_retry_count.error = frag.getString(
                                                            R.string.axiom_range,
                                                            frag.capability?.retryTime?.min?:1,
                                                            frag.capability?.retryTime?.max?:10
                                                        )
                                                        return@info null
                                                    }
                                                }
                                            // Reached only after every check above has passed; the
                                            // typed key is stored in the entry's key field.
                                            transMode = frag.transMode
                                            timeout = frag.timeout
                                            retryTime = frag.retryTime
                                            heartBeatInterval = frag.heartBeatInterval
                                            algorithm = frag.algorithm
                                            bits = frag.bits
                                            key = frag.password
                                            centerAccount = frag.serverAddress
                                        }
                                        // For NAL2300 only the center account is taken from the
                                        // page.
                                        ProtocolTypeEnum.NAL2300.type -> centerAccount = frag.serverAddress
                                    }

                                    // These flags are copied for every protocol once the enabled
                                    // branch gets this far.
                                    spareEnabled = frag.spareEnabled
                                    periodicTestEnabled = frag.periodicTestEnabled
                                    periodicTestTimeCfg = frag.periodicTestTime
                                }
                            }
                            this
                        }
                    }
                }
                // The listener's saveArcConfig receives only a fully built result.
                finalArcConfigInfo?.let {
                    frag.listener?.saveArcConfig(it)
                }
            }

        }

        // Loading starts after all listeners are attached, and its results arrive through
        // showArcConfigs.
        mPresenter.getArcConfigList()
    }

    /**
     * Updates from pages other than the current one are ignored, so a background page cannot
     * change the button.
     */
    fun setSaveEnabled(enabled: Boolean, position: Int) {
        if (position == currentPosition) {
            btn_save.isEnabled = enabled
        }
    }

    /**
     * Reloads only the current page's fragment from its config.
     */
    override fun hideLoading3() {
        adapter?.apply {
            array[currentPosition]?.loadConfig()
        }
    }

    override fun saveArcConfig(info: ArcConfigListResp.ArcConfigInfo) {
        mPresenter.save(info)
    }

    /**
     * position must be within arcConfigList; an index past the end throws.
     */
    override fun getArcConfigInfo(position: Int): ArcConfigListResp.ArcConfigInfo? {
        return arcConfigList[position]
    }

    /**
     * Each call replaces the list and builds a new adapter whose page count is the list size. It
     * then asks every page already held in the adapter's array to load its config; positions whose
     * fragment getItem has not made yet are skipped by ?.
     */
    override fun showArcConfigs(list: List<ArcConfigListResp.ArcConfigInfo>) {
        arcConfigList.clear()
        arcConfigList.addAll(list)
        adapter = ArcConfigAdapter(supportFragmentManager, arcConfigList.size)
        view_pager.adapter = adapter
        btn_save.visibility = View.VISIBLE

        adapter?.apply {
            for (i in 0 until arcCount) {
                array[i]?.loadConfig()
            }
        }
    }

    /**
     * Keeps each fragment it creates in array, keyed by position, so the activity can reach a
     * page's views and fields directly.
     */
    private class ArcConfigAdapter(manger: FragmentManager, val arcCount: Int) :
        FragmentPagerAdapter(manger) {

        /**
         * arcCount is only the starting capacity; entries are added lazily by getItem.
         */
        val array = SparseArray<ArcConfigFragment>(arcCount)
        /**
         * The fragment is created on first request and the same instance is returned afterwards,
         * so the array and the pager share one fragment per position.
         */
        override fun getItem(position: Int): Fragment {
            if (array[position] == null) {
                array.put(position, ArcConfigFragment.newInstance(position))
            }
            return array.get(position)
        }

        /**
         * The page count is fixed when the adapter is built, at the size of the loaded list.
         */
        override fun getCount(): Int {
            return arcCount
        }
    }
}
