package com.hikvision.hikconnect.test.stream
