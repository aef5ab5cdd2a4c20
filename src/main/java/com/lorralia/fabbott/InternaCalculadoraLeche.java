/*
 * Runs a milk can calculator: the user types a daily serving count, picks a product presentation
 * and then an EPS, and Continue turns the count into a whole number of cans for 30 days and opens
 * a results fragment with them. Product data comes in through public static fields, and
 * presentation data sits in parallel lists indexed by the presentation spinner's position. Picking
 * a presentation shows its name, points the EPS name and code lists at that presentation's inner
 * lists and rebuilds the EPS spinner through cambiarDatosListaEps. The typed count is checked with
 * isInteger before it is parsed.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class InternaCalculadoraLeche extends Fragment {

    View v = null;

    // PANTALLAS
    private FragmentActivity myContext;

    // PARAMETROS
    public static String idProducto;
    /**
     * Static, so shared by every instance and read when the view is built or Continue runs;
     * codigoInvima is shown in contenido2 and, with urlImagen, titulotxt and contenidodesctxt,
     * forwarded to the results fragment.
     */
    public static String urlImagen;
    public static String contenidodesctxt;
    public static String contenidotxt;
    public static String titulotxt;
    public static String codigoInvima;

    // COMPONENTES INTERFAZ
    TextView titulo;
    TextView subtitulo1;
    TextView subtitulo2;
    TextView contenido1;
    TextView contenido2;
    Spinner numerotomas;
    Spinner numerodemeses;
    Button continuarbtn;
    Spinner presentacionformular;
    Spinner seleccionaeps;
    ImageView imagenTarro;

    // INSTANCIA PARA CONEXION CON INTERNET
    AsyncHttpClient client;

    // LISTAS
    String[] arrnumerotomas = {"0","1", "2", "3"};
    String[] arrnumeromeses = {"0","1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Parallel lists: position i in each of the three presentation lists, and the inner lists at i
     * in the per-presentation lists below, describe the same presentation, since the presentation
     * listener reads them all with one position.
     */
    ArrayList<String> arrpresentacion = new ArrayList<>();
    ArrayList<Double> arrvalorpresentacion = new ArrayList<>();
    ArrayList<String> arridpresentacion = new ArrayList<>();
    ArrayList<String> arreps = new ArrayList<>();
    ArrayList<String> arrideps = new ArrayList<>();
    ArrayList<String> arrcodigoseps = new ArrayList<>();
    ArrayList<String> arrcodigoeps = new ArrayList<>();

    // OPCIONES DE PRESENTACIONES Y EPS
    String nombrePresentacionSeleccionada = "";
    /**
     * Selection state written by the spinner listeners and read by the Continue handler; the zero
     * and empty defaults stand for nothing chosen.
     */
    int mesesSeleccionado = 0;
    Integer numeroTomasSeleccionado = 0;
    Double valorPresentacionSeleccionada = 0d;
    String idPresentacionSeleccionada = "0";
    String presentacionSeleccionada = "";
    String idEpsSeleccionada = "0";
    String epsSeleccionada = "";
    String codigoEpsseleccionada="";

    /**
     * One inner list per presentation; the code and name lists at the same index must have equal
     * length, because the EPS listener reads both with one position.
     */
    ArrayList<ArrayList<String>> arrcodigoepsporpresentacion = new ArrayList<>();
    ArrayList<ArrayList<String>> arrnombreepsporpresentacion = new ArrayList<>();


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
        v = inflater.inflate(R.layout.fragment_interna_calculadora_leche, container, false);
        // INICIALIZAMOS TEXTVIEW
        titulo = (TextView)v.findViewById(R.id.titulo);
        subtitulo1 = (TextView)v.findViewById(R.id.subtitulo1);
        subtitulo2 = (TextView)v.findViewById(R.id.subtitulo2);
        contenido1 = (TextView)v.findViewById(R.id.contenido1);
        contenido2 = (TextView)v.findViewById(R.id.contenido2);


        // INICIALIZAMOS BOTONES
        continuarbtn = (Button)v.findViewById(R.id.continuarbtn);
        numerotomas = (Spinner)v.findViewById(R.id.numerotomas);
        // Holds the typed serving count; the handlers only call getText on it, so the TextView
        // field type is enough.
        numerotomastxt = (EditText)v.findViewById(R.id.numerotomastxt);
        imagenTarro = (ImageView) v.findViewById (R.id.tarro);
        // Picasso shows the placeholder until the image at urlImagen loads.
        Picasso.with(getContext()).load(urlImagen).placeholder(R.drawable.img_placeholder).into(imagenTarro);

        // LLENAMOS DATOS DEL PRODUCTO
        titulo.setText(titulotxt);

        // PREPARAMOS SPINNER DE NUMERO DE TOMAS
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(myContext, R.layout.spinner_item, arrnumerotomas);
        adaptador.setDropDownViewResource(R.layout.spinner_item);


        // PREPARAMOS SPINNER DE PRESENTACIONES
        presentacionformular = (Spinner)v.findViewById(R.id.presentacionformular);
        // The adapter wraps arrpresentacion, so the spinner lists whatever that list holds when
        // the view is built.
        ArrayAdapter<String> adaptador3 = new ArrayAdapter<String>(myContext, R.layout.spinner_item, arrpresentacion);
        adaptador.setDropDownViewResource(R.layout.spinner_item);
        presentacionformular.setAdapter (adaptador3);
        // SELECCIONAR PRESENTACION DE PRODUCTO
        presentacionformular.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                // Every parallel list is read at the same position, and contenido1 then shows the
                // chosen presentation's name.
                idPresentacionSeleccionada = arridpresentacion.get(posicion);
                valorPresentacionSeleccionada = arrvalorpresentacion.get(posicion);
                presentacionSeleccionada = arrpresentacion.get(posicion);
                Log.d("#VALORP", String.valueOf(valorPresentacionSeleccionada));
                Log.d("#IDPRESENTACION", idPresentacionSeleccionada);
                // MOSTRAMOS EL NOMBRE DE LA PRESENTACION
                contenido1.setText(arrpresentacion.get(posicion));
                // Points at this presentation's inner lists directly, not copies, so the EPS
                // spinner rebuilt next and its listener index the same objects.
                arreps = arrnombreepsporpresentacion.get(posicion);
                arrcodigoeps= arrcodigoepsporpresentacion.get(posicion);
                cambiarDatosListaEps();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        // PREPARAMOS SELECCIONAR EPS
        seleccionaeps = (Spinner)v.findViewById(R.id.seleccionaeps);
        // SELECCIONAR EPS
        seleccionaeps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                // posicion indexes arreps and arrcodigoeps as set by the last presentation choice,
                // because cambiarDatosListaEps built this spinner's adapter from arreps.
                epsSeleccionada = arreps.get(posicion);
                codigoEpsseleccionada= arrcodigoeps.get(posicion);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //////////////////////////////////////////////////////////////////////////
        // BOTON CONTINUAR, NOS LLEVA A LOS RESULTADOS
        continuarbtn.setOnClickListener(new View.OnClickListener(){
            // If any check fails, the warning dialog is shown and no navigation happens.
            public void onClick (View v) {
                // Needs a positive integer in the text field and an EPS choice. The EPS spinner only
                // has items after a presentation is picked, so passing here also means a
                // presentation value was read.
                if(isInteger(numerotomastxt.getText().toString())&&Integer.parseInt(numerotomastxt.getText().toString())>0&&epsSeleccionada!=""){
                    // LEEMOS EL NUMERO DE TOMAS
                    Integer numerodetomas = Integer.valueOf(numerotomastxt.getText().toString());
                    // The serving count comes from the text field; the numerotomas spinner is not
                    // read here.
                    ResultadoCalculadoraLeche resultadoCalculadoraLeche = new ResultadoCalculadoraLeche();
                    Log.d("#NUMEROTOMAS", String.valueOf(numerodetomas));
                    Log.d("#VALORPRE", String.valueOf(valorPresentacionSeleccionada));
                    // numerodetomas * 30 is int arithmetic; dividing by the Double value gives a
                    // double that ceil rounds up to whole cans. Example: 2 servings with a value
                    // of 25 gives 60 / 25 = 2.4, rounded to 3.
                    int cantidadFinal = Double.valueOf(Math.ceil(numerodetomas*30/valorPresentacionSeleccionada)).intValue();
                    // Logging only; cantidadFinal above is the value passed on.
                    System.out.println("#TEST:"+  Math.ceil(numeroTomasSeleccionado*30/valorPresentacionSeleccionada));
                    Log.d("#DES", String.valueOf((numeroTomasSeleccionado*30)/valorPresentacionSeleccionada));
                    Log.d("#NUMEROLATAS", String.valueOf(cantidadFinal));

                    // PASAMOS DATOS AL FRAGMENT DE RESULTADOS
                    resultadoCalculadoraLeche.numeroLatas = String.valueOf(cantidadFinal);
                    // numeroTomas gets the raw text rather than the parsed number, so input such
                    // as "+02" passes the check as 2 but reaches the results as typed.
                    resultadoCalculadoraLeche.presentacion = presentacionSeleccionada;
                    resultadoCalculadoraLeche.numeroTomas= numerotomastxt.getText().toString();
                    resultadoCalculadoraLeche.codigoEps = codigoEpsseleccionada;
                    resultadoCalculadoraLeche.idPresentacion = idPresentacionSeleccionada;



                    resultadoCalculadoraLeche.urlImagen = urlImagen;
                    // Unlike the other fields set here, codigoInvima comes straight from the
                    // static parameters.
                    resultadoCalculadoraLeche.codigoInvima = codigoInvima;
                    resultadoCalculadoraLeche.strTitulo = titulotxt;
                    resultadoCalculadoraLeche.strContenido= contenidodesctxt;

                    // Replaces this fragment inside the container that holds its view, and the
                    // back stack entry lets Back return to the calculator.
                    FragmentTransaction ft = myContext.getSupportFragmentManager().beginTransaction();
                    // MOSTRAMOS EN PANTALLA LOS RESULTADOS
                    System.out.println(((ViewGroup) getView().getParent()).getId());
                    ft.replace(((ViewGroup) getView().getParent()).getId(), resultadoCalculadoraLeche);
                    ft.addToBackStack(null);
                    ft.commit();
                }else{
                    // AVISAR COMPLETAR CAMPOS
                    new SweetAlertDialog(myContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Nos falta información")
                            .setContentText("Se requiere ingresar la información en todos los campos")
                            .setConfirmText("Entendido")
                            .show();
                }
            }
        });


        // Fonts load from the app's assets each time the view is built; createFromAsset throws if
        // a file name does not match an asset.
        Typeface georgiaBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "Georgia Bold.ttf");
        Typeface brandonBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "Brandon_bld.otf");
        Typeface calibriFont = Typeface.createFromAsset(getActivity().getAssets(), "Calibri.ttf");
        Typeface CalibriBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "Calibri Bold.ttf");

        // TEXTOS DEL PRODUCTO
        titulo.setTypeface(brandonBoldFont);
        subtitulo1.setTypeface(CalibriBoldFont);
        subtitulo2.setTypeface(CalibriBoldFont);
        contenido1.setTypeface(calibriFont);
        contenido2.setTypeface(calibriFont);

        // CALIBRI
        continuarbtn.setTypeface(CalibriBoldFont);

        // contenido2 shows codigoInvima, while contenido1 is filled with the presentation name by
        // the presentation listener.
        contenido2.setText(codigoInvima);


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
    public boolean isInteger( String s ) {
        // parseInt throws NumberFormatException for null, empty, non-digit or out-of-range text,
        // so "3" and "-1" give true while "", "2.5" and "3000000000" give false; the Continue
        // check then rejects values that are not above zero.
        try {
            Integer.parseInt(s);
        }
        catch( Exception e ) {
            return false;
        }
        // only got here if we didn't return false
        return true;
    }




    ////////////////////////////////////////////////////////
    // CAMBIAMOS DATOS LISTA EPS
    void cambiarDatosListaEps(){
        // Builds a new adapter over the current arreps instead of updating the old one, because
        // arreps now refers to a different list.
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(myContext, R.layout.spinner_item, arreps);
        adaptador.setDropDownViewResource(R.layout.spinner_item);
        seleccionaeps.setAdapter (adaptador);
    }

}
