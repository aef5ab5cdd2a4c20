/*
 * Robolectric tests of the notifications list served by the local Backend. They cover pages of ten
 * rows loaded as the user reaches the end, the detail screen and row icons, and restoring the
 * detail after recreation. They also cover retrying a failed page and the pages saved for offline
 * use. lista opens the list from the home, alFinal stands in for scrolling to its end and icono
 * waits for an image's source drawable.
 */
package com.lorralia.fabbott;

import static com.lorralia.fabbott.Pruebas.clic;
import static com.lorralia.fabbott.Pruebas.esperar;
import static com.lorralia.fabbott.Pruebas.esperarDescargas;
import static com.lorralia.fabbott.Pruebas.pantalla;
import static com.lorralia.fabbott.Pruebas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** Notifications list and notification detail. */
@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest extends ConServidor {

    /**
     * Waits until the adapter exists and holds filas rows, since the first page arrives
     * asynchronously.
     */
    static Notificaciones lista(InicioMenu inicio, int filas) {
        clic(inicio, R.id.notify);
        Notificaciones lista = (Notificaciones) pantalla(inicio);
        esperar(() -> lista.getListAdapter() != null && lista.getListAdapter().getCount() == filas);
        return lista;
    }

    /** Scrolls to the end of the list and stops there, as the user does. */
    static void alFinal(Notificaciones lista) {
        ListView vista = lista.getListView();
        // setSelection jumps to the last row and the idle lays it out; the scroll listener is then
        // called by hand with SCROLL_STATE_IDLE, after which the tests see the next page arrive.
        vista.setSelection(vista.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(vista).getOnScrollListener().onScrollStateChanged(vista, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The drawable resource the image view ends up showing. */
    static int icono(View fila, int id) {
        ImageView imagen = fila.findViewById(id);
        // Waits until the view shows a bitmap made from a resource, Robolectric reporting -1 for
        // any other, then returns that resource id.
        esperar(() -> imagen.getDrawable() instanceof BitmapDrawable
                && shadowOf(((BitmapDrawable) imagen.getDrawable()).getBitmap()).getCreatedFromResId() != -1);
        return shadowOf(((BitmapDrawable) imagen.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void listaYDetalleDeNotificaciones() {
        ActivityController<InicioMenu> pantallaInicio = Robolectric.buildActivity(InicioMenu.class).setup();
        InicioMenu inicio = pantallaInicio.get();
        Notificaciones lista = lista(inicio, 10);
        View primera = lista.getListView().getChildAt(0);
        // Newest first: the first row is Aviso 25, its date written as day, short month and year.
        assertEquals("Aviso 25", texto(primera, R.id.titulo_notificacion));
        assertEquals("26 Sep 2026", texto(primera, R.id.fecha_notificacion));
        assertEquals(R.drawable.notificacion_alerta, icono(primera, R.id.logo_notificacion));
        assertEquals(R.drawable.logo_pequeno, icono(lista.getListView().getChildAt(1), R.id.logo_notificacion));

        primera.performClick();
        View detalle = pantalla(inicio).getView();
        assertEquals("Aviso 25", texto(detalle, R.id.titulo_interna_notificacion));
        assertEquals("Contenido del aviso número 25.", texto(detalle, R.id.mensaje_interna_notificacion));
        assertEquals("26 Sep 2026", texto(detalle, R.id.fecha_interna_notificacion));
        assertEquals(R.drawable.notificacion_alerta, icono(detalle, R.id.logo_interna_notificacion));

        inicio.onBackPressed();
        ((Notificaciones) pantalla(inicio)).getListView().getChildAt(1).performClick();
        // After recreation the detail of the second row, Aviso 24, must still be showing.
        pantallaInicio.recreate();
        assertEquals("Aviso 24", texto(pantalla(pantallaInicio.get()).getView(), R.id.titulo_interna_notificacion));
    }

    @Test
    public void paginasHastaLaPrimeraVaciaYSinRedLasGuardadas() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        Notificaciones lista = lista(inicio, 10);
        alFinal(lista);
        // Row counts go 10, 20, 25: the third page is short and the one after it is empty, which
        // clears cargarMasNotificaciones.
        esperar(() -> lista.getListAdapter().getCount() == 20);
        alFinal(lista);
        esperar(() -> lista.getListAdapter().getCount() == 25);
        alFinal(lista);
        esperar(() -> !lista.cargarMasNotificaciones);
        alFinal(lista);
        // One more scroll to the end must load nothing, so the count stays 25.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, lista.getListAdapter().getCount());
        View ultima = lista.getListView().getChildAt(lista.getListView().getChildCount() - 1);
        assertEquals("2026-01-02", texto(ultima, R.id.fecha_notificacion));
        assertEquals(R.drawable.logo_pequeno, icono(ultima, R.id.logo_notificacion));
        // The empty fourth page is not saved under notificaciones4.
        assertNull(JSONCache.obtenerJSONObject(RuntimeEnvironment.getApplication(), "notificaciones4"));

        Pruebas.sinRed();
        Notificaciones sinRed = lista(inicio, 10);
        alFinal(sinRed);
        assertEquals(20, sinRed.getListAdapter().getCount());
    }

    @Test
    public void unaPaginaQueNoSeCargaSePideOtraVez() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        Notificaciones lista = lista(inicio, 10);
        // Backend answers with this error body until reset, so the page-2 request fails and the
        // list keeps its 10 rows.
        Backend.down = "{\"error\": \"Fuera de servicio\"}";
        alFinal(lista);
        esperarDescargas();
        Backend.down = null;

        ConnectivityManager conexion = (ConnectivityManager) inicio.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be given back below, as sinRed sets the active network to null.
        NetworkInfo red = conexion.getActiveNetworkInfo();
        Pruebas.sinRed();
        alFinal(lista);
        alFinal(lista);
        shadowOf(conexion).setActiveNetworkInfo(red);
        alFinal(lista);
        esperarDescargas();
        assertEquals(20, lista.getListAdapter().getCount());
        // Row 10 is Aviso 15: page 1 holds Aviso 25 down to Aviso 16, so the retried page 2 starts
        // at 25 − 10 = 15.
        assertEquals("Aviso 15", ((NotificacionesEstructura) lista.getListAdapter().getItem(10)).titulo);
    }
}
