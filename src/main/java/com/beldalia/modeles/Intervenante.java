/*
 * Plain holder for one intervenant: the mat_intervenant text, the names and a position, each with
 * a getter and setter and nothing else.
 */
package com.beldalia.modeles;

/**
 * An intervenant of the office, with the position the server gives.
 */
public class Intervenante {
    private String mat_intervenant;
    private String nom;
    private String prenom;
    /**
     * Primitive doubles, so an entry whose position was never set reads 0.0, 0.0 rather than null.
     */
    private double latitude;
    private double longitude;

    public String getMat_intervenant() {
        return mat_intervenant;
    }

    public void setMat_intervenant(String mat_intervenant) {
        this.mat_intervenant = mat_intervenant;
    }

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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
