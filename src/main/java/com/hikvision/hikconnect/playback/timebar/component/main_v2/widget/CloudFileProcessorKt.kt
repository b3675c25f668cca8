package com.hikvision.hikconnect.playback.timebar.component.main_v2.widget
