/*
 * Result fragment filled from public string fields and the static urlImagen, all set before
 * display. It takes the container's maincontent view out, inflates its layout, loads the image
 * with Picasso and applies asset fonts. It then writes the title, content, can count,
 * presentation, intakes per day, months and EPS code. Two buttons open PoliticasActivity and
 * TerminosPrivacidad.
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

public class ResultadosCalculadoraGlucerna extends Fragment {
    TextView dosis, titulo, contenido, resultadolatas, numeroresultado, txtpresentacion, txtnumerotomas, txtnumeromeses, txteps;
    ImageView imagenTarro;
    View v = null;

    /**
     * Static and shared by all instances; the last value assigned is the one loaded.
     */
    static String urlImagen;
    public String strTitulo = "";
    public String numeroLatas = "0";
    public String presentacion = "";
    public String numeroTomas = "0";
    /**
     * Each count defaults to 0, which is shown when the caller sets nothing.
     */
    public String numeroMeses = "0";
    public String codigoEps = "";
    public String strContenido = "";
    public String idPresentacion = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assumes a non-null container; the maincontent view is removed before this layout is
        // inflated into the same parent.
        container.removeView(container.findViewById(R.id.maincontent));
        //evitar que se dupliquen los layout
        v = inflater.inflate(R.layout.fragment_resultados_calculadora_glucerna, container, false);
        dosis = (TextView)v.findViewById(R.id.dosis);
        titulo = (TextView)v.findViewById(R.id.titulo);
        contenido = (TextView)v.findViewById(R.id.contenido);
        resultadolatas = (TextView)v.findViewById(R.id.resultadolatas);
        numeroresultado = (TextView)v.findViewById(R.id.numeroresultado);
        txtpresentacion = (TextView)v.findViewById(R.id.txtpresentacion);
        txtnumerotomas = (TextView)v.findViewById(R.id.txtnumerotomas);
        txtnumeromeses = (TextView)v.findViewById(R.id.txtnumeromeses);
        txteps = (TextView)v.findViewById(R.id.txteps);
        imagenTarro = (ImageView)v.findViewById(R.id.tarro);
        // Image loading starts before the fonts are applied; Picasso fills the view
        // asynchronously, with the placeholder shown meanwhile.
        Picasso.with(getContext()).load(urlImagen)
                .placeholder(R.drawable.img_placeholder)
                .into(imagenTarro);

        //LETRAS
        Typeface fontdosis = Typeface.createFromAsset(getActivity().getAssets(), "Georgia Bold.ttf");
        Typeface fonttitulo = Typeface.createFromAsset(getActivity().getAssets(), "Brandon_bld.otf");
        Typeface fontcontenido = Typeface.createFromAsset(getActivity().getAssets(), "Calibri.ttf");
        Typeface fontsubtitulo = Typeface.createFromAsset(getActivity().getAssets(), "Calibri Bold.ttf");
        // Georgia is applied only to the content text.
        Typeface fontcontenidoapoyo = Typeface.createFromAsset(getActivity().getAssets(), "Georgia.ttf");
        dosis.setTypeface(fonttitulo);
        titulo.setTypeface(fontsubtitulo);
        contenido.setTypeface(fontcontenidoapoyo);
        resultadolatas.setTypeface(fontcontenido);
        numeroresultado.setTypeface(fontcontenido);
        txtpresentacion.setTypeface(fontsubtitulo);
        txtnumerotomas.setTypeface(fontsubtitulo);
        txtnumeromeses.setTypeface(fontsubtitulo);
        txteps.setTypeface(fontsubtitulo);

        titulo.setText(strTitulo);
        contenido.setText(strContenido);
        numeroresultado.setText(numeroLatas);
        txtpresentacion.setText("PRESENTACIÓN:   " + presentacion);
        // Unlike the milk result screen, this one labels numeroTomas as intakes per day and also
        // shows a month count.
        txtnumerotomas.setText("NÚMERO DE TOMAS AL DÍA:  " + numeroTomas);
        txtnumeromeses.setText("NÚMERO MESES:  " + numeroMeses);
        txteps.setText("CÓDIGO EPS: " + codigoEps);

        Button informacionlegal = (Button)v.findViewById(R.id.informacionlegal);
        Button informaciondatos = (Button)v.findViewById(R.id.informaciondatos);

        // Opens the policy activity; its accept button then leads on to TerminosPrivacidad.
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
