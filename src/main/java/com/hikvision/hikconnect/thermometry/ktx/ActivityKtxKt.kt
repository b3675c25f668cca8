package com.hikvision.hikconnect.thermometry.ktx
