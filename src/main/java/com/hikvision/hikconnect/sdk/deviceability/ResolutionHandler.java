/*
 * Builds a list of ConvertResolution entries from a PlayConvert XML document using SAX callbacks.
 * startElement records which known tag is open in parseState and creates the per-entry object or
 * lists. characters reads the text for that tag into currentResolution or into the frame-rate and
 * bitrate lists. endElement copies those lists into arrays on the current entry and appends the
 * entry to resolutions when its VideoResolutionEntry closes. Tags must arrive nested in that
 * order, because each later step writes into objects created by an earlier start tag.
 */
package com.hikvision.hikconnect.sdk.deviceability;

import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Every tag match compares localName without regard to case and ignores qName, so the parser must
 * report local names.
 */
public class ResolutionHandler extends DefaultHandler {
    //分辨率信息
    ArrayList<ConvertResolution> resolutions = null;
    //帧率信息
    private ArrayList<ConvertFrameRate> frameRates = null;
    //码率信息
    private ArrayList<ConvertBitrate> bitrates = null;
    /**
     * The entry being filled, replaced at each VideoResolutionEntry start; Index, Name, Min, Max,
     * VideoFrameRate and VideoBitrate must appear inside an entry because their handlers write
     * into this object.
     */
    private ConvertResolution currentResolution = null;

    ConvertResolution[] resolutionArray = null;
    /**
     * Rebuilt at each VideoFrameRate end tag, and the new array is handed to the current entry, so
     * reusing this field for the next entry leaves earlier entries' arrays intact.
     */
    private ConvertFrameRate[] frameRateArray = null;
    private ConvertBitrate[] bitrateArray = null;

    /**
     * The state codes only need to be distinct; characters acts on a subset of them, so text under
     * VideoResolutionList, VideoResolutionEntry, Resolution or VideoBitrate itself is ignored.
     */
    private final int statePlayConvert = 0x100;
    private final int stateResolutionList = 0x101;
    private final int stateResolutionEntry = 0x102;
    private final int stateIndex = 0x103;
    private final int stateName = 0x104;
    private final int stateResolution = 0x105;
    private final int stateFrameRate = 0x106;
    private final int stateBitrate = 0x108;
    private final int stateMin = 0x109;
    private final int stateMax = 0x110;
    private final int stateRange = 0x111;
    /**
     * -1 means no text is expected; unknown tags set 0, which characters also ignores.
     */
    private int parseState = -1;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX passes only a slice of the buffer, so the text is cut to start and length before
        // use.
        String text = new String(ch, start, length);

