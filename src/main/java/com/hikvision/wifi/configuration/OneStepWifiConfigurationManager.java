/*
 * Pushes Wi-Fi credentials to devices over UDP and discovers devices on the local network by
 * DNS-SD, reporting them to one DeviceDiscoveryListener. startConfig hands the SSID and key to the
 * shared UdpClient on a new thread, and stopConfig stops it. Two discovery channels run side by
 * side, one for "_http._tcp." and one for "_smart._tcp.". Each channel uses Android NsdManager on
 * API 16 and up and JmDNS below it. Every found or lost service becomes a DeviceInfo by splitting
 * its name on "&". Both channels report to the same listener field, which only startBonjour sets.
 */
package com.hikvision.wifi.configuration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.hikvision.wifi.UdpClient.UdpClient;
import com.hikvision.wifi.configuration.DeviceInfo.DevceState;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

@SuppressLint("NewApi") 
public class OneStepWifiConfigurationManager {

	private static final String TAG = "OneStepWifiConfigurationManager";
	/**
	 * startConfig returns START_SUCESS once the send thread is started and PARAM_ERROR for a null
	 * or empty SSID.
	 */
	public static final int START_SUCESS = 2;
	public static final int HAS_SENDING = 1;
	public static final int PARAM_ERROR = 3;
	/**
	 * Used only to get the NSD system service.
	 */
	private Context context = null;
	/**
	 * Passed unchanged to UdpClient.config as its first argument.
	 */
	private String maskIpAddress = null;
	private UdpClient udpClient = null;
	/**
	 * False from the moment a send starts until stopConfig runs. startConfig checks it so it can
	 * stop a running send before starting another.
	 */
	private boolean stop = true;
	private JmDNS jmdns = null;
	private static final String TYPE = "_http._tcp.";
	private static final String SMART_TYPE = "_smart._tcp.";
	private JmDNS smartJmdns = null;
    /**
     * Receives results from both discovery channels. startBonjour sets it, and stopBonjour clears
     * it only on the NSD path.
     */
    private DeviceDiscoveryListener myDevDiscoveryListener = null;

	/**
	 * State of the "_http._tcp." NSD channel; stopBonjour resets all three to null.
	 */
	private NsdManager mNsdManager = null;
	private NsdManager.DiscoveryListener mDiscoveryListener = null;
	private NsdManager.ResolveListener mResolveListener = null;

    /**
     * Same for the "_smart._tcp." channel. mSmartResolveListener also marks a pending smart
     * resolve.
     */
    private NsdManager mSmartNsdManager = null;
    private NsdManager.DiscoveryListener mSmartDiscoveryListener = null;
    private NsdManager.ResolveListener mSmartResolveListener = null;


	public OneStepWifiConfigurationManager(Context context, String address) {
		this.context = context;
		this.maskIpAddress = address;
	}

	/**
	 * Returns before any data is sent. The send runs on a new thread, so the result only says that
	 * the thread was started. A null or empty key is replaced by the SSID: for example, SSID "lab"
	 * with key "" sends "lab" as the key. The timing arguments go to UdpClient.config unchanged.
	 */
	public int startConfig(final String ssidStr, final String keyStr,
			final int seprator, final int frequency,final int packInterval, final int time1, final int time2,
			final int time3, final int time4, final int waitTime1, final int waitTime2,
			final int waitTime3, final int waitTime4) {

		// Stops the previous send first when one is still marked running.
		if (!stop) {
			stopConfig();
		}

		Log.d(TAG, "startSendConfigData : ssidStr:" + ssidStr);

		if (ssidStr != null && ssidStr.length() > 0) {

			if (udpClient == null) {
				udpClient = UdpClient.getInstance();
			}
            final String key;
			if (keyStr == null || keyStr.isEmpty()) {
				key = new String(ssidStr);
			} else {
				key = keyStr;
			}
			// Marked running before the thread starts, so a later startConfig stops this send
			// first.
			stop = false;
			Runnable r = new Runnable() {

				@Override
				public void run() {
					udpClient.config(maskIpAddress, 15000, ssidStr, key,
							seprator, frequency, packInterval, time1, time2, time3,
							time4, waitTime1, waitTime2, waitTime3, waitTime4);
				}
			};

			new Thread(r).start();
			return START_SUCESS;
		} else {
			return PARAM_ERROR;
		}
	}
	
