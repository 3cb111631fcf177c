/*
 * Carries one message: receiver (a), sender (de), subject, body, absence and nearest-intervention
 * text, a date string, a read status and identifiers. equals and hashCode compare a, de, objet,
 * message, abscence and datem null-safely; egale drops a from that comparison. type, lu,
 * interv_plus_proche and both id fields play no part in either. toString produces URL query
 * parameters for appending after an existing query string, and toJson serializes the object with
 * Gson.
 */
package com.beldalia.modeles;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Message {

	private String a;
	/**
	 * Read and written only by getId and setId; neither constructor assigns it, so it stays 0
	 * unless set.
	 */
	private int id;
	private String de;
	private String objet;
	private String message;
	private String datem;
	private String type;
	private String abscence;

	public String getInterv_plus_proche() {
		return interv_plus_proche;
	}

	public void setInterv_plus_proche(String interv_plus_proche) {
		this.interv_plus_proche = interv_plus_proche;
	}

	private String interv_plus_proche;
	/**
	 * Read status, exposed only through getStatut and setStatut.
	 */
	private int lu;
	/**
	 * Distinct from id: the constructors and getIdGD/setIdGD use this field, and getId never sees
	 * it.
	 */
	private int Id;

	/**
	 * Maps receiver to a, sender to de, note to message and sujet to objet. type is left null
	 * here, unlike in the no-arg constructor.
	 */
	public Message (String receiver, String sender, String note, String sujet, String abscence, String dateTime, int Id, int lu, String interv_plus_proche){
		this.a=receiver;
		this.de=sender;
		this.message=note;
		this.objet=sujet;
		this.abscence=abscence;
		this.interv_plus_proche=interv_plus_proche;
		this.datem=dateTime;
		this.lu=lu;
		this.Id = Id;
	}
	/**
	 * Sets every String field except type... correction: sets every String field, type included,
	 * to "" so that toString can encode all of them without a null.
	 */
	public Message (){
		this.a="";
		this.de="";
		this.message="";
		this.objet="";
		this.datem="";
		this.type="";
		this.abscence="";
		this.interv_plus_proche="";
		this.lu=0;
		this.Id=0;
	}

	public String getA() {
		return a;
	}
	public void setA(String a) {
		this.a = a;
	}
	public String getDatem() {
		return datem;
	}
	public void setDatem(String datem) {
		this.datem = datem;
	}
	public String getDe() {
		return de;
	}
	public void setDe(String de) {
		this.de = de;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getObjet() {
		return objet;
	}
	public void setObjet(String objet) {
		this.objet = objet;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getAbscence() {
		return abscence;
	}
	public void setAbscence(String absence) {
		this.abscence = absence;
	}

	public void setStatut (int statut){
		this.lu=statut;
	}
	public int getStatut (){
		return this.lu;
	}
	public void setIdGD (int idGD){
		this.Id=idGD;
	}
	public int getIdGD (){
		return this.Id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Message)) return false;

		Message message = (Message) o;

		// Null-safe pattern: two nulls count as equal, while null against a value counts as
		// different.
		if (getA() != null ? !getA().equals(message.getA()) : message.getA() != null) return false;
		if (getDe() != null ? !getDe().equals(message.getDe()) : message.getDe() != null) return false;
		if (getObjet() != null ? !getObjet().equals(message.getObjet()) : message.getObjet() != null) return false;
		if (getMessage() != null ? !getMessage().equals(message.getMessage()) : message.getMessage() != null) return false;
		if (getAbscence() != null ? !getAbscence().equals(message.getAbscence()) : message.getAbscence() != null) return false;
		return getDatem() != null ? getDatem().equals(message.getDatem()) : message.getDatem() == null;

	}
	/**
	 * Compare deux messages comme equals, sans tenir compte du destinataire (a).
	 */
	public boolean egale(Object o) {
		if (this == o) return true;
		if (!(o instanceof Message)) return false;

		Message message = (Message) o;
		if (getDe() != null ? !getDe().equals(message.getDe()) : message.getDe() != null) return false;
		if (getObjet() != null ? !getObjet().equals(message.getObjet()) : message.getObjet() != null) return false;
		if (getMessage() != null ? !getMessage().equals(message.getMessage()) : message.getMessage() != null) return false;
		if (getAbscence() != null ? !getAbscence().equals(message.getAbscence()) : message.getAbscence() != null) return false;
		return getDatem() != null ? getDatem().equals(message.getDatem()) : message.getDatem() == null;

	}

	@Override
	public int hashCode() {
		// Equivalent to ((((a*31+de)*31+objet)*31+message)*31+abscence)*31+datem, with a null
		// field counting as 0, so it covers the same six fields as equals. Example: only de = "b"
		// (98) gives 98*31^4 = 90505058.
		int result = (
				((  ((  (  ((  (  (  (  (  getA() != null ? getA().hashCode() : 0)  * 31) + (getDe() != null ? getDe().hashCode() : 0))  * 31) + (getObjet() != null ? getObjet().hashCode() : 0))  * 31 ) + (getMessage() != null ? getMessage().hashCode() : 0 )) * 31) + (getAbscence() != null ? getAbscence().hashCode() : 0))   * 31 )  + (getDatem() != null ? getDatem().hashCode() : 0)));
		return result;
	}
	/**
	 * Retourne les paramètres d'URL du message.
	 * note: il y a un & au début, ce n'est pas une URL complète.
	 */
	@Override
	public String toString() {
		try {
			// String.valueOf turns a null a or de into the text "null", but objet, message,
			// abscence and interv_plus_proche are encoded directly and must be non-null. datem,
			// type, lu and the ids are not sent. For example, objet "R&D" becomes "&objet=R%26D".
			return  "&a=" + URLEncoder.encode(String.valueOf(a),"utf-8") + 
					"&de=" + URLEncoder.encode(String.valueOf(de),"utf-8") 
					+ "&objet=" + URLEncoder.encode(objet,"utf-8")
					+ "&message=" + URLEncoder.encode(message,"utf-8")
					+ "&abscence=" + URLEncoder.encode(abscence,"utf-8")
					+ "&interv_plus_proche=" + URLEncoder.encode(interv_plus_proche,"utf-8")
					;
		} catch (UnsupportedEncodingException e) {
		}

		// Only on an encoding failure, which cannot happen with UTF-8 on a standard Java platform.
		return null;
	}

	public String toJson(){
		Gson gson = new Gson();
		// Gson writes the fields under their Java names, including both id and Id.
		return gson.toJson(this);
	}
}
