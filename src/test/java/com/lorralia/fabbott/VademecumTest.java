/*
 * Robolectric tests, run with the ConServidor setup, of the product lists per category, one
 * product's detail and the email form on it. fila builds a row straight from a ListFragment's
 * adapter. pediatria opens the btnnep list and waits for its three rows, and producto clicks the
 * first of them and returns the first detail row. The tests build on these helpers in that order,
 * and several call Pruebas.sinRed part way through to check what still works from saved data.
 */
package com.lorralia.fabbott;

import static com.lorralia.fabbott.Pruebas.clic;
import static com.lorralia.fabbott.Pruebas.esperar;
import static com.lorralia.fabbott.Pruebas.pantalla;
import static com.lorralia.fabbott.Pruebas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.ListFragment;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Backend;

/** Vademécum by category, product detail, email a product. */
@RunWith(RobolectricTestRunner.class)
public class VademecumTest extends ConServidor {

    /**
     * Asks the adapter for a fresh row with no view to recycle; the row is not attached to the
     * ListView and serves for reading texts and for its own click listener.
     */
    static View fila(ListFragment lista, int posicion) {
        ListView vista = lista.getListView();
        return lista.getListAdapter().getView(posicion, null, vista);
    }

    /** Opens category 1 from home and waits for its products. */
    static VademecumListaFragment pediatria(InicioMenu inicio) {
        clic(inicio, R.id.btnnep);
        VademecumListaFragment lista = (VademecumListaFragment) pantalla(inicio);
        // Three is the row count the btnnep category has in the served data; any other count
        // leaves this condition false.
        esperar(() -> lista.getListAdapter().getCount() == 3);
        return lista;
    }

    /** Opens the first product of category 1 and returns its detail row. */
    static View producto(InicioMenu inicio) {
        // performClick on a detached row only runs a listener the adapter set on that row;
        // ListView item clicks play no part.
        fila(pediatria(inicio), 0).performClick();
        // The detail is a VademecumFragment whose row 0 holds the product's fields.
        return fila((VademecumFragment) pantalla(inicio), 0);
    }

    @Test
    public void listaPorCategoria() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        VademecumListaFragment lista = pediatria(inicio);
        assertEquals("PEDIATRÍA", texto(lista.getView(), R.id.titulo_seccion));
        assertEquals("Fórmula Infantil Etapa 1", texto(fila(lista, 0), R.id.nombre_producto));

