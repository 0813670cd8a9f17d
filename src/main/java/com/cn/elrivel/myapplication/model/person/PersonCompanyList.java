/*
 * Serializable wrapper whose single field, list, holds PersonCompany entries; it stays null until
 * setList is called.
 */
package com.cn.elrivel.myapplication.model.person;

import java.io.Serializable;
import java.util.List;

public class PersonCompanyList implements Serializable {
    private List<PersonCompany> list;

    public List<PersonCompany> getList() {
        return list;
    }

    public void setList(List<PersonCompany> list) {
        this.list = list;
    }
}