	public int startConfig(String ssidStr, String keyStr) {
		// Fills the eleven numeric arguments of the full overload with fixed values.
		return startConfig(ssidStr, keyStr, 5, 200, 0, 10, 20, 10, 20, 200, 1000, 200, 1000);
	}

	/**
	 * Only the flag and the UdpClient are touched; the send thread is not joined, so stopping
	 * depends on UdpClient.stop.
	 */
	public void stopConfig() {
		Log.d(TAG, "stopSendConfigData");
		stop = true;
		if (udpClient != null) {
			udpClient.stop();
		}
	}
	
	/**
	 * Restarts discovery. stopBonjour runs first, and the listener is stored only after it,
	 * because stopBonjour clears that field on the NSD path. If JmDNS cannot be created, the
	 * failure is reported through onError with NsdManager.FAILURE_INTERNAL_ERROR.
	 */
	public void startBonjour(DeviceDiscoveryListener myDevDiscoveryListener) {
	    stopBonjour();
	    this.myDevDiscoveryListener = myDevDiscoveryListener;

		if (isSupportNSD()) {
			mNsdManager = (NsdManager)context.getSystemService(Context.NSD_SERVICE);
			if (mNsdManager != null) {
				mDiscoveryListener = getDiscoveryListener();
				mNsdManager.discoverServices(TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
			}
		} else {
			try {
				jmdns = JmDNS.create();
				Log.e(TAG, "bonjour find \u542f\u52a8bonjor\u6210\u529f");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("bonjour find", "bonjour find \u542f\u52a8bonjor\u5931\u8d25 " + e.toString());
				if (myDevDiscoveryListener != null) {
					myDevDiscoveryListener.onError("JmDNS create failed.", NsdManager.FAILURE_INTERNAL_ERROR);
				}
			}
			if (jmdns != null) {
				jmdns.addServiceListener(TYPE, serviceListener);
			}
		}
	}

	/**
	 * On the NSD path the system discovery is stopped and the listener fields are reset.
	 * Setting myDevDiscoveryListener to null stops callbacks that arrive later from being passed
	 * on.
	 */
	public void stopBonjour() {
		// The listener is removed before close, and the field is set to null even if close throws,
		// so the next start creates a fresh instance.
		if (jmdns != null) {
			jmdns.removeServiceListener(TYPE, serviceListener);
			Log.e(TAG, "bonjour find \u505c\u6b62bonjor\u6210\u529f");
			try {
				jmdns.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("bonjour find", "bonjour find \u505c\u6b62bonjor\u5931\u8d25 " + e.toString());
			}
			jmdns = null;
		}
        if (mNsdManager != null) {
			try {
				mNsdManager.stopServiceDiscovery(mDiscoveryListener);
			} catch (IllegalArgumentException e) {
				// The system already dropped the listener, e.g. after onStartDiscoveryFailed.
				e.printStackTrace();
			}
			myDevDiscoveryListener = null;
			mDiscoveryListener = null;
			mResolveListener = null;
			mNsdManager = null;
        }
	}
	
	/**
	 * JmDNS callbacks for the "_http._tcp." channel. Found and lost devices go to
	 * myDevDiscoveryListener; resolved events are only logged.
	 */
	private ServiceListener serviceListener = new ServiceListener() {

		@Override
		public void serviceAdded(ServiceEvent event) {
			Log.e(TAG, "bonjour find \u6536\u5230\u6d88\u606f serviceAdded ");
			// Asks for the full service info, since the event may come without an address.
			// getServiceInfo below blocks and may return null, which parseServiceInfo skips.
			jmdns.requestServiceInfo(event.getType(), event.getName());
            // The event's own info is parsed first. Only when it yields no IP is the lookup below
            // used to fill in the address and port.
            DeviceInfo deviceInfo = parseServiceEvent(event);
            if (deviceInfo != null) {
                if (TextUtils.isEmpty(deviceInfo.getIp())) {
                    ServiceInfo info = jmdns.getServiceInfo(event.getType(), event.getName());
	    	        Log.i(TAG, "getServiceInfo: " + info);
	                parseServiceInfo(info, deviceInfo);
                }
            }
			if (myDevDiscoveryListener != null) {
			    myDevDiscoveryListener.onDeviceFound(deviceInfo);
			}
		}

		@Override
		public void serviceRemoved(ServiceEvent event) {
			Log.e(TAG, "bonjour find \u6536\u5230\u6d88\u606f Removed ");
            DeviceInfo deviceInfo = parseServiceEvent(event);
			if (myDevDiscoveryListener != null) {
			    myDevDiscoveryListener.onDeviceLost(deviceInfo);
			}
		}

		@Override
		public void serviceResolved(ServiceEvent event) {
			Log.e(TAG, "bonjour find \u6536\u5230\u6d88\u606f Resolved ");
		}

	};
	
	/**
	 * Mirror of serviceListener for "_smart._tcp.", using smartJmdns for the extra lookup.
	 */
	private ServiceListener smartServiceListener = new ServiceListener() {

		@Override
		public void serviceResolved(ServiceEvent event) {
			Log.i(TAG, "smart serviceResolved");

		}

		@Override
		public void serviceRemoved(ServiceEvent event) {
			Log.i(TAG, "smart serviceRemoved");
            DeviceInfo deviceInfo = parseServiceEvent(event);
			if (myDevDiscoveryListener != null) {
			    myDevDiscoveryListener.onDeviceLost(deviceInfo);
			}
		}

		@Override
		public void serviceAdded(ServiceEvent event) {
			Log.i(TAG, "smart serviceAdded");
	    	smartJmdns.requestServiceInfo(event.getType(), event.getName());
            DeviceInfo deviceInfo = parseServiceEvent(event);
            if (deviceInfo != null) {
                if (TextUtils.isEmpty(deviceInfo.getIp())) {
                    ServiceInfo info = smartJmdns.getServiceInfo(event.getType(), event.getName());
	    	        Log.i(TAG, "getServiceInfo: " + info);
	                parseServiceInfo(info, deviceInfo);
                }
            }
			if (myDevDiscoveryListener != null) {
			    myDevDiscoveryListener.onDeviceFound(deviceInfo);
			}
		}
		
	};

	/**
	 * Always builds a DeviceInfo named after the event, takes the port and IP from the event's
	 * info, then splits the name on "&". For "cam&T1&SN01&wifi" the type is "T1", the serial is
	 * "SN01" and the state is WIFI. A name with no "&" sets only the name, port and IP.
	 */
	private DeviceInfo parseServiceEvent(ServiceEvent event) {
		ServiceInfo info = event.getInfo();
		
		Log.i(TAG, "bonjour find" + event.getName()
				+ "\n" +info.getQualifiedName()
			    + "\n" +info.getServer()
			    + "\n" +info.getName()
			    + "\n" +info.getPort()
			    + "\n" +info.getPriority()
			    + "\n" +info.getWeight()
			    + "\n" +info.getDomain()
			    + "\n" +new String(info.getTextBytes()) 
				+ "\n");
		
		DeviceInfo deviceinfo = new DeviceInfo();
        deviceinfo.setName(event.getName());
        parseServiceInfo(info, deviceinfo);

        String[] temp = event.getName().split("&");
        if (temp.length >= 2) {
            deviceinfo.setType(temp[1]);
        }
        if (temp.length >= 3) {
        	deviceinfo.setSerialNo(temp[2]);
        }
        if (temp.length >= 4) {
        	deviceinfo.setState(this.getState(temp[3]));
        }
        
		return deviceinfo;
	}

	/**
	 * Picks one IP in a fixed order of preference: the first IPv4 address, then the first IPv6,
	 * then the first of all addresses, then getInetAddress, then getAddress. The port is set even
	 * when no address is found. A null info or device leaves the device unchanged.
	 */
	private void parseServiceInfo(ServiceInfo info, DeviceInfo deviceinfo) {
        if (info == null || deviceinfo == null) {
            return;
        }

        deviceinfo.setPort(info.getPort());
        
        InetAddress address = info.getAddress();
        InetAddress inetAddress = info.getInetAddress();
        InetAddress[] inetAddresses = info.getInetAddresses();
        Inet4Address[] inet4Addresses = info.getInet4Addresses();
        Inet6Address[] inet6Addresses = info.getInet6Addresses();
        if (inet4Addresses != null && inet4Addresses.length > 0) {
            deviceinfo.setIp(inet4Addresses[0].getHostAddress());
            Log.i(TAG, "inet4Address:" + inet4Addresses[0].getHostAddress());
        } else if (inet6Addresses != null && inet6Addresses.length > 0) {
            deviceinfo.setIp(inet6Addresses[0].getHostAddress());
            Log.i(TAG, "inet6Address:" + inet6Addresses[0].getHostAddress());
        } else if (inetAddresses != null && inetAddresses.length > 0) {
        	deviceinfo.setIp(inetAddresses[0].getHostAddress());
            Log.i(TAG, "inetAddresses:" + inetAddresses[0].getHostAddress());
        } else if (inetAddress != null) {
            deviceinfo.setIp(inetAddress.getHostAddress());
            Log.i(TAG, "inetAddress:" + inetAddress.getHostAddress());
        } else if (address != null) {
            deviceinfo.setIp(address.getHostAddress());
            Log.i(TAG, "address:" + address.getHostAddress());
        }
	}
	
    /**
     * NSD variant of the parser. It returns null for an empty service name, and every caller then
     * reports nothing. The IP is set only when the service info carries a host.
     */
    private DeviceInfo parseServiceEvent(NsdServiceInfo serviceInfo) {
    	
    	Log.d(TAG, "parseServiceEvent NsdServiceInfo:" + serviceInfo.toString());
        
        if (TextUtils.isEmpty(serviceInfo.getServiceName())) {
            return null;
        }

        DeviceInfo deviceinfo = new DeviceInfo();
        deviceinfo.setName(serviceInfo.getServiceName());
        deviceinfo.setPort(serviceInfo.getPort());
        
        InetAddress address = serviceInfo.getHost();
        if (address != null) {
            deviceinfo.setIp(address.getHostAddress());
            Log.d(TAG, "parseServiceEvent setIp:" + address.getHostAddress());
        }

        // Same "&" field layout as the JmDNS parser.
        String[] temp = serviceInfo.getServiceName().split("&");
        if (temp.length >= 2) {
            deviceinfo.setType(temp[1]);
        }
        if (temp.length >= 3) {
        	deviceinfo.setSerialNo(temp[2]);
        }
        if (temp.length >= 4) {
        	deviceinfo.setState(this.getState(temp[3]));
        }
        
        return deviceinfo;
    }
    
    /**
     * Case-insensitive match of the fourth name field. "ALARMREPORT" maps to REPORT, and unknown
     * text such as "idle" falls back to NOTH.
     */
    private DevceState getState(String type) {
    	DevceState state = DevceState.NOTH;
        if (type.equalsIgnoreCase("NOTH")) {
        	state = DevceState.NOTH;
        } else if (type.equalsIgnoreCase("WIFI")) {
        	state = DevceState.WIFI;
        } else if (type.equalsIgnoreCase("PLAT")) {
        	state = DevceState.PLAT;
        } else if (type.equalsIgnoreCase("ALARMREPORT")) {
        	state = DevceState.REPORT;
        }
        
		return state;
	}
	
	/**
	 * Same scheme as startBonjour, for "_smart._tcp.". It does not set the result listener, so
	 * results go to whichever listener startBonjour last stored. A JmDNS create failure is only
	 * printed here.
	 */
	public void startSmartBonjour() {
		stopSmartBonjour();
		if (isSupportNSD()) {
			mSmartNsdManager = (NsdManager)context.getSystemService(Context.NSD_SERVICE);
			if (mSmartNsdManager != null) {
			    mSmartDiscoveryListener = getDiscoveryListener();
			    mSmartNsdManager.discoverServices(SMART_TYPE, NsdManager.PROTOCOL_DNS_SD, mSmartDiscoveryListener); 
			}
		} else {
			try {
				smartJmdns = JmDNS.create();
				Log.e(TAG, "startSmartBonjour create");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (smartJmdns != null) {
				smartJmdns.addServiceListener(SMART_TYPE, smartServiceListener);
			}
		}
	}

	public void stopSmartBonjour() {

		if (smartJmdns != null) {
			smartJmdns.removeServiceListener(SMART_TYPE, smartServiceListener);
			try {
				smartJmdns.close();
				Log.e(TAG, "stopSmartBonjour close");
			} catch (IOException e) {
				e.printStackTrace();
			}
			smartJmdns = null;
		}
		
		if (mSmartNsdManager != null) {
			// Like stopBonjour, this one stops the system discovery.
			mSmartNsdManager.stopServiceDiscovery(mSmartDiscoveryListener);
            mSmartDiscoveryListener = null;
            mSmartResolveListener = null;
            mSmartNsdManager = null;
		}
	}
	
	/**
	 * Each call creates a new listener with its own startTime, so the two NSD channels time their
	 * starts separately.
	 */
	private NsdManager.DiscoveryListener getDiscoveryListener() {
        return new NsdManager.DiscoveryListener() {

        	long startTime = 0;

			@Override
			public void onDiscoveryStarted(String serviceType) {
				Log.d(TAG, "NSD Service discovery started\u2026\u2026");
				// startTime stays 0 until this runs, so a result arriving before it passes the
				// filter below. After start, a service found 1500 ms later is dropped, while one
				// found at 2500 ms is parsed.
				this.startTime = System.currentTimeMillis();
			}

			@Override
			public void onServiceFound(NsdServiceInfo serviceInfo) {
				Log.d(TAG, "NSD \u627e\u5230\u65b0\u7684\u8bbe\u5907\uff01name:" + serviceInfo.getServiceName());
				// 刚开始搜索 2 秒内收到的结果视为缓存数据，丢弃
				if ((System.currentTimeMillis() - this.startTime) <= 2000) {
					Log.d(TAG, "\u629b\u5f03\u7f13\u5b58\u6570\u636e (" + (System.currentTimeMillis() - this.startTime) + "ms):" + serviceInfo.getServiceName());
					return;
				}
				DeviceInfo deviceInfo = parseServiceEvent(serviceInfo);
				if (deviceInfo != null) {
					if (myDevDiscoveryListener != null) {
						myDevDiscoveryListener.onDeviceFound(deviceInfo);
					}
				}
			}

			@Override
			public void onServiceLost(NsdServiceInfo serviceInfo) {
				Log.d(TAG, "NSD \u8bbe\u5907\u5df2\u6ce8\u9500 name:" + serviceInfo.getServiceName() + "\u8bbe\u5907\u5df2\u6ce8\u9500\uff01");
				// Lost services go through the same parser, so a lost service with an empty name
				// is not reported.
				DeviceInfo deviceInfo = parseServiceEvent(serviceInfo);
				if (deviceInfo != null) {
					if (myDevDiscoveryListener != null) {
						myDevDiscoveryListener.onDeviceLost(deviceInfo);
					}
				}
			}

			@Override
			public void onDiscoveryStopped(String serviceType) {
				Log.d(TAG, "NSD Discovery stopped: " + serviceType);		
			}

			// Both failure callbacks pass the system error code to onError unchanged.
			@Override
			public void onStartDiscoveryFailed(String serviceType, int errorCode) {
				Log.d(TAG, "NSD onStartDiscoveryFailed." + errorCode);
				if (myDevDiscoveryListener != null) {
					myDevDiscoveryListener.onError("NSD onStartDiscoveryFailed.", errorCode);
				}
			}

			@Override
			public void onStopDiscoveryFailed(String serviceType, int errorCode) {
				Log.d(TAG, "NSD Discovery failed: Error code:" + errorCode);
				if (myDevDiscoveryListener != null) {
					myDevDiscoveryListener.onError("NSD onStopDiscoveryFailed."
							, errorCode);
				}
			}
        };
    }
	
	/**
	 * NsdManager exists from API level 16, which is the level this check tests for.
	 */
	public static boolean isSupportNSD() {
		return (Build.VERSION.SDK_INT >= 16) ? true : false;
	}

    /**
     * Shared by both resolve paths. A listener clears mSmartResolveListener only when it is the
     * pending smart one, which lets resolveSmartServices accept the next request. A resolved
     * service is reported through onDeviceFound.
     */
    private NsdManager.ResolveListener getResolveListener() {
        return new NsdManager.ResolveListener() {

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                Log.d(TAG, "onServiceResolved serviceInfo = " + serviceInfo);
                if (mSmartResolveListener == this) {
                    mSmartResolveListener = null;
                }
                DeviceInfo deviceinfo = parseServiceEvent(serviceInfo);
				if (deviceinfo != null && myDevDiscoveryListener != null) {
					myDevDiscoveryListener.onDeviceFound(deviceinfo);
				}
            }
            
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Log.d(TAG, "Resolve failed:" + errorCode + ", serviceInfo = " + serviceInfo);
                if (mSmartResolveListener == this) {
                    mSmartResolveListener = null;
                }
            }
        };
    }
	
