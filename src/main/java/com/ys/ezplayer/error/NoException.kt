package com.ys.ezplayer.error

/**
 * The error type of a procedure that never fails.
 */
class NoException : Exception()
