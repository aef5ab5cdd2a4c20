/*
 * Loads a scoring questionnaire from a JSON endpoint, or from a local cache when offline or when
 * the request fails, and builds one row with a spinner of answers per question. On continue, the
 * chosen answers are turned into a score and a label. cargarDatos fills puntosRespuesta with each
 * question's answer values and valorRespuestas with one current score per question, both indexed
 * by question number. Each spinner carries its question number as its tag, so its listener writes
 * to the right slot. The continue handler sums valorRespuestas, maps the total to one of the three
 * labels in interpretaciones and opens InternaCalculadoraRenal with both.
 */
package com.lorralia.fabbott;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculadoraRenal extends Fragment {
    View v;

    TextView tituloseccion;

    private FragmentActivity myContext;

    /**
     * Kept from onCreateView so that cargarDatos, which can run later from a network callback, can
     * inflate question rows.
     */
    LayoutInflater inflater;

    /**
     * Field initializers run before this body, so interpretaciones already exists here even though
     * it is declared further down; its three labels are picked by index in the continue handler.
     */
    public CalculadoraRenal(){
        System.gc();

        interpretaciones.add("Bien nutridos");
        interpretaciones.add("Desnutrición leve a moderada");
        interpretaciones.add("Desnutrición grave");
    }

    @Override
    public void onAttach(Activity activity) {
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Per question, the value strings of its answers in spinner order, so [q][i] is the score of
     * answer i of question q.
     */
    ArrayList<ArrayList<String>> puntosRespuesta = new ArrayList<>();

    Button continuarBtn;

    ArrayList<String> interpretaciones = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_calculadora_renal, container, false);

        this.inflater = inflater;

        tituloseccion = (TextView)v.findViewById(R.id.tituloseccion);
        ImageView fondo = (ImageView)v.findViewById(R.id.img_fondo);
        // The background image is resized to 1080 by 1920 and center-cropped before display.
        Picasso.with(getContext()).load(R.drawable.fondocalculadora12).resize(1080,1920).centerCrop().into(fondo);
        continuarBtn = (Button) v.findViewById(R.id.continuarbtn);

        // Every path below dismisses this loading dialog, whether data comes from the network or
        // from the cache.
        final SweetAlertDialog cargando = Alertas.cargandoConColor(getContext(),"#7ccc6c");

        AsyncHttpClient client = new AsyncHttpClient();

        Typeface tituloFont = Typeface.createFromAsset(getActivity().getAssets(), "Brandon_bld.otf");
        tituloseccion = (TextView)v.findViewById(R.id.tituloseccion);

        tituloseccion.setTypeface(tituloFont);

        if(JSONCache.isNetworkAvailable(getContext())) {
            client.get("http://calculadora-api.example/api/valoracion/questionsrenal", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    // Dismissed before the context check so that the dialog closes even when the
                    // fragment has gone.
                    cargando.dismissWithAnimation();
                    // Nothing to keep or show once the questionnaire has been left.
                    if (getContext() == null) return;

                    JSONCache.guardar(getContext(),"calculadora_renal",response);
                    cargarDatos(response);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    cargando.dismissWithAnimation();
                    if (getContext() == null) return;

                    // Any failure falls back to the copy saved by the last successful reply under
                    // calculadora_renal.
                    cargarDatos(JSONCache.obtenerJSONObject(getContext(),"calculadora_renal"));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // The null is cast so that the JSONObject overload is chosen; an uncast null
                    // would be ambiguous with the JSONArray overload.
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }
            });
        } else {
            cargando.dismissWithAnimation();
            cargarDatos(JSONCache.obtenerJSONObject(getContext(),"calculadora_renal"));
        }


        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("#CLICK","continuarBtn");

                String rangoInterpretacion = "";

                Log.d("#RESPUESTAS",String.valueOf(valorRespuestas));

                int suma = 0;
                boolean responder = true;



                // Sums every answer; a value of -1 marks a question as unanswered and blocks the
                // result, even though it is also added to the sum.
                for(int i = 0 ; i< valorRespuestas.size(); i++){
                    suma += valorRespuestas.get(i);

                    if(valorRespuestas.get(i) == -1){
                        responder = false;

                    }


                }

                if(responder) {

                    // The ranges map the total to a label: a total of 12 falls in 10 to 29 and
                    // gives the second label, while a total outside 7 to 35 leaves the description
                    // empty.
                    if (suma >= 7 && suma <= 9) {
                        rangoInterpretacion = interpretaciones.get(0);
                    } else if (suma >= 10 && suma <= 29) {
                        rangoInterpretacion = interpretaciones.get(1);
                    } else if (suma >= 30 && suma <= 35) {
                        rangoInterpretacion = interpretaciones.get(2);
                    }

                    Log.d("#PUNTUACION", String.valueOf(suma));

                    InternaCalculadoraRenal datos = new InternaCalculadoraRenal();

                    // Both values are set on the new fragment's fields as strings before it is
                    // shown.
                    datos.puntuacion = String.valueOf(suma);
                    datos.descripcion = rangoInterpretacion;

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // Replaces the fragment in fragment_container; the back stack entry lets Back
                    // return to the answered questions.
                    ft.replace(R.id.fragment_container, datos);
                    ft.addToBackStack(null);
                    ft.commit();
                } else {


                    // Shown instead of a result when any answer scores -1.
                    new SweetAlertDialog(myContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Nos falta información")
                            .setContentText("Se requiere ingresar la información en todos los campos")
                            .setConfirmText("Entendido").show();
                }
            }
        });


        Button informacion = (Button)v.findViewById(R.id.informacionlegal) ;
        Button terminos = (Button)v.findViewById(R.id.informaciondatos);

        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),PoliticasActivity.class);
                startActivity(i);
            }
        });

        terminos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),TerminosPrivacidad.class);
                startActivity(i);
            }
        });

        return v;
    }

    void cargarDatos(JSONObject jsonObject) {

        // A new view asks again, so the answers of an earlier one are dropped first.
        puntosRespuesta.clear();
        valorRespuestas.clear();
        if(jsonObject == null){
            return;
        }

        ScrollView contenedorRenal = (ScrollView)v.findViewById(R.id.scontenedor);

        LinearLayout lContenedorRenal = (LinearLayout) v.findViewById(R.id.lcontenedor);
        contenedorRenal.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        JSONArray preguntas = new JSONArray();
        try {
            // Without a messa array no rows are built and valorRespuestas stays empty, so continue
            // gives a total of 0 and an empty label.
            preguntas = jsonObject.getJSONArray("messa");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int pregunta = 0; pregunta < preguntas.length(); pregunta++) {

            ArrayList<String> respuestasCategoria = new ArrayList<>();


            // Both lists get this question's entry before its answers are read, so index pregunta
            // is valid below; the score starts at 0.
            puntosRespuesta.add(new ArrayList<String>());

            valorRespuestas.add(0);

            JSONObject preguntaObj = null;
            try {
                preguntaObj = preguntas.getJSONObject(pregunta);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Inflate the question row with its text and answer spinner
            LinearLayout preguntaItem = (LinearLayout) inflater.inflate(R.layout.item_pregunta, null);

            // Row parts are found by tag rather than id, so item_pregunta must tag its TextView
            // pregunta and its Spinner respuestas.
            TextView textPregunta = (TextView) preguntaItem.findViewWithTag("pregunta");

            Spinner respuestasSpinner = (Spinner) preguntaItem.findViewWithTag("respuestas");


            // The tag is then replaced by the question number, which the listener reads back as
            // its index into puntosRespuesta and valorRespuestas.
            respuestasSpinner.setTag(pregunta);


            try {
                textPregunta.setText(preguntaObj.getJSONObject("question").getString("question"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray respuestaNumeros = new JSONArray();

            try {
                 respuestaNumeros = preguntaObj.getJSONArray("answer");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            for(int respuesta = 0; respuesta < respuestaNumeros.length(); respuesta++){
                JSONObject respuestaObj = null;
                try {
                    respuestaObj = (JSONObject) respuestaNumeros.get(respuesta);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    respuestasCategoria.add(respuestaObj.getString("answer"));
                } catch (JSONException e){
                    e.printStackTrace();
                }

                // An answer without a value scores 0.
                String valor = "0";
                try {
                    valor = respuestaObj.getString("value");
                } catch (JSONException e){
                    e.printStackTrace();
                }

                puntosRespuesta.get(pregunta).add(valor);
            }

            // Spinner position i lines up with value i when every answer has an answer text,
            // because texts and values are appended in the same loop.
            ArrayAdapter<String> prodSpinnerAdapter = new ArrayAdapter<String>(myContext, R.layout.spinner_item, respuestasCategoria);
            prodSpinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
            respuestasSpinner.setAdapter(prodSpinnerAdapter);

            respuestasSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    int categoria = (int) adapterView.getTag();

                    Log.d("#RESPUESTAS", puntosRespuesta.get(categoria).get(i));

                    // The chosen answer's value replaces this question's previous score, so only
                    // the latest choice counts.
                    valorRespuestas.set(categoria,Integer.valueOf(puntosRespuesta.get(categoria).get(i)));

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Inserting at index pregunta keeps the rows in question order.
            lContenedorRenal.addView(preguntaItem,pregunta); // Adds the question row to the container

        }

    }

    /**
     * One score per question, indexed like puntosRespuesta; cargarDatos resets and fills it, and
     * the continue handler reads it.
     */
    ArrayList<Integer> valorRespuestas = new ArrayList<>();
}