        switch (parseState) {
            case statePlayConvert:
                LogUtil.info("ResolutionHandler", "文件支持转码回放");
                break;
            case stateIndex:
                // A non-numeric index such as "a" is stored as -1 by parseInt instead of throwing.
                currentResolution.index = parseInt(text);
                break;
            case stateName:
                currentResolution.name = text;
                break;
            case stateFrameRate:
                parseFrameRates(text);
                break;
            case stateMin:
                currentResolution.minBitrate = parseInt(text);
                break;
            case stateMax:
                currentResolution.maxBitrate = parseInt(text);
                break;
            case stateRange:
                parseBitrates(text);
                break;
            default:
                // 其他状态不处理，也不重置解析状态
                return;
        }
        // Handled states go back to -1 after one text callback, so whitespace or further text
        // before the next start tag is not parsed into the same field again.
        parseState = -1;
    }

    private void parseBitrates(String text) {
        // For "1000,2000" two ConvertBitrate objects are built from "1000" and "2000"; the pieces
        // are passed on as strings, not parsed here.
        String[] textArray = text.split(",");
        for (String aTextArray : textArray) {
            bitrates.add(new ConvertBitrate(aTextArray));
        }
    }

    private void parseFrameRates(String text) {
        String[] textArray = text.split(",");
        for (String aTextArray : textArray) {
            // For "5,17,-2" this adds codes 5, 17 and -2 with labels "1", "25" and "auto"; a piece
            // with a space such as " 17" fails parseInt and becomes -1 labelled "undefined".
            frameRates.add(new ConvertFrameRate(parseInt(aTextArray), getFrameRateString(parseInt(aTextArray))));
        }
    }

    /**
     * Maps a frame-rate code to its display label by the table below; 0 gives "25/30", and any
     * code not listed, including the -1 from a failed parse, gives "undefined".
     */
    private String getFrameRateString(int status) {
        String result = "";
        switch (status) {
            case -2:
                result = "auto";
                break;
            case 1:
                result = "1/16";
                break;
            case 2:
                result = "1/8";
                break;
            case 3:
                result = "1/4";
                break;
            case 4:
                result = "1/2";
                break;
            case 5:
                result = "1";
                break;
            case 6:
                result = "2";
                break;
            case 7:
                result = "4";
                break;
            case 8:
                result = "6";
                break;
            case 9:
                result = "8";
                break;
            case 10:
                result = "10";
                break;
            case 11:
                result = "12";
                break;
            case 12:
                result = "16";
                break;
            case 13:
                result = "20";
                break;
            case 14:
                result = "15";
                break;
            case 15:
                result = "18";
                break;
            case 16:
                result = "22";
                break;
            case 17:
                result = "25";
                break;
            case 18:
                result = "30";
                break;
            case 19:
                result = "35";
                break;
            case 20:
                result = "40";
                break;
            case 21:
                result = "45";
                break;
            case 22:
                result = "50";
                break;
            case 23:
                result = "55";
                break;
            case 24:
                result = "60";
                break;
            case 25:
                result = "3";
                break;
            case 26:
                result = "5";
                break;
            case 27:
                result = "7";
                break;
            case 28:
                result = "9";
                break;
            case 29:
                result = "100";
                break;
            case 30:
                result = "120";
                break;
            case 0:
                result = "25/30";
                break;
            case 31:
                result = "24";
                break;
            case 32:
                result = "48";
                break;
            default:
                result = "undefined";
                break;
        }

        return result;
    }

    private static int parseInt(String text) {
        // The -1 default is returned when the parse throws for any reason, such as null, empty or
        // non-numeric text; the stack trace is printed and the error goes no further.
        int result = -1;
        try {
            result = Integer.valueOf(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (("PlayConvert").equalsIgnoreCase(localName)) {
            // A new list on each PlayConvert start means entries from an earlier PlayConvert
            // element are dropped.
            resolutions = new ArrayList<>();
            parseState = statePlayConvert;
            return;
        } else if (("VideoResolutionList").equalsIgnoreCase(localName)) {
            parseState = stateResolutionList;
            return;
        } else if (("VideoResolutionEntry").equalsIgnoreCase(localName)) {
            currentResolution = new ConvertResolution();
            parseState = stateResolutionEntry;
            return;
        } else if (("Index").equalsIgnoreCase(localName)) {
            parseState = stateIndex;
            return;
        } else if (("Name").equalsIgnoreCase(localName)) {
            parseState = stateName;
            return;
        } else if (("Resolution").equalsIgnoreCase(localName)) {
            parseState = stateResolution;
            return;
        } else if (("VideoFrameRate").equalsIgnoreCase(localName)) {
            // A fresh list per VideoFrameRate element keeps one entry's rates from mixing into the
            // next.
            frameRates = new ArrayList<>();
            parseState = stateFrameRate;
            return;
        } else if (("VideoBitrate").equalsIgnoreCase(localName)) {
            // Same per-element reset as for frame rates; the Range text later fills this list.
            bitrates = new ArrayList<>();
            parseState = stateBitrate;
            return;
        } else if (("Min").equalsIgnoreCase(localName)) {
            parseState = stateMin;
            return;
        } else if (("Max").equalsIgnoreCase(localName)) {
            parseState = stateMax;
            return;
        } else if (("Range").equalsIgnoreCase(localName)) {
            parseState = stateRange;
            return;
        }
        // Any tag not matched above lands here and sets state 0, so its text is skipped.
        parseState = 0;
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (("VideoFrameRate").equalsIgnoreCase(localName)) {
            // The array is sized to the list, e.g. three parsed rates give a length-3 array stored
            // on the current entry.
            frameRateArray = new ConvertFrameRate[frameRates.size()];
            int i = 0;
            for (ConvertFrameRate val : frameRates) {
                frameRateArray[i++] = val;
            }
            currentResolution.frameRates = frameRateArray;
            return;
        } else if (("VideoBitrate").equalsIgnoreCase(localName)) {
            bitrateArray = new ConvertBitrate[bitrates.size()];
            int i = 0;
            for (ConvertBitrate val : bitrates) {
                bitrateArray[i++] = val;
            }
            currentResolution.bitrates = bitrateArray;
            return;
        } else if (("VideoResolutionEntry").equalsIgnoreCase(localName)) {
            // The entry is only added at its end tag, after its frame rates and bitrates were
            // attached; resolutions exists only if a PlayConvert start came first.
            resolutions.add(currentResolution);
        }
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

}
