/*
 * Stand-in for the Telink BLE mesh SDK's MeshService. There is no radio: a simulated mesh of nodes
 * (the static table, see Node) answers messages from each node's own state. A node belongs to the
 * current network while it holds a device key (from setupMeshNetwork or updateDeviceKeyMap).
 * Every event reaches the EventHandler on the main Looper, STEP_MS or REPLY_MS after the call.
 */
package com.telink.ble.mesh.foundation;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.telink.ble.mesh.core.message.MeshMessage;
import com.telink.ble.mesh.core.message.NotificationMessage;
import com.telink.ble.mesh.core.message.Opcode;
import com.telink.ble.mesh.foundation.event.AutoConnectEvent;
import com.telink.ble.mesh.foundation.event.BluetoothEvent;
import com.telink.ble.mesh.foundation.event.GattOtaEvent;
import com.telink.ble.mesh.foundation.event.MeshEvent;
import com.telink.ble.mesh.foundation.event.StatusNotificationEvent;
import com.telink.ble.mesh.foundation.parameter.AutoConnectParameters;
import com.telink.ble.mesh.foundation.parameter.GattOtaParameters;
import com.telink.ble.mesh.util.Arrays;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeshService {
    public static final long STEP_MS = 50;
    public static final long REPLY_MS = 100;
    public static final long STUDY_MS = 3000;

    private static final List<Node> NODES = new CopyOnWriteArrayList<>();
    private static final MeshService INSTANCE = new MeshService();
    // F9 sub-codes that set one byte of a scene block: {sub, block (the F4 sub-code), index}
    private static final int[][] SCENE_FIELDS = {{0x02, 0x40, 1}, {0x04, 0x40, 2}, {0x03, 0x40, 3},
            {0x12, 0x40, 4}, {0x11, 0x40, 5}, {0x01, 0x40, 9}, {0x51, 0x47, 1}, {0x53, 0x47, 2}, {0x52, 0x47, 3}};

    private final MeshController controller = new MeshController();
    private EventHandler eventHandler;
    private Context context;
    private byte[] networkKey = new byte[16];
    private volatile boolean proxyLogin;
    private volatile String curMac = "";
    // bumped when the connection changes; events posted under an older session are dropped
    private volatile int session;

    public static MeshService getInstance() {
        return INSTANCE;
    }

    /**
     * A simulated node: the table is the world around the phone, shared by every test in a JVM.
     */
    public static class Node {
        public int address;
        public String mac;
        public String pid;
        public byte[] deviceKey;
        /** the 0x0211E4 reply: 11 bytes for radar/breaker, 5 for a presence sensor, 7 for a light sensor */
        public byte[] state;
        /** the 0x0211E6 reply: 5, 9, 10, 11, 15 or 16 bytes */
        public byte[] version = {5, 24, 1, 1, 0x41};
        public final List<Integer> groups = new CopyOnWriteArrayList<>();
        /** keys 1..8 of a remote, 3 bytes each: key << 4 | scene, group LE */
        public final byte[] keyScenes = new byte[24];
        /** the F8 0x20 reply after its sub-code */
        public final byte[] times = new byte[3];
        /** F4/F7 scene blocks by (sub-code << 8 | scene) */
        public final Map<Integer, byte[]> scenes = new HashMap<>();
        /** the last payload of each set sub-code, from the sub-code on */
        public final Map<Integer, byte[]> lastSet = new HashMap<>();
        /** a node that is out of reach: it takes nothing and answers nothing */
        public boolean silent;

        public Node(int address, String mac, String pid) {
            this.address = address;
            this.mac = mac == null ? "" : mac;
            this.pid = pid == null ? "" : pid.toUpperCase();
            state = new byte[this.pid.contains("0209000D") ? 5 : this.pid.contains("02081001") ? 7 : 11];
        }

        byte[] scene(int sub, int key) {
            byte[] block = scenes.get(sub << 8 | key);
            if (block == null) {
                block = new byte[sub == 0x40 ? 11 : sub == 0x47 ? 4 : sub == 0x48 ? 8 : 2];
                block[0] = (byte) sub;
                block[1] = sub == 0x40 || sub == 0x47 ? 0 : (byte) key;
                scenes.put(sub << 8 | key, block);
            }
            return block;
        }
    }

    public static Node addNode(int address, String mac, String pid) {
        Node node = new Node(address, mac, pid);
        NODES.add(node);
        return node;
    }

    public static Node getNode(int address) {
        for (Node node : NODES) {
            if (node.address == address) {
                return node;
            }
        }
        return null;
    }

    public static List<Node> getNodes() {
        return NODES;
    }

    /**
     * The node reports unasked: its state (0x0211E4), as a radar that detects someone does, or with
     * groups its group addresses (0x0211F3: 0x57, its address, the groups, big-endian).
     */
    public static void report(Node node, boolean groups) {
        byte[] params = node.state.clone();
        if (groups) {
            params = new byte[3 + 2 * node.groups.size()];
            params[0] = 0x57;
            for (int i = -1; i < node.groups.size(); i++) {
                int value = i < 0 ? node.address : node.groups.get(i);
                params[3 + 2 * i] = (byte) (value >> 8);
                params[4 + 2 * i] = (byte) value;
            }
        }
        if (INSTANCE.proxyLogin && node.deviceKey != null && !node.silent) {
            INSTANCE.post(REPLY_MS, null, new StatusNotificationEvent(StatusNotificationEvent.EVENT_TYPE_NOTIFICATION_MESSAGE,
                    new NotificationMessage(node.address, groups ? 0x0211F3 : 0x0211E4, params)));
        }
    }

    /**
     * The node goes out of reach; when it is the proxy, the auto-connected link drops.
     */
    public static void outOfReach(Node node) {
        node.silent = true;
        if (INSTANCE.proxyLogin && norm(node.mac).equals(norm(INSTANCE.curMac))) {
            INSTANCE.drop();
            INSTANCE.post(STEP_MS, null, new MeshEvent(MeshEvent.EVENT_TYPE_DISCONNECTED, "disconnected when: MODE_AUTO_CONNECT"));
        }
    }

    /**
     * Forgets every node and drops the connection.
     */
    public static void reset() {
        NODES.clear();
        INSTANCE.session++;
        INSTANCE.proxyLogin = false;
        INSTANCE.curMac = "";
    }

    public void init(Context context, EventHandler eventHandler) {
        this.eventHandler = eventHandler;
        if (this.context == context) {
            return;
        }
        this.context = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_OFF) {
                    drop();
                }
                if (MeshService.this.eventHandler != null) {
                    MeshService.this.eventHandler.onEventHandle(new BluetoothEvent(BluetoothEvent.EVENT_TYPE_BLUETOOTH_STATE_CHANGE, state));
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), Context.RECEIVER_EXPORTED);
    }

    public void setupMeshNetwork(MeshConfiguration configuration) {
        // Only the network key and the device-key map are taken here; the app key, IV index,
        // sequence number and local address are ignored, though the SDK uses them to encrypt and
        // address every message.
        networkKey = configuration.networkKey;
        for (Node node : NODES) {
            String mac = configuration.macMap.get(node.address);
            boolean same = mac == null || node.mac.isEmpty() || norm(mac).equals(norm(node.mac));
            node.deviceKey = same ? configuration.deviceKeyMap.get(node.address) : null;
        }
        for (Map.Entry<Integer, byte[]> entry : configuration.deviceKeyMap.entrySet()) {
            if (getNode(entry.getKey()) == null) {
                addNode(entry.getKey(), configuration.macMap.get(entry.getKey()), null).deviceKey = entry.getValue();
            }
        }
    }

    public MeshController getController() {
        return controller;
    }

    public boolean isProxyLogin() {
        return proxyLogin;
    }

    public String getCurDeviceMac() {
        return curMac;
    }

    public void idle(boolean disconnect) {
        boolean wasLogin = proxyLogin;
        // The disconnect flag is ignored and the link always drops, whereas the SDK's idle(false)
        // only stops the running action and keeps the connection.
        drop();
        if (wasLogin) {
            post(STEP_MS, null, new MeshEvent(MeshEvent.EVENT_TYPE_DISCONNECTED, "disconnected when: MODE_IDLE"));
        }
    }

    public void autoConnect(AutoConnectParameters parameters) {
        AutoConnectEvent login = new AutoConnectEvent(AutoConnectEvent.EVENT_TYPE_AUTO_CONNECT_LOGIN);
        if (proxyLogin) {
            post(STEP_MS, null, login);
            return;
        }
        session++;
        Node proxy = null;
        boolean empty = true;
        for (Node node : NODES) {
            if (node.deviceKey != null) {
                empty = false;
                if (proxy == null && !node.silent) {
                    proxy = node;
                }
            }
        }
        if (empty) {
            post(STEP_MS, null, new MeshEvent(MeshEvent.EVENT_TYPE_MESH_EMPTY, "mesh empty when: MODE_AUTO_CONNECT"));
            return;
        }
        post(STEP_MS, null, new MeshEvent(MeshEvent.EVENT_TYPE_SCAN, "scanning when: MODE_AUTO_CONNECT"));
        if (proxy == null) {
            return;
        }
        final String mac = proxy.mac;
        post(2 * STEP_MS, null, new MeshEvent(MeshEvent.EVENT_TYPE_CONNECTING, "connecting when: MODE_AUTO_CONNECT"));
        post(3 * STEP_MS, () -> {
            proxyLogin = true;
            curMac = mac;
        }, login);
    }

    /**
     * OTA over GATT to the node with the filter's MAC: SCAN, CONNECTING, progress 0..100, SUCCESS;
     * FAIL when no such node answers. The mesh connection is left down afterwards.
     */
    public void startGattOta(GattOtaParameters parameters) {
        drop();
        post(STEP_MS, null, new MeshEvent(MeshEvent.EVENT_TYPE_SCAN, "scanning when: MODE_OTA"));
        Node target = null;
        for (Node node : NODES) {
            if (!node.silent && norm(node.mac).equals(norm(parameters.filter.target))) {
                target = node;
                break;
            }
        }
        if (target == null) {
            post(20 * STEP_MS, null, new GattOtaEvent(GattOtaEvent.EVENT_TYPE_OTA_FAIL, 0));
            return;
        }
        post(2 * STEP_MS, null, new MeshEvent(MeshEvent.EVENT_TYPE_CONNECTING, "connecting when: MODE_OTA"));
        // Progress climbs in fixed steps of 10 every STEP_MS and no firmware is read or sent,
        // while the SDK reports progress as it actually transfers the firmware named in the
        // parameters.
        for (int i = 0; i <= 10; i++) {
            post((3 + i) * STEP_MS, null, new GattOtaEvent(GattOtaEvent.EVENT_TYPE_OTA_PROGRESS, i * 10));
        }
        post(14 * STEP_MS, null, new GattOtaEvent(GattOtaEvent.EVENT_TYPE_OTA_SUCCESS, 100));
    }

    /**
     * Delivers the message to the nodes of the current network at its destination: a unicast
     * node answers, a group (0xC000 and up, 0xFFFF for all) only takes the change.
     */
    public boolean sendMeshMessage(MeshMessage message) {
        if (!proxyLogin) {
            return false;
        }
        int dst = message.getDestinationAddress();
        for (Node node : NODES) {
            if (node.deviceKey == null || node.silent) {
                continue;
            }
            if (dst >= 0xC000 ? dst == 0xFFFF || node.groups.contains(dst) : node.address == dst) {
                // The reply is worked out right here by handle from the node's own fields, where
                // the SDK sends the message over the proxy link and only reports what a device
                // answers.
                NotificationMessage reply = handle(node, message.getOpcode(), message.getParams());
                // A send to a group posts no status event here, whereas real mesh nodes each
                // answer an acknowledged message sent to a group they subscribe to.
                if (reply != null && dst < 0xC000) {
                    post(REPLY_MS, null, new StatusNotificationEvent(StatusNotificationEvent.EVENT_TYPE_NOTIFICATION_MESSAGE, reply));
                }
            }
        }
        return true;
    }

    private NotificationMessage handle(Node node, int opcode, byte[] p) {
        int sub = p.length > 0 ? p[0] & 0xFF : 0;
        switch (opcode) {
            case 0x0211F9:
            case 0x0211FA:
                if (sub == 0x0F && p.length > 1 && !set(node, java.util.Arrays.copyOfRange(p, 1, p.length))) {
                    return null;
                }
                if (sub != 0x0F && p.length > 0) {
                    set(node, p);
                }
                return opcode == 0x0211F9 ? reply(node, 0x0211FB, p) : null;
            case 0x0211F8:
                byte[] got = sub == 0x15 ? node.keyScenes : sub == 0x20 ? node.times : null;
                if (got == null) {
                    return reply(node, 0x0211FB, node.lastSet.containsKey(sub) ? node.lastSet.get(sub) : new byte[]{(byte) sub});
                }
                byte[] out = new byte[got.length + 1];
                out[0] = (byte) sub;
                System.arraycopy(got, 0, out, 1, got.length);
                return reply(node, 0x0211FB, out);
            case 0x0211F4:
                byte[] block = node.scene(sub, p.length > 1 ? p[1] & 0xFF : 0);
                if (sub == 0x48) {
                    block[2] = node.state[0];
                }
                return reply(node, 0x0211F7, block);
            case 0x0211F5:
                if (sub == 0x48 && p.length > 1) {
                    byte[] dest = node.scene(sub, p[1] & 0xFF);
                    java.util.Arrays.fill(dest, 3, dest.length, (byte) 0);
                    System.arraycopy(p, 2, dest, 3, Math.min(p.length - 2, dest.length - 3));
                }
                return reply(node, 0x0211F7, p);
            case 0x0211E3:
                return reply(node, 0x0211E4, node.state);
            case 0x0211E5:
                return reply(node, 0x0211E6, node.version);
            case 0x01B6:
                return reply(node, 0x02B6, node.version);
        }
        if (opcode == Opcode.CFG_MODEL_SUB_ADD.value || opcode == Opcode.CFG_MODEL_SUB_DEL.value) {
            Integer group = (p[2] & 0xFF) | (p[3] & 0xFF) << 8;
            node.groups.remove(group);
            if (opcode == Opcode.CFG_MODEL_SUB_ADD.value) {
                node.groups.add(group);
            }
            byte[] status = new byte[p.length + 1];
            System.arraycopy(p, 0, status, 1, p.length);
            return reply(node, Opcode.CFG_MODEL_SUB_STATUS.value, status);
        }
        if (opcode == Opcode.NODE_RESET.value) {
            NODES.remove(node);
            return reply(node, Opcode.NODE_RESET_STATUS.value, new byte[0]);
        }
        if (opcode == Opcode.G_ONOFF_GET.value) {
            byte[] onOff = node.lastSet.get(0x08);
            return reply(node, Opcode.G_ONOFF_STATUS.value, new byte[]{(byte) (onOff != null && onOff.length > 1 && onOff[1] == 0 ? 0 : 1)});
        }
        return null;
    }

    /**
     * Applies one set, s = [sub-code, data...]; false when it is not for this node (an address
     * change naming another MAC).
     */
    private boolean set(Node node, byte[] s) {
        int sub = s[0] & 0xFF;
        byte[] state = node.state;
        if (sub == 0x19 && s.length >= 9) {
            if (!node.mac.isEmpty() && !norm(node.mac).equals(Arrays.bytesToHexString(java.util.Arrays.copyOfRange(s, 1, 7)))) {
                return false;
            }
            node.address = (s[7] & 0xFF) | (s[8] & 0xFF) << 8;
        } else if (sub == 0x18 && s.length > 2 && state.length == 7) {
            state[5] = s[1];
            state[6] = s[2];
        } else if (sub == 0x18 && s.length > 2 && s[2] == 1) {
            state[1] = (byte) ((state[1] & 0xF0) | (s[1] & 0x0F));
        } else if (sub == 0x05 && s.length > 1 && state.length > 9) {
            state[9] = s[1];
        } else if (sub == 0x2D && s.length > 1 && state.length > 10) {
            state[10] = s[1];
        } else if (sub == 0x22 && s.length > 4) {
            System.arraycopy(s, 1, state, 0, 4);
        } else if (sub == 0x23 && state.length > 4) {
            state[4] = 2;
            NotificationMessage done = new NotificationMessage(node.address, 0x0211FB, new byte[]{0x23, 3});
            post(STUDY_MS, () -> state[4] = 3, new StatusNotificationEvent(StatusNotificationEvent.EVENT_TYPE_NOTIFICATION_MESSAGE, done));
        } else if (sub == 0x26 && s.length > 2 && s[1] >= 1 && s[1] <= 8) {
            int at = (s[1] - 1) * 3;
            boolean bind = s.length > 4 && s[2] != 0;
            node.keyScenes[at] = bind ? (byte) (s[1] << 4 | (s[2] & 0x0F)) : 0;
            node.keyScenes[at + 1] = bind ? s[4] : 0;
            node.keyScenes[at + 2] = bind ? s[3] : 0;
        } else if ((sub == 0x13 || sub == 0x14) && s.length > 2) {
            byte[] block = node.scene(0x40, s[1] & 0xFF);
            block[6] = (byte) (sub == 0x13 ? (block[6] & 0x0F) | (s[2] << 4) : (block[6] & 0xF0) | (s[2] & 0x0F));
        } else if (s.length > 2) {
            for (int[] field : SCENE_FIELDS) {
                if (field[0] == sub) {
                    node.scene(field[1], s[1] & 0xFF)[field[2]] = s[2];
                }
            }
        }
        node.lastSet.put(sub, s);
        return true;
    }

    private NotificationMessage reply(Node node, int opcode, byte[] params) {
        return new NotificationMessage(node.address, opcode, params.clone());
    }

    private void drop() {
        session++;
        proxyLogin = false;
        curMac = "";
    }

    /**
     * Runs action, then hands event to the app, on the main Looper after delay ms, unless the
     * connection changed meanwhile.
     */
    private void post(long delay, Runnable action, Event<String> event) {
        final int posted = session;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (posted != session) {
                return;
            }
            if (action != null) {
                action.run();
            }
            if (eventHandler != null) {
                eventHandler.onEventHandle(event);
            }
        }, delay);
    }

    private static String norm(String mac) {
        return mac.replace(":", "").toUpperCase();
    }

    /**
     * Stand-in for the SDK's MeshController, reached through getController().
     */
    public class MeshController {

        public void connect(BluetoothDevice device) {
            // The link counts as logged in at once and no event is posted, unlike the SDK, where a
            // GATT connection and login finish asynchronously and are reported through events.
            session++;
            proxyLogin = true;
            curMac = device.getAddress();
        }

        public void updateDeviceKeyMap(int meshAddress, byte[] deviceKey) {
            boolean found = false;
            for (Node node : NODES) {
                if (node.address == meshAddress) {
                    node.deviceKey = deviceKey;
                    found = true;
                }
            }
            if (!found) {
                // a device the app adds joins as the simulated device at that address
                sim.SimDevice dev = null;
                for (sim.SimDevice d : sim.SimDevices.all()) {
                    dev = d.meshAddress == meshAddress ? d : dev;
                }
                addNode(meshAddress, dev == null ? null : dev.mac, dev == null ? null : dev.pid).deviceKey = deviceKey;
            }
        }

        /**
         * True when the record carries 0x1828 service data whose 4-byte net id equals bytes
         * 12..15 of the current network key (AD structures: len, type, data).
         */
        public boolean validateProxyAdv(byte[] scanRecord) {
            int i = 0;
            while (scanRecord != null && i + 1 < scanRecord.length) {
                int len = scanRecord[i] & 0xFF;
                if (len == 0 || i + len >= scanRecord.length) {
                    break;
                }
                if ((scanRecord[i + 1] & 0xFF) == 0x16 && len >= 7
                        && scanRecord[i + 2] == 0x28 && scanRecord[i + 3] == 0x18) {
                    // Only the four bytes right after the 0x1828 UUID are compared with key bytes
                    // 12..15, whereas a mesh proxy advert carries a type byte and then an 8-byte
                    // network ID derived from the network key with the k3 function (or a node
                    // identity hash), which is what the SDK checks.
                    for (int k = 0; k < 4; k++) {
                        if (scanRecord[i + 4 + k] != networkKey[12 + k]) {
                            return false;
                        }
                    }
                    return true;
                }
                i += len + 1;
            }
            return false;
        }
    }
}
