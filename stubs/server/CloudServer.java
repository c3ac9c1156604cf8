// Stand-in for the app's cloud server (the garageLight API of iot/http/RetrofitServiceSY): accounts and
// tokens, OTA versions and firmware files, one backup per account and gateway resets, kept in memory
// and served on loopback.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST bodies are JSON; answers are {"code":"0","msg":..,"data":..} or an error code: "101" missing
 * field, "100201" unknown account, "100202" account exists, "10112" wrong password, "1007" wrong
 * code, "1001" bad token, "119" nothing stored. Files (firmware, backups) are served as raw bytes.
 */
public class CloudServer {

    public static final String CODE = "SYKJ";
    private static final String PREFIX = "/garageLight/";

    private final int port;
    private HttpServer server;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Integer> uids = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> versions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> firmware = new ConcurrentHashMap<>();
    private final Map<String, String> backupNames = new ConcurrentHashMap<>();
    private final Map<String, byte[]> backups = new ConcurrentHashMap<>();
    private final List<Integer> resets = new ArrayList<>();
    private String latestPid;

    public CloudServer() {
        this(0);
    }

    public CloudServer(int port) {
        this.port = port;
    }

    /**
     * Returns the base URL to store in SP "DATA_HTTP_URL".
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void addAccount(String account, String password) {
        passwords.put(account, password);
        uids.put(account, uids.size() + 1);
    }

    public String getPassword(String account) {
        return passwords.get(account);
    }

    public boolean isLoggedIn(String account) {
        return tokens.containsValue(account);
    }

    /**
     * The image is served under versionName as the newest firmware of pid.
     */
    public void putFirmware(String pid, String versionName, byte[] image) {
        firmware.put(versionName, image);
        versions.put(pid, versionName);
        latestPid = pid;
    }

    public byte[] getBackup(String account) {
        String name = backupNames.get(account);
        return name == null ? null : backups.get(name);
    }

    public void putBackup(String account, byte[] content) {
        storeBackup(account, "mesh.json", content);
    }

    private void storeBackup(String account, String fileName, byte[] content) {
        String name = uids.get(account) + "_" + fileName;
        backups.put(name, content);
        backupNames.put(account, name);
    }

    public synchronized List<Integer> getGatewayResets() {
        return new ArrayList<>(resets);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            byte[] out;
            if (path.startsWith("version/getVersionFile/")) {
                out = firmware.get(path.substring("version/getVersionFile/".length()));
            } else if (path.startsWith("backUp/get/")) {
                out = backups.get(path.substring("backUp/get/".length()));
            } else {
                JsonObject res = answer(path, JsonParser.parseString(new String(readAll(ex.getRequestBody()),
                        StandardCharsets.UTF_8)).getAsJsonObject());
                out = res == null ? null : res.toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
            }
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(400, -1);
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String path, JsonObject req) {
        String account = req.has("token") ? tokens.get(req.get("token").getAsString()) : null;
        switch (path) {
            case "user/register": {
                String acc = text(req, "account");
                String pwd = text(req, "password");
                if (acc.isEmpty() || pwd.isEmpty()) return result("101", "missing account or password", null);
                if (passwords.containsKey(acc)) return result("100202", "account already exists", null);
                addAccount(acc, pwd);
                return result("0", "ok", null);
            }
            case "user/login": {
                String acc = text(req, "account");
                if (!CODE.equals(text(req, "code"))) return result("1007", "wrong code", null);
                if (!passwords.containsKey(acc)) return result("100201", "account does not exist", null);
                if (!passwords.get(acc).equals(text(req, "password"))) return result("10112", "wrong password", null);
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, acc);
                JsonObject user = new JsonObject();
                user.addProperty("token", token);
                user.addProperty("uid", uids.get(acc));
                user.addProperty("account", acc);
                return result("0", "ok", user);
            }
            case "user/logout":
                if (req.has("token")) tokens.remove(req.get("token").getAsString());
                return result("0", "ok", null);
            case "command/resetGateway":
                if (account == null) return result("1001", "token invalid", null);
                synchronized (this) {
                    resets.add(req.get("deviceId").getAsInt());
                }
                return result("0", "ok", null);
            case "version/getNewestVersion": {
                String pid = req.has("pid") ? text(req, "pid") : latestPid;
                String name = pid == null ? null : versions.get(pid);
                if (name == null) return result("119", "no version", null);
                JsonObject version = new JsonObject();
                version.addProperty("pid", pid);
                version.addProperty("versionName", name);
                return result("0", "ok", version);
            }
            case "backUp/upload":
                if (account == null) return result("1001", "token invalid", null);
                storeBackup(account, text(req, "fileName"), text(req, "content").getBytes(StandardCharsets.UTF_8));
                return result("0", "ok", null);
            case "backUp/getBackUpFile":
                if (account == null) return result("1001", "token invalid", null);
                if (!backupNames.containsKey(account)) return result("119", "no backup", null);
                return result("0", "ok", new JsonPrimitive(backupNames.get(account)));
            default:
                return null;
        }
    }

    private static String text(JsonObject req, String key) {
        return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "";
    }

    private static JsonObject result(String code, String msg, JsonElement data) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("msg", msg);
        if (data != null) res.add("data", data);
        return res;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
