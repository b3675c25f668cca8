package com.ys.ezplayer.procedure

/**
 * The work a procedure made with BaseProcedure.create runs; it may throw the procedure's error.
 */
fun interface Call<Result> {
    fun call(): Result
}
