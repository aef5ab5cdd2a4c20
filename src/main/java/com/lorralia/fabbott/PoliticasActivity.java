/*
 * Full-window activity that renders an HTML asset into a text view and adapts to the first_start
 * preference. While that preference is true or unset, the accept button is shown and back is
 * swallowed. Once it is false, the button is hidden, back works, and the logo restarts at
 * InicioMenu on a cleared task. The accept button only opens TerminosPrivacidad, which is where
 * first_start gets written.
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

public class PoliticasActivity extends Activity {

    TextView txtTerms;
    /**
     * Read from the app preferences in onCreate; defaults to true when the key was never written.
     */
    Boolean firstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("#HTML","Iniciando lectura");

        String str_html = "";

        // On a read failure, str_html keeps its initial value and the activity still opens.
        try {
            str_html = Utils.readFromAssets(this,"html/PoliticaDeTratamientoDeDatos.html");
            Log.d("#HTML",str_html);
        } catch (IOException e) {
            Log.d("#HTML","#ERROR :c");
            e.printStackTrace();
        }

        SharedPreferences appSettings = getSharedPreferences("app", MODE_PRIVATE);
        firstStart = appSettings.getBoolean("first_start", true);

        // Must run before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.Terminos);
        setContentView(R.layout.activity_politicas);

        // Hace de este popup con ancho y largo igual al de la actividad principal
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Vuelve al inicio
        final ImageView logo = (ImageView) findViewById(R.id.logo_barra);

        final Button aceptarTerminos = (Button) findViewById(R.id.aceptar_terminos);

        if (firstStart) {
            aceptarTerminos.setVisibility(View.VISIBLE);
        }
        else {
            aceptarTerminos.setVisibility(View.INVISIBLE);
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PoliticasActivity.this, InicioMenu.class);
                    // Clears the back stack so the menu becomes the root of the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                }
            });
        }

        aceptarTerminos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PoliticasActivity.this, TerminosPrivacidad.class);
                startActivity(intent);
            }
        });

        txtTerms = (TextView) findViewById(R.id.txtTerms);

        // The overload with flags exists only from API 24 (N); older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            txtTerms.setText(Html.fromHtml(str_html, Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST));
        } else {
            txtTerms.setText(Html.fromHtml(str_html));
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until the terms have been accepted.
        if (!firstStart) {
            super.onBackPressed();
        }
    }

}
