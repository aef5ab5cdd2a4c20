package com.lorralia.fabbott;

import android.app.Activity;
import android.content.Intent;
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

/**
 * Builds one question and one answer spinner for each entry of the "messa" array. It adds up the
 * values of the chosen answers and maps the total to one of the four interpretaciones.
 */
public class CalculadoraRenal2 extends Fragment {

    //CONTENEDOR DE PUNTUACION A SUMAR
    ArrayList<ArrayList<String>> puntosRespuesta = new ArrayList<>();
    //CONTENEDOR DE INTERPRETACION DE RESPUESTAS
    ArrayList<String> interpretaciones = new ArrayList<>();
    //CONTENEDOR DE RESPUESTAS
    ArrayList<Integer> valorRespuestas = new ArrayList<>();

    //CONTEXTO DE APLICACION
    private FragmentActivity myContext;
    //CONTROLES DE LISTA
    LayoutInflater inflater;
    Button continuarBtn;
    TextView tituloseccion;

    View v;
    //CONSTRUCTOR
    public CalculadoraRenal2() {
        // Acciones al crear el Objeto desde el padre.
        System.gc();
        //LIMPIEZA DE LISTAS
        interpretaciones = new ArrayList<>();
        //LLENO LISTADO DE INTERPRETACIONES
        interpretaciones.add("Estado nutricional normal");
        interpretaciones.add("Desnutrición leve");
        interpretaciones.add("Desnutrición moderada");
        interpretaciones.add("Desnutrición grave");
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a FragmentActivity or this cast throws. myContext is later used for the
        // spinner adapters and the warning dialog.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_calculadora_renal2, container, false);

        //INICIAMOS VARIABLES
        this.inflater = inflater;
        //INICIAMOS VARIABLES
        ImageView fondo = (ImageView) v.findViewById(R.id.img_fondo);

        //ASIGNAMOS LA IMAGEN A LA VISTA
        Picasso.with(getContext())
                .load(R.drawable.fondocalculadora12)
                .resize(1080, 1920).centerCrop()
                .into(fondo);

        continuarBtn = (Button) v.findViewById(R.id.continuarbtn);

        //CAMBIAR TIPO DE LETRA
        Typeface tituloFont = Typeface.createFromAsset(getActivity().getAssets(), "Brandon_bld.otf");
        tituloseccion= (TextView) v.findViewById(R.id.tituloseccion);
        tituloseccion.setTypeface(tituloFont);

        //INICIAR SWEET ALERT CON EL COLOR PERSONALIZADO Y EL TIPO CARGANDO
        final SweetAlertDialog cargando  = Alertas.cargandoConColor(getContext(), "#7ccc6c");

        //INICIAR MANEJO DE RED
        AsyncHttpClient client = new AsyncHttpClient();

        //VALIDACION DE CONEXION A LA RED
        if (JSONCache.isNetworkAvailable(getContext())) {
            //CONEXION EXITOSA
            client.get("http://calculadora.example/api/valoracion/questionsnutricion", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    cargando.dismissWithAnimation();
                    // Nothing to keep or show once the questionnaire has been left.
                    if (getContext() == null) return;
                    // The last good response is cached under "calculadora_nutricional", so the
                    // failure and offline paths can rebuild the same questions from it.
                    JSONCache.guardar(getContext(), "calculadora_nutricional", response);
                    cargarDatos(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, e, errorResponse);
                    cargando.dismissWithAnimation();
                    // Falls back to the cached copy. If nothing was ever cached, cargarDatos gets
                    // null and returns, leaving the list empty.
                    if (getContext() == null) return;
                    cargarDatos(JSONCache.obtenerJSONObject(getContext(), "calculadora_nutricional"));

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    onFailure(statusCode, headers, throwable, (JSONObject) null);
                }
            });
        } else{
            //SIN CONEXION A LA RED
            cargando.dismissWithAnimation();
            cargarDatos(JSONCache.obtenerJSONObject(getContext(), "calculadora_nutricional"));
        }

        //AL PRESIONAR EL BOTON CONTINUAR
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //INICIAMOS VARIABLES
                int puntuacion = 0;
                boolean conrespuesta = true;
                // A question counts as unanswered only when its stored value is -1. Its default is
                // 0, so -1 appears only when the chosen answer's value is "-1".
                for(int n = 0; n < valorRespuestas.size(); n++){
                    puntuacion+=valorRespuestas.get(n);
                    //SI AL MENOS UN SPINNER NO SELECCIONA RESPUESTA
                    if(valorRespuestas.get(n) == -1)
                        conrespuesta = false;
                }
                //SI SE SELECCIONARON TODAS LAS RESPUESTAS
                if(conrespuesta == true){
                    //INICIAMOS VARIABLE DE INTERPRETACION
                    String interpretacion = "";
                    // Bands are 0 normal, 1–9 leve, 10–19 moderada, and anything else grave,
                    // including totals below 0. For example, answers worth 3, 4 and 5 give 12,
                    // which is moderada.
                    if(puntuacion == 0)
                        //ESTADO NUTRICIONAL NORMAL
                        interpretacion = interpretaciones.get(0);
                    else if(puntuacion >= 1 && puntuacion <= 9)
                        //DESNUTRICION LEVE
                        interpretacion = interpretaciones.get(1);
                    else if(puntuacion >= 10 && puntuacion <= 19)
                        //DESNUTRICION MODERADA
                        interpretacion = interpretaciones.get(2);
                    else
                        //DESNUTRICION GRAVE
                        interpretacion = interpretaciones.get(3);

                    Log.d("#PUNTUACION", String.valueOf(puntuacion));
                    //CARGO EL FRAMGENT (CON LA PUNTUACIOM E INTERPRETACION)
                    InternaCalculadoraRenal fragment = new InternaCalculadoraRenal();
                    // The result is handed over through public fields, set before the transaction
                    // is committed.
                    fragment.puntuacion =  String.valueOf(puntuacion);
                    fragment.descripcion =  interpretacion;

                    //CARGO EL FRAGMENT EN EL CONTENEDOR
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    // Keeps this questionnaire on the back stack so Back returns to it.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
                //SI NO SE SELECCIONO TODAS LAS RESPUESTAS
                else{
                    //ALERTA
                    SweetAlertDialog alerta = new SweetAlertDialog(myContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Nos falta información")
                            .setContentText("Se requiere ingresar la información en todos los campos")
                            .setConfirmText("Entendido");
                    alerta.show();
                }


            }
        });

        Button informacionlegal = (Button) v.findViewById(R.id.informacionlegal);
        Button informaciontratamientodedatos = (Button) v.findViewById(R.id.informaciondatos);

        //AL PRESIONAR INFORMACION LEGAL
        informacionlegal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), PoliticasActivity.class);
                startActivity(i);
            }
        });

        //AL PRESIONAR INFORMACION TRATAMIENTO DE DATOS
        informaciontratamientodedatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), TerminosPrivacidad.class);
                startActivity(i);
            }
        });

        return v;
    }

    //CARGAR DATOS WEBSERVICE
    void cargarDatos(JSONObject jsonObject) {
        // A new view asks again, so the answers of an earlier one are dropped first.
        puntosRespuesta.clear();
        valorRespuestas.clear();
        //VALIDAR SI EL JSON OBJETO RECIBIDO ES NULL
        if (jsonObject == null) return;

        //INICIAR VARIABLES
        ScrollView scontenedor = (ScrollView) v.findViewById(R.id.scontenedor);
        LinearLayout lcontenedor = (LinearLayout) v.findViewById(R.id.lcontenedor);

        //INICIAMOS DECLARATORIA DE JSONARRAY
        JSONArray messa = null;

        //SI DENTRO DEL JSONOBJECT SE ENCUENTRA EL MESSA
        try {
            // A missing "messa" key yields an empty array. Then no questions are shown,
            // valorRespuestas stays empty, and Continuar reports a score of 0 (normal).
            messa = jsonObject.getJSONArray("messa");
        } catch (JSONException e) {
            messa = new JSONArray();
            e.printStackTrace();
        }

        // Each iteration appends one entry to puntosRespuesta and one to valorRespuestas. Index i
        // in both lists matches the tag i set on that question's spinner.
        for (int i = 0; i < messa.length(); i++) {
            //INICIAMOS VARIABLES
            final ArrayList<String> content = new ArrayList<>();
            //NUEVA LISTA DE RESPUESTAS
            puntosRespuesta.add(new ArrayList<String>());

            //ASIGNAMOS POR DEFECTO INDICE PARA EL RESPUESTAS
            valorRespuestas.add(0);
            //INICIAMOS VARIABLES
            JSONObject preguntaObj = null;

            //RECORRIDO PARA CARGAR LAS PREGUNTAS
            try {
                //CARAGAR LA ETIQUETA INDICE
                preguntaObj = messa.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //INFLAMOS EL ITEM
            LinearLayout preguntaTemplate = (LinearLayout) inflater.inflate(R.layout.item_pregunta, null);
            //ASIGNAMOS LA REFERENCIA
            TextView pregunta = (TextView) preguntaTemplate.findViewWithTag("pregunta");
            //ASIGNAMOS LA REFERENCIA
            Spinner spinner = (Spinner) preguntaTemplate.findViewWithTag("respuestas");
            //ASIGNAMOS REFERENCIA - SE ENVÍA EL INDICE AL TAG
            spinner.setTag(i);

            //SI EXISTE LA PREGUNTA
            try{
                //ASIGNAMOS VALOR A QUESTION
                pregunta.setText(preguntaObj.getJSONObject("question").getString("question"));
            }catch (JSONException e) {
                e.printStackTrace();
            }

            // Stays empty when "answer" is missing, which leaves the spinner with no options.
            JSONArray answer = new JSONArray();
            try {
                //CARAGAR LAS RESPUESTAS
                answer = preguntaObj.getJSONArray("answer");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //RECORRIDO DE ANSWER
            for (int a = 0; a < answer.length(); a++){
                // Each answer adds one label to content and one score to puntosRespuesta.get(i).
                // The spinner position is used to look that score up.
                JSONObject respuestaObj = null;
                //CARGAR LA ETIQUETA INDICE
                try {
                    respuestaObj = (JSONObject) answer.get(a);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //VALIDO SI EXISTE LA RESPUESTA
                try {
                    content.add(respuestaObj.getString("answer"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //PUNTUACION POR DEFECTO
                String puntuacion = "0";
                //VALIDO SI EXISTE LA PUNTUACION ASIGNADA
                try {
                    // The score stays a string, "0" if absent. It must hold an integer because it
                    // is parsed with Integer.valueOf when selected.
                    puntuacion = respuestaObj.getString("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //INICIO ASIGNACION A LA LSITA
                puntosRespuesta.get(i).add(puntuacion);


            }

            //CARAGAR LAS RESPUESTAS EN EL SPINNER
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(myContext,
                    R.layout.spinner_item, content);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            //ASIGNO EL ADAPTER
            spinner.setAdapter(adapter);
            //SI EL SPINNER ES SELECCIONADO
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    //RECUPERAR INDICE DE PREGUNTA ASOCIADA
                    int index = (int) parent.getTag();
                    // The listener works out its question from the spinner's tag rather than from
                    // a captured variable.
                    Log.d("#RESPUESTAS", puntosRespuesta.get(index).get(position));
                    // Replaces the question's stored value with the chosen answer's score.
                    valorRespuestas.set(index, Integer.valueOf(puntosRespuesta.get(index).get(position)));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            //AGREGAR VISTA AL CONTENEDOR
            lcontenedor.addView(preguntaTemplate, i);

        }
    }
}
