/*
 * Plain holder for one couplage row. It holds the client identity, the clock-in date with arrival
 * and departure times, and the employee and agenda ids. All of these are kept as text, each with a
 * getter and setter, with no parsing or checks.
 */
package com.beldalia.modeles;

/**
 * A row of the couplage table: one clock-in of an employee at a client.
 */
public class Telegestion2 {
    /**
     * Ids are Strings, not numbers, so they are stored and compared as text. Every field stays
     * null until it is set.
     */
    private String id_cli;
    private String nom_cli;
    private String prenom_cli;
    /**
     * The date and times stay in whatever text form the setter receives. Nothing here validates or
     * orders them, so a departure earlier than the arrival is accepted as is.
     */
    private String date_pointage;
    private String heure_arrivee;
    private String heure_depart;
    private String id_employe;
    private String id_agenda;

    public String getId_cli() {
        return id_cli;
    }

    public void setId_cli(String id_cli) {
        this.id_cli = id_cli;
    }

    public String getNom_cli() {
        return nom_cli;
    }

    public void setNom_cli(String nom_cli) {
        this.nom_cli = nom_cli;
    }

    public String getPrenom_cli() {
        return prenom_cli;
    }

    public void setPrenom_cli(String prenom_cli) {
        this.prenom_cli = prenom_cli;
    }

    public String getDate_pointage() {
        return date_pointage;
    }

    public void setDate_pointage(String date_pointage) {
        this.date_pointage = date_pointage;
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

    public String getId_employe() {
        return id_employe;
    }

    public void setId_employe(String id_employe) {
        this.id_employe = id_employe;
    }

    public String getId_agenda() {
        return id_agenda;
    }

    public void setId_agenda(String id_agenda) {
        this.id_agenda = id_agenda;
    }
}
