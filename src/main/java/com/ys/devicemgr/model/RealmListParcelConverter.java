/*
 * Lets Parceler write and read a RealmList of Realm models one item at a time, wrapping each model
 * with Parcels.wrap on write and unwrapping it on read.
 */
package com.ys.devicemgr.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmList;
import io.realm.RealmModel;

import org.parceler.Parcels;
import org.parceler.converter.CollectionParcelConverter;

public class RealmListParcelConverter<T extends RealmModel> extends CollectionParcelConverter<T, RealmList<T>> {


    @Override
    public void itemToParcel(T input, Parcel parcel) {
        Parcelable parcelable = Parcels.wrap(input);
        parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public T itemFromParcel(Parcel parcel) {
        // The wrapped parcelable is recreated with this converter's class loader.
        Parcelable parcelable = parcel.readParcelable(getClass().getClassLoader());
        return Parcels.unwrap(parcelable);
    }

    @Override
    public RealmList<T> createCollection() {
        return new RealmList<>();
    }
}
