/*
 * Provides the app's central data layer as static methods. The local-data methods use a shared
 * DatabaseHelper, and cargarBBDD creates it, so cargarBBDD must run first. When the server's
 * update date is newer than the local one, the local database is rebuilt from ServiciosWeb. Live
 * queries go through the same retry loop, which calls again while ServiciosWeb.huboError() stays
 * true. Cursor rows are copied into model arrays, and public static fields hold the current
 * selections and results that other parts of the app share. Small switch methods turn numeric
 * codes into display text.
 */
package ttc.mobile.Datos;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.format.DateFormat;
import android.util.Log;

import java.security.NoSuchProviderException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import ttc.mobile.Clases.Busqueda;
import ttc.mobile.Clases.Coordenada;
import ttc.mobile.Clases.Encriptacion;
import ttc.mobile.Clases.Favorito;
import ttc.mobile.Clases.autobus.AutobusCercanias;
import ttc.mobile.Clases.autobus.ItCercaniasCantabria;
import ttc.mobile.Clases.autobus.ItinerarioCercaniasCantabria;
import ttc.mobile.Clases.autobus.LineaCantabria;
import ttc.mobile.Clases.autobus.ParadaItinerarioCantabria;
import ttc.mobile.Clases.autobus.Poblacion;
import ttc.mobile.Clases.feve.EstacionFEVE;
import ttc.mobile.Clases.feve.HorarioFEVE;
import ttc.mobile.Clases.feve.ParadaFEVE;
import ttc.mobile.Clases.feve.PosicionTren;
import ttc.mobile.Clases.feve.TarifaFEVE;
import ttc.mobile.Clases.renfe.EstacionRENFE;
import ttc.mobile.Clases.renfe.HorarioRENFE;
import ttc.mobile.Clases.tus.LineaTUS;
import ttc.mobile.Clases.tus.ParadaTUS;
import ttc.mobile.Clases.tus.PasoParadaTUS;
import ttc.mobile.Clases.vuelos.HorarioAvion;
import ttc.mobile.api.responses.routes.Nodo;
import ttc.mobile.api.responses.routes.Route;
import ttc.mobile.api.responses.torrelavega.lines.LineTorrelavega;
import ttc.mobile.api.responses.torrelavega.routes.NodoTorrelavega;
import ttc.mobile.api.responses.torrelavega.routes.RutaTorrelavega;

public class Datos {
	
	/**
	 * Appended to the current date in getPosicionTrenesEstacionWS to build an encryption key that
	 * changes every day.
	 */
	private static final String cl = "<KEY_SUFFIX>";

	/**
	 * Assigned only in cargarBBDD. Every method that reads or writes local data goes through this
	 * helper, so calling one before cargarBBDD has run throws a NullPointerException.
	 */
	private static  DatabaseHelper dbHelper ;
    /**
     * Contract type codes. getStrContrato maps these three values to labels and every other value
     * to an empty string.
     */
    public static final int TIPO_CONTRATO_MONEDERO = 1;
    public static final int TIPO_CONTRATO_TEMPORAL = 2;
    public static final int TIPO_CONTRATO_VIAJES = 3;

    /**
     * Search type codes. The values are not contiguous, so compare against the constants rather
     * than testing ranges.
     */
    public static final int TIPO_BUSQUEDA_TRENES_FEVE = 2;
    public static final int TIPO_BUSQUEDA_AUTOBUS = 1;
    public static final int TIPO_BUSQUEDA_CERCANIAS_AUTOBUSES = 6;
    public static final int TIPO_BUSQUEDA_BUHOS_AUTOBUSES = 7;
    public static final int TIPO_BUSQUEDA_TRENES_RENFE = 3;
    public static final int TIPO_BUSQUEDA_POSICION_TRENES = 10;
	
	
	/**
	 * Shared selection state, written and read as plain static fields from other screens. Values
	 * last for the process until something overwrites them.
	 */
	public static String CodigoItinerarioSeleccionado;

    public static long numSerieTarjeta;
    public static PosicionTren[] resultadoPosiciones;
    public static Vector<EstacionFEVE > estacionesCercanas = null;
    public static Vector<PosicionTren > posicionesTrenes = null;
    public static Vector<PosicionTren > salidasEstacion = null;
    public static Coordenada posicionActual = null;
    public static List<ParadaTUS> paradasTUSCercanas = null;
    /**
     * Built up by actualizarBD and returned by getLogActualizacion. The populations step assigns
     * rather than appends, so each rebuild starts a fresh log.
     */
    private static String logActualizacion = "";
    /**
     * Current TUS selections kept as static fields. Callers must set them before any screen reads
     * them, because nothing here fills them in.
     */
    public static Route RouteTUSSeleccionada;
    public static ParadaTUS ParadaTUSSeleccionada;
    public static LineaTUS RutaTUSSeleccionada;
	public static int TipoRouteTUSSeleccionada = -1;
	public static RutaTorrelavega RouteTorrelavegaTUSSeleccionada;
	public static LineTorrelavega LineaTorrelavegaTUSSeleccionada;
	public static Nodo NodeTUSSeleccionado;
	public static NodoTorrelavega NodeTorrelavegaTUSSeleccionado;
    public static List<RutaTorrelavega> RoutesTorrelavegaTus;
	public static List<LineTorrelavega> LineasTorrelavegaTUS;
    public static List<Route> RutasLineasTUS;
	public static LineaTUS LineaTUSSeleccionada;
	public static String IDParadaCercaniasSeleccionada;
	public static String RutaCercaniasSeleccionada;

	public static ItinerarioCercaniasCantabria ItinerarioSeleccionado;
	/**
	 * getPosicionAutobuses reads its operator, line and outbound route from this field, so it must
	 * be set before that call.
	 */
	public static LineaCantabria LineaCercaniasSeleccionada;
	public static String NombreLineaCercaniasSeleccionada;
	public static String NombreParadaCercaniasSeleccionada;