    /**
     * Returns false when the "_http._tcp." channel is not running or the service lacks a name or
     * type. true only means the request was handed to NsdManager; the result arrives later through
     * the resolve listener.
     */
    public boolean resolveServices(NsdServiceInfo serviceInfo) {
        Log.i(TAG, "start resolve");
        if (mNsdManager == null) {
            return false;
        }
        
        if (serviceInfo == null || TextUtils.isEmpty(serviceInfo.getServiceName())
           || TextUtils.isEmpty(serviceInfo.getServiceType())) {
            return false;
        }
        
        mResolveListener = getResolveListener();
        mNsdManager.resolveService(serviceInfo, mResolveListener);
        return true;
    }

    /**
     * Same checks as resolveServices, made against the smart NSD channel, plus the rule of one
     * pending smart resolve.
     */
    public boolean resolveSmartServices(NsdServiceInfo serviceInfo) {
        Log.i(TAG, "start smart resolve");
        if (mSmartNsdManager == null) {
            return false;
        }
        
        if (serviceInfo == null || TextUtils.isEmpty(serviceInfo.getServiceName())
           || TextUtils.isEmpty(serviceInfo.getServiceType())) {
            return false;
        }
        
        // Only one smart resolve can be pending at a time. The listener is cleared once its
        // resolve finishes.
        if (mSmartResolveListener != null) {
            return false;
        }
        mSmartResolveListener = getResolveListener();
        mSmartNsdManager.resolveService(serviceInfo, mSmartResolveListener);
        return true;
    }
}
