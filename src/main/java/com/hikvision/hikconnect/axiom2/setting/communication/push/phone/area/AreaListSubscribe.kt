/*
 * Parses the bundled areas.xml asset into AreaItem objects and emits them as one list sorted by
 * name. Each bean element becomes one item, filled from its property children by matching their
 * name attribute. Parser and I/O failures go to the emitter's onError instead of a list.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone.area

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.IOException
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Element
import org.xml.sax.SAXException

/**
 * 描述：从assets中的areas.xml读取区域列表，按名称排序
 */
class AreaListSubscribe(private val presenter: AreaSelectPresenter) : ObservableOnSubscribe<List<AreaItem>> {

    override fun subscribe(emitter: ObservableEmitter<List<AreaItem>>) {
        val array = mutableListOf<AreaItem>()
        try {
            val factory = DocumentBuilderFactory.newInstance()
            val builder = factory.newDocumentBuilder()
            val inputStream: InputStream = presenter.context.assets.open("areas.xml")
            val dom = builder.parse(inputStream)
            val root = dom.documentElement
            // Only bean elements are read, found at any depth under the root.
            val beanElements = root.getElementsByTagName("bean")
            val length = beanElements.length
            for (i in 0 until length) {
                val item = AreaItem()
                val node = beanElements.item(i)
                val propertyElements = (node as Element).getElementsByTagName("property")
                val index = propertyElements.length
                for (j in 0 until index) {
                    val propertyElement: Element = propertyElements.item(j) as Element
                    val attr = propertyElement.getAttribute("name")
                    // A property with name="id" and value="7" sets areaId to 7; other names are
                    // ignored, and missing ones leave the item as AreaItem creates it.
                    if (attr == "id") {
                        item.areaId = propertyElement.getAttribute("value").toInt()
                    }
                    if (attr == "name") {
                        item.name = propertyElement.getAttribute("value")
                    }
                    if (attr == "telephoneCode") {
                        item.phoneCode = propertyElement.getAttribute("value")

                    }
                }
                array.add(item)
            }
            // Skipping the sort for zero or one items changes nothing, since such a list is
            // already ordered.
            if (array.size > 1) {
                array.sortBy { it.name }
            }
            inputStream.close()
        } catch (e: ParserConfigurationException) {
            e.printStackTrace()
            emitter.onError(e)
            return
        } catch (e: IOException) {
            e.printStackTrace()
            emitter.onError(e)
            return
        } catch (e: SAXException) {
            e.printStackTrace()
            emitter.onError(e)
            return
        }
        // The list is emitted once, then the stream ends.
        emitter.onNext(array)
        emitter.onComplete()
    }
}
