/*
 * Keeps recorded-file lists in memory per device channel, day and source, for up to 20 device
 * channels evicted by least recent use. While SET_INVALID is true, setCache and clearCache return
 * before touching the cache, and getCache returns null. Otherwise each call builds a
 * "serial_channel" key, and all map access runs under a lock on mPlayFileCache. Lists are copied
 * on the way in and out.
 */
package com.ys.ezplayer.remoteplayback

import android.util.SparseArray
import java.text.SimpleDateFormat
import java.util.Date

class FileCacheRepository {
  companion object {
    private val instance = FileCacheRepository()

    fun getInstance(): FileCacheRepository = instance
  }

  private val SET_INVALID: Boolean = true
  /**
   * Used only inside synchronized(mPlayFileCache) blocks, because SimpleDateFormat holds mutable
   * state.
   */
  private val formate = SimpleDateFormat("yyyy-MM-dd")
  private val mMaxCacheSize = 20
  // access-ordered map that drops the least recently used device once it holds more than mMaxCacheSize entries
  private val mPlayFileCache =
      object: LinkedHashMap<String, DeviceCacheData>(48, 0.75F, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String,
            DeviceCacheData>): Boolean {
          // With a limit of 20, inserting a 21st device key drops the entry touched longest ago.
          return size > mMaxCacheSize
        }
      }

  fun setCache(serial: String, channelNo: Int, date: Date, source: Int, files:
      List<CacheableFile>) {
    if (!isValidSource(source))
      return
    if (SET_INVALID) {
      return
    }
    if (serial.isEmpty() || channelNo <= 0)
      return
    val key = genKey(serial, channelNo)

    synchronized(mPlayFileCache) {
      var deviceCache = mPlayFileCache.get(key)
      if (deviceCache == null) {
        deviceCache = DeviceCacheData(key)
        mPlayFileCache[key] = deviceCache
      }
      // The copy keeps later changes to the caller's list out of the cache.
      val newList = mutableListOf<CacheableFile>()
      files.forEach {
        newList.add(it)
      }
      val dateKey = formate.format(date)
      deviceCache.setCacheFile(dateKey, source, newList)
    }
  }

  fun clearCache(serial: String, channelNo: Int) {
    if (SET_INVALID) {
      return
    }
    if (serial.isEmpty() || channelNo <= 0)
      return
    val key = genKey(serial, channelNo)

    synchronized(mPlayFileCache) {
      var deviceCache = mPlayFileCache.get(key)
      // Clearing an unknown key still inserts an empty entry, which takes one of the 20 slots.
      if (deviceCache == null) {
        deviceCache = DeviceCacheData(key)
        mPlayFileCache[key] = deviceCache
      }
      else {
        deviceCache.clean()
      }
    }
  }

  fun getCache(serial: String, channelNo: Int, date: Date, source: Int): List<CacheableFile>? {
    if (!isValidSource(source))
      return null
    if (SET_INVALID) {
      return null
    }
    if (serial.isEmpty() || channelNo <= 0)
      return null
    val key = genKey(serial, channelNo)
    var result: List<CacheableFile>? = null
    synchronized(mPlayFileCache) {
      val deviceCache = mPlayFileCache[key]
      if (deviceCache != null) {
        val dateKey = formate.format(date)
        result = deviceCache.getCacheFile(dateKey, source)
      }
    }
    // Past the guards, a missing device, day or source yields an empty list rather than null.
    var newList = mutableListOf<CacheableFile>()
    if (result != null) {
      result!!.forEach { newList.add(it) }
    }
    return newList
  }

  /**
   * For example, serial "C123" and channel 2 give "C123_2".
   */
  fun genKey(serial: String, channelNo: Int): String {
    return "${serial}_${channelNo}"
  }

  fun isValidSource(source: Int): Boolean {
    return true
  }

  /**
   * Maps a "yyyy-MM-dd" day string to a SparseArray of file lists indexed by source.
   */
  class DeviceCacheData(val key: String) {
    private val deviceCache = HashMap<String, SparseArray<List<CacheableFile>>>()

    fun getCacheFile(date: String, source: Int): List<CacheableFile>? {
      return deviceCache[date]?.get(source)
    }

    fun setCacheFile(date: String, source: Int, files: List<CacheableFile>) {
      var deviceCacheDay = deviceCache[date]
      if (deviceCacheDay == null) {
        deviceCacheDay = SparseArray<List<CacheableFile>>()
        deviceCache[date] = deviceCacheDay
      }
      // Replaces any list already stored for the same day and source.
      deviceCacheDay.put(source, files)
    }

    fun clean() {
      deviceCache.clear()
    }
  }

  interface CacheableFile {
  }
}
