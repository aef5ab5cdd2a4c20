/*
 * Hosts the home screen: a right-side navigation drawer plus three expandable button groups, where
 * each drawer item or group button swaps a fragment into a single container. Every such swap pops
 * the whole back stack, replaces the container, adds one back-stack entry and sets the static
 * isHome flag to false. The logo and the first drawer item instead relaunch this activity in a
 * fresh task, which is the way back to the initial home layout. onCreate also subscribes the
 * device to push messages, posts its token, and opens a pending notification left in shared
 * preferences. The static expand and collapse helpers animate the group containers at about 1dp
 * per millisecond.
 */
package com.lorralia.fabbott;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Acts as the drawer's item listener and as the shared click listener for the nine group buttons,
 * so both paths funnel into the if/else chains in onNavigationItemSelected and onClick.
 */
public class InicioMenu extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener {

    Button btnvademecummenu;
    Button btncalculadoras;
    Button btntecnologia;

    /**
     * Mirror which group container is expanded; the three header click handlers keep at most one
     * of these true, because opening a group clears the other two.
     */
    Boolean Vademecumopen = false;
    Boolean Calculadoraopen = false;
    Boolean Tecnologiaopen = false;

    LinearLayout vademecumcontainer;
    LinearLayout calculadoracontainer;
    LinearLayout tecnologiascontainer;

    Button btnnep, btnne, btnsno, fdsep, btnpdfl, btnvgser, btnedmei, btnitr, btninp;

    TextView contenidohome;
    /**
     * Static, so it is shared by every instance and survives the relaunch done by the logo and the
     * first drawer item; any fragment or other screen opened from here sets it to false, and the
     * logo handler reads it to skip a relaunch when already home.
     */
    static Boolean isHome = true;
    TextView tituloprod, titulocalc, titulovr;
    DrawerLayout Drawer;

    ScrollView scrollInicio;

    ImageButton notify;

    SharedPreferences sharedpreferences;
    Button informacionlegal;

    MenuItem vademecummenu;

