package com.ys.ezplayer.procedure

/**
 * Status 回调封装.
 *
 * 既需要传递[Result]，也需要在异常的时候传递异常[Error].
 *
 * 比如搜索录像时，需要搜索到多少条录像的[Result]，也需要记录搜索录像过程中的[Error].
 */
interface Callback<Result, Error: Exception> {
  /**
   * 回调结果
   */
  fun onResult(result: Result)

  /**
   * 回调异常[Error]
   */
  fun onError(error: Error) {}
}
