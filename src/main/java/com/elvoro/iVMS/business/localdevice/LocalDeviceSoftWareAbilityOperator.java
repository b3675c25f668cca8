/*
 * Fetches a device's XML software ability set through NET_DVR_GetXMLAbility and records in its
 * LocalDeviceAbility whether the device supports login timing. loadAbility is the entry point and
 * caches the result through ability.loaded, so a device is queried again on each call until a
 * parse finds the SoftwareCapability element.
 */
package com.elvoro.iVMS.business.localdevice;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.elvoro.iVMS.base.ByteArrayUtil;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.LocalDeviceAbility;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 设备软件能力集获取
 *
 */
public class LocalDeviceSoftWareAbilityOperator {

    /**持有对象*/
    private static LocalDeviceSoftWareAbilityOperator instance = null;

    static synchronized LocalDeviceSoftWareAbilityOperator getInstance() {
        if (null == instance) {
            instance = new LocalDeviceSoftWareAbilityOperator();
        }
        return instance;
    }

    private LocalDeviceSoftWareAbilityOperator() {
    }

    /**
     * 加载设备能力集
     * @param device
     */
    static boolean loadAbility(LocalDevice device) {

        // A null device sets error 5606. The device monitor serializes loads, so a second caller
        // waits and then returns early if the first caller set loaded.
        if (null == device) {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        }
        synchronized (device) {
            if (device.ability.loaded) {
                return true;
            }

            // The reply goes into a 65536-byte buffer and is cut at its first zero byte before
            // parsing.
            byte[] pOutBuf = new byte[65536];
            INT_PTR pInt = new INT_PTR();

            if (!HCNetSDK.getInstance().NET_DVR_GetXMLAbility(device.getLoginInfo().getHandle(),
                                                              1, null, 0,
                                                              pOutBuf, 65536, pInt)) {
                // On SDK failure, the SDK's error becomes the app error and loaded stays false, so
                // the next call queries again.
                AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
                return false;
            }

            return parseAbility(device, ByteArrayUtil.truncateAtNull(pOutBuf));
        }
    }

    /**
     * Returns false on any parser error, or when SoftwareCapability is absent, and leaves loaded
     * unchanged in both cases.
     */
    private static boolean parseAbility(LocalDevice localDevice, byte[] bbs) {
        String xml = new String(bbs);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 禁止DOCTYPE，防止外部实体注入；不支持该特性的解析器忽略
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        //解析xml
        DocumentBuilder documentBuilder = null;
        try {
            documentBuilder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
            return false;
        }

        Document document = null;
        try {
            document = documentBuilder.parse(new InputSource(new StringReader(xml)));
        } catch (SAXException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        document.normalize(); //规范化文档处理


        NodeList nodeList = document.getElementsByTagName("SoftwareCapability");
        if (null == nodeList || nodeList.getLength() <= 0) {
            return false;
        }

        Element element = (Element) nodeList.item(0);

        LocalDeviceAbility localDeviceAbility = localDevice.ability;
        // loaded is set before the child lookup, so a capability block without
        // isSupportLoginTiming is cached as unsupported and not queried again.
        localDeviceAbility.loaded = true;

        nodeList = element.getElementsByTagName("isSupportLoginTiming");
        if (null != nodeList && nodeList.getLength() > 0) {
            // An element that is present but empty reads as false.
            localDeviceAbility.supportLoginTiming = "true".equalsIgnoreCase(nodeList.item(0).getTextContent());
        } else {
            localDeviceAbility.supportLoginTiming = false;
        }

        return true;
    }
}
