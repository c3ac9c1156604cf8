/*
 * Keeps one registry of listener objects for the whole process, grouped by a Class key and reached
 * through a singleton that is created on first use. Callers register with addStatusListener and
 * unregister with removeStatusListener, passing the same Class key both times. Each key maps to a
 * CopyOnWriteArrayList, so a list can be iterated while listeners are added or removed.
 */
package com.dradafen.radar.common.listener;

import android.os.Handler;
import android.os.Looper;

import com.dradafen.radar.iot.device.OnDeviceStatusListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerManager implements OnDeviceStatusListener {

    /**
     * volatile ensures another thread that reads a non-null value in the unlocked first check of
     * getInstance also sees a fully constructed object.
     */
    private static volatile ListenerManager instance = null;
    private Map<Class, CopyOnWriteArrayList<Object>> mListenerListMap = new HashMap<>();

    private Handler mHandler = new Handler(Looper.getMainLooper());


    private ListenerManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static ListenerManager getInstance() {
        if (instance == null) {
            synchronized (ListenerManager.class) {
                if (instance == null) {
                    instance = new ListenerManager();
                }
            }
        }
        return instance;
    }


    /**
     * Listeners are compared with equals, so adding the same listener twice under one key keeps a
     * single entry. A newly built list is stored in the map only when something is actually added
     * to it.
     */
    public void addStatusListener(Class cls, Object listener) {
        CopyOnWriteArrayList<Object> objectList;
        if (mListenerListMap.containsKey(cls)) {
            objectList = mListenerListMap.get(cls);
        } else {
            objectList = new CopyOnWriteArrayList<>();
        }
        if (null != objectList && !objectList.contains(listener)) {
            objectList.add(listener);
            mListenerListMap.put(cls, objectList);
        }
    }

    /**
     * Removes the first entry equal to listener under the key. An unknown key or an unregistered
     * listener changes nothing, because the fresh list built for a missing key is never stored.
     */
    public void removeStatusListener(Class cls, Object listener) {
        CopyOnWriteArrayList<Object> objectList;
        if (mListenerListMap.containsKey(cls)) {
            objectList = mListenerListMap.get(cls);
        } else {
            objectList = new CopyOnWriteArrayList<>();
        }
        if (null != objectList) {
            int index = objectList.indexOf(listener);
            if (index >= 0)
                objectList.remove(index);
        }
    }


    @Override
    public void onDeviceAdded(int did, String event) {

    }

    @Override
    public void onDeviceRemoved(int did, String event) {

    }

    @Override
    public void onDeviceListRemoved(List<Integer> dids, String event) {

    }

    @Override
    public void onDeviceInfoChanged(int did, String event) {

    }

    @Override
    public void onDeviceStatusInform(int did) {

    }

    @Override
    public void onDeviceAttributeChanged(int did) {

    }

    @Override
    public void onDeviceListStatusChanged(List<Integer> dids, String event) {

    }

    @Override
    public void onDeviceLogin(int did) {

    }

    @Override
    public void onDeviceOffline(int did) {

    }

    @Override
    public void onDeviceUpdateSuccess(int uid, int cloudVersion, int currentVersion) {

    }

    @Override
    public void onDeviceUpdateFail(int uid, int version, int oldVersion) {

    }

    @Override
    public void onDeviceUpdateRunning(int uid, int fromPercent, int toPercent) {

    }


}
