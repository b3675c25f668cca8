package com.hikvision.hikconnect.library.view
