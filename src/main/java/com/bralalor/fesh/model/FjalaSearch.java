/*
 * Data holder with the same int id, two string fields and @JsonKey names as Fjala, but without its
 * list field. The fields are public, the class is kept by @Keep, and getters and setters give the
 * same access.
 */
package com.bralalor.fesh.model;

import androidx.annotation.Keep;

import serialization.JsonKey;

@Keep
public class FjalaSearch {
    @JsonKey("id")
    public int Id;
    @JsonKey("fjala")
    public String Fjala;
    @JsonKey("kategoria")
    public String Kategoria;

    public FjalaSearch() {
    }

    public FjalaSearch(int Id, String Fjala, String Kategoria) {
        this.Id = Id;
        this.Fjala = Fjala;
        this.Kategoria = Kategoria;
    }

    /**
     * Id keeps its default of 0 with this constructor.
     */
    public FjalaSearch(String fjala, String kategoria) {
        Fjala = fjala;
        Kategoria = kategoria;
    }

    public String getFjala() {
        return Fjala;
    }

    public int getId() {
        return Id;
    }

    public String getKategoria() {
        return Kategoria;
    }


    public void setFjala(String fjala) {
        Fjala = fjala;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setKategoria(String kategoria) {
        Kategoria = kategoria;
    }


    /**
     * Same text layout as Fjala.toString apart from the class-name prefix.
     */
    @Override
    public String toString() {
        return "FjalaSearch{" +
                "Id=" + Id +
                ", Fjala='" + Fjala + '\'' +
                ", Kategoria='" + Kategoria + '\'' +
                '}';
    }
}
