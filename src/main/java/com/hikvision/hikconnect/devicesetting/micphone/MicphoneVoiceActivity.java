/*
 * Shows and edits one volume level of a device, picked by the voice type in the intent:
 * microphone, loudspeaker, ring or talk. onCreate reads the device id and type, asks the presenter
 * to load current values through switchVoice, and sets the title and icons for that type. The
 * presenter answers through the contract callbacks: onVoiceStatusChanged swaps between the
 * loading, failed and content layouts, onBeelVoiceLoaded and onVoiceVolumeChanged store the level
 * and move the track bar, and onVoiceStarted rolls the bar back. When the user picks a level,
 * onSiteSelected sends it to the presenter by a path that depends on whether the device reports
 * ISAPI support.
 */
package com.hikvision.hikconnect.devicesetting.micphone;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.R2;
import com.hikvision.hikconnect.devicesetting.widget.TrackBarView;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.GetBeelVoiceResp;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.devicemgr.DeviceManager;

/**
 * Serves both as the presenter's view and as the track bar's listener, so levels the user picks
 * arrive in onSiteSelected.
 */
public class MicphoneVoiceActivity extends BaseActivity implements MicphoneVoiceContract.View, TrackBarView.OnGetSiteClickListener {

  @BindView(R2.id.title_bar)
  TitleBar mTitleBar;
  @BindView(R2.id.loading_layout)
  LinearLayout mLoadingLayout;
  @BindView(R2.id.refresh_loading_tv)
  TextView mRefreshLoadingTv;
  @BindView(R2.id.loading_fail_layout)
  LinearLayout mLoadingFailLayout;
  @BindView(R2.id.main_load_layout)
  RelativeLayout mMainLoadLayout;
  @BindView(R2.id.main_content_layout)
  LinearLayout mMainLayout;
  @BindView(R2.id.track_bar)
  TrackBarView mTrackBar;
  @BindView(R2.id.left_iv)
  ImageView mLeftIv;
  @BindView(R2.id.right_iv)
  ImageView mRightIv;
  @BindView(R2.id.hint_tv)
  TextView mHintTv;
  /**
   * Created in onCreate with this activity as its view; every load and save goes through it.
   */
  MicphoneVoiceContract.Presenter presenter;
  private String deviceId;