        clic(inicio, R.id.btnsno);
        VademecumListaFragment suplementos = (VademecumListaFragment) pantalla(inicio);
        esperar(() -> suplementos.getListAdapter().getCount() == 2);
        assertEquals("SUPLEMENTACIÓN NUTRICIONAL ORAL", texto(suplementos.getView(), R.id.titulo_seccion));
        assertEquals("Suplemento Adulto", texto(fila(suplementos, 0), R.id.nombre_producto));
    }

    @Test
    public void sinRedSeMuestraLaUltimaListaGuardada() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        pediatria(inicio);
        Pruebas.sinRed();
        clic(inicio, R.id.btnnep);
        // Without network, the btnnep list loaded once above still has its 3 rows, while btnne,
        // never opened before, has none.
        assertEquals(3, ((ListFragment) pantalla(inicio)).getListAdapter().getCount());
        clic(inicio, R.id.btnne);
        assertEquals(0, ((ListFragment) pantalla(inicio)).getListAdapter().getCount());
    }

    @Test
    public void unProductoAlQueLeFaltaUnDatoSeOmite() {
        // Saved under vademecum_2, product 8 lacks the yields key, so only product 7 may reach the
        // list.
        JSONCache.guardar(RuntimeEnvironment.getApplication(), "vademecum_2", "{\"messa\":["
                + "{\"product_id\":7,\"name\":\"Completo\",\"presentations\":[],\"description\":\"d\","
                + "\"measuring_spoon\":\"c\",\"yields\":\"r\",\"instruction\":\"i\",\"image\":\"\",\"pdf_file\":\"\"},"
                + "{\"product_id\":8,\"name\":\"Sin rendimiento\",\"presentations\":[],\"description\":\"d\","
                + "\"measuring_spoon\":\"c\",\"instruction\":\"i\",\"image\":\"\",\"pdf_file\":\"\"}]}");
        // A body holding an error instead of a product list must give an empty list.
        JSONCache.guardar(RuntimeEnvironment.getApplication(), "vademecum_3", "{\"error\":\"sin productos\"}");
        // The network is cut before the activity starts, so both lists come only from these saved
        // copies: btnne reads vademecum_2 and btnsno reads vademecum_3.
        Pruebas.sinRed();
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        clic(inicio, R.id.btnne);
        ListFragment lista = (ListFragment) pantalla(inicio);
        assertEquals(1, lista.getListAdapter().getCount());
        assertEquals("Completo", texto(fila(lista, 0), R.id.nombre_producto));
        clic(inicio, R.id.btnsno);
        assertEquals(0, ((ListFragment) pantalla(inicio)).getListAdapter().getCount());
    }

    @Test
    public void detalleDelProducto() {
        ActivityController<InicioMenu> pantallaInicio = Robolectric.buildActivity(InicioMenu.class).setup();
        View detalle = producto(pantallaInicio.get());
        assertEquals("Fórmula Infantil Etapa 1", texto(detalle, R.id.nombre_vademecum));
        // Each presentation is followed by a newline, the last one too, so two entries give "Lata
        // 400 g\nLata 850 g\n".
        assertEquals("Lata 400 g\nLata 850 g\n", texto(detalle, R.id.presentacion_vademecum));
        assertEquals("Fórmula para lactantes de 0 a 6 meses.", texto(detalle, R.id.descripcion_fecum));
        assertEquals("Una lata de 400 g rinde 11 tomas", texto(detalle, R.id.rendimiento_vademecum));
        assertEquals("Cuchara de 4,5 g", texto(detalle, R.id.cuchararendidora));
        CharSequence indicaciones = ((TextView) detalle.findViewById(R.id.indicaciones_vademecum)).getText();
        // The indications must carry one BulletSpan per item, two for this product.
        assertEquals(2, ((Spanned) indicaciones).getSpans(0, indicaciones.length(), BulletSpan.class).length);

        // After recreate, the test expects the restored screen's list to hold no rows.
        pantallaInicio.recreate();
        assertEquals(0, ((ListFragment) pantalla(pantallaInicio.get())).getListAdapter().getCount());
    }

    @Test
    public void enviarElProductoPorCorreo() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        View detalle = producto(inicio);
        // This local View is named pantalla, but calls such as pantalla(inicio) still reach the
        // static helper, since Java keeps method and variable names apart.
        View pantalla = pantalla(inicio).getView();
        detalle.findViewById(R.id.enviarbtn).performClick();
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.enviarpopup).getVisibility());

        EditText correo = pantalla.findViewById(R.id.email);
        correo.setText("no-es-un-correo");
        pantalla.findViewById(R.id.enviarEmailBtn).performClick();
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.erroremailmodal).getVisibility());
        // A malformed address opens the error modal and empties the field.
        assertEquals("", correo.getText().toString());
        pantalla.findViewById(R.id.emailnovalidobtn).performClick();

        // The count taken before sending locates this request in Backend.emails and checks that
        // exactly one is added.
        int enviados = Backend.emails.size();
        correo.setText("ana@ejemplo.com");
        pantalla.findViewById(R.id.enviarEmailBtn).performClick();
        esperar(() -> pantalla.findViewById(R.id.respuestamodal).getVisibility() == View.VISIBLE);
        Map<String, String> pedido = Backend.emails.get(enviados);
        assertEquals("ana@ejemplo.com", pedido.get("email"));
        assertEquals("vademecum", pedido.get("section"));
        // 101 is the id the served data gives the first btnnep product.
        assertEquals("101", pedido.get("id"));
        assertEquals(enviados + 1, Backend.emails.size());

        pantalla.findViewById(R.id.emailenviadobtn).performClick();
        assertEquals(View.GONE, pantalla.findViewById(R.id.enviarpopup).getVisibility());
        // Without network, the send button must leave the popup closed and show a dialog instead.
        Pruebas.sinRed();
        detalle.findViewById(R.id.enviarbtn).performClick();
        assertEquals(View.GONE, pantalla.findViewById(R.id.enviarpopup).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