	/**
	 * Carga inicial de la base de datos desde los fuentes.
	 * Si la BD ya ha sido cargada, solo se conecta si la fecha de actualizacion no coincide
	 * con la fecha de los fuentes, actualiza la base de datos.
	 * 
	 * @param context
	 * @return true si se cargo o actualizo con exito, false en caso contrario.
	 */
	public static boolean cargarBBDD(Context context)
	{
		// The helper is opened and its check routines run on every start, before the date
		// comparison. They therefore run even when no rebuild follows.
		try
		{
			//base de datos local
			dbHelper  = new DatabaseHelper(context);
			dbHelper.openDataBase();
	        dbHelper.CheckItinerarios();
	        dbHelper.checkFavoritos();

	        dbHelper.checkEstacion();
            dbHelper.CheckParadasTUS();

			Date fechaActualizacionLocal = dbHelper.getFechaUltimaActualizacionLocal();
			
			// compareTo > 0 means the server date is strictly newer, so equal dates keep the
			// current data. If the web date fetch throws, control drops into the catch and the
			// method returns false.
			if (ServiciosWeb.getFechaUltimaActualizacionSW().compareTo(fechaActualizacionLocal) > 0)
			{
				//fecha de actualizacion de los servicios web es mas reciente, actualizar bd local
				return actualizarBD(context);
			}
			else
			{
				//todo correcto, fecha local es igual o mayor que la del servidor
				return true;
			}
		}
		catch(Exception ex)
		{
			// Any failure, from opening the database through the rebuild, is only logged here and
			// reported as false.
			Log.e("Datos", "Error al cargar la base de datos: " + ex.getMessage());
		}
		
		return false;
	}

    /**
     * Returns the helper's check result at once and refreshes the stops from the web on a separate
     * thread. The caller can receive the result before that refresh finishes, and errors inside
     * the thread are only printed.
     */
    public static boolean checkParadasTUS(Context context){

        boolean retorno =    dbHelper.CheckParadasTUS();
        new Thread(() -> {
            try{
                actualizarEstacionesTUS(context);
            }catch (Exception e){
                e.printStackTrace();
            }
        }).start();
        return retorno;
    }

    public static void vaciarParadasTUS(){
	    dbHelper.vaciarParadasTUS();
    }
	
