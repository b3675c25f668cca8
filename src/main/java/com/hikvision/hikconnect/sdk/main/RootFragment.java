/*
 * Base fragment that restores its scroll position, falls back to an application-level Context from
 * LocalInfo when it is not attached, and requests runtime permissions through EasyPermissions. The
 * string getters and the four startActivity variants check isAdded first. When detached, they use
 * that Context and add FLAG_ACTIVITY_NEW_TASK to launches, because a non-activity Context cannot
 * start an activity into an existing task. Only one permission request is tracked at a time: each
 * checkAndRequestPermission call replaces the stored callback and permission array that the result
 * and settings-return handlers read.
 */
package com.hikvision.hikconnect.sdk.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.changeskin.base.BaseSkinFragment;
import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class RootFragment extends BaseSkinFragment implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    private ScrollView scrollView;
    private int savedScrollY;

    /**
     * Read when the fragment is created, so it holds whatever context LocalInfo had at that
     * moment; the fallbacks below use it instead of the host activity.
     */
    private Context context = LocalInfo.getInstance().context;

    /**
     * 权限授权回调的requestCode
     */
    private static int requestCode = 0;
    /**
     * Holds the callback of the most recent request only, and is not cleared after a result is
     * delivered.
     */
    private PermissionCallback permissionCallback;
    private AppSettingsDialog appSettingsDialog;
    private boolean appSettingDialogShowed = false;
    private String[] permissions;

    @Override
    public void onPause() {
        super.onPause();
        if (scrollView != null) {
            savedScrollY = scrollView.getScrollY();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, savedScrollY);
        }
        // Cleared on every resume, so after the user comes back, a new permanent denial can show
        // the settings dialog again.
        appSettingDialogShowed = false;

    }



    public final CharSequence getTextSafe(int id) {
        // A detached fragment cannot reach resources through its host, so these getters read from
        // the stored context instead of throwing.
        if (isAdded()) {
            return super.getText(id);
        }
        return context.getText(id);
    }

    public final String getStringSafe(int id) {
        if (isAdded()) {
            return super.getString(id);
        }
        return context.getString(id);
    }

    public final String getFormattedString(int id, Object... args) {
        if (isAdded()) {
            return super.getString(id, args);
        }
        return context.getString(id, args);
    }

    @Override
    public void startActivity(Intent intent) {
        if (isAdded()) {
            super.startActivity(intent);
        } else {
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (isAdded()) {
            super.startActivity(intent, options);
        } else {
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (isAdded()) {
            super.startActivityForResult(intent, requestCode);
        } else {
            // When detached, this falls back to a plain startActivity: requestCode is dropped and
            // no result comes back to onActivityResult.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (isAdded()) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, options);
        }
    }

    /**
     * 页面跳转
     *
     * @param targetActivity 要跳转到的Activity
     */
    public final void intent2activity(Class<?> targetActivity) {
        startActivity(new Intent(getActivity(), targetActivity));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returned from the app settings screen
        if (requestCode == 16061) {
            // Requests the last stored array again with no callback, so a denial then retries or
            // shows the settings dialog.
            checkAndRequestPermission(null, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (permissionCallback != null) {
            permissionCallback.onPermissionGranted();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // permanently denied
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // With a callback set, a permanent denial is only reported and no settings dialog
            // appears; without one, the dialog is shown at most once per resume.
            if (permissionCallback != null) {
                permissionCallback.onPermissionDenied();
            } else {
                if (appSettingsDialog == null) {
                    appSettingsDialog = new AppSettingsDialog.Builder(this).build();
                }
                if (!appSettingDialogShowed) {
                    appSettingsDialog.show();
                    appSettingDialogShowed = true;
                }
            }

        }
        // just denied
        else {
            if (permissionCallback != null) {
                permissionCallback.onPermissionDenied();
            } else {
                // With no callback, the denied permissions are asked for again at once.
                checkAndRequestPermission(null, perms.toArray(new String[perms.size()]));
            }
        }
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        if (permissionCallback != null) {
            permissionCallback.onPermissionCancelled();
        } else {
            // A cancelled rationale with no callback requests the last array again immediately,
            // with no delay.
            checkAndRequestPermission(null, permissions);
        }
    }

    public final void checkAndRequestPermission(@Nullable PermissionCallback callback, String... permissions) {
        // Does nothing for an empty request or a fragment with no context, and leaves the previous
        // callback and array in place.
        if (permissions == null || permissions.length == 0 || getContext() == null) return;

        permissionCallback = callback;
        this.permissions = permissions;
        // Static counter shared by all fragments: codes run from 0 to 254 and the 256th request
        // reuses 0. The code is not used to pick a callback; the latest stored one always receives
        // the result.
        int code = requestCode++ % 0xFF;
        if (!EasyPermissions.hasPermissions(getContext(), this.permissions)) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(RootFragment.this, code, this.permissions)
                    .setPositiveButtonText(R.string.permission_granted)
                    .setNegativeButtonText(R.string.hc_public_permission_not_yet)
                    .build());
        } else if (callback != null) {
            Arrays.asList(permissions);
            // Already granted: the callback runs synchronously and no dialog is shown.
            callback.onPermissionGranted();
        }
    }
}
