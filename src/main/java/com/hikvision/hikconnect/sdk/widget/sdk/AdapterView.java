package com.hikvision.hikconnect.sdk.widget.sdk;

/**
 * Listener types of the app's own adapter views (such as ZoomGallery).
 */
public final class AdapterView {

    private AdapterView() {
    }

    /** Told the position of the item that became the selected one. */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
