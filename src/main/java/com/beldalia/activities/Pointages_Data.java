/*
 * Picks which check-in prompt to show when its broadcast arrives. It opens the agenda, client and
 * check-in DAOs, takes the last recorded check-in and compares its arrival and departure hours to
 * choose a message. Each outcome calls Home_pointage.dialogPoint with a text and shows a short
 * Toast on the given context. type_arrive_depart and passToNext are instance fields, so their
 * values last only as long as this receiver object. Any exception is caught and printed, so
 * onReceive always returns normally.
 */
package com.beldalia.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.Telegestion2Dao;
import com.beldalia.dao.TelegestionDao;
import com.beldalia.modeles.Client;
import com.beldalia.modeles.Telegestion;
import com.beldalia.modeles.Telegestion2;

import java.util.ArrayList;
import java.util.List;

public class Pointages_Data extends BroadcastReceiver {
    private AgendaDao agendaDao;
    private ClientDao clientDao;
    List<Client> clients;
    TelegestionDao telegestionDao =null;
    Telegestion2Dao telegestion2Dao = null;

    private List<Telegestion> telegestions;
    private List<Telegestion2> telegestion2s;
    /**
     * Chooses the branch in onReceive; it starts true and the first branch sets it back to true.
     */
    private boolean type_arrive_depart=true;
    /**
     * Set to true by each matched case; within this class it is only logged.
     */
    boolean passToNext = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            agendaDao=new AgendaDao(context);
            agendaDao.open();
            clientDao=new ClientDao(context);
            clientDao.open();

            clients=clientDao.getAllComments();

            telegestion2Dao = new Telegestion2Dao(context);
            telegestion2Dao.open();
            // Used for the non-empty check; the last check-in is taken from the second call below.
            telegestion2s= telegestion2Dao.getListCouplage();
            // Last recorded check-in
            ArrayList<Telegestion2> dernier_point = telegestion2Dao.getListCouplage();
            // None yet when the list is empty: the branch below then asks for a check-in.
            Telegestion2 getParamsDP = dernier_point.isEmpty() ? null : dernier_point.get(dernier_point.size()-1);

            if(type_arrive_depart){
                // Both lists must be non-empty; otherwise the else branch asks the user to check
                // in.
                if(clients.size()!=0 && telegestion2s.size()!=0) {
                    Log.e("Liste_clients", "==>" + clients.size());
                    Log.e("Liste_telegestions", "==>" + dernier_point.size());

                    ArrayList<String> clis = new ArrayList<String>();
                    Log.e("Liste_size_clis", "==>" + clis.size());

                    // Every client gets the hours of the same last check-in, so the entries differ
                    // only by name, e.g. clients Dupont and Martin with arrival 08:00 and an empty
                    // departure give Dupont;08:00; and Martin;08:00;.
                    for (Client c : clients) {
                        clis.add(c.getNom() +";"+ getParamsDP.getHeure_arrivee() + ";" + getParamsDP.getHeure_depart());
                        Log.e("Nom_clis", "==>" +  c.getNom());
                        Log.e("Dernier_h_arrivée_clis", "==>" + getParamsDP.getHeure_arrivee());
                        Log.e("Dernier_h_départ_clis", "==>" + getParamsDP.getHeure_depart());
                        Log.e("Dernier_id_agenda", "==>" + getParamsDP.getId_agenda());
                        Log.e("Liste_clis", "==>" + clis);
                        Log.e("Liste_size_clis", "==>" + clis.size());
                    }

                // Only the last entry is used. Limit -1 keeps trailing empty fields, so
                // Martin;08:00; splits into Martin, 08:00 and an empty third field rather than two
                // fields, and index 2 stays valid.
                String [] getParams= clis.get(clis.size()-1).split(";", -1) ;
                Log.e("Nom_clis", "==>" +  getParams[0]);
                Log.e("Heure_arrivée_clis", "==>" + getParams[1]);
                Log.e("Heure_départ_clis", "==>" + getParams[2]);
                // Name set and no arrival hour: still waiting for the arrival check-in.
                if(!getParams[0].isEmpty() && getParams[1].isEmpty()){//1C
                passToNext = true;
                Home_pointage.dialogPoint(true,"Attente arrivée");
                Log.e("passToNext", "==>" + passToNext);
                Log.e("Retour", "En cours de pointage arrivée, attente départ");
                Toast.makeText(context,"En cours de pointage arrivée, attente départ", Toast.LENGTH_SHORT).show();
                        //2C
                }else if (!getParams[0].isEmpty() && !getParams[1].isEmpty() && getParams[2].isEmpty()) {
                    // Arrival recorded but no departure: the dialog names the client of the last
                    // check-in and waits for departure.
                    passToNext = true;

                    try {
                        Home_pointage.dialogPoint(true,"Arrivée chez Mr. " + getParamsDP.getNom_cli() +" -Attente départ");

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Error","==>ERROr");
                    }
                    System.out.println("Arrivée chez Mr. " + getParamsDP.getNom_cli() +" -Attente départ");
                    Toast.makeText(context,"En cours de pointage départ, attente arrivée", Toast.LENGTH_SHORT).show();
                    //3C
                }else if(!getParams[0].isEmpty() && !getParams[1].isEmpty() && !getParams[2].isEmpty()) {
                    // Both hours are recorded, so the visit is closed and the next step is a new
                    // arrival.
                    passToNext = true;

                    try {
                        Home_pointage.dialogPoint(true, "Attente arrivée");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Error", "==>Error");
                    }
                    System.out.println("En cours de pointage arrivée, Attente départ");
                    Toast.makeText(context, "En cours de pointage arrivée, attente départ", Toast.LENGTH_SHORT).show();
                    //5C
                }else if(!getParams[0].isEmpty() && !getParams[1].isEmpty() && getParams[2].isEmpty()) {
                    passToNext = true;

                    try {
                        Home_pointage.dialogPoint(true,"Annuler arrivée chez Mr. " + getParamsDP.getNom_cli()+" ");

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Error", "==>Error");
                    }
                    System.out.println("Annuler arrivée chez Mr. " + getParamsDP.getNom_cli()+" ");
                    Toast.makeText(context, "Nouvel pointage arrivée", Toast.LENGTH_SHORT).show();
                }else {
                    // Reached only when the name field is empty, since the earlier cases cover
                    // every state of the two hours when a name is set.
                    Toast.makeText(context, "En attente de pointage arrivée...", Toast.LENGTH_SHORT).show();
                    Home_pointage.dialogPoint(true, "Attente arrivée");
                }

                }else{
                        Home_pointage.dialogPoint(true, "Veuillez vous effectué un pointage!");
                        Toast.makeText(context, "Veuillez vous effectué un pointage!", Toast.LENGTH_SHORT).show();
                        Log.e("LISTE_CLIENTS", "==>Aucun pointage effectué pour le liste des clients!");
                    }
                type_arrive_depart=true;
            }else{
                // Only this branch sets the field to false; it shows the arrival-in-progress Toast
                // and an alert dialog.
                type_arrive_depart=false;
                Toast.makeText(context, "En cours du pointage arrivée...", Toast.LENGTH_LONG).show();
                Home_pointage.dialogPoint(true, "alert");
            }

         } catch (Exception e) {
            e.printStackTrace();
        }
        }

    private Context getApplicationContext() {
        return null;
    }
    }
