package com.hikvision.hikconnect.playback.timebar
