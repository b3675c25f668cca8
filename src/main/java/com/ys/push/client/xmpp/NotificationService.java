/*
 * Foreground service that keeps the XMPP connection held by the XmppManager singleton alive,
 * driven by intents whose action selects start, stop, keep-alive or reconnect. Static helpers send
 * those intents and schedule work. Keep-alives run on two paths: a main-looper handler loop that
 * fires every three minutes, and a one-time WorkManager request tagged ACTION_START_KEEPALIVE.
 * Reconnects use a WorkManager request tagged ACTION_RECONNECT. The started flag is kept both in
 * memory and in shared preferences, so a restart with no intent can restore the connection.
 * onCreate must set sharedPrefs and xmppManager before onStart uses them.
 */
package com.ys.push.client.xmpp;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.ys.push.common.LogHelper;
import com.ys.push.common.Utils;

import java.util.concurrent.TimeUnit;

/**
 * This class is to manage the notification service and connection to the server.
 * 
 */


public class NotificationService extends Service {

	/**
	 * Key in the WorkManager input data that tells XmppNotificationWorker which action to carry
	 * out.
	 */
	public static final String REQUEST_ACTION = "requestAction";
	public static String XMPP_CLIENT_ID = "ezviz";
    /**
     * These action strings are built once, when the class is initialised, so reassigning
     * XMPP_CLIENT_ID later does not change them.
     */
    private static final String ACTION_START = XMPP_CLIENT_ID + ".START";
    private static final String ACTION_STOP = XMPP_CLIENT_ID + ".STOP";
    public static final String ACTION_KEEPALIVE = XMPP_CLIENT_ID + ".KEEP_ALIVE";
    private static final String ACTION_RECONNECT = XMPP_CLIENT_ID + ".RECONNECT";
	public static final String ACTION_START_KEEPALIVE = XMPP_CLIENT_ID + ".START_KEEPALIVE";
    public static final long KEEP_ALIVE_INTERVAL_WORKER = 1000 * 60 * 15;
    
    /**
     * Three minutes, or 180000 ms, used as the delay for both the handler loop and the keep-alive
     * worker.
     */
    public static final long KEEP_ALIVE_INTERVAL = 1000 * 60 * 3;
    
    /**
     * Only messages with what 0 and a Context in obj do any work; other messages are just logged.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
    	@Override
    	public final void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		int what = msg.what;
    		Object obj = msg.obj;
    		LogHelper.d("NotificationServicehandleMessage what : " + what);
    		if ((what == 0) && (obj instanceof Context)) {
    			Context context = (Context) obj;
    			
    			Intent i = new Intent(context, NotificationService.class);
    			i.setAction(NotificationService.ACTION_KEEPALIVE);
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    	            // From API 26, starting a service from the background requires
    	            // startForegroundService; onCreate then calls startForeground.
    	            context.startForegroundService(i);
    	        } else {
    				context.startService(i);
    			}

    			// Reposting from inside the handler keeps the loop going until removeMessages(0)
    			// is called.
    			Message keepAliveMsg = Message.obtain();
    			keepAliveMsg.what = 0;
    			keepAliveMsg.obj = context;
    			handler.sendMessageDelayed(keepAliveMsg, KEEP_ALIVE_INTERVAL);
    		}
    	}
    };
    
    public static void actionStart(Context ctx) {
        Intent i = getIntent(ctx);
        i.setAction(ACTION_START);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ctx.startForegroundService(i);
            } else {
                ctx.startService(i);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static void actionStop(Context ctx) {
        Intent i = getIntent(ctx);
        i.setAction(ACTION_STOP);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ctx.startForegroundService(i);
            } else {
                ctx.startService(i);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private static Intent getIntent(Context context) {
        return new Intent(context, NotificationService.class);
    }

	private XmppManager xmppManager;
	private SharedPreferences sharedPrefs;
	
	/**
	 * In-memory copy of PREF_STARTED. It resets to false in a new instance, while the preference
	 * survives the process.
	 */
	private boolean mStarted;
    /**
     * Registered in start and unregistered in stop, so those two calls must stay paired.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default onStartCommand calls onStart and returns a sticky result, which is why
		// onStart can receive a null intent after the system restarts the service.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return true;
	}

	@Override
	public synchronized void onCreate() {
		LogHelper.d("NotificationServiceonCreate()");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Notification notification = Utils.createNotification("xmpp", this);
			// The ID is the time modulo 10000 plus one, which falls in 1..10000. For example, a time
			// ending in 12345 gives 2346.
			long notifyId = System.currentTimeMillis() % 10000 + 1;
			// Must follow a startForegroundService call promptly, which is why it runs first in
			// onCreate.
			startForeground((int) notifyId, notification);
		}
		
		sharedPrefs = getSharedPreferences(Constants.ANDROIDPN_PREFERENCE_NAME, MODE_PRIVATE);
		
		// Shared singleton, so disconnecting here affects every other holder of the manager.
		xmppManager = XmppManager.getInstance(getApplicationContext());
	}

	/**
	 * A fresh instance has mStarted false, so start() goes ahead whenever the stored flag says the
	 * connection had been started.
	 */
	private void handleCrashedService() {
		if (wasStarted()) {

			stopKeepAlives(this);

			start();
		}
	}
	
