/*
 * Plain holder for one telegevalide row: name and first name with a date and arrival and departure
 * times, all text with a getter and setter each.
 */
package com.beldalia.modeles;

/**
 * A row of the telegevalide table: a clock-in validated on the device.
 */
public class Telegevalide {
    private String nom;
    private String prenom;
    private String date;
    /**
     * Stored as given, with no check against heure_depart, and any field not set stays null.
     */
    private String heure_arrivee;
    private String heure_depart;

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHeure_arrivee() {
        return heure_arrivee;
    }

    public void setHeure_arrivee(String heure_arrivee) {
        this.heure_arrivee = heure_arrivee;
    }

    public String getHeure_depart() {
        return heure_depart;
    }

    public void setHeure_depart(String heure_depart) {
        this.heure_depart = heure_depart;
    }
}
