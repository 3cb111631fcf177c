/*
 * Holds an employee's connection fields (login, machine, mdp, soc), device and position data, and
 * a set of integer settings, all exposed through plain getters and setters. Equality and hashing
 * depend only on login, soc and mdp, so two instances with different imei, coordinates or settings
 * still compare equal. Four methods build relative web service paths whose query string carries
 * URL-encoded login, soc, mdp and imei; they differ only in the script path. toJson hands the
 * whole object to Gson. All of these read fields that the four-argument constructor or the setters
 * must have filled beforehand.
 */
package com.beldalia.modeles;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Employe {

	private String login;			// Identifiant de connexion
	private String machine;			// Nom de la machine
	private String mdp;				// Associé au login pour se connecter
	private String soc;
	private String imei;
	private String idUsg;
	private int idEmploye;
	/**
	 * Separate from idEmploye: getId and setId read and write only this field, and getIdEmploye
	 * and setIdEmploye only the other.
	 */
	private int Id;
	/**
	 * Boxed Double, so it stays null until set; with default settings, Gson then leaves it out of
	 * toJson's output.
	 */
	private Double longitude;
	private Double latitude;
	private String nom;
	private String prenom;
	private String maj;
	private String version;
	private String contact_admin;
	/**
	 * These int settings default to 0 when never set, and toJson always writes them.
	 */
	private int envoi_contact_sgd;
	private int SGD_CONTACT_adr_phys;
	private int SGD_CONTACT_caisse;
	private int SGD_CONTACT_email_tel_perso;
	private int SGD_CONTACT_entourage;
	private int SGD_CONTACT_etat_civil;
	private int SGD_CONTACT_gps_maps;
	private int SGD_CONTACT_info_medicale;
	private int SGD_CONTACT_liste_prestation;
	private int SGD_CONTACT_observation;
	private int SGD_CONTACT_tel_appeler;
	private int SGD_MSG_nb_jr_conserv_msg;
	private int SGD_SYNCHRO_AUTO;
	private int SGD_SYNCHRO_MAN_interval_nb_hr;
	private int SGD_TRACE_nb_jr_page_accueil;
	private String idTG;

	/**
	 * Fills the three fields that equals and hashCode use. imei is not set here, so call setImei
	 * before any URL builder, since each one encodes it.
	 */
	public Employe(String login, String machine, String mdp, String soc){
		super();
		this.login = login;
		this.machine = machine;
		this.mdp = mdp;
		this.soc = soc;
	}

	/**
	 * Leaves every object field null and every int 0. Set login, soc and mdp before calling equals
	 * or hashCode, and imei as well before the URL builders.
	 */
	public Employe(){}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public int getIdEmploye() {
		return idEmploye;
	}

	public void setIdEmploye(int id) {
		this.idEmploye = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}
	public String getIdTG() {
		return idTG;
	}

	public void setIdTG(String idTG) {
		this.idTG = idTG;
	}


	public String getMachine() {
		return machine;
	}

	public void setMachine(String machine) {
		this.machine = machine;
	}

	public String getMdp() {
		return mdp;
	}

	public void setMdp(String mdp) {
		this.mdp = mdp;
	}

	public String getSoc() {
		return soc;
	}

	public void setSoc(String soc) {
		this.soc = soc;
	}

	public String getIdUsg() {
		return idUsg;
	}

	public void setIdUsg(String idUsg) {
		this.idUsg = idUsg;
	}

	public String getMaj() {
		return maj;
	}

	public void setMaj(String maj) {
		this.maj = maj;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContact_admin() {
		return contact_admin;
	}

	public void setContact_admin(String contact_admin) {
		this.contact_admin = contact_admin;
	}

	public int getEnvoi_contact_sgd() {
		return envoi_contact_sgd;
	}

	public void setEnvoi_contact_sgd(int envoi_contact_sgd) {
		this.envoi_contact_sgd = envoi_contact_sgd;
	}

	public int getSGD_CONTACT_adr_phys() {
		return SGD_CONTACT_adr_phys;
	}

	public void setSGD_CONTACT_adr_phys(int sgd_CONTACT_adr_phys) {
		SGD_CONTACT_adr_phys = sgd_CONTACT_adr_phys;
	}

	public int getSGD_CONTACT_caisse() {
		return SGD_CONTACT_caisse;
	}

	public void setSGD_CONTACT_caisse(int sgd_CONTACT_caisse) {
		SGD_CONTACT_caisse = sgd_CONTACT_caisse;
	}

	public int getSGD_CONTACT_email_tel_perso() {
		return SGD_CONTACT_email_tel_perso;
	}

	public void setSGD_CONTACT_email_tel_perso(int sgd_CONTACT_email_tel_perso) {
		SGD_CONTACT_email_tel_perso = sgd_CONTACT_email_tel_perso;
	}

	public int getSGD_CONTACT_entourage() {
		return SGD_CONTACT_entourage;
	}

	public void setSGD_CONTACT_entourage(int sgd_CONTACT_entourage) {
		SGD_CONTACT_entourage = sgd_CONTACT_entourage;
	}

	public int getSGD_CONTACT_etat_civil() {
		return SGD_CONTACT_etat_civil;
	}

	public void setSGD_CONTACT_etat_civil(int sgd_CONTACT_etat_civil) {
		SGD_CONTACT_etat_civil = sgd_CONTACT_etat_civil;
	}

	public int getSGD_CONTACT_gps_maps() {
		return SGD_CONTACT_gps_maps;
	}

	public void setSGD_CONTACT_gps_maps(int sgd_CONTACT_gps_maps) {
		SGD_CONTACT_gps_maps = sgd_CONTACT_gps_maps;
	}

	public int getSGD_CONTACT_info_medicale() {
		return SGD_CONTACT_info_medicale;
	}

	public void setSGD_CONTACT_info_medicale(int sgd_CONTACT_info_medicale) {
		SGD_CONTACT_info_medicale = sgd_CONTACT_info_medicale;
	}

	public int getSGD_CONTACT_liste_prestation() {
		return SGD_CONTACT_liste_prestation;
	}

	public void setSGD_CONTACT_liste_prestation(int sgd_CONTACT_liste_prestation) {
		SGD_CONTACT_liste_prestation = sgd_CONTACT_liste_prestation;
	}

	public int getSGD_CONTACT_observation() {
		return SGD_CONTACT_observation;
	}

	public void setSGD_CONTACT_observation(int sgd_CONTACT_observation) {
		SGD_CONTACT_observation = sgd_CONTACT_observation;
	}

	public int getSGD_CONTACT_tel_appeler() {
		return SGD_CONTACT_tel_appeler;
	}

	public void setSGD_CONTACT_tel_appeler(int sgd_CONTACT_tel_appeler) {
		SGD_CONTACT_tel_appeler = sgd_CONTACT_tel_appeler;
	}

	public int getSGD_MSG_nb_jr_conserv_msg() {
		return SGD_MSG_nb_jr_conserv_msg;
	}

	public void setSGD_MSG_nb_jr_conserv_msg(int sgd_MSG_nb_jr_conserv_msg) {
		SGD_MSG_nb_jr_conserv_msg = sgd_MSG_nb_jr_conserv_msg;
	}

	public int getSGD_SYNCHRO_AUTO() {
		return SGD_SYNCHRO_AUTO;
	}

	public void setSGD_SYNCHRO_AUTO(int sgd_SYNCHRO_AUTO) {
		SGD_SYNCHRO_AUTO = sgd_SYNCHRO_AUTO;
	}

	public int getSGD_SYNCHRO_MAN_interval_nb_hr() {
		return SGD_SYNCHRO_MAN_interval_nb_hr;
	}

	public void setSGD_SYNCHRO_MAN_interval_nb_hr(
			int sgd_SYNCHRO_MAN_interval_nb_hr) {
		SGD_SYNCHRO_MAN_interval_nb_hr = sgd_SYNCHRO_MAN_interval_nb_hr;
	}

	public int getSGD_TRACE_nb_jr_page_accueil() {
		return SGD_TRACE_nb_jr_page_accueil;
	}

	public void setSGD_TRACE_nb_jr_page_accueil(int sgd_TRACE_nb_jr_page_accueil) {
		SGD_TRACE_nb_jr_page_accueil = sgd_TRACE_nb_jr_page_accueil;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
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

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Employe)) return false;

		Employe employe = (Employe) o;

		// Calls String.equals on this instance's values, so these must be non-null; a null value
		// on the other instance just yields false.
		return  this.getLogin().equals(employe.getLogin()) && this.getSoc().equals(employe.getSoc()) && this.getMdp().equals(employe.getMdp());
	}

	@Override
	public int hashCode() {
		int result;
		// Standard 31-based fold over the same three fields as equals, which keeps equal objects
		// at equal hashes. Example: login "a" (97), soc "b" (98), mdp "c" (99) gives 97*31+98 =
		// 3105, then 3105*31+99 = 96354.
		result = getLogin().hashCode();
		result = 31 * result + getSoc().hashCode();
		result = 31 * result + getMdp().hashCode();
		return result;
	}

	// Chemin relatif du service de recherche des clients, avec les identifiants de l'employé
	@Override
	public String toString() {
		// Each value goes through URLEncoder with UTF-8, so a space becomes "+" and "&" becomes
		// "%26". For example, login "j d" produces "?login=j+d", and the parameter boundaries stay
		// intact.
		try {
			return "/WS/WebService/customers_search_new.php" 
					+ "?login=" + URLEncoder.encode(getLogin(),"utf-8") 
					+ "&soc=" + URLEncoder.encode(getSoc(),"utf-8") 
					+ "&mdp=" + URLEncoder.encode(getMdp(),"utf-8") 
					+ "&imei=" + URLEncoder.encode(getImei(),"utf-8");

		} catch (UnsupportedEncodingException e) {
		}
		// Reached only when the encoding throws. UTF-8 is a charset every Java platform must
		// support, so this is theoretical. Note that this builder returns null here, while the
		// other three return an empty string.
		return null;
	}

	public String toUrlNote() {
		try {
			// Same four encoded parameters as toString, prefixed with the note insertion script
			// path.
			return "/WS/WebService/note_insert_new.php" 
					+ "?login=" + URLEncoder.encode(getLogin(),"utf-8") 
					+ "&soc=" + URLEncoder.encode(getSoc(),"utf-8") 
					+ "&mdp=" + URLEncoder.encode(getMdp(),"utf-8") 
					+ "&imei=" + URLEncoder.encode(getImei(),"utf-8");

		} catch (UnsupportedEncodingException e) {
		}

		// Empty string on encoding failure, so callers get no null from this builder.
		return "";
	}

	public String toUrlSendPointage() {
		try {
			// Same parameters, with the clock-in insertion script path; it falls back to "" like
			// toUrlNote.
			return "/WS/WebService/pointage_insert_new.php" 
					+ "?login=" + URLEncoder.encode(getLogin(),"utf-8") 
					+ "&soc=" + URLEncoder.encode(getSoc(),"utf-8") 
					+ "&mdp=" + URLEncoder.encode(getMdp(),"utf-8") 
					+ "&imei=" + URLEncoder.encode(getImei(),"utf-8");

		} catch (UnsupportedEncodingException e) {
		}

		return "";
	}

	public String toUrlSendAgenda() {
		try {
			// Same parameters, with the agenda script path; it falls back to "" like toUrlNote.
			return "/WS/WebService/agenda_ws.php" 
					+ "?login=" + URLEncoder.encode(getLogin(),"utf-8") 
					+ "&soc=" + URLEncoder.encode(getSoc(),"utf-8") 
					+ "&mdp=" + URLEncoder.encode(getMdp(),"utf-8") 
					+ "&imei=" + URLEncoder.encode(getImei(),"utf-8");

		} catch (UnsupportedEncodingException e) {
		}

		return "";
	}

	public String toJson(){
		Gson gson = new Gson();
		// A new Gson per call; the output carries mdp and every other non-null field under its
		// Java field name.
		return gson.toJson(this);
	}
}
