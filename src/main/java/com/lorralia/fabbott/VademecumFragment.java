/*
 * Shows a list of products and lets the user email one product's details or open its PDFs.
 * cargardatos turns the "messa" array of a server JSON object into Vademecum records and swaps in
 * a fresh ProductoVademecum adapter. Each row bind fills text, image and fonts and wires the row's
 * buttons. A row's send button opens a popup that lives in the fragment's own layout and stores
 * that row's product id on the popup's one send button, whose listener posts email, section and
 * id. The PDF buttons replace fragments through the activity saved in onAttach and add to the back
 * stack, so Back returns to this list.
 */
package com.lorralia.fabbott;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.XMLReader;

public class VademecumFragment extends ListFragment {


    /**
     * The list the adapter reads. cargardatos assigns a new list here rather than clearing this
     * one, so a new adapter must be built each time.
     */
    List<Vademecum> listaVademecum;
    List<Vademecum> listaVademecumFiltrada;
    EditText email;
    Spinner buscadorcalc;
    LinearLayout respuestamodal;
    LinearLayout emailmodal;
    RelativeLayout enviarpopup;
    Button cancelarenviar;
    LinearLayout erroremailmodal;
    Button verpdfbtn;
    View v = null;
    /**
     * The button listeners in getView read these shared popup views, and those views exist only
     * after onCreateView has run.
     */
    int[] ids ;
    String[] titulos;
    SharedPreferences sharedpreferences;
    private FragmentActivity myContext;

    /**
     * Shared by all rows. Every getView call assigns a new client here, and the send listener
     * reads the field when it is clicked.
     */
    AsyncHttpClient client;
    Vademecum datosVademecum ;

    public static JSONObject oVademecum = new JSONObject();
    PersistentCookieStore myCookieStore;
    public static String idCategoria = "1";

    ListView lvvademecum;

