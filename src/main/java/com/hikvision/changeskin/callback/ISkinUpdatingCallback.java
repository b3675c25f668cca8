package com.hikvision.changeskin.callback;

/**
 * Progress of a skin update: download, MD5 check, file replace, then the switch to the new skin.
 */
public interface ISkinUpdatingCallback {

    void onUpdatingStart();

    void onUpdatingComplete();

    void onUpdatingError(Exception e);

    void onDownloadSuccess();

    void onDownloadError();

    void onMD5CheckSuccess();

    void onMD5CheckError();

    void onFileReplaceSuccess();

    void onFileReplaceError();

    void onChangingStart();

    void onChangingComplete();

    void onChangingError(Exception e);
}
