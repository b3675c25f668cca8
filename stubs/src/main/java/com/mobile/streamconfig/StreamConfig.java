// Stand-in for StreamConfig, the vendor's per-channel stream-parameter library
// (com.mobile.streamconfig, not served). The LAN channel holds one; nothing in the app creates one yet.
package com.mobile.streamconfig;

public class StreamConfig {
}