    @Override
    public void onAttach(Activity activity) {
        // The cast needs a support FragmentActivity host; the PDF listeners use it to reach the
        // support FragmentManager.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The send popup and its views belong to this root view, not to any row, so all rows share
        // one popup.
        v = inflater.inflate(R.layout.fragment_vademecum, container, false);
        email = (EditText) v.findViewById(R.id.email);
        listaVademecum = new ArrayList<>();

        listaVademecumFiltrada = new ArrayList<>();

        // A recreated screen has no product passed in, and shows none.
        if (datosVademecum != null) listaVademecum.add(datosVademecum);

        respuestamodal = (LinearLayout) v.findViewById(R.id.respuestamodal);
        erroremailmodal = (LinearLayout) v.findViewById(R.id.erroremailmodal);

        emailmodal = (LinearLayout) v.findViewById(R.id.emailmodal);
        enviarpopup = (RelativeLayout) v.findViewById(R.id.enviarpopup);

        cancelarenviar = (Button) v.findViewById(R.id.cancelarenviar);
        cancelarenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarpopup.setVisibility(View.GONE);
                email.setText("");

                (( InputMethodManager ) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE )).hideSoftInputFromWindow( ( ( null == getActivity().getCurrentFocus() ) ? new View(getActivity()) : getActivity().getCurrentFocus() ).getWindowToken(), 0 );
            }
        });

        ListaAdapterVademecum();


        Button infoLegal = (Button) v.findViewById(R.id.informacionlegal);
        Button infoDatos = (Button) v.findViewById(R.id.informaciondatos);

        infoLegal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the send popup is open, taps on the legal buttons are ignored, so the
                // popup is never left open behind another activity.
                if(enviarpopup.getVisibility() == View.VISIBLE)
                    return;
                Intent i = new Intent(VademecumFragment.this.getContext(), PoliticasActivity.class);
                startActivity(i);
            }
        });

        infoDatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(enviarpopup.getVisibility() == View.VISIBLE)
                    return;
                Intent i = new Intent(VademecumFragment.this.getContext(), TerminosPrivacidad.class);
                startActivity(i);
            }
        });

        return v;
    }

    private void ListaAdapterVademecum() {

        // The adapter keeps a reference to the list passed in, so it shows listaVademecum as it is
        // at this call.
        ProductoVademecum adapter = new ProductoVademecum(listaVademecum);

        setListAdapter(adapter);
    }

    public void cargardatos(JSONObject datos) {

        if(datos==null)
            return;

        // A new list is made before the array is read, but the adapter is rebuilt only after a
        // successful parse. If "messa" is missing, the adapter keeps showing the old list.
        listaVademecum = new ArrayList<>();

        JSONArray jsonlist=null;
        try {
            jsonlist = datos.getJSONArray("messa");
        } catch (JSONException e) {
            // Without the list array the current list and adapter stay as they are.
            e.printStackTrace();
            return;
        }

        for(int i=0;i<jsonlist.length();i++){
            Vademecum datosvad = null ;
            // Each item needs every key read below. A missing key, or a product_id that getInt
            // cannot read as a number, throws, and only that item is left out. The loop then goes
            // on, so one bad item does not drop the rest.
            try {
                JSONObject producto = (JSONObject) jsonlist.get(i);
                String id = producto.getString( "product_id");
                String titulo = producto.getString( "name");
                JSONArray presentacion = producto.getJSONArray("presentations");
                String descripcion = producto.getString( "description");
                String cucharaRendidora= producto.getString( "measuring_spoon");
                String rendimiento = producto.getString( "yields");
                String indicaciones = producto.getString("instruction");
                String nombreImagen = producto.getString("image");
                String nombrePdf = producto.getString( "pdf_file");
                int idproducto = producto.getInt("product_id");

                datosvad =new Vademecum(id,titulo,cucharaRendidora,presentacion,descripcion,rendimiento,indicaciones,nombreImagen,nombrePdf);
                Log.d("#ID", id);
                listaVademecum.add(datosvad);
                Log.d("#V", String.valueOf(producto));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // A new adapter is needed because listaVademecum now refers to a new list.
        ListaAdapterVademecum();
    }

    /**
     * Html.fromHtml passes tags it does not handle itself to this handler, which renders lists as
     * plain lines. For example, "<ul><li>A</li><li>B</li></ul>" becomes "\n•A\n•B\n": each li
     * opening adds a newline and a bullet, and the ul closing adds a final newline.
     */
    public class UlTagHandler implements Html.TagHandler {
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if ( tag.equals("ul") && !opening) output.append("\n");
            if ( tag.equals("li") && opening) output.append("\n•");

        }
    }


    private class ProductoVademecum extends ArrayAdapter<Vademecum> {

        ArrayList<Button> botones = new ArrayList<>();

        List<Vademecum> listaVademecums = new ArrayList<>();

        public ProductoVademecum(List<Vademecum> listaVademecums) {
            // The base adapter takes its count from this same list, so getView's get(position)
            // stays in range.
            super(getActivity(), R.layout.item_vademecum, listaVademecums);
            this.listaVademecums = listaVademecums;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            final Vademecum productoActual = listaVademecums.get(position);
            View view = convertView;

            // A recycled row already has its old content and listeners. Every field and listener
            // below is set again on each bind, so nothing from the previous product is left
            // behind.
            if (null == view) {

                view = getActivity().getLayoutInflater().inflate(R.layout.item_vademecum, parent, false);
            }

            TextView nombre_vademecum = (TextView) view.findViewById(R.id.nombre_vademecum);
            TextView cuchara_dosif_rend = (TextView) view.findViewById(R.id.cuchararendidora);
            TextView p_vademecum = (TextView) view.findViewById(R.id.presentacion_vademecum);
            TextView d_vademecum = (TextView) view.findViewById(R.id.descripcion_fecum);
            TextView r_vademecum = (TextView) view.findViewById(R.id.rendimiento_vademecum);
            TextView i_vademecum = (TextView) view.findViewById(R.id.indicaciones_vademecum);
            ImageView imgimagevad = (ImageView) view.findViewById(R.id.imageView);

            // This must be cleared first, because the loop below appends to the current text and a
            // recycled row would otherwise keep the old product's presentations.
            p_vademecum.setText("");

            nombre_vademecum.setText(productoActual.getNombre());
            JSONArray pres = productoActual.getPresentacion();

            // Each presentation name is added with a trailing newline. For example, names "1 kg"
            // and "2 kg" give "1 kg\n2 kg\n". An entry with no "name" is skipped, and the rest are
            // still shown.
            for(int i=0;i<pres.length();i++) {
                JSONObject presentacion = null;
                try {
                    presentacion = (JSONObject) pres.get(i);
                    p_vademecum.setText(p_vademecum.getText() + presentacion.getString("name") + "\n" );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            d_vademecum.setText(productoActual.getDescripcion());
            r_vademecum.setText(productoActual.getRendimiento());
            // The instructions are HTML, so they are parsed with UlTagHandler to turn ul/li lists
            // into bulleted lines.
            i_vademecum.setText(Html.fromHtml(productoActual.getIndicaciones(),null,new UlTagHandler()));
            cuchara_dosif_rend.setText(productoActual.getCucharaRendidora());

            // The image loads asynchronously. The placeholder shows meanwhile, and it also
            // replaces the previous product's image when a row is recycled.
            Picasso.with(getContext())
                    .load(productoActual.getNombreImagen())
                    .placeholder(R.drawable.img_placeholder)
                    .into(imgimagevad);

            // The font files are read from assets on every bind.
            final Typeface georgiabold = Typeface.createFromAsset(getActivity().getAssets(), "Georgia Bold.ttf");
            Typeface brandonbld = Typeface.createFromAsset(getActivity().getAssets(), "Brandon_bld.otf");
            Typeface calibri = Typeface.createFromAsset(getActivity().getAssets(), "Calibri.ttf");
            final Typeface calibribold = Typeface.createFromAsset(getActivity().getAssets(), "Calibri Bold.ttf");
            Typeface georgia = Typeface.createFromAsset(getActivity().getAssets(), "Georgia.ttf");

            Button verpdfbtn = (Button) view.findViewById(R.id.verpdfbtn);
            Button verinforegulatoria = (Button) view.findViewById(R.id.verinforegulatoria);

            verinforegulatoria.setTypeface(calibribold);
            verpdfbtn.setTypeface(calibribold);

            verinforegulatoria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pdfselected is set before the transaction, so the viewer has it when it is
                    // shown. The fragment goes into R.id.fragment_container and is added to the
                    // back stack.
                    PDFViewer inforegulatoria = new PDFViewer();
                    inforegulatoria.pdfselected = 0;
                    FragmentManager fm = myContext.getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, inforegulatoria);
                    ft.addToBackStack( null );
                    ft.commit();
                }
            });

            // The product id is carried on the button's tag and read back in the listener.
            verpdfbtn.setTag(productoActual.getId());
            verpdfbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    VademecumPdf vademecumpdf = new VademecumPdf();
                    Button btnCliked   =   (Button)v;

                    FragmentManager fm = myContext.getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();


                    // The new fragment replaces whatever fills the container that holds this
                    // fragment's view. It looks up that container's id from the parent instead of
                    // using a fixed id, so it works in any host container.
                    ViewGroup layout = (ViewGroup)VademecumFragment.this.getView().getParent();

                    int id = layout.getId();
                    // The tag is the id String set above; parseInt throws for a non-numeric id.
                    vademecumpdf.id = Integer.parseInt((String) btnCliked.getTag());
                    vademecumpdf.nombrePdf = productoActual.getNombrePdf();
                    ft.replace(id, vademecumpdf);
                    ft.addToBackStack( null );
                    ft.commit();
                }
            });


            Button enviar = (Button) view.findViewById(R.id.enviarbtn);
            enviar.setTypeface(calibribold);
            enviar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a network the popup is not opened, and the user gets a warning
                    // dialog instead.
                    boolean isconnected = JSONCache.isNetworkAvailable(getContext());

                    if(isconnected) {
                        // The send button posts the product of the row that opened the popup.
                        VademecumFragment.this.v.findViewById(R.id.enviarEmailBtn).setTag(productoActual.getId());
                        enviarpopup.setVisibility(View.VISIBLE);
                    } else {
                        new SweetAlertDialog(myContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Sin conexión a internet")
                                .setContentText("Verifica tu conexión a internet y vuelve a intentarlo ")
                                .setConfirmText("Entendido")
                                .show();
                    }


                }
            });

            // v here is the fragment's root view, not the row. There is one send button for all
            // rows; each bind resets its tag and listener, and opening the popup sets the tag.
            final Button enviarEmail = (Button) v.findViewById(R.id.enviarEmailBtn);
            // Because every bind overwrites this tag, after a list is shown it holds the last
            // bound row's id. The row's send button sets the right id again when it opens the
            // popup.
            enviarEmail.setTag(productoActual.getId());

            client = new AsyncHttpClient();
            enviarEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RequestParams params = new RequestParams();
                    Button btnCliked   =   (Button)v;

                    Log.d("#CLICKTAG",(String)btnCliked.getTag());

                    // The request sends the typed address, a fixed "vademecum" section and the
                    // product id taken from the clicked button's tag.
                    params.put("email", email.getText());
                    params.put("section", "vademecum");
                    params.put("id", btnCliked.getTag());


                    // The address is checked before any request. An invalid one shows the error
                    // panel and clears the field, and nothing is sent.
                    if(Validaciones.isValidEmail(email.getText())) {
                        client.post("https://app.example/api/options/send_email", params, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject f) {

                                try {
                                    // Only "cod" equal to 1 counts as sent. Any other value leaves
                                    // the popup as it is, with no message. A missing "cod" throws
                                    // and is only logged.
                                    Boolean res = f.getInt("cod") == 1;

                                    // The screen may have been left before the answer.
                                    if (res && getActivity() != null) {


                                        // This swaps the email form for the confirmation panel
                                        // inside the still-open popup. The OK button restores the
                                        // form for the next send.
                                        emailmodal.setVisibility(View.GONE);
                                        respuestamodal.setVisibility(View.VISIBLE);

                                        email.setText("");

                                        (( InputMethodManager ) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE )).hideSoftInputFromWindow( ( ( null == getActivity().getCurrentFocus() ) ? new View(getActivity()) : getActivity().getCurrentFocus() ).getWindowToken(), 0 );

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                erroremailmodal.setVisibility(View.VISIBLE);
                                email.setText("");
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                                // The JSON failure is passed on to the String version, so both
                                // kinds of failure show the same error panel and clear the field.
                                onFailure(statusCode, headers, String.valueOf(response), throwable);
                            }
                        });
                    } else {
                        erroremailmodal.setVisibility(View.VISIBLE);
                        email.setText("");
                    }
                }
            });
            Button enviadoOK = (Button) v.findViewById(R.id.emailenviadobtn);
            enviadoOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This puts the popup back in its starting state (form visible, confirmation
                    // hidden) and closes it, ready for the next product.
                    enviarpopup.setVisibility(View.GONE);
                    emailmodal.setVisibility(View.VISIBLE);
                    respuestamodal.setVisibility(View.GONE);
                }
            });

            Button emailnovalido = (Button) v.findViewById(R.id.emailnovalidobtn);
            emailnovalido.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the error panel is hidden. The popup stays open, so the user can type
                    // another address.
                    erroremailmodal.setVisibility(View.GONE);
                }
            });
            return view;

        }
    }
}
