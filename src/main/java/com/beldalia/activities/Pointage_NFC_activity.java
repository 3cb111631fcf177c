package com.beldalia.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldalia.R;
import com.beldalia.dao.ClientDao;
import com.beldalia.modeles.Client;

/**
 * Clocks an arrival or a departure (the "btn" extra) at the client whose NFC tag is read; the
 * clock-in itself is Pointage_gps_activity.pointer.
 */
public class Pointage_NFC_activity extends Activity {

    private NfcAdapter nfcAdapter;
    private TextView message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_p_nfc);
        message = (TextView) findViewById(R.id.message);
        Pointage_gps_activity.init_depart(this, (TextView) findViewById(R.id.methode), "NFC");
        findViewById(R.id.btn_cancel_ar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null)
            message.setText("NFC indisponible sur cet appareil");
        // This screen may be started by the tag intent itself; an intent without EXTRA_ID does
        // nothing in lire().
        lire(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tags read while this screen is in front come to onNewIntent, and getIntent keeps "btn".
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE), null, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stop before the activity leaves the foreground; onResume turns it on again.
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lire(intent);
    }

    /**
     * The tag id is compared in the form ClientDao.formatNFC gives: lowercase hex, no separators.
     */
    private void lire(Intent intent) {
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id == null)
            return;
        String nfc = "";
        // Each byte becomes two lowercase hex digits, so negative bytes come out unsigned: {0x04,
        // (byte) 0xA1} gives "04a1".
        for (byte b : id) {
            nfc += String.format("%02x", b);
        }
        ClientDao clientDao = new ClientDao(getApplicationContext());
        clientDao.open();
        Client client = clientDao.getByNfc(nfc);
        // The unknown id is shown as read, so it can be compared with the one registered for the
        // client.
        if (client == null)
            message.setText("Puce NFC inconnue : " + nfc);
        else
            Pointage_gps_activity.pointer(this, client, 2);
    }
}
