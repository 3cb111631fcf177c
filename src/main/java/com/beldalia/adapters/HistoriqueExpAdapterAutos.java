package com.beldalia.adapters;

import android.content.Context;

import java.util.ArrayList;

/** The automatic-sync history list: the same list as HistoriqueExpAdapter. */
public class HistoriqueExpAdapterAutos extends HistoriqueExpAdapter {
    /**
     * Only forwards to the parent, so rows, icons and preconditions are those of
     * HistoriqueExpAdapter.
     */
    public HistoriqueExpAdapterAutos(ArrayList<String> parents, ArrayList<Object> children, ArrayList<Integer> status, Context context) {
        super(parents, children, status, context);
    }
}
