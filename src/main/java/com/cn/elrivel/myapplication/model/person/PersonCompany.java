/*
 * Both fields are text, id included. With no setters, nothing here changes them once the object is
 * built.
 */
package com.cn.elrivel.myapplication.model.person;

import java.io.Serializable;

/**
 * One company of the company list.
 */
public class PersonCompany implements Serializable {
    private String id;
    private String companyName;

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }
}
