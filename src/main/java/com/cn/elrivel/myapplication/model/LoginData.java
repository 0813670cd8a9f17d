/*
 * Pairs the logged-in user's record with one LoginEntityData object so both travel as a single
 * Serializable value; Java serialization of it succeeds only if both referenced objects are
 * serializable too.
 */
package com.cn.elrivel.myapplication.model;

import com.cn.elrivel.myapplication.model.step.LoginUserData;

import java.io.Serializable;

public class LoginData implements Serializable {
    private LoginUserData user;
    private LoginEntityData eueList;

    public LoginUserData getUser() {
        return user;
    }

    public void setUser(LoginUserData user) {
        this.user = user;
    }

    public LoginEntityData getEueList() {
        return eueList;
    }

    public void setEueList(LoginEntityData eueList) {
        this.eueList = eueList;
    }
}
