/*
 * Robolectric tests of the PDF viewer. They cover a vademecum product's PDF and sending it by
 * email through the local Backend, the regulatory documents and their selector, and the files kept
 * for offline use. They also cover screens left while answers are pending. visor finds the PDFView
 * in the shown fragment and documento reads the file it was given, so each check looks at the
 * downloaded bytes.
 */
package com.lorralia.fabbott;

import static com.lorralia.fabbott.Pruebas.clic;
import static com.lorralia.fabbott.Pruebas.esperar;
import static com.lorralia.fabbott.Pruebas.pantalla;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import backend.Backend;

/** Product PDF and regulatory PDFs. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest extends ConServidor {

    static PDFView visor(InicioMenu inicio) {
        // Fetches the view again on each call, since the fragment in the container changes.
        return pantalla(inicio).getView().findViewById(R.id.pdfView);
    }

    /** The text of the file the PDF view was given, empty while it has none. */
    static String documento(PDFView visor) {
        try {
            // ISO-8859-1 maps each byte to one char, so any bytes read without loss and markers
            // like "%PDF" or a file name can be searched; the NullPointerException comes from
            // getFile being null before a file is set.
            return new String(Files.readAllBytes(visor.getFile().toPath()), StandardCharsets.ISO_8859_1);
        } catch (IOException | NullPointerException e) {
            return "";
        }
    }

    @Test
    public void pdfDelProductoYSuEnvio() {
        ActivityController<InicioMenu> pantallaInicio = Robolectric.buildActivity(InicioMenu.class).setup();
        VademecumTest.producto(pantallaInicio.get()).findViewById(R.id.verpdfbtn).performClick();
        Pruebas.esperarDescargas();
        // After recreation the viewer must again hold the file whose path is saved under
        // vademecum_pdf101.
        pantallaInicio.recreate();
        InicioMenu inicio = pantallaInicio.get();
        PDFView visor = visor(inicio);
        esperar(() -> visor.getFile() != null);
        assertTrue(documento(visor).startsWith("%PDF") && documento(visor).contains("producto101.pdf"));
        assertEquals(visor.getFile().getAbsolutePath(),
                JSONCache.obtenerString(RuntimeEnvironment.getApplication(), "vademecum_pdf101"));

        View pantalla = pantalla(inicio).getView();
        clic(inicio, R.id.enviarbtn);
        EditText correo = pantalla.findViewById(R.id.email);
        correo.setText("luis@ejemplo.com");
        // The count before sending is the index the new request will take in Backend.emails.
        int enviados = Backend.emails.size();
        pantalla.findViewById(R.id.enviarEmailBtn).performClick();
        esperar(() -> pantalla.findViewById(R.id.respuestamodal).getVisibility() == View.VISIBLE);
        Map<String, String> pedido = Backend.emails.get(enviados);
        assertEquals("101", pedido.get("id"));
        assertEquals("vademecum", pedido.get("section"));
        assertEquals("luis@ejemplo.com", pedido.get("email"));
        // The send_email request must not appear among those Backend received over plain HTTP.
        assertFalse(Backend.plainHttp.contains("/api/options/send_email"));

        pantalla.findViewById(R.id.emailenviadobtn).performClick();
        clic(inicio, R.id.enviarbtn);
        // An address without a domain shows the error modal and sends nothing, so the count stays
        // at one more than before.
        correo.setText("luis@");
        pantalla.findViewById(R.id.enviarEmailBtn).performClick();
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.erroremailmodal).getVisibility());
        assertEquals(enviados + 1, Backend.emails.size());
    }

    @Test
    public void dejarLaPantallaAntesDeLasRespuestas() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        VademecumTest.producto(inicio).findViewById(R.id.verpdfbtn).performClick();
        // Back is pressed before the PDF answer arrives; the test passes only if the later
        // answers, here and for the email below, leave the vademecum screen in place without
        // failing.
        inicio.onBackPressed();
        Pruebas.esperarDescargas();

        VademecumTest.fila((VademecumFragment) pantalla(inicio), 0).findViewById(R.id.verpdfbtn).performClick();
        Pruebas.esperarDescargas();
        clic(inicio, R.id.enviarbtn);
        ((EditText) inicio.findViewById(R.id.email)).setText("luis@ejemplo.com");
        clic(inicio, R.id.enviarEmailBtn);
        inicio.onBackPressed();
        Pruebas.esperarDescargas();
        assertEquals(VademecumFragment.class, pantalla(inicio).getClass());
    }

    @Test
    public void sinRedCadaProductoAbreSuPropioPdf() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        VademecumTest.producto(inicio).findViewById(R.id.verpdfbtn).performClick();
        Pruebas.esperarDescargas();
        assertTrue(visor(inicio).getFile() != null);

        Pruebas.sinRed();
        inicio.onBackPressed();
        inicio.onBackPressed();
        clic(inicio, R.id.btnnep);
        VademecumTest.fila((VademecumListaFragment) pantalla(inicio), 1).performClick();
        VademecumTest.fila((VademecumFragment) pantalla(inicio), 0).findViewById(R.id.verpdfbtn).performClick();
        // Offline, this product from another category has no saved PDF, so the viewer holds no
        // file.
        assertNull(visor(inicio).getFile());

        inicio.onBackPressed();
        inicio.onBackPressed();
        VademecumTest.fila((VademecumListaFragment) pantalla(inicio), 0).performClick();
        VademecumTest.fila((VademecumFragment) pantalla(inicio), 0).findViewById(R.id.verpdfbtn).performClick();
        // The first product still opens its own saved file, not the one last looked for.
        assertTrue(documento(visor(inicio)).contains("producto101.pdf"));
    }

    @Test
    public void documentosRegulatorios() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        clic(inicio, R.id.btnitr);
        PDFView visor = visor(inicio);
        Pruebas.esperarDescargas();
        assertTrue(documento(visor).contains("info_tecnica.pdf"));

        Spinner selector = pantalla(inicio).getView().findViewById(R.id.selectpdf);
        // The selector starts on the technical document; position 1 loads mipres.pdf.
        assertEquals("INFO TÉCNICO/REGULATORIA", selector.getSelectedItem());
        selector.setSelection(1);
        Pruebas.esperarDescargas();
        assertTrue(documento(visor).contains("mipres.pdf"));

        Pruebas.sinRed();
        clic(inicio, R.id.btnitr);
        // Offline, the same entry reopens the saved technical document.
        assertTrue(documento(visor(inicio)).contains("info_tecnica.pdf"));
    }

    @Test
    public void unaDescargaFallidaCierraElAvisoDeCarga() {
        // Backend.down with downUnder "/files/" makes the file download fail; afterwards the
        // loading dialog must not be left showing.
        Backend.down = "Fuera de servicio";
        Backend.downUnder = "/files/";
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        clic(inicio, R.id.btnitr);
        Pruebas.esperarDescargas();
        Pruebas.animar(inicio);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sinRedYSinDocumentoGuardadoElVisorSeOculta() {
        InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class).setup().get();
        clic(inicio, R.id.btnitr);
        Pruebas.esperarDescargas();
        Pruebas.sinRed();
        clic(inicio, R.id.btninp);
        // Only btnitr's document was saved, so offline the btninp screen hides the viewer.
        assertEquals(View.GONE, visor(inicio).getVisibility());
    }
}
