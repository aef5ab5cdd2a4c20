/*
 * Displays a result screen built from values set on the fragment before it is shown: public string
 * fields for title, can count, presentation, ounces and EPS code, plus the static urlImagen and
 * codigoInvima shared by every instance. onCreateView takes the maincontent view out of the
 * container and inflates its own layout. It then applies asset fonts, loads the image with Picasso
 * and fills the text views. Two buttons open the policy and privacy activities.
 */
package com.lorralia.fabbott;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ResultadoCalculadoraLeche extends Fragment {
    TextView titulo, subtitulo1,subtitulo2, contenido1,contenido2, resultadolatas, numeroresultado, txtpresentacion, txtnumerotomas, txtnumeromeses, txteps;
    ImageView imagenTarro;
    View v = null;
    /**
     * Static, so the value set for one result stays for every later instance until it is replaced.
     */
    static String urlImagen;
    static String codigoInvima;

    public String strTitulo = "";
    /**
     * Shown verbatim as the result number; the caller must set it before the view is created,
     * otherwise the default 0 appears.
     */
    public String numeroLatas = "0";
    public String presentacion = "";
    public String numeroTomas = "0";
    public String codigoEps = "";
    public String strContenido = "";
    public String idPresentacion = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assumes a non-null container; the maincontent view is taken out before this layout is
        // inflated into the same parent.
        container.removeView(container.findViewById(R.id.maincontent));
        //evitar que se dupliquen los layout
        v = inflater.inflate(R.layout.fragment_resultado_calculadora_leche, container, false);
        titulo = (TextView)v.findViewById(R.id.titulo);
        subtitulo1 = (TextView)v.findViewById(R.id.subtitulo1);
        subtitulo2 = (TextView)v.findViewById(R.id.subtitulo2);
        contenido1 = (TextView)v.findViewById(R.id.contenido1);
        contenido2 = (TextView)v.findViewById(R.id.contenido2);
        resultadolatas = (TextView)v.findViewById(R.id.resultadolatas);
        numeroresultado = (TextView)v.findViewById(R.id.numeroresultado);
        txtpresentacion = (TextView)v.findViewById(R.id.txtpresentacion);
        txtnumerotomas = (TextView)v.findViewById(R.id.txtnumerotomas);
        txtnumeromeses = (TextView)v.findViewById(R.id.txtnumeromeses);
        txteps = (TextView)v.findViewById(R.id.txteps);


        //LETRAS
        Typeface fontdosis = Typeface.createFromAsset(getActivity().getAssets(), "Georgia Bold.ttf");
        // Asset file names must match exactly, including spaces and extensions.
        Typeface fonttitulo = Typeface.createFromAsset(getActivity().getAssets(), "Brandon_bld.otf");
        Typeface fontcontenido = Typeface.createFromAsset(getActivity().getAssets(), "Calibri.ttf");
        Typeface fontsubtitulo = Typeface.createFromAsset(getActivity().getAssets(), "Calibri Bold.ttf");
        titulo.setTypeface(fonttitulo);
        subtitulo1.setTypeface(fontsubtitulo);
        subtitulo2.setTypeface(fontsubtitulo);
        contenido1.setTypeface(fontcontenido);
        contenido2.setTypeface(fontcontenido);
        resultadolatas.setTypeface(fontcontenido);
        numeroresultado.setTypeface(fontcontenido);
        txtpresentacion.setTypeface(fontsubtitulo);
        txtnumerotomas.setTypeface(fontsubtitulo);
        txteps.setTypeface(fontsubtitulo);


        imagenTarro = (ImageView)v.findViewById(R.id.tarro);
        // Picasso shows the placeholder while urlImagen loads in the background.
        Picasso.with(getContext()).load(urlImagen)
                .placeholder(R.drawable.img_placeholder)
                .into(imagenTarro);

        titulo.setText(strTitulo);
        // contenido1 repeats the presentation, and contenido2 shows the static codigoInvima.
        contenido1.setText(presentacion);
        contenido2.setText(codigoInvima);
        numeroresultado.setText(numeroLatas);
        txtpresentacion.setText("PRESENTACIÓN:   " + presentacion);
        // numeroTomas is labelled as ounces per day on this screen.
        txtnumerotomas.setText("NÚMERO DE ONZAS AL DÍA:  " + numeroTomas);
        txteps.setText("CÓDIGO EPS: " + codigoEps);

        Button informacionlegal = (Button)v.findViewById(R.id.informacionlegal);
        Button informaciondatos = (Button)v.findViewById(R.id.informaciondatos);

        // Both buttons start activities on top of the host without clearing the stack.
        informacionlegal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PoliticasActivity.class);
                startActivity(intent);
            }
        });

        informaciondatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TerminosPrivacidad.class);
                startActivity(intent);
            }
        });


        return v;
    }

    }
