/*
 * Declares the HTTP endpoints that Retrofit turns into calls for user accounts, gateway reset,
 * firmware versions and backups. Relative paths resolve against the base URL set in
 * RetrofitManager, and every call yields the raw response body as a String.
 */
package com.dradafen.radar.iot.http;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetrofitServiceSY {

    @GET("http://baidu.com")
    Call<String> getBaidu();

    //用户相关
    @POST("garageLight/user/register")
    Call<String> userRegister(@Body RequestBody body);

    @POST("garageLight/user/login")
    Call<String> userLogin(@Body RequestBody body);

    @POST("garageLight/user/logout")
    Call<String> userLogout(@Body RequestBody body);

    //重置网关
    @POST("garageLight/command/resetGateway")
    Call<String> resetGateway(@Body RequestBody body);

    //固件升级
    @POST("garageLight/version/getNewestVersion")
    Call<String> getOTAVersion(@Body RequestBody body);

    /**
     * fileName fills the {filename} segment and Retrofit URL-encodes it; the file body comes back
     * as a String through the converter.
     */
    @GET("garageLight/version/getVersionFile/{filename}")
    Call<String> downloadOTA(@Path("filename") String fileName);

    //备份
    @POST("garageLight/backUp/upload")
    Call<String> updateBackup(@Body RequestBody body);

    @POST("garageLight/backUp/getBackUpFile")
    Call<String> getBackupName(@Body RequestBody body);

    /**
     * Like downloadOTA, the name becomes one encoded path segment under the backup path.
     */
    @GET("garageLight/backUp/get/{filename}")
    Call<String> downloadBackup(@Path("filename") String fileName);
}
