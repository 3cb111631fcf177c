/*
 * Holds one pointage (clock-in record) as plain fields: its date, arrival and departure times,
 * forecast, validity and type. It also carries a sync state for the arrival and one for the
 * departure, the linked agenda id, call and method details, kilometres, transport mode,
 * intervention and note. The sending code in this document treats an arrival or departure whose
 * sync state is "ERROR" as still to send, and marks records "SENT" once the server accepts them.
 * Equality and hashing depend only on the date and the two times. `toJson` turns the whole object
 * into JSON with Gson.
 */
package com.beldalia.modeles;

import com.google.gson.Gson;

/**
 * Un télégestion
 * Les pointages
 *
 */
public class Telegestion {

    //Identifiant local
    private int idTelegestion;

    //Date
    private String date;

    //Heure arrivé
    private String heureArrive;

    //Heure départ
    private String heureDepart;

    //Prévision
    private String prevision;

    //Validité
    private String validite;

    //Type
    private String type;

    //Etat sync départ
    private String depart_sync;

    //Etat sync arrive
    private String arrive_sync;

    //Identifiant de l'agenda associé
    private int id_agenda;

    // Infos
    private String appele;
    private String appellant;
    /**
     * Stored as an int, unlike `depart_met`, which is a String; when a pointage is sent, this int
     * value is what goes into the `nfc_gps` list.
     */
    private int arrive_met;
    private String depart_met;
    /**
     * Boxed Float, so it stays null until set; unboxing it to a float while null would throw a
     * NullPointerException.
     */
    private Float nb_km;
    private String intervention;
    private String mode_transport;
    private String environ_dist_duration;
    private String note;

    // Constructeurs
    public Telegestion(int idTelegestion, String date, String heureArrive, String heureDepart, String prevision, String validite, int agenda) {
        // This constructor sets the local id; `type`, both sync states, the call fields,
        // intervention and note stay null, and `arrive_met` stays 0.
        this.date = date;
        this.heureArrive = heureArrive;
        this.heureDepart = heureDepart;
        this.idTelegestion = idTelegestion;
        this.prevision = prevision;
        this.validite = validite;
        this.id_agenda = agenda;
    }

    public Telegestion(String date, String heureArrive, String heureDepart, String prevision, String validite, int agenda, String interv, String note) {
        // No id is given here, so `idTelegestion` keeps 0 until `setIdTelegestion` is called;
        // intervention and note are set, while the sync states start null.
        this.date = date;
        this.heureArrive = heureArrive;
        this.heureDepart = heureDepart;
        this.prevision = prevision;
        this.validite = validite;
        this.id_agenda = agenda;
        this.intervention = interv;
        this.note = note;
    }

    public String getIntervention() {
        return intervention;
    }

    public void setIntervention(String interv) {
        this.intervention = interv;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    //Etat sync


    public String getArrive_sync() {
        // The sender adds the arrival to its upload only when this equals "ERROR"; null or any
        // other value leaves the arrival out.
        return arrive_sync;
    }



    public void setArrive_sync(String arrive_sync) {
        this.arrive_sync = arrive_sync;
    }

    public String getDepart_sync() {
        // Same rule for the departure: only "ERROR" makes it part of the upload, as a type 2
        // entry.
        return depart_sync;
    }

    public void setDepart_sync(String depart_sync) {
        this.depart_sync = depart_sync;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHeureArrive() {
        return heureArrive;
    }

    public void setHeureArrive(String heureArrive) {
        this.heureArrive = heureArrive;
    }

    public String getHeureDepart() {
        return heureDepart;
    }

    public void setHeureDepart(String heureDepart) {
        this.heureDepart = heureDepart;
    }

    public int getIdTelegestion() {
        return idTelegestion;
    }

    public void setIdTelegestion(int idTelegestion) {
        this.idTelegestion = idTelegestion;
    }

    public String getPrevision() {
        return prevision;
    }

    public void setPrevision(String prevision) {
        this.prevision = prevision;
    }

    public String getValidite() {
        return validite;
    }

    public void setValidite(String validite) {
        this.validite = validite;
    }

    public int getId_agenda() {
        return id_agenda;
    }

    public void setId_agenda(int id_agenda) {
        this.id_agenda = id_agenda;
    }

    public String getAppele() {
        return appele;
    }

    public void setAppele(String appele) {
        this.appele = appele;
    }

    public String getAppellant() {
        return appellant;
    }

    public void setAppellant(String appellant) {
        this.appellant = appellant;
    }

    public int getArrive_met() {
        return arrive_met;
    }

    public void setArrive_met(int arrive_met) {
        this.arrive_met = arrive_met;
    }

    public String getDepart_met() {
        return depart_met;
    }

    public void setDepart_met(String depart_met) {
        this.depart_met = depart_met;
    }

    public String getMode_transport() { return mode_transport; }

    public void setMode_transport(String mode_transport) { this.mode_transport = mode_transport; }

    public String getEnviron_dist_duration() {return environ_dist_duration; }

    public void setEnviron_dist_duration(String environ_dist_duration) { this.environ_dist_duration = environ_dist_duration; }


    @Override
    public boolean equals(Object o) {
        // The id, agenda, sync states and every other field are ignored, so two records with
        // different ids but the same date and times are equal.
        if (this == o) return true;
        if (!(o instanceof Telegestion)) return false;

        Telegestion that = (Telegestion) o;

        // Null-safe comparison: two null arrival times count as equal, while null against a
        // non-null value does not.
        if (getHeureArrive() != null ? !getHeureArrive().equals(that.getHeureArrive()) : that.getHeureArrive() != null)
            return false;
        if (getHeureDepart() != null ? !getHeureDepart().equals(that.getHeureDepart()) : that.getHeureDepart() != null)
            return false;
        return getDate() != null ? getDate().equals(that.getDate()) : that.getDate() == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as `equals`, so equal records share a hash; a null field adds
        // 0. For example, all three null gives 0.
        int result = getHeureArrive() != null ? getHeureArrive().hashCode() : 0;
        result = 31 * result + (getHeureDepart() != null ? getHeureDepart().hashCode() : 0);
        result = 31 * result + (getDate() != null ? getDate().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists every field, including the ones `equals` ignores; the sender logs each record
        // through it.
        return "Telegestion{" +
                "appele='" + appele + '\'' +
                ", idTelegestion=" + idTelegestion +
                ", heureArrive='" + heureArrive + '\'' +
                ", heureDepart='" + heureDepart + '\'' +
                ", prevision='" + prevision + '\'' +
                ", validite='" + validite + '\'' +
                ", type='" + type + '\'' +
                ", date='" + date + '\'' +
                ", arrive_sync='" + arrive_sync + '\'' +
                ", depart_sync='" + depart_sync + '\'' +
                ", id_agenda=" + id_agenda +
                ", appellant='" + appellant + '\'' +
                ", depart_met='" + depart_met + '\'' +
                ", arrive_met=" + arrive_met +
                ", nb_km=" + nb_km +
                ", intervention=" + intervention +
                ", mode_transport=" + mode_transport +
                ", environ_dist_duration=" + environ_dist_duration +
                ", note = " + note +
                '}';
    }

    public String toJson(){
        // A new Gson is made on each call. Gson's defaults use the field names as keys, for
        // example "id_agenda" and "heureArrive", and leave out fields that are null.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public Float getNb_km() {
        return nb_km;
    }

    public void setNb_km(Float nb_km) {
        this.nb_km = nb_km;
    }
}
