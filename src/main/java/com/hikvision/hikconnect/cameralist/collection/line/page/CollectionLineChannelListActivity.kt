/*
 * Runs a portrait screen for picking channels. It hosts CollectionLineChannelListFragment with any
 * preselected channels from the intent, and it acts as both the fragment's check listener and its
 * selection-complete listener. Each change in the checked channels updates the title with a count.
 * When selection finishes, the list-type extra decides the path: true asks for a favorite name,
 * saves the favorite, adds the channels to it and closes; false returns the channels to the caller
 * as an activity result. A shared error dialog reports naming and save failures and leads back to
 * a new name dialog.
 */
package com.hikvision.hikconnect.cameralist.collection.line.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.EditText

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListFragment
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.elvoro.iVMS.base.error.AppErrorManager
import com.elvoro.iVMS.entity.Favorite
import com.elvoro.iVMS.manager.favorite.FavoriteManager
import com.elvoro.iVMS.ui.component.CustomDialog

import org.greenrobot.eventbus.EventBus

@Route(path = "/cameralist/CollectionLineChannelListActivity")
class CollectionLineChannelListActivity : BaseActivity(), BaseChannelListFragment.OnCheckCameraChangeListener,
    CameraListService.OnMultiSelectCompleteListener {
    /**
     * Set in onMultiSelectComplete before any favorite dialog is shown, and read when the favorite
     * is saved.
     */
    private var selectedChannels: List<SimpleDeviceCameraPair>? = null
    private lateinit var mErrorDialog: CustomDialog
    /**
     * True saves the selection as a favorite; false returns it as a result. Read from the intent,
     * defaulting to true.
     */
    private var listType = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.camera_list_home_aty)
        val fragment = CollectionLineChannelListFragment.newInstance(intent.getParcelableArrayListExtra("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST"), this, this)
        supportFragmentManager.beginTransaction().replace(R.id.camera_list_layout, fragment).commit()
        findViewById<TitleBar>(R.id.title_bar).setRightButtonInvisable()
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.select_option)
        listType = intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_LIST_TYPE", true)
        // Starts as the favorites-full message, but buildFavoriteDialog replaces the message
        // before each time it shows the dialog.
        val tips = getResources().getString(com.elvoro.iVMS.R.string.kErrorFavoriteNumFull)
        val builder = CustomDialog.Builder(this)
        builder.setTitle(com.elvoro.iVMS.R.string.kPrompt)
        builder.setMessage(tips)
        // Confirming an error opens a freshly built name dialog, so the user can try again.
        builder.setPositiveButton(com.elvoro.iVMS.R.string.kConfirm) { dialog, which ->
            buildFavoriteDialog().show()
        }
        mErrorDialog = builder.create()
    }

    override fun onCheckCameraChanged(checkedChannels: List<ICameraInfo>) {
        if (checkedChannels.isNotEmpty()) {
            // For example, three checked channels give a title of the selected string followed by
            // (3).
            findViewById<TitleBar>(R.id.title_bar).setTitle(getResources().getString(R.string.selected) + "(" + checkedChannels.size + ")")
        } else {
            findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.select_option)
        }
    }

    override fun onMultiSelectComplete(channels: List<SimpleDeviceCameraPair>) {
        // Nothing is stored and the screen stays open when no channel is chosen.
        if (channels.isEmpty()) {
            showToast(R.string.channel_not_selected)
            return
        }

        selectedChannels = channels
        if (listType) {
            buildFavoriteDialog().show()
        } else {
            val selectIntent = Intent()
            // The cast requires the incoming list to be an ArrayList.
            selectIntent.putParcelableArrayListExtra("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST", channels as ArrayList<SimpleDeviceCameraPair>)
            setResult(Activity.RESULT_OK, selectIntent)
            finish()
        }
    }

    private fun buildFavoriteDialog(): CustomDialog {
        // Each call inflates a new input view, so every dialog built here has its own text field.
        val view = LayoutInflater.from(this).inflate(com.elvoro.iVMS.R.layout.channel_favorite_inputedit, null)
        val favoriteName = view.findViewById<EditText>(com.elvoro.iVMS.R.id.channel_favorite_nameedit)
        val builder = CustomDialog.Builder(this)
        builder.setTitle(R.string.kFavoriteName)
        builder.setContentView(view)
        builder.setPositiveButton(R.string.hc_public_certain) { dialog, which ->
            if (TextUtils.isEmpty(favoriteName.text.toString())) {
                val tips = getResources().getString(R.string.kErrorFavoriteNameNull)
                mErrorDialog.setMessage(tips)
                mErrorDialog.show()
            } else {
                val favorite = Favorite(favoriteName.text.toString())
                // When updateFavorite returns false, the message comes from the last error
                // recorded by AppErrorManager.
                if (!FavoriteManager.getInstance().updateFavorite(favorite)) {
                    mErrorDialog.setMessage(AppErrorManager.getInstance().getErrorMessage(AppErrorManager.getInstance().getLastError()))
                    mErrorDialog.show()
                } else {

                    // This check runs only after updateFavorite has succeeded.
                    if (selectedChannels!!.isEmpty()) {
                        Utils.showLongToastRes(this, R.string.kSelectAtLeastOneChannel)
                        return@setPositiveButton
                    }

                    doFavorite(favoriteName.text.toString())
                }

            }
        }
        // Cancel clears the typed name.
        builder.setNegativeButton(R.string.hc_public_cancel) { dialog, which ->
            favoriteName.setText("")
        }
        return builder.create()
    }

    private fun doFavorite(name: String) {
        selectedChannels?.let {
            // The channels are converted to camera info objects and added under the given name,
            // then a RefreshChannelListViewEvent is posted on the default EventBus.
            FavoriteManager.getInstance().addCamerasByName(name, CameraListUtils.toCameraInfoList(it))
            EventBus.getDefault().post(RefreshChannelListViewEvent())
            showWaitingDialog()
            // The waiting dialog shows for 300 ms, then it is dismissed and the activity finishes.
            Handler().postDelayed(Runnable {
                dismissWaitingDialog()
                finish()
            }, 300)
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            val listIntent = Intent(context, CollectionLineChannelListActivity::class.java)
            listIntent.putParcelableArrayListExtra("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST", null)
            listIntent.putExtra("com.hikvision.hikconnectEXTRA_LIST_TYPE", true)
            return listIntent
        }
    }

}
