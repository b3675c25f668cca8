/*
 * Shows a swipeable full-screen gallery of album entries and plays the selected entry on a
 * SurfaceView through PlaybackControl when its type is 1; type 0 entries are treated as pictures.
 * onCreate wires the views, the gallery adapter and all listeners. Selecting another entry stops
 * any running video and updates the buttons. Video start waits on a background thread until the
 * surface exists, then goes through the Handler. From there, PlaybackControl callbacks and a 500
 * ms timer post numbered messages that handleMessage turns into view updates. The fields idle and
 * paused, together with playbackControl.playing, hold the playback state that the play, pause,
 * delete and password paths read and reset.
 */
package com.hikvision.hikconnect.preview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hikvision.hikconnect.album.BugfixAlbumDatasProvider;
import com.hikvision.hikconnect.album.R;
import com.hikvision.hikconnect.base.AlbumConstants;
import com.hikvision.hikconnect.config.Platform;
import com.hikvision.hikconnect.events.DeleteImageInPreviewEvent;
import com.hikvision.hikconnect.sdk.common.ActivityStack;
import com.hikvision.hikconnect.sdk.constant.Constant;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.exception.InnerException;
import com.hikvision.hikconnect.sdk.filesmgt.Image;
import com.hikvision.hikconnect.sdk.log.AppBtnEvent;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.util.DatabaseUtil;
import com.hikvision.hikconnect.sdk.util.DevPwdUtil;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.MD5Util;
import com.hikvision.hikconnect.sdk.util.ThreadManager;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.PreviewGallery;
import com.ys.devicemgr.DeviceManager;
import com.ys.yslog.YsLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is itself the Handler callback, surface callback, click listener, gallery selection
 * listener and PlaybackControl listener. Every message, surface event and click therefore lands in
 * one of its methods, and they all share the fields below.
 */
