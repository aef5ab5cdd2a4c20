/*
 * Loads a list of products from a JSON endpoint, or from a local cache when offline or when the
 * request fails. The user browses them in an image carousel kept in step with a spinner, then the
 * chosen one is handed to InternaCalculadoraLeche. cargarDatos flattens each product into parallel
 * lists that share one index, so position i in every list, in the carousel and in the spinner all
 * mean the same product. initItems wires the buttons, carousel and spinner, and it must run after
 * the lists are filled because the carousel page count and the spinner adapter are built from
 * them. The lists live on the fragment instance, so a view rebuilt by the same instance reuses
 * them without fetching again.
 */
package com.lorralia.fabbott;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.CirclePageIndicator;
import com.synnapps.carouselview.ImageListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculadoraLeche extends Fragment {
    ImageButton previusbtn;
    ImageButton btnnext;
    Button continuarbtn;
    CarouselView carouselView;
    Spinner buscadorcalc;
    TextView textppalleche, tituloleche, descripleche;
    /**
     * Set in onAttach; used as the spinner adapter context and to reach the support fragment
     * manager when continuing.
     */
    private FragmentActivity myContext;

    /**
     * Each handler reloads this from carouselView before using it, so it only carries the position
     * within one handler.
     */
    int currentItem = 0;

    View v = null;

    AsyncHttpClient client;

    /**
     * One entry per parsed product, all at the same index; productosdescrip and codigosInvima are
     * both filled from code_invima.
     */
    ArrayList<String> codigosInvima = new ArrayList<>();
    ArrayList<String> productostitulos = new ArrayList<>();
    ArrayList<String> productosdescrip = new ArrayList<>();
    ArrayList<String> contenidos = new ArrayList<>();
    ArrayList<String> images = new ArrayList<>();
    ArrayList<String> idProductos = new ArrayList<>();

    /**
     * One inner list per product, holding that product's presentations in the order they come in
     * the JSON.
     */
    ArrayList<ArrayList<Double>> valorPresentaciones = new ArrayList<>();
    ArrayList<ArrayList<String>> idPresentaciones = new ArrayList<>();
    ArrayList<ArrayList<String>> presentaciones = new ArrayList<>();

    /**
     * Each product gets an inner list here too, which keeps these lists in line by index with the
     * flat lists that continuarbtn reads.
     */
    ArrayList<ArrayList<String>> idEps = new ArrayList<>();
    ArrayList<ArrayList<String>> codigoEps = new ArrayList<>();
    ArrayList<ArrayList<String>> eps = new ArrayList<>();

    /**
     * Two levels below the product: one inner list per presentation holding the codes, or names,
     * of its eps entries in JSON order; for example [1][0] is the first presentation of the second
     * product.
     */
    ArrayList<ArrayList<ArrayList<String>>> codigosEpsPorProducto = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<String>>> nombresEpsPorProducto = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a FragmentActivity, and myContext must be set before
        // initItems or continuarbtn use it.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_calculadora_leche, container, false);

        // Fonts are read from the app's assets folder by file name each time the view is built.
        Typeface textoPrincipal = Typeface.createFromAsset(getActivity().getAssets(), "Georgia Bold.ttf");
        Typeface tituloFont = Typeface.createFromAsset(getActivity().getAssets(),"Brandon_bld.otf");
        Typeface descripFont = Typeface.createFromAsset(getActivity().getAssets(), "Calibri.ttf");
        textppalleche = (TextView)v.findViewById(R.id.textppalleche);
        tituloleche = (TextView)v.findViewById(R.id.tituloleche);
        descripleche = (TextView)v.findViewById(R.id.descripleche);

        textppalleche.setTypeface(textoPrincipal);
        tituloleche.setTypeface(tituloFont);
        descripleche.setTypeface(descripFont);


        // Fetch only when nothing is loaded yet and a network is reported; a successful reply
        // replaces the cache under calculadora_leche, and any failure falls back to that cached
        // copy.
        if (productostitulos.size() == 0 && JSONCache.isNetworkAvailable(getContext())) {
            client = new AsyncHttpClient();
            client.get("http://calculadora-api.example/api/lacteas/products", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Nothing to keep or show once the calculator has been left.
                    if (getContext() == null) return;
                    JSONCache.guardar(getContext(),"calculadora_leche",response);
                    cargarDatos(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    if (getContext() == null) return;
                    cargarDatos(JSONCache.obtenerJSONObject(getContext(),"calculadora_leche"));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                    // A JSON error body is turned into text and routed to the string overload, so
                    // both kinds of failure share the cache fallback.
                    onFailure(statusCode, headers, String.valueOf(response), throwable);
                }
            });
        }else if(productostitulos.size() == 0 ){
            // When the cache is empty, cargarDatos returns before reaching initItems, so this call
            // still wires the buttons, carousel and spinner, with empty lists.
            cargarDatos(JSONCache.obtenerJSONObject(getContext(),"calculadora_leche"));
            initItems();
        }else if(productostitulos.size() != 0){
            // The lists are already filled on this instance, so a view built again only needs
            // rewiring.
            initItems();
        }


        Button informacion = (Button)v.findViewById(R.id.informacionlegal) ;
        Button terminos = (Button)v.findViewById(R.id.informaciondatos);

        // Both buttons open a separate activity and leave this fragment in place.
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

    void cargarDatos(JSONObject jObj) {
        // A missing reply or cache leaves the lists as they were and skips initItems.
        if(jObj == null){
            return;
        }

        JSONArray productos = new JSONArray();
        try {
            // If the reply has no messa array, the empty array is kept, the loop runs zero times
            // and initItems still runs.
            productos = jObj.getJSONArray("messa");
        }catch (JSONException e){
            e.printStackTrace();
        }

        for (int p = 0; p < productos.length(); p++) {

            // Each product's slots sit at the position it takes in the flat lists.
            int posicion = idProductos.size();

            // Nested slots are added before parsing so that index posicion exists in each nested
            // list while presentations are read.
            presentaciones.add(new ArrayList<String>());
            idPresentaciones.add(new ArrayList<String>());
            valorPresentaciones.add(new ArrayList<Double>());
            eps.add(new ArrayList<String>());
            idEps.add(new ArrayList<String>());
            codigosEpsPorProducto.add(new ArrayList<ArrayList<String>>());
            nombresEpsPorProducto.add(new ArrayList<ArrayList<String>>());

            codigoEps.add(new ArrayList<String>());


            try {
                JSONObject productosobj = (JSONObject) productos.get(p);

                if(productosobj == null){
                    continue;
                }

                JSONArray presentaciones = productosobj.getJSONArray("presentations");

                for(int pr = 0 ; pr< presentaciones.length(); pr++){
                    JSONObject presentacionesobj = (JSONObject) presentaciones.get(pr);

                    // One codes list and one names list per presentation, so index pr below always
                    // exists.
                    codigosEpsPorProducto.get(posicion).add(new ArrayList<String>());
                    nombresEpsPorProducto.get(posicion).add(new ArrayList<String>());


                    this.presentaciones.get(posicion).add(presentacionesobj.getString("name"));
                    idPresentaciones.get(posicion).add(presentacionesobj.getString("presentation_id"));
                    // getDouble also accepts a numeric string; a missing or non-numeric value
                    // throws and drops the whole product.
                    valorPresentaciones.get(posicion).add(presentacionesobj.getDouble("value"));

                    JSONArray eps = presentacionesobj.getJSONArray("eps");

                    for (int e = 0; e< eps.length(); e++){
                        JSONObject epsobj = (JSONObject) eps.get(e);

                        ArrayList<String> porProducto = codigosEpsPorProducto.get(posicion).get(pr);
                        porProducto.add(epsobj.getString("code"));


                        ArrayList<String> nombrePorProducto = nombresEpsPorProducto.get(posicion).get(pr);
                        nombrePorProducto.add(epsobj.getString("name"));


                        Log.d("CODEEPS", epsobj.getString("code"));
                    }

                }
                // Flat fields are appended only after every presentation has parsed, so a failure
                // above leaves them untouched.
                idProductos.add(productosobj.getString("id"));

                productostitulos.add(productosobj.getString("name"));

                // The shown description text is code_invima too, the same value stored in
                // codigosInvima.
                productosdescrip.add(productosobj.getString("code_invima"));

                contenidos.add(productosobj.getString("description"));

                images.add(productosobj.getString("image"));
                codigosInvima.add(productosobj.getString("code_invima"));
            } catch (JSONException e) {
                e.printStackTrace();
                // A product that fails to parse is left out of every list.
                for (List<?> lista : Arrays.asList(idProductos, productostitulos, productosdescrip,
                        contenidos, images, codigosInvima, presentaciones, idPresentaciones,
                        valorPresentaciones, eps, idEps, codigosEpsPorProducto, nombresEpsPorProducto, codigoEps)) {
                    // Trims each list back to posicion entries. For example, with two products
                    // kept (posicion 2), a third failing on image leaves the four flat lists
                    // filled before it at size 3 and images at size 2; clearing subList(2, size)
                    // brings all of them back to 2, including the nested lists that got slot 2
                    // earlier.
                    lista.subList(posicion, lista.size()).clear();
                }
            }
        }
        // Runs once after all products, so the carousel and spinner are built from the final list
        // sizes.
        initItems();
    }

    /**
     * Binds every handler to the current lists; it looks up views in v, so onCreateView must have
     * inflated it first.
     */
    void initItems(){
        //Botones de Siguiente Anterior y continuar
        btnnext = (ImageButton) v.findViewById(R.id.btnnext);
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts from the carousel's own position, which may have changed by swipe or
                // spinner since the last click.
                currentItem = carouselView.getCurrentItem();
                currentItem ++;

                carouselView.setCurrentItem(currentItem);

                // Texts change only for a valid index: with three products, next from position 2
                // gives 3, which is not below 3, so the title and description stay as they are.
                if(currentItem<productostitulos.size())
                    CambiarTextos(currentItem);
            }
        });
        previusbtn = (ImageButton)v.findViewById(R.id.previusbtn);
        previusbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentItem = carouselView.getCurrentItem();
                currentItem -- ;

                carouselView.setCurrentItem(currentItem);

                // Going back from position 0 gives -1, which skips the text update.
                if(currentItem>=0)
                    CambiarTextos(currentItem);
            }
        });
        continuarbtn = (Button) v.findViewById(R.id.continuarbtn);
        continuarbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no products loaded there is nothing to continue with.
                if (productostitulos.isEmpty()) return;
                InternaCalculadoraLeche datos = new InternaCalculadoraLeche();
                // Every list below is read at this one position, relying on all of them sharing
                // the same product index.
                currentItem = carouselView.getCurrentItem();

                datos.idProducto = idProductos.get(currentItem);

                datos.titulotxt = productostitulos.get(currentItem);
                datos.contenidotxt = productosdescrip.get(currentItem);
                datos.contenidodesctxt = contenidos.get(currentItem);
                datos.urlImagen = images.get(currentItem);

                datos.arrpresentacion = presentaciones.get(currentItem);
                datos.arrvalorpresentacion = valorPresentaciones.get(currentItem);
                datos.arridpresentacion = idPresentaciones.get(currentItem);
                datos.arrnombreepsporpresentacion = nombresEpsPorProducto.get(currentItem);
                datos.arrcodigoepsporpresentacion = codigosEpsPorProducto.get(currentItem);

                Log.d("#PRESENTACIONES",String.valueOf(valorPresentaciones.get(currentItem)));

                datos.arrideps = idEps.get(currentItem);
                datos.arreps = eps.get(currentItem);

                datos.arrcodigoseps = codigoEps.get(currentItem);
                datos.codigoInvima = codigosInvima.get(currentItem);

                // Replaces whatever container holds this fragment's view with the detail fragment
                // and adds the step to the back stack, so Back returns here.
                FragmentTransaction ft = myContext.getSupportFragmentManager().beginTransaction();
                System.out.println(((ViewGroup)(getView().getParent())).getId() );
                ft.replace(((ViewGroup)(getView().getParent())).getId(), datos) ;
                ft.addToBackStack(null) ;
                ft.commit();
            }
        });

        //Loader de Imagenes Principales
        ImageListener imageListener = new ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Log.d("#LOADIMAGE",images.get(position));
                // Picasso loads the image URL for this page asynchronously and shows the
                // placeholder drawable until it arrives.
                Picasso.with(getContext()).load(images.get(position)).placeholder(R.drawable.img_placeholder).into(imageView);
                Log.d("#Listener","imageListener");
            }
        };

        carouselView = (CarouselView) v.findViewById(R.id.Imagenppal);

        carouselView.setImageListener(imageListener);
        // The page count is the image count, which matches the product count because each parsed
        // product adds exactly one image.
        carouselView.setPageCount(images.size());


        CirclePageIndicator indicator = (CirclePageIndicator) carouselView.findViewById(R.id.indicator);


        // The indicator is hidden when present; the spinner is used to show and pick the position
        // instead.
        if (indicator != null) {
            indicator.setVisibility(View.GONE);
        }

        buscadorcalc = (Spinner) v.findViewById(R.id.buscadorcalc) ;

        // The adapter is backed by productostitulos, so spinner position i is product i.
        ArrayAdapter<String> productoSpinnerAdapter = new ArrayAdapter<String>(myContext, R.layout.spinner_item, productostitulos);
        productoSpinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        buscadorcalc.setAdapter(productoSpinnerAdapter);

        buscadorcalc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking from the spinner moves the carousel and refreshes the title and
                // description.
                carouselView.setCurrentItem(i);
                CambiarTextos(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        carouselView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe changes the spinner's selection, whose listener then refreshes the
                // texts, so no direct text update is needed here.
                buscadorcalc.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Shows product i's name and code_invima; i must be a valid index into both lists.
     */
    public void CambiarTextos (int i){

        tituloleche.setText(productostitulos.get(i));
        descripleche.setText(productosdescrip.get(i));
    }



}
