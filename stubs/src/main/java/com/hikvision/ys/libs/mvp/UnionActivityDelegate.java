// Stands in for com.hikvision.ys.libs.mvp.UnionActivityDelegate of the vendor's in-house "ys libs"
// library (not served by any registry): marks the app's base screen for the library's pages
// (com.hikvision.ys.UnionBaseActivity). The app calls no member of it.
package com.hikvision.ys.libs.mvp;

public interface UnionActivityDelegate {
}
