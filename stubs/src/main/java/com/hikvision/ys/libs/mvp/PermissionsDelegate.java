// Stands in for com.hikvision.ys.libs.mvp.PermissionsDelegate of the vendor's in-house "ys libs"
// library (not served by any registry): marks a screen that handles runtime permissions itself
// (com.hikvision.ys.UnionBaseActivity). The app calls no member of it.
package com.hikvision.ys.libs.mvp;

public interface PermissionsDelegate {
}
