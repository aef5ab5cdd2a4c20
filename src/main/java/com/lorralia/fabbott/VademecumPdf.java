/*
 * Shows one vademecum product's PDF and lets the user ask the service to email it. The caller sets
 * nombrePdf, the file's address, and id before the view is built. onCreateView then downloads the
 * file, stores its path under "vademecum_pdf" plus id, and passes it to cargarDatos for display.
 * Offline, or when the download fails, the last stored path is opened instead. An overlay popup
 * collects an address, checks it with Validaciones and posts it with the section and id, switching
 * between the form, answer and error panels according to the reply.
 */
package com.lorralia.fabbott;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VademecumPdf extends Fragment {

    PDFView pdfView;
    /**
     * Read once in onCreateView as the download address, so it must be set before the view is
     * created.
     */
    public String nombrePdf;
    /**
     * Used in the cache key for the stored file path and as the id sent with the email request.
     */
    public int id ;
    View v = null;
    AsyncHttpClient client;
    PersistentCookieStore myCookieStore;
    LinearLayout emailmodal,respuestamodal,erroremailmodal;
    RelativeLayout enviarpopup;
    Button enviarBtn,cancelarenviar;
    WebView wv;
    private FragmentActivity myContext;
    SweetAlertDialog cargando;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept when the device rotates, so nombrePdf and id stay set.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_vademecum_pdf, container, false);

        pdfView = (PDFView) v.findViewById(R.id.pdfView);

        enviarBtn = (Button) v.findViewById(R.id.enviarbtn);
        respuestamodal = (LinearLayout) v.findViewById(R.id.respuestamodal);
        emailmodal = (LinearLayout) v.findViewById(R.id.emailmodal);
        enviarpopup = (RelativeLayout) v.findViewById(R.id.enviarpopup);
        erroremailmodal = (LinearLayout) v.findViewById(R.id.erroremailmodal);
        cancelarenviar = (Button) v.findViewById(R.id.cancelarenviar);
        final EditText email = (EditText) v.findViewById(R.id.email);


        enviarBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //MOSTRAR POPUP (ENVIAR AL EMAIL)
                if (JSONCache.isNetworkAvailable(getContext())){
                    // The popup opens only with a connection, since sending needs the service.
                    enviarpopup.setVisibility(View.VISIBLE);
                }else{
                    new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Sin conexión a internet")
                            .setContentText("Verifica tu conexión a internet y vuelve a intentarlo")
                            .setConfirmText("Entendido")
                            .show();
                }
            }
        });


        cancelarenviar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                enviarpopup.setVisibility(View.GONE);
                email.setText("");
                // When nothing has focus, a new View stands in, so hideSoftInputFromWindow always
                // gets a view to take a window token from.
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                View v = getActivity().getCurrentFocus();

                if (v == null)
                    v = new View(getActivity());

                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });


        Button enviarEmailBtn = (Button) v.findViewById(R.id.enviarEmailBtn);
        //Obtener contenidos
        client = new AsyncHttpClient();
        // The loading dialog opens on both paths and is closed by the callbacks, the offline
        // branch or cargarDatos.
        cargando = Alertas.cargando(getContext());

        if (JSONCache.isNetworkAvailable(getContext())) {

            // This replaces the client made just above; either way a client exists for the email
            // post, even when the PDF comes from the cache.
            client = new AsyncHttpClient();
            // nombrePdf is used unchanged as the address.
            client.get(nombrePdf, new FileAsyncHttpResponseHandler(getContext()) {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, File file) {
                    cargando.dismissWithAnimation();
                    if (getContext() == null) return;
                    // A failed download opens the last downloaded file, like the offline path.
                    String path = JSONCache.obtenerString(getContext(),"vademecum_pdf"+id);
                    if (path!=null && !path.isEmpty()){
                        cargarDatos(new File(path));
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File response) {
                    cargando.dismissWithAnimation();
                    // Nothing to keep or show once the screen has been left.
                    if (getContext() == null) return;
                    Log.d("#FILE", String.valueOf(response));
                    // The absolute path is stored rather than the file, so later offline visits
                    // reopen this same download through obtenerString.
                    JSONCache.guardar(getContext(),"vademecum_pdf"+id,response.getAbsolutePath());
                    cargarDatos(response);
                }
            });

        }else{
            cargando.dismissWithAnimation();

            String path = JSONCache.obtenerString(getContext(),"vademecum_pdf"+id);
            // A missing or empty stored path opens nothing and leaves the viewer blank.
            if (path!=null && !path.isEmpty()){
                //Abrir el archivo
                cargarDatos(new File(path));
            }
        }

        enviarEmailBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                RequestParams params = new RequestParams();
                // Here v is the fragment's root view, not the clicked button, which is named view.
                final EditText email = (EditText) v.findViewById(R.id.email);
                params.put( "section", "vademecum");
                // params is filled before validation but is sent only when the address passes.
                params.put( "id", id);
                params.put( "email", email.getText());
                // Validaciones rejects anything not matching Android's email pattern; a rejected
                // address shows the error panel and clears the field without any request.
                if (Validaciones.isValidEmail(email.getText())) {
                    //ENVIAR DATOS PARA ENVIAR PDF AL EMAIL DEL USUARIO
                    client.post("https://service.example/api/options/send_email", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject datos) {
                            // A reply without cod throws JSONException, which is only printed, so
                            // the popup stays as it was.
                            try {
                                int cod = datos.getInt("cod");
                                // Only cod == 1 counts as sent. Any other code leaves the popup as
                                // it was, with no message.
                                // The screen may have been left before the answer.
                                if (cod == 1 && getActivity() != null) {
                                    //CORRECTO
                                    emailmodal.setVisibility(View.GONE);
                                    respuestamodal.setVisibility(View.VISIBLE);
                                    email.setText("");
                                    InputMethodManager inputManager = (InputMethodManager)
                                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                                    View v = getActivity().getCurrentFocus();

                                    if (v == null)
                                        v = new View(getActivity());

                                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                            // Network or server errors show the same error panel as an invalid
                            // address and clear the field.
                            erroremailmodal.setVisibility(View.VISIBLE);
                            email.setText("");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                            // Failures with a JSON body reuse the string overload above.
                            onFailure(statusCode, headers, String.valueOf(response), throwable);
                        }
                    });
                }else{
                    //DAR ERROR WEY
                    erroremailmodal.setVisibility(View.VISIBLE);
                    email.setText("");
                }
            }
        });

        Button emailnovalidobtn = (Button) v.findViewById(R.id.emailenviadobtn);
        // After a successful send this closes the popup and restores the form with the answer
        // panel hidden, so the next opening starts at the form.
        emailnovalidobtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //CERRAR EL EMAIL
                enviarpopup.setVisibility(View.GONE);
                emailmodal.setVisibility(View.VISIBLE);
                respuestamodal.setVisibility(View.GONE);
            }
        });
        Button emailnovalido = (Button) v.findViewById(R.id.emailnovalidobtn);
        // Only the error panel closes; the popup and its form stay open for another try.
        emailnovalido.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //CERRAR EL EMAIL
                erroremailmodal.setVisibility(View.GONE);
            }
        });

        Button informacionlegal = (Button) v.findViewById(R.id.informacionlegal);
        Button informaciondatos = (Button) v.findViewById(R.id.informaciondatos);

        informacionlegal.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Taps on either button are ignored while the email popup is open.
                if (enviarpopup.getVisibility()==View.VISIBLE){
                    return;
                }
                Intent intent = new Intent(getContext(), PoliticasActivity.class);
                startActivity(intent);
            }
        });
        informaciondatos.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (enviarpopup.getVisibility()==View.VISIBLE){
                    return;
                }
                Intent intent = new Intent(getContext(), TerminosPrivacidad.class);
                startActivity(intent);
            }
        });

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        myContext=(FragmentActivity) activity;
        super.onAttach(activity);
    }

    void cargarDatos(File response){
        // Reached from the download callbacks and the offline path; it shows the file from its
        // first page with vertical swiping and double-tap zoom, without annotation rendering, a
        // password or a scroll handle.
        pdfView.fromFile(response)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {

                    }
                })
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(null)
                .load();
        // Minimum zoom is raised to 2 once loading starts, and the loading dialog is dismissed
        // here too, so every path that reaches the viewer closes it.
        pdfView.setMinZoom(2);
        cargando.dismissWithAnimation();
    }
}
