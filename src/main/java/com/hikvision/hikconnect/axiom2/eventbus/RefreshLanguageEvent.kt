package com.hikvision.hikconnect.axiom2.eventbus

/**
 * 通知切换语言的event
 */
class RefreshLanguageEvent (val language: String)
