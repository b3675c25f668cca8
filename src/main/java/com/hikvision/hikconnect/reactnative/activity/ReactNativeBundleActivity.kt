/*
 * Shows a table of every React Native bundle known to BundleManager, one row per bundle with its
 * name and version. onCreate sets the layout, then the title bar and the rows are filled once.
 * Nothing refreshes the table afterwards, so it reflects the bundle map as it stood when the
 * screen opened.
 */
package com.hikvision.hikconnect.reactnative.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import com.hikvision.hikconnect.reactnative.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.videogo.ezhybridnativesdk.nativemodules.BundleManager
import com.videogo.ezhybridnativesdk.nativemodules.update.BundleInfo

class ReactNativeBundleActivity : BaseActivity() {

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rn_bundle)

        initTitle()
        initView()
    }

    /**
     * 初始化标题栏
     */
    private fun initTitle() {
        findViewById<TitleBar>(R.id.title_bar).setTitle("RN Bundle")
        // The title bar's back button calls onBackPressed, so it behaves like the system back key.
        findViewById<TitleBar>(R.id.title_bar).setBackClickListener(View.OnClickListener {
            onBackPressed()
        })
    }

    private fun addTextView(tableRow: TableRow, text: String, contentDescription: CharSequence) {
        val textView = TextView(this)
        // 8 dp is converted to pixels so the padding on all four sides scales with screen density.
        val padding = Utils.dpToPx(this, 8.0f)
        textView.setPadding(padding,padding,padding,padding)
        textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        textView.text = text
        textView.contentDescription = contentDescription
        tableRow.addView(textView)
    }

    private fun addTableView(name: String, version: String) {
        val tableRow = TableRow(this)
        val drawable: Drawable = resources.getDrawable(R.drawable.line_h)
        tableRow.dividerDrawable = drawable
        // Dividers are drawn before, between and after the cells, giving every row both outer
        // borders and a border between its cells.
        tableRow.showDividers = LinearLayout.SHOW_DIVIDER_BEGINNING or LinearLayout.SHOW_DIVIDER_MIDDLE or LinearLayout.SHOW_DIVIDER_END
        tableRow.orientation = LinearLayout.HORIZONTAL
        addTextView(tableRow, name, version)
        addTextView(tableRow, version, name)
        findViewById<TableLayout>(R.id.rn_bundle_table).addView(tableRow)
    }

    private fun initView() {
        // Rows appear in the iteration order of the returned map, and an empty map leaves the
        // table with no rows.
        val map: Map<String, BundleInfo> = BundleManager.getBundleInfoMap()
        for (entry in map.entries) {
            val bundleInfo = entry.value
            val bundleName: String = bundleInfo.name
            val version: String = bundleInfo.version
            addTableView(bundleName, version)
        }
    }
}
