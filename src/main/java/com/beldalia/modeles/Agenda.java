/*
 * Holds one agenda entry: a date, the ids Id_Aux, Id_Usg and Id_Web, a prestation, start and end
 * times kept as strings, a status and an observation. The three constructors fill the same core
 * fields and differ only in whether status, observation and Id_Web come from the caller or keep
 * defaults. equals and hashCode look only at the scheduling fields, so two entries for the same
 * slot match whatever their status or ids, and toJson hands the whole object to Gson.
 */
package com.beldalia.modeles;

import com.google.gson.Gson;

public class Agenda {

    /**
     * No constructor sets this, so it stays 0 until setId_agenda is called, and it takes no part
     * in equals or hashCode.
     */
    private int id_agenda;
    private String date;
    private int Id_Aux;
    private int Id_Usg;
    /**
     * Only the nine-argument constructor and setId_Web assign this; otherwise it keeps the int
     * default 0.
     */
    private int Id_Web;
    private String prestation;
    private String time_deb;
    private String time_fin;
    private int status;
    private String observation;

    //Statut 1 et observation vide par defaut
    public Agenda(String date, int id_Aux, int id_Usg, String prestation, String time_deb, String time_fin){
        this.date=date;
        Id_Aux=id_Aux;
        Id_Usg=id_Usg;
        this.prestation=prestation;
        this.time_deb=time_deb;
        this.time_fin=time_fin;
        this.status=1;
        // One space rather than an empty string or null, so getObservation does not return null
        // for entries built here.
        this.observation=" ";
    }


    /**
     * Like the first constructor, but status and observation come from the caller; Id_Web is left
     * at 0.
     */
    public Agenda(int Status,String Observation,String date, int id_Aux, int id_Usg, String prestation, String time_deb, String time_fin){
        this.date=date;
        Id_Aux=id_Aux;
        Id_Usg=id_Usg;
        this.prestation=prestation;
        this.time_deb=time_deb;
        this.time_fin=time_fin;
        this.status=Status;
        this.observation=Observation;
    }

    public Agenda(int Id_W,int Status,String Observation,String date, int id_Aux, int id_Usg, String prestation, String time_deb, String time_fin){
        this.date=date;
        Id_Aux=id_Aux;
        Id_Usg=id_Usg;
        this.prestation=prestation;
        this.time_deb=time_deb;
        this.time_fin=time_fin;
        this.status=Status;
        this.observation=Observation;
        this.Id_Web=Id_W;
    }

    public int getId_Web() { return Id_Web; }

    public int getId_agenda() {
        return id_agenda;
    }

    public void setId_agenda(int id_agenda) {
        this.id_agenda = id_agenda;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId_Aux() {
        return Id_Aux;
    }

    public void setId_Aux(int id_Aux) {
        Id_Aux = id_Aux;
    }

    public int getId_Usg() {
        return Id_Usg;
    }

    public void setId_Usg(int id_Usg) {
        Id_Usg = id_Usg;
    }

    public void setId_Web(int Id_Web) { this.Id_Web=Id_Web; }

    public String getPrestation() {
        return prestation;
    }

    public void setPrestation(String prestation) {
        this.prestation = prestation;
    }

    public String getTime_deb() {
        return time_deb;
    }

    public void setTime_deb(String time_deb) {
        this.time_deb = time_deb;
    }

    public String getTime_fin() {
        return time_fin;
    }

    public void setTime_fin(String time_fin) {
        this.time_fin = time_fin;
    }

    //Compare auxiliaire, usager, horaires, date et prestation
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Status, observation, id_agenda and Id_Web are not compared, so an entry with status 1
        // equals one with status 2 when Id_Aux, Id_Usg, both times, date and prestation all match.
        if (!(o instanceof Agenda)) return false;

        Agenda agenda = (Agenda) o;

        if (getId_Aux() != agenda.getId_Aux()) return false;
        if (getId_Usg() != agenda.getId_Usg()) return false;
        // Null-safe string test: two null values count as equal, while null against a non-null
        // value does not.
        if (getTime_deb() != null ? !getTime_deb().equals(agenda.getTime_deb()) : agenda.getTime_deb() != null)
            return false;
        if (getTime_fin() != null ? !getTime_fin().equals(agenda.getTime_fin()) : agenda.getTime_fin() != null)
            return false;
        if (getDate() != null ? !getDate().equals(agenda.getDate()) : agenda.getDate() != null)
            return false;
        return getPrestation() != null ? getPrestation().equals(agenda.getPrestation()) : agenda.getPrestation() == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same six fields that equals checks, so equal entries share a hash; for Id_Aux
        // 3 and Id_Usg 5 the running value is 31*3+5 = 98 before the strings are folded in.
        // Changing one method without the other breaks HashSet and HashMap lookups.
        int result = getId_Aux();
        result = 31 * result + getId_Usg();
        result = 31 * result + (getTime_deb() != null ? getTime_deb().hashCode() : 0);
        result = 31 * result + (getTime_fin() != null ? getTime_fin().hashCode() : 0);
        result = 31 * result + (getDate() != null ? getDate().hashCode() : 0);
        result = 31 * result + (getPrestation() != null ? getPrestation().hashCode() : 0);
        return result;
    }


    @Override
    public String toString() {
        return "Agenda{" +
                "date=" + date +
                ", Id_Aux=" + Id_Aux +
                ",Id_Usg=" + Id_Usg +
                ",time_deb='" + time_deb + '\'' +
                ", time_fin='" + time_fin + '\'' +
                ",prestation='" + prestation + '\'' +
                ", status='" + status + '\'' +
                ",observation='" + observation + '\'' +
                '}';
    }

    /**
     * Gson reads the fields by reflection, so the JSON keys are the field names (Id_Aux, time_deb
     * and so on); renaming a field changes the output, and null strings are left out under Gson's
     * default settings.
     */
    public String toJson(){
        return new Gson().toJson(this);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }
}