	private boolean wasStarted() {
		return sharedPrefs.getBoolean(Constants.PREF_STARTED, false);
	}

	private void setStarted(boolean started) {
		LogHelper.d("NotificationServicesetStarted : " + started);
    	// apply writes asynchronously, while mStarted is updated at once.
    	sharedPrefs.edit().putBoolean(Constants.PREF_STARTED, started).apply();
        mStarted = started;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		LogHelper.d("NotificationServiceonStart()...Service started with intent=" + intent);

		// A restart that carries no intent restores the connection if it was started before.
		if (intent == null) {
			handleCrashedService();
			return;
		}

		if (intent.getAction().equals(NotificationService.ACTION_STOP)) {
			stop();
			// stop() cleans up the connection first, then the service ends itself.
			stopSelf();
		} else if (intent.getAction().equals(NotificationService.ACTION_START)) {
			start();
		} else if (intent.getAction().equals(NotificationService.ACTION_KEEPALIVE)) {
			keepAlive();
		} else if (intent.getAction().equals(NotificationService.ACTION_RECONNECT)) {
		    // The reconnect attempt is skipped when there is no network.
		    if (Utils.isNetworkAvalible(this)) {
		        reconnectIfNecessary();
            }
		}
	}

	@Override
	public void onDestroy() {
		LogHelper.d("NotificationServiceonDestroy()..");
		// stop() also clears PREF_STARTED, so a later restart with no intent will not reconnect.
		if (mStarted) {
			stop();
		}
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPrefs;
	}

	/**
	 * Unlike start(), this neither checks mStarted nor registers the receiver; it is used by
	 * reconnectIfNecessary while the service is already started.
	 */
	private void connect() {
		LogHelper.d("NotificationServiceconnect()..");
		xmppManager.connect();
		setStarted(true);
	}

    public synchronized void disconnect() {
		LogHelper.d("NotificationServicedisconnect()..");
		// Keep-alives are stopped before disconnecting so that none fire against a closed
		// connection.
		stopKeepAlives(this);
		xmppManager.disconnect();
    }

