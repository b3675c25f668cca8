/*
 * Runs two-way voice talk with a logged-in device. Audio received from the device is played
 * through a local audio engine, and microphone audio recorded by the engine is sent back to the
 * device. One shared instance holds the talk state, and startVoiceTalk refuses while isTalking is
 * set. Start reads the device's audio compression, checks that it is supported, opens the engine,
 * starts playback, opens the SDK voice channel, hooks recording to it and starts recording, then
 * switches the phone to communication mode with the speaker on. stopVoiceTalk stops recording, the
 * voice channel and playback in that order, closes the engine, and puts back the saved audio mode
 * and speaker state.
 */
package com.elvoro.iVMS.business.liveview.voicetalk;

import android.content.Context;
import android.media.AudioManager;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_AUDIO_CHANNEL;
import com.hikvision.netsdk.NET_DVR_COMPRESSION_AUDIO;
import com.hikvision.netsdk.VoiceDataCallBack;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.NETSDKExceptionManager;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.mediaplayer.audio.AudioCodecParam;
import com.mediaplayer.audio.AudioEngine;
import com.mediaplayer.audio.AudioEngineCallBack;

import java.math.BigInteger;

public class VoiceTalkManager {

	/** work types of startAudioEngine and stopRecordOrPlay */
	private static final int AUDIOENGINE_WORK_TYPE_RECORD = 0;
	private static final int AUDIOENGINE_WORK_TYPE_PLAY = 1;

	private static VoiceTalkManager instance = null;
	/**
	 * Set on each start call and reset to -1 by stopVoiceTalk.
	 */
	private int userId;
	/**
	 * True only between a fully successful start and the next stop; it guards both methods.
	 */
	private boolean isTalking = false;
	/**
	 * Replaced with a new engine on each start; both data callbacks read this field when they run.
	 */
	AudioEngine audioEngine = null;
	/**
	 * -1 means no voice channel is open. Start treats any value of 0 or more as a busy channel and
	 * fails.
	 */
	private int voiceComHandle = -1;
	private NETSDKExceptionManager.SDKExceptionCallBackListener sdkExceptionListener = null;
	private VoiceTalkExceptionListener exceptionListener = null;
	private AudioManager audioManager = null;
	/**
	 * Stays MODE_INVALID until the first successful start, and stop skips restoring the mode while
	 * it has that value.
	 */
	int previousAudioMode = AudioManager.MODE_INVALID;
	/** Speakerphone state before talk started, put back on stop together with the mode. */
	private boolean previousSpeakerphoneOn = false;

	public interface VoiceTalkExceptionListener {
	}

