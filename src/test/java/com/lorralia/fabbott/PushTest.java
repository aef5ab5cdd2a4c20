/*
 * Robolectric tests, run with the ConServidor setup, of push delivery and device registration.
 * entregar turns key/value pairs into the extras of a MESSAGING_EVENT start of the package's
 * FirebaseMessagingService. The tests then read the posted notification, the intent its tap would
 * send and the screen InicioMenu shows next. Other tests open Inicio as a notification tap would,
 * and check the topic and the install token after InicioMenu is set up.
 */
package com.lorralia.fabbott;

import static com.lorralia.fabbott.Pruebas.esperar;
import static com.lorralia.fabbott.Pruebas.pantalla;
import static com.lorralia.fabbott.Pruebas.siguiente;
import static com.lorralia.fabbott.Pruebas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Push message and device registration. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ConServidor {

    /** Delivers a message the way the push service does: a MESSAGING_EVENT start with its data. */
    private static void entregar(String... claveValor) {
        Intent mensaje = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Reads the arguments as pairs, so ("a", "1", "b", "2") gives extras a=1 and b=2; an odd
        // count makes claveValor[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < claveValor.length; i += 2) {
            mensaje.putExtra(claveValor[i], claveValor[i + 1]);
        }
        // create() then startCommand(0, 1) reaches onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(FirebaseMessagingService.class, mensaje).create().startCommand(0, 1);
    }

    private static NotificationManager notificaciones() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void mensajePushSeMuestraUnaVez() {
        entregar("google.message_id", "m1", "title", "Nuevo producto", "message", "Ya está disponible.",
                "type", "ALERTA", "create_time", "2026-12-01 08:00:00");

        // get(0) needs at least one posted notification and throws IndexOutOfBoundsException when
        // the message was dropped.
        Notification notificacion = shadowOf(notificaciones()).getAllNotifications().get(0);
        Intent alTocar = shadowOf(notificacion.contentIntent).getSavedIntents()[0];
        assertEquals(InicioMenu.class.getName(), alTocar.getComponent().getClassName());

        InicioMenu inicio = siguiente(InicioMenu.class);
        InternaNotificacion detalle = (InternaNotificacion) pantalla(inicio);
        assertEquals("Nuevo producto", texto(detalle.getView(), R.id.titulo_interna_notificacion));
        // create_time 2026-12-01 08:00:00 must show as 01 Dec 2026: the day, a short English month
        // and the year, with the time dropped.
        assertEquals("01 Dec 2026", texto(detalle.getView(), R.id.fecha_interna_notificacion));

        // A fresh InicioMenu shows no screen, so the message detail is shown once and not again.
        assertNull(pantalla(Robolectric.buildActivity(InicioMenu.class).setup().get()));
    }

    @Test
    public void unMensajeSinUnaClaveSeOmite() {
        // This is the first test's data without type; the message must post no notification and
        // start no activity.
        entregar("title", "Sin tipo", "message", "Falta el tipo.", "create_time", "2026-12-01 08:00:00");
        assertEquals(0, shadowOf(notificaciones()).size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void abrirDesdeUnaNotificacionMuestraLaUltima() {
        // The intent carries only a message id, so the title expected below, Aviso 25, cannot come
        // from it.
        Intent desdeNotificacion = new Intent(Intent.ACTION_MAIN).putExtra("google.message_id", "m2");
        Robolectric.buildActivity(Inicio.class, desdeNotificacion).setup();
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        InternaNotificacion detalle = (InternaNotificacion) pantalla(inicio);
        esperar(() -> texto(detalle.getView(), R.id.titulo_interna_notificacion).equals("Aviso 25"));
    }

    @Test
    public void registroDelDispositivo() {
        Robolectric.buildActivity(InicioMenu.class).setup();
        assertTrue(FirebaseMessaging.topics.contains("Abbott"));
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token comes from FirebaseInstanceId; Backend.tokens must hold it, and no plain-HTTP
        // call may hit the register path.
        esperar(() -> Backend.tokens.contains(token));
        assertFalse(Backend.plainHttp.contains("/api/notification/register"));
    }
}