    private void registerConnectivityReceiver() {
    	LogHelper.d("NotificationServiceregisterConnectivityReceiver()..");
    	IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    private void unregisterConnectivityReceiver() {
    	LogHelper.d("NotificationServiceunregisterConnectivityReceiver()..");
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Keep-alives are not started here; startKeepAlives is a separate static call.
     */
    private synchronized void start() {
        if (mStarted) {
        	LogHelper.d("NotificationServiceAttempt to start connection that is already active()..");
            return;
        }
        LogHelper.d("NotificationServicestart");
        registerConnectivityReceiver();
        xmppManager.connect();
        setStarted(true);
    }

    private synchronized void stop() {
    	LogHelper.d("NotificationServicestop");
        if (!mStarted) {
        	LogHelper.d("NotificationServiceAttempt to stop connection not active.");
            return;
        }
		// The flag is cleared first, then the receiver is removed, pending reconnects are
		// cancelled and the connection is closed.
		setStarted(false);
        unregisterConnectivityReceiver();
        cancelReconnect(this);
        disconnect();
    }

    private synchronized void keepAlive() {
        try {
        	// A keep-alive sent before start() or after stop() does nothing.
        	if (mStarted == true && xmppManager != null) {
        		xmppManager.sendKeepAlive();
            }
        } catch (Exception e) {
        	LogHelper.d("NotificationServiceException: " + (e.getMessage() == null ? "NULL" : e.getMessage()));
        	
        	// A failed keep-alive closes the connection and cancels pending reconnects, but
        	// mStarted stays true, so a later reconnectIfNecessary can reconnect.
        	disconnect();
            
            cancelReconnect(this);
        }
    }
	
	public static void startKeepAlives(Context context) {
	    LogHelper.d("NotificationServicestartKeepAlives");
        // Removing earlier messages first keeps only one handler loop running.
        handler.removeMessages(0);
        Message msg = Message.obtain();
        msg.obj = context;
        msg.what = 0;
        handler.sendMessageDelayed(msg, KEEP_ALIVE_INTERVAL);

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(XmppNotificationWorker.class)
                .setInputData(new Data.Builder().putString(REQUEST_ACTION, ACTION_START_KEEPALIVE).build())
                .addTag(ACTION_START_KEEPALIVE)
                .setInitialDelay(KEEP_ALIVE_INTERVAL, TimeUnit.MILLISECONDS)
                .build();
        // Cancelling by tag before enqueueing leaves at most one pending keep-alive request from
        // this method.
        WorkManager.getInstance().cancelAllWorkByTag(ACTION_START_KEEPALIVE);
        WorkManager.getInstance().enqueue(oneTimeWorkRequest);
	}
	
    // Cancel the pending keep-alive work and handler messages.
    public static void stopKeepAlives(Context context) {
		LogHelper.d("NotificationServicestopKeepAlives");
		WorkManager.getInstance().cancelAllWorkByTag(ACTION_START_KEEPALIVE);
		handler.removeMessages(0);
    }

    /**
     * Checks if the XMPP connection needs to be re-established and if so,
     * does so.
     */
    public synchronized void reconnectIfNecessary() {
        LogHelper.d("NotificationServicereconnectIfNecessary xmppManager:" + xmppManager);
        // Reconnects only while started and not connected, so repeated calls do not open extra
        // connections.
        if (mStarted && !xmppManager.isConnected()) {
        	LogHelper.d("NotificationServiceReconnecting");
			BroadcastUtil.sendBroadcast(this, "org.androidpn.client.ANDROIDPN_STATUS_RECONNECTING");
            connect();
        }
    }

    /**
     * Stores the retry count under PREF_RETRY. getRetryTimes returns 0 when nothing has been
     * stored.
     */
    public static void saveRetryTimes(Context context, int times) {
    	SharedPreferences sharedPrefs = context.getSharedPreferences(Constants.ANDROIDPN_PREFERENCE_NAME, MODE_PRIVATE);
    	sharedPrefs.edit().putInt(Constants.PREF_RETRY, times).apply();
    	LogHelper.d("NotificationServicesaveRetryTimes times:" + times);
    }

    public static int getRetryTimes(Context context) {
    	SharedPreferences sharedPrefs = context.getSharedPreferences(Constants.ANDROIDPN_PREFERENCE_NAME, MODE_PRIVATE);
    	int times = sharedPrefs.getInt(Constants.PREF_RETRY, 0);
    	LogHelper.d("NotificationServicesaveRetryTimes times:" + times);
    	return times;
    }

    // Schedule a reconnect attempt after the current waiting time.
    public static void scheduleReconnect(Context context) {
        long now = System.currentTimeMillis();
		// The waiting time is in seconds and is converted to milliseconds; for example, 10 gives a
		// delay of 10000 ms.
		long interval = XmppConnectReceiver.DelayTime.getWaitingTime() * 1000;
		LogHelper.d("NotificationServiceRescheduling connection in " + interval + "ms.");

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(XmppNotificationWorker.class)
                .setInputData(new Data.Builder().putString(REQUEST_ACTION, ACTION_RECONNECT).build())
                .addTag(ACTION_RECONNECT)
                .setInitialDelay(interval, TimeUnit.MILLISECONDS)
                .build();
        // Cancelling any earlier request first means only the newest reconnect delay applies.
        WorkManager.getInstance().cancelAllWorkByTag(ACTION_RECONNECT);
        WorkManager.getInstance().enqueue(oneTimeWorkRequest);
    }

    public static void cancelReconnect(Context context) {
    	LogHelper.d("NotificationServicecancelReconnect");
        WorkManager.getInstance().cancelAllWorkByTag(ACTION_RECONNECT);
    }

}
