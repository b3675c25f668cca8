package com.hikvision.hikconnect.sdk.util

import android.content.Context

/**
 * True when the collection is not null and holds at least one element.
 */
fun Collection<*>?.isNotNullOrEmpty(): Boolean = this != null && this.isNotEmpty()

/**
 * True when the text is not null and not empty.
 */
fun CharSequence?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

/**
 * Density-independent pixels of the context's display to pixels.
 */
fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/**
 * True when the collection is null or holds nothing.
 */
fun isEmptyOrNull(collection: Collection<*>?): Boolean = collection.isNullOrEmpty()

/**
 * True when the text is null or empty.
 */
fun CharSequence?.isEmptyText(): Boolean = this.isNullOrEmpty()
