/*
 * Data holder with two public string fields, each tagged with a @JsonKey name, kept from shrinking
 * by @Keep and also reachable through getters and setters.
 */
package com.bralalor.fesh.model;

import androidx.annotation.Keep;

import serialization.JsonKey;

@Keep
public class ReportGabim {

    @JsonKey("emri_mbiemri")
    public String emri_mbiemri;
    @JsonKey("mesazhi")
    public String mesazhi;

    /**
     * Both fields start null with this constructor.
     */
    public ReportGabim() {
    }

    public ReportGabim(String emri_mbiemri, String mesazhi) {
        this.emri_mbiemri = emri_mbiemri;
        this.mesazhi = mesazhi;
    }

    public String getEmri_mbiemri() {
        return emri_mbiemri;
    }

    public String getMesazhi() {
        return mesazhi;
    }

    public void setEmri_mbiemri(String emri_mbiemri) {
        this.emri_mbiemri = emri_mbiemri;
    }

    public void setMesazhi(String mesazhi) {
        this.mesazhi = mesazhi;
    }
}
