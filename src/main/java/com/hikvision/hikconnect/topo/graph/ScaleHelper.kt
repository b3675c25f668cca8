/*
 * Module-internal class holding only a private enabled flag, initially true.
 */
package com.hikvision.hikconnect.topo.graph

internal class ScaleHelper {
        private var enabled = true
    }
