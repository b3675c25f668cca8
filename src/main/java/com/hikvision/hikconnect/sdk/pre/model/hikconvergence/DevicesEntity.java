/*
 * Parcelable device entry holding a serial, name and type, a list of requested permission entries,
 * two int arrays of permission types and several boolean flags. The has*CurPolicy checks scan
 * curPolicy, and the has*ExpPolicy checks scan the requested list, each looking for one
 * ExpPolicyEntity type constant. getPolicyStr merges both sources into a comma-separated
 * capability string. writeToParcel and the private Parcel constructor must keep the same field
 * order.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import android.os.Parcel;
import android.os.Parcelable;

import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.util.List;

public class DevicesEntity implements Parcelable {
	public static String TAG = "DevicesEntity";
	private String deviceSerial;
	private String deviceName;
	private String deviceType;
	private List<ExpPolicyEntity> expPolicy;
	/**
	 * curPolicy holds values compared against ExpPolicyEntity.POLICY_*. relPolicy is carried
	 * through the parcel, but no method here reads it.
	 */
	private int[] curPolicy;
	private int[] relPolicy;
	private boolean enable;
	private boolean isLocal;
	private boolean isOpenFlowService;
	private boolean isOpenTempService;
	
	public DevicesEntity() {
		super();
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public List<ExpPolicyEntity> getExpPolicy() {
		return expPolicy;
	}
	public void setExpPolicy(List<ExpPolicyEntity> expPolicy) {
		this.expPolicy = expPolicy;
	}
	public int[] getCurPolicy() {
		return curPolicy;
	}
	public void setCurPolicy(int[] curPolicy) {
		this.curPolicy = curPolicy;
	}
	public int[] getRelPolicy() {
		return relPolicy;
	}
	public void setRelPolicy(int[] relPolicy) {
		this.relPolicy = relPolicy;
	}
	public String getDeviceSerial() {
		return deviceSerial;
	}
	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}
	
	
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	public boolean isLocal() {
		return isLocal;
	}
	public void setLocal(boolean local) {
		isLocal = local;
	}

	public boolean isOpenFlowService() {
		return isOpenFlowService;
	}

	public void setOpenFlowService(boolean openFlowService) {
		isOpenFlowService = openFlowService;
	}

	public boolean isOpenTempService() {
	    return isOpenTempService;
	}

	public void setOpenTempService(boolean openTempService) {
	    isOpenTempService = openTempService;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Writes the serial, name and type, then the typed list, both arrays, and finally enable and
	 * isLocal as bytes; the Parcel constructor must read in exactly this sequence. A null list or
	 * array comes back as null, because Parcel writes a -1 length marker for it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceSerial);
		dest.writeString(deviceName);
		dest.writeString(deviceType);
		dest.writeTypedList(expPolicy);
		dest.writeIntArray(curPolicy);
		dest.writeIntArray(relPolicy);
		// Each boolean goes out as one byte, 1 or 0, and any nonzero byte reads back as true.
		dest.writeByte((byte) (enable?1:0));
		dest.writeByte((byte) (isLocal?1:0));
	}
	
	private DevicesEntity(Parcel in) {
		deviceSerial = in.readString();
		deviceName = in.readString();
		deviceType = in.readString();
		// ExpPolicyEntity.CREATOR rebuilds each element, matching writeTypedList on the write
		// side.
		expPolicy = in.createTypedArrayList(ExpPolicyEntity.CREATOR);
		curPolicy = in.createIntArray();
		relPolicy = in.createIntArray();
		enable=in.readByte() !=0;
		isLocal = in.readByte() !=0;
		
	}
	
	public static final Creator<DevicesEntity> CREATOR = new Creator<DevicesEntity>() {
		@Override
		public DevicesEntity createFromParcel(Parcel in) {
			return new DevicesEntity(in);
		}
		
		@Override
		public DevicesEntity[] newArray(int size) {
			return new DevicesEntity[size];
		}
	};
	
	/**
	 * Builds the string in a fixed order: preview adds Get,Real,Capture, then config adds
	 * Alarm,Upgrade,Pipe,Config, then replay adds Replay. Get is added only by whichever group
	 * opens the builder, so it appears once. For example, curPolicy {0, 3} with no requested
	 * entries yields Get,Real,Capture,Replay. Config alone yields Get,Alarm,Upgrade,Pipe,Config,
	 * and no match yields an empty string.
	 */
	public String getPolicyStr() {
		StringBuilder buf = null;

		// Any ARC permission, held or requested, returns the full fixed list at once, so the other
		// checks and their log lines are skipped.
		if (hasArcCurPolicy() || hasArcExpPolicy()) {
			return "Real,Capture,Get,Alarm,Upgrade,Pipe,Config,Replay";
		}

		if (hasRealCurPolicy() || hasRealExpPolicy()) {
			buf = new StringBuilder("Get,Real,Capture");
		}

		if (hasConfigCurPolicy() || hasConfigExpPolicy()) {
			if (buf != null) {
				buf.append(",Alarm,Upgrade,Pipe,Config");
			} else {
				buf = new StringBuilder("Get,Alarm,Upgrade,Pipe,Config");
			}
		}

		if (hasPlayCurPolicy() || hasPlayExpPolicy()) {
			if (buf != null) {
				buf.append(",Replay");
			} else {
				buf = new StringBuilder("Get,Replay");
			}
		}

		// When no group matched, this returns an empty string rather than null and writes no log
		// line.
		if (buf == null) {
			return "";
		}
		LogUtil.debug(TAG, "权限测试 总共权限：" + buf.toString());
		return buf.toString();
	}

	/**
	 * 检查当前权限是否有预览权限
	 */
	public boolean hasRealCurPolicy() {
		// A null array counts as holding no permissions, and an empty array falls through the loop
		// to false. The three other cur checks follow the same shape.
		if (curPolicy == null) {
			return false;
		}

		for (int p : curPolicy) {
			if (p == ExpPolicyEntity.POLICY_PREVIEW) {
				LogUtil.debug(TAG, "权限测试 有预览权限");
				return true;
			}
		}

		return false;
	}

	/**
	 * 检查当前权限是否有配置权限
	 */
	public boolean hasConfigCurPolicy() {
		if (curPolicy == null) {
			return false;
		}

		for (int p : curPolicy) {
			if (p == ExpPolicyEntity.POLICY_CONFIG) {
				LogUtil.debug(TAG, "权限测试 有配置权限");
				return true;
			}
		}
		return false;
	}

	/**
	 * 检查当前权限是否有ARC权限
	 */
	public boolean hasArcCurPolicy() {
		if (curPolicy == null) {
			return false;
		}

		for (int p : curPolicy) {
			if (p == ExpPolicyEntity.POLICY_ARC) {
				LogUtil.debug(TAG, "权限测试 有ARC权限");
				return true;
			}
		}
		return false;
	}

	/**
	 * 检查当前权限是否有回放权限
	 */
	public boolean hasPlayCurPolicy() {
		if (curPolicy == null) {
			return false;
		}

		for (int p : curPolicy) {
			if (p == ExpPolicyEntity.POLICY_REPLAY) {
				LogUtil.debug(TAG, "权限测试 有回放权限");
				return true;
			}
		}
		return false;
	}

	/**
	 * 检查预期申请的权限数据的集合，是否有预览
	 */
	public boolean hasRealExpPolicy() {
		// Returns true at the first entry whose type matches, whatever its status or isSelected
		// value. A null list gives false, as it does in the other exp checks.
		if (expPolicy != null) {
			for (ExpPolicyEntity data : expPolicy) {
				if (data.getType() == ExpPolicyEntity.POLICY_PREVIEW) {
					LogUtil.debug(TAG, "权限测试 申请了预览权限");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检查预期申请的权限数据的集合，是否有配置
	 */
	public boolean hasConfigExpPolicy() {
		if (expPolicy != null) {
			for (ExpPolicyEntity data : expPolicy) {
				if (data.getType() == ExpPolicyEntity.POLICY_CONFIG) {
					LogUtil.debug(TAG, "权限测试 申请了配置权限");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检查预期申请的权限数据的集合，是否有ARC
	 */
	public boolean hasArcExpPolicy() {
		if (expPolicy != null) {
			for (ExpPolicyEntity data : expPolicy) {
				if (data.getType() == ExpPolicyEntity.POLICY_ARC) {
					LogUtil.debug(TAG, "权限测试 申请了ARC权限");
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检查预期申请的权限数据的集合，是否有回放
	 */
	public boolean hasPlayExpPolicy() {
		if (expPolicy != null) {
			for (ExpPolicyEntity data : expPolicy) {
				if (data.getType() == ExpPolicyEntity.POLICY_REPLAY) {
					LogUtil.debug(TAG, "权限测试 申请了回放权限");
					return true;
				}
			}
		}
		return false;
	}
}
