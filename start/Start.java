package com.lorralia.fabbott;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (README): Robolectric is the app's host here. It launches Inicio the way the
 * launcher does, with the stand-ins and the backend stand-in server, lets the splash pass and
 * prints the screen it reached and its visible texts. Kept out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        backend.Backend.start();
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(Inicio.class, lanzador).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent siguiente = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity pantalla = Robolectric.buildActivity(
                Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class), siguiente)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Pantalla: " + pantalla.getClass().getSimpleName());
        System.out.println(Pruebas.textos(pantalla.getWindow().getDecorView()));
    }
}
