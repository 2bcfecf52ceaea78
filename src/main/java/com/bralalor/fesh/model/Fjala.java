/*
 * Plain data holder for a record with an int id, two strings and a list of strings. Each public
 * field carries a @JsonKey name, and @Keep stops code shrinking from stripping or renaming the
 * class. The fields can be read and written directly or through the getters and setters, which
 * touch the same state.
 */
package com.bralalor.fesh.model;

import androidx.annotation.Keep;

import serialization.JsonKey;

import java.util.List;

@Keep
public class Fjala {
    @JsonKey("id")
    public int Id;
    @JsonKey("fjala")
    public String Fjala;
    @JsonKey("kategoria")
    public String Kategoria;
    /**
     * No constructor sets this, so it stays null until setPershkrimet or a direct assignment gives
     * it a value.
     */
    @JsonKey("pershkrimet")
    public List<String> Pershkrimet;

    public Fjala() {
    }

    public Fjala(int Id, String Fjala, String Kategoria) {
        this.Id = Id;
        this.Fjala = Fjala;
        this.Kategoria = Kategoria;
    }

    /**
     * Id keeps its default of 0 with this constructor.
     */
    public Fjala(String fjala, String kategoria) {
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

    public List<String> getPershkrimet() {
        return Pershkrimet;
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

    public void setPershkrimet(List<String> pershkrimet) {
        Pershkrimet = pershkrimet;
    }

    /**
     * Pershkrimet is left out of this text.
     */
    @Override
    public String toString() {
        return "Fjala{" +
                "Id=" + Id +
                ", Fjala='" + Fjala + '\'' +
                ", Kategoria='" + Kategoria + '\'' +
                '}';
    }
}
