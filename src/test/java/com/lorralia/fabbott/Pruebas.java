package com.lorralia.fabbott;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: waiting for the network, following started activities. */
final class Pruebas {

    private Pruebas() {
    }

    /** Runs the main looper until the condition holds (answers come through it more than once). */
    static void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                fail("la condición no se cumplió a tiempo");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until every request of the app has answered. Each AsyncHttpClient runs
     * its requests on its own "pool-" threads, which wait in getTask once their answers are posted.
     */
    static void esperarDescargas() {
        esperar(() -> {
            boolean terminadas = sinDescargas();
            shadowOf(Looper.getMainLooper()).idle();
            return terminadas && sinDescargas();
        });
    }

    private static boolean sinDescargas() {
        return Thread.getAllStackTraces().entrySet().stream().noneMatch(hilo -> hilo.getKey().getName().startsWith("pool-")
                && Arrays.stream(hilo.getValue()).noneMatch(llamada -> llamada.getMethodName().equals("getTask")));
    }

    /** The next activity the app started, created and shown; fails when none was started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T siguiente(Class<T> clase) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(clase.getName())) {
            fail("se esperaba " + clase.getSimpleName() + " y se abrió " + intent);
        }
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    static void sinRed() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The title of the warning dialog showing now, or null. */
    static String aviso() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        return dialogo instanceof SweetAlertDialog && dialogo.isShowing()
                && ((SweetAlertDialog) dialogo).getAlertType() == SweetAlertDialog.WARNING_TYPE
                ? ((SweetAlertDialog) dialogo).getTitleText() : null;
    }

    /** Lets the running animations end. */
    static void animar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    static void clic(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** The fragment shown in the home's fragment_container. */
    static Fragment pantalla(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Every visible text under the view, one per line. */
    static String textos(View vista) {
        StringBuilder textos = new StringBuilder();
        if (vista.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            textos.append(((TextView) vista).getText()).append('\n');
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                textos.append(textos(((ViewGroup) vista).getChildAt(i)));
            }
        }
        return textos.toString();
    }
}
