/*
 * Full-window activity that renders a privacy HTML asset and completes onboarding on first start.
 * Its accept button writes first_start = false to the app preferences and opens Tutorial on a
 * cleared task. While first_start is true, back is swallowed and the button is shown. Afterwards
 * the button is hidden, back works and the logo leads to InicioMenu. PoliticasActivity reads the
 * same flag, so accepting here changes both screens.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

public class TerminosPrivacidad extends Activity {

    TextView txtTerms;
    Boolean firstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("#HTML","Iniciando lectura");

        String str_html = "";

        try {
            str_html = Utils.readFromAssets(this,"html/TerminosDePrivacidad.html");
            Log.d("#HTML",str_html);
        } catch (IOException e) {
            Log.d("#HTML","#ERROR :c");
            e.printStackTrace();
        }

        // Final so the click listener below can write to it.
        final SharedPreferences appSettings = getSharedPreferences("app", MODE_PRIVATE);
        firstStart = appSettings.getBoolean("first_start", true);

        // The window feature and theme are set before setContentView, which Android requires for
        // the feature to apply.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.Terminos);
        setContentView(R.layout.activity_terminos_privacidad);

        // Hace de este popup con ancho y largo igual al de la actividad principal
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Vuelve al inicio
        final ImageView logo = (ImageView) findViewById(R.id.logo_barra);

        // Boton de aceptar terminos
        final Button aceptarTerminos = (Button) findViewById(R.id.aceptar_terminos);

        if (firstStart) {
            aceptarTerminos.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            aceptarTerminos.setVisibility(View.INVISIBLE);
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TerminosPrivacidad.this, InicioMenu.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                }
            });
        }

        // Marca los términos como aceptados y abre el tutorial
        aceptarTerminos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TerminosPrivacidad.this, Tutorial.class);
                // Clearing the task drops this screen and any policy screen beneath it from the
                // back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                overridePendingTransition(0, 0);
                SharedPreferences.Editor editor = appSettings.edit();
                editor.putBoolean("first_start", false);
                // commit writes synchronously, so the flag is stored before Tutorial starts.
                editor.commit();
                startActivity(intent);
            }
        });

        txtTerms = (TextView) findViewById(R.id.txtTerms);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            txtTerms.setText(Html.fromHtml(str_html, Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST));
        } else {
            txtTerms.setText(Html.fromHtml(str_html));
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during first start, so the screen can only be left through the accept
        // button.
        if (!firstStart) {
            super.onBackPressed();
        }
    }

}
