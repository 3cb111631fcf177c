/*
 * Offers one public method per local table, each of which calls check with that table's name.
 * check needs the context Databases holds once the app has opened its database. It builds the
 * matching DAO, counts the rows it returns and writes the count to the debug log. No check throws
 * or asserts: a closed database or any exception is only logged at error level with the table
 * name.
 */
package com.beldalia.test;

import android.content.Context;
import android.util.Log;

import com.beldalia.dao.AgendaDao;
import com.beldalia.dao.ClientDao;
import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.IntervenanteDao;
import com.beldalia.dao.MessageDao;
import com.beldalia.dao.Telegestion2Dao;
import com.beldalia.dao.TelegestionDao;
import com.beldalia.util.Databases;

/** Checks each local table through its DAO and logs how many rows it holds, or why it cannot. */
public class UnitTest_List {

    public void Unit_agenda() { check("agenda"); }

    public void Unit_client() { check("client"); }

    public void Unit_employe() { check("employe"); }

    public void Unit_intervenante() { check("intervenante"); }

    public void Unit_telegestion() { check("telegestion"); }

    public void Unit_message() { check("message"); }

    public void Unit_telegestion2() { check("telegestion2"); }

    private void check(String table) {
        Context context = Databases.getContext();
        // Before the database is opened there is no context to build a DAO from, so nothing is
        // queried.
        if (context == null) {
            Log.e("UnitTest_List", table + " : base locale pas encore ouverte");
            return;
        }
        try {
            String found;
            if (table.equals("agenda")) {
                AgendaDao dao = new AgendaDao(context);
                dao.open();
                found = dao.getAllComments().size() + " rendez-vous";
            } else if (table.equals("client")) {
                ClientDao dao = new ClientDao(context);
                dao.open();
                found = dao.getAllComments().size() + " clients";
            } else if (table.equals("employe")) {
                EmployeDao dao = new EmployeDao(context);
                dao.open();
                found = dao.getAllComments().size() + " employés";
            } else if (table.equals("intervenante")) {
                found = new IntervenanteDao(context).getListIntervenante().size() + " intervenantes";
            } else if (table.equals("telegestion")) {
                TelegestionDao dao = new TelegestionDao(context);
                dao.open();
                // Reports the total and the subset getListNotSent returns, for example "12
                // pointages dont 3 non envoyés".
                found = dao.getAllComments().size() + " pointages dont " + dao.getListNotSent().size() + " non envoyés";
            } else if (table.equals("message")) {
                MessageDao dao = new MessageDao(context);
                dao.open();
                found = dao.getAllComments().size() + " messages";
            } else {
                // Reached by "telegestion2" and also by any other name, since this branch is a
                // plain else.
                found = new Telegestion2Dao(context).getListCouplage().size() + " pointages serveur";
            }
            Log.d("UnitTest_List", table + " : " + found);
        } catch (Exception e) {
            // The exception text goes only to the log, so the caller cannot tell a failed check
            // from a passed one.
            Log.e("UnitTest_List", table + " : " + e);
        }
    }
}
