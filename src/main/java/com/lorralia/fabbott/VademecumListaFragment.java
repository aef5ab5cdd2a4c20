/*
 * Lists the products of one vademecum category and opens a product's detail screen when its row is
 * tapped. The static idCategoria picks the header, the preferences file, the request and the cache
 * key. Online, the category's products are fetched, cached and passed to cargardatos. Offline, or
 * when the request fails, the cached copy is used instead. cargardatos turns the product array
 * into Vademecum objects and installs a fresh ProductoVademecum adapter, whose rows replace this
 * fragment with a VademecumFragment in the same container.
 */
package com.lorralia.fabbott;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VademecumListaFragment extends ListFragment {

    View v = null;
    ListView lvvademecum;
    /**
     * Built by cargardatos with a leading "Buscar..." slot, so product i sits at index i + 1.
     */
    String[] titulos;
    int[] ids;

    AsyncHttpClient client;
    private FragmentActivity myContext;
    /**
     * Static, so all instances share it, and it must hold the wanted category before onCreateView
     * runs, where every category-dependent value is read from it.
     */
    public static String idCategoria = "1";
    SharedPreferences sharedpreferences;
    PersistentCookieStore myCookieStore;
    RelativeLayout enviarpopup;
    EditText email;
    Button verpdfbtn,cancelarenviar;
    LinearLayout respuestamodal,emailmodal,erroremailmodal;

    Spinner buscadorcalc;

    // Listas vademecum
    List<Vademecum> listaVademecum;
    List<Vademecum> listaVademecumFiltrada;

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException unless the host is a FragmentActivity; the stored
        // activity later supplies the cookie store, the preferences and the support fragment
        // manager used for row clicks.
        myContext=(FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_vademecum_lista, container, false);
        email = (EditText) v.findViewById(R.id.email);

        TextView tituloseccion = (TextView) v.findViewById(R.id.titulo_seccion);
        // Only "1", "2" and "3" set a title; any other category leaves the text the layout
        // defines.
        if (idCategoria.equals("1"))
            tituloseccion.setText("PEDIATRÍA");
        else if(idCategoria.equals("2"))
            tituloseccion.setText("NUTRICIÓN ENTERAL");
        else if(idCategoria.equals("3"))
            tituloseccion.setText("SUPLEMENTACIÓN NUTRICIONAL ORAL");
        // Empty lists come first, so the adapter installed below has a list even before any data
        // arrives.
        listaVademecum = new ArrayList<>();
        listaVademecumFiltrada = new ArrayList<>();

        //Typeface familia para texto
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                "Brandon_bld.otf");

        tituloseccion.setTypeface(tf);

        client = new AsyncHttpClient();
        myCookieStore = new PersistentCookieStore(myContext);

        sharedpreferences = myContext.getSharedPreferences("vademecum" +idCategoria, Context.MODE_PRIVATE);
        // Offline, the last cached answer for this category is shown; cargardatos ignores null, so
        // a category never cached leaves the list empty.
        if (!JSONCache.isNetworkAvailable(getContext())){
            cargardatos(JSONCache.obtenerJSONObject(getContext(),"vademecum_" +idCategoria));
        }else {
            //CARGAR DATOS DE CONTENIDOS
            final SweetAlertDialog cargando = Alertas.cargando(getContext());
            client.get("http://service.example/api/products/bycategory?category="+idCategoria, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject datos) {
                    // Nothing to keep or show once the list has been left.
                    if (getContext() == null) return;
                    // Caching under the same key that the offline and failure paths read keeps the
                    // latest good answer available to them.
                    JSONCache.guardar(getContext(),"vademecum_" +idCategoria,datos);
                    cargardatos(datos);
                    cargando.dismissWithAnimation();
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                    // The dialog is closed before the detached check, so it goes away even if the
                    // screen was left; the cached answer then stands in for the failed request.
                    cargando.dismissWithAnimation();
                    System.out.println("error");
                    if (getContext() == null) return;
                    JSONObject datos = JSONCache.obtenerJSONObject(getContext(),"vademecum_" +idCategoria);
                    cargardatos(datos);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                    // Failures that carry a JSON body go through the string overload, so both
                    // kinds share one cache fallback.
                    onFailure(statusCode, headers, String.valueOf(response), throwable);
                }
            });
        }

        // Installs an adapter on the still empty list at once; whichever path delivers data later
        // replaces it through cargardatos.
        ListaAdapterVademecum();
        enviarpopup = (RelativeLayout) v.findViewById(R.id.enviarpopup);

        Button informacionlegal = (Button) v.findViewById(R.id.informacionlegal);
        Button informaciondatos = (Button) v.findViewById(R.id.informaciondatos);
        informacionlegal.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PoliticasActivity.class);
                startActivity(intent);
            }
        });
        informaciondatos.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), TerminosPrivacidad.class);
                startActivity(intent);
            }
        });

        return v;
    }

    /**
     * A new adapter is built each time, because cargardatos replaces the list object instead of
     * filling the old one.
     */
    private void ListaAdapterVademecum(){
        setListAdapter(new VademecumListaFragment.ProductoVademecum(listaVademecum));
    }


    /**
     * Rebuilds the list from an answer whose products are under "messa"; a null answer, or one
     * without that array, returns early and keeps the list already shown.
     */
    public void cargardatos(JSONObject datos) {
        if (datos == null) return;
        listaVademecum = new ArrayList<>();
        JSONArray arreglo_productos = null;
        try {
            arreglo_productos = datos.getJSONArray("messa");
        } catch (JSONException e) {
            // Without the product array the current list and adapter stay as they are.
            e.printStackTrace();
            return;
        }
        // With three products both arrays get length 4: index 0 holds "Buscar..." with id 0, and
        // product i goes to index i + 1.
        titulos = new String[arreglo_productos.length()+1];
        ids = new int[arreglo_productos.length()+1];
        ids[0] = 0;
        titulos[0] = "Buscar...";

        Log.d("#COUNT VAD", String.valueOf(arreglo_productos.length()));
        for (int i = 0; i<arreglo_productos.length(); i++) {
            JSONObject producto = null;
            try {
                // A missing field, or a product_id that getInt cannot read as a number, throws and
                // skips only this product: its titulos and ids slots stay null and 0, and
                // listaVademecum gets one entry fewer.
                producto = (JSONObject) arreglo_productos.get(i);
                String product_id = producto.getString("product_id");
                String nombre = producto.getString("name");
                JSONArray presentaciones = producto.getJSONArray("presentations");
                String descripcion = producto.getString("description");
                String cucharada = producto.getString("measuring_spoon");
                String yields = producto.getString("yields");
                String instructions = producto.getString("instruction");
                String imagePath = producto.getString("image");
                String pdf = producto.getString("pdf_file");
                int id =  producto.getInt("product_id");

                titulos[i+1] = nombre;
                ids[i+1] = id;

                // Añadir datos en objeto
                Vademecum objVademecum = new Vademecum(product_id,nombre,cucharada,presentaciones,descripcion,yields,instructions,imagePath,pdf);
                Log.d("#ID", product_id);
                listaVademecum.add(objVademecum);
                Log.d("#V", String.valueOf(producto));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ListaAdapterVademecum();
    }


    // Adaptador de la lista de productos del vademécum
    private class ProductoVademecum extends ArrayAdapter<Vademecum> {
        ArrayList<Button> botones = new ArrayList<>();
        List<Vademecum> listaVademecums = new ArrayList<>();

        public ProductoVademecum(List<Vademecum> listaVademecums) { //CONSTRUCTOR
            super(getActivity(), R.layout.item_vademecum, listaVademecums);
            // Keeps the same list object the adapter was given, so positions here match the
            // adapter's rows.
            this.listaVademecums = listaVademecums;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) { //CARPINTERIA DE LA PANTALLA / PROPIEDADES
            // A recycled row is reused and a new one is inflated only when none is passed in;
            // text, font and tag are set again each time because the row may now show another
            // product.
            View view = convertView;

            Vademecum objvademecum = listaVademecums.get(position);

            if (view ==null){
                view = getActivity().getLayoutInflater()
                        .inflate(R.layout.item_vademecum_lista, parent, false);
            }

            TextView txtnombreproducto = (TextView) view.findViewById(R.id.nombre_producto);
            txtnombreproducto.setText(objvademecum.getNombre());

            //Aplicar tipografia
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"Brandon_bld.otf");
            txtnombreproducto.setTypeface(tf);
            // The position stored as tag lets the click handler find its product from the view it
            // receives.
            view.setTag(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("#PID", String.valueOf(view.getTag()));
                    Vademecum producto = listaVademecums.get((int)view.getTag());

                    VademecumFragment newFragment = new VademecumFragment();

                    FragmentTransaction transaction = myContext.getSupportFragmentManager().beginTransaction();

                    // The detail replaces this fragment in whichever container holds its view, and
                    // addToBackStack lets back return to this list.
                    int fragmentcontainerId = ((ViewGroup)VademecumListaFragment.this.getView().getParent()).getId();
                    VademecumFragment.idCategoria = "1";

                    newFragment.datosVademecum = producto;
                    transaction.replace(fragmentcontainerId, newFragment);
                    transaction.addToBackStack(null);
                    // Commit the transaction
                    transaction.commit();
                }
            });

            return view;
        }
    }
}
