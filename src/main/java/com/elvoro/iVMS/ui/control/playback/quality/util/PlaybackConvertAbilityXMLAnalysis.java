/*
 * Turns a device's playback-transcode ability XML into an array of ConvertResolution entries.
 * parseResolutions configures a SAX parser with external entities turned off, runs a new
 * ResolutionHandler over the string and returns what the handler collected. The handler works as a
 * small state machine. startElement records which tag is open, characters consumes that tag's text
 * once and resets the state, and endElement attaches the collected frame rates and bitrates to the
 * entry most recently opened and then adds the finished entry to the list. The singleton holds no
 * parse state, because each call builds its own handler.
 */
package com.elvoro.iVMS.ui.control.playback.quality.util;

import com.hikvision.hikconnect.sdk.deviceability.ConvertBitrate;
import com.hikvision.hikconnect.sdk.deviceability.ConvertFrameRate;
import com.hikvision.hikconnect.sdk.deviceability.ConvertResolution;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class PlaybackConvertAbilityXMLAnalysis {

	private static PlaybackConvertAbilityXMLAnalysis abilityXMLAnalysis = null;
	
	private PlaybackConvertAbilityXMLAnalysis(){
	}
	
	/**
	 * The method is synchronized, so two threads calling it for the first time share one instance.
	 */
	public static synchronized PlaybackConvertAbilityXMLAnalysis getInstance(){
		if(abilityXMLAnalysis == null){
			abilityXMLAnalysis = new PlaybackConvertAbilityXMLAnalysis();
		}
		
		return abilityXMLAnalysis;
	}
	
	/**
	 * Any input Integer.valueOf rejects gives -1. For example, "12" gives 12, while "abc", " 5"
	 * (untrimmed) or null all give -1.
	 */
	private static int parseIntSafely(String s){
		int i = -1;
		try{
			i = Integer.valueOf(s);
		}catch(Exception e){
			e.printStackTrace();
		}
		return i;
	}
	
	class ResolutionHandler extends DefaultHandler{
	
		/**
		 * These codes only need to be distinct. The characters method uses them to route text to
		 * the right field.
		 */
		private final int TAG_PLAY_CONVERT  = 256;//回放转码
		private final int TAG_VIDEO_RESOLUTION_LIST = 257;
		private final int TAG_VIDEO_RESOLUTION_ENTRY = 258;
		private final int TAG_INDEX = 259;
		private final int TAG_NAME = 260;
		private final int TAG_RESOLUTION = 261;
		
		private final int TAG_VIDEO_FRAME_RATE = 262;
		
		private final int TAG_VIDEO_BITRATE = 264;
		
		private final int TAG_MIN = 265;
		
		private final int TAG_MAX = 272;
		
		private final int TAG_RANGE = 273;
		
		/**
		 * A value of -1 means no text is pending. 0 means an unrecognised element is open, and its
		 * text is ignored.
		 */
		private int state = -1;
		
		private ArrayList<ConvertResolution> resolutions = null;
		private ArrayList<ConvertFrameRate> frameRates = null;
		private ArrayList<ConvertBitrate> bitrates = null;
		/**
		 * This is replaced at each VideoResolutionEntry start. Index, Name, Min and Max text,
		 * together with the frame-rate and bitrate arrays, are written into it.
		 */
		private ConvertResolution currentResolution = null;
		
		private ConvertResolution[] resolutionArray = null;
		private ConvertFrameRate[] frameRateArray = null;
		private ConvertBitrate[] bitrateArray = null;
		
		/**
		 * Returns null when no PlayConvert element was seen or when no entry was completed.
		 * Otherwise it copies the entries into a new array in document order.
		 */
		public final ConvertResolution[] getResolutions(){
			if(resolutions == null){
				return null;
			}
			if(!resolutions.isEmpty()){
				resolutionArray = new ConvertResolution[resolutions.size()];
				int i = 0;
				for(ConvertResolution res:resolutions){
					resolutionArray[i] = res;
					i++;
				}
				return resolutionArray;
			}else{
				return null;
			}
		}
		
		@Override  
	    public void startDocument() throws SAXException { 
	    }  
	  
	    @Override  
	    public void endDocument() throws SAXException {  
	       
	    }  
	  
	    @Override  
	    public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {  
	        // The match ignores case. Every PlayConvert element starts a new list, so a second one
	        // discards the entries collected before it.
	        if("PlayConvert".equalsIgnoreCase(localName)){ 
	        	resolutions = new ArrayList<ConvertResolution>();
	        	state = TAG_PLAY_CONVERT;
	        	return;
	        }
	        
	        if("VideoResolutionList".equalsIgnoreCase(localName)){  
	        	state = TAG_VIDEO_RESOLUTION_LIST;
	        	return;
	        }
	        if("VideoResolutionEntry".equalsIgnoreCase(localName)){
	        	currentResolution = new ConvertResolution();
	        	state = TAG_VIDEO_RESOLUTION_ENTRY;
	        	return;
	        }
	        if("Index".equalsIgnoreCase(localName)){
	        	state = TAG_INDEX;
	        	return;
	        }
	        if("Name".equalsIgnoreCase(localName)){
	        	state = TAG_NAME;
	        	return;
	        }
	        // Resolution text is not stored. Its state has no case in characters, so the state
	        // stays until the next element starts.
	        if("Resolution".equalsIgnoreCase(localName)){
	        	state = TAG_RESOLUTION;
	        	return;
	        }
	        if("VideoFrameRate".equalsIgnoreCase(localName)){
	        	frameRates = new ArrayList<ConvertFrameRate>();
	        	state = TAG_VIDEO_FRAME_RATE;
	        	return;
	        }
	        if("VideoBitrate".equalsIgnoreCase(localName)){
	        	bitrates = new ArrayList<ConvertBitrate>();
	        	state = TAG_VIDEO_BITRATE;
	        	return;
	        }
	        if("Min".equalsIgnoreCase(localName)){
	        	state = TAG_MIN;
	        	return;
	        }
	        if("Max".equalsIgnoreCase(localName)){
	        	state = TAG_MAX;
	        	return;
	        }
	        if("Range".equalsIgnoreCase(localName)){
	        	state = TAG_RANGE;
	        	return;
	        }
	        // Any other element sets state 0, so its text falls into the default case and is
	        // ignored instead of landing in an earlier field.
	        state = 0;
	    }  
	  
	    @Override  
	    public void endElement(String uri, String localName, String qName)  
	            throws SAXException {  
	        // The frame rates gathered since this element opened are copied into an array on the
	        // current entry. The closing tags of Index, Name and the others change nothing here.
	        if ("VideoFrameRate".equalsIgnoreCase(localName)) {
	        	frameRateArray = new ConvertFrameRate[frameRates.size()];
	        	int i = 0;
	        	for(ConvertFrameRate frame:frameRates){
	        		frameRateArray[i] = frame;
	        		i++;
	        	}
	        	currentResolution.frameRates = frameRateArray;
	        }else if("VideoBitrate".equalsIgnoreCase(localName)){
	        	bitrateArray = new ConvertBitrate[bitrates.size()];
	        	int i = 0;
	        	for(ConvertBitrate frame:bitrates){
	        		bitrateArray[i] = frame;
	        		i++;
	        	}
	        	
	        	currentResolution.bitrates = bitrateArray;
	        }else if("VideoResolutionEntry".equalsIgnoreCase(localName)){
	        	// The entry is added only when it closes, so its frame rates and bitrates are
	        	// already attached.
	        	resolutions.add(currentResolution);
	        }
	    }  
	  
	  
	    @Override  
	    public void characters(char[] ch, int start, int length)  
	            throws SAXException {  
	        // SAX may deliver a tag's text in several chunks. Each handled state resets to -1
	        // after its first chunk, so only that first chunk is used. The resulting -1 state also
	        // ignores whitespace between closing and opening tags.
	        String value = new String(ch, start, length);
	        switch(state){
	        	case TAG_PLAY_CONVERT:
	        	{//表示支持转码回放
	        		// This fires on the first text chunk after PlayConvert opens, which is usually
	        		// the whitespace before its first child.
	        		LogUtil.printInfo("PlaybackConvertAbilityXMLAnalysis", "文件支持转码回放");
	        		break;
	        	}
	        	case TAG_INDEX:
	        	{//下标（索引）
	        		currentResolution.index = parseIntSafely(value);
	        		break;
	        	}
	        	case TAG_NAME:
        		{//名字
	        		currentResolution.name = value;
	        		break;
        		}
	        	case TAG_VIDEO_FRAME_RATE:
        		{//获取帧率
	        		parseFrameRates(value);
	        		break;
        		}
	        	case TAG_RANGE:
	        	{//码流
	        		// Range text becomes bitrates in the list created when VideoBitrate opened, so
	        		// Range must sit inside VideoBitrate.
	        		parseBitrates(value);
	        		break;
	        	}
	        	case TAG_MIN:
	        	{//最小码流
	        		currentResolution.minBitrate = parseIntSafely(value);
	        		break;
	        	}
	        	case TAG_MAX:
	        	{//最大码流
	        		currentResolution.maxBitrate = parseIntSafely(value);
	        		break;
	        	}
	        	default:
	        	{//其他标签不处理，保留当前状态
	        		return;
	        	}
	        }
	        
	        // Resetting the state makes later text chunks for the same tag fall into the default
	        // case.
	        state = -1;  
	    }  
	    
	    private void parseBitrates(String value){
    		// For example, "256,512" gives two ConvertBitrate objects built from "256" and "512".
    		// An empty string still splits into one empty piece, which gives one entry.
    		String[] rates = value.split(",");//按逗号分隔
    		String currentSplit = null;
    		int i = 0;
    		ConvertBitrate currentBitrate = null;
    		for(i=0;i<rates.length;i++){
    			currentSplit = rates[i];
    			
    			currentBitrate = new ConvertBitrate(currentSplit);
    			
    			bitrates.add(currentBitrate);
    		}
	    }
	    
	    private void parseFrameRates(String value){
	    	String[] rates = value.split(",");//按逗号分隔
    		String currentSplit = null;
    		int i = 0;
    		int intValue = -1;
    		ConvertFrameRate currentFrameRate = null;
    		String frameRateName = "undefined";
    		for(i=0;i<rates.length;i++){
    			currentSplit = rates[i];
    			// The raw code is kept even when the switch below finds no name for it. For
    			// example, "x" is stored as (-1, "undefined").
    			intValue = parseIntSafely(currentSplit);
    			
    			//根据值判断
    			switch(parseIntSafely(currentSplit)){
    				case 0:
					{//25/30
						frameRateName = "25/30";
						break;
					}case 1:
					{//1/16
						frameRateName = "1/16";
						break;
					}case 2:
					{//1/8
						frameRateName = "1/8";
						break;
					}case 3:
					{//1/4
						frameRateName = "1/4";
						break;
					}
					case 4:
					{//1/2
						frameRateName = "1/2";
						break;	
					}case 5:
					{//1
						frameRateName = "1";
						break;
					}
					case 6:
					{//2
						frameRateName = "2";
						break;
					}
					case 7:
					{//4
						frameRateName = "4";
						break;
					}case 8:
					{//6
						frameRateName = "6";
						break;
					}case 9:
					{//8
						frameRateName = "8";
						break;
					}
					case 10:
					{//10
						frameRateName = "10";
						break;
					}
					case 11:
					{//12
						frameRateName = "12";
						break;
					}
					case 12:
					{//16
						frameRateName = "16";
						break;
					}case 13:
					{//20
						frameRateName = "20";
						break;
					}
					case 14:
					{//15
						frameRateName = "15";
						break;
					}case 15:
					{//18
						frameRateName = "18";
						break;
					}
					case 16:
					{//22
						frameRateName = "22";
						break;
					}case 17:
					{//25
						frameRateName = "25";
						break;
					}
					case 18:
					{//30
						frameRateName = "30";
						break;
					}
					case 19:
					{//35
						frameRateName = "35";
						break;
					}case 20:
					{//40
						frameRateName = "40";
						break;
					}
					case 21:
					{//45
						frameRateName = "45";
						break;
					}
					case 22:
					{//50
						frameRateName = "50";
						break;
					}
					case 23:
					{//55
						frameRateName = "55";
						break;
					}
					case 24:
					{//60
						frameRateName = "60";
						break;
					}
					case 25:
					{//3
						frameRateName = "3";
						break;
					}case 26:
					{//5
						frameRateName = "5";
						break;
					}case 27:
					{//7
						frameRateName = "7";
						break;
					}case 28:
					{//9
						frameRateName = "9";
						break;
					}case 29:
					{//100
						frameRateName = "100";
						break;
					}case 30:
					{//120
						frameRateName = "120";
						break;
					}case 31:
					{//24
						frameRateName = "24";
						break;
					}case 32:
					{//48
						frameRateName = "48";
						break;
					}case -2:
					{//auto
						frameRateName = "auto";
						break;
					}
					// Codes with no case here, including the -1 from unparseable text, are named
					// "undefined" but still added to the list.
					default://表示不支持
					{
						frameRateName = "undefined";
						break;	
					}
    			}
    			
    			currentFrameRate = new ConvertFrameRate(intValue,frameRateName);
    			
    			frameRates.add(currentFrameRate);
    		}
	    }
	}
	
	/**
	 * A null string returns null without parsing. Otherwise the result comes from getResolutions,
	 * so an input with no completed entry also returns null.
	 */
	public final ConvertResolution[] parseResolutions(String xml){
		if(xml == null){
			return null;
		}
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Turning off external general and parameter entities stops the parser from loading
		// outside resources named in the XML.
		try {
			//禁止解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			//部分平台解析器不识别这些特性
		}
		SAXParser parser;
		ResolutionHandler handler=null;
		
        try {
                parser = factory.newSAXParser();
                XMLReader xmlReader = parser.getXMLReader();
                handler = new ResolutionHandler();
                xmlReader.setContentHandler(handler);
                InputSource inputSource = new InputSource(new StringReader(xml));
                // If parsing fails partway, the exception is only printed. For example, malformed
                // XML after two complete entries still returns those two entries.
                parser.parse(inputSource,handler);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return handler.getResolutions();
		
	}
}
