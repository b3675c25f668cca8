/*
 * Lets Parceler write and read a RealmList of Realm models one element at a time, with
 * createCollection supplying the empty unmanaged RealmList that the read elements are added to.
 */
package com.hikvision.hikconnect.sdk.pre.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmList;
import io.realm.RealmModel;

import org.parceler.Parcels;
import org.parceler.converter.CollectionParcelConverter;

/**
 * RealmList Parcel 转换器
 */
public class RealmListParcelConverter <T extends RealmModel>
        extends CollectionParcelConverter<T, RealmList<T>> {

    @Override
    public void itemToParcel(T input, Parcel parcel) {
        Parcelable o = Parcels.wrap(input);
        parcel.writeParcelable(o, 0);
    }

    @Override
    public T itemFromParcel(Parcel parcel) {
        // Reads with this converter's class loader, so each element's Parcelable wrapper class
        // must be visible to it.
        return Parcels.unwrap(parcel.readParcelable(getClass().getClassLoader()));
    }

    @Override
    public RealmList<T> createCollection() {
        return new RealmList<>();
    }
}
