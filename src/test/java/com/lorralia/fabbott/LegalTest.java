package com.lorralia.fabbott;

import static com.lorralia.fabbott.Pruebas.clic;
import static com.lorralia.fabbott.Pruebas.siguiente;
import static com.lorralia.fabbott.Pruebas.texto;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J1 first start and J2 legal screens. */
@RunWith(RobolectricTestRunner.class)
public class LegalTest {

    private void pasarSplash() {
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(Inicio.class, lanzador).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    }

    @Test
    public void primerInicioPasaPorLosTerminosYElTutorial() {
        pasarSplash();
        terminos licencia = siguiente(terminos.class);
        assertTrue(texto(licencia.getWindow().getDecorView(), R.id.txtTerms).contains("Acuerdo de licencia"));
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
        carrusel.setCurrentItem(2);
        assertTrue(carrusel.getCurrentItem() == 2);
        clic(tutorial, R.id.btningresar);
        siguiente(InicioMenu.class);

        pasarSplash();
        siguiente(InicioMenu.class);
    }
}
