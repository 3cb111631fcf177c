/*
 * Plain holder for one history entry. The constructor takes the date, description, method and
 * operation type, and every field is read and replaced through its getter and setter pair, with no
 * checks or conversions.
 */
package com.beldalia.modeles;

/**
 * One line of the sync and clock-in history (tables Historique and Historique2).
 */
public class Historique {
    /**
     * Left at 0 by the constructor until setId is called.
     */
    private int id;
    private String date;
    private String type_operation;
    private String methode;
    private String description;
    /**
     * Starts at 0, like id, while intervention and note start as null.
     */
    private int status;
    private String intervention;
    private String note;

    /**
     * Arguments come in a different order from the fields: description comes before methode and
     * type_operation comes last. Swapping two String arguments therefore still compiles.
     */
    public Historique(String date, String description, String methode, String type_operation) {
        this.date = date;
        this.description = description;
        this.methode = methode;
        this.type_operation = type_operation;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType_operation() {
        return type_operation;
    }

    public void setType_operation(String type_operation) {
        this.type_operation = type_operation;
    }

    public String getMethode() {
        return methode;
    }

    public void setMethode(String methode) {
        this.methode = methode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIntervention() {
        return intervention;
    }

    public void setIntervention(String intervention) {
        this.intervention = intervention;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
