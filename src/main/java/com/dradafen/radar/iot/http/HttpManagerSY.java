/*
 * Wraps the app's cloud requests. Each public method builds a JSON body with body(), gets a
 * Retrofit call from RetrofitServiceSY and passes it to enqueue with an optional Parser. enqueue
 * checks the HTTP status, unpacks the envelope and posts the outcome through mHandler. Login and
 * logout also change the token in SpData, which later requests send. convertUrlToByte, getFirmware
 * and the file read in updateBackup run on the calling thread and use files under
 * AppHelper.getOtaPath or the given file.
 */
package com.dradafen.radar.iot.http;

import android.os.Handler;
import android.os.Looper;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.common.Error;
import com.dradafen.radar.common.GsonUtils;
import com.dradafen.radar.common.app.AppHelper;
import com.dradafen.radar.iot.OnProgressListener;
import com.dradafen.radar.iot.ResultCallBack;
import com.dradafen.radar.iot.http.bean.Version;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.manager.UserManager;
import com.telink.ble.mesh.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The app's cloud calls. Each request is a JSON body, each answer {"code":"0","msg":..,"data":..};
 * results and errors reach the ResultCallBack on the main thread. Network failures give code "100".
 */
public class HttpManagerSY {

    private static final String TAG = "HttpManagerSY";
    private static final String CODE_OK = "0";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * volatile together with the double-checked lock keeps another thread from seeing a half-built
     * instance.
     */
    private static volatile HttpManagerSY instance = null;

    public static HttpManagerSY getInstance() {
        if (instance == null) {
            synchronized (HttpManagerSY.class) {
                if (instance == null) {
                    instance = new HttpManagerSY();
                }
            }
        }
        return instance;
    }

    /**
     * Both success and error post through this handler, so callbacks run on the main thread in the
     * order the results arrive.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Firmware is binary, so it bypasses the string converter through a plain client.
    private final OkHttpClient mFileClient = new OkHttpClient.Builder().dns(new XDns(7000L)).build();

    private HttpManagerSY() {
    }

    /**
     * The service is looked up on every request rather than kept in a field.
     */
    private RetrofitServiceSY service() {
        return RetrofitManager.getInstance().getService();
    }

    /**
     * Arguments alternate key and value: body("a", 1, "b", "x") gives {"a":1,"b":"x"}. A key that
     * is not a String, or an odd argument count, throws inside the try. The error is printed and
     * the pairs added so far are still sent.
     */
    private RequestBody body(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RequestBody.create(JSON, json.toString());
    }

    /**
     * Converts the envelope's data. Any exception it throws becomes the generic ERROR_105 error.
     */
    private interface Parser {
        Object parse(Object data) throws Exception;
    }