    TextView contenidocalc;
    TextView contenidotec;
    TextView contenidoprod;
    TextView titulotec;
    TextView titulohome;
    ImageView logoBarra;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio_menu);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        btnvademecummenu = (Button) findViewById(R.id.btnvademecummenu);
        btncalculadoras = (Button) findViewById(R.id.btncalculadoras);
        btntecnologia = (Button) findViewById(R.id.btntecnologia);
        scrollInicio = (ScrollView) findViewById(R.id.scroll_inicio);
        btnnep = (Button) findViewById(R.id.btnnep);
        btnne = (Button) findViewById(R.id.btnne);
        btnsno = (Button) findViewById(R.id.btnsno);
        fdsep = (Button) findViewById(R.id.fdsep);
        btnpdfl = (Button) findViewById(R.id.btnpdfl);
        btnvgser = (Button) findViewById(R.id.btnvgser);
        btnedmei = (Button) findViewById(R.id.btnedmei);
        btnitr = (Button) findViewById(R.id.btnitr);
        btninp = (Button) findViewById(R.id.btninp);

        btnnep.setOnClickListener(this);
        btnne.setOnClickListener(this);
        btnsno.setOnClickListener(this);
        fdsep.setOnClickListener(this);
        btnpdfl.setOnClickListener(this);
        btnvgser.setOnClickListener(this);
        btnedmei.setOnClickListener(this);
        btnitr.setOnClickListener(this);
        btninp.setOnClickListener(this);

        contenidohome =  (TextView)  findViewById(R.id.contenidohome);
        tituloprod = (TextView)  findViewById(R.id.tituloprod);
        titulocalc = (TextView)  findViewById(R.id.titulocalc);
        titulovr =  (TextView)  findViewById(R.id.titulovr);
        notify = (ImageButton)  findViewById(R.id.notify);

        logoBarra =  (ImageView)  findViewById(R.id.logo_barra);

        // Fonts are loaded by asset file name, so renaming or removing either file makes these
        // calls fail at startup.
        Typeface fonttitulo = Typeface.createFromAsset(getAssets(), "Brandon_bld.otf");
        Typeface fonttitulomenu = Typeface.createFromAsset(getAssets(), "Calibri Bold.ttf");

        tituloprod.setTypeface(fonttitulo);
        titulocalc.setTypeface(fonttitulo);
        titulovr.setTypeface(fonttitulo);

        contenidohome.setTypeface(fonttitulomenu);

        btnvademecummenu.setTypeface(fonttitulomenu);
        btncalculadoras.setTypeface(fonttitulomenu);
        btntecnologia.setTypeface(fonttitulomenu);


        // Opens the notifications list with the same pop-all, replace, add-one pattern used by
        // every navigation action in this class.
        notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Notificaciones myFragment = new Notificaciones();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, myFragment);
                // Passing null with POP_BACK_STACK_INCLUSIVE removes every entry. The pop is
                // queued before the commit below, so once both run the stack holds only the new
                // entry and a single Back press returns to the home content.
                getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.addToBackStack(null);
                transaction.commit();
                isHome = false;
            }
        });

        // Going home means restarting the activity rather than popping fragments, which also
        // resets the three groups to collapsed; when isHome is already true the click is ignored.
        logoBarra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isHome){
                    return;
                }else{
                    Intent intent = new Intent(InicioMenu.this, InicioMenu.class);
                    // NEW_TASK with CLEAR_TASK finishes every activity in the current task before
                    // the new instance starts, so no fragment or stacked screen survives the trip
                    // home.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    InicioMenu.this.overridePendingTransition(0, 0);
                    isHome = true;
                    Log.d("#CLASSNAME", getClass().getName());
                    startActivity(intent);
                }
            }
        });



        // The open/close strings are the drawer's accessibility descriptions; the two overrides
        // only call through to the toggle's own behaviour.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, Drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        Drawer.setDrawerListener(toggle);
        // Brings the toggle's toolbar icon in line with whether the drawer is currently open.
        toggle.syncState();

        // Set after the toggle is built so this handler, not the toggle's default, decides what
        // the navigation icon does; it opens or closes the drawer on the right edge.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Drawer.isDrawerOpen(Gravity.RIGHT)){
                    Drawer.closeDrawer(Gravity.RIGHT);
                }else{
                    Drawer.openDrawer(Gravity.RIGHT);
                }
            }
        });


        vademecumcontainer =  (LinearLayout) findViewById(R.id.vademecumcontainer);
        calculadoracontainer =  (LinearLayout) findViewById(R.id.calculadoracontainer);
        tecnologiascontainer =  (LinearLayout) findViewById(R.id.tecnologiascontainer);

        informacionlegal = (Button) findViewById(R.id.informacionlegal);

        // Opening another screen marks the app as off home, so a later logo tap relaunches instead
        // of being ignored.
        informacionlegal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHome = false;

                Intent intent = new Intent(InicioMenu.this, PoliticasActivity.class);
                startActivity(intent);
            }
        });

        // Looks up the same informacionlegal view again, and setting a listener on it below
        // replaces the one set just above, since a View holds a single click listener.
        final Button legal = (Button) findViewById(R.id.informacionlegal);
        final Button datos = (Button) findViewById(R.id.informaciondatos);

        legal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHome = false;
                Intent intent = new Intent(InicioMenu.this, PoliticasActivity.class);
                startActivity(intent);
            }
        });

        // Opens the TerminosPrivacidad screen and, like the other navigation actions, clears
        // isHome first.
        datos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                            isHome = false;
                Intent mIntent = new Intent(InicioMenu.this, TerminosPrivacidad.class);
                startActivity(mIntent);
            }
        });

        // All three groups begin hidden, so the home screen shows only the three header buttons.
        vademecumcontainer.setVisibility(View.GONE);
        calculadoracontainer.setVisibility(View.GONE);
        tecnologiascontainer.setVisibility(View.GONE);

        // These views have not been measured yet, so collapse reads a height of 0 and gets a 0 ms
        // duration; the flags above already say every group is closed.
        collapse(vademecumcontainer);
        collapse(calculadoracontainer);
        collapse(tecnologiascontainer);

        // Tapping an open header closes it; tapping a closed one expands it with auto-scroll and
        // collapses the other two, keeping the flags in step with what is shown.
        btnvademecummenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Vademecumopen){
                    collapse(vademecumcontainer);
                    Vademecumopen = false;
                }else{
                    expand(vademecumcontainer, scrollInicio);
                    Vademecumopen = true;

                    collapse(calculadoracontainer);
                    Calculadoraopen = false;
                    collapse(tecnologiascontainer);
                    Tecnologiaopen = false;
                }
            }
        });

        btncalculadoras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Calculadoraopen){
                    collapse(calculadoracontainer);
                    Calculadoraopen = false;
                }else{
                    expand(calculadoracontainer, scrollInicio);
                    Calculadoraopen = true;

                    collapse(tecnologiascontainer);
                    Tecnologiaopen = false;
                    collapse(vademecumcontainer);
                    Vademecumopen = false;
                }
            }
        });

        btntecnologia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Tecnologiaopen){
                    collapse(tecnologiascontainer);
                    Tecnologiaopen = false;
                }else{
                    expand(tecnologiascontainer, scrollInicio);
                    Tecnologiaopen = true;

                    collapse(calculadoracontainer);
                    Calculadoraopen = false;
                    collapse(vademecumcontainer);
                    Vademecumopen = false;
                }
            }
        });
        // Restyles four drawer titles with the Titulosmenusdrawer text appearance; findItem
        // returns null for an id missing from the menu, and the getTitle calls below would then
        // throw.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu m = navigationView.getMenu();
        MenuItem vm = m.findItem(R.id.vademecummenu);
        MenuItem calc = m.findItem(R.id.calculadorasmenu);
        MenuItem vr= m.findItem(R.id.valoracionrenalmenu);
        MenuItem tc = m.findItem(R.id.tecnologiasnocubiertasmenu);

        SpannableString spanString = new SpannableString(vm.getTitle());
        // The span runs from 0 to the title's full length, so the whole title takes the style; the
        // final 0 passes no span flags.
        spanString.setSpan(new TextAppearanceSpan(this, R.style.Titulosmenusdrawer),  0,     spanString.length(), 0);
        vm.setTitle(spanString);

        SpannableString spanString2 = new SpannableString(calc.getTitle());
        spanString2.setSpan(new TextAppearanceSpan(this, R.style.Titulosmenusdrawer), 0,     spanString2.length(), 0);
        calc.setTitle(spanString2);

        SpannableString spanString3 = new SpannableString(vr.getTitle());
        spanString3.setSpan(new TextAppearanceSpan(this, R.style.Titulosmenusdrawer),0,     spanString3.length(), 0);
        vr.setTitle(spanString3);

        SpannableString spanString4 = new SpannableString(tc.getTitle());
        spanString4.setSpan(new TextAppearanceSpan(this, R.style.Titulosmenusdrawer),0,     spanString4.length(), 0);
        tc.setTitle(spanString4);

        navigationView.setNavigationItemSelectedListener(this);

        // Initialised explicitly before the messaging and instance-id singletons below are used.
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic("Abbott");
        System.out.println(FirebaseInstanceId.getInstance().getToken());
        // getToken can return null while the token is still being generated, and in that case
        // nothing is posted on this launch.
        String token = FirebaseInstanceId.getInstance().getToken();
        if(token!=null){
            // The token travels as a form parameter named token in an asynchronous POST; both
            // response handlers are empty, so success and failure are ignored here and
            // registration is not retried.
            RequestParams params=new RequestParams();
            params.put("token", token);
            AsyncHttpClient client=new AsyncHttpClient();
            client.post("https://api.notificaciones.example/api/notification/register", params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response){
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable){
                }
            });

        }

        // Private preference file read for a pending notification; values are strings, and a
        // missing open key reads as "0", so only an explicit "1" triggers the block below.
        sharedpreferences = getSharedPreferences("openNotification", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();
        String nopen = sharedpreferences.getString("open", "0");
        Log.d("#NOPEN", nopen);
        if(nopen.equals("1")){
            System.out.println("Ver notificacion");
            InternaNotificacion notificacion = new InternaNotificacion();
            // Each missing field falls back to an empty string, so the fragment receives empty
            // text rather than null.
            notificacion.titulo = sharedpreferences.getString("title", "");
            notificacion.mensaje = sharedpreferences.getString("message", "");
            notificacion.tipo = sharedpreferences.getString("type", "");
            notificacion.fecha = sharedpreferences.getString("date", "");
            // The flag is reset before the fragment is shown, so the same notification is not
            // reopened on the next launch; commit writes synchronously, so the reset is on disk
            // before the method goes on.
            editor.putString("open", "0");
            editor.commit();

            // Uses the same pop-all, replace, add-one pattern, so Back from the opened
            // notification returns to home.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, notificacion);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();

            isHome = false;
        }

    }

    @Override
    public void onBackPressed() {


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes priority, so Back closes it without touching the fragment stack.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            // On home there are no entries, so Back does nothing and the activity stays open; with
            // an entry, the super call pops it.
            System.out.println(fm.getBackStackEntryCount());
            // Only go back while there are fragments on the back stack
            if(fm.getBackStackEntryCount() != 0){
                super.onBackPressed();
            }
        }

    }


    /**
     * Returns true without inflating anything, so no items are added to the toolbar from here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

       return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         switch (item.getItemId()) {
            // The home/up id also toggles the right-side drawer, matching the navigation icon
            // handler set in onCreate.
            case android.R.id.home: {
                if(Drawer.isDrawerOpen(Gravity.RIGHT)){
                    Drawer.closeDrawer(Gravity.RIGHT);
                }else{
                    Drawer.openDrawer(Gravity.RIGHT);
                }
                return true;
            }
            // The settings action is consumed with no effect, so it never reaches the superclass.
            case R.id.action_settings:
                return true;
        }

        if (item.getItemId() == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Log.d("#CLICK", "onNavigationItemSelected");
        if (id == R.id.btniniciomenu) {
            // Same relaunch as the logo handler, but without checking isHome, so it restarts even
            // when already home.
            Intent intent = new Intent(this, InicioMenu.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.overridePendingTransition(0, 0);
            isHome = true;
            Log.d("#CLASSNAME", getClass().getName());
            startActivity(intent);

        } else if(id == R.id.nutricionpediatria){
            isHome = false;
            VademecumListaFragment myFragment = new VademecumListaFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The category is set as a static field on the fragment class rather than passed as an
            // argument, and it is assigned here before the transaction is committed; the three
            // list branches differ only in using "1", "2" or "3".
            VademecumListaFragment.idCategoria = "1";
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if(id == R.id.ne){
            isHome = false;
            VademecumListaFragment myFragment = new VademecumListaFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            VademecumListaFragment.idCategoria = "2";
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if(id == R.id.sno){
            isHome = false;
            VademecumListaFragment myFragment = new VademecumListaFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            VademecumListaFragment.idCategoria = "3";
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        }  else if(id == R.id.fdsep){
            isHome = false;
            // The calculator branches differ only in which fragment class they create; none of
            // them sets any static value beforehand.
            CalculadoraGlucerna myFragment = new CalculadoraGlucerna();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        }  else if(id == R.id.formulaslacteasmenu){
            isHome = false;
            CalculadoraLeche myFragment = new CalculadoraLeche();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        }  else if(id == R.id.vgser){
            isHome = false;
            CalculadoraRenal myFragment = new CalculadoraRenal();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if(id == R.id.edmei){
            isHome = false;
            CalculadoraRenal2 myFragment = new CalculadoraRenal2();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if(id == R.id.itr){
            isHome = false;
            PDFViewer myFragment = new PDFViewer();
            // PDFViewer.pdfselected is a static field set before the commit; the itr item uses 0
            // and the inp item uses 1, and the same numbers are used by the matching home buttons
            // in onClick.
            PDFViewer.pdfselected = 0;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if(id == R.id.inp){
            isHome = false;
            PDFViewer myFragment = new PDFViewer();
            PDFViewer.pdfselected = 1;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        }

        // Closes the drawer for every item, including the relaunch branch and any id that matched
        // nothing; returning true reports the selection as handled.
        DrawerLayout drawer =  (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.END);

        return true;
    }



    /**
     * Animates a hidden view open from 1 px to its natural height, scrolling the given ScrollView
     * to the bottom on every frame so the growing group stays in view.
     */
    public static void expand(final View v, final ScrollView scroll) {
        // Measures at the parent's current width with unbounded height to get the natural height;
        // the parent must already be laid out, because a parent width of 0 would give the wrong
        // target.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Worked example: a target of 480 px on a screen with density 3.0 gives a duration of 480
        // / 3 = 160 ms, so expanding runs at about 1dp per millisecond.
        final int targetHeight = v.getMeasuredHeight();

        // The height is forced to 1 px before the view becomes visible, so the first frame does
        // not flash the full content.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Intermediate frames use a fixed pixel height, for example 240 px at the halfway
                // point of a 480 px target; the last frame switches to WRAP_CONTENT so the group
                // can later resize with its content.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
                // fullScroll runs on every frame, so the scroll follows the growth instead of
                // jumping once at the end.
                scroll.fullScroll(View.FOCUS_DOWN);
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that the animation changes the view's bounds,
                // so layout runs during each frame.
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Same expansion as the two-argument version but without any scrolling; nothing in this class
     * calls it.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks a view from its last measured height to nothing and then hides it; the duration
     * follows the same 1dp per millisecond rule, so a view never measured has a height of 0 and
     * finishes immediately.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                // On the final frame the view becomes GONE instead of taking a 0 height; its
                // layout height stays at the last value set, and expand replaces that value anyway
                // before showing the view again.
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    // For example, with an initial height of 300 px the height is 300 - 150 = 150
                    // px at the halfway point, dropping linearly toward 0.
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    @Override
    public void onClick(View view) {

        Log.d("#CLICK", "HOME! "+this.isHome);

        if(view.getId() == R.id.btnnep) {
            isHome = false;
            VademecumListaFragment myFragment = new VademecumListaFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // As in the drawer handler, the category goes through the static field before the
            // commit; "1", "2" and "3" correspond to btnnep, btnne and btnsno.
            VademecumListaFragment.idCategoria = "1";
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        }else if(view.getId() == R.id.btnne){
            isHome = false;
            VademecumListaFragment myFragment = new VademecumListaFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            VademecumListaFragment.idCategoria = "2";
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if(view.getId() == R.id.btnsno){
            isHome = false;
            VademecumListaFragment myFragment = new VademecumListaFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            VademecumListaFragment.idCategoria = "3";
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        }else if(view.getId() == R.id.fdsep){
            isHome = false;
            CalculadoraGlucerna myFragment = new CalculadoraGlucerna();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        }else if(view.getId() == R.id.btnpdfl){
            isHome = false;
            CalculadoraLeche myFragment = new CalculadoraLeche();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        }else if(view.getId() == R.id.btnvgser){
            isHome = false;
            CalculadoraRenal myFragment = new CalculadoraRenal();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        }else if(view.getId() == R.id.btnedmei){
            isHome = false;
            CalculadoraRenal2 myFragment = new CalculadoraRenal2();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        }else if(view.getId() == R.id.btnitr){
            isHome = false;
            PDFViewer myFragment = new PDFViewer();
            // The 0 here and the 1 used for btninp mirror the drawer's itr and inp items, so both
            // entry points open the same PDF choice.
            PDFViewer.pdfselected = 0;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        }else if(view.getId() == R.id.btninp){
            isHome = false;
            PDFViewer myFragment = new PDFViewer();
            PDFViewer.pdfselected = 1;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, myFragment);
            getSupportFragmentManager().popBackStack(null,  FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