  /**
   * Last level loaded or confirmed for the current type; onVoiceStarted moves the track bar back
   * to it.
   */
  private int volume;
  /**
   * For ring (type 2) it holds the talk level and for talk (type 3) the ring level, so a change to
   * one can resend both; it stays 0 for types 0 and 1.
   */
  private int otherVolume;// for double-volume
  // 0: microphone, 1: loudspeaker, 2: ring, 3: talk
  private int voiceType;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Locks the screen to portrait before the layout is inflated.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.micphone_voice_activity);
    ButterKnife.bind(this);
    mTrackBar.setOnGetSiteClickListener(this);

    // Kept in a field because onSiteSelected and onClick look the device up again by this id.
    deviceId = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");

    // A missing extra gives 0, the microphone; values outside 0 to 3 leave the title, icons and
    // hint at their layout defaults.
    voiceType = getIntent().getIntExtra("com.hikvision.hikconnect.EXTRA_BEEL_VOICE_TYPE", 0);
    presenter = new MicphoneVoicePresenter(this);
    // Read from the device manager's local record; its ISAPI flag chooses which presenter calls
    // are used here and in onSiteSelected.
    DeviceInfoExt deviceinfo = (DeviceInfoExt) DeviceManager.getDevice(deviceId).local();
    if (deviceinfo == null) {
      // finish() does not return, so the title bar and icons below are still set up before the
      // activity closes.
      finish();
    } else {
      presenter.switchVoice(deviceId, deviceinfo.getDeviceSupport().getSupportIsapi()==1, voiceType);
    }

    mTitleBar.addBackButton();

    if (voiceType == 0) {
      mTitleBar.setTitle(R.string.doorbell_microvoice);
      mLeftIv.setImageResource(R.drawable.microphone_low_icon);
      mRightIv.setImageResource(R.drawable.microphone_high_icon);
      // Only microphone and loudspeaker set a hint text; ring and talk keep the hint from the
      // layout.
      mHintTv.setText(R.string.doorbell_micro_hint);
    } else if (voiceType == 1){
      mTitleBar.setTitle(R.string.doorbell_loudspeakvoice);
      mLeftIv.setImageResource(R.drawable.loudspeaker_low_icon);
      mRightIv.setImageResource(R.drawable.loudspeaker_high_icon);
      mHintTv.setText(R.string.doorbell_loudspeak_hint);
    } else if (voiceType == 2) {
      mTitleBar.setTitle(R.string.doorbell_ring_volume_voice);
      mLeftIv.setImageResource(R.drawable.ring_low_icon);
      mRightIv.setImageResource(R.drawable.ring_high_icon);
    } else if (voiceType == 3) {
      mTitleBar.setTitle(R.string.doorbell_talk_volume_voice);
      mLeftIv.setImageResource(R.drawable.inter_volume_low_icon);
      mRightIv.setImageResource(R.drawable.inter_volume_high_icon);
    }
  }

  // status 0: loading, 1: loaded, 2: load failed
  @Override
  public final void onVoiceStatusChanged(int status) {
    // Any other status leaves visibility as it was. Loading and failure both show the load
    // container and hide the content, and differ only in which inner layout is visible.
    switch (status) {
      case 0:
        mMainLayout.setVisibility(View.INVISIBLE);
        mMainLoadLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingFailLayout.setVisibility(View.INVISIBLE);
        break;
      case 1:
        mMainLayout.setVisibility(View.VISIBLE);
        mMainLoadLayout.setVisibility(View.INVISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
        mLoadingFailLayout.setVisibility(View.INVISIBLE);
        break;
      case 2:
        mMainLayout.setVisibility(View.INVISIBLE);
        mMainLoadLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
        mLoadingFailLayout.setVisibility(View.VISIBLE);
        break;
    }

  }

  @Override
  public final void onBeelVoiceLoaded(GetBeelVoiceResp resp) {
    // Each type takes its own field from the response, moves the bar to it and shows the mute icon
    // at level 0, otherwise the low icon.
    if (voiceType == 0) {
      volume = resp.auIn;
      mTrackBar.setCurrentSite(resp.auIn);
      if (volume == 0) {
        mLeftIv.setImageResource(R.drawable.microphone_mute_icon);
      } else {
        mLeftIv.setImageResource(R.drawable.microphone_low_icon);
      }
      mRightIv.setImageResource(R.drawable.microphone_high_icon);
    } else if (voiceType == 1) {
      volume = resp.auOut;
      mTrackBar.setCurrentSite(resp.auOut);
      if (volume == 0) {
        mLeftIv.setImageResource(R.drawable.loudspeaker_mute_icon);
      } else {
        mLeftIv.setImageResource(R.drawable.loudspeaker_low_icon);
      }
      mRightIv.setImageResource(R.drawable.loudspeaker_high_icon);
    } else if (voiceType == 2) {
      volume = resp.ringOut;
      // Example: with ringOut 5 and talkOut 7, type 2 keeps volume 5 and otherVolume 7, while type
      // 3 keeps volume 7 and otherVolume 5.
      otherVolume = resp.talkOut;
      mTrackBar.setCurrentSite(resp.ringOut);
      if (volume == 0) {
        mLeftIv.setImageResource(R.drawable.ring_mute_icon);
      } else {
        mLeftIv.setImageResource(R.drawable.ring_low_icon);
      }
      mRightIv.setImageResource(R.drawable.ring_high_icon);
    } else if (voiceType == 3) {
      volume = resp.talkOut;
      otherVolume = resp.ringOut;
      mTrackBar.setCurrentSite(resp.talkOut);
      if (volume == 0) {
        mLeftIv.setImageResource(R.drawable.inter_volume_mute_icon);
      } else {
        mLeftIv.setImageResource(R.drawable.inter_volume_low_icon);
      }
      mRightIv.setImageResource(R.drawable.inter_volume_high_icon);
    }
  }

  @Override
  public final void onVoiceVolumeChanged(int volume) {
    // Unlike onBeelVoiceLoaded, this leaves otherVolume untouched and updates only the current
    // type's level and left icon.
    this.volume = volume;
    mTrackBar.setCurrentSite(volume);
    if (voiceType == 0) {
      if (this.volume == 0) {
        mLeftIv.setImageResource(R.drawable.microphone_mute_icon);
      } else {
        mLeftIv.setImageResource(R.drawable.microphone_low_icon);
      }
      mRightIv.setImageResource(R.drawable.microphone_high_icon);
    } else if (voiceType == 1) {
      if (this.volume == 0) {
        mLeftIv.setImageResource(R.drawable.loudspeaker_mute_icon);
      } else {
        mLeftIv.setImageResource(R.drawable.loudspeaker_low_icon);
      }
      mRightIv.setImageResource(R.drawable.loudspeaker_high_icon);
    } else if (voiceType == 2) {
      if (this.volume == 0) {
        mLeftIv.setImageResource(R.drawable.ring_mute_icon);
      } else {
        mLeftIv.setImageResource(R.drawable.ring_low_icon);
      }
      mRightIv.setImageResource(R.drawable.ring_high_icon);
    } else if (voiceType == 3) {
      if (this.volume == 0) {
        mLeftIv.setImageResource(R.drawable.inter_volume_mute_icon);
      } else {
        mLeftIv.setImageResource(R.drawable.inter_volume_low_icon);
      }
      mRightIv.setImageResource(R.drawable.inter_volume_high_icon);
    }
  }

  @Override
  public final void onVoiceStarted() {
    // Moves the bar back to the last stored level, undoing where the user dragged it, and tells
    // the user the operation failed.
    mTrackBar.setCurrentSite(volume);
    showToast(R.string.hc_public_operational_fail);
  }

  @Override
  public final void onSiteSelected(int volume) {
    // The device is looked up again on each pick; if it is gone the pick is dropped and the bar
    // stays where the user left it.
    DeviceInfoExt deviceinfo = (DeviceInfoExt) DeviceManager.getDevice(deviceId).local();
    if (deviceinfo == null) {
      return;
    }
    // ISAPI devices use a different presenter call for each type; all other devices use
    // setVoiceVolume with a channel flag.
    if (deviceinfo.getDeviceSupport().getSupportIsapi() == 1) {
      if (voiceType == 0) {
        presenter.getBeelVoice(deviceId, volume);
      }else if (voiceType == 1) {
        presenter.startVoice(deviceId, volume);
      }else if (voiceType == 2) {
        // setVoiceParams always gets ring first and talk second: for ring the new level is the
        // ring value, for talk the stored otherVolume is. Example: ring 5, talk 7, user sets talk
        // to 3 gives setVoiceParams(id, 5, 3, 3).
        presenter.setVoiceParams(deviceId, volume, otherVolume, voiceType);
      }else if (voiceType == 3) {
        presenter.setVoiceParams(deviceId, otherVolume, volume, voiceType);
      }else {
        LogUtil.error("MicphoneVoice", "Unknown Type!!!");
      }
    } else {
      // 1 for the microphone, 0 for the loudspeaker
      if (voiceType == 0) {
        presenter.setVoiceVolume(deviceId, 1, volume);
      }else {
        // Every type other than 0, ring and talk included, goes to channel 0 on non-ISAPI devices.
        presenter.setVoiceVolume(deviceId, 0, volume);

      }
    }
  }

  /**
   * Retry from the failed layout: reloads the values the same way onCreate does, and ignores the
   * tap if the device is no longer found.
   */
  @OnClick(R2.id.refresh_loading_tv)
  public void onClick() {
    DeviceInfoExt deviceinfo = (DeviceInfoExt) DeviceManager.getDevice(deviceId).local();
    if (deviceinfo == null) {
      return;
    }
    presenter.switchVoice(deviceId, deviceinfo.getDeviceSupport().getSupportIsapi()==1, voiceType);
  }
}
