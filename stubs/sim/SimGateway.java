// A simulated gateway on the cable network (the hardware is not rebuilt): answers the app's
// UDP configuration (iot/config SYConfigCmd frames) from a background thread on a loopback
// address, as one of the SimDevices.
package sim;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Frame: flag(4) direction(4) total length(4 BE) command(4 BE) JSON. Command 1 on the broadcast
 * flag FE 5A A5 EF asks who is there: "target" "all", or "specificQrCodeBind" with this pid's
 * "type" (digits 7-8) and "subtype" (digits 9-12), is answered with command 0x1001 and
 * {"deviceInfo":{deviceId, deviceVersion, deviceProduct, deviceMac, userId,
 * attribute}}. Command 2 on the point-to-point flag FD 5A A5 DF sets the security info and is
 * answered {"errorCode":..,"token":..} (see SimDevice.setSecurity).
 */
public class SimGateway implements Runnable {
    public static final int PORT = 13859;
    private static final byte[] FLAG_BROADCAST = {(byte) 0xFE, 0x5A, (byte) 0xA5, (byte) 0xEF};
    private static final byte[] FLAG_P2P = {(byte) 0xFD, 0x5A, (byte) 0xA5, (byte) 0xDF};
    private static final int DIRECTION_TO_APP = 0x00100001;

    public final SimDevice device;
    /**
     * Reported as deviceVersion, e.g. "1.0.0_t".
     */
    public final String version;
    public int attribute;
    private DatagramSocket socket;

    public SimGateway(SimDevice device, String version) {
        this.device = device;
        this.version = version;
    }

    /**
     * Listens on host:PORT, e.g. "127.0.0.1"; the app must send there (setting
     * DATA_UDP_BROADCAST_IP).
     */
    public void start(String host) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(host, PORT));
        new Thread(this, "SimGateway").start();
    }

    public void stop() {
        socket.close();
    }

    @Override
    public void run() {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
                answer(Arrays.copyOf(buf, packet.getLength()), packet.getSocketAddress());
            } catch (IOException | JSONException ignored) {
            }
        }
    }

    private void answer(byte[] data, SocketAddress app) throws IOException, JSONException {
        if (data.length < 16) {
            return;
        }
        ByteBuffer b = ByteBuffer.wrap(data);
        byte[] flag = new byte[4];
        b.get(flag);
        b.getInt();
        int length = b.getInt();
        int cmd = b.getInt();
        if (length < 16 || length > data.length) {
            return;
        }
        byte[] body = Arrays.copyOfRange(data, 16, length);
        if (Arrays.equals(flag, FLAG_BROADCAST) && cmd == 1 && wanted(new JSONObject(new String(body, StandardCharsets.UTF_8)))) {
            JSONObject info = new JSONObject()
                    .put("deviceId", String.valueOf(device.did))
                    .put("deviceVersion", version)
                    .put("deviceProduct", device.pid)
                    .put("deviceMac", device.mac.replace(":", ""))
                    .put("userId", device.userId())
                    .put("attribute", attribute);
            send(FLAG_BROADCAST, 0x1001, new JSONObject().put("deviceInfo", info).toString().getBytes(StandardCharsets.UTF_8), app);
        } else if (Arrays.equals(flag, FLAG_P2P) && cmd == 2) {
            send(FLAG_P2P, 2, device.setSecurity(body), app);
        }
    }

    private boolean wanted(JSONObject query) {
        String target = query.optString("target");
        JSONObject req = query.optJSONObject("reqInfo");
        return "all".equals(target) || ("specificQrCodeBind".equals(target) && req != null
                && device.pid.substring(6, 8).equalsIgnoreCase(req.optString("type"))
                && device.pid.substring(8, 12).equalsIgnoreCase(req.optString("subtype")));
    }

    private void send(byte[] flag, int cmd, byte[] body, SocketAddress app) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(16 + body.length);
        b.put(flag).putInt(DIRECTION_TO_APP).putInt(16 + body.length).putInt(cmd).put(body);
        socket.send(new DatagramPacket(b.array(), b.capacity(), app));
    }
}