    /**
     * Runs the call in the background; the envelope's data goes through the parser, a code other
     * than "0" goes to onError with the server's code and message.
     */
    private void enqueue(Call<String> call, ResultCallBack cb, boolean envelope, Parser parser) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                try {
                    // An HTTP failure or an empty body is reported as ERROR_105 with the status
                    // appended, e.g. "... (500)".
                    if (!response.isSuccessful() || response.body() == null) {
                        error(cb, Error.ERROR_105.getCodeStr(), Error.ERROR_105.getHint() + " (" + response.code() + ")");
                        return;
                    }
                    // Without an envelope, the raw body text goes to onSuccess with no code check
                    // and no parser.
                    if (!envelope) {
                        success(cb, response.body());
                        return;
                    }
                    JSONObject json = new JSONObject(response.body());
                    // optString gives "" when the key is absent, so a reply with no code counts as
                    // an error.
                    String code = json.optString("code");
                    if (!CODE_OK.equals(code)) {
                        error(cb, code, json.optString("msg"));
                        return;
                    }
                    // opt gives null when "data" is absent. Otherwise it may be a JSONObject, a
                    // JSONArray, a String or a number, as the server sends it.
                    Object data = json.opt("data");
                    success(cb, parser == null ? data : parser.parse(data));
                } catch (Exception e) {
                    // This catches malformed JSON, failed casts in a parser and anything a parser
                    // throws.
                    LogUtil.e(TAG, "onResponse: " + e);
                    error(cb, Error.ERROR_105.getCodeStr(), Error.ERROR_105.getHint());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogUtil.e(TAG, "onFailure: " + t);
                // Transport failures such as no connection or a timeout end here as ERROR_100 with
                // a localized message instead of the exception text.
                error(cb, Error.ERROR_100.getCodeStr(), App.getApp().getString(R.string.key_0264));
            }
        });
    }

    private void success(ResultCallBack cb, Object data) {
        mHandler.post(() -> cb.onSuccess(data));
    }

    private void error(ResultCallBack cb, String code, String msg) {
        mHandler.post(() -> cb.onError(code, msg));
    }

    public void userRegister(String account, String password, ResultCallBack cb) {
        enqueue(service().userRegister(body("account", account, "password", password)), cb, true, null);
    }

    /**
     * On success the token is stored (SpData) and the user (UserManager) before the callback runs.
     */
    public void userLogin(String account, String password, String code, ResultCallBack cb) {
        // The parser runs on the response thread before the post, so the token and login data are
        // stored before onSuccess runs. A missing "token" throws before anything is stored; a
        // missing "uid" throws after the token is saved. Both cases end as ERROR_105.
        enqueue(service().userLogin(body("account", account, "password", password, "code", code)), cb, true, data -> {
            JSONObject user = (JSONObject) data;
            String token = user.getString("token");
            SpData.getInstance().setToken(token);
            UserManager.getInstance().setLoginData(account, token, user.getInt("uid"));
            // Returned as text, so onSuccess receives a String, not a JSONObject.
            return user.toString();
        });
    }

    public void userLogout(ResultCallBack cb) {
        // The current token is read from SpData when the request is built, before the parser
        // clears it.
        enqueue(service().userLogout(body("token", SpData.getInstance().getToken())), cb, true, data -> {
            // The server has dropped the token, so it is not kept for later calls.
            SpData.getInstance().setToken("");
            return data;
        });
    }

    public void resetGateway(int deviceId, ResultCallBack cb) {
        enqueue(service().resetGateway(body("token", SpData.getInstance().getToken(), "deviceId", deviceId)), cb, true, null);
    }

    /**
     * Newest firmware of any product.
     */
    public void getOTAVersion(ResultCallBack cb) {
        // With no arguments, body() sends {}.
        enqueue(service().getOTAVersion(body()), cb, true, this::toVersion);
    }

    public void getOTAVersion(String pid, ResultCallBack cb) {
        enqueue(service().getOTAVersion(body("pid", pid)), cb, true, this::toVersion);
    }

    private Object toVersion(Object data) {
        // Gson parses the data's JSON text. Null data throws here and ends as ERROR_105.
        return GsonUtils.getGson().fromJson(data.toString(), Version.class);
    }

    /**
     * Blocking: downloads the firmware file of that name, saves it under AppHelper.getOtaPath and
     * reports progress 0..100. Returns null on failure. Call it off the main thread.
     */
    public byte[] convertUrlToByte(String fileName, OnProgressListener listener) {
        // The request is built by Retrofit but executed synchronously on mFileClient.
        // try-with-resources closes the response on every path.
        try (Response response = mFileClient.newCall(service().downloadOTA(fileName).request()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                LogUtil.e(TAG, "convertUrlToByte: " + response.code());
                return null;
            }
            // contentLength is -1 when the size is unknown; progress then stays at 0 until the
            // final 100.
            long total = body.contentLength();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = body.byteStream();
            byte[] buf = new byte[4096];
            int n;
            int last = -1;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                // E.g. 2048 of 10000 bytes gives 2048 * 100 / 10000 = 20.
                int progress = total > 0 ? (int) (out.size() * 100 / total) : 0;
                // A percentage is reported only when it changes, and 100 is held back until the
                // file is written, so a listener that sees 100 knows the bytes are on disk.
                if (listener != null && progress != last && progress < 100) {
                    listener.onProgress(last = progress);
                }
            }
            byte[] data = out.toByteArray();
            File file = new File(AppHelper.getOtaPath(fileName));
            // Creates the OTA directory when needed; an existing file of that name is overwritten.
            file.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(data);
            }
            if (listener != null) {
                listener.onProgress(100);
            }
            return data;
        } catch (Exception e) {
            LogUtil.e(TAG, "convertUrlToByte: " + e);
            // Any failure, including the file write, returns null. Progress already reported is
            // not taken back.
            return null;
        }
    }

    /**
     * The firmware file downloaded before by convertUrlToByte, or null.
     */
    public byte[] getFirmware(String fileName) {
        try {
            // Reads the whole file into memory. A missing or unreadable file gives null.
            return Files.readAllBytes(new File(AppHelper.getOtaPath(fileName)).toPath());
        } catch (Exception e) {
            LogUtil.e(TAG, "getFirmware: " + e);
            return null;
        }
    }

    /**
     * Uploads the backup file of the signed-in account.
     */
    public void updateBackup(File file, ResultCallBack cb) {
        String content;
        try {
            // The whole file is read as UTF-8 on the calling thread. If the read fails, ERROR_119
            // is posted and no request is sent.
            content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            error(cb, Error.ERROR_119.getCodeStr(), Error.ERROR_119.getHint());
            return;
        }
        enqueue(service().updateBackup(body("token", SpData.getInstance().getToken(), "fileName", file.getName(),
                "content", content)), cb, true, null);
    }

    /**
     * Name of the signed-in account's backup, passed to the callback as a String.
     */
    public void getBackupName(ResultCallBack cb) {
        // Null data throws on toString and ends as ERROR_105.
        enqueue(service().getBackupName(body("token", SpData.getInstance().getToken())), cb, true, data -> data.toString());
    }

    /**
     * The backup's JSON text, passed to the callback as a String.
     */
    public void downloadBackup(String fileName, ResultCallBack cb) {
        // The reply has no envelope, so the body text reaches onSuccess as it is.
        enqueue(service().downloadBackup(fileName), cb, false, null);
    }
}
