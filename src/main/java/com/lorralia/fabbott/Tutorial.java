/*
 * Shows a three-image carousel and then leaves for InicioMenu on a fresh task, either from the
 * button or from back. The ImageListener loads each page's drawable with Picasso. The page count
 * comes from the size of the drawable list and is set after the listener.
 */
package com.lorralia.fabbott;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.CirclePageIndicator;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;

public class Tutorial extends AppCompatActivity {
    Button btningresar;
    /**
     * Drawable ids in page order; the list size sets the page count.
     */
    ArrayList<Integer>imagenes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        imagenes.add(R.drawable.walk1);
        imagenes.add(R.drawable.walk2);
        imagenes.add(R.drawable.walk3);
        btningresar = (Button)findViewById(R.id.btningresar);
        btningresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inicio = new Intent(Tutorial.this, InicioMenu.class);
                inicio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(inicio);
            }
        });
        ImageListener imageListener = new ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {
                //asignando imagen a luzpista circular
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // fit() waits for the view's measured size and scales each drawable to its page.
                Picasso.with(Tutorial.this).load(imagenes.get(position))
                        .fit()
                        .into(imageView);
                Log.d("#Listener", "imageListener");

            }
        };

        CarouselView luzpistas = (CarouselView) findViewById(R.id.Imagenppal);
        luzpistas.setImageListener(imageListener);
        CirclePageIndicator indicator = (CirclePageIndicator) luzpistas.findViewById(R.id.indicator);
        // The indicator lookup can return null, so it is only coloured when found.
        if (indicator != null) {
            indicator.setFillColor(ContextCompat.getColor(this, R.color.azulbtn));
        }
        // Three pages, one for each drawable added above.
        luzpistas.setPageCount(imagenes.size());

    }

    @Override
    public void onBackPressed() {
        // Regresa al activity principal
        Intent intent = new Intent(this, InicioMenu.class);
        // Back never returns to the terms screens; the menu replaces the whole task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
