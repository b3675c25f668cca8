/*
 * Supplies area lists, preferring one fetched from the domain service and falling back to a list
 * parsed from a bundled XML asset. getAreaList2 blocks on the fetch and parseAreaList sorts and
 * filters the response. When the fetch yields nothing, getLocalAreaList copies AreaDataSource's
 * asset data instead. Each cache is guarded by locking on its own list and, once non-empty, is
 * never refilled. The observable and telephone-code lookups both go through getAreaList2.
 */
package com.hikvision.hikconnect.sdk.util

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.hikvision.hikconnect.sdk.pre.http.api.GetDomainApi
import com.hikvision.hikconnect.sdk.pre.http.bean.domain.AreaListResp
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Element
import org.xml.sax.SAXException

object AreaUtils {
    private val localAreas = mutableListOf<AreaItem>()
    /**
     * Holds the server areas or the local fallback, and while it is still empty the next
     * getAreaList2 call tries the fetch again.
     */
    private val latestAreas = mutableListOf<AreaItem>()

    @JvmStatic
    fun getAreaList2(context: Context): MutableList<AreaItem> {
        // Holding this lock across the blocking call makes concurrent callers wait for one fetch
        // instead of starting their own.
        synchronized(latestAreas) {
            if (latestAreas.isEmpty()) {
                try {
                    val api = RetrofitFactory.getDomainRetrofit().create(GetDomainApi::class.java)
                    val areaListOb = api.getAreaList()
                    val parseAreaListOb = areaListOb.map { resp -> parseAreaList(resp) }
                        .doOnNext { }

                    // If the stream completes without items, the empty default is used, and errors
                    // land in the catch below.
                    val firstOb = parseAreaListOb.blockingFirst(ArrayList())
                    latestAreas.addAll(firstOb)
                } catch (e: Exception) {
                    // fall back to the bundled list below
                }
                // Reached both when the fetch threw and when it produced no usable areas, such as
                // a nonzero resultCode.
                if (latestAreas.isEmpty()) {
                    latestAreas.addAll(getLocalAreaList(context))
                }
            }
            // Returns the cached list object itself, so every caller shares the same instance.
            return latestAreas
        }
    }

    /**
     * 暴露一个函数，提供List<AreaItem>列表流
     */
    @JvmStatic
    fun getAreaListObservable(context: Context): Observable<MutableList<AreaItem>> {
        // The just(true) seed only triggers the map, which runs the possibly blocking getAreaList2
        // on the io scheduler and delivers on the main thread.
        return Observable.just(true)
            .map { getAreaList2(context) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 根据 国家编号telephoneCode 查询 国家代号
     */
    @JvmStatic
    fun getAreaListByTelephoneCode(context: Context, telephoneCode: String): MutableList<AreaItem> {
        // Filters into a new list, so the cache is left untouched, and no match gives an empty
        // list.
        return getAreaList2(context).filter {
            telephoneCode == it.telephoneCode
        }.toMutableList()
    }

    private fun getLocalAreaList(context: Context): MutableList<AreaItem> {
        synchronized(localAreas) {
            if (localAreas.isEmpty()) {
                localAreas.addAll(
                    AreaDataSource.getInstance(context).areas
                )
            }
        }
        return localAreas
    }

    private fun parseAreaList(resp: AreaListResp): MutableList<AreaItem> {
        var items: MutableList<AreaItem>? = null
        // A resultCode other than 0 or a null or empty areas string leaves items null, which ends
        // as an empty list.
        if (resp.resultCode == 0) {
            val areas = resp.areas

            if (!areas.isNullOrEmpty()) {
                try {
                    val type = object : TypeToken<List<AreaItem>>() {
                    }.type
                    items = JsonUtils.fromJson3(
                        areas,
                        type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A JSON parse failure becomes an empty list, which makes getAreaList2 fall
                    // back to the local areas.
                    items = ArrayList<AreaItem>()
                }
            }
        }

        if (items != null && items.isNotEmpty()) {
            // Sorted by name first, then these fixed ids and id 0 are dropped; the local list gets
            // no such filtering.
            items = items.sortedWith(compareBy { it.name })
                .filter { it.id != 241 && it.id != 308 && it.id != 209 && it.id != 444 && it.id != 238 && it.id != 0 }
                .toMutableList()
        } else {
            items = ArrayList<AreaItem>()
        }
        return items
    }

    class AreaDataSource {
        val areas: ArrayList<AreaItem> = ArrayList()

        /**
         * Private so that getInstance is the only entry; a configuration, IO or parse failure is
         * printed and leaves areas empty.
         */
        private constructor(context: Context) {
            try {
                val factory = DocumentBuilderFactory.newInstance()
                val builder = factory.newDocumentBuilder()
                val inputStream = context.assets.open("area.xml")
                val doc = inputStream.use { builder.parse(it) }
                val node = doc.documentElement
                val nodeList = node.getElementsByTagName("bean")
                for (i in 0 until nodeList.length) {
                    val item = AreaItem()
                    val bean = nodeList.item(i) as Element
                    // Each property's name attribute picks the field and its value attribute
                    // supplies it; other names are ignored.
                    val list = bean.getElementsByTagName("property")

                    for (i in 0 until list.length) {
                        val property = list.item(i) as Element
                        val name = property.getAttribute("name")
                        if ("id" == name) {
                            // A non-integer value makes toInt throw NumberFormatException, which
                            // none of the catch clauses below handle.
                            item.id = property.getAttribute("value").toInt()
                        }

                        if ("name" == name) {
                            item.name = property.getAttribute("value")
                        }

                        if ("telephoneCode" == name) {
                            item.telephoneCode = property.getAttribute("value")
                        }
                    }
                    areas.add(item)
                }
                if (areas.size > 1) {
                    areas.sortBy { it.name }
                }
            } catch (e: ParserConfigurationException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: SAXException) {
                e.printStackTrace()
            }
        }

        companion object {
            private var instance: AreaDataSource? = null

            fun getInstance(context: Context): AreaDataSource {
                // Double-checked locking builds the instance once, so only the first caller's
                // context is used to read the asset.
                if (instance == null) {
                    synchronized(AreaDataSource::class.java) {
                        if (instance == null) {
                            instance = AreaDataSource(context)
                        }
                    }
                }
                return instance!!
            }
        }
    }
}
