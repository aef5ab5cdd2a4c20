/*
 * Holds one product's data, built by VademecumFragment.cargardatos from one item of a server JSON
 * array and read by its list adapter to fill a row. Every field is a mutable reference with no
 * checks, so any of them can be null.
 */
package com.lorralia.fabbott;

import org.json.JSONArray;

public class Vademecum {

    /**
     * Kept as a String, but the PDF button parses it with Integer.parseInt, so a product with a
     * non-numeric id fails when that button is pressed.
     */
    private String id;
    private String nombre;
    /**
     * The raw array from the "presentations" key; the adapter reads the "name" string of each
     * object in it.
     */
    private JSONArray presentacion;
    private String descripcion;
    private String rendimiento;
    private String indicaciones;
    private String nombreImagen;
    private String nombrePdf;
    private String cucharaRendidora;

    /**
     * The parameter order differs from the field order: cucharaRendidora comes third, right after
     * nombre. Callers must pass the spoon text in that position, or it lands in another field
     * without any error.
     */
    public Vademecum(String id, String nombre, String cucharaRendidora, JSONArray presentacion, String descripcion, String rendimiento, String indicaciones, String nombreImagen, String nombrePdf) {
        this.id = id;
        this.nombre = nombre;
        this.presentacion = presentacion;
        this.descripcion = descripcion;
        this.rendimiento = rendimiento;
        this.indicaciones = indicaciones;
        this.nombreImagen = nombreImagen;
        this.nombrePdf = nombrePdf;
        this.cucharaRendidora = cucharaRendidora;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public JSONArray getPresentacion() {
        return presentacion;
    }

    public void setPresentacion(JSONArray presentacion) {
        this.presentacion = presentacion;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getRendimiento() {
        return rendimiento;
    }

    public void setRendimiento(String rendimiento) {
        this.rendimiento = rendimiento;
    }

    public String getIndicaciones() {
        return indicaciones;
    }

    public void setIndicaciones(String indicaciones) {
        this.indicaciones = indicaciones;
    }

    public String getNombreImagen() {
        return nombreImagen;
    }

    public void setNombreImagen(String nombreImagen) {
        this.nombreImagen = nombreImagen;
    }

    public String getNombrePdf() {
        return nombrePdf;
    }

    public void setNombrePdf(String nombrePdf) {
        this.nombrePdf = nombrePdf;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCucharaRendidora() {
        return cucharaRendidora;
    }

    public void setCucharaRendidora(String cucharaRendidora) {
        this.cucharaRendidora = cucharaRendidora;
    }
}
