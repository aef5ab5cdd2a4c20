/*
 * Robolectric tests that drive the home activity into the powder and milk formula calculators.
 * Each test opens a calculator from a home shortcut and waits for its product spinner to fill,
 * from the local Backend or from a list saved with JSONCache. It then presses continuarbtn to
 * reach the inner form, picks spinner positions and presses continuarbtn again for the result.
 * Views are looked up in the fragment now in the home's container, so they are fetched again after
 * each screen change.
 */
package com.lorralia.fabbott;

import static com.lorralia.fabbott.Pruebas.aviso;
import static com.lorralia.fabbott.Pruebas.clic;
import static com.lorralia.fabbott.Pruebas.esperar;
import static com.lorralia.fabbott.Pruebas.pantalla;
import static com.lorralia.fabbott.Pruebas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Powder calculator and milk formula calculator. */
@RunWith(RobolectricTestRunner.class)
public class CalculadoraTest extends ConServidor {

    /**
     * setSelection only queues the spinner's selection work, so the main looper is drained before
     * the screen is read.
     */
    private static void elegir(View pantalla, int spinner, int posicion) {
        ((Spinner) pantalla.findViewById(spinner)).setSelection(posicion);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the calculator's view once its product spinner holds exactly productos entries, the
     * sign that the product list has loaded; otherwise esperar fails the test after 20 seconds.
     */
    private static View abrir(InicioMenu inicio, int boton, int productos) {
        clic(inicio, boton);
        View pantalla = pantalla(inicio).getView();
        esperar(() -> ((Spinner) pantalla.findViewById(R.id.buscadorcalc)).getCount() == productos);
        return pantalla;
    }

    @Test
    public void calculadoraDePolvos() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        View calculadora = abrir(inicio, R.id.fdsep, 3);
        assertEquals("Polvo Diabetes", texto(calculadora, R.id.tituloleche));
        clic(inicio, R.id.continuarbtn);

        View interna = pantalla(inicio).getView();
        assertEquals("Polvo Diabetes", texto(interna, R.id.titulo));
        // Positions follow the shown values: position 3 gives 3 tomas and position 2 gives 2
        // months, as the result lines confirm, and EPS position 1 gives EPS02.
        elegir(interna, R.id.numerotomas, 3);
        elegir(interna, R.id.numerodemeses, 2);
        elegir(interna, R.id.presentacionformular, 0);
        elegir(interna, R.id.seleccionaeps, 1);
        clic(inicio, R.id.continuarbtn);

        View resultado = pantalla(inicio).getView();
        assertEquals(ResultadosCalculadoraGlucerna.class, pantalla(inicio).getClass());
        assertEquals("8", texto(resultado, R.id.numeroresultado));
        assertEquals("PRESENTACIÓN:   Lata 400 g", texto(resultado, R.id.txtpresentacion));
        assertEquals("NÚMERO DE TOMAS AL DÍA:  3", texto(resultado, R.id.txtnumerotomas));
        assertEquals("NÚMERO MESES:  2", texto(resultado, R.id.txtnumeromeses));
        assertEquals("CÓDIGO EPS: EPS02", texto(resultado, R.id.txteps));
    }

    @Test
    public void elSegundoProductoLlevaSusPresentacionesYElResultadoSeRedondeaHaciaArriba() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        View calculadora = abrir(inicio, R.id.fdsep, 3);
        // btnnext moves to the second product, picking spinner position 2 jumps to the third, and
        // previusbtn steps back, so the title follows both the buttons and the spinner.
        clic(inicio, R.id.btnnext);
        assertEquals("Polvo Adulto", texto(calculadora, R.id.tituloleche));
        elegir(calculadora, R.id.buscadorcalc, 2);
        assertEquals("Polvo Proteico", texto(calculadora, R.id.tituloleche));
        clic(inicio, R.id.previusbtn);
        assertEquals("Polvo Adulto", texto(calculadora, R.id.tituloleche));
        clic(inicio, R.id.continuarbtn);

