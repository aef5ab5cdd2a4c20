/*
 * Shows the license agreement, read from an HTML asset, as styled text. The "first_start" flag in
 * the "app" preferences is only read here, and it sets the mode. On first start the accept button
 * is shown and back is blocked. Afterwards the button is hidden, back works, and tapping the logo
 * restarts at InicioMenu in a cleared task.
 */
package com.lorralia.fabbott;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

public class terminos extends Activity {

    Boolean firstStart = true;
    TextView txtTerms;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the asset cannot be read, the text stays empty and the screen shows no terms.
        String termsText = "";
        //Obtener contenido del archivo
        Log.d("#HTML", "Iniciando lectura");
        try {

            termsText = Utils.readFromAssets(this,"html/AcuerdodeLicenciadeUsuarioFinal.html");
            Log.d("#HTML", termsText);
        } catch (IOException e) {
            Log.d("#HTML", "#ERROR :c");
            e.printStackTrace();
        }
        //Termina lectura

        SharedPreferences sharedPreferences = getSharedPreferences("app", MODE_PRIVATE);
        firstStart = sharedPreferences.getBoolean("first_start", true);

        // The title feature and theme are set before setContentView, which requestWindowFeature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.Terminos);
        setContentView(R.layout.activity_terminos);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        final ImageView logo = (ImageView) findViewById(R.id.logo_barra);
        final Button aceptarbtn = (Button) findViewById(R.id.aceptar_terminos);
        if (firstStart){
            aceptarbtn.setVisibility(View.VISIBLE);
        }
        else{ // mostrar boton salir
            // INVISIBLE keeps the button's space in the layout.
            aceptarbtn.setVisibility(View.INVISIBLE);
            logo.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(terminos.this,InicioMenu.class);
                    // These flags clear the task, so the menu starts as its only activity and back
                    // cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK	|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    overridePendingTransition(0,0);
                    startActivity(intent);
                }
            });
        }
        aceptarbtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(terminos.this, TerminosPrivacidad.class);
                startActivity(intent);
            }
        });

        txtTerms = (TextView) findViewById(R.id.txtTerms);

        // The two-argument fromHtml exists only from API 24; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtTerms.setText(Html.fromHtml(termsText, Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST));
        } else {
            txtTerms.setText(Html.fromHtml(termsText));
        }


    }

    /**
     * Back does nothing on first start, so the user can leave only through the accept button.
     */
    @Override
    public void onBackPressed(){
        //Si es primera vez no se puede volver
        if (firstStart==false)
            super.onBackPressed();
    }

}
