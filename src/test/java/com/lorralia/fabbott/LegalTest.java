/*
 * Robolectric tests of the start flow. On a first start the launcher splash leads through license
 * terms, privacy terms and the tutorial to the home, and the first_start flag in the "app"
 * preferences ends up false. Once that flag is false the splash goes straight to the home. The
 * legal texts opened from the home show no accept button.
 */
package com.lorralia.fabbott;

import static com.lorralia.fabbott.Pruebas.clic;
import static com.lorralia.fabbott.Pruebas.siguiente;
import static com.lorralia.fabbott.Pruebas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** First start and legal screens. */
@RunWith(RobolectricTestRunner.class)
public class LegalTest {

    /**
     * Launches the splash as the launcher would, then advances the main looper clock 3000 ms so
     * its delayed work runs and starts the next activity.
     */
    private Inicio pasarSplash() {
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Inicio splash = Robolectric.buildActivity(Inicio.class, lanzador).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return splash;
    }

    @Test
    public void primerInicioPasaPorLosTerminosYElTutorial() {
        pasarSplash();
        terminos licencia = siguiente(terminos.class);
        assertTrue(texto(licencia.getWindow().getDecorView(), R.id.txtTerms).contains("Acuerdo de licencia"));
        // Back on the terms must not finish the screen; aceptar_terminos is the way on.
        licencia.onBackPressed();
        assertFalse(licencia.isFinishing());

        clic(licencia, R.id.aceptar_terminos);
        TerminosPrivacidad privacidad = siguiente(TerminosPrivacidad.class);
        assertTrue(texto(privacidad.getWindow().getDecorView(), R.id.txtTerms).contains("Términos de privacidad"));
        privacidad.onBackPressed();
        assertFalse(privacidad.isFinishing());

        clic(privacidad, R.id.aceptar_terminos);
        Tutorial tutorial = siguiente(Tutorial.class);
        com.synnapps.carouselview.CarouselView carrusel = tutorial.findViewById(R.id.Imagenppal);
        // Moves the carousel to its third page before btningresar is pressed.
        carrusel.setCurrentItem(2);
        assertTrue(carrusel.getCurrentItem() == 2);
        clic(tutorial, R.id.btningresar);
        siguiente(InicioMenu.class);
        // Read with a default of true, so the assertion passes only if the flow stored false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("app", 0).getBoolean("first_start", true));
    }

    @Test
    public void despuesDelPrimerInicioVaDirectoAlInicio() {
        yaAceptado();
        // With the flag already false, the splash finishes itself and starts InicioMenu.
        assertTrue(pasarSplash().isFinishing());
        siguiente(InicioMenu.class);
    }

    @Test
    public void informacionLegalYDatosDesdeElInicio() {
        yaAceptado();
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();

        clic(inicio, R.id.informacionlegal);
        PoliticasActivity politicas = siguiente(PoliticasActivity.class);
        assertTrue(texto(politicas.getWindow().getDecorView(), R.id.txtTerms).contains("Política de tratamiento de datos"));
        // Opened from the home, the same legal layout keeps its accept button INVISIBLE.
        assertEquals(View.INVISIBLE, politicas.findViewById(R.id.aceptar_terminos).getVisibility());
        clic(politicas, R.id.logo_barra);
        siguiente(InicioMenu.class);
        politicas.onBackPressed();
        // Here back finishes the screen, unlike the terms on a first start.
        assertTrue(politicas.isFinishing());

        clic(inicio, R.id.informaciondatos);
        TerminosPrivacidad privacidad = siguiente(TerminosPrivacidad.class);
        assertTrue(texto(privacidad.getWindow().getDecorView(), R.id.txtTerms).contains("Términos de privacidad"));
        assertEquals(View.INVISIBLE, privacidad.findViewById(R.id.aceptar_terminos).getVisibility());
    }

    private void yaAceptado() {
        // commit writes synchronously, so the flag is set before the activity under test reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("app", 0).edit().putBoolean("first_start", false).commit();
    }
}