        View interna = pantalla(inicio).getView();
        assertEquals("Polvo Adulto", texto(interna, R.id.titulo));
        elegir(interna, R.id.numerotomas, 1);
        elegir(interna, R.id.numerodemeses, 1);
        elegir(interna, R.id.presentacionformular, 1);
        // The EPS spinner is filled from the chosen presentation of the second product and holds
        // three entries here.
        assertEquals(3, ((Spinner) interna.findViewById(R.id.seleccionaeps)).getCount());
        clic(inicio, R.id.continuarbtn);
        // 1 × 30 × 1 ÷ 45 = 0,67 latas: se redondea a 1.
        assertEquals("1", texto(pantalla(inicio).getView(), R.id.numeroresultado));
    }

    @Test
    public void unCampoEnCeroDaUnAvisoYSinRedSeUsaLaListaGuardada() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        abrir(inicio, R.id.fdsep, 3);
        clic(inicio, R.id.continuarbtn);
        View interna = pantalla(inicio).getView();
        // Only the tomas are set; months stay at position 0, which counts as missing, so
        // continuarbtn shows the warning and the form stays.
        elegir(interna, R.id.numerotomas, 2);
        clic(inicio, R.id.continuarbtn);
        assertEquals("Nos falta información", aviso());
        assertEquals(InternaCalculadoraGlucerna.class, pantalla(inicio).getClass());

        // Offline, the fresh home can only reach three products through the list saved while
        // online earlier in this test; abrir waits for that count.
        Pruebas.sinRed();
        InicioMenu otro = Robolectric.buildActivity(InicioMenu.class).setup().get();
        abrir(otro, R.id.fdsep, 3);
    }

    @Test
    public void sinRedNiListaGuardadaContinuarNoAbreNada() {
        // Robolectric starts each test with a new application, so offline there is neither a
        // network answer nor a saved list.
        Pruebas.sinRed();
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        clic(inicio, R.id.fdsep);
        // With no products, continuarbtn must leave the calculator screen in place; the milk
        // calculator below is checked the same way.
        clic(inicio, R.id.continuarbtn);
        assertEquals(CalculadoraGlucerna.class, pantalla(inicio).getClass());
        clic(inicio, R.id.btnpdfl);
        clic(inicio, R.id.continuarbtn);
        assertEquals(CalculadoraLeche.class, pantalla(inicio).getClass());
    }

    @Test
    public void unProductoGuardadoQueNoSeLeeNoDesplazaLasPresentaciones() {
        // The first product has no presentations and the second has one; abrir waits for a single
        // spinner entry, so the first is dropped.
        String lista = "{\"messa\":[{\"id\":\"1\",\"name\":\"Sin presentaciones\"},"
                + "{\"id\":\"2\",\"name\":\"Completo\",\"code_invima\":\"R2\",\"description\":\"d\","
                + "\"image\":\"http://service.example/files/producto.png\",\"presentations\":"
                + "[{\"name\":\"Lata 1 kg\",\"presentation_id\":\"20\",\"value\":10,\"eps\":[]}]}]}";
        JSONCache.guardar(RuntimeEnvironment.getApplication(), "calculadora_glucerna", lista);
        JSONCache.guardar(RuntimeEnvironment.getApplication(), "calculadora_leche", lista);
        Pruebas.sinRed();
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        for (int boton : new int[] {R.id.fdsep, R.id.btnpdfl}) {
            abrir(inicio, boton, 1);
            clic(inicio, R.id.continuarbtn);
            Spinner presentaciones = pantalla(inicio).getView().findViewById(R.id.presentacionformular);
            // The last presentation must be the complete product's, not shifted by the dropped
            // entry.
            assertEquals("Lata 1 kg", presentaciones.getItemAtPosition(presentaciones.getCount() - 1));
        }
    }

    @Test
    public void calculadoraDeFormulasLacteas() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        abrir(inicio, R.id.btnpdfl, 2);
        clic(inicio, R.id.continuarbtn);
        View interna = pantalla(inicio).getView();
        assertEquals("Fórmula Láctea 1", texto(interna, R.id.titulo));
        assertEquals("RSiA00021", texto(interna, R.id.contenido2));

        EditText onzas = interna.findViewById(R.id.numerotomastxt);
        // Non-numeric input counts as missing and gives the same warning as an empty field.
        onzas.setText("cinco");
        clic(inicio, R.id.continuarbtn);
        assertEquals("Nos falta información", aviso());
        // aviso reads the latest dialog and checks that it shows, so this warning is closed or
        // assertNull below would still find it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        onzas.setText("5");
        elegir(interna, R.id.presentacionformular, 0);
        clic(inicio, R.id.continuarbtn);
        assertNull(aviso());
        View resultado = pantalla(inicio).getView();
        // 5 × 30 ÷ 14 = 10,7 latas: se redondea a 11.
        assertEquals("11", texto(resultado, R.id.numeroresultado));
        assertEquals("NÚMERO DE ONZAS AL DÍA:  5", texto(resultado, R.id.txtnumerotomas));
        assertEquals("CÓDIGO EPS: EPS01", texto(resultado, R.id.txteps));
    }
}
