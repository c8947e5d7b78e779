/*
 * Carries one row from NameDatabase's list queries; getNamesFromTable fills only the name and
 * meaning, leaving sex null.
 */
package com.km.namemeaning.model;

public class NameMeaning {
    private String name;
    private String meaning;
    private String sex;
    public String getMeaning() {
        return meaning;
    }
    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }
    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setOrigin(String origin) { }
    public void setSex(String sex) { this.sex = sex; }
}
