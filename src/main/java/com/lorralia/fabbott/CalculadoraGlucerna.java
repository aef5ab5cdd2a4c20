/*
 * Shows a carousel of products read from a JSON product list and lets the user pick one by
 * swiping, with the arrow buttons or from a spinner, then opens InternaCalculadoraGlucerna with
 * that product's data. onCreateView gets the data from the network, from a copy kept through
 * JSONCache, or from fields an earlier view of this instance already filled. cargarDatos parses
 * the JSON into parallel lists indexed by product position and then calls initItems, which wires
 * the carousel, spinner and buttons to those lists. One carousel index reads every list, so all
 * flat and nested lists must stay the same length.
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

public class CalculadoraGlucerna extends Fragment {

    TextView textppalleche;
    TextView tituloleche;
    TextView descripleche;
    Button continuarbtn;
    ImageButton btnnext;
    ImageButton previusbtn;
    CarouselView carouselView;
    Spinner buscadorcalc;
    /**
     * Host activity saved in onAttach; initItems uses it as the spinner adapter's context and for
     * the fragment manager in the continue handler.
     */
    private FragmentActivity myContext;
    View rootView = null;
    /**
     * The arrow handlers set it to the carousel position plus or minus one, and the continue
     * handler sets it to the carousel position.
     */
    int currentItem = 0;

    AsyncHttpClient client;
    /**
     * One entry per parsed product, all at the same index across the flat lists; productosdescrip
     * and codigosInvima both receive the product's code_invima value.
     */
    ArrayList<String> codigosInvima = new ArrayList<>();
    ArrayList<String> productostitulos = new ArrayList<>();
    ArrayList<String> productosdescrip = new ArrayList<>();
    ArrayList<String> contenidos = new ArrayList<>();
    ArrayList<String> images = new ArrayList<>();
    ArrayList<String> idProductos = new ArrayList<>();
    /**
     * One inner list per product, holding one entry per presentation of that product in JSON
     * order.
     */
    ArrayList<ArrayList<String>> presentaciones = new ArrayList<>();
    ArrayList<ArrayList<Double>> valorPresentaciones = new ArrayList<>();
    ArrayList<ArrayList<String>> idPresentaciones = new ArrayList<>();
    ArrayList<ArrayList<String>> idEps = new ArrayList<>();
    ArrayList<ArrayList<String>> eps = new ArrayList<>();
    /**
     * Per product and per presentation, the EPS codes and names in matching order, so
     * codigosEpsPorProducto.get(p).get(j).get(k) pairs with
     * nombresEpsPorProducto.get(p).get(j).get(k).
     */
    ArrayList<ArrayList<ArrayList<String>>> codigosEpsPorProducto = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<String>>> nombresEpsPorProducto = new ArrayList<>();


    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host activity is not a FragmentActivity.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("Entra a la vista wow");
        rootView = inflater.inflate(R.layout.fragment_calculadora_glucerna, container, false);
        Log.d("#CALCULADORA", productostitulos.size() + "");

        Typeface regfont = Typeface.createFromAsset(getActivity().getAssets(), "Georgia Bold.ttf");
        Typeface tituloForm = Typeface.createFromAsset(getActivity().getAssets(), "Brandon_bld.otf");
        Typeface regForm = Typeface.createFromAsset(getActivity().getAssets(), "Calibri.ttf");

        textppalleche = rootView.findViewById(R.id.textppalleche);
        tituloleche = rootView.findViewById(R.id.tituloleche);
        descripleche = rootView.findViewById(R.id.descripleche);

        textppalleche.setTypeface(regfont);
        tituloleche.setTypeface(tituloForm);
        descripleche.setTypeface(regForm);
        // Three cases: with no products and a network connection the list is fetched; with no
        // products and no connection the stored copy is parsed; with products already held from an
        // earlier view of this instance only the widgets are rebuilt.
        if (productostitulos.size() == 0 && JSONCache.isNetworkAvailable(getContext())) {

            client = new AsyncHttpClient();
            client.get("https://api.example/api/polvos/products", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Nothing to keep or show once the calculator has been left.
                    if (getContext() == null) return;
                    // Saves the fresh response under "calculadora_glucerna", the same key that the
                    // failure and offline paths read back.
                    JSONCache.guardar(getContext(), "calculadora_glucerna", response);
                    cargarDatos(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                    // Si la petición falla se usa la copia guardada
                    if (getContext() == null) return;
                    cargarDatos(JSONCache.obtenerJSONObject(getContext(), "calculadora_glucerna"));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                    // A failure with a JSON body goes to the String variant, so both kinds of
                    // failure fall back to the stored copy.
                    onFailure(statusCode, headers, String.valueOf(response), throwable);
                }
            });
        } else if (productostitulos.size() == 0) {
            // If there is no stored copy, cargarDatos returns early, and the next line still
            // builds the widgets over empty lists.
            cargarDatos(JSONCache.obtenerJSONObject(getContext(), "calculadora_glucerna"));
            initItems();
        } else if (productostitulos.size() != 0) {
            initItems();
        }
        Button info = (Button) rootView.findViewById(R.id.informacionlegal);
        Button datos = (Button) rootView.findViewById(R.id.informaciondatos);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent actIndicaciones = new Intent(getContext(), PoliticasActivity.class);
                startActivity(actIndicaciones);
            }
        });

        datos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent actIndicaciones = new Intent(getContext(), TerminosPrivacidad.class);
                startActivity(actIndicaciones);
            }
        });

        return rootView;
    }

    /**
     * Appends the products in the "messa" array of res to the lists, then calls initItems; a null
     * res returns at once without building the widgets.
     */
    void cargarDatos(JSONObject res) {

        if (res == null) {
            return;
        }

        JSONArray json = null;

        try {
            // A missing or non-array "messa" leaves an empty array, so no product is added and
            // initItems still runs over the lists as they are.
            json = res.getJSONArray("messa");
        } catch (JSONException e) {
            json = new JSONArray();
            e.printStackTrace();
        }

        for (int i = 0; i < json.length(); i++) {

            // The nested lists get their slot before parsing, at the position the product takes in
            // the flat lists, so get(posicion) below addresses this same product.
            int posicion = idProductos.size();
            presentaciones.add(new ArrayList<String>());
            idPresentaciones.add(new ArrayList<String>());
            valorPresentaciones.add(new ArrayList<Double>());
            eps.add(new ArrayList<String>());
            idEps.add(new ArrayList<String>());
            codigosEpsPorProducto.add(new ArrayList<ArrayList<String>>());
            nombresEpsPorProducto.add(new ArrayList<ArrayList<String>>());

            try {
                JSONObject element = (JSONObject) json.get(i);
                if (element != null) {
                    JSONArray pres = element.getJSONArray("presentations");
                    for (int j = 0; j < pres.length(); j++) {
                        JSONObject pre = (JSONObject) pres.get(j);
                        // Presentation j gets its slot in both EPS lists first, so the get(j) in
                        // the loop below addresses this presentation.
                        codigosEpsPorProducto.get(posicion).add(new ArrayList<String>());
                        nombresEpsPorProducto.get(posicion).add(new ArrayList<String>());
                        presentaciones.get(posicion).add(pre.getString("name"));
                        idPresentaciones.get(posicion).add(pre.getString("presentation_id"));
                        // getDouble throws JSONException when "value" is missing or not numeric,
                        // and that drops the whole product.
                        valorPresentaciones.get(posicion).add(pre.getDouble("value"));

                        JSONArray epsPre = pre.getJSONArray("eps");

                        for (int k = 0; k < epsPre.length(); k++) {
                            JSONObject eps = (JSONObject) epsPre.get(k);
                            codigosEpsPorProducto.get(posicion).get(j).add(eps.getString("code"));
                            nombresEpsPorProducto.get(posicion).get(j).add(eps.getString("name"));
                            Log.d("CODEEPS", eps.getString("code"));
                        }
                    }
                    // These fields are appended only after every presentation parses. A product
                    // whose JSON throws is left out of every list.
                    idProductos.add(element.getString("id"));
                    productostitulos.add(element.getString("name"));
                    productosdescrip.add(element.getString("code_invima"));
                    contenidos.add(element.getString("description"));
                    images.add(element.getString("image"));
                    codigosInvima.add(element.getString("code_invima"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Trims every list back to posicion, which removes the slots and any fields this
                // product had already added. Example: with two products loaded, posicion is 2; if
                // the third lacks "image", idProductos, productostitulos, productosdescrip,
                // contenidos and the nested lists have reached size 3 while images and
                // codigosInvima are still 2; subList(2, size).clear() brings the first group back
                // to 2 and clears an empty range on the rest.
                for (List<?> lista : Arrays.asList(idProductos, productostitulos, productosdescrip,
                        contenidos, images, codigosInvima, presentaciones, idPresentaciones,
                        valorPresentaciones, eps, idEps, codigosEpsPorProducto, nombresEpsPorProducto)) {
                    lista.subList(posicion, lista.size()).clear();
                }
            }
        }
        initItems();

    }

    /**
     * Looks up the controls in rootView and attaches their listeners. The page count is set here,
     * so it must run after the lists are filled, while the click handlers read the lists at click
     * time.
     */
    void initItems() {

        btnnext = (ImageButton) rootView.findViewById(R.id.btnnext);
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 3 products on page 2, currentItem becomes 3 and the carousel is
                // asked for page 3, but the texts stay as they were because 3 is not below 3.
                currentItem = carouselView.getCurrentItem();
                currentItem += 1;
                carouselView.setCurrentItem(currentItem);

                if(currentItem < productostitulos.size()){
                    CambiarTextos(currentItem);
                }
            }
        });

        previusbtn = (ImageButton) rootView.findViewById(R.id.previusbtn);
        previusbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the same way, on page 0 the value becomes -1 and the texts are left
                // unchanged.
                currentItem = carouselView.getCurrentItem();
                currentItem -= 1;
                carouselView.setCurrentItem(currentItem);

                if(currentItem >= 0){
                    CambiarTextos(currentItem);
                }
            }
        });

        continuarbtn = (Button) rootView.findViewById(R.id.continuarbtn);
        continuarbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no products loaded there is nothing to continue with.
                if (productostitulos.isEmpty()) return;
                InternaCalculadoraGlucerna ip = new InternaCalculadoraGlucerna();
                // The carousel position picks the same index in every list, which relies on
                // cargarDatos keeping all lists the same length.
                currentItem = carouselView.getCurrentItem();
                ip.idProducto = idProductos.get(currentItem);
                ip.titulotxt = productostitulos.get(currentItem);
                ip.contenidotxt = productosdescrip.get(currentItem);
                ip.contenidodesctxt = contenidos.get(currentItem);
                ip.urlImagen = images.get(currentItem);
                // The inner lists handed over are the same list objects this fragment holds.
                ip.arrpresentacion = presentaciones.get(currentItem);
                ip.arrvalorpresentacion = valorPresentaciones.get(currentItem);
                ip.arridpresentacion = idPresentaciones.get(currentItem);
                ip.arrnombreepsporpresentacion = nombresEpsPorProducto.get(currentItem);
                ip.arrcodigoepsporpresentacion = codigosEpsPorProducto.get(currentItem);
                Log.d("#NEPS", String.valueOf(nombresEpsPorProducto.get(currentItem)));
                ip.arrideps = idEps.get(currentItem);
                ip.arreps = eps.get(currentItem);
                ip.codigoInvima = codigosInvima.get(currentItem);

                FragmentTransaction transaction = myContext.getSupportFragmentManager().beginTransaction();
                System.out.println(((ViewGroup)getView().getParent()).getId());
                // Replaces the fragment in this view's parent container with the new one;
                // addToBackStack lets Back return to this fragment, whose fields still hold the
                // loaded products.
                transaction.replace(((ViewGroup)getView().getParent()).getId(),ip);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        ImageListener imageListener = new ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {
                // Called with a page index; Picasso loads the image URL at that index and shows
                // img_placeholder until the image arrives.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Log.d("#LOADIMAGE", images.get(position));
                Picasso.with(getContext())
                        .load(images.get(position)).placeholder(R.drawable.img_placeholder)
                        .into(imageView);
                Log.d("#Listener", "imageListener");
            }
        };

        carouselView = (CarouselView) rootView.findViewById(R.id.Imagenppal);
        carouselView.setImageListener(imageListener);
        // The page count is read once, here, from images, which holds one entry per product.
        carouselView.setPageCount(images.size());

        // The indicator is looked up inside the carousel and hidden only when it is found.
        CirclePageIndicator circleLog = (CirclePageIndicator) carouselView.findViewById(R.id.indicator);
        if (circleLog != null) {
            circleLog.setVisibility(View.GONE);
        }

        buscadorcalc = (Spinner) rootView.findViewById(R.id.buscadorcalc);
        // The adapter is backed by productostitulos, so spinner position p is the same product as
        // carousel page p.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.myContext, R.layout.spinner_item, productostitulos);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        buscadorcalc.setAdapter(adapter);

        buscadorcalc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A spinner choice moves the carousel to that page and refreshes the texts.
                carouselView.setCurrentItem(position);
                CambiarTextos(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        carouselView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
               // A swipe moves the spinner selection, and a changed Spinner selection fires
               // onItemSelected, which refreshes the texts, so the two controls stay in step.
               buscadorcalc.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Shows the product name and its code_invima value; position must lie between 0 and
     * productostitulos.size() - 1, or get throws IndexOutOfBoundsException.
     */
    public void CambiarTextos(int position) {
        tituloleche.setText(productostitulos.get(position));
        descripleche.setText(productosdescrip.get(position));
    }
}
