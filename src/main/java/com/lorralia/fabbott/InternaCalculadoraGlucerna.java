/*
 * Runs a can calculator screen: the user picks daily servings, months, a product presentation and
 * an EPS from four spinners, and Continue turns those picks into a whole number of cans and opens
 * a results fragment with them. Product data comes in through the public static fields, and the
 * presentation data sits in parallel lists that share one index per presentation. Choosing a
 * presentation points the EPS name and code lists at that presentation's inner lists and rebuilds
 * the EPS spinner through cambiarDatosListaEps, so EPS positions index the lists of the current
 * presentation. The host activity kept in onAttach is used to build the adapters and to run the
 * fragment transaction.
 */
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
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class InternaCalculadoraGlucerna extends Fragment {

    /**
     * Root view inflated in onCreateView and returned to the framework; the Continue handler
     * locates the container through getView() instead.
     */
    View v = null;

    // PANTALLAS
    private FragmentActivity myContext;

    // PARAMETROS
    public static String idProducto;
    /**
     * Static, so these values are shared by every instance and must be set before the view is
     * created: urlImagen, titulotxt and contenidodesctxt are shown on screen and copied into the
     * results fragment, while idProducto only appears in the logged URL.
     */
    public static String urlImagen;
    public static String contenidodesctxt;
    public static String contenidotxt;
    public static String titulotxt;
    public static String codigoInvima;

    // COMPONENTES INTERFAZ
    TextView titulo;
    TextView contenido;
    TextView dosis;
    Spinner numerotomas;
    Spinner numerodemeses;
    Button continuarbtn;
    Spinner presentacionformular;
    Spinner seleccionaeps;
    ImageView imagenTarro;

    // INSTANCIA PARA CONEXION CON INTERNET
    AsyncHttpClient client;

    // LISTAS
    String[] arrnumerotomas = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Index 0 holds "0", which the Continue check treats as no choice; the listeners turn the
     * chosen text back into an int with Integer.valueOf, so position n yields n.
     */
    String[] arrnumeromeses = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Parallel lists: position i in arrpresentacion, arrvalorpresentacion and arridpresentacion,
     * and the inner lists at i in the two per-presentation lists below, describe the same
     * presentation, because the presentation listener reads all of them with one spinner position;
     * the value list is the divisor in the can formula.
     */
    ArrayList<String> arrpresentacion = new ArrayList<>();
    ArrayList<Double> arrvalorpresentacion = new ArrayList<>();
    ArrayList<String> arridpresentacion = new ArrayList<>();
    /**
     * arreps and arrcodigoeps hold the EPS names and codes of the presentation currently chosen;
     * the presentation listener replaces these references rather than adding to them.
     */
    ArrayList<String> arreps = new ArrayList<>();
    ArrayList<String> arrideps = new ArrayList<>();
    ArrayList<String> arrcodigoeps = new ArrayList<>();
    /**
     * One inner list per presentation; the two inner lists at the same index must have equal
     * length, because the EPS listener reads a name and a code with one position.
     */
    ArrayList<ArrayList<String>> arrcodigoepsporpresentacion = new ArrayList<>();
    ArrayList<ArrayList<String>> arrnombreepsporpresentacion = new ArrayList<>();


    // OPCIONES DE PRESENTACIONES Y EPS
    String nombrePresentacionSeleccionada = "";
    /**
     * Selection state shared between the spinner listeners that set it and the Continue handler
     * that reads it; the zero and empty defaults stand for nothing chosen yet.
     */
    int mesesSeleccionado = 0;
    int numeroTomasSeleccionado = 0;
    Double valorPresentacionSeleccionada = 0d;
    String idPresentacionSeleccionada = "0";
    String idEpsSeleccionada = "0";
    String epsSeleccionada = "";
    String codigoEpsSeleccionada="";

    TextView numerotomastxt;

    /**
     * Keeps the host as a FragmentActivity for adapters and the support fragment manager; the cast
     * throws ClassCastException if the host is a plain Activity.
     */
    @Override
    public void onAttach(Activity activity) {
        // ligamos nuestra actividad
        myContext = (FragmentActivity) activity;

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        v = inflater.inflate(R.layout.fragment_interna_calculadora_glucerna, container, false);

        // INICIALIZAMOS BOTONES
        continuarbtn = (Button) v.findViewById(R.id.continuarbtn);
        numerotomas = (Spinner) v.findViewById(R.id.numerotomas);
        imagenTarro = (ImageView) v.findViewById(R.id.tarro);
        // Picasso shows the placeholder until the image at urlImagen loads into the can image.
        Picasso.with(getContext()).load(urlImagen).placeholder(R.drawable.img_placeholder).into(imagenTarro);

        // PREPARAMOS SPINNER DE NUMERO DE TOMAS
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(myContext, R.layout.spinner_item, arrnumerotomas);
        adaptador.setDropDownViewResource(R.layout.spinner_item);
        numerotomas.setAdapter(adaptador);

        // SELECCIONAR NUMERO DE TOMAS
        numerotomas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                // The item text is the number itself, so position 3 gives 3 servings per day.
                numeroTomasSeleccionado = Integer.valueOf(arrnumerotomas[posicion]);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // PREPARAMOS SPINNER DE NUMERO DE MESES
        numerodemeses = (Spinner) v.findViewById(R.id.numerodemeses);
        ArrayAdapter<String> adaptador2 = new ArrayAdapter<String>(myContext, R.layout.spinner_item, arrnumeromeses);
        adaptador.setDropDownViewResource(R.layout.spinner_item);
        numerodemeses.setAdapter(adaptador2);

        // SELECCIONAR NUMERO DE MESES
        numerodemeses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                mesesSeleccionado = Integer.valueOf(arrnumeromeses[posicion]);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // PREPARAMOS SPINNER DE PRESENTACIONES
        presentacionformular = (Spinner) v.findViewById(R.id.presentacionformular);
        // The adapter wraps arrpresentacion, so the spinner lists whatever that list holds when
        // the view is built.
        ArrayAdapter<String> adaptador3 = new ArrayAdapter<String>(myContext, R.layout.spinner_item, arrpresentacion);
        adaptador3.setDropDownViewResource(R.layout.spinner_item);
        presentacionformular.setAdapter(adaptador3);

        // SELECCIONAR PRESENTACION DE PRODUCTO
        presentacionformular.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                // Reads each parallel list at the same position, then points arreps and
                // arrcodigoeps at this presentation's inner lists (the same objects, not copies)
                // and rebuilds the EPS spinner so its positions match them.
                idPresentacionSeleccionada = arridpresentacion.get(posicion);
                valorPresentacionSeleccionada = arrvalorpresentacion.get(posicion);
                nombrePresentacionSeleccionada = arrpresentacion.get(posicion);
                arreps = arrnombreepsporpresentacion.get(posicion);
                arrcodigoeps = arrcodigoepsporpresentacion.get(posicion);
                cambiarDatosListaEps();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // PREPARAMOS SELECCIONAR EPS
        seleccionaeps = (Spinner) v.findViewById(R.id.seleccionaeps);

        // SELECCIONAR EPS
        seleccionaeps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                // posicion indexes arreps and arrcodigoeps as set by the last presentation choice,
                // because cambiarDatosListaEps built this spinner's adapter from arreps.
                epsSeleccionada = arreps.get(posicion);
                codigoEpsSeleccionada = arrcodigoeps.get(posicion);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //////////////////////////////////////////////////////////////////////////
        // BOTON CONTINUAR, NOS LLEVA A LOS RESULTADOS
        continuarbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ///////////////////////////////////////////
                // PRIMERO VALIDAMOS QUE NO EXISTAN VALORES VACIOS
                Log.d("#URL", "http://api.example/api/polvos/calculate/" + "?id_polvos=" + idProducto + "&months=" + mesesSeleccionado + "&presentation_id=" + idPresentacionSeleccionada + "&daily_amount=" + numeroTomasSeleccionado + "&eps_id=" + idEpsSeleccionada);
                Log.d("#TOMAS", String.valueOf(numeroTomasSeleccionado));
                Log.d("#MESES", String.valueOf(mesesSeleccionado));
                Log.d("#VALOR", String.valueOf(valorPresentacionSeleccionada));


                // Stops before the calculation while servings or months is still the "0" entry or
                // epsSeleccionada still has its initial empty value; the dialog asks the user to
                // fill every field and return keeps the current screen.
                if (numeroTomasSeleccionado == 0 || mesesSeleccionado == 0 || epsSeleccionada == "") {
                    new SweetAlertDialog(myContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Nos falta información")
                            .setContentText("Se requiere ingresar la información en todos los campos")
                            .setConfirmText("Entendido")
                            .show();
                    return;
                }
                /////////////////////////////////////////////
                // CALCULAR NUMERO DE LATAS
                /////////////////////////////////////////////

                Double resultado, resultado2;

                // Servings per day times 30 days times months gives total servings, and dividing
                // by the presentation value gives cans; the int product becomes a double for the
                // division. Example: 3 servings for 2 months with a value of 14 gives 180 / 14 =
                // 12.857.
                resultado = (numeroTomasSeleccionado * 30 * mesesSeleccionado) / valorPresentacionSeleccionada;
                Log.d("#RESULTADO: ", String.valueOf(resultado));
                // Rounds up so a partial can counts as a whole one: 12.857 becomes 13.0, and
                // intValue then gives 13.
                resultado2 = Math.ceil(resultado);
                Log.d("#RESULTADOLATAS: ", String.valueOf(resultado2));
                int numerodelatas = resultado2.intValue();
                Log.d("#NUMEROLATAS: ", String.valueOf(numerodelatas));


                // Results are handed over by setting the new fragment's public fields before the
                // transaction commits; counts travel as strings.
                ResultadosCalculadoraGlucerna resultadosCalculadoraGlucerna = new ResultadosCalculadoraGlucerna();

                resultadosCalculadoraGlucerna.numeroLatas = String.valueOf(numerodelatas);
                resultadosCalculadoraGlucerna.presentacion = nombrePresentacionSeleccionada;
                resultadosCalculadoraGlucerna.numeroTomas= String.valueOf(numeroTomasSeleccionado);
                resultadosCalculadoraGlucerna.numeroMeses= String.valueOf(mesesSeleccionado);
                resultadosCalculadoraGlucerna.codigoEps = codigoEpsSeleccionada;
                resultadosCalculadoraGlucerna.idPresentacion=idPresentacionSeleccionada;


                resultadosCalculadoraGlucerna.urlImagen = urlImagen;
                resultadosCalculadoraGlucerna.strTitulo = titulotxt;
                resultadosCalculadoraGlucerna.strContenido = contenidodesctxt;


                // Replaces this fragment inside the container that holds its view, and the back
                // stack entry lets Back return to the calculator.
                FragmentTransaction ft = myContext.getSupportFragmentManager().beginTransaction();
                // MOSTRAMOS EN PANTALLA LOS RESULTADOS
                System.out.println(((ViewGroup) getView().getParent()).getId());
                ft.replace(((ViewGroup) getView().getParent()).getId(), resultadosCalculadoraGlucerna);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        titulo = (TextView) v.findViewById(R.id.titulo);
        dosis = (TextView) v.findViewById(R.id.dosis);
        contenido = (TextView) v.findViewById(R.id.contenido);

        // Fonts load from the app's assets each time the view is built; createFromAsset throws if
        // a file name does not match an asset.
        Typeface georgiaBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "Georgia Bold.ttf");
        Typeface brandonBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "Brandon_bld.otf");
        Typeface calibriFont = Typeface.createFromAsset(getActivity().getAssets(), "Calibri.ttf");
        Typeface CalibriBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "Calibri Bold.ttf");
        Typeface georgiaFont = Typeface.createFromAsset(getActivity().getAssets(), "Georgia.ttf");


        // TEXTOS DEL PRODUCTO
        dosis.setTypeface(brandonBoldFont);
        titulo.setTypeface(brandonBoldFont);
        contenido.setTypeface(georgiaFont);
        // Title and description come from the static fields, so they must be set before this view
        // is created.
        titulo.setText(titulotxt);
        contenido.setText(contenidodesctxt);

        // CALIBRI
        continuarbtn.setTypeface(CalibriBoldFont);

        ///////////////////////////////////////////////
        // BOTONES DE INFORMACIÓN
        Button btninfolegal = (Button) v.findViewById(R.id.informacionlegal);
        // Both buttons open separate activities and leave this fragment as it is.
        Button btninfodatos = (Button) v.findViewById(R.id.informaciondatos);
        ///////////////////////////////////////////////
        // ACTIVITY POLITICAS DE INFORMACION LEGAL
        btninfolegal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentinfolegal = new Intent(getContext(), PoliticasActivity.class);
                startActivity(intentinfolegal);
            }
        });
        ////////////////////////////////////////////////
        // ACTIVITY TERMINOSPRIVACIDAD
        btninfodatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentinfodatos = new Intent(getContext(), TerminosPrivacidad.class);
                startActivity(intentinfodatos);
            }
        });
        return v;
    }


    // VALIDACIONES
    public boolean isInteger(String s) {
        // parseInt throws NumberFormatException for null, empty, non-digit or out-of-range text,
        // so "12" and "-4" give true while "", "1.5", " 7" and "3000000000" give false.
        try {
            Integer.parseInt(s);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    ////////////////////////////////////////////////////////
    // CAMBIAMOS DATOS LISTA EPS
    void cambiarDatosListaEps() {
        // Builds a new adapter over the current arreps instead of updating the old one, because
        // arreps now refers to a different list; the EPS listener then reads positions from this
        // list.
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(myContext, R.layout.spinner_item, arreps);
        adaptador.setDropDownViewResource(R.layout.spinner_item);
        seleccionaeps.setAdapter(adaptador);
    }
}
