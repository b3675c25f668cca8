/*
 * Lets the user pick an area's phone code from a list and hands that code back to the calling
 * screen. On creation it reads the current code from the intent and wires up the list, the sidebar
 * index and the search box. It then asks the presenter for areas, and the list comes back through
 * showAreas. That method keeps the full list and highlights and scrolls to the item whose code
 * matches. Typing filters that stored list by name, and hideSearch returns to the normal view.
 * Tapping an item finishes with RESULT_OK and puts the item's phoneCode under the same
 * "select_phone_key" extra.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone.area

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity

import kotlinx.android.synthetic.main.activity_area_select_axiom2_component.*

/**
 * 地区选择Activity
 */
class AreaSelectActivity : BaseActivity(), AreaSelectContract.View {

    // The loaded item whose phoneCode equals selectedPhone; it stays null when nothing matches.
    private var selectedArea: AreaItem? = null
    // The code the caller passed in; when it is null or matches no item, nothing is preselected.
    private var selectedPhone: String? = null

    private val presenter by lazy {
        AreaSelectPresenter(this, this)
    }

    private lateinit var adapter: AreaListAdapter

    // The full, unfiltered list from showAreas; filterAreas always searches this list and not the
    // adapter's items, so clearing the key restores every area.
    private var areas: List<AreaItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area_select_axiom2_component)
        selectedPhone = intent.getStringExtra("select_phone_key")
        title_bar.addBackButton()
        adapter = AreaListAdapter(this)
        adapter.phoneCodeVisible = true
        adapter.marginEnabled = false
        area_list.layoutManager = LinearLayoutManager(this)
        area_list.adapter = adapter
        area_list.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // The sidebar gets both the overlay text and the list, so a touched index can be shown and
        // the list scrolled to it.
        area_select_sidebar.setTextView(index_text)
        area_select_sidebar.setListView(area_list)

        adapter.itemClickListener = (object : AreaListAdapter.OnItemClickListener {
            override fun onItemClick(areaItem: AreaItem) {
                val intent = Intent()
                // Input and result use the same key, so the caller reads the chosen code back the
                // way it passed it in.
                intent.putExtra("select_phone_key", areaItem.phoneCode)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        cancel_tv.setOnClickListener {
            hideSearch()
        }

        search_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The list is filtered on every edit, with surrounding spaces trimmed.
            override fun afterTextChanged(editable: Editable?) {
                val key = editable.toString()
                filterAreas(key.trim())
            }
        })

        // Tapping the box enters search mode: it shows cancel, hides the title bar, opens the
        // keyboard and filters at once with the existing text.
        search_et.setOnClickListener {
            cancel_tv.visibility = View.VISIBLE
            val key = search_et.text.toString()
            filterAreas(key.trim())
            search_et.isFocusableInTouchMode = true
            search_et.requestFocus()
            search_et.requestFocusFromTouch()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(search_et, 0)
            title_bar.visibility = View.GONE
            adapter.setCheckable(true)
        }

        area_shadow.setOnClickListener {
            hideSearch()
        }

        presenter.getAreas()
    }

    override fun showAreas(areaList: List<AreaItem>) {
        areas = areaList
        var index = 0
        for (item in areaList) {
            // This finds the first matching code. For example, if it belongs to the fourth item,
            // index is 3 and that item is scrolled to the top with offset 0.
            if (selectedPhone == item.phoneCode) {
                selectedArea = item
                area_list.scrollToPosition(index)
                val mLayoutManager = area_list.layoutManager as LinearLayoutManager
                mLayoutManager.scrollToPositionWithOffset(index, 0)
                break
            }
            index++
        }
        // The list is redrawn only when the highlighted item changes.
        if (adapter.selectedItem != selectedArea) {
            adapter.selectedItem = selectedArea
            adapter.notifyDataSetChanged()
        }
        adapter.setItems(areaList)
        if (null != areas && !areas!!.isEmpty()) {
            area_shadow.visibility = View.GONE
            area_empty_ll.visibility = View.GONE
            no_result_tv.visibility = View.GONE
            area_list.visibility = View.VISIBLE
            area_select_sidebar.visibility = View.VISIBLE
        } else {
            area_shadow.visibility = View.GONE
            no_result_tv.visibility = View.GONE
            area_empty_ll.visibility = View.VISIBLE
            area_list.visibility = View.GONE
            area_select_sidebar.visibility = View.GONE
        }
    }

    // The match is a case-insensitive substring test on name only, so typing digits never matches
    // phone codes.
    private fun filterAreas(key: String) {
        val areasList = ArrayList<AreaItem>()
        if (areas != null && !areas!!.isEmpty()) {
            for (area in areas!!) {
                if (area.name.toLowerCase().contains(key.toLowerCase())) {
                    areasList.add(area)
                }
            }
        } else if (areas != null) {
            areasList.addAll(areas as ArrayList<AreaItem>)
        }
        // The index sidebar suits only the full list, so it is hidden while a key is entered.
        if (TextUtils.isEmpty(key)) {
            area_select_sidebar.visibility = View.VISIBLE
        } else {
            area_select_sidebar.visibility = View.GONE
        }

        // When nothing matches, the list is hidden but the adapter keeps its previous items.
        if (areasList.size == 0) {
            no_result_tv.visibility = View.VISIBLE
            area_empty_ll.visibility = View.GONE
            area_list.visibility = View.GONE
            area_select_sidebar.visibility = View.GONE
        } else {
            adapter.setItems(areasList)
            area_empty_ll.visibility = View.GONE
            no_result_tv.visibility = View.GONE
            area_list.visibility = View.VISIBLE
        }
        // The shadow appears only in search mode with an empty key, and tapping it leaves search.
        if (TextUtils.isEmpty(key) && cancel_tv.visibility == View.VISIBLE) {
            area_shadow.visibility = View.VISIBLE
        } else {
            area_shadow.visibility = View.GONE
        }
    }

    private fun hideSearch() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(search_et.windowToken, 0)
        // Clearing the text fires afterTextChanged while cancel is still visible, which re-shows
        // the full list and the shadow. The next lines then hide the shadow, so this order
        // matters.
        search_et.setText("")
        search_et.isFocusableInTouchMode = false
        cancel_tv.visibility = View.GONE
        area_shadow.visibility = View.GONE
        area_select_sidebar.visibility = View.VISIBLE
        title_bar.visibility = View.VISIBLE
        adapter.setCheckable(false)
        if (areas == null || areas!!.isEmpty()) {

        } else {

        }
    }

    companion object

}
