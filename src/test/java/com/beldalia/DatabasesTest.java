package com.beldalia;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.beldalia.dao.EmployeDao;
import com.beldalia.dao.Historique2Dao;
import com.beldalia.dao.HistoriqueDao;
import com.beldalia.modeles.Employe;
import com.beldalia.modeles.Historique;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The schema Databases creates on a fresh install, written and read through the DAOs. */
@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void manualHistoryIsReadBackByDayApartFromOtherLines() {
        HistoriqueDao dao = new HistoriqueDao(context);
        dao.open();
        if (!dao.ifNoteExist()) dao.addColumnNote();
        dao.ajoutTelG(new Historique("2026-12-12 09:30:00", "Synchronisation OK", "Bouton", "Manuel"));
        dao.ajoutTelG(new Historique("2026-12-12 10:00:00", "Arrivee chez Dupont", "GPS", "Pointage"));
        dao.ajoutTelG(new Historique("2026-12-11 09:30:00", "Synchronisation OK", "Bouton", "Manuel"));

        List<Historique> manual = dao.getAllCommentsByDate("2026/12/12");
        assertEquals(1, manual.size());
        assertEquals("09:30:00", manual.get(0).getDate());
        assertEquals("Synchronisation OK", manual.get(0).getDescription());
        List<Historique> other = dao.getOtherCommentsByDate("2026-12-12");
        assertEquals(1, other.size());
        assertEquals("Pointage", other.get(0).getType_operation());
    }

    @Test
    public void automaticHistoryIsReadBackByDay() {
        Historique2Dao dao = new Historique2Dao(context);
        dao.open();
        if (!dao.ifNoteExist()) dao.addColumnNote();
        dao.ajoutTelGAuto(new Historique("2026-12-12 08:00:00", "Synchronisation automatique", "Auto", "Auto"));

        List<Historique> auto = dao.getAllCommentsByDate("2026-12-12");
        assertEquals(1, auto.size());
        assertEquals("Synchronisation automatique", auto.get(0).getDescription());
        assertEquals(0, dao.getAllCommentsByDate("2026-12-13").size());
    }

    @Test
    public void employeeOneIsStoredAndReadBack() {
        EmployeDao dao = new EmployeDao(context);
        dao.open();
        Employe employe = new Employe("marie", "127.0.0.1:8080", "secret", "soc1");
        employe.setImei("356938035643809");
        dao.AjoutEmploye(employe);

        Employe stored = dao.getE(1);
        assertEquals("marie", stored.getLogin());
        assertEquals("127.0.0.1:8080", stored.getMachine());
        assertEquals("secret", stored.getMdp());
        assertEquals("soc1", stored.getSoc());
        assertEquals("356938035643809", stored.getImei());
    }
}