	private VoiceTalkManager() {
		// Built once, so the same listener object is added on start and removed on stop.
		sdkExceptionListener = new NETSDKExceptionManager.SDKExceptionCallBackListener() {
			@Override
			public void onException(int exceptionType, int userID, int handle) {
				if (null != exceptionListener) {
					switch (exceptionType) {
					case 32769:
						// no callback is made for this exception type
						break;
					}
				}
			}
		};

		audioManager = (AudioManager) CustomApplication.getInstance().getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public static synchronized VoiceTalkManager getInstance() {
		if (null == instance) {
			instance = new VoiceTalkManager();
		}
		return instance;
	}

	public boolean startVoiceTalk(int userID, int chEncoder, int mode/* 0 - device compression, otherwise per channel */) {
		userId = userID;
		// A start while a session runs is rejected with 5607 before any SDK or engine call.
		if (true == isTalking) {
			AppErrorManager.getInstance().setLastError(5607);
			return false;
		}

		final NET_DVR_COMPRESSION_AUDIO struCompress = new NET_DVR_COMPRESSION_AUDIO();
		boolean result = false;
		// Mode 0 reads the device-wide audio compression. Any other mode queries the channel given
		// by chEncoder through the V50 call.
		if (0 == mode) {
			result = HCNetSDK.getInstance().NET_DVR_GetCurrentAudioCompress(userId, struCompress);
		} else {
			final NET_DVR_AUDIO_CHANNEL netDvrAudioChannel = new NET_DVR_AUDIO_CHANNEL();
			netDvrAudioChannel.dwChannelNum = chEncoder;
			result = HCNetSDK.getInstance().NET_DVR_GetCurrentAudioCompress_V50(userId, netDvrAudioChannel, struCompress);
		}
		if (!result) {
			AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
			return false;
		}
		// Unsupported encoder settings fail with 5204 before the engine is created.
		if (!isSupportEncoder(struCompress.byAudioEncType, mode, struCompress.byAudioSamplingRate,
				struCompress.byAudioBitRate)) {
			AppErrorManager.getInstance().setLastError(5204);
			return false;
		}
		// A failure after the engine is opened closes it before returning.
		audioEngine = new AudioEngine(3);
		int errorCode = 0;
		errorCode = audioEngine.open();
		if (!checkErrorCode(errorCode)) {
			return false;
		}

		LogUtil.printInfo("VoiceTalkManager", "VoiceTalkManager open AudioEngine errorCode: "
				+ Integer.toHexString(errorCode));
		// Playback starts before the voice channel opens, so the first audio received from the
		// device reaches a started player.
		if (!startAudioEngine(struCompress, AUDIOENGINE_WORK_TYPE_PLAY)) {
			voiceComHandle = -1;
			audioEngine.close();
			return false;
		}

		// Device audio is pushed into the engine's player; the null check skips the data if the
		// field is null when the callback runs.
		final VoiceDataCallBack voiceDataCallBack = new VoiceDataCallBack() {
			@Override
			public void fVoiceDataCallBack(int lVoiceComHandle, byte[] pRecvDataBuffer, int dwBufSize, int byAudioFlag) {
				LogUtil.printInfo("VoiceTalkManager", "VoiceTalkManager   fVoiceDataCallBack, length: " + dwBufSize);
				if (null != audioEngine) {
					audioEngine.inputData(pRecvDataBuffer, dwBufSize);
				}
			}
		};
		boolean isStartVoiceCom = false;
		// A handle still held from earlier is treated as busy; 5607 is recorded and start fails
		// through the cleanup below.
		if (voiceComHandle >= 0) {
			AppErrorManager.getInstance().setLastError(5607);
		} else {
			voiceComHandle = HCNetSDK.getInstance().NET_DVR_StartVoiceCom_MR_V30(userID, chEncoder, voiceDataCallBack);
			if (-1 != voiceComHandle) {
				isStartVoiceCom = true;
			} else {
				AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
			}
		}
		// Undoes only the playback and engine steps, since no voice channel was opened on this
		// path.
		if (isStartVoiceCom == false) {
			stopRecordOrPlay(AUDIOENGINE_WORK_TYPE_PLAY);
			audioEngine.close();
			return false;
		}

		// Recorded microphone data goes to the open voice channel. Data is dropped once the handle
		// is -1, and send failures are only logged, so the talk continues.
		final AudioEngineCallBack.RecordDataCallBack recordDataCallBack = new AudioEngineCallBack.RecordDataCallBack() {
			@Override
			public void onRecordDataCallBack(byte[] data, int numbers) {
				LogUtil.printInfo("VoiceTalkManager", "VoiceTalkManager   onRecordDataCallBack, length: " + numbers);
				if (-1 == voiceComHandle) {
					LogUtil.printInfo("VoiceTalkManager", "startVoiceCom order error");
					return;
				}
				if (!HCNetSDK.getInstance().NET_DVR_VoiceComSendData(voiceComHandle, data, numbers)) {
					LogUtil.printInfo("VoiceTalkManager", "NET_DVR_VoiceComSendData failed! SDK error: "
							+ HCNetSDK.getInstance().NET_DVR_GetLastError());
				}
			}
		};
		// The record callback is attached before recording starts, so no recorded data arrives
		// without a receiver.
		audioEngine.setAudioCallBack(recordDataCallBack, 2);

		// A recording failure unwinds everything opened so far: the voice channel, playback and
		// the engine.
		if (!startAudioEngine(struCompress, AUDIOENGINE_WORK_TYPE_RECORD)) {
			HCNetSDK.getInstance().NET_DVR_StopVoiceCom(voiceComHandle);
			voiceComHandle = -1;
			stopRecordOrPlay(AUDIOENGINE_WORK_TYPE_PLAY);
			audioEngine.close();
			return false;
		}

		// The listener is registered and isTalking is set only after every step has succeeded, so
		// stopVoiceTalk never acts on a half-started session.
		NETSDKExceptionManager.getInstance().addListener(sdkExceptionListener);
		isTalking = true;
		// The current mode and speaker state are saved just before they change, so stop can put
		// them back.
		previousAudioMode = audioManager.getMode();
		previousSpeakerphoneOn = audioManager.isSpeakerphoneOn();
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		audioManager.setSpeakerphoneOn(true);
		return true;
	}

	/**
	 * Does nothing when no talk is running, so repeated calls are harmless.
	 */
	public void stopVoiceTalk() {
		if (isTalking) {
			// Recording stops first, before the voice channel closes, and the record callback's -1
			// check covers any data still in flight.
			stopRecordOrPlay(AUDIOENGINE_WORK_TYPE_RECORD);
			if (voiceComHandle >= 0) {
				HCNetSDK.getInstance().NET_DVR_StopVoiceCom(voiceComHandle);
				voiceComHandle = -1;
			}
			stopRecordOrPlay(AUDIOENGINE_WORK_TYPE_PLAY);
			audioEngine.close();
			userId = -1;
			// Restores audio only when a mode was saved and the AudioManager was obtained.
			if (AudioManager.MODE_INVALID != previousAudioMode && null != audioManager) {
				audioManager.setMode(previousAudioMode);
				audioManager.setSpeakerphoneOn(previousSpeakerphoneOn);
			}
			NETSDKExceptionManager.getInstance().removeListener(sdkExceptionListener);
			isTalking = false;
		}
	}

	/**
	 * Converts the device compression into engine codec parameters, then configures and starts
	 * either recording or playback. Recording passes 1 and playback passes 2 as the second
	 * argument of setAudioParam. Any nonzero engine code is recorded through checkErrorCode and
	 * returns false.
	 */
	private boolean startAudioEngine(NET_DVR_COMPRESSION_AUDIO pCompress, int byWorkType) {
		if (null == audioEngine) {
			AppErrorManager.getInstance().setLastError(5607);
			return false;
		}

		int errorCode = 0;
		final AudioCodecParam param = new AudioCodecParam();

		fillCodecParam(pCompress, param);
		if (AUDIOENGINE_WORK_TYPE_RECORD == byWorkType) {
			errorCode = audioEngine.setAudioParam(param, 1);
			LogUtil.printInfo("VoiceTalkManager",
					"VoiceTalkManager  setAudioParam  errorCode:  " + Integer.toHexString(errorCode));
			if (!checkErrorCode(errorCode)) {
				return false;
			}

			errorCode = audioEngine.startRecord();
			LogUtil.printInfo("VoiceTalkManager",
					"VoiceTalkManager startRecord  errorCode: " + Integer.toHexString(errorCode));
		} else {
			errorCode = audioEngine.setAudioParam(param, 2);
			if (!checkErrorCode(errorCode)) {
				return false;
			}
			errorCode = audioEngine.startPlay();
			LogUtil.printInfo("VoiceTalkManager", "VoiceTalkManager startPlay  errorCode: "
					+ Integer.toHexString(errorCode));
		}
		// Checks the result of startRecord or startPlay, whichever branch ran.
		if (!checkErrorCode(errorCode)) {
			return false;
		}
		return true;
	}

	/**
	 * Zero means success. Any other code is stored as the last error; the BigInteger round trip
	 * yields the same int value.
	 */
	private static boolean checkErrorCode(final int errorCode) {
		if (0 != errorCode) {
			AppErrorManager.getInstance().setLastError(new BigInteger(String.valueOf(errorCode)).intValue());
			return false;
		}
		return true;
	}

	/**
	 * Types 0, 1, 2 and 6 are always accepted. Types 5 and 7 also need a sampling code of 0–5 and
	 * a bit-rate code of 0–14, which are exactly the codes the two lookup methods map explicitly.
	 * Example: type 7, mode 0, sampling 3, bit rate 4 returns true. Every other type returns
	 * false.
	 */
	private static boolean isSupportEncoder(final int type, final int mode, final int audioSampling,
			final int bitRate) {
		boolean bres = false;
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 6:
			bres = true;
			break;
		case 5:
		case 7:
			// For types 5 and 7, mode 1 rejects the settings outright. The bit-rate switch below
			// then sees false and leaves it unchanged.
			if (1 == mode) {
				bres = false;
			} else {
				switch (audioSampling) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					bres = true;
					break;
				default:
					bres = false;
					break;
				}
			}
			if (bres) {
				switch (bitRate) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
					bres = true;
					break;
				default:
					bres = false;
					break;
				}
			}
			break;
		default:
			bres = false;
			break;
		}
		return bres;
	}

	/**
	 * Synchronized so stop calls from different threads do not overlap; does nothing before any
	 * engine exists.
	 */
	private synchronized void stopRecordOrPlay(int byWorkType) {
		if (null == audioEngine) {
			return;
		}
		if (AUDIOENGINE_WORK_TYPE_RECORD == byWorkType) {
			audioEngine.stopRecord();
		} else {// AUDIOENGINE_WORK_TYPE_PLAY
			audioEngine.stopPlay();
		}
	}

	/**
	 * Types 0, 1, 2 and 6 get fixed codec, sample-rate and bit-rate values. Types 5 and 7 look up
	 * their rates from the device codes; for example, type 5 with sampling code 4 and bit code 5
	 * gives codec 5, 44100 Hz and 128000 bps. All paths set a sample width of 2 and one channel.
	 */
	private static void fillCodecParam(NET_DVR_COMPRESSION_AUDIO pCompress, AudioCodecParam param) {

		switch (pCompress.byAudioEncType) {
		case 0:
			param.nCodecType = 3;
			param.nSampleRate = 16000;
			param.nBitRate = 16000;
			break;
		case 1:
			param.nCodecType = 2;
			param.nSampleRate = 8000;
			param.nBitRate = 64000;
			break;
		case 2:
			param.nCodecType = 1;
			param.nSampleRate = 8000;
			param.nBitRate = 64000;
			break;
		case 6:
			param.nCodecType = 4;
			param.nSampleRate = 8000;
			param.nBitRate = 16000;
			break;
		case 7:
			param.nCodecType = 6;
			param.nSampleRate = getSampleRateFromCode(pCompress.byAudioSamplingRate);
			param.nBitRate = getBitRateFromCode(pCompress.byAudioBitRate);
			LogUtil.printInfo("VoiceTalkManager", "VoiceTalkManagerAAC param.nBitRate:" + param.nBitRate);
			LogUtil.printInfo("VoiceTalkManager", "VoiceTalkManagerAAC param.nSampleRate:" + param.nSampleRate);
			break;
		case 5:
			param.nCodecType = 5;
			param.nSampleRate = getSampleRateFromCode(pCompress.byAudioSamplingRate);
			param.nBitRate = getBitRateFromCode(pCompress.byAudioBitRate);
			LogUtil.printInfo("VoiceTalkManager", "VoiceTalkManagerMP2L2 param.nBitRate:" + param.nBitRate);
			LogUtil.printInfo("VoiceTalkManager", "VoiceTalkManagerMP2L2 param.nSampleRate:" + param.nSampleRate);
			break;
		default:
			// Codec fields keep their constructed values here; startVoiceTalk never reaches this
			// branch because isSupportEncoder rejects any other type.
			break;
		}
		param.nBitWidth = 2;
		param.nChannel = 1;
	}

	/**
	 * Codes 0 and 1, and any unknown code, all map to 16000.
	 */
	private static int getSampleRateFromCode(final int sampleCode) {
		int sampleRate = 16000;
		switch (sampleCode) {
		case 0:
			sampleRate = 16000;
			break;
		case 1:
			sampleRate = 16000;
			break;
		case 2:
			sampleRate = 32000;
			break;
		case 3:
			sampleRate = 48000;
			break;
		case 4:
			sampleRate = 44100;
			break;
		case 5:
			sampleRate = 8000;
			break;
		default:
			sampleRate = 16000;
			break;
		}

		return sampleRate;
	}

	/**
	 * Codes 0 and 2, and any unknown code, map to 16000. The values are not in ascending order by
	 * code; for example, code 6 gives 192000 but code 7 gives 40000.
	 */
	private static int getBitRateFromCode(final int bitCode) {

		int bitRate = 16000;
		switch (bitCode) {
		case 0:
			bitRate = 16000;
			break;
		case 1:
			bitRate = 8000;
			break;
		case 2:
			bitRate = 16000;
			break;
		case 3:
			bitRate = 32000;
			break;
		case 4:
			bitRate = 64000;
			break;
		case 5:
			bitRate = 128000;
			break;
		case 6:
			bitRate = 192000;
			break;
		case 7:
			bitRate = 40000;
			break;
		case 8:
			bitRate = 48000;
			break;
		case 9:
			bitRate = 56000;
			break;
		case 10:
			bitRate = 80000;
			break;
		case 11:
			bitRate = 96000;
			break;
		case 12:
			bitRate = 112000;
			break;
		case 13:
			bitRate = 144000;
			break;
		case 14:
			bitRate = 160000;
			break;
		default:
			bitRate = 16000;
			break;
		}

		return bitRate;
	}

}
