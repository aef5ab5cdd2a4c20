/*
 * Lists notifications ten per page, loading more as the user scrolls. onCreate loads page 0. When
 * the list comes to rest with its last row visible and no request is pending, pagina is advanced
 * and the next page is loaded. With a network, each response is cached under "notificaciones" plus
 * the page number and then rendered; without one, that cached page is rendered instead. Rendering
 * appends rows to ListaNotificaciones, which backs the adapter, and a page with no rows turns
 * further loading off. Tapping a row replaces this fragment with an InternaNotificacion filled
 * from that row.
 */
package com.lorralia.fabbott;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notificaciones extends ListFragment {

    /**
     * Zero-based page index, starting at 0. It is incremented before each scroll-triggered load
     * and used both in the URL and in the cache key; a page that fails or is not cached gives its
     * number back, so the next load asks for it again.
     */
    int pagina;

    /**
     * Backing list passed to the adapter's constructor, so appending to it and calling
     * notifyDataSetChanged updates the screen; it only grows and is never cleared.
     */
    List<NotificacionesEstructura> ListaNotificaciones;

    /**
     * Kept from onCreateView so the adapter can be created later from onViewCreated or
     * renderizarNotificaciones.
     */
    LayoutInflater inflater;
    ViewGroup container;
    View v;


    public Notificaciones() {
        ListaNotificaciones = new ArrayList<>();
        estaCargando = false;
    }
    /**
     * True only while a network request is pending; it blocks further scroll-triggered loads until
     * a callback clears it.
     */
    Boolean estaCargando = false;
    /**
     * Set to false by the first page that comes back without rows; from then on cargarDatos does
     * nothing for this fragment's lifetime.
     */
    Boolean cargarMasNotificaciones = true;

    /**
     * Host activity, used to post adapter updates to the UI thread and to reach the fragment
     * manager.
     */
    private FragmentActivity myContext;

    @Override
    public void onAttach(Activity activity) {
        // The cast throws if the host is not a FragmentActivity.
        myContext=(FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        estaCargando = false;


        Log.d("#PAGINAOVC", String.valueOf(pagina));
        // The first load starts before any view exists, which is why renderizarNotificaciones can
        // create the adapter itself.
        if (cargarMasNotificaciones){
            cargarDatos();
        }

        Log.d("#TEST", "ONCREATE");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.inflater = inflater;
        this.container = container;

        v = inflater.inflate(R.layout.fragment_notificaciones, container, false);

        Log.d("#PAGIMAOCV", String.valueOf(pagina));




        return v;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reuses the adapter if the first page already created it; otherwise it is created and set
        // here.
        ArrayAdapter adapter = getListAdapter() == null ? ListaAdapterNotificaciones(inflater, container) : (ArrayAdapter) getListAdapter();
        // Attach the adapter to a ListView

        final ListView listaNotificaciones = getListView();




        listaNotificaciones.setOnScrollListener(new AbsListView.OnScrollListener() {

            //Metodo que verifica el scroll al final de la lista para cargar mas datos
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (!estaCargando) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Example: ten rows and no headers or footers, with the last visible
                        // position at 9, give lastItem 9; that is at least 10 - 1, so the next
                        // page is requested.
                        int lastItem = (listaNotificaciones.getLastVisiblePosition() - listaNotificaciones.getHeaderViewsCount() -
                                listaNotificaciones.getFooterViewsCount());
                        // With an empty adapter the threshold is -1, so an idle scroll on an empty
                        // list also requests a page.
                        if( lastItem >= adapter.getCount()-1 ){
                            // Advanced before the request; cargarDatos takes it back when the page
                            // cannot be loaded.
                            pagina++;
                            cargarDatos();
                        }

                    }
                }


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });



    }

    private void cargarDatos(){
        Log.d( "#M", "cargarDatos" );
        // Loads from the network only when connected and paging is still on; otherwise the else
        // branch runs, which again checks the paging flag before reading the cache.
        if( JSONCache.isNetworkAvailable(getContext()) && cargarMasNotificaciones){
            final SweetAlertDialog cargando = Alertas.cargandoConColor(getContext(), "#0096D1");

            AsyncHttpClient client = new AsyncHttpClient();
            // Set just before the request and cleared in both callbacks, so only one network page
            // is in flight at a time.
            estaCargando = true;
            client.get("https://backend.example/api/notification/notifications?limit=10&page=" + pagina, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    cargando.dismissWithAnimation();
                    estaCargando = false;
                    // Nothing to save or show once the list has been left.
                    if (getContext() == null) return;

                    // pagina still names the requested page here, because scroll-triggered loads
                    // are blocked while this request is pending. For page 2 the key is
                    // "notificaciones2".
                    JSONCache.guardar(getContext(), "notificaciones" + pagina, response);

                    renderizarNotificaciones( response );

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

                    cargando.dismissWithAnimation();
                    estaCargando = false;
                    // Gives the page number back so the next scroll asks for the same page; a
                    // failure on page 0 leaves -1, and the next scroll brings it back to 0.
                    pagina--;

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                    onFailure(statusCode, headers, String.valueOf(response), throwable);
                }
            });
        } else {
            // This path never sets estaCargando. A missing cache entry renders nothing and gives
            // the page number back.
            if (cargarMasNotificaciones){
                // Reads the page that an earlier online load stored under the same key.
                JSONObject paginaGuardada = JSONCache.obtenerJSONObject( getContext(), "notificaciones" + pagina );
                Log.d( "#NCache", String.valueOf( paginaGuardada ) );
                if( paginaGuardada != null ){
                    renderizarNotificaciones( paginaGuardada );
                } else {
                    pagina--;
                }
            }

        }


    }



    /**
     * Parses the "messa" array and appends one row per element; a missing array counts as empty.
     * An empty page switches paging off and leaves the list unchanged.
     */
    void renderizarNotificaciones( JSONObject response ){

        JSONObject rspt = null;
        JSONArray j;


        try {
            j = response.getJSONArray("messa");
        } catch (JSONException e) {
            j = new JSONArray();
            e.printStackTrace();
        }

        if( j.length() == 0 ){

            cargarMasNotificaciones = false;
            return;
        }

        // Each element's keys are read on their own, so a missing key leaves that row's value at
        // its default instead of dropping the row.
        for (int i = 0; i < j.length(); i++){

            try {
                rspt = j.getJSONObject(i);
            } catch (JSONException e) {

                e.printStackTrace();
            }


            String id = null;
            try {
                id = rspt.getString("id");
            } catch (JSONException e) {

                e.printStackTrace();
            }

            String titulo = "";
            try {
                titulo = rspt.getString("title");
            } catch (JSONException e) {

                e.printStackTrace();
            }

            String mensaje = "";
            try {
                mensaje = rspt.getString("message");
            } catch (JSONException e) {

                e.printStackTrace();
            }

            String tipo = "";
            try {
                tipo = rspt.getString("type");
            } catch (JSONException e) {

                e.printStackTrace();
            }

            String fecha = "";
            try {
                fecha = rspt.getString("create_time");
            } catch (JSONException e) {

                e.printStackTrace();
            }


            // Rows are added in the order received, so pages stack in the order they were loaded.
            ListaNotificaciones.add(new NotificacionesEstructura(id, titulo, mensaje, tipo, fecha ));

            Log.d("#NT", String.valueOf( rspt ));

        }

        // Creates the adapter here if the first page arrives before onViewCreated has run.
        ArrayAdapter adapter = getListAdapter() == null ? ListaAdapterNotificaciones(inflater, container) :  (ArrayAdapter) getListAdapter();


        // notifyDataSetChanged is posted through the host activity so it runs on the UI thread.
        myContext.runOnUiThread(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * Builds the adapter over ListaNotificaciones and installs it as this fragment's list adapter
     * before returning it.
     */
    private ArrayAdapter<NotificacionesEstructura> ListaAdapterNotificaciones( LayoutInflater inflater, ViewGroup group ){


        ArrayAdapter<NotificacionesEstructura> ListaAdapterNotificaciones = new NotificacionesItem();

        setListAdapter(ListaAdapterNotificaciones);

        return ListaAdapterNotificaciones;
    }

    private class NotificacionesItem extends ArrayAdapter<NotificacionesEstructura> {

        ArrayList<Button> botones = new ArrayList<>();

        public NotificacionesItem() {
            // Passing the shared list makes the adapter's count follow ListaNotificaciones as
            // pages are appended.
            super( getActivity(), R.layout.itemnotificacion, ListaNotificaciones );
        }

        @Override
        public View getView(final int index, View view, ViewGroup v) {
            final NotificacionesEstructura res = ListaNotificaciones.get( index );

            // A recycled row view is reused; only a new one is inflated.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.itemnotificacion, v, false);
            }

            Date fechaD = null;
            SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");

            try {
                // The stored date is parsed on every bind; on failure fechaD stays null.
                fechaD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(res.fecha);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }


            TextView mensaje = (TextView) view.findViewById(R.id.mensaje_notificacion);
            TextView titulo = (TextView) view.findViewById(R.id.titulo_notificacion);
            TextView fecha = (TextView) view.findViewById(R.id.fecha_notificacion);
            ImageView foto = (ImageView) view.findViewById(R.id.logo_notificacion);

            if(res.tipo.equals("ALERTA"))
            {
                Picasso.with(getContext()).load(R.drawable.notificacion_alerta).into(foto);
            }
            else
            {
                Picasso.with(getContext()).load(R.drawable.logo_pequeno).into(foto);
            }

            titulo.setText(res.titulo);
            mensaje.setText(res.mensaje);
            // A date that does not parse is shown as it came.
            fecha.setText(fechaD != null ? df.format(fechaD) : res.fecha);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The fields are filled before the transaction, so the new fragment finds a
                    // title or message and shows them instead of fetching. fecha is passed
                    // unformatted because the detail view does its own conversion.
                    InternaNotificacion notificacion = new InternaNotificacion();

                    notificacion.titulo = res.titulo;
                    notificacion.mensaje =res.mensaje;
                    notificacion.fecha = res.fecha;
                    notificacion.tipo = res.tipo;

                    FragmentManager fm = myContext.getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    // Replaces whatever is in the container that holds this list, found through
                    // the parent's id; addToBackStack lets Back return to the list.
                    ft.replace(((ViewGroup) Notificaciones.this.getView().getParent()).getId(), notificacion  );
                    ft.addToBackStack( null );
                    ft.commit();

                }
            });

            return view;
        }

    }





}