public class ImageDetailActivity extends RootActivity implements Handler.Callback, SurfaceHolder.Callback, View.OnClickListener, AdapterView.OnItemSelectedListener, PlaybackControl.PlaybackMessageListener {
    /**
     * Passes each touch to the activity's gestureDetector and turns horizontal flings into
     * one-step gallery moves.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
        private MyGestureListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // onTouch returns false, so the touched view still runs its own handling afterwards,
            // such as the surface's click listener.
            ImageDetailActivity.this.gestureDetector.onTouchEvent(motionEvent);
            return false;
        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
            // A leftward fling moves to the next entry. For example, down at x=500 and up at x=350
            // gives 150 > 100, and with horizontal speed above 50 the selection advances. A
            // rightward fling of the same size moves back one entry.
            if (downEvent.getX() - upEvent.getX() > 100.0f && Math.abs(velocityX) > 50.0f) {
                // The target index must stay within 0..count-1. With 5 entries and entry 4
                // selected, 5 > 4, so nothing happens.
                if (!(ImageDetailActivity.this.galleryAdapter == null || ImageDetailActivity.this.selectedPosition + 1 < 0 || ImageDetailActivity.this.selectedPosition + 1 > ImageDetailActivity.this.galleryAdapter.getCount() - 1)) {
                    ImageDetailActivity.this.gallery.setSelection(ImageDetailActivity.this.selectedPosition + 1);
                }
            } else if (upEvent.getX() - downEvent.getX() > 100.0f && Math.abs(velocityX) > 50.0f && ImageDetailActivity.this.galleryAdapter != null && ImageDetailActivity.this.selectedPosition - 1 >= 0 && ImageDetailActivity.this.selectedPosition - 1 <= ImageDetailActivity.this.galleryAdapter.getCount() - 1) {
                ImageDetailActivity.this.gallery.setSelection(ImageDetailActivity.this.selectedPosition - 1);
            }
            // Returning false leaves the fling unconsumed for other listeners.
            return false;
        }
    }

    /**
     * Registered in onCreate for the screen-off broadcast only. It pauses the current entry under
     * the same condition onStop uses.
     */
    class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            this.action = intent.getAction();
            if ("android.intent.action.SCREEN_OFF".equals(this.action)) {
                Image image = ImageDetailActivity.this.galleryAdapter.getImage(ImageDetailActivity.this.selectedPosition);
                // Acts only for a type 1 entry that is not already paused. pausePlayback also does
                // nothing unless the player reports playing.
                if (image != null && image.getType() == 1 && !ImageDetailActivity.this.paused) {
                    ImageDetailActivity.this.pausePlayback();
                }
            }
        }
    }

    private ScreenBroadcastReceiver screenReceiver;
    private ImageButton fecPlayButton;
    /**
     * Length of the current video in seconds, or -1 when no player object exists. Set in message
     * 103 and then shown through message 100.
     */
    protected long duration = -1;
    /**
     * screenWidth, screenHeight and statusBarHeight start from initMemberParam. They are replaced
     * by the global layout listener and onConfigurationChanged, and each change is pushed into the
     * adapter as item size and top margin.
     */
    int screenHeight = 0;
    int screenWidth = 0;
    int statusBarHeight = 0;

    /**
     * Height divided by width (9/16). getAspectRatio falls back to it while the adapter has no
     * bitmap size.
     */
    private float aspectRatio = 0.5625f;
    /**
     * Type of the entry last tapped or started; 1 marks a video. hideControls and showControls use
     * it to decide whether the time bar is included, and onBackPressed uses it to stop playback.
     */
    int playState = 0;
    int selectedPosition = 0;
    /**
     * Toggled by every tap on the gallery, the picture layout or the surface, so the bars
     * alternate between shown and hidden.
     */
    boolean controlsHidden = false;

    private RelativeLayout titleBar = null;
    private SurfaceView playbackSurface = null;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. The background loop in
     * startVideoPlayback waits on it before asking the handler to start playing.
     */
    private boolean surfaceReady = false;
    private LinearLayout playTimeBar = null;
    private TextView startTimeView = null;
    private TextView endTimeView = null;
    private SeekBar playTimeSeekBar = null;
    private Timer playTimer = null;
    private TimerTask playTimerTask = null;

    private FrameLayout pictureLayout = null;
    PreviewGallery gallery = null;

    private LinearLayout publicControlBar = null;
    private ImageButton playButton = null;
    private ImageButton pauseButton = null;

    private Handler handler = null;
    PreviewGalleryAdapter galleryAdapter = null;
    PlaybackControl playbackControl = null;
    ArrayList<Image> images = null;
    /**
     * paused is true only between a pause and a resume of the same session. idle is true whenever
     * no video session is active. Every path that ends a session sets idle to true and paused to
     * false before calling resetPlayback, because refreshGalleryState inside it reads both.
     */
    boolean paused = false;
    private GestureDetector gestureDetector = null;
    boolean idle = true;
    private PopupWindow fecPopupWindow = null;
    private ImageView ceilingButtonIcon = null;
    private ImageView wellButtonIcon = null;
    private LinearLayout panorama180Button = null;
    private LinearLayout panorama360Button = null;
    /**
     * fecMode picks which option the fisheye popup marks as selected, and -1 falls to the fisheye
     * entry. installMode 3 selects the ceiling icon and shows the 180 option, while 1 selects the
     * well icon and hides it.
     */
    private int fecMode = -1;
    private int installMode = 3;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registers the activity in ActivityStack under its local class name.
        ActivityStack.getInstance().putActivity(getLocalClassName(), this);
        setContentView(R.layout.preview_activity_detail);

        // A Handler built with no Looper attaches to the current thread's looper, which in
        // onCreate is the main thread. Messages posted from the timer thread and the start-polling
        // thread are therefore handled there.
        this.handler = new Handler(this);
        // Must run before the adapter is created below, because setItemSize and topMargin read the
        // values it fills in.
        initMemberParam();

        this.gestureDetector = new GestureDetector(this, new MyGestureListener());
        this.screenReceiver = new ScreenBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(this.screenReceiver, intentFilter);
        Intent intent = getIntent();
        // Index of the entry to open first. It stays 0 when the intent carries no extra.
        this.selectedPosition = intent.getIntExtra(AlbumConstants.INSTANCE.getSelectIndexKey(), this.selectedPosition);
        // The list is handed to the adapter and changed in place by deletion, so the activity and
        // the adapter see the same entries.
        this.images = BugfixAlbumDatasProvider.INSTANCE.getImages();
        // The activity is passed as context and as the listener that receives onPlaybackMessage.
        this.playbackControl = new PlaybackControl(this, this);
        this.titleBar = (RelativeLayout) findViewById(R.id.imagedetail_title_bar);
        this.titleBar.setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imagedetail_back_btn)).setOnClickListener(this);
        this.fecPlayButton = (ImageButton) findViewById(R.id.imagedetail_fec_play_btn);
        this.fecPlayButton.setOnClickListener(this);
        ImageButton shareButton = (ImageButton) findViewById(R.id.imagedetail_share_btn);
        if (Platform.isDebugBuild()) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
        shareButton.setOnClickListener(this);
        this.playbackSurface = (SurfaceView) findViewById(R.id.imagedetail_playback_wnd_sv);
        this.playbackSurface.getHolder().addCallback(this);
        this.playbackSurface.setOnTouchListener(new MyGestureListener());
        this.playbackSurface.setOnClickListener(this);
        // Orientation 2 is landscape. There, FLAG_FULLSCREEN (1024) is set and
        // FLAG_FORCE_NOT_FULLSCREEN (2048) is cleared; portrait does the reverse.
        // onConfigurationChanged repeats this on rotation.
        if (getResources().getConfiguration().orientation == 2) {
            getWindow().addFlags(1024);
            getWindow().clearFlags(2048);
        } else {
            getWindow().addFlags(2048);
            getWindow().clearFlags(1024);
        }
        // galleryAdapter is still null at this point, so the first sizing always uses the default
        // 0.5625 ratio.
        updateSurfaceLayout(getResources().getConfiguration().orientation, this.aspectRatio);
        this.playTimeBar = (LinearLayout) findViewById(R.id.imagedetail_playtime_control_bar);
        this.startTimeView = (TextView) findViewById(R.id.imagedetail_start_time_tv);
        this.endTimeView = (TextView) findViewById(R.id.imagedetail_end_time_tv);
        this.playTimeSeekBar = (SeekBar) findViewById(R.id.imagedetail_play_time_sb);
        this.playTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeks only while the player is playing. The bar's max and progress are set from
            // seconds in messages 100 and 101, so the progress passed on is a position in seconds.
            // It goes to seekTo or to the play component, depending on which one PlaybackControl
            // is using.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (ImageDetailActivity.this.playbackControl != null && ImageDetailActivity.this.playbackControl.playing) {
                    LogUtil.error("ImageDetailPlayBack", "progress:" + seekBar.getProgress());
                    PlaybackControl control = ImageDetailActivity.this.playbackControl;
                    int progress = seekBar.getProgress();
                    if (!control.usingPlayComponent) {
                        control.seekTo(progress);
                    } else if (control.playComponent != null) {
                        control.playComponent.seek(progress);
                    }
                }
            }
        });
        this.publicControlBar = (LinearLayout) findViewById(R.id.imagedetail_public_control_bar);
        if (Constant.USE_DARK_BAR_BACKGROUND) {
            this.publicControlBar.setBackgroundColor(Color.parseColor("#B3000000"));
        }
        this.publicControlBar.setOnClickListener(this);
        this.playButton = (ImageButton) findViewById(R.id.imagedetail_play_btn);
        this.pauseButton = (ImageButton) findViewById(R.id.imagedetail_pause_btn);
        this.pictureLayout = (FrameLayout) findViewById(R.id.imagedetail_picture_layout);
        // Recomputes sizes from the visible display frame whenever its top or bottom changes, for
        // example when the status bar appears or disappears. It then resizes the adapter items and
        // posts message 11 so the hidden-position state is reapplied after the rebind.
        this.pictureLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                Rect rect = new Rect();
                ImageDetailActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                if (rect.top != ImageDetailActivity.this.statusBarHeight || ImageDetailActivity.this.screenHeight != rect.bottom) {
                    ImageDetailActivity.this.statusBarHeight = rect.top;
                    ImageDetailActivity.this.screenHeight = rect.bottom;
                    ImageDetailActivity.this.screenWidth = rect.right;
                    if (ImageDetailActivity.this.galleryAdapter != null) {
                        ImageDetailActivity.this.galleryAdapter.topMargin = ImageDetailActivity.this.statusBarHeight;
                        ImageDetailActivity.this.galleryAdapter.setItemSize(ImageDetailActivity.this.screenWidth, ImageDetailActivity.this.screenHeight);
                        ImageDetailActivity.this.galleryAdapter.notifyDataSetChanged();
                        ImageDetailActivity.this.sendMessageWhat(11);
                    }
                }
            }
        });
        ImageButton deleteButton = (ImageButton) findViewById(R.id.imagedetail_delete_btn);
        this.playButton.setOnClickListener(this);
        this.pauseButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        this.gallery = (PreviewGallery) findViewById(R.id.imagedetail_picture_gallery);
        // The adapter gets the raw sizes from initMemberParam; the layout listener above corrects
        // them once the window is laid out.
        this.galleryAdapter = new PreviewGalleryAdapter(this, this.images);
        this.galleryAdapter.setItemSize(this.screenWidth, this.screenHeight);
        this.galleryAdapter.topMargin = this.statusBarHeight;
        // A tap on an entry's item view first resizes the surface to that bitmap's height/width
        // ratio, then starts or resumes playback.
        this.galleryAdapter.itemClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ImageDetailActivity.this.updateSurfaceLayout(ImageDetailActivity.this.getResources().getConfiguration().orientation, ImageDetailActivity.this.getAspectRatio());
                ImageDetailActivity.this.togglePlayback();
            }
        };
        this.gallery.setVerticalFadingEdgeEnabled(false);
        this.gallery.setHorizontalFadingEdgeEnabled(false);
        this.gallery.setAdapter(this.galleryAdapter);
        this.gallery.setOnItemSelectedListener(this);

        // The listener is attached before this call. The button and view state for the first entry
        // is also set directly, so it is correct without waiting for a selection callback.
        this.gallery.setSelection(this.selectedPosition);
        updatePlayButtonState(this.selectedPosition);
        updateItemViews(this.selectedPosition);
        // A tap on the gallery flips the bars. playState takes the tapped entry's type, so for a
        // video the time bar is hidden or reconsidered along with the other bars.
        this.gallery.setOnClickListener(new PreviewGallery.OnClickListener() {
            @Override
            public final void onItemClick(int position) {
                Image image = ImageDetailActivity.this.galleryAdapter.getImage(position);
                if (image != null) {
                    ImageDetailActivity.this.playState = image.getType();
                    if (ImageDetailActivity.this.controlsHidden) {
                        ImageDetailActivity.this.showControls(ImageDetailActivity.this.playState);
                        ImageDetailActivity.this.controlsHidden = false;
                        return;
                    }
                    ImageDetailActivity.this.hideControls(ImageDetailActivity.this.playState);
                    ImageDetailActivity.this.controlsHidden = true;
                }
            }
        });
        // Same toggle as the gallery tap, but it reuses the last playState instead of reading an
        // entry.
        this.pictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ImageDetailActivity.this.controlsHidden) {
                    ImageDetailActivity.this.showControls(ImageDetailActivity.this.playState);
                    ImageDetailActivity.this.controlsHidden = false;
                    return;
                }
                ImageDetailActivity.this.hideControls(ImageDetailActivity.this.playState);
                ImageDetailActivity.this.controlsHidden = true;
            }
        });
        // Returning true consumes touches on the time bar that its children do not handle, so they
        // go no further.
        this.playTimeBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Fills the first screen size from the default display's metrics. The status bar height is
     * estimated as 25 dp rounded up; for example, density 2.75 gives 68.75, which becomes 69.
     */
    private void initMemberParam() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        LogUtil.printDebug("ImageDetailPlayBack", "initMemberParam mScreenWidth:" + this.screenWidth + ", mScreenHeight:" + this.screenHeight);
        this.statusBarHeight = (int) Math.ceil(getResources().getDisplayMetrics().density * 25.0f);
        LogUtil.printDebug("ImageDetailPlayBack", "initMemberParam mStatusBarHeight:" + this.statusBarHeight);
    }

    /**
     * Leaving the foreground pauses a playing video entry, the same check the screen-off receiver
     * makes.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtil.printInfo("ImageDetailPlayBack", "onStop");
        Image image = this.galleryAdapter.getImage(this.selectedPosition);
        if (image != null && image.getType() == 1 && !this.paused) {
            pausePlayback();
        }
    }

    /**
     * Cancels the timer, unregisters the receiver and releases the player, logging any release
     * error. It then detaches the list from the adapter before clearing it, so the adapter's
     * refresh sees no list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.playTimer != null) {
            this.playTimer.cancel();
        }
        if (this.screenReceiver != null) {
            unregisterReceiver(this.screenReceiver);
        }
        if (this.playbackControl != null) {
            try {
                this.playbackControl.release();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (this.galleryAdapter != null) {
            this.galleryAdapter.images = null;
            this.galleryAdapter.notifyDataSetChanged();
        }
        if (this.images != null) {
            // Clears the list obtained from BugfixAlbumDatasProvider in onCreate, then drops the
            // reference.
            this.images.clear();
            this.images = null;
        }
    }

    @Override
    public void onClick(View view) {
        final Image image;
        int buttonId = view.getId();
        // Builds a new fisheye mode popup above the FEC button. Every option, including the
        // ceiling and well buttons, reports back to this same onClick.
        if (buttonId == R.id.imagedetail_fec_play_btn) {
            View anchorView = this.fecPlayButton;
            // Any earlier popup is dismissed first, so at most one is open and the held view
            // references point into the new layout.
            dismissFecPopup();
            ViewGroup viewGroup = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fec_play_popup_items, null, true);
            this.panorama180Button = (LinearLayout) viewGroup.findViewById(R.id.panorama_180_btn);
            this.panorama180Button.setOnClickListener(this);
            this.panorama360Button = (LinearLayout) viewGroup.findViewById(R.id.panorama_360_btn);
            this.panorama360Button.setOnClickListener(this);
            LinearLayout fisheyeButton = (LinearLayout) viewGroup.findViewById(R.id.fisheye_btn);
            fisheyeButton.setOnClickListener(this);
            LinearLayout ptz4Button = (LinearLayout) viewGroup.findViewById(R.id.ptz_4_btn);
            ptz4Button.setOnClickListener(this);
            ((LinearLayout) viewGroup.findViewById(R.id.ceiling_btn)).setOnClickListener(this);
            this.ceilingButtonIcon = (ImageView) viewGroup.findViewById(R.id.ceiling_btn_iv);
            ((LinearLayout) viewGroup.findViewById(R.id.well_btn)).setOnClickListener(this);
            this.wellButtonIcon = (ImageView) viewGroup.findViewById(R.id.well_btn_iv);
            // fecMode 0 marks the PTZ-4 option, 1 the 180 panorama, 2 the 360 panorama, and any
            // other value the fisheye option.
            switch (this.fecMode) {
                case 0:
                    ptz4Button.setSelected(true);
                    break;
                case 1:
                    this.panorama180Button.setSelected(true);
                    break;
                case 2:
                    this.panorama360Button.setSelected(true);
                    break;
                default:
                    fisheyeButton.setSelected(true);
                    break;
            }
            this.panorama180Button.setVisibility(this.installMode == 1 ? View.GONE : View.VISIBLE);
            // Repeats the install-mode choice once all three views are found. For 3 and 1 it also
            // sets which of the ceiling and well icons is selected.
            if (!(this.ceilingButtonIcon == null || this.wellButtonIcon == null || this.panorama180Button == null)) {
                if (this.installMode == 3) {
                    this.ceilingButtonIcon.setSelected(true);
                    this.wellButtonIcon.setSelected(false);
                    this.panorama180Button.setVisibility(View.VISIBLE);
                } else if (this.installMode == 1) {
                    this.wellButtonIcon.setSelected(true);
                    this.ceilingButtonIcon.setSelected(false);
                    this.panorama180Button.setVisibility(View.GONE);
                }
            }
            // The popup uses wrap_content in both directions and takes focus. Together with
            // setOutsideTouchable, the background drawable lets a touch outside the popup close
            // it.
            this.fecPopupWindow = new PopupWindow(viewGroup, -2, -2, true);
            this.fecPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.fecPopupWindow.setOutsideTouchable(true);
            this.fecPopupWindow.setFocusable(true);
            // Measuring with unspecified specs gives the popup's natural size before it is shown,
            // which the placement below needs.
            viewGroup.measure(0, 0);
            int measuredHeight = viewGroup.getMeasuredHeight();
            int measuredWidth = viewGroup.getMeasuredWidth();
            int deviceWidth = getResources().getDisplayMetrics().widthPixels;
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            // x is clamped so the popup does not run past the right edge. With the anchor at
            // x=900, width 1080 and popup width 300, x becomes min(900, 780) = 780. y puts the
            // popup's bottom 10 dp above the anchor's top.
            this.fecPopupWindow.showAtLocation(anchorView, 0, Math.min(location[0], deviceWidth - measuredWidth), (location[1] - measuredHeight) - Utils.dpToPx(this, 10.0f));
            this.fecPopupWindow.update();
            // Closing the popup by any route clears the held references through dismissFecPopup.
            this.fecPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissFecPopup();
                }
            });
        } else if (buttonId == R.id.imagedetail_playback_wnd_sv) {
            // A tap on the playback surface flips the bars with type 1, so the time bar is
            // included.
            if (this.playbackControl != null) {
                if (this.controlsHidden) {
                    showControls(1);
                    this.controlsHidden = false;
                    return;
                }
                hideControls(1);
                this.controlsHidden = true;
            }
        } else if (buttonId == R.id.imagedetail_play_btn) {
            togglePlayback();
        } else if (buttonId == R.id.imagedetail_pause_btn) {
            pausePlayback();
        } else if (buttonId == R.id.imagedetail_delete_btn) {
            // Asks for confirmation first; the message text depends on whether the entry is a
            // video (type 1) or a picture.
            if (this.galleryAdapter != null && (image = this.galleryAdapter.getImage(this.selectedPosition)) != null) {
                final int type = image.getType();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.images_view_delete_dialog_title);
                if (type == 1) {
                    builder.setMessage(R.string.iamges_detail_delete_video_file);
                } else {
                    builder.setMessage(R.string.iamges_detail_delete_pic_file);
                }
                builder.setNegativeButton(R.string.hc_public_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.setPositiveButton(R.string.hc_public_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A running video session is torn down before its entry is removed.
                        if (type == 1 && !ImageDetailActivity.this.idle) {
                            ImageDetailActivity.this.idle = true;
                            ImageDetailActivity.this.paused = false;
                            ImageDetailActivity.this.resetPlayback();
                        }
                        if (ImageDetailActivity.this.gallery != null && ImageDetailActivity.this.images != null) {
                            // Uses the gallery's own selected position rather than the
                            // selectedPosition field, and checks it against the list size before
                            // removing.
                            int selectedPosition = ImageDetailActivity.this.gallery.getSelectedItemPosition();
                            if (selectedPosition >= 0 && selectedPosition < ImageDetailActivity.this.images.size()) {
                                // The entry is removed from the list and the adapter refreshed
                                // before the field is re-read, so selectedPosition follows
                                // whatever the gallery selects after the removal. After that come
                                // the database row, the large and thumbnail files, the media
                                // rescan, a toast and a DeleteImageInPreviewEvent.
                                Image removedImage = ImageDetailActivity.this.images.remove(selectedPosition);
                                ImageDetailActivity.this.galleryAdapter.notifyDataSetChanged();
                                ImageDetailActivity.this.selectedPosition = ImageDetailActivity.this.gallery.getSelectedItemPosition();
                                DatabaseUtil.deleteImage(ImageDetailActivity.this, removedImage.getBigImagePath());
                                File bigImageFile = new File(removedImage.getBigImagePath());
                                if (bigImageFile.exists()) {
                                    bigImageFile.delete();
                                }
                                File thumbnailFile = new File(removedImage.getThumbnailPath());
                                if (thumbnailFile.exists()) {
                                    thumbnailFile.delete();
                                }
                                Utils.scanImageMedia(ImageDetailActivity.this, removedImage);
                                ImageDetailActivity.this.showToast(R.string.iamges_detail_delete_file_seccess);
                                EventBus.getDefault().post(new DeleteImageInPreviewEvent(removedImage));
                                // Deleting the last entry closes the screen.
                                if (ImageDetailActivity.this.images.size() == 0) {
                                    ImageDetailActivity.this.finish();
                                    return;
                                }
                                // If the removed entry was the last one, the entry now shown is
                                // the previous one. For example, with 3 entries and index 2
                                // deleted, the size becomes 2, so index 1 is shown; otherwise the
                                // same index now holds the next entry.
                                int shownPosition = selectedPosition == ImageDetailActivity.this.images.size() ? selectedPosition - 1 : selectedPosition;
                                ImageDetailActivity.this.updatePlayButtonState(shownPosition);
                                ImageDetailActivity.this.updateItemViews(shownPosition);
                            }
                        }
                    }
                });
                builder.show();
            }
        } else if (buttonId == R.id.imagedetail_back_btn) {
            onBackPressed();
        } else if (buttonId == R.id.imagedetail_share_btn) {
            YsLog.log(new AppBtnEvent(170029));
            Uri uri = null;
            int sharedPosition = this.gallery.getSelectedItemPosition();
            Image sharedImage = this.images.get(sharedPosition);
            if (!(sharedImage == null || TextUtils.isEmpty(sharedImage.getBigImagePath()))) {
                uri = Uri.parse("file://" + sharedImage.getBigImagePath());
            }
            if (uri != null) {
                Intent intent = new Intent("android.intent.action.SEND");
                if (sharedImage.getType() == 0) {
                    intent.setType("image/*");
                } else {
                    intent.setType("application/octet-stream");
                }
                intent.putExtra("android.intent.extra.STREAM", uri);
                startActivity(intent);
            }
        }
    }

    /**
     * Dismiss errors are ignored, and the popup and option references are cleared in every case,
     * so a later open always starts from fresh views.
     */
    final void dismissFecPopup() {
        if (this.fecPopupWindow != null) {
            try {
                this.fecPopupWindow.dismiss();
            } catch (Exception e) {
            }
            this.fecPopupWindow = null;
            this.ceilingButtonIcon = null;
            this.wellButtonIcon = null;
            this.panorama180Button = null;
            this.panorama360Button = null;
        }
    }

    /**
     * Does nothing unless the player reports playing. Audio stop and pause are each wrapped
     * separately, so a failed audio stop still lets the pause run. After that the state is always
     * marked paused and the buttons swap.
     */
    private void pausePlayback() {
        if (this.playbackControl != null && this.playbackControl.playing) {
            try {
                this.playbackControl.stopAudio();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                this.playbackControl.pause();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            this.paused = true;
            this.pauseButton.setVisibility(View.GONE);
            this.playButton.setVisibility(View.VISIBLE);
            refreshGalleryState();
        }
    }

    /**
     * Acts only when the player is not playing. If no session is paused, a new one starts for the
     * selected entry, and picture entries are ignored. If a session is paused, it resumes with
     * audio, and paused is cleared and the buttons swap only if both calls succeed.
     */
    final void togglePlayback() {
        if (this.playbackControl != null && !this.playbackControl.playing) {
            if (!this.paused) {
                int selectedItemPosition = this.gallery.getSelectedItemPosition();
                int imageType = this.images.get(selectedItemPosition).getType();
                String path = this.images.get(selectedItemPosition).getBigImagePath();
                if (imageType == 1) {
                    startVideoPlayback(path);
                }
            } else {
                try {
                    this.playbackControl.resume();
                    this.playbackControl.startAudio();
                    this.paused = false;
                    this.playButton.setVisibility(View.GONE);
                    this.pauseButton.setVisibility(View.VISIBLE);
                    refreshGalleryState();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Video playback is stopped before the activity finishes; the errors are only logged.
        if (this.playState == 1) {
            // stop video if playing
            if (this.playbackControl != null) {
                try {
                    this.playbackControl.stopPlayback();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        finish();
    }

    @SuppressLint("SetTextI18n")
    private void startVideoPlayback(final String path) {
        // Marks a session as active before anything else, so refreshGalleryState below and later
        // selection changes treat this entry as playing.
        this.idle = false;
        this.playState = 1;
        // The time bar follows the title bar, so starting playback while controls are hidden keeps
        // them hidden.
        if (this.titleBar.getVisibility() == View.VISIBLE) {
            this.playTimeBar.setVisibility(View.VISIBLE);
        } else {
            this.playTimeBar.setVisibility(View.GONE);
        }
        this.playbackSurface.setVisibility(View.VISIBLE);
        refreshGalleryState();
        // Clears the time labels and bar so values from an earlier video are not shown while the
        // new one loads.
        this.startTimeView.setText("00:00:00");
        this.endTimeView.setText("00:00:00");
        this.playTimeSeekBar.setProgress(0);
        // Waits on a background thread because the surface may not exist yet. The actual start is
        // then sent back to the handler.
        ThreadManager.getDefaultSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                // Polls every 20 ms. It gives up if the activity is finishing, so the loop cannot
                // outlive the screen while the surface never appears.
                while (!ImageDetailActivity.this.surfaceReady) {
                    if (ImageDetailActivity.this.isFinishing()) {
                        return;
                    }
                    SystemClock.sleep(20);
                }
                // Checks again that nothing started meanwhile, then posts message 103 with the
                // path and isHikVideo=true.
                if (ImageDetailActivity.this.playbackControl != null && !ImageDetailActivity.this.playbackControl.playing) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHikVideo", true);
                    bundle.putString("path", path);
                    ImageDetailActivity.this.sendMessageWithData(103, bundle);
                }
            }
        });
    }

    /**
     * Tells the adapter which position to treat specially in each of its two slots. When idle,
     * both slots are -1. While playing, both slots hold the selected position. While paused, the
     * first slot holds the selected position and the second is -1.
     */
    private void refreshGalleryState() {
        int selectedItemPosition = this.gallery.getSelectedItemPosition();
        this.galleryAdapter.setHiddenPosition(this.idle ? -1 : selectedItemPosition, (this.idle || this.paused) ? -1 : selectedItemPosition);
        this.galleryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Sizes are re-read here because a rotation swaps width and height.
        int orientation = getResources().getConfiguration().orientation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        boolean imageHidden = false;
        // Checks whether the selected item's picture was hidden before the rebind. After
        // notifyDataSetChanged, message 11 reapplies that hidden state.
        View selectedView = this.gallery.getSelectedView();
        if (selectedView != null) {
            PreviewGalleryAdapter.ViewHolder viewHolder = (PreviewGalleryAdapter.ViewHolder) selectedView.getTag();
            if (viewHolder != null && viewHolder.imageView.getVisibility() == View.GONE) {
                imageHidden = true;
            }
        }
        if (orientation == 2) {
            getWindow().addFlags(1024);
            getWindow().clearFlags(2048);
            updateSurfaceLayout(orientation, getAspectRatio());
        } else {
            getWindow().addFlags(2048);
            getWindow().clearFlags(1024);
            updateSurfaceLayout(orientation, getAspectRatio());
        }
        this.galleryAdapter.setItemSize(this.screenWidth, this.screenHeight);
        this.galleryAdapter.notifyDataSetChanged();
        if (imageHidden) {
            LogUtil.printInfo("ImageDetailPlayBack", "sendMessage PLAYBACK_HIDE_IMAGE");
            sendMessageWhat(11);
        }
    }

    /**
     * Sizes the surface for the orientation. Orientation 1 is portrait, where instance.quality is
     * subtracted from the available height. ratio is height divided by width, so with width 1080
     * and ratio 0.5625 the base height is 607.
     */
    private void updateSurfaceLayout(int orientation, float ratio) {
        int availableHeight = 0;
        LocalInfo instance = LocalInfo.getInstance();
        int availableWidth = instance.width;
        if (orientation == 1) {
            availableHeight = instance.height - instance.quality;
        } else {
            availableHeight = instance.height;
        }
        // The base size is the full local width, with height equal to ratio times that width. The
        // available area depends on orientation. The helper's result is set on the surface as it
        // is returned.
        RelativeLayout.LayoutParams buildVideoLayoutParams = Utils.buildVideoLayoutParams(ratio, orientation, instance.width, (int) (ratio * ((float) instance.width)), availableWidth, availableHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buildVideoLayoutParams.width, buildVideoLayoutParams.height);
        layoutParams.addRule(13);
        this.playbackSurface.setLayoutParams(buildVideoLayoutParams);
    }

    /**
     * Uses the adapter's bitmap size when both sides are known; for example, 1920 wide and 1080
     * high gives 0.5625. A zero in either side falls back to the default.
     */
    final float getAspectRatio() {
        if (this.galleryAdapter == null || this.galleryAdapter.bitmapHeight == 0 || this.galleryAdapter.bitmapWidth == 0) {
            return this.aspectRatio;
        }
        return ((float) this.galleryAdapter.bitmapHeight) / ((float) this.galleryAdapter.bitmapWidth);
    }

    @Override
    public final void onPlaybackMessage(PlaybackControl.PlaybackMessage playbackMessage, Bundle bundle) {
        // Each player event becomes a handler message code, so the work runs on the handler's
        // thread. FILE_TOTAL_TIME is forwarded only with a bundle, and events not listed are
        // dropped.
        switch (playbackMessage) {
            case START_PLAY_FAILED:
                sendMessageWhat(1);
                return;
            case PAUSE_PLAY_FAILED:
                sendMessageWhat(2);
                return;
            case PLAY_FINISHED:
                sendMessageWhat(3);
                return;
            case WINDOW_NOT_ON_PLAY:
                sendMessageWhat(4);
                return;
            case AUDIO_START_FAILED:
                sendMessageWhat(7);
                return;
            case AUDIO_STOP_FAILED:
                sendMessageWhat(8);
                return;
            case FILE_TOTAL_TIME:
                if (bundle != null) {
                    sendMessageWithData(5, bundle);
                    return;
                }
                return;
            case VIDEO_SIZE_CHANGED:
                sendMessageWithData(12, bundle);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                onPlayStarted();
                return false;
            case 1:
                onPlayFailed(message.arg1);
                return false;
            case 2:
                showToast(R.string.images_playback_pause_failed);
                return false;
            case 3:
                // The idle check means a finish event resets the screen only once per session.
                if (!this.idle) {
                    this.idle = true;
                    this.paused = false;
                    resetPlayback();
                }
                return false;
            case 4:
                showToast(R.string.images_playback_not_on_play);
                return false;
            case 7:
                showToast(R.string.images_playback_audio_start_failed);
                return false;
            case 8:
                showToast(R.string.images_playback_audio_stop_failed);
                return false;
            case 10:
                // Shows a played-time string and progress value supplied in the message data;
                // nothing happens without data.
                Bundle timeData = message.getData();
                if (timeData != null) {
                    this.startTimeView.setText(timeData.getString("playedTime"));
                    this.playTimeSeekBar.setProgress(timeData.getInt("processValue"));
                    return false;
                }
                break;
            case 11:
                refreshGalleryState();
                return false;
            case 12:
                return false;
            case 100:
                // Formats the total seconds as hours, minutes and seconds. For example, 3725 gives
                // 1 hour, 125 seconds remaining, then 2 minutes and 5 seconds, so "01:02:05". The
                // same seconds value becomes the seek bar's maximum.
                Long totalSeconds = (Long) message.obj;
                long totalHours = totalSeconds.longValue() / 3600;
                long totalRestSeconds = totalSeconds.longValue() % 3600;
                this.endTimeView.setText(String.format("%02d:%02d:%02d", totalHours, totalRestSeconds / 60, totalRestSeconds % 60));
                this.playTimeSeekBar.setMax(totalSeconds.intValue());
                return false;
            case 101:
                // Sent by the 500 ms timer with the player's current time, and by surfaceDestroyed
                // with 0. The same seconds value sets both the start label and the bar progress.
                int playedSeconds = message.arg1;
                int playedHours = playedSeconds / 3600;
                int playedRestSeconds = playedSeconds % 3600;
                this.startTimeView.setText(String.format("%02d:%02d:%02d", playedHours, playedRestSeconds / 60, playedRestSeconds % 60));
                this.playTimeSeekBar.setProgress(playedSeconds);
                return false;
            case 102:
                // The password error is shown only when the player's current time equals the value
                // carried in arg1; otherwise the message is dropped.
                if (this.playbackControl.getCurrentTime() != message.arg1) {
                    return false;
                }
                showToast(R.string.realplay_input_password_error);
                showPasswordDialog();
                return false;
            case 103:
                Bundle playData = message.getData();
                if (playData != null) {
                    String playPath = playData.getString("path");
                    boolean isHikVideo = playData.getBoolean("isHikVideo");
                    // errorCode stays 0 on success. Otherwise it holds the InnerException error code,
                    // which onPlayFailed uses to decide between the password dialog and a generic
                    // error toast.
                    int errorCode = 0;
                    try {
                        // The surface is handed to the player before startPlay so the player has
                        // somewhere to render.
                        this.playbackControl.surfaceView = this.playbackSurface;
                        this.playbackControl.startPlay(playPath, isHikVideo);
                    } catch (InnerException e) {
                        e.printStackTrace();
                        errorCode = e.getErrorCode();
                    }
                    // Audio is attempted whenever LocalInfo's enabled flag is set, before the
                    // start result is checked. Its errors are only logged.
                    if (LocalInfo.getInstance().enabled) {
                        try {
                            this.playbackControl.startAudio();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    if (errorCode == 0) {
                        PlaybackControl control = this.playbackControl;
                        // With the MediaPlayer path, the duration is given in milliseconds and
                        // converted, so 125000 becomes 125 seconds. The play component's value is
                        // used unchanged. Without a player object, -1 is used.
                        if (!control.usingPlayComponent) {
                            if (control.mediaPlayer != null) {
                                duration = (long) control.mediaPlayer.getDuration();
                                duration /= 1000;
                            } else {
                                duration = -1;
                            }
                        } else if (control.playComponent == null) {
                            duration = -1;
                        } else {
                            duration = control.playComponent.getDuration();
                        }
                        Long boxedDuration = Long.valueOf(duration);
                        // The duration goes out as message 100, so the end label and bar maximum
                        // are set after this message returns. onPlayStarted then shows the pause
                        // button and starts the progress timer.
                        if (this.handler != null) {
                            Message durationMessage = this.handler.obtainMessage();
                            durationMessage.what = 100;
                            durationMessage.obj = boxedDuration;
                            this.handler.sendMessage(durationMessage);
                        }
                        onPlayStarted();
                        return false;
                    }
                    // A non-zero error code routes to onPlayFailed, which opens the password
                    // dialog for 400011 and shows a generic toast otherwise.
                    onPlayFailed(errorCode);
                    return false;
                }
                break;
        }
        return false;
    }

    @SuppressLint({"StringFormatInvalid"})
    private void showPasswordDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.password_error_layout, null);
        final EditText passwordEdit = (EditText) dialogView.findViewById(R.id.new_password);
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        TextView message1View = (TextView) dialogView.findViewById(R.id.message1);
        TextView message2View = (TextView) dialogView.findViewById(R.id.message2);
        // The device serial is the value PlaybackControl.extractTimestamp returns for the selected
        // entry's file name. Input is limited to 16 characters, and both message views are hidden.
        final String deviceSerial = PlaybackControl.extractTimestamp(PlaybackControl.getFileName(this.images.get(this.gallery.getSelectedItemPosition()).getBigImagePath()));
        message2View.setVisibility(View.GONE);
        message1View.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.realplay_encrypt_password_error_title);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.hc_public_cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        // The button labelled confirm looks up the device for the serial, when there is one, and
        // checks the entered password against it.
        builder.setNegativeButton(R.string.hc_public_confirm, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                DeviceInfoEx deviceInfoEx;
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(deviceSerial)) {
                    deviceInfoEx = null;
                } else {
                    DeviceInfoExt deviceInfoExt = (DeviceInfoExt) DeviceManager.getDevice(deviceSerial).local();
                    if (deviceInfoExt != null) {
                        deviceInfoEx = deviceInfoExt.getDeviceInfoEx();
                    } else {
                        deviceInfoEx = null;
                    }
                }
                // If the device is unknown, not marked encrypted (getIsEncrypt() != 1) or has no
                // stored encrypted password, the entry is accepted without checking. The mode
                // passed when saving falls back to 0 when there is no device.
                if (deviceInfoEx == null || deviceInfoEx.getStatusInfo() == null || deviceInfoEx.getStatusInfo().getIsEncrypt() != 1 || deviceInfoEx.getStatusInfo().getEncryptPwd() == null) {
                    if (deviceInfoEx != null) {
                        deviceInfoEx.setPassword(password);
                    }
                    DevPwdUtil.savePasswordByMode(deviceSerial, password, deviceInfoEx != null ? deviceInfoEx.getDeviceSupport().getSupportChangeSafePasswd() : 0);
                    // Restart path: end any active session, then togglePlayback starts the entry
                    // again with the new password, because paused is now false.
                    if (!ImageDetailActivity.this.idle) {
                        ImageDetailActivity.this.idle = true;
                        ImageDetailActivity.this.paused = false;
                        ImageDetailActivity.this.resetPlayback();
                    }
                    ImageDetailActivity.this.togglePlayback();
                    return;
                }
                // The input is hashed with MD5 twice and compared with the device's stored
                // encrypted password.
                String encryptedPassword = MD5Util.getMD5String(MD5Util.getMD5String(password));
                if (encryptedPassword == null || deviceInfoEx.getStatusInfo() == null || !deviceInfoEx.getStatusInfo().getEncryptPwd().equals(encryptedPassword)) {
                    ImageDetailActivity.this.showToast(R.string.realplay_input_password_error);
                    // A mismatch goes through onPlayFailed with 400011, which reopens this dialog.
                    ImageDetailActivity.this.onPlayFailed(400011);
                    return;
                }
                // A match stores the password on the device object and saves it under the device's
                // own serial before restarting.
                deviceInfoEx.setPassword(password);
                DevPwdUtil.savePasswordByMode(deviceInfoEx.getDeviceSerial(), password, deviceInfoEx.getDeviceSupport().getSupportChangeSafePasswd());
                if (!ImageDetailActivity.this.idle) {
                    ImageDetailActivity.this.idle = true;
                    ImageDetailActivity.this.paused = false;
                    ImageDetailActivity.this.resetPlayback();
                }
                ImageDetailActivity.this.togglePlayback();
            }
        });
        builder.show();
    }

    /**
     * Callers set idle to true and paused to false before calling this, because
     * refreshGalleryState reads them. The timer is cancelled first so no progress message arrives
     * after the player is stopped. The surface is detached from the player before the stop, and
     * the picture view, title bar, control bar and play button come back.
     */
    final void resetPlayback() {
        cancelPlayTimer();
        if (this.playbackControl != null) {
            this.playbackControl.surfaceView = null;
            this.playbackControl.stopPlayback();
        }
        this.titleBar.setVisibility(View.VISIBLE);
        this.pictureLayout.setVisibility(View.VISIBLE);
        this.gallery.setVisibility(View.VISIBLE);
        this.playbackSurface.setVisibility(View.GONE);
        refreshGalleryState();
        this.playTimeBar.setVisibility(View.GONE);
        this.publicControlBar.setVisibility(View.VISIBLE);
        this.playButton.setVisibility(View.VISIBLE);
        this.pauseButton.setVisibility(View.GONE);
    }

    /**
     * Swaps to the pause button and starts polling the play time.
     */
    private void onPlayStarted() {
        this.playButton.setVisibility(View.GONE);
        this.pauseButton.setVisibility(View.VISIBLE);
        startPlayTimer();
    }

    private void onPlayFailed(int errorCode) {
        // 400011: the file needs the device's encryption password
        if (errorCode == 400011) {
            showPasswordDialog();
        } else {
            showToast(R.string.images_playback_file_failed);
        }
    }

    /**
     * Any earlier timer is cancelled first, so only one polling task exists. The new one runs
     * every 500 ms, starting at once, on the Timer's own thread, and only posts message 101 so
     * views are touched on the handler's thread.
     */
    @SuppressLint({"SetTextI18n"})
    private void startPlayTimer() {
        this.startTimeView.setText("00:00:00");
        this.playTimeSeekBar.setProgress(0);
        cancelPlayTimer();
        this.playTimer = new Timer();
        this.playTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.printInfo("ImageDetailPlayBack", "startUpdatePlayTime");
                if (ImageDetailActivity.this.playbackControl != null) {
                    ImageDetailActivity.this.sendProgressMessage(ImageDetailActivity.this.playbackControl.getCurrentTime());
                }
            }
        };
        this.playTimer.schedule(this.playTimerTask, 0, 500);
    }

    /**
     * Both the Timer and its task are cancelled and dropped, so startPlayTimer can safely be
     * called again.
     */
    private void cancelPlayTimer() {
        if (this.playTimer != null) {
            this.playTimer.cancel();
            this.playTimer = null;
        }
        if (this.playTimerTask != null) {
            this.playTimerTask.cancel();
            this.playTimerTask = null;
        }
    }

    /**
     * Messages are dropped when there is no handler. sendMessageWithData and sendProgressMessage
     * follow the same rule.
     */
    final void sendMessageWhat(int what) {
        if (this.handler == null) {
            return;
        }
        Message message = this.handler.obtainMessage();
        message.what = what;
        this.handler.sendMessage(message);
    }

    private void sendMessageWithData(int what, Bundle bundle) {
        if (this.handler == null) {
            return;
        }
        Message message = this.handler.obtainMessage();
        message.what = what;
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    private void sendProgressMessage(int playedSeconds) {
        if (this.handler == null) {
            return;
        }
        Message message = this.handler.obtainMessage();
        message.what = 101;
        message.arg1 = playedSeconds;
        this.handler.sendMessage(message);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The ready flag is set only once a player object exists, so the start loop keeps waiting
        // otherwise.
        if (surfaceHolder != null && this.playbackControl != null) {
            this.surfaceReady = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        PlaybackControl control = this.playbackControl;
        // When the MediaPlayer path is active and a surface is attached, the player's display is
        // re-bound to the surface holder after each surface change.
        if (control.surfaceView != null && control.mediaPlayer != null) {
            control.mediaPlayer.setDisplay(control.surfaceView.getHolder());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtil.printError("ImageDetailPlayBack", "surfaceDestroyed");
        // Clearing the flag makes a later start wait for a new surface. The zero progress message
        // resets the start label and bar.
        this.surfaceReady = false;
        sendProgressMessage(0);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The previous entry's type defaults to 1 when it cannot be read, so an active session is
        // still ended. For example, moving from a playing video at 2 to index 3 resets playback
        // before selectedPosition becomes 3.
        int previousType = 1;
        if (this.galleryAdapter != null && this.gallery != null) {
            Image image = this.galleryAdapter.getImage(this.selectedPosition);
            if (image != null) {
                previousType = image.getType();
            }
            if (previousType == 1 && !this.idle) {
                this.idle = true;
                this.paused = false;
                resetPlayback();
            }
            this.selectedPosition = position;
            // Button and view state are updated only for an index inside 0..count-1.
            if (this.galleryAdapter != null && this.selectedPosition >= 0 && this.selectedPosition <= this.galleryAdapter.getCount() - 1) {
                updatePlayButtonState(position);
                updateItemViews(position);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Picture entries (type 0, or no entry) disable the play button. Other types enable it and
     * hide the FEC button.
     */
    final void updatePlayButtonState(int position) {
        Image image = this.galleryAdapter.getImage(position);
        int type = image != null ? image.getType() : 0;
        if (type == 0) {
            this.playButton.setEnabled(false);
            return;
        }
        this.playButton.setEnabled(true);
        this.fecPlayButton.setVisibility(View.GONE);
    }

    /**
     * Picture entries hide the surface and time bar. Other entries keep their views and only get
     * their time labels reset.
     */
    final void updateItemViews(int position) {
        int type = 0;
        Image image = this.galleryAdapter.getImage(position);
        if (image != null) {
            type = image.getType();
        }
        if (type == 0) {
            this.playbackSurface.setVisibility(View.GONE);
            this.playTimeBar.setVisibility(View.GONE);
            return;
        }
        resetTimeLabels();
    }

    @SuppressLint({"SetTextI18n"})
    private void resetTimeLabels() {
        if (this.startTimeView != null) {
            this.startTimeView.setText("00:00:00");
        }
        if (this.endTimeView != null) {
            this.endTimeView.setText("00:00:00");
        }
    }

    /**
     * The time bar is hidden only for type 1, so it is never touched while a picture is shown.
     */
    final void hideControls(int type) {
        this.titleBar.setVisibility(View.GONE);
        this.publicControlBar.setVisibility(View.GONE);
        if (type == 1) {
            this.playTimeBar.setVisibility(View.GONE);
        }
    }

    final void showControls(int type) {
        this.titleBar.setVisibility(View.VISIBLE);
        this.publicControlBar.setVisibility(View.VISIBLE);
        if (type == 1) {
            // For videos, the time bar comes back only when the player's playStatus is 3 or 4;
            // otherwise it stays hidden. For other types, the picture layout is made visible
            // instead.
            if (this.playbackControl.playStatus == 3 || this.playbackControl.playStatus == 4) {
                this.playTimeBar.setVisibility(View.VISIBLE);
            } else {
                this.playTimeBar.setVisibility(View.GONE);
            }
        } else {
            this.pictureLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1001 rebinds the gallery and refreshes the views for the
        // current entry.
        if (requestCode == 1001) {
            this.galleryAdapter.notifyDataSetChanged();
            updateItemViews(this.selectedPosition);
        }
    }
}
