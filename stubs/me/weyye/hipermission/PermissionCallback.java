// Stand-in for the HiPermission library (me.weyye.hipermission): the check's outcome callbacks.
package me.weyye.hipermission;

import java.util.List;

public interface PermissionCallback {

    /** The request could not be put to the user. */
    void onClose();

    /** Every listed permission is granted. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);

    /** The request is over and these permissions stay denied. */
    void onFinishDenyPermissions(List<PermissionItem> deniedList);
}
