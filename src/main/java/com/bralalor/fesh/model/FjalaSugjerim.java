/*
 * Data holder with an int id and three strings, each public field tagged with its @JsonKey name
 * and kept from shrinking by @Keep. The getters and setters reach the same state as the public
 * fields.
 */
package com.bralalor.fesh.model;

import androidx.annotation.Keep;

import serialization.JsonKey;

@Keep
public class FjalaSugjerim {

    @JsonKey("id")
    public int id;
    @JsonKey("fjala")
    public String fjala;
    @JsonKey("mesazhi")
    public String mesazhi;
    @JsonKey("email")
    public String email;

    /**
     * Leaves id at 0 and all three strings null until they are set.
     */
    public FjalaSugjerim() {
    }

    public FjalaSugjerim(int id, String fjala, String mesazhi, String email) {
        this.id = id;
        this.fjala = fjala;
        this.mesazhi = mesazhi;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getFjala() {
        return fjala;
    }

    public int getId() {
        return id;
    }

    public String getMesazhi() {
        return mesazhi;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFjala(String fjala) {
        this.fjala = fjala;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMesazhi(String mesazhi) {
        this.mesazhi = mesazhi;
    }
}
