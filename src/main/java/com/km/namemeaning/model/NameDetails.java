/*
 * Carries one NameDatabase.findNameDetails result, with gender, origin, meaning and variations
 * kept as the raw strings read from the name_meaning row.
 */
package com.km.namemeaning.model;

public class NameDetails {
    /**
     * name holds the lowercased search input, not the stored row name.
     */
    private String name, gender, origin, meaning, variations;

    public String getGender() {
        return gender;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getName() {
        return name;
    }

    public String getOrigin() {
        return origin;
    }

    public String getVariations() {
        return variations;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setVariations(String variations) {
        this.variations = variations;
    }


}
