/*
 * Hosts the app's start screen: the two train tiles, four bus tiles, the balance tile and the
 * favourites button each open their own screen with startActivityForResult, while onCreate also
 * asks for fine location permission and loads the local database. Loading and updating both call
 * Datos on a worker thread while the shared MensajeCarga dialog is shown. The worker dismisses the
 * dialog, and a false result is reported through runOnUiThread. onCreate must build MensajeCarga
 * before cargarBBDD runs, and it installs a process-wide uncaught exception handler first, so an
 * Error thrown by a worker is logged and exits the process with status 2.
 */
package ttc.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ttc.mobile.Clases.Utilidades;
import ttc.mobile.Datos.Datos;
import ttc.mobile.controllers.Favoritos;
import ttc.mobile.controllers.VistaPopup;
import ttc.mobile.controllers.autobus.OpcionesAutobus;
import ttc.mobile.controllers.autobus.SeleccionLineasCercaniasCantabria;
import ttc.mobile.controllers.autobus.SeleccionPoblacionesCercaniasCantabria;
import ttc.mobile.controllers.feve.OpcionesFEVE;
import ttc.mobile.controllers.renfe.OpcionesRENFE;
import ttc.mobile.controllers.saldo.ConsultaSaldo;
import ttc.mobile.controllers.tus.SeleccionTUS;

public class Main extends Activity {
    /* Permisos */
    private static final int INITIAL_REQUEST = 1337;
    /**
     * Request code for the second, compat-library location request made in onCreate.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final String[] INITIAL_PERMS = {
        Manifest.permission.ACCESS_FINE_LOCATION
    };
    /* Botones */
    ImageView btnMenu; //Menu
    ImageView btnFav; //Favoritos
    /**
     * Set to true by Cerrar when the loading dialog is closed with the back key.
     */
    boolean cancel;
    /**
     * Holds the application context, which outlives this activity; onCreate stores it, and the
     * popup menu is built with it.
     */
    public static android.content.Context context;
    /**
     * Same value as the request code that onActivityResult handles by opening the balance screen
     * once NFC is on.
     */
    static final int ACTIVAR_NFC = 1; //Saldo

    /**
     * Written by the loader and updater threads with the Datos result; false makes them show an
     * error message on the UI thread.
     */
    boolean datosCargaDatos = false; //Bandera para identificar si ha ido bien la carga de datos
    /**
     * Loading dialog shared by cargarBBDD, actualizarBBDD and Cerrar; built in onCreate before the
     * first load.
     */
    Dialog MensajeCarga = null;
    AlertDialog dialog;
    /**
     * Sent as the TipoAutobus extra so the opened screen knows which bus service was chosen; the
     * urban bus tile sends no extra.
     */
    public static final int TIPO_BUS_CERCANIAS = 1;
    public static final int TIPO_BUS_REGIONAL = 2;
    public static final int TIPO_BUS_BUHO = 3;


    /**Listeners btnFav*/
    private final View.OnClickListener btnFavListener = view -> startActivityForResult(new Intent(this, Favoritos.class), 0);

    /**
     * Listeners teclaDialog
     */
    private final DialogInterface.OnKeyListener teclaPulsada = (dialogInterface, i, keyEvent) -> {
        // Back closes the whole activity, not just the dialog. Returning true for every key
        // consumes all other keys as well, so none reaches the dialog's default key handling.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Cerrar();
        }