	/**
	 * Devuelve <b>true</b> si tiene conexión con Internet.
	 * 
	 * @param context
	 * @return <b>true</b> si tiene conexión con Internet, <b>false</b> en caso contrario
	 */
	public static boolean checkConexion( Context context )
	{
		boolean connected = false;
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            Network currentNetwork = cm.getActiveNetwork();
            if (currentNetwork != null) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(currentNetwork);
                // Only Wi-Fi, cellular or Ethernet transports count. These cases all return false:
                // no connectivity service, no active network, null capabilities, or an active
                // network with only some other transport.
                if (caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)|| caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                    return true;
                }
            }
        }
        return connected;
	}

    /**
     * Rebuilds stop data in two passes. First it inserts the stops that getParadasLineaTUS returns
     * for a null line id, then it writes coordinates from getCoordenadasParadasTUS onto them by
     * stop number. Each pass has its own catch, so a failed first fetch still lets the second pass
     * run.
     */
    public static void actualizarEstacionesTUS(Context context){
        DecimalFormat formatodecimal = new DecimalFormat();
        DecimalFormatSymbols separadoresPersonalizados = new DecimalFormatSymbols();
        separadoresPersonalizados.setDecimalSeparator('.');
        formatodecimal.setDecimalFormatSymbols(separadoresPersonalizados);
        formatodecimal.setNegativePrefix("-");

        ParadaTUS [] paradasTUS;
        try {
            paradasTUS = getParadasLineaTUS(null);
            for (int i = 0; i < paradasTUS.length; i++){
                // The try is per stop, so an unparsable number skips only that stop. For example,
                // a Ruta of "12" parses, but "12a" throws NumberFormatException and only that stop
                // is lost.
                try {
                    // Double.parseDouble always expects a dot as the decimal separator, whatever
                    // the device locale, so "1.5" parses and "1,5" throws.
                    double PosX = Double.parseDouble(paradasTUS[i].PosX);
                    double PosY = Double.parseDouble(paradasTUS[i].PosY);
                    dbHelper.insertarParadaTus(Integer.parseInt(paradasTUS[i].Ruta),paradasTUS[i].PuntoKM,Integer.parseInt(paradasTUS[i].NParada),paradasTUS[i].EtiquetaLinea,
                            Integer.parseInt(paradasTUS[i].Linea),paradasTUS[i].Seccion,paradasTUS[i].SentidoRuta,paradasTUS[i].NombreSublinea,paradasTUS[i].NombreParada
                            , PosX, PosY);
                } catch (Exception ex) {
                    Log.e("ActualizarParadasTUS", ex.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e("actualizarEstacionesTUS", e.getMessage());
        }
        try {
            paradasTUS = getCoordenadasParadasTUS();
            // A null array makes .length throw into the outer catch. A bad NParada also ends the
            // rest of this pass, because this loop has no catch per item.
            for (int i = 0; i < paradasTUS.length; i++){
                dbHelper.updateLatLonParadaTUS(Integer.parseInt(paradasTUS[i].NParada), paradasTUS[i].Latitud, paradasTUS[i].Longitud);
            }
        } catch (Exception e) {
            Log.e("actualizarCoordEstacionesTUS", e.getMessage());
        }
    }

	/**
	 * Actualiza todos los datos de la base de datos desde los servicios web.
	 * 
	 * @return <b>true</b> si se actualizó con éxito, <b>false</b> en caso contrario.
	 */
	public static boolean actualizarBD(Context context)
	{
		try
		{
			// "#.##" keeps at most two decimals and uses the default locale's symbols. For
			// example, 1534 ms divided by 1000 prints as 1.53, and 3072 bytes divided by 1024
			// prints as 3.
			DecimalFormat formatodecimal = new DecimalFormat("#.##");
			
			// The helper empties the tables before any fetch. If a later step throws, the date
			// stamp at the end is not written, so the next cargarBBDD still sees the server as
			// newer and rebuilds again.
			dbHelper.vaciarBaseDatos();
			
			//obtenemos las poblaciones
			Poblacion poblaciones[] = getPoblacionesCantabriaWS();
			if (poblaciones != null && ServiciosWeb.huboError() == false)
			{
				// Call time and received size are read right after the fetch, so this log line
				// describes the populations step.
				logActualizacion = "Poblaciones Cantabria: " + formatodecimal.format((double)ServiciosWeb.getTiempoLlamada()/1000.0) + " segundos - " + formatodecimal.format((double)ServiciosWeb.getBytesRecibidos()/1024.0) + " KB";
				logActualizacion += "\n";
				
				for (Poblacion poblacion : poblaciones)
				{
					// Entries with a zero province id, a zero municipality id or an empty
					// population id are skipped before any insert.
					if (poblacion.Municipio.Provincia.IDProvincia == 0 || poblacion.Municipio.IDMunicipio == 0 || poblacion.IDPoblacion.equals("") )
						continue;
					
					// Provinces and municipalities are inserted only the first time they appear,
					// since many populations share them. The population row itself is inserted for
					// every entry that passes the check above.
					if (!dbHelper.existeProvincia(poblacion.Municipio.Provincia.IDProvincia))
						dbHelper.insertarProvincia(poblacion.Municipio.Provincia.IDProvincia, poblacion.Municipio.Provincia.Nombre);
					
					if (!dbHelper.existeMunicipio(poblacion.Municipio.IDMunicipio))
						dbHelper.insertarMunicipio(poblacion.Municipio.IDMunicipio, poblacion.Municipio.Nombre, poblacion.Municipio.Provincia.IDProvincia);
					
					dbHelper.insertarPoblacion(poblacion.IDPoblacion, poblacion.CodigoAlsa, poblacion.Nombre,poblacion.Municipio.IDMunicipio);
				}
			}else
				logActualizacion = "Error al obtener poblaciones Cantabria\n";
		
			// This step's log line is written before the error check, unlike the populations step,
			// so its timing appears even when the fetch failed.
			EstacionFEVE[] estaciones = getEstacionesFEVEWS(39);
			logActualizacion += "Estaciones FEVE: " + formatodecimal.format((double)ServiciosWeb.getTiempoLlamada()/1000.0) + " segundos - " + formatodecimal.format((double)ServiciosWeb.getBytesRecibidos()/1024.0) + "KB";
			logActualizacion += "\n";
			if (estaciones != null && ServiciosWeb.huboError() == false)
			{
				
				for (EstacionFEVE estacion : estaciones)
				{
					dbHelper.insertarEstacionFEVE(estacion.IDEstacion, estacion.Nombre, estacion.Latitud, estacion.Longitud);
				}
			}
			else
                logActualizacion += "Error al obtener estaciones FEVE\n";


			// This list is fetched directly from ServiciosWeb, without the retry wrapper used for
			// the two lists above.
			EstacionRENFE estrenfe[] = ServiciosWeb.getEstacionesRENFE();
			logActualizacion += "Estaciones RENFE: " + formatodecimal.format((double)ServiciosWeb.getTiempoLlamada()/1000.0) + " segundos - " + formatodecimal.format((double)ServiciosWeb.getBytesRecibidos()/1024.0) + "KB";
			logActualizacion += "\n";
	        if (estrenfe != null && ServiciosWeb.huboError() == false){
	            for (EstacionRENFE estacion : estrenfe){
	                int idEst = estacion.IDEstacion;
	                String idEstacion = "" + idEst;
	                // Only stations whose id, as decimal text, starts with "14" are stored. For
	                // example, 14100 is kept and 71801 is dropped.
	                if(idEstacion.startsWith("14")){
	                    dbHelper.insertarEstacionRENFE(idEst, estacion.Nombre);
	                }
	            }
	        }else
	            logActualizacion += "Error al obtener estaciones RENFE\n";

			// actualizarEstacionesTUS catches its own errors, so a failed stop refresh does not
			// stop the date stamp that follows.
			actualizarEstacionesTUS(context);
			
			// Written last, so the local date only advances after every earlier step has run
			// without throwing.
			dbHelper.setFechaUltimaActualizacionLocal("Actualización por los servicios web");
			
			return true;
		}
		catch (Exception ex)
		{
			Log.e("Datos", "Error actualizar BD" + ex.getMessage());
		}
		
		return false;
	}
	

	/**
	 * Obtiene los itinerarios de autobuses de Cercanias desde la Base de datos local.
	 * 
	 * @return
	 */
	public static ItinerarioCercaniasCantabria[] getItinerariosCercaniasCantabria()
	{
		// Returns null both when there are no rows and when any row fails to read, never an empty
		// array. Each object is stored at its cursor position, so the query's row order is kept.
		Cursor cursor = dbHelper.getItinerariosCercaniasCantabria();
		ItinerarioCercaniasCantabria[] itinerarios = null;
			
		 // Both a null cursor and an empty result return null. A non-null cursor is closed first.
		 if (cursor == null || cursor.getCount() <= 0) {
			 if (cursor != null) cursor.close();
	    	 return itinerarios;
		 }
		 
		 itinerarios = new ItinerarioCercaniasCantabria[cursor.getCount()];
		 
		 if (cursor.moveToFirst()) 
		 {
	        do 
	        {	        
	        	try 
	        	{
	        		int pos = cursor.getPosition();
	        		itinerarios[pos] = new ItinerarioCercaniasCantabria();
	        		itinerarios[pos].Tipo = cursor.getString(cursor.getColumnIndex("Tipo"));
	        		itinerarios[pos].CodigoIda= cursor.getString(cursor.getColumnIndex("CodigoIda"));
	        		itinerarios[pos].CodigoVuelta= cursor.getString(cursor.getColumnIndex("CodigoVuelta"));
	        		itinerarios[pos].Abreviatura= cursor.getString(cursor.getColumnIndex("Abreviatura"));
	        		itinerarios[pos].Color= cursor.getString(cursor.getColumnIndex("Color"));
	        		itinerarios[pos].Origen = cursor.getString(cursor.getColumnIndex("Origen"));
	        		itinerarios[pos].Destino = cursor.getString(cursor.getColumnIndex("Destino"));
	        		itinerarios[pos].Descripcion = cursor.getString(cursor.getColumnIndex("Descripcion"));
	        		itinerarios[pos].TrayectoIda= cursor.getInt(cursor.getColumnIndex("TrayectoIda"));
	        		itinerarios[pos].TrayectoVuelta= cursor.getInt(cursor.getColumnIndex("TrayectoVuelta"));
	        		itinerarios[pos].Linea= cursor.getInt(cursor.getColumnIndex("Linea"));
	        		itinerarios[pos].Operador= cursor.getInt(cursor.getColumnIndex("Operador"));
		        } 
	        	catch (Exception ex) 
	        	{
	        		// One bad row discards the whole result. The cursor is closed before returning
	        		// null.
	        		Log.e("", "error getItinerariosCercaniasCantabria:" + ex.getMessage());
	        		cursor.close();
	        		return null;
			    }

	        } while (cursor.moveToNext());
        }
		cursor.close();
		return itinerarios;
	}
	
/**
	 * Obtiene los buhos de autobuses de Cercanias desde la Base de datos local.
	 * 
	 * @return
	 */
	public static ItinerarioCercaniasCantabria[] getBuhosCantabria()
	{
		// Builds the same mapping as getItinerariosCercaniasCantabria from the helper's
		// getBuhosCantabria query. A read error returns null without logging.
		Cursor cursor = dbHelper.getBuhosCantabria();
		ItinerarioCercaniasCantabria[] itinerarios = null;
			
		 if (cursor.getCount() <= 0) {
			 cursor.close();
	    	 return itinerarios;
		 }
		 
		 itinerarios = new ItinerarioCercaniasCantabria[cursor.getCount()];
		 
		 if (cursor.moveToFirst()) 
		 {
	        do 
	        {	        
	        	try 
	        	{
	        		int pos = cursor.getPosition();
	        		itinerarios[pos] = new ItinerarioCercaniasCantabria();
	        		itinerarios[pos].Tipo = cursor.getString(cursor.getColumnIndex("Tipo"));
	        		itinerarios[pos].CodigoIda= cursor.getString(cursor.getColumnIndex("CodigoIda"));
	        		itinerarios[pos].CodigoVuelta= cursor.getString(cursor.getColumnIndex("CodigoVuelta"));
	        		itinerarios[pos].Abreviatura= cursor.getString(cursor.getColumnIndex("Abreviatura"));
	        		itinerarios[pos].Color= cursor.getString(cursor.getColumnIndex("Color"));
	        		itinerarios[pos].Origen = cursor.getString(cursor.getColumnIndex("Origen"));
	        		itinerarios[pos].Destino = cursor.getString(cursor.getColumnIndex("Destino"));
	        		itinerarios[pos].Descripcion = cursor.getString(cursor.getColumnIndex("Descripcion"));
	        		itinerarios[pos].TrayectoIda= cursor.getInt(cursor.getColumnIndex("TrayectoIda"));
	        		itinerarios[pos].TrayectoVuelta= cursor.getInt(cursor.getColumnIndex("TrayectoVuelta"));
	        		itinerarios[pos].Linea= cursor.getInt(cursor.getColumnIndex("Linea"));
	        		itinerarios[pos].Operador= cursor.getInt(cursor.getColumnIndex("Operador"));
		        } 
	        	catch (Exception ex) 
	        	{
		            cursor.close();
		            return null;
			    }

	        } while (cursor.moveToNext());
        }
		cursor.close();
		return itinerarios;
	}
	
	/**
	 * Obtiene las poblaciones de Cantabria mediante los servicios web.
	 *  
	 * @return
	 */
	public static Poblacion[] getPoblacionesCantabriaWS()
	{
		// Makes one call plus up to three retries while ServiciosWeb.huboError() stays true,
		// sleeping one second after each retry call. A failure followed by a success costs about
		// one extra second. After four failed calls, the last result is returned as it is.
		Poblacion poblaciones[] = ServiciosWeb.getPoblacionesCantabria();
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			poblaciones = ServiciosWeb.getPoblacionesCantabria();
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos","Error en getPoblacionesCantabriaWS: " + e.getMessage());
			}
			Log.d("Datos", "Error en getPoblacionesCantabriaWS. Reintentando");
		}
		
		return poblaciones;
	}
	
	/**
	 * Obtiene la posicion de autobuses mediante los servicios web.
	 *  
	 * @return
	 */
	public static AutobusCercanias[] getPosicionAutobuses(ItinerarioCercaniasCantabria itinerarioVuelta, String IDItinerario, boolean esIdaVuelta){
		// Queries with the operator, line and outbound route of LineaCercaniasSeleccionada, then
		// retries as in getPoblacionesCantabriaWS.
		AutobusCercanias autobusesCercanias[] = ServiciosWeb.getAutobusesCercanias(LineaCercaniasSeleccionada.Operador, LineaCercaniasSeleccionada.Linea, LineaCercaniasSeleccionada.TrayectoIda, IDItinerario,esIdaVuelta);
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			autobusesCercanias = ServiciosWeb.getAutobusesCercanias(LineaCercaniasSeleccionada.Operador, LineaCercaniasSeleccionada.Linea, LineaCercaniasSeleccionada.TrayectoIda, IDItinerario,esIdaVuelta);
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos", "Error en getPosicionAutobusesWS: " + e.getMessage());
			}
			Log.d("Datos", "Error en getPosicionAutobusesWS. Reintentando");
		}

		// For the shared line, buses from the related routes are merged. Each bus is relabelled
		// with its route's name, the other routes of the group are queried one by one, and the
		// combined list is sorted by minutes to the stop.
		if (LineaCercaniasSeleccionada.Linea == ItinerarioCercaniasCantabria.LineaComun) {

			ArrayList<AutobusCercanias> lstAutobusCercanias = null;
			if (autobusesCercanias != null && autobusesCercanias.length > 0)
			{
				for (AutobusCercanias bus : autobusesCercanias)
				{
					// Labels come from the outbound route of itinerarioVuelta, not from the route
					// used in the query above.
					bus.Linea = ItinerarioCercaniasCantabria.getName(itinerarioVuelta.TrayectoIda);
				}
				lstAutobusCercanias = new ArrayList<>(Arrays.asList(autobusesCercanias));
			}

			int[] listaTrayectos;
			// The parity of the outbound route picks the group. For example, TrayectoIda 4 uses
			// TratectosComun6077_2 and TrayectoIda 5 uses TratectosComun6077_1.
			if (itinerarioVuelta.TrayectoIda % 2 == 0){
				listaTrayectos = ItinerarioCercaniasCantabria.TratectosComun6077_2;
			}else{
				listaTrayectos = ItinerarioCercaniasCantabria.TratectosComun6077_1;
			}

			for (int trayecto : listaTrayectos) {
				// The route already covered by the first call is skipped. These extra calls are
				// not retried, and a null or empty reply adds nothing.
				if (itinerarioVuelta.TrayectoIda != trayecto) {

					AutobusCercanias[] buses = ServiciosWeb.getAutobusesCercanias(LineaCercaniasSeleccionada.Operador,
							LineaCercaniasSeleccionada.Linea, trayecto, IDItinerario,esIdaVuelta);

					if (buses != null && buses.length > 0) {
						for (AutobusCercanias bus : buses) {
							bus.Linea = ItinerarioCercaniasCantabria.getName((trayecto));
						}
						// The list is still null here when the first call returned no buses.
						if (lstAutobusCercanias == null) {
							lstAutobusCercanias = new ArrayList<>(Arrays.asList(buses));
						} else {
							lstAutobusCercanias.addAll(Arrays.asList(buses));
						}
					}
				}
			}

			if (lstAutobusCercanias != null){
				// Sorts ascending by MinutosParada, so buses at 12, 3 and 7 minutes come out as 3,
				// 7, 12. If no route returned any bus, the first call's null or empty result is
				// returned unchanged.
				lstAutobusCercanias.sort(Comparator.comparingInt(t -> t.MinutosParada));
				autobusesCercanias = new AutobusCercanias[lstAutobusCercanias.size()];
				for (int i = 0; i < lstAutobusCercanias.size(); i++){
					autobusesCercanias[i] = lstAutobusCercanias.get(i);
				}
			}
		}
		return autobusesCercanias;
	}
	
	public static EstacionFEVE[] getEstacionesFEVEWS(int sistema)
	{
		// Same retry loop as getPoblacionesCantabriaWS. The system code is passed through
		// unchanged on every attempt.
		EstacionFEVE estaciones[] = ServiciosWeb.getEstacionesFEVE(sistema);
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			estaciones = ServiciosWeb.getEstacionesFEVE(sistema);
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos", "Error en getEstacionesFEVEWS: " + e.getMessage());
			}
			Log.d("Datos", "Error en getEstacionesFEVEWS. Reintentando");
		}
		
		return estaciones;
	}
	
	
	/**
	 * Obtiene los municipios con paradas de lineas de Cercanias/autobuses urbanos desde la base de datos local.
	 * 
	 * @return
	 */
	public static Cursor getPoblaciones()
	{
		// Returns the helper's open cursor. The caller must close it, as with the other Cursor
		// getters in this class.
		return dbHelper.getPoblaciones();
	}
	
	
	/**
	 * Obtiene las poblaciones con paradas de lineas de Cercanias/autobuses urbanos desde la base de datos local.
	 * 
	 * @return
	 */
	public static Cursor getPoblacionesDestino()
	{
		return dbHelper.getPoblacionesDestino();
	}
	
	/**
	 * Obtiene las poblaciones con paradas de lineas de Cercanias/autobuses urbanos desde la base de datos local.
	 * 
	 * @return
	 */
	public static Cursor getPoblacionesPorNombre(String nombre)
	{
		return dbHelper.getPoblacionesPorNombre(nombre);
	}
	
	/**
	 * Obtiene el nombre de un municipio con paradas de lineas de Cercanias/autobuses urbanos desde la base de datos local.
	 * 
	 * @return
	 */
	public static String getNombrePoblacion(String idPoblacion)
	{
		return dbHelper.getNombrePoblacion(idPoblacion);
	}

	/**
	 * Obtiene las estaciones de FEVE desde la base de datos local.
	 * 
	 * @return
	 */
	public static Cursor getEstacionesFEVE()
	{
		return dbHelper.getEstacionesFEVE();
	}
	public static Cursor getEstacionesPorNombre(String nombre)
	{
		return dbHelper.getEstacionesPorNombre(nombre);
	}
	public static Cursor getEstacionesPorNombreRENFE(String nombre)
	{
		return dbHelper.getEstacionesPorNombreRENFE(nombre);
	}
	public static String getNombreEstacion(int idEstacion)
	{
		return dbHelper.getNombreEstacion(idEstacion);
	}
	/**
	 * Obtiene los horarios de trenes de FEVE mediante los servicios web.
	 * 
	 * @param idOrigen
	 * @param idDestino
	 * @param fecha
	 * @return
	 */
	public static HorarioFEVE[] getHorariosFEVE(int idOrigen, int idDestino, Date fecha)
	{
		// The date is sent as two-digit day, two-digit month and four-digit year separated by
		// slashes. The same string is reused by every retry.
		String strFecha = DateFormat.format("dd/MM/yyyy", fecha).toString();
		HorarioFEVE horarios[] = ServiciosWeb.getHorariosFEVE(idOrigen, idDestino, strFecha);
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			horarios = ServiciosWeb.getHorariosFEVE(idOrigen, idDestino, strFecha);
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos", "Error en getHorariosFEVE: " + e.getMessage());
			}
			Log.d("Datos", "Error en getHorariosFEVE. Reintentando");
		}
		
		return horarios;
	}
	/**
	 * Obtiene las estimaciones de paradas de trenes de FEVE mediante los servicios web.
	 * 
	 * @param idOrigen
	 * @param fecha
	 * @return
	 */
	public static ParadaFEVE[] getParadasFEVE(String idOrigen, Date fecha)
	{
		String strFecha = DateFormat.format("dd/MM/yyyy", fecha).toString();
		// idOrigen must be decimal text, otherwise NumberFormatException reaches the caller before
		// any web call. The parse is repeated on each retry.
		ParadaFEVE paradas[] = ServiciosWeb.getParadasFEVE(Integer.parseInt(idOrigen), strFecha);
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			paradas = ServiciosWeb.getParadasFEVE(Integer.parseInt(idOrigen), strFecha);
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos", "Error en getParadasFEVE: " + e.getMessage());
			}
			Log.d("Datos", "Error en getParadasFEVE. Reintentando");
		}
		
		return paradas;
	}

	/**
	 * Obtiene los favoritos almacenados desde la base de datos local.
	 *
	 * @return
	 */
	public static Favorito[] getFavoritos(int type)
	{

		// Returns null for a null cursor and also for zero rows, not an empty array. Rows are read
		// by absolute position.
		Cursor cursor = dbHelper.getFavoritos(type);

		if(cursor == null)
			return null;

		Favorito[] favoritos = null;
		if (cursor.getCount() > 0)
		{
			favoritos = new Favorito[cursor.getCount()];
			for (int i = 0; i < cursor.getCount(); i++)
			{
				favoritos[i] = new Favorito();
				cursor.moveToPosition(i);
				favoritos[i].ID = cursor.getInt(cursor.getColumnIndex("_id"));
				favoritos[i].IDOrigen = cursor.getInt(cursor.getColumnIndex("IDOrigen"));
				favoritos[i].NombreOrigen = cursor.getString(cursor.getColumnIndex("NombreOrigen"));
				favoritos[i].IDDestino = cursor.getInt(cursor.getColumnIndex("IDDestino"));
				favoritos[i].NombreDestino = cursor.getString(cursor.getColumnIndex("NombreDestino"));
			}
		}

		cursor.close();
		return favoritos;
	}
	
	
	/**
	 * Inserta un nuevo favorito en la base de datos local.
	 * 
	 * @param favorito
	 * @return
	 */
	public static int insertarFavorito(Favorito favorito)
	{
		return 
		dbHelper.insertarFavorito(favorito.Tipo, favorito.IDOrigen, favorito.NombreOrigen, favorito.IDDestino, favorito.NombreDestino);
	}
	
	
	/**
	 * Elimina un favorito de la base de datos local.
	 * 
	 * @param favorito
	 */
	public static void eliminarFavorito(Favorito favorito)
	{
		// Deletes by ID alone, so the favourite must carry the ID that getFavoritos fills from the
		// _id column.
		dbHelper.borrarFavorito(favorito.ID);		
	}
	
	
	/**
	 * The saved favourite of that type for the stop, or null.
	 */
	public static Favorito getFavorito(int tipo, int idParada)
	{
		// Reloads every favourite of the type on each call and scans them in cursor order. The
		// first one whose IDOrigen matches wins.
		Favorito[] favoritos = getFavoritos(tipo);
		if (favoritos != null)
			for (Favorito f : favoritos)
				if (f.IDOrigen == idParada)
					return f;
		return null;
	}

	/**
	 * 
	 * @param tipo
	 * @param idParada
	 * @return <b>true</b> si existe el favorito, <b>false</b> en caso contrario
	 */
	public static boolean esParadaFavorita(int tipo, int idParada)
	{
		return dbHelper.esParadaFavorita(tipo, idParada);
	}

	public static boolean esParadaFavoritaCercanias(int tipo, int operador, int trayecto, int IDItinerario, String ItinerarioVuelta)
	{
		// Any exception from the helper is swallowed and reported as not a favourite.
		boolean a = false;
		try{
			a = dbHelper.esParadaFavoritaCercanias(tipo, operador, trayecto, IDItinerario, ItinerarioVuelta);
		}catch (Exception e){

		}
		return a;
	}

	public static void eliminarFavoritoCercanias(int tipo, int operador, int trayecto, int IDItinerario, String ItinerarioVuelta){
		dbHelper.eliminarFavoritoCercanias(tipo, operador, trayecto, IDItinerario, ItinerarioVuelta);
	}
	
	
	/**
	 * Obtiene el historial de busquedas almacenadas en la base de datos local.
	 * 
	 * @return
	 */
	public static Busqueda[] getBusquedas(int tipoBusqueda)
	{
		// Uses the same null rules as getFavoritos. The ids here are read as strings, unlike the
		// integer ids of favourites.
		Cursor cursor = dbHelper.getBusquedas(tipoBusqueda);
				
		if (cursor == null)
			return null;
		
		Busqueda[] busquedas = null;
		if (cursor.getCount() > 0)
		{
			busquedas = new Busqueda[cursor.getCount()];
			for (int i = 0; i < cursor.getCount(); i++)
			{
				busquedas[i] = new Busqueda();
				cursor.moveToPosition(i);
				busquedas[i].IDBusqueda = cursor.getInt(cursor.getColumnIndex("_id"));
				busquedas[i].IDOrigen = cursor.getString(cursor.getColumnIndex("IDOrigen"));
				busquedas[i].NombreOrigen = cursor.getString(cursor.getColumnIndex("NombreOrigen"));
				busquedas[i].IDDestino = cursor.getString(cursor.getColumnIndex("IDDestino"));
				busquedas[i].NombreDestino = cursor.getString(cursor.getColumnIndex("NombreDestino"));
				busquedas[i].Busqueda = cursor.getString(cursor.getColumnIndex("Busqueda"));
			}
		}
		
		cursor.close();
		return busquedas;
	}
	
	/**
	 * Obtiene el cursor del historial de busquedas del tipo indicado
	 * 
	 * @return
	 */
	public static Cursor getCursorBusquedas(int tipoBusqueda)
	{
		// Returns the open cursor without copying it, so the caller must close it.
		Cursor cursor = dbHelper.getBusquedas(tipoBusqueda);
		
		return cursor;
	}
	
	public static ParadaItinerarioCantabria[] getFavoritosCercanias(int type){
		// Rows go into a list, which is copied to an array only when non-empty. No rows returns
		// null, and any read error closes the cursor and returns null.
		Cursor cursor = dbHelper.getFavoritosCercanias(type);

		ArrayList<ParadaItinerarioCantabria> arrayCercanias = new ArrayList<ParadaItinerarioCantabria>();
		ParadaItinerarioCantabria[] favoritosCercanias = null;

		if (cursor.moveToFirst()) 
		{
			do 
			{	        
				try 
				{
					ParadaItinerarioCantabria favorito = new ParadaItinerarioCantabria();
					favorito.IDItinerario = cursor.getString(cursor.getColumnIndex("IDItinerario"));
					favorito.Trayecto = cursor.getInt(cursor.getColumnIndex("Trayecto"));
					favorito.Operador = cursor.getInt(cursor.getColumnIndex("Operador"));
					// IDParada is stored as an integer and turned into decimal text, so 305
					// becomes "305". The TipoBusqueda column is copied into TipoBus.
					favorito.IDParada = Integer.toString(cursor.getInt(cursor.getColumnIndex("IDParada")));
					favorito.NombreEstacion = cursor.getString(cursor.getColumnIndex("NombreParada"));
					favorito.NombreItinerario = cursor.getString(cursor.getColumnIndex("NombreItinerario"));
					favorito.CodigoItinerario = cursor.getString(cursor.getColumnIndex("CodigoItinerario"));
					favorito.TipoBus = cursor.getInt(cursor.getColumnIndex("TipoBusqueda"));
					arrayCercanias.add(favorito);

				} 
				catch (Exception ex) 
				{
					Log.e("", "error getFavoritosCercanias:" + ex.getMessage());
					cursor.close();
					return null;
				}

			} while (cursor.moveToNext());
		}
		if (arrayCercanias.size() > 0) {
			favoritosCercanias = new ParadaItinerarioCantabria[arrayCercanias.size()];
			for (int i = 0; i < arrayCercanias.size(); i++) {
				favoritosCercanias[i] = arrayCercanias.get(i);
			}
		}
		cursor.close();
		return favoritosCercanias;
	}

	/**
	 * Inserta una nueva busqueda de Cercanias/autobuses localmente
	 */
	public static void insertarBusquedaCercanias(String ida,String ida_name,String vuelta, String vuelta_name,String itinerario,String nombre_itinerario, String tipo,int tipoBus,int operador )
	{
		dbHelper.insertarBusquedaCercanias(ida,ida_name,vuelta,vuelta_name,itinerario,nombre_itinerario,tipo,tipoBus,operador);
	}
	/**
	 * Inserta una nueva busqueda localmente
	 * 
	 * @param busqueda
	 * @param nombre
	 * @param tipoBusqueda
	 */
	public static void insertarBusqueda(String busqueda, String nombre, int tipoBusqueda)
	{
		dbHelper.insertarBusqueda(busqueda, nombre, tipoBusqueda);
	}

	public static void borrarHistorialBusquedas()
	{
		dbHelper.borrarHistorialBusquedas();
	}

	/**
	 * Borra el historial de búsquedas de Cercanías/autobuses del tipo indicado
	 *
	 */
	public static void borrarHistorialBusquedasCercaniasAutobuses(int tipoBusqueda)
	{
		dbHelper.borrarHistorialBusquedasCercaniasAutobuses(tipoBusqueda);
	}


	/**
	 * Obtiene las estaciones de RENFE desde la base de datos local.
	 * 
	 * @return
	 */
	public static Cursor getEstacionesRENFE()
	{
		return dbHelper.getEstacionesRENFE();
	}

	public static HorarioRENFE[] getHorariosRENFE(int origen, int destino,
			Date date)
	{
		// The date is sent as yyyyMMdd with no separators. The ids are sent as decimal strings
		// through concatenation, for example 14100 becomes "14100".
		String strFecha = DateFormat.format("yyyyMMdd", date).toString();
		HorarioRENFE horarios[] = ServiciosWeb.getHorariosRENFE("" + origen, ""+ destino, strFecha);
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			horarios = ServiciosWeb.getHorariosRENFE("" + origen, ""+ destino, strFecha);
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos", "Error en getHorariosRENFE: " + e.getMessage());
			}
			Log.d("Datos", "Error en getHorariosRENFE. Reintentando");
		}
		return horarios;
	}

	public static String getNombreEstacionRENFE(int idEstacion)
	{
		return dbHelper.getNombreEstacionRENFE(idEstacion);
	}

	public static LineaCantabria[] getLineasCercaniasCantabriaPorPoblacion(String idPoblacion, int operador){
		// Same retry loop as getPoblacionesCantabriaWS, with both arguments resent on each
		// attempt.
		LineaCantabria lineas[] = ServiciosWeb.getLineasCercaniasCantabriaPorPoblacion(idPoblacion, operador);
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			lineas = ServiciosWeb.getLineasCercaniasCantabriaPorPoblacion(idPoblacion, operador);
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos", "Error en getLineasCantabriaPorPoblacion: " + e.getMessage());
			}
			Log.d("Datos", "Error en getLineasCantabriaPorPoblacion. Reintentando");
		}
		return lineas;
	}

	public static ItCercaniasCantabria[] GetItinerariosPorRuta(String idruta){
		// Same retry loop as getPoblacionesCantabriaWS, keyed by the route id text.
		ItCercaniasCantabria itinerarios[] = ServiciosWeb.getItinerariosRutaCantabria(idruta);
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			itinerarios = ServiciosWeb.getItinerariosRutaCantabria(idruta);
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos", "Error en  GetItinerariosPorRuta: " + e.getMessage());
			}
			Log.d("Datos", "Error en  GetItinerariosPorRuta. Reintentando");
		}
		return itinerarios;
	}


	/**
	 * Codes 0 to 13 map to fixed Spanish labels. Any other value, negatives included, returns an
	 * empty string.
	 */
	public static String getStrSubOperacion(int subOperacion)
	{
		String strSubOperacion = "";

		switch (subOperacion)
		{
			case 0: strSubOperacion = "Ninguna";
			break;

			case 1: strSubOperacion = "Inicialización";
			break;

			case 2: strSubOperacion = "Venta";
			break;

			case 3: strSubOperacion = "Reemplazo";
			break;

			case 4: strSubOperacion = "Recarga";
			break;

			case 5: strSubOperacion = "Reembolso";
			break;

			case 6: strSubOperacion = "Actualización";
			break;

			case 7: strSubOperacion = "Entrada";
			break;

			case 8: strSubOperacion = "Salida";
			break;

			case 9: strSubOperacion = "Anulación";
			break;

			case 10: strSubOperacion = "Consumo";
			break;

			case 11: strSubOperacion = "Eliminación Contrato";
			break;
			
			case 12: strSubOperacion = "Regularización en entrada";
			break;
			
			case 13: strSubOperacion = "Regularización en salida";
			break;

			default: strSubOperacion = "";
				break;
		}

		return strSubOperacion;
	}

	/**
	 * Code 0 and any value not listed return an empty string. Only the three TIPO_CONTRATO
	 * constants produce a label.
	 */
	public static String getStrContrato(int tipo)
	{
		String strTipo = "";

		switch (tipo)
		{
			case 0: strTipo = "";
			break;

			case TIPO_CONTRATO_MONEDERO: strTipo = "Monedero";
			break;

			case TIPO_CONTRATO_TEMPORAL: strTipo = "Temporal";
			break;

			case TIPO_CONTRATO_VIAJES: strTipo = "Viajes";
			break;
		}

		return strTipo;
	}

	/**
	 * Maps operator codes to display names. The codes are not contiguous, and any code not listed
	 * returns an empty string.
	 */
	public static String getStrOperador(int operador)
	{
		String strOperador = "";

		switch (operador)
		{
		case 100: strOperador = "CIT";
		break;
		
		case 101: strOperador = "ALSA";
		break;
		
		case 102: strOperador = "Autobuses García";
		break;
		
		case 103: strOperador = "Autobuses Palomera";
		break;
		
		case 104: strOperador = "La Cantábrica";
		break;
		
		case 105: strOperador = "Juan Ruiz";
		break;
		
		case 106: strOperador = "A.Casanova";
		break;
		
		case 107: strOperador = "Lorenzo Casanova";
		break;
		
		case 108: strOperador = "Aranda Calderón";
		break;		

		
		case 200: strOperador = "RENFE Feve";
		break;

		case 201: strOperador = "RENFE Cercanías";
		break;

		case 250: strOperador = "Las Reginas";
		break;

		case 255: strOperador = "Punto de venta/recarga";
		break;

		case 203: strOperador = "Banco Santander";
		break;

		case 109: strOperador = "Manuel Muñoz";
			break;

		case 110: strOperador = "Tomas Aranda";
			break;

		case 111: strOperador = "A. Donato";
			break;

		case 120: strOperador = "TUS";
		break;

		}

		return strOperador;
	}

	public static String getLogActualizacion()
	{
		// Empty until actualizarBD has run in this process.
		return logActualizacion;
	}


	public static TarifaFEVE getTarifaFEVE(int IDEstacionOrigen, int IDEstacionDestino)
	{
		// Same retry loop as getPoblacionesCantabriaWS. The last reply is returned even if it
		// still reports an error.
		TarifaFEVE tarifa = ServiciosWeb.getTarifaFEVE(IDEstacionOrigen, IDEstacionDestino);
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			tarifa = ServiciosWeb.getTarifaFEVE(IDEstacionOrigen, IDEstacionDestino);
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos", "Error en getTarifaFEVE: " + e.getMessage());
			}
			Log.d("Datos", "Error en getTarifaFEVE. Reintentando");
		}
		
		return tarifa;
	}


	public static PasoParadaTUS[] getPasosParadaTUS(String _idParada, int _linea)
	{
		// Same retry loop as getPoblacionesCantabriaWS, sending the stop id and line number each
		// time.
		PasoParadaTUS pasos[] = ServiciosWeb.getPasosParadaTUSXML(_idParada, _linea);
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			pasos = ServiciosWeb.getPasosParadaTUSXML(_idParada, _linea);
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos", "Error en  GetPasosParadaTUS: " + e.getMessage());
			}
			Log.d("Datos", "Error en  GetPasosParadaTUS. Reintentando");
		}
		return pasos;
	}
	public static LineaTUS[] getLineasTUS()
	{
		// Same retry loop as getPoblacionesCantabriaWS. actualizarEstacionesTUS does not use this
		// list.
		LineaTUS lineas[] = ServiciosWeb.getLineasTUSXML();
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			lineas = ServiciosWeb.getLineasTUSXML();
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos", "Error en  GetLineasTUS: " + e.getMessage());
			}
			Log.d("Datos", "Error en  GetLineasTUS. Reintentando");
		}
		return lineas;
	}
	public static ParadaTUS[] getParadasLineaTUS(String _idLinea)
	{
		// Same retry loop as getPoblacionesCantabriaWS. actualizarEstacionesTUS calls it with null
		// for the full stop list.
		ParadaTUS paradas[] = ServiciosWeb.getParadasLineaTUSXML(_idLinea);
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			paradas = ServiciosWeb.getParadasLineaTUSXML(_idLinea);
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos", "Error en  GetParadasLineaTUS: " + e.getMessage());
			}
			Log.d("Datos", "Error en  GetParadasLineaTUS. Reintentando");
		}
		return paradas;
	}
	
	public static ParadaTUS[] getCoordenadasParadasTUS()
	{
		// Same retry loop as getPoblacionesCantabriaWS. Its stops supply Latitud and Longitud
		// keyed by NParada.
		ParadaTUS paradas[] = ServiciosWeb.getLatLonParadasTUSXML();
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			paradas = ServiciosWeb.getLatLonParadasTUSXML();
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos", "Error en  getCoordenadasParadasTUS: " + e.getMessage());
			}
			Log.d("Datos", "Error en  getCoordenadasParadasTUS. Reintentando");
		}
		return paradas;
	}

	public static HorarioAvion[] getAvionesSalida(Context context)
	{
		// Same retry loop as getPoblacionesCantabriaWS. The context argument is not used by the
		// call.
		HorarioAvion vuelos[] = ServiciosWeb.getVuelosSalida();
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			vuelos = ServiciosWeb.getVuelosSalida();
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos", "Error en  getAvionesSalida: " + e.getMessage());
			}
			Log.d("Datos", "Error en  getAvionesSalida. Reintentando");
		}
		return vuelos;
	}

	public static HorarioAvion[] getAvionesLlegada(Context context)
	{
		// Same retry loop as getPoblacionesCantabriaWS, fetching arrivals instead of departures.
		HorarioAvion vuelos[] = ServiciosWeb.getVuelosLlegada();
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			vuelos = ServiciosWeb.getVuelosLlegada();
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos", "Error en  getAvionesLlegada: " + e.getMessage());
			}
			Log.d("Datos", "Error en  getAvionesLlegada. Reintentando");
		}
		return vuelos;
	}

	/**
	 * Obtiene las paradas de TUS desde la Base de datos local.
	 * 
	 * @return
	 */
	public static Cursor getParadasTUS()
	{
		return dbHelper.getParadasTUS();
	}


	/**
	 * 
	 * Obtiene la posicion de los trenes de FEVE en una estacion mediante los servicios web.
	 * @param idEstacion
	 * @param idSentido
	 * @return
	 */
	public static PosicionTren[] getPosicionTrenesEstacionWS(int idEstacion, int idSentido)
	{
		// The key is today's date as day, four-digit year and month, eight digits in all, followed
		// by cl. It follows the device clock and differs from one day to the next.
		SimpleDateFormat df = new SimpleDateFormat("ddyyyyMM", Locale.getDefault());
		String currentDate = df.format(new Date());
		String key = currentDate + Datos.cl;
		Encriptacion encryptor = null;
		Coordenada coordEstacion= null;
		PosicionTren paradas[] = null;
		try {
			encryptor = new Encriptacion(key);
		} catch (NoSuchProviderException ex) {
			ex.printStackTrace();
		}
		// The plain text is "FVPOS", then idEstacion padded to five digits, then idSentido padded
		// to four. For example, idEstacion 123 and idSentido 1 give "FVPOS001230001". It is
		// encrypted and Base64-encoded once, and every retry reuses it.
		String mensaje_encriptado = encryptor.encryptAsBase64((
				"FVPOS" + String.format("%05d", idEstacion)
				+ String.format("%04d", idSentido)
				).getBytes());
			
		paradas = ServiciosWeb.getPosicionTrenesEstacion(mensaje_encriptado);
		int intentos = 0;
		while (intentos < 3 && ServiciosWeb.huboError())
		{
			intentos++;
			paradas = ServiciosWeb.getPosicionTrenesEstacion(mensaje_encriptado);
			try {
				Thread.sleep(1000);
			}catch (Exception e){
				Log.e("Datos", "Error en getPosicionTrenesEstacionWS: " + e.getMessage());
			}
			Log.d("Datos", "Error en getPosicionTrenesEstacionWS. Reintentando");
		}
		// Entries with Tipo 0 get the station's own coordinates from the local database, written
		// as text. Other entries keep the web values. If the lookup throws or returns null,
		// nothing changes.
		if(paradas != null) {
			try {
				coordEstacion = dbHelper.getCoordenadaEstacion(idEstacion);
			}catch (Exception ex) {Log.d("Datos", "Error al almacenar getCoordenadaEstacion.");}
			if(coordEstacion != null) {
				int i, length = paradas.length;
				PosicionTren parada= null;
				for ( i = 0; i < length; i++) {
					parada = paradas[i];
					if(parada.Tipo == 0) {
						parada.Latitud = Double.toString(coordEstacion.Latitud);
						parada.Longitud = Double.toString(coordEstacion.Longitud);
					}
				}
			}
			
		}
		return paradas;
	}

	/**
	 * 
	 * Obtiene la coordenada de una estacion desde la base de datos local.
	 * @param idEstacion
	 * @return
	 */
	public static Coordenada getCoordenadaEstacion(int idEstacion)
	{
		// Exceptions are logged and turned into a null result, so callers must handle null.
		Coordenada coord = null;
		try {
			coord = dbHelper.getCoordenadaEstacion(idEstacion);
		}catch (Exception ex) {Log.e("Datos", "Error en getCoordenadaEstacion: " + ex.getMessage());}
		
		return coord;
	}
}
