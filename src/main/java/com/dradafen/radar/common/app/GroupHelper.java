/*
 * Answers membership and status questions about device groups by walking each group's GroupDevice
 * list. Where needed it resolves members through DeviceDataManager and ManifestManager. Devices
 * are matched by id, member ids with no known device are skipped, and lookups by gid assume the
 * group exists. Some counts are limited to groups of type 6.
 */
package com.dradafen.radar.common.app;

import com.dradafen.radar.common.manifest.AbstractDeviceManifest;
import com.dradafen.radar.common.manifest.BaseDeviceManifest;
import com.dradafen.radar.common.manifest.BreakerManifest;
import com.dradafen.radar.common.manifest.ManifestManager;
import com.dradafen.radar.common.manifest.RadarCarManifest;
import com.dradafen.radar.iot.model.DeviceModel;
import com.dradafen.radar.iot.model.GroupDevice;
import com.dradafen.radar.iot.model.GroupModel;
import com.dradafen.radar.manager.DeviceDataManager;
import com.dradafen.radar.manager.GroupDataManager;

import java.util.List;

public class GroupHelper {

    public static boolean isOnOff(GroupModel groupModel) {
        return false;
    }

    public static String getPid(GroupModel groupModel) {
        return groupModel.getGroupPid();
    }


    /**
     * Returns true as soon as one member resolves to a known device that is online; an empty
     * group, or one whose members are all unknown, gives false.
     */
    public static boolean isOnLine(GroupModel groupModel) {

        for (GroupDevice groupDevice : groupModel.getGroupDeviceList()) {
            DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(groupDevice.getDid());
            if (deviceModel != null) {
                if (deviceModel.isOnline()) {
                    return true;
                }

            }
        }
        return false;
    }


    /**
     * gid must name an existing group, since the lookup result is iterated directly.
     */
    public static boolean isInGroup(int gid, int did) {
        GroupModel groupModel = GroupDataManager.getInstance().getGroupForId(gid);
        for (GroupDevice groupDevice : groupModel.getGroupDeviceList()) {
            if (groupDevice.getDid() == did) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts groups, not entries: the break stops at the first match, so a device listed twice in
     * one group adds only 1. For example, membership in groups 3 and 7 gives 2.
     */
    public static int getInGroupNum(int did) {
        int num = 0;
        List<GroupModel> modelList = GroupDataManager.getInstance().getGroupList();

        for (GroupModel groupModel : modelList) {
            for (GroupDevice groupDevice : groupModel.getGroupDeviceList()) {
                if (groupDevice.getDid() == did) {
                    num++;
                    break;
                }
            }
        }

        return num;
    }


    /**
     * Same count as getInGroupNum, limited to groups whose type is 6.
     */
    public static int getInRelationGroupNum(int did) {
        int num = 0;
        List<GroupModel> modelList = GroupDataManager.getInstance().getGroupList();

        for (GroupModel groupModel : modelList) {
            if (groupModel.getGroupType() == 6) {
                for (GroupDevice groupDevice : groupModel.getGroupDeviceList()) {
                    if (groupDevice.getDid() == did) {
                        num++;
                        break;
                    }
                }
            }
        }

        return num;
    }


    /**
     * Counts members of a type-6 group whose product manifest is a RadarCarManifest. Any other
     * group type gives 0, and members without a known device or manifest are skipped.
     */
    public static int getRelationGroupLightNum(int gid) {
        int num = 0;
        GroupModel groupModel = GroupDataManager.getInstance().getGroupForId(gid);
        if (groupModel.getGroupType() == 6) {
            for (GroupDevice groupDevice : groupModel.getGroupDeviceList()) {
                DeviceModel device = DeviceDataManager.getInstance().getDeviceForId(groupDevice.getDid());
                if (device != null) {
                    BaseDeviceManifest baseDeviceManifest = ManifestManager.getInstance().getManifest(device.getProductId());
                    if (baseDeviceManifest != null) {
                        if (baseDeviceManifest instanceof RadarCarManifest) {
                            num++;

                        }
                    }

                }
            }
        }

        return num;
    }

    /**
     * Returns true if deviceId appears in any group's member list; the search ends at the first
     * match.
     */
    public static boolean isDeviceInGroup(int deviceId, int rid) {

        List<GroupModel> modelList = GroupDataManager.getInstance().getGroupList();
        for (GroupModel groupModel : modelList) {
            for (GroupDevice groupDevice : groupModel.getGroupDeviceList()) {
                if (groupDevice.getDid() == deviceId) {
                    return true;
                }
            }


        }
        return false;
    }

    /**
     * Returns true if any member has status 2. Any exception while walking the list, such as a
     * null list, is printed and yields false.
     */
    public static boolean haveErrorDevice(GroupModel groupModel) {

        try {
            for (GroupDevice groupDevice : groupModel.getGroupDeviceList()) {
                if (groupDevice.getGroupDeviceStatus() == 2) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Members with no known device are skipped, and instanceof is false for a missing manifest, so
     * such devices never count as breakers.
     */
    public static boolean isBreakerInGroup(int gid) {
        GroupModel groupModel = GroupDataManager.getInstance().getGroupForId(gid);
        for (GroupDevice groupDevice : groupModel.getGroupDeviceList()) {

            DeviceModel deviceModel = DeviceDataManager.getInstance().getDeviceForId(groupDevice.getDid());
            if (deviceModel == null) {
                continue;
            }
            AbstractDeviceManifest manifest = ManifestManager.getInstance().getManifest(deviceModel.getProductId());
            if (manifest instanceof BreakerManifest) {
                return true;
            }

        }
        return false;

    }

}
