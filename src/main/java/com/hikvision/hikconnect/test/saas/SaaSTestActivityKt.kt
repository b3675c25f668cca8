package com.hikvision.hikconnect.test.saas
