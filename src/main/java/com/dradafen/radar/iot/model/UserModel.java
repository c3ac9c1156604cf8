/*
 * Plain record of the signed-in cloud user: the cloud user id, name, account and login token.
 * Extending LitePalSupport lets LitePal save and query it as a table row.
 */
package com.dradafen.radar.iot.model;

import org.litepal.crud.LitePalSupport;

/**
 * The signed-in cloud user; UserManager keeps it as JSON in the settings, DB as a row.
 */
public class UserModel extends LitePalSupport {

    /**
     * Row key; it has no setter and is filled in by LitePal when the row is saved.
     */
    private int id;
    /**
     * Id of the user on the cloud side, kept apart from the local row id.
     */
    private int userId;
    private String userName;
    //手机号/账号
    private String cellIphone;
    private String loginToken;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCellIphone() {
        return cellIphone;
    }

    public void setCellIphone(String cellIphone) {
        this.cellIphone = cellIphone;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
}
