/*
 * Robolectric tests of the home activity's navigation. Side-menu entries and home shortcuts each
 * put a given fragment in the container, and back presses pop it or close the drawer. The toolbar
 * logo starts a new home, and the home sections open one at a time. abrirMenu and asentarMenu open
 * the drawer and advance its slide, since the drawer checks need the slide finished.
 */
package com.lorralia.fabbott;

import static com.lorralia.fabbott.Pruebas.clic;
import static com.lorralia.fabbott.Pruebas.pantalla;
import static com.lorralia.fabbott.Pruebas.siguiente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home navigation. */
@RunWith(RobolectricTestRunner.class)
public class InicioMenuTest extends ConServidor {

    @Test
    public void cadaEntradaDelMenuYCadaAtajoAbreSuPantalla() {
        // Sin red las pantallas no piden nada: aquí solo cuenta cuál se abre.
        Pruebas.sinRed();
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        DrawerLayout drawer = inicio.findViewById(R.id.drawer_layout);
        NavigationView menu = inicio.findViewById(R.id.nav_view);

        abrirMenu(inicio);
        assertTrue(drawer.isDrawerVisible(Gravity.RIGHT));

        SpannableString titulo = (SpannableString) menu.getMenu().findItem(R.id.calculadorasmenu).getTitle();
        assertEquals(1, titulo.getSpans(0, titulo.length(), TextAppearanceSpan.class).length);

        // The three arrays are parallel: index i pairs a menu entry, the home shortcut for the
        // same screen and the fragment class both must show.
        int[] entradas = {R.id.nutricionpediatria, R.id.ne, R.id.sno, R.id.fdsep, R.id.formulaslacteasmenu,
                R.id.vgser, R.id.edmei, R.id.itr, R.id.inp};
        int[] atajos = {R.id.btnnep, R.id.btnne, R.id.btnsno, R.id.fdsep, R.id.btnpdfl,
                R.id.btnvgser, R.id.btnedmei, R.id.btnitr, R.id.btninp};
        Class<?>[] pantallas = {VademecumListaFragment.class, VademecumListaFragment.class,
                VademecumListaFragment.class, CalculadoraGlucerna.class, CalculadoraLeche.class,
                CalculadoraRenal.class, CalculadoraRenal2.class, PDFViewer.class, PDFViewer.class};
        String[] categorias = {"1", "2", "3"};
        // For i below 3 the vademecum list must get category "1" to "3"; for i of 7 and 8 the PDF
        // viewer gets pdfselected 0 and 1, e.g. i = 8 is inp and expects 1.
        for (int i = 0; i < entradas.length; i++) {
            menu.getMenu().performIdentifierAction(entradas[i], 0);
            // Settles the drawer's slide after each entry before the fragment is checked.
            asentarMenu(inicio);
            assertEquals(pantallas[i], pantalla(inicio).getClass());
            if (i < 3) {
                assertEquals(categorias[i], VademecumListaFragment.idCategoria);
            }
            if (i >= 7) {
                assertEquals(i - 7, PDFViewer.pdfselected);
            }
            inicio.onBackPressed();
            // Back must pop the fragment and leave the container empty, so the shortcut below
            // starts from the bare home.
            assertNull(pantalla(inicio));
            clic(inicio, atajos[i]);
            assertEquals(pantallas[i], pantalla(inicio).getClass());
            inicio.onBackPressed();
        }
        asentarMenu(inicio);
        assertFalse(drawer.isDrawerVisible(Gravity.RIGHT));

        clic(inicio, R.id.notify);
        assertEquals(Notificaciones.class, pantalla(inicio).getClass());
        clic(inicio, R.id.logo_barra);
        // siguiente consumes the started intent and fails unless it names InicioMenu.
        siguiente(InicioMenu.class);

        inicio.onBackPressed();
        // The first back pops Notificaciones; the second, with an empty container, must not finish
        // the home.
        inicio.onBackPressed();
        assertFalse(inicio.isFinishing());
        assertNull(pantalla(inicio));
        clic(inicio, R.id.logo_barra);
        // siguiente already took the earlier intent, so a null here means this logo click started
        // nothing while no fragment is shown.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        menu.getMenu().performIdentifierAction(R.id.btniniciomenu, 0);
        siguiente(InicioMenu.class);
    }

    /** Opens the side menu from the toolbar's button and lets it settle. */
    private static void abrirMenu(InicioMenu inicio) {
        java.util.ArrayList<View> boton = new java.util.ArrayList<>();
        // The toolbar's navigation button is matched by its content description rather than an id;
        // get(0) throws if nothing matches.
        inicio.findViewById(R.id.toolbar).findViewsWithText(boton, "Abrir menú", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        boton.get(0).performClick();
        asentarMenu(inicio);
    }

    /** Lets the side menu's slide end, as the frames would. */
    private static void asentarMenu(InicioMenu inicio) {
        // animar moves the looper clock two seconds and computeScroll runs the drawer's settle
        // step as a frame would; the final idle runs what that step posted.
        Pruebas.animar(inicio);
        ((DrawerLayout) inicio.findViewById(R.id.drawer_layout)).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void atrasConElMenuAbiertoCierraElMenuYDejaLaPantalla() {
        Pruebas.sinRed();
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        DrawerLayout drawer = inicio.findViewById(R.id.drawer_layout);
        clic(inicio, R.id.fdsep);
        abrirMenu(inicio);
        // With the drawer open, back must only close it and keep the calculator fragment.
        inicio.onBackPressed();
        asentarMenu(inicio);
        assertFalse(drawer.isDrawerVisible(Gravity.RIGHT));
        assertEquals(CalculadoraGlucerna.class, pantalla(inicio).getClass());
    }

    @Test
    public void soloUnaSeccionQuedaAbierta() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        View vademecum = inicio.findViewById(R.id.vademecumcontainer);
        View calculadoras = inicio.findViewById(R.id.calculadoracontainer);
        View tecnologias = inicio.findViewById(R.id.tecnologiascontainer);
        assertEquals(View.GONE, vademecum.getVisibility());

        clic(inicio, R.id.btnvademecummenu);
        assertEquals(View.VISIBLE, vademecum.getVisibility());
        clic(inicio, R.id.btncalculadoras);
        // The later switches are checked only after animar lets running animations end; a second
        // click on the open section closes it.
        Pruebas.animar(inicio);
        assertEquals(View.VISIBLE, calculadoras.getVisibility());
        assertEquals(View.GONE, vademecum.getVisibility());
        clic(inicio, R.id.btntecnologia);
        Pruebas.animar(inicio);
        assertEquals(View.VISIBLE, tecnologias.getVisibility());
        assertEquals(View.GONE, calculadoras.getVisibility());
        clic(inicio, R.id.btntecnologia);
        Pruebas.animar(inicio);
        assertEquals(View.GONE, tecnologias.getVisibility());
    }
}
