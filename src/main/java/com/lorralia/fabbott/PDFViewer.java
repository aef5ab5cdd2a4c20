/*
 * Shows one of two PDF documents chosen in a spinner. The document list comes as JSON from a web
 * endpoint when the network is up, or from JSONCache otherwise. cargarDatos(JSONObject) pulls each
 * entry's pdf_file URL, then downloads the selected one (or reopens its cached path offline) and
 * hands the file to cargarDatos(File) for rendering. The static pdfselected index ties together
 * the spinner, the URL array and the per-document cache key. The loading dialog from
 * Alertas.cargando is dismissed when a load ends or fails.
 */
package com.lorralia.fabbott;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.barteksc.pdfviewer.PDFView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDFViewer extends Fragment {
    PDFView pdfView;
    Spinner selectpdf;
    View v;
    /**
     * Filled by cargarDatos(JSONObject), one URL per array entry; stays null until the first
     * parse, which the spinner listener checks for.
     */
    String[] urlspdfs;
    String[] titulospdfs;
    AsyncHttpClient client;
    public String nombrePdf;
    WebView wv;
    /**
     * Index of the chosen document; static, so it is shared by every instance and kept when the
     * fragment is recreated; it also indexes urlspdfs and suffixes the cached path key.
     */
    static int pdfselected;
    SweetAlertDialog cargando;
    /**
     * Spinner labels; positions 0 and 1 map to urlspdfs[0] and urlspdfs[1].
     */
    String[] secciones = {"INFO TÉCNICO/REGULATORIA","INSTRUCTIVO MIPRES"};
    ArrayAdapter<String> sadapter;
    private FragmentActivity myContext;

    @Override
    public void onAttach(Activity activity) {
        // Kept as a FragmentActivity for the spinner adapter below; the cast throws if the host
        // activity is not a FragmentActivity.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_pdfviewer, container, false);
        pdfView = (PDFView) v.findViewById(R.id.pdfView);
        selectpdf = (Spinner) v.findViewById(R.id.selectpdf);
        cargando = Alertas.cargando(getContext());
        // Online, the list is fetched fresh and cached; offline, the last cached copy is parsed,
        // which may be null and is handled in cargarDatos.
        if (JSONCache.isNetworkAvailable(getContext())){
            client = new AsyncHttpClient();
            client.get("http://api.servicio.example/api/options/tycandpolitics", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d("#JRESPONSE", String.valueOf(response));
                    // Nothing to keep or show once the screen has been left.
                    if (getContext() == null) return;
                    // Cached first so later spinner changes and offline starts read this same
                    // copy.
                    JSONCache.guardar(getContext(), "tycandpolitics", response);
                    cargarDatos(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    cargando.dismissWithAnimation();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                    // Routes the JSON-body failure to the string overload so both failure forms
                    // close the dialog.
                    onFailure(statusCode, headers, String.valueOf(response), throwable);
                }
            });
        } else {
            cargarDatos(JSONCache.obtenerJSONObject(getContext(), "tycandpolitics"));
        }

        sadapter = new ArrayAdapter<String>(myContext, R.layout.spinner_item, secciones);
        sadapter.setDropDownViewResource(R.layout.spinner_item);
        selectpdf.setAdapter(sadapter);
        // Restores the last chosen document, since pdfselected outlives this view.
        selectpdf.setSelection(pdfselected);

        selectpdf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Log.d("#CHANGE","selectpdf");
                // Ignored until the list has loaded; otherwise the choice is stored and the cached
                // list is parsed again, which re-downloads or reopens the document for the new
                // index.
                if(urlspdfs != null && position == 0) {
                    pdfselected = position;
                    nombrePdf = urlspdfs[0];
                    Log.d("#POSITION", String.valueOf(position));
                    cargarDatos(JSONCache.obtenerJSONObject(getContext(), "tycandpolitics"));
                }
                if(urlspdfs != null && position == 1) {
                    pdfselected = position;
                    nombrePdf = urlspdfs[1];
                    Log.d("#POSITION", String.valueOf(position));
                    cargarDatos(JSONCache.obtenerJSONObject(getContext(), "tycandpolitics"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        Button informacionlegal = (Button)v.findViewById(R.id.informacionlegal);
        Button informaciondatos = (Button)v.findViewById(R.id.informaciondatos);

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

    void cargarDatos(JSONObject response) {

        // With no fetched or cached list, only the dialog is closed and the viewer is left
        // unchanged.
        if (response == null) {
            cargando.dismissWithAnimation();
            return;
        }

        // Parsear respuesta
        JSONArray datos = new JSONArray();

        try {
            // If the key is absent, the empty array is kept, giving a zero-length URL array.
            datos = response.getJSONArray("messa");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        urlspdfs = new String[datos.length()];
        for(int i =0; i<datos.length(); i++) {
            try {
                // An entry that fails to parse leaves its slot null; the other slots are still
                // filled.
                JSONObject obj = (JSONObject) datos.get(i);
                String pdf = obj.getString("pdf_file");
                System.out.println(i);
                urlspdfs[i] = pdf;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.d("#R","GETFILEPDF: " + urlspdfs[pdfselected]);

        // Online, the chosen URL is downloaded on every call; offline, the path saved by an
        // earlier download is reused.
        if (JSONCache.isNetworkAvailable(getContext())) {
            client = new AsyncHttpClient();
            client.get(urlspdfs[pdfselected], new FileAsyncHttpResponseHandler(getContext()) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File response) {
                    cargando.dismissWithAnimation();
                    if (getContext() == null) return;
                    Log.d("#FILE", String.valueOf(response));
                    // Keyed by index, e.g. pdfselected 1 gives tycandpolitics_1, so each document
                    // keeps its own stored path.
                    JSONCache.guardar(getContext(), "tycandpolitics_" + pdfselected, response.getAbsolutePath());
                    cargarDatos(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                    cargando.dismissWithAnimation();
                }
            });
        } else {
            cargando.dismissWithAnimation();
            // Without a saved path, the viewer is hidden instead of loaded.
            String path = JSONCache.obtenerString(getContext(), "tycandpolitics_" + pdfselected);
            if (path != null && !path.isEmpty()) {
                pdfView.setVisibility(View.VISIBLE);
                cargarDatos(new File(path));
            } else {
                pdfView.setVisibility(View.GONE);
            }
        }
    }

    void cargarDatos(File file) {
        pdfView.fromFile(file)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(null)
                .load();
        // Applied after load(); the document opens at page 0 with vertical scrolling, double-tap
        // on and no scroll handle.
        pdfView.setMinZoom(2);
        cargando.dismissWithAnimation();
    }
}
