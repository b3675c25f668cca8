/*
 * Live play view for the entrance page. After playback stops, it hides the play icon unless the
 * play controller reports the encrypted status.
 */
package com.hikvision.hikconnect.liveplay.entrance.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus

class EntranceLivePlayView : LivePlayView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, style: Int) : super(context, attrs, style)

    override fun onPlayStop(){
        super.onPlayStop()
        val playStatus = playController?.getStatus()
        // A null controller gives a null status, which is not ENCRYPT, so the icon is hidden in
        // that case too.
        if (playStatus != PlayStatus.ENCRYPT){
            val playButton = findViewById<ImageButton>(R.id.play_icon)
            playButton.visibility = View.GONE
        }
    }
}
