/*
 * Holds a client record: names, several phone and email fields each paired with an info text,
 * birth data, address, GPS coordinates, free text fields, prestation lists and two int ids plus a
 * telegestion flag. Besides getters and setters it offers three levels of comparison: equals and
 * hashCode on id, nom and prenom; egal on nom and prenom alone; and egale on adresse, nom, prenom,
 * tel and id_nfc. toString gives a display name, and toJson serialises the whole record with Gson.
 */
package com.beldalia.modeles;

import com.google.gson.Gson;

public class Client {
    /**
     * Only this id, not id_cli, feeds equals and hashCode; id_cli is read by no comparison.
     */
    private int id;
    private String nom;
    private String prenom;
    private String tel;
    private String id_nfc;
    private String adresse;
    private String Tel_1;
    private String Tel_1_info;
    private String Tel_2;
    private String Tel_2_info;
    private String Tel_mob_perso;
    private String Date_naissance;
    private String Lieu_naissance;
    private String Nationalite;
    private String adresse_info_sup;
    private String Email;
    private String Email_info;
    private String prestation;
    /**
     * Boxed Double, so both coordinates start as null and stay null until set; unboxing a null
     * into a double throws NullPointerException.
     */
    private Double gps_long;
    private Double gps_lat;
    /**
     * Plain int, so it reads 0 when never set.
     */
    private int telegestion;
    private int id_cli;
    private String observation;
    private String info_medicale;
    private String caisse;
    private String entourage;
    private String liste_prestation;


    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getAdresse_info_sup() {
        return adresse_info_sup;
    }

    public void setAdresse_info_sup(String adresse_info_sup) {
        this.adresse_info_sup = adresse_info_sup;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getEmail_info() {
        return Email_info;
    }

    public void setEmail_info(String email_info) {
        Email_info = email_info;
    }

    public Double getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(Double gps_lat) {
        this.gps_lat = gps_lat;
    }

    public Double getGps_long() {
        return gps_long;
    }

    public void setGps_long(Double gps_long) {
        this.gps_long = gps_long;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getId_nfc() {
        return id_nfc;
    }

    public void setId_nfc(String id_nfc) {
        this.id_nfc = id_nfc;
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

    public String getPrestation() {
        return prestation;
    }

    public void setPrestation(String prestation) {
        this.prestation = prestation;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel_1() {
        return Tel_1;
    }

    public void setTel_1(String tel_1) {
        Tel_1 = tel_1;
    }

    public String getTel_1_info() {
        return Tel_1_info;
    }

    public void setTel_1_info(String tel_1_info) {
        Tel_1_info = tel_1_info;
    }

    public String getTel_2() {
        return Tel_2;
    }

    public void setTel_2(String tel_2) {
        Tel_2 = tel_2;
    }

    public String getTel_2_info() {
        return Tel_2_info;
    }
    public void setTel_2_info(String tel_2_info) {
        Tel_2_info = tel_2_info;
    }

    public int getTelegestion() {
        return telegestion;
    }

    public void setTelegestion(int telegestion) {
        this.telegestion = telegestion;
    }

    public int getId_cli() {
        return id_cli;
    }

    public void setId_cli(int id_cli) {
        this.id_cli = id_cli;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public String getInfo_medicale() { return info_medicale; }

    public void setInfo_medicale(String info_medicale) {
        this.info_medicale = info_medicale;
    }

    public String getCaisse() {
        return caisse;
    }

    public void setCaisse(String caisse) {
        this.caisse = caisse;
    }

    public String getEntourage() {
        return entourage;
    }

    public void setEntourage(String entourage) {
        this.entourage = entourage;
    }

    public String getTel_mob_perso() {
        return Tel_mob_perso;
    }

    public void setTel_mob_perso(String tel_mob_perso) {
        Tel_mob_perso = tel_mob_perso;
    }

    public String getDate_naissance() {
        return Date_naissance;
    }

    public void setDate_naissance(String date_naissance) {
        Date_naissance = date_naissance;
    }

    public String getLieu_naissance() {
        return Lieu_naissance;
    }

    public void setLieu_naissance(String lieu_naissance) {
        Lieu_naissance = lieu_naissance;
    }

    public String getNationalite() {
        return Nationalite;
    }

    public void setNationalite(String nationalite) {
        Nationalite = nationalite;
    }

    public String getListe_prestation() { return liste_prestation; }

    public void setListe_prestation(String liste_prestation) {
        this.liste_prestation = liste_prestation;
    }

    //Compare adresse, nom, prenom, telephone et identifiant NFC
    public boolean egale(Object o) {
        // Not an override of equals, so collections and Objects.equals never call it, and callers
        // must use it directly. Two clients with different ids but the same adresse, nom, prenom,
        // tel and id_nfc are egale yet not equals; tel is the only phone field checked.
        if (this == o) return true;
        if (!(o instanceof Client)) return false;

        Client client = (Client) o;

        // Each test is null-safe: both null counts as a match, and one null against a value does
        // not.
        if (getAdresse() != null ? !getAdresse().equals(client.getAdresse()) : client.getAdresse() != null)
            return false;
        if (getNom() != null ? !getNom().equals(client.getNom()) : client.getNom() != null) return false;
        if (getPrenom() != null ? !getPrenom().equals(client.getPrenom()) : client.getPrenom() != null) return false;
        if (getTel() != null ? !getTel().equals(client.getTel()) : client.getTel() != null)
            return false;
        return getId_nfc() != null ? getId_nfc().equals(client.getId_nfc()) : client.getId_nfc() == null;

    }

    //Compare uniquement nom et prenom
    public boolean egal(Object o) {
        // Loosest check: it ignores id, so a client reloaded with another id still matches on nom
        // and prenom alone, and two clients with null nom and null prenom also match.
        if (this == o) return true;
        if (!(o instanceof Client)) return false;

        Client client = (Client) o;

        if (getNom() != null ? !getNom().equals(client.getNom()) : client.getNom() != null) return false;
        return getPrenom() != null ? getPrenom().equals(client.getPrenom()) : client.getPrenom() == null;

    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Client)) return false;

        Client client = (Client) o;

        // id is checked first, so clients with the same names but ids 4 and 7 are not equal, while
        // egal returns true for them.
        if (getId() != client.getId()) return false;
        if (getNom() != null ? !getNom().equals(client.getNom()) : client.getNom() != null)
            return false;
        return getPrenom() != null ? getPrenom().equals(client.getPrenom()) : client.getPrenom() == null;

    }

    @Override
    public int hashCode() {
        // Built from nom, prenom and id, the same fields equals compares, so equal clients hash
        // alike; changing any of them while the object is a HashMap key or sits in a HashSet hides
        // it from lookups.
        int result = getNom() != null ? getNom().hashCode() : 0;
        result = 31 * result + (getPrenom() != null ? getPrenom().hashCode() : 0);
        result = 31 * result + getId();
        return result;
    }

    @Override
    public String toString() {
        // A null part is printed as the text null, so nom "A" with prenom unset gives "A null".
        return nom + " " + prenom;
    }

    /**
     * Gson uses the field names as keys, including capitalised ones such as Tel_1 and Email, and
     * omits null fields under its default settings; renaming a field changes the JSON.
     */
    public String toJson(){
        return new Gson().toJson(this);
    }

}
