package com.hikvision.hikconnect.liveplay.vis.component.message.page