        return true;
    };

    /**
     * Listeners botones Conexion Autobus
     */
    private final View.OnClickListener btnBusUrbanosListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent intent = new Intent(Main.this, SeleccionTUS.class);
            startActivityForResult(intent, 0);
        }
    };
    private final View.OnClickListener btnBusCercaniasListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Cercanías buses start at town selection, while the regional and Buho tiles open
            // other screens with their own type value.
            Intent intent = new Intent(Main.this, SeleccionPoblacionesCercaniasCantabria.class); //TIPO_BUS_CERCANIAS
            intent.putExtra("TipoAutobus", TIPO_BUS_CERCANIAS);
            startActivityForResult(intent, 0);
        }
    };
    private final View.OnClickListener btnBusRegionalListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent intent = new Intent(Main.this, OpcionesAutobus.class); //TIPO_BUS_REGIONAL
            intent.putExtra("TipoAutobus", TIPO_BUS_REGIONAL);
            startActivityForResult(intent, 0);
        }
    };
    private final View.OnClickListener btnBusBuhoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent intent = new Intent(Main.this, SeleccionLineasCercaniasCantabria.class); //TIPO_BUS_BUHO
            intent.putExtra("TipoAutobus", TIPO_BUS_BUHO);
            startActivityForResult(intent, 0);

        }
    };
    /**
     * Listeners Boton Saldo
     */
    private final View.OnClickListener botonSaldoListener = view -> {

        // Without NFC hardware the user is warned first, yet pressing OK still opens the balance
        // screen; with NFC it opens directly.
        if (!checkNFC()) {
            AlertDialog dialog = new AlertDialog.Builder(Main.this).create();
            dialog.setTitle("Atención");
            dialog.setMessage("Para la consulta de saldo es necesario un dispositivo con tecnología NFC");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialogInterface, i) -> {
                startActivityForResult(new Intent(this, ConsultaSaldo.class), 0);
            });
            dialog.show();
        }else{
            startActivityForResult(new Intent(this, ConsultaSaldo.class), 0);
        }

    };

    /**
     * Listeners botones Tren FEVE y RENFE
     */
    private final View.OnClickListener botonTrenFeveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent intent = new Intent(Main.this, OpcionesFEVE.class);
            startActivityForResult(intent, 0);

        }
    };
    private final View.OnClickListener botonTrenRenfeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent intent = new Intent(Main.this, OpcionesRENFE.class);
            startActivityForResult(intent, 0);

        }
    };


    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Stored before the menu listener below can use Main.context.
        this.context = this.getApplicationContext();
        setContentView(R.layout.main);
        this.dialog = new AlertDialog.Builder(this).create();

        /**
         * Vincula los botones al listener para transportes tipo Tren, RENFE y FEVE.
         */
        RelativeLayout btnTrenFeve = findViewById(R.id.btnTrenFeve);
        RelativeLayout btnTrenRenfe = findViewById(R.id.btnTrenRenfe);
        btnTrenFeve.setOnClickListener(botonTrenFeveListener);
        btnTrenRenfe.setOnClickListener(botonTrenRenfeListener);

        /**
         * Vincula los botones al listener para transportes tipo Autobus
         */
        RelativeLayout btnBusCercaniasUrbanos = findViewById(R.id.btnBusUrbanos);
        RelativeLayout btnBusCercanias = findViewById(R.id.btnBusCercanias);
        RelativeLayout btnBusRegional = findViewById(R.id.btnBusRegional);
        RelativeLayout btnBusBuho = findViewById(R.id.btnBusBuho);
        btnBusCercaniasUrbanos.setOnClickListener(btnBusUrbanosListener);
        btnBusCercanias.setOnClickListener(btnBusCercaniasListener);
        btnBusRegional.setOnClickListener(btnBusRegionalListener);
        btnBusBuho.setOnClickListener(btnBusBuhoListener);

        /**
         * Vincula el botón 'saldo'
         */
        RelativeLayout edSaldo = findViewById(R.id.edSaldo);
        edSaldo.setOnClickListener(botonSaldoListener);

        /* Obtengo el servicio de inflado*/
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Builder for the loading dialog. Its view is the mensaje_carga layout inflated just
        // below, which must contain the mensajeCarga text view looked up after create.
        VistaPopup.Builder builder = new VistaPopup.Builder(Main.this);

        /* Construyo su vista*/
        View root = inflater.inflate(R.layout.mensaje_carga, null, false);
        builder.setVista(root);
        //Obtenemos permiso de acceso a localización si no fue concedido antes.
        if (!canAccessLocation()) {
            requestPermissions(INITIAL_PERMS, INITIAL_REQUEST);
        }

        if (ContextCompat.checkSelfPermission(Main.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Main.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_REQUEST_CODE);
        }

        // Installed before cargarBBDD starts its worker, so the Error that worker throws on an
        // exception is logged and ends the process with exit status 2.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            Log.e("Main", Log.getStackTraceString(ex));
            ex.printStackTrace();
            System.exit(2);
        });

        /**
         * Listener boton MENU
         */
        this.btnMenu = findViewById(R.id.btnMenu);
        this.btnMenu.setOnClickListener(view -> {
            // Built with the application context stored earlier in onCreate.
            PopupMenu popupMenu = new PopupMenu(context, view);
            popupMenu.getMenuInflater().inflate(R.menu.menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.menuActualizar) {
                    actualizarBBDD();
                    return true;
                }
                if (item.getItemId() == R.id.menuSalir) {
                    // Kills the app process at once instead of finishing the activity.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return true;
                }
                if (item.getItemId() == R.id.menuAcerca) {
                    MostrarAcercaDe();
                    return true;
                }
                return false;
            });
            popupMenu.show();
        });

        cancel = false;
        // Created here, before cargarBBDD shows it; the empty dismiss listener does nothing.
        MensajeCarga = builder.create();
        MensajeCarga.setOnDismissListener(dialogInterface -> {});
        TextView txtCarga = MensajeCarga.findViewById(R.id.mensajeCarga);
        txtCarga.setText("Obteniendo base de datos...");

        // From here on, the back key on the loading dialog runs Cerrar.
        MensajeCarga.setOnKeyListener(teclaPulsada);

        /**
         * Listener boton FAV
         */
        this.btnFav = findViewById(R.id.btnFav);
        this.btnFav.setOnClickListener(btnFavListener);

        // Last step of onCreate, so the dialog, its key listener and the crash handler are all in
        // place when loading starts.
        cargarBBDD();
    }

    /**
     * Uses the framework permission check directly, unlike the compat check in onCreate.
     */
    private boolean canAccessLocation() {
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs when back is pressed on the loading dialog: marks the load as cancelled, closes the
     * dialog and finishes the activity; the worker thread keeps running.
     */
    private void Cerrar(){
        cancel = true;
        MensajeCarga.dismiss();
        finish();
    }

    /**
     * Reports whether the device has NFC hardware at all, not whether it is switched on;
     * isNFCEnabled checks the latter.
     */
    boolean checkNFC(){
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    /**
     * Shows the loading dialog on the calling UI thread, then starts the worker, which dismisses
     * the dialog when Datos.cargarBBDD returns. Any exception is rethrown as an Error, which the
     * handler set in onCreate turns into a logged exit.
     */
    private void cargarBBDD(){
        Thread datos = new Thread(() -> {

                try {
                    datosCargaDatos = Datos.cargarBBDD(Main.this);
                    MensajeCarga.dismiss();
                    if (!datosCargaDatos){
                        runOnUiThread(() -> Utilidades.mostrarMensajeDepuracion(Main.this, "Error al actualizar la base de datos"));
                    }
                } catch (Exception e) {
                    throw new Error("Error al abrir la base de datos", e);
                }

        });

        MensajeCarga.show();
        datos.start();
    }

    /**
     * Same pattern as cargarBBDD but calls Datos.actualizarBD; reached from the update item of
     * either menu, and the shared dialog keeps the text set in onCreate.
     */
    private void actualizarBBDD(){
        Thread actualizar = new Thread(() -> {

                try {
                    datosCargaDatos = Datos.actualizarBD(Main.this);
                    MensajeCarga.dismiss();
                    if (!datosCargaDatos){
                        runOnUiThread(() -> Utilidades.mostrarMensajeDepuracion(Main.this, "Error al actualizar la base de datos"));
                    }

                } catch (Exception e) {
                    throw new Error("Error al abrir la base de datos", e);
                }

        });

        MensajeCarga.show();
        actualizar.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Handles the same three items as the popup menu built in onCreate; any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menuActualizar) {
            actualizarBBDD();
            return true;
        } else if( item.getItemId() == R.id.menuSalir ){
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        } else if (item.getItemId() == R.id.menuAcerca) {
            MostrarAcercaDe();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the about popup from the acerca layout and fills mensajeVersion with the installed
     * versionName; if the package lookup fails, the label keeps its layout text.
     */
    private void MostrarAcercaDe() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vista = inflater.inflate(R.layout.acerca, null, false);

        VistaPopup.Builder acerca = new VistaPopup.Builder(Main.this);
        acerca.setVista(vista)
                .setPositiveButton("Aceptar", (dialog, which) -> dialog.dismiss());

        String versionAPP = "";
        try{
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getPackageName(), 0);
            versionAPP = info.versionName;
            TextView version = vista.findViewById(R.id.mensajeVersion);

            version.setText("Versión aplicación:     " + versionAPP);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        VistaPopup popup = acerca.create();
        popup.show();
    }

    /**
     * Comprueba si el NFC esta activado o no
     * */
    private boolean isNFCEnabled(){
        // True only when an NFC adapter exists and is switched on; no adapter, or any exception,
        // gives false.
        try{
            NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
            NfcAdapter adapter = manager.getDefaultAdapter();

            if(adapter != null && adapter.isEnabled()) return true;
            return false;

        }catch(Exception e){
            //TODO: HandleCrash
            return false;
        }
    }


    /**
     * Only request code 1 is handled, by opening the balance screen if NFC is now on; any other
     * request code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try{
            switch(requestCode){
                case 1:
                    if(isNFCEnabled()) startActivityForResult(new Intent(this, ConsultaSaldo.class), 0);
                    break;
            }
        }catch(Exception e){
            //TODO Handle Crash
            e.printStackTrace();
        }
    }

    private static void lambdaActualizarBBDD(){
    }

}
