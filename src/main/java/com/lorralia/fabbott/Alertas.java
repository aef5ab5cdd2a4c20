/*
 * Builds and shows progress dialogs titled "Cargando" that the user cannot cancel. Both methods
 * return the dialog already shown, so the caller must keep it and dismiss it when its work ends.
 */
package com.lorralia.fabbott;

import android.content.Context;
import android.graphics.Color;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class Alertas {
    static SweetAlertDialog cargando(Context context)
    {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#DED548"));
        pDialog.setTitleText("Cargando");
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }

    static SweetAlertDialog cargandoConColor(Context context,String color)
    {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        // Color.parseColor throws IllegalArgumentException when the string is not a color it can
        // parse, before any dialog is shown.
        pDialog.getProgressHelper().setBarColor(Color.parseColor(color));
        pDialog.setTitleText("Cargando");
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }

}
