/*
 * Robolectric tests, with the ConServidor setup, of two questionnaires opened from InicioMenu by
 * btnvgser and btnedmei, covering their point totals, their bands and emailing the result.
 * responder drives each run: it opens the questionnaire and waits for one question row per answer.
 * It then picks spinner positions, runs the main looper, presses continuarbtn and returns the view
 * of the next screen. Backend.down and Pruebas.sinRed make the server fail or cut the network part
 * way through a test, and down is set back to null before later steps.
 */
package com.lorralia.fabbott;

import static com.lorralia.fabbott.Pruebas.aviso;
import static com.lorralia.fabbott.Pruebas.clic;
import static com.lorralia.fabbott.Pruebas.esperar;
import static com.lorralia.fabbott.Pruebas.pantalla;
import static com.lorralia.fabbott.Pruebas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Renal assessment, nutritional assessment and the emailed result. */
@RunWith(RobolectricTestRunner.class)
public class ValoracionTest extends ConServidor {

    /** Opens the questionnaire, answers it with the given answer positions and goes on. */
    private static View responder(InicioMenu inicio, int boton, int... respuestas) {
        clic(inicio, boton);
        LinearLayout preguntas = pantalla(inicio).getView().findViewById(R.id.lcontenedor);
        // Each row is a LinearLayout with the Spinner as its second child; if the server sends a
        // different number of questions than answers given, this wait is never met.
        esperar(() -> preguntas.getChildCount() == respuestas.length);
        for (int i = 0; i < respuestas.length; i++) {
            ((Spinner) ((LinearLayout) preguntas.getChildAt(i)).getChildAt(1)).setSelection(respuestas[i]);
        }
        // Runs what the setSelection calls queued on the main looper, before continuarbtn reads
        // the answers.
        shadowOf(Looper.getMainLooper()).idle();
        clic(inicio, R.id.continuarbtn);
        return pantalla(inicio).getView();
    }

