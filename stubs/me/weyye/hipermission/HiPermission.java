// Stand-in for the HiPermission library (me.weyye.hipermission): checks the listed permissions with the
// platform and asks for the missing ones through a headless fragment of the FragmentActivity (no dialog).
package me.weyye.hipermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {

    private static final int REQUEST_CODE = 110;
    private final Context mContext;
    private List<PermissionItem> mCheckPermissions = new ArrayList<>();

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> permissionItems) {
        mCheckPermissions = new ArrayList<>(permissionItems);
        return this;
    }

    /**
     * The dialog style is not used: no dialog is shown.
     */
    public HiPermission style(int styleResId) {
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        List<PermissionItem> missing = new ArrayList<>();
        for (PermissionItem item : mCheckPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, item.Permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
        } else if (mContext instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.items = missing;
            fragment.callback = callback;
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "HiPermission").commitAllowingStateLoss();
        } else {
            // Any Context other than a FragmentActivity ends the check with onClose here, without
            // asking; the real library starts its own permission activity, so it works from any
            // Context.
            callback.onClose();
        }
    }

    /**
     * Asks once when attached; the platform's answer (FragmentActivity routes it here) ends the check.
     */
    public static class RequestFragment extends Fragment {

        List<PermissionItem> items;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // recreated by the system after the check's owner is gone
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            String[] permissions = new String[items.size()];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = items.get(i).Permission;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<PermissionItem> denied = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                PermissionItem item = items.get(i);
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    callback.onGuarantee(item.Permission, i);
                } else {
                    denied.add(item);
                    callback.onDeny(item.Permission, i);
                }
            }
            PermissionCallback done = callback;
            callback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                done.onFinish();
            } else {
                done.onFinishDenyPermissions(denied);
            }
        }
    }
}
