package com.hikvision.hikconnect.flow.control.constant
