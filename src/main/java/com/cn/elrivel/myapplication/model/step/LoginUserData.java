/*
 * Read-only: the four fields have getters only, so the object keeps what it was built with. userId
 * is text, and a field left unset stays null.
 */
package com.cn.elrivel.myapplication.model.step;

import java.io.Serializable;

/**
 * The signed-in user in the login reply (entity.user).
 */
public class LoginUserData implements Serializable {
    private String userId;
    private String email;
    private String userName;
    private String picImg;

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public String getPicImg() {
        return picImg;
    }
}
