package com.lorralia.fabbott;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

/**
 * Splash screen. After 3000 ms it opens terminos on first start, or InicioMenu otherwise.
 */
public class Inicio extends AppCompatActivity {

    TextView txtmaterial;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Manejo de splash screen nativo
        super.onCreate(savedInstanceState);

        /** VALIDACION POR SI LA APLICACION/PERMITE AL USUARIO SALIR DE ELLA MEDIANTE LA EJECUCION DE UN INTENT**/
        //VALIDACION SI SE RECIBE ALGUNA INFORMACION DESDE UN INTENT (BUNDLE)
        Bundle bundle = getIntent().getExtras();
        //SI EL BUNDLE ES DIFERENTE DE NULO QUIERE DECIR QUE SE RECIBIO UN PARAMETRO DESDE UN INTENT
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Log.d("#BUNDLEKEY:", key);
            }
            //VALIDAR SI ES UNA NOTIFICACION POR MEDIO DE BROADCASTELEMENT (FIREBASE)
            if(bundle.getString("google.message_id") != null) {
                //SHARED PREFERENCES
                //INICIAR CONFIGURACION DE SHARED PREFERENCES EN BASE A LOS PARAMETROS DE CONFIGURACION Y CONTEXT
                SharedPreferences sharedpreferences = getSharedPreferences("openNotification", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("open", "1"); //SI VIENE UNA NOTIFICIACION CAMBIO VALOR DE LA K
                editor.commit();
            }

        } else {
            Log.d("#BUNDLE", "NULL");
        }
        /** FIN DE VALIDACION POR SI LA APLICACION/PERMITE AL USUARIO SALIR DE ELLA **/

        /** LIBRERIA WINDOWFEATURE **/
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR); //SOLICITAR LA BARRA DE ACCION
        /** FIN LIBRERIA WINDOWFEATURE **/

        /** LIBRERIA ACTIONBAR **/
        //PARA ESCONDER LA BARRA DE ACCION
        getSupportActionBar().hide();
        /** FIN LIBRERIA **/

        setContentView(R.layout.activity_inicio);

        //CARGAMOS LA PREFERENCE OBTENIDA ALMACENADA PARA EL PRIMER INICIO
        SharedPreferences mPrefs = getSharedPreferences("app", MODE_PRIVATE);

        //MANEJO DE VARIABLES CON K Y V
        final Boolean firstStart = mPrefs.getBoolean("first_start", true);

        //MANEJO DE APP
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // first_start defaults to true when it has never been stored, so a fresh install
                // goes to terminos.
                if (firstStart) {
                    //ACTIVIDAD TERMINOS
                    Intent intent = new Intent(Inicio.this, terminos.class);
                    // NEW_TASK with CLEAR_TASK clears the existing task, so Back from terminos
                    // does not return to this splash.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    //ACTIVIDAD MENU INICIO
                    Intent intent = new Intent(Inicio.this, InicioMenu.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its 3000 ms opens nothing; a recreated one posts its own.
        handler.removeCallbacksAndMessages(null);
    }

}
