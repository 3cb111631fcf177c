/*
 * Plain holder for an id_information and the strings nom_clis_infos and prenom_clis_infos, set and
 * read only through its accessors; it defines no equals or hashCode, so two instances compare
 * equal only when they are the same object.
 */
package com.beldalia.modeles;

public class Clinformation {
    private int id_information;
    private String nom_clis_infos;
    private String prenom_clis_infos;

    public int getId_information() {
        return id_information;
    }

    public void setId_information(int id_information) {
        this.id_information = id_information;
    }

    public String getNom_clis_infos() {
        return nom_clis_infos;
    }

    public void setNom_clis_infos(String nom_clis_infos) {
        this.nom_clis_infos = nom_clis_infos;
    }

    public String getPrenom_clis_infos() {
        return prenom_clis_infos;
    }

    public void setPrenom_clis_infos(String prenom_clis_infos) {
        this.prenom_clis_infos = prenom_clis_infos;
    }
}
