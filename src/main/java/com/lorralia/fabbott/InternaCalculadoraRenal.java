/*
 * Shows a score and a description that other code puts in the two static fields before the view is
 * built, sets bundled fonts on the labels, and runs an overlay for sending an email address to the
 * backend. The send button opens the overlay only when a network is connected. Inside the overlay,
 * the email button checks the address and posts it. A reply code of 1 swaps the form panel for a
 * confirmation panel, while a bad address or a failed request shows an error panel. The cancel and
 * confirmation buttons close the overlay and reset its panels, and the two information buttons
 * open other activities only while the overlay is hidden.
 */
package com.lorralia.fabbott;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class InternaCalculadoraRenal extends Fragment {


    /**
     * Static, so both values must be assigned before onCreateView runs; they are read only there
     * and are shared by every instance of this fragment.
     */
    public static String puntuacion;
    public static String descripcion;

    /**
     * Created in onCreateView and reused for every post made from the email button.
     */
    AsyncHttpClient client;
    View v;
    TextView puntos;
    TextView resultado;
    TextView titulopuntos;
    TextView textView3;
    TextView textView4;
    TextView textView5;

    /**
     * Three panels inside the overlay: emailmodal holds the form, respuestamodal the confirmation
     * and erroremailmodal the error message; the listeners below switch between them.
     */
    LinearLayout respuestamodal;
    LinearLayout erroremailmodal;
    LinearLayout emailmodal;
    Button cancelarenviar;


    /**
     * Overlay holding the three panels; its visibility also decides whether the information
     * buttons react.
     */
    RelativeLayout enviarpopup;

    Button enviarBtn;

    public InternaCalculadoraRenal() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_interna_calculadora_renal, container, false);

        puntos = (TextView) v.findViewById(R.id.puntos);
        resultado = (TextView) v.findViewById(R.id.textView);
        titulopuntos = (TextView) v.findViewById(R.id.titulopuntos);
        textView4 = (TextView) v.findViewById(R.id.textView4);

        // Shows whatever was last assigned to the static fields, so a new score must be set before
        // this fragment's view is created again.
        puntos.setText(puntuacion);
        resultado.setText(descripcion);

        enviarBtn = (Button) v.findViewById(R.id.enviarbtn);
        enviarpopup = (RelativeLayout) v.findViewById(R.id.enviarpopup);
        respuestamodal = (LinearLayout) v.findViewById(R.id.respuestamodal);
        erroremailmodal = (LinearLayout) v.findViewById(R.id.erroremailmodal);
        emailmodal = (LinearLayout) v.findViewById(R.id.emailmodal);
        cancelarenviar = (Button) v.findViewById(R.id.cancelarenviar);

        textView3 = (TextView) v.findViewById(R.id.textView3);
        textView5 = (TextView) v.findViewById(R.id.textView5);
        // Final so the cancel listener below can clear it.
        final EditText email = (EditText) v.findViewById(R.id.email);



        // Each font is loaded from the app's assets every time the view is built; a missing file
        // makes createFromAsset fail here.
        Typeface georgiaBold = Typeface.createFromAsset(getActivity().getAssets(), "Georgia Bold.ttf");
        Typeface brandong = Typeface.createFromAsset(getActivity().getAssets(), "Brandon_bld.otf");
        Typeface calibri = Typeface.createFromAsset(getActivity().getAssets(), "Calibri.ttf");
        Typeface calibribd = Typeface.createFromAsset(getActivity().getAssets(), "Calibri Bold.ttf");
        Typeface georgia = Typeface.createFromAsset(getActivity().getAssets(), "Georgia.ttf");

        textView3.setTypeface(brandong);
        textView4.setTypeface(brandong);
        textView5.setTypeface(brandong);
        puntos.setTypeface(georgia);
        titulopuntos.setTypeface(calibribd);
        resultado.setTypeface(calibribd);


        enviarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked only when the overlay opens; a request that still fails
                // later is handled by the onFailure callbacks.
                if (JSONCache.isNetworkAvailable(getContext())){
                    enviarpopup.setVisibility(View.VISIBLE);
                }else{
                    SweetAlertDialog errorInternet = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
                    errorInternet
                            .setTitleText("Sin conexión a internet")
                            .setContentText("Verifica tu conexión a internet y vuelve a intentarlo ")
                            .setConfirmText("Entendido")
                            .show();
                }

            }
        });

        cancelarenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarpopup.setVisibility(View.GONE);
                email.setText("");
                // Hides the keyboard after closing the overlay so it does not stay over the
                // screen.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                View view = getActivity().getCurrentFocus();
                // When nothing has focus, a new unattached View is created so the call below has a
                // view to read a token from instead of dereferencing null.
                if (view == null) {
                    view = new View(getActivity());
                }
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        Button enviarEmailBtn = (Button) v.findViewById(R.id.enviarEmailBtn);

        // One client serves every email request made while this view exists.
        client = new AsyncHttpClient();
        enviarEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final RequestParams params = new RequestParams();
                // Here v is the fragment's root view field, because the click parameter is named
                // view; the field is found again through that root.
                final EditText emailText = (EditText) v.findViewById(R.id.email);
                // The current editable text goes into the request as the "email" parameter.
                params.put("email", emailText.getText());


                // An address that fails Validaciones.isValidEmail sends no request and goes
                // straight to the error panel.
                if (Validaciones.isValidEmail(emailText.getText())){
                    client.post("https://backend.example/api/options/send_email", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // getInt throws when "cod" is missing or not a number; the catch
                                // only logs, so the form stays as it was. Any code other than 1
                                // also leaves the form unchanged.
                                int rspt = response.getInt("cod");
                                // The screen may have been left before the answer.
                                if (rspt == 1 && getActivity() != null){
                                    // On success the form is swapped for the confirmation panel,
                                    // the field is cleared and the keyboard is hidden, in that
                                    // order.
                                    emailmodal.setVisibility(View.GONE);
                                    respuestamodal.setVisibility(View.VISIBLE);
                                    emailText.setText("");
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    View view = getActivity().getCurrentFocus();
                                    if (view == null) {
                                        view = new View(getActivity());
                                    }
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                            // Both failure overloads end here: the error panel is shown over the
                            // form and the typed address is cleared.
                            erroremailmodal.setVisibility(View.VISIBLE);
                            emailText.setText("");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // A failure that carries a JSON body is passed on as text, so both
                            // failure kinds share the handling above.
                            onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                        }
                    });

                }else{

                    // Same result as a failed request: error panel shown and field cleared.
                    erroremailmodal.setVisibility(View.VISIBLE);
                    emailText.setText("");
                }
            }
        });

        Button emailenviadobtn = (Button) v.findViewById(R.id.emailenviadobtn);

        emailenviadobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the overlay and puts the form panel back, so the next opening starts at
                // the form instead of the confirmation.
                enviarpopup.setVisibility(View.GONE);
                emailmodal.setVisibility(View.VISIBLE);
                respuestamodal.setVisibility(View.GONE);
            }
        });

        Button emailnovalidobtn = (Button) v.findViewById(R.id.emailnovalidobtn);

        emailnovalidobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides only the error panel; the form under it stays open so the address can be
                // typed again.
                erroremailmodal.setVisibility(View.GONE);
            }
        });

        Button legalBtn = (Button) v.findViewById(R.id.informacionlegal);
        Button datosBtn = (Button) v.findViewById(R.id.informaciondatos);

        legalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the overlay is showing.
                if (enviarpopup.getVisibility() == View.VISIBLE){
                    return;
                }
                Intent intent = new Intent(getContext(), PoliticasActivity.class);
                startActivity(intent);

            }
        });

        datosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enviarpopup.getVisibility() == View.VISIBLE){
                    return;
                }
                // Same rule as the legal button: no effect while the overlay is visible.
                Intent intent = new Intent(getContext(), TerminosPrivacidad.class);
                startActivity(intent);

            }
        });

        return v;
    }


}
