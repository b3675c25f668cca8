package com.hikvision.hikconnect.sdk.data.message;
