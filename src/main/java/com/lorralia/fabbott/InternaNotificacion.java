/*
 * Shows one notification's title, message, date and icon. A caller may fill the four public fields
 * before the fragment is shown. If both title and message are empty, the fragment instead asks the
 * backend for one notification from page 0 and renders the first element of its "messa" array. In
 * both paths the date text is parsed as "yyyy-MM-dd HH:mm:ss" and shown as "dd MMM yyyy", and a
 * type of "ALERTA" picks the alert icon while any other type picks the small logo.
 */
package com.lorralia.fabbott;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InternaNotificacion extends Fragment {

    View v;
    TextView vTitulo;
    TextView vMensaje;
    TextView vFecha;

    ImageView vLogoNotificacion;

    /**
     * Empty defaults are how onCreateView tells an opened-from-list instance from a bare one;
     * renderizarDatos overwrites these fields with fetched values.
     */
    public String titulo = "";
    public String mensaje = "";
    public String tipo  = "";
    public String fecha = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept when the device rotates, so the fields passed in still choose what is shown.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_interna_notificacion, container, false);

        vTitulo = (TextView) v.findViewById(R.id.titulo_interna_notificacion);
        vMensaje = (TextView) v.findViewById(R.id.mensaje_interna_notificacion);
        vFecha = (TextView) v.findViewById(R.id.fecha_interna_notificacion);
        vLogoNotificacion = (ImageView) v.findViewById(R.id.logo_interna_notificacion);

        // Only when both are empty is the network used; a notification with a message but no title
        // is still shown from the fields.
        if (titulo.isEmpty() && mensaje.isEmpty()){
            cargarDatos();
        }else{

            if(tipo.equals("ALERTA"))
            {
                Picasso.with(getContext()).load(R.drawable.notificacion_alerta).into(vLogoNotificacion);
            }
            else
            {
                Picasso.with(getContext()).load(R.drawable.logo_pequeno).into(vLogoNotificacion);
            }

            vTitulo.setText(titulo);
            vMensaje.setText(mensaje);
            // The month name in the output follows the device's default locale, since no locale is
            // given.
            SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");

            try {
                Date fechaD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fecha);
                // fecha is overwritten with the formatted text, so when the retained instance
                // builds its view again the text no longer matches the input pattern; parsing then
                // fails and the already formatted value is shown unchanged.
                fecha = df.format(fechaD);
            } catch (ParseException e1) {

                // On a parse failure the date text is shown exactly as it was received.
                e1.printStackTrace();
            }

            vFecha.setText(fecha);
        }

        return v;
    }



    /**
     * Takes the first object of the "messa" array and copies its fields into this fragment, then
     * updates the views. Each key is read on its own, so a missing key keeps the field's earlier
     * value instead of stopping the whole render.
     */
    void renderizarDatos(JSONObject response){

        JSONObject rspt;

        try {
            // getJSONObject(0) also throws when the array is empty, so an empty reply returns here
            // and leaves the views blank.
            rspt = response.getJSONArray("messa").getJSONObject(0);

        } catch (JSONException e) {

            e.printStackTrace();
            return;
        }

        String id = "";
        try {
            id = rspt.getString("id");
        } catch (JSONException e) {

            e.printStackTrace();
        }

        try {
            titulo = rspt.getString("title");
        } catch (JSONException e) {

            e.printStackTrace();
        }

        try {
            mensaje = rspt.getString("message");
        } catch (JSONException e) {

            e.printStackTrace();
        }

        try {
            tipo = rspt.getString("type");
        } catch (JSONException e) {

            e.printStackTrace();
        }

        try {
            fecha = rspt.getString("create_time");
        } catch (JSONException e) {

            e.printStackTrace();
        }

        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");

            try {
                // Same conversion as in onCreateView; text that does not match the input pattern
                // is shown as received.
                Date fechaD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fecha);
                fecha = df.format(fechaD);
            } catch (ParseException e1) {

                e1.printStackTrace();
            }

        if(tipo.equals("ALERTA"))
        {
            Picasso.with(getContext()).load(R.drawable.notificacion_alerta).into(vLogoNotificacion);
        }
        else
        {
            Picasso.with(getContext()).load(R.drawable.logo_pequeno).into(vLogoNotificacion);
        }


        vTitulo.setText(titulo);
        vMensaje.setText(mensaje);
        vFecha.setText(fecha);
    }

    /**
     * Shows a loading dialog and requests the newest notification. Success renders it, while
     * failure only closes the dialog, which leaves the views empty.
     */
    private void cargarDatos(){
        Log.d( "#M", "cargarDatos" );

        final SweetAlertDialog cargando = Alertas.cargandoConColor(getContext(), "#0096D1");

        AsyncHttpClient client = new AsyncHttpClient();

        client.get("https://backend.example/api/notification/notifications?limit=1&page=0", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {


                // The dialog is closed before the attachment check, so it does not stay on screen
                // even when the fragment is already gone.
                cargando.dismissWithAnimation();
                // Nothing to show once the screen has been left.
                if (getContext() == null) return;
                renderizarDatos(response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

                cargando.dismissWithAnimation();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // A failure with a JSON body goes through the text overload so both kinds only
                // close the dialog.
                onFailure(statusCode, headers, String.valueOf(response), throwable);
            }
        });


    }

}
