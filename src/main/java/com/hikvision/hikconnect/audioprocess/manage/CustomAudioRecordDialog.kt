/*
 * Shows a full-screen, non-cancelable recording prompt that counts down ten seconds and reports
 * how long recording lasted. An RxJava interval ticks once per second on the main thread. Each
 * tick updates the remaining-time text, cycles a five-frame microphone icon and stores the tick in
 * elapsedSeconds. Recording ends either on the tenth tick, reporting 10, or when the end view is
 * tapped, reporting the last tick. Both paths dispose the timer, and onDestroyView disposes it too
 * so no tick touches a destroyed view.
 */
package com.hikvision.hikconnect.audioprocess.manage

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.audioprocess.R
import com.hikvision.hikconnect.sdk.app.BaseDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Description：录音对话框
 */
internal class CustomAudioRecordDialog(private val endRecordCallback: ((Long) -> Unit)) : BaseDialog() {
    private var timerDisposable: Disposable? = null

    /**
     * Holds the last tick value so the end button can report whole seconds elapsed; it is reset to
     * 0 each time the view is created.
     */
    private var elapsedSeconds = 0L

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val params = it.attributes
            // A zero dim amount leaves the screen behind the dialog undimmed.
            params?.dimAmount = 0.0f
            it.attributes = params
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before content is added, so this runs in onCreateView
        // before the layout is returned.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.custom_audio_record_dialog, container, false)
    }

    @SuppressLint("StringFormatInvalid")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        setCancelableOnTouchOutside(false)
        setCancelable(false)
        elapsedSeconds = 0L
        timerDisposable = Observable.interval(0L, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                elapsedSeconds = it
                // Tick n leaves 10 - n seconds: tick 3 shows 7, and tick 10 shows 0 as the timer
                // ends.
                val remainDuration = 10L - it
                val content = getString(R.string.remind_duration, remainDuration.toString())
                if (it >= 10L) {
                    endRecordCallback.invoke(10L)
                    timerDisposable?.dispose()
                }
                (getViewById(R.id.tv_custom_audio_recording_content) as TextView).text = content
                val iconId = when {
                    // Frames repeat every five ticks: tick 7 gives 7 % 5 = 2, so frame 2 is shown.
                    it == 0L || it % 5 == 0L -> R.drawable.img_microphone_recording_0
                    it % 5 == 1L -> R.drawable.img_microphone_recording_1
                    it % 5 == 2L -> R.drawable.img_microphone_recording_2
                    it % 5 == 3L -> R.drawable.img_microphone_recording_3
                    it % 5 == 4L -> R.drawable.img_microphone_recording_4
                    else -> R.drawable.img_microphone_recording_1
                }
                (getViewById(R.id.iv_custom_audio_recording_icon) as ImageView).setImageResource(iconId)
            })
        getViewById(R.id.view_custom_audio_end_record)!!.setOnClickListener {
            endRecordCallback.invoke(elapsedSeconds)
            timerDisposable?.dispose()
        }
    }

    override fun onDestroyView() {
        timerDisposable?.dispose()
        super.onDestroyView()
    }

    companion object
}
