package com.hikvision.hikconnect.sdk.evbeza.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras linked to a Pyronix panel message: the ids of the clips and the start and end time
 * ("dd/MM/yy HH:mm:ss") of the recording. Kept as JSON in the message store.
 */
public class PyroIPCInfo implements Parcelable {
    /** Start time */
    public String s;
    /** End time */
    public String e;
    public List<IpcId> ids;

    public PyroIPCInfo() {
    }

    protected PyroIPCInfo(Parcel in) {
        s = in.readString();
        e = in.readString();
        ids = in.createTypedArrayList(IpcId.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(s);
        dest.writeString(e);
        dest.writeTypedList(ids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PyroIPCInfo> CREATOR = new Creator<PyroIPCInfo>() {
        @Override
        public PyroIPCInfo createFromParcel(Parcel source) {
            return new PyroIPCInfo(source);
        }

        @Override
        public PyroIPCInfo[] newArray(int size) {
            return new PyroIPCInfo[size];
        }
    };

    /**
     * One linked camera clip.
     */
    public static class IpcId implements Parcelable {
        public String id;

        public IpcId() {
        }

        protected IpcId(Parcel in) {
            id = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<IpcId> CREATOR = new Creator<IpcId>() {
            @Override
            public IpcId createFromParcel(Parcel source) {
                return new IpcId(source);
            }

            @Override
            public IpcId[] newArray(int size) {
                return new IpcId[size];
            }
        };
    }
}
