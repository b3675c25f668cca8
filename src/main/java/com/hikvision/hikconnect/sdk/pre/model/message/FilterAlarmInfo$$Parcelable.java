/*
 * Flattens a FilterAlarmInfo graph into an Android Parcel and rebuilds it from one. writeToParcel
 * and CREATOR each start a fresh IdentityCollection and hand it to the static write and read,
 * which recurse through relationAlarms and relationAlarm with that same collection. Each alarm is
 * written in full once; a later reference to the same object writes only its integer id, and read
 * maps that id back to the instance it already built. write and read must keep exactly the same
 * field order and encodings, because the parcel carries no field names, only values in sequence.
 */
package com.hikvision.hikconnect.sdk.pre.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FilterAlarmInfo$$Parcelable
    implements Parcelable, ParcelWrapper<com.hikvision.hikconnect.sdk.pre.model.message.FilterAlarmInfo>
{

    /**
     * The wrapped alarm, set by the constructor and returned unchanged by getParcel; writeToParcel
     * serialises it.
     */
    private com.hikvision.hikconnect.sdk.pre.model.message.FilterAlarmInfo filterAlarmInfo$$0;

    public FilterAlarmInfo$$Parcelable(com.hikvision.hikconnect.sdk.pre.model.message.FilterAlarmInfo filterAlarmInfo$$2)
    {
        filterAlarmInfo$$0 = filterAlarmInfo$$2;
    }

    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // A new IdentityCollection per call makes ids start afresh for each top-level write,
        // matching the fresh collection CREATOR gives to read.
        write(filterAlarmInfo$$0, parcel, i, new IdentityCollection());
    }

    /**
     * Every alarm starts with an int: on a first sighting the id returned by put followed by all
     * fields, on a repeat only the id. Example: if relationAlarms holds the same alarm twice, the
     * first entry is written in full and the second as just the id from the first put, and read
     * then returns the same object for both entries.
     */
    public static void write(com.hikvision.hikconnect.sdk.pre.model.message.FilterAlarmInfo filterAlarmInfo, Parcel parcel, int i, IdentityCollection identitycollection)
    {
        int identity = identitycollection.getKey(filterAlarmInfo);
        // getKey returns -1 when the object is not yet in the collection.
        if (identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            // The object is registered before its fields are written, so a nested reference back
            // to it through relationAlarms or relationAlarm is written as an id instead of
            // recursing again.
            parcel.writeInt(identitycollection.put(filterAlarmInfo));
            parcel.writeInt(filterAlarmInfo.channelNo);
            parcel.writeInt(filterAlarmInfo.crypt);
            parcel.writeString(filterAlarmInfo.analysisResult);
            parcel.writeString(filterAlarmInfo.customerInfo);
            parcel.writeInt(filterAlarmInfo.channelType);
            parcel.writeString(filterAlarmInfo.remark);
            parcel.writeString(filterAlarmInfo.sampleName);
            parcel.writeString(filterAlarmInfo.picUrl);
            parcel.writeString(filterAlarmInfo.customerType);
            parcel.writeInt(filterAlarmInfo.withTinyVideo);
            parcel.writeString(filterAlarmInfo.s_recUrl);
            parcel.writeString(filterAlarmInfo.alarmId);
            parcel.writeString(filterAlarmInfo.startTime);
            // A null list is marked with -1 and an empty list with 0, which lets read tell null
            // and empty apart.
            if (filterAlarmInfo.relationAlarms == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(filterAlarmInfo.relationAlarms.size());
                com.hikvision.hikconnect.sdk.pre.model.message.FilterAlarmInfo relationAlarm;
                // Each element goes through write with the shared collection, so nested alarms get
                // the same id handling as the top one.
                for (Iterator iterator = filterAlarmInfo.relationAlarms.iterator(); iterator.hasNext(); write(relationAlarm, parcel, i, identitycollection))
                {
                    relationAlarm = (com.hikvision.hikconnect.sdk.pre.model.message.FilterAlarmInfo)iterator.next();
                }

            }
            parcel.writeString(filterAlarmInfo.alarmStartTimeStr);
            // The single related alarm is written after alarmStartTimeStr. If it is null, write
            // would call identitycollection.getKey(null) and then read channelNo from null.
            write(filterAlarmInfo.relationAlarm, parcel, i, identitycollection);
            parcel.writeString(filterAlarmInfo.picUrlGroup);
            parcel.writeInt(filterAlarmInfo.isCloud);
            parcel.writeString(filterAlarmInfo.showHumanName);
            parcel.writeInt(filterAlarmInfo.isVideo);
            parcel.writeInt(filterAlarmInfo.preTime);
            parcel.writeString(filterAlarmInfo.alarmMessage);
            parcel.writeString(filterAlarmInfo.alarmName);
            parcel.writeString(filterAlarmInfo.relationId);
            parcel.writeString(filterAlarmInfo.userId);
            parcel.writeString(filterAlarmInfo.deviceSerial);
            parcel.writeInt(filterAlarmInfo.alarmType);
            // The boolean travels as 1 or 0; read treats only 1 as true.
            parcel.writeInt(filterAlarmInfo.hasValueAddedService ? 1 : 0);
            parcel.writeInt(filterAlarmInfo.isCheck);
            parcel.writeInt(filterAlarmInfo.recState);
            parcel.writeString(filterAlarmInfo.checkSum);
            parcel.writeString(filterAlarmInfo.recUrl);
            parcel.writeString(filterAlarmInfo.alarmStartTime);
            parcel.writeInt(filterAlarmInfo.delayTime);
            parcel.writeString(filterAlarmInfo.s_picUrl);
            parcel.writeInt(filterAlarmInfo.analysisType);
            parcel.writeInt(filterAlarmInfo.isEncrypt);
        }
    }

    public com.hikvision.hikconnect.sdk.pre.model.message.FilterAlarmInfo getParcel()
    {
        return filterAlarmInfo$$0;
    }

    /**
     * Reads the leading id, then either returns an instance already known under it or builds a new
     * one, reading fields in the order write produced them.
     */
    public static com.hikvision.hikconnect.sdk.pre.model.message.FilterAlarmInfo read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if (identitycollection.containsKey(identity))
        {
            // A known id whose slot is still only reserved belongs to an alarm whose construction
            // has not finished, so it cannot be returned and reading stops with
            // ParcelerRuntimeException.
            if (identitycollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (com.hikvision.hikconnect.sdk.pre.model.message.FilterAlarmInfo)identitycollection.get(identity);
            }
        }
        // The new instance is stored under a freshly reserved slot before any field is read, so a
        // nested id that points back at this alarm finds it instead of building it again.
        int reservedIdentity = identitycollection.reserve();
        com.hikvision.hikconnect.sdk.pre.model.message.FilterAlarmInfo filterAlarmInfo = new com.hikvision.hikconnect.sdk.pre.model.message.FilterAlarmInfo();
        identitycollection.put(reservedIdentity, filterAlarmInfo);
        filterAlarmInfo.channelNo = parcel.readInt();
        filterAlarmInfo.crypt = parcel.readInt();
        filterAlarmInfo.analysisResult = parcel.readString();
        filterAlarmInfo.customerInfo = parcel.readString();
        filterAlarmInfo.channelType = parcel.readInt();
        filterAlarmInfo.remark = parcel.readString();
        filterAlarmInfo.sampleName = parcel.readString();
        filterAlarmInfo.picUrl = parcel.readString();
        filterAlarmInfo.customerType = parcel.readString();
        filterAlarmInfo.withTinyVideo = parcel.readInt();
        filterAlarmInfo.s_recUrl = parcel.readString();
        filterAlarmInfo.alarmId = parcel.readString();
        filterAlarmInfo.startTime = parcel.readString();
        // A negative count stands for the null list written as -1; otherwise that many alarms are
        // read recursively into a new ArrayList, and a count of 0 gives an empty list.
        int relationAlarmCount = parcel.readInt();
        Object relationAlarmList;
        if (relationAlarmCount < 0)
        {
            relationAlarmList = null;
        } else
        {
            relationAlarmList = new ArrayList(relationAlarmCount);
            for (int index = 0; index < relationAlarmCount; index++)
            {
                ((ArrayList) (relationAlarmList)).add(read(parcel, identitycollection));
            }

        }
        filterAlarmInfo.relationAlarms = ((ArrayList) (relationAlarmList));
        filterAlarmInfo.alarmStartTimeStr = parcel.readString();
        // Read at the same position write used, after alarmStartTimeStr and before picUrlGroup.
        filterAlarmInfo.relationAlarm = read(parcel, identitycollection);
        filterAlarmInfo.picUrlGroup = parcel.readString();
        filterAlarmInfo.isCloud = parcel.readInt();
        filterAlarmInfo.showHumanName = parcel.readString();
        filterAlarmInfo.isVideo = parcel.readInt();
        filterAlarmInfo.preTime = parcel.readInt();
        filterAlarmInfo.alarmMessage = parcel.readString();
        filterAlarmInfo.alarmName = parcel.readString();
        filterAlarmInfo.relationId = parcel.readString();
        filterAlarmInfo.userId = parcel.readString();
        filterAlarmInfo.deviceSerial = parcel.readString();
        filterAlarmInfo.alarmType = parcel.readInt();
        filterAlarmInfo.hasValueAddedService = parcel.readInt() == 1;
        filterAlarmInfo.isCheck = parcel.readInt();
        filterAlarmInfo.recState = parcel.readInt();
        filterAlarmInfo.checkSum = parcel.readString();
        filterAlarmInfo.recUrl = parcel.readString();
        filterAlarmInfo.alarmStartTime = parcel.readString();
        filterAlarmInfo.delayTime = parcel.readInt();
        filterAlarmInfo.s_picUrl = parcel.readString();
        filterAlarmInfo.analysisType = parcel.readInt();
        filterAlarmInfo.isEncrypt = parcel.readInt();
        // The finished instance is also stored under the id read from the parcel, so later repeats
        // of that id resolve to it.
        identitycollection.put(identity, filterAlarmInfo);
        return filterAlarmInfo;
    }

    public static final android.os.Parcelable.Creator<FilterAlarmInfo$$Parcelable> CREATOR = new android.os.Parcelable.Creator<FilterAlarmInfo$$Parcelable>() {

        public final FilterAlarmInfo$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each unparcel starts with an empty IdentityCollection, matching the fresh one
            // writeToParcel uses.
            return new FilterAlarmInfo$$Parcelable(FilterAlarmInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public final FilterAlarmInfo$$Parcelable[] newArray(int i)
        {
            // Array slots start as null.
            return new FilterAlarmInfo$$Parcelable[i];
        }

    };

}
