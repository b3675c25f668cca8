/*
 * Declares an empty holder class with no fields or behavior.
 */
package com.hikvision.hikconnect.cameralist.base.adapter.holder

class SearchExpandViewHolder {
}
