/*
 * Holds the current user as one UserModel in memory. The model is loaded from a JSON string in
 * settings when the singleton is built. It is rewritten as JSON after each change made through
 * setUserName or setLoginData.
 */
package com.dradafen.radar.manager;

import android.text.TextUtils;

import com.dradafen.radar.App;
import com.dradafen.radar.common.GsonUtils;
import com.dradafen.radar.common.data.CacheKeys;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.iot.model.UserModel;

public class UserManager {

    private static volatile UserManager instance = null;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaced wholesale by init; the setters mutate it in place and then call save.
     */
    UserModel mUserModel;

    private UserManager() {
        init();
    }

    /**
     * An empty or absent entry yields a fresh UserModel; otherwise the stored JSON is parsed with
     * Gson, and malformed JSON makes fromJson throw.
     */
    public void init() {
        String data = (String) SPUtil.getSetting(CacheKeys.getCurrentUser(), "");
        if (TextUtils.isEmpty(data)) {
            this.mUserModel = new UserModel();
        } else {
            this.mUserModel = GsonUtils.getGson().fromJson(data, UserModel.class);
        }
    }

    /**
     * Falls back to the phone account when no user name is set.
     */
    public String getUserName() {
        if(TextUtils.isEmpty(mUserModel.getUserName())){
            return mUserModel.getCellIphone();
        }
        return mUserModel.getUserName();
    }

    public void setUserName(String name) {
        mUserModel.setUserName(name);
        save();
    }

    public String getUserAccount() {
        return mUserModel.getCellIphone();
    }

    public void setLoginData(String account, String token, int uid) {
        mUserModel.setCellIphone(account);
        mUserModel.setLoginToken(token);
        mUserModel.setUserId(uid);
        save();
    }

    /**
     * Deletes the stored JSON but leaves mUserModel as it is, so the getters keep returning the
     * old values until init runs again.
     */
    public void cleanData() {
        SPUtil.removeSetting(App.getApp(), CacheKeys.getCurrentUser());
    }

    /**
     * Serializes the whole model, so every field is rewritten on each save.
     */
    private void save() {
        SPUtil.putSetting(CacheKeys.getCurrentUser(), GsonUtils.getGson().toJson(mUserModel));
    }

    public UserModel getUser() {
        return mUserModel;
    }
}
