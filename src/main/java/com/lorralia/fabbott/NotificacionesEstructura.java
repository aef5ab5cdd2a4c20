/*
 * Plain holder of five package-visible strings (id, titulo, mensaje, tipo, fecha), each assigned
 * once by the constructor in argument order.
 */
package com.lorralia.fabbott;

public class NotificacionesEstructura {

    String id;
    String titulo;
    String mensaje;
    String tipo;
    String fecha;

    public NotificacionesEstructura (String id,String titulo, String mensaje, String tipo, String fecha){
        this.id = id;
        this.titulo = titulo;
        this.mensaje = mensaje;
        this.tipo = tipo;
        this.fecha = fecha;
    }

}
