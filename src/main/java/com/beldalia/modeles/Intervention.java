/*
 * Plain holder pairing a code with its libelle, both text and null until their setters are called.
 */
package com.beldalia.modeles;

/**
 * A kind of intervention: its code and libelle.
 */
public class Intervention {
    private String code;
    private String libelle;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }
}