    @Test
    public void valoracionRenal() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        // In these renal cases the points equal the sum of the chosen positions: 1+2+1+1+1+2+1 =
        // 9, which is still Bien nutridos.
        View resultado = responder(inicio, R.id.btnvgser, 1, 2, 1, 1, 1, 2, 1);
        assertEquals("9", texto(resultado, R.id.puntos));
        assertEquals("Bien nutridos", texto(resultado, R.id.textView));
    }

    @Test
    public void limitesDeLasBandasRenales() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        // These are the band limits: 10 (the last answer raised to 2) is the lowest
        // mild-to-moderate total and 29 (5×5+3+1) the highest. 30 is the lowest severe total, and
        // all fives give the maximum of 35.
        assertEquals("Desnutrición leve a moderada", texto(responder(inicio, R.id.btnvgser, 1, 2, 1, 1, 1, 2, 2), R.id.textView));
        assertEquals("Desnutrición leve a moderada", texto(responder(inicio, R.id.btnvgser, 5, 5, 5, 5, 5, 3, 1), R.id.textView));
        assertEquals("Desnutrición grave", texto(responder(inicio, R.id.btnvgser, 5, 5, 5, 5, 5, 3, 2), R.id.textView));
        assertEquals("35", texto(responder(inicio, R.id.btnvgser, 5, 5, 5, 5, 5, 5, 5), R.id.puntos));
    }

    @Test
    public void valoracionNutricionalYSusBandas() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        // All first positions give 0 points here, not their sum of 4, so this questionnaire scores
        // differently from the renal one.
        View resultado = responder(inicio, R.id.btnedmei, 1, 1, 1, 1);
        assertEquals("0", texto(resultado, R.id.puntos));
        assertEquals("Estado nutricional normal", texto(resultado, R.id.textView));
        assertEquals("Desnutrición leve", texto(responder(inicio, R.id.btnedmei, 2, 1, 1, 1), R.id.textView));
        assertEquals("Desnutrición leve", texto(responder(inicio, R.id.btnedmei, 3, 1, 2, 1), R.id.textView));
        assertEquals("Desnutrición moderada", texto(responder(inicio, R.id.btnedmei, 2, 1, 1, 3), R.id.textView));
        assertEquals("Desnutrición moderada", texto(responder(inicio, R.id.btnedmei, 1, 3, 2, 3), R.id.textView));
        assertEquals("Desnutrición grave", texto(responder(inicio, R.id.btnedmei, 2, 3, 2, 3), R.id.textView));
    }

    @Test
    public void unaPreguntaSinResponderDaUnAvisoYSinRedSeUsanLasPreguntasGuardadas() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        // Position 0 in the third question counts as unanswered: a warning appears and the renal
        // screen stays.
        responder(inicio, R.id.btnvgser, 1, 1, 0, 1, 1, 1, 1);
        assertEquals("Nos falta información", aviso());
        assertEquals(CalculadoraRenal.class, pantalla(inicio).getClass());

        // With the server failing, opening btnvgser again after btnedmei must still show its 7
        // questions.
        Backend.down = "Fuera de servicio";
        clic(inicio, R.id.btnedmei);
        clic(inicio, R.id.btnvgser);
        Pruebas.esperarDescargas();
        assertEquals(7, ((LinearLayout) pantalla(inicio).getView().findViewById(R.id.lcontenedor)).getChildCount());
        Backend.down = null;

        // Without network, the 7 questions must still appear from what was saved.
        Pruebas.sinRed();
        clic(inicio, R.id.btnedmei);
        clic(inicio, R.id.btnvgser);
        assertEquals(7, ((LinearLayout) pantalla(inicio).getView().findViewById(R.id.lcontenedor)).getChildCount());
    }

    @Test
    public void enviarElResultadoPorCorreo() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        View resultado = responder(inicio, R.id.btnvgser, 1, 1, 1, 1, 1, 1, 1);
        EditText correo = resultado.findViewById(R.id.email);
        clic(inicio, R.id.enviarbtn);
        assertEquals(View.VISIBLE, resultado.findViewById(R.id.enviarpopup).getVisibility());

        correo.setText("eva@");
        clic(inicio, R.id.enviarEmailBtn);
        assertEquals(View.VISIBLE, resultado.findViewById(R.id.erroremailmodal).getVisibility());
        assertEquals("", correo.getText().toString());
        clic(inicio, R.id.emailnovalidobtn);

        // A plain-text and a JSON error body reach different failure callbacks.
        for (String cuerpo : new String[] {"Fuera de servicio", "{\"error\": \"Fuera de servicio\"}"}) {
            // Each failing body must end in the error modal with the field emptied.
            Backend.down = cuerpo;
            correo.setText("eva@ejemplo.com");
            clic(inicio, R.id.enviarEmailBtn);
            esperar(() -> resultado.findViewById(R.id.erroremailmodal).getVisibility() == View.VISIBLE);
            assertEquals("", correo.getText().toString());
            clic(inicio, R.id.emailnovalidobtn);
        }

        Backend.down = null;
        // The count taken before sending locates the new request in Backend.emails.
        int enviados = Backend.emails.size();
        correo.setText("eva@ejemplo.com");
        clic(inicio, R.id.enviarEmailBtn);
        esperar(() -> resultado.findViewById(R.id.respuestamodal).getVisibility() == View.VISIBLE);
        assertEquals("eva@ejemplo.com", Backend.emails.get(enviados).get("email"));

        clic(inicio, R.id.emailenviadobtn);
        clic(inicio, R.id.enviarbtn);
        correo.setText("eva@ejemplo.com");
        clic(inicio, R.id.enviarEmailBtn);
        // Goes back while a send may still be pending; the next questionnaire run must still work
        // once downloads finish.
        inicio.onBackPressed();
        Pruebas.esperarDescargas();
        View otro = responder(inicio, R.id.btnvgser, 1, 1, 1, 1, 1, 1, 1);
        Pruebas.sinRed();
        // Without network, the send button must leave the popup closed and show a warning.
        clic(inicio, R.id.enviarbtn);
        assertEquals(View.GONE, otro.findViewById(R.id.enviarpopup).getVisibility());
        assertTrue(aviso() != null);
    }
}
