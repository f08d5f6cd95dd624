/*
 * Serializable bean for one contact entry. Preferences stores the favourites as JSON objects
 * holding these six fields under the same names, and it reads id and type back as numbers.
 */
package com.fenbetix.Pojo;

import java.io.Serializable;

/**
 * A contact row or favourite slot; type 1 rows carry a letter header.
 */
public class Contactpj implements Serializable {

    /**
     * Preferences reads this back with getLong, so every stored favourite carries one.
     */
    private long id;
    private String displayName;
    private String displayNumber;
    private String displayImage;
    private String header;
    /**
     * Defaults to 0 for a new instance.
     */
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // Name and number, as the logs and a printed favourites list show them.
    @Override
    public String toString() {
        // Unset fields print as null; for example, name "Ann" with no number gives "Ann null".
        return displayName + " " + displayNumber;
    }
}
