/*
 * Wraps the app's SQLite database of provinces, municipalities, towns, train stations, city bus
 * stops, search history and favourites. The helper builds the schema on first open, patches
 * existing databases through the check methods, and offers insert, lookup, search and delete calls
 * that all share the myDataBase handle. openDataBase must run before the other instance methods,
 * because myDataBase stays null until then, and checkFavoritos must run before the stop-history
 * methods that use the Favorita and CodigoItinerario columns. Query methods return a Cursor
 * already moved to its first row, or null when the handle is closed or the query throws; the
 * caller owns and must close it. Most insert, update and delete methods log and swallow
 * exceptions, and the history tables are trimmed by deleting the oldest non-favourite row of a
 * type once ten or more exist.
 */
package ttc.mobile.Datos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ttc.mobile.Clases.Coordenada;

public class DatabaseHelper extends SQLiteOpenHelper{
 
 /**
  * File name resolved by SQLiteOpenHelper inside the app's databases directory, so every instance
  * of this helper opens the same file.
  */
 private static final String DB_NAME = "HorariosCantabria.db";
 
 /**
  * Shared handle used by every instance method. It is null until openDataBase assigns it, and
  * close does not reset it, so a closed handle stays here until openDataBase replaces it.
  */
 private SQLiteDatabase myDataBase; 
 
 //Constructor
 public DatabaseHelper(Context context) {
  // Schema version 1. SQLiteOpenHelper calls onCreate when the file has no schema yet, and
  // onUpgrade when the stored version is lower than this number.
  super(context, DB_NAME, null,1);
 }  
 
 //Open the database for usage
 public void openDataBase() throws SQLException{
	 
   //Open the database
     myDataBase =this.getWritableDatabase();
  }
	
	//Cierra el acceso a la base de datos, <b>Muy importante</b> para no generar errores de acceso
    @Override
	public synchronized void close() 
	{
		// Closes the handle held in the field first, then lets SQLiteOpenHelper close its own
		// cached database. The field keeps its reference, so later isOpen checks report false
		// instead of throwing.
		if(myDataBase != null) myDataBase.close();
		super.close();
	}
    
    /**
     * Finds a column by reading the column names of an empty result set, which LIMIT 0 gives
     * without loading rows. A missing table makes rawQuery throw, and that is caught and reported
     * as false, so a missing table and a missing column look the same to callers.
     */
    private boolean existsColumnInTable(String table, String columnToCheck) {
        boolean result = false;
        try {
            // query no rows, only the column layout
            Cursor c = myDataBase.rawQuery( "SELECT * FROM " + table + " LIMIT 0", null );
            
            // getColumnIndex gives us the index (0 to ...) of the column - otherwise we get a -1
            if(c.getColumnIndex(columnToCheck) != -1)    
            	result = true;

            c.close();
            return result;

        } catch (Exception Exp) {
            //Crash or something went wrong, the column couldnt be found
        	Log.d("... - existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + Exp.getMessage());
            return false;
        }
    } 
	//Comprueba si existe la tabla de favoritos y si no existe, la crea
	public void checkFavoritos()
	{
		// On a closed handle the method does nothing and reports nothing. CREATE TABLE IF NOT
		// EXISTS leaves a Favoritos table that onCreate already built untouched.
		if(myDataBase.isOpen()){
			//Tabla Favoritos
			myDataBase.execSQL("CREATE TABLE IF NOT EXISTS  Favoritos (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL , Tipo INT,"+
													"\t\t\t\t\t\t\t\t\t\t\t IDOrigen INT, IDDestino INT, "+
													"\t\t\t\t\t\t\t\t\t\t\t NombreOrigen VARCHAR, NombreDestino VARCHAR, Fecha DATETIME)");

			// The table built by onCreate has no Favorita column, so this step is needed even on a
			// new database. DEFAULT 0 makes existing rows count as history in the Favorita <> 1
			// filters. There is no catch here: if HistoricoBusquedasCercanias is missing, the
			// check returns false and ALTER TABLE throws to the caller, so CheckItinerarios must
			// run first.
			if (!existsColumnInTable("HistoricoBusquedasCercanias", "Favorita")) {
				myDataBase.execSQL("ALTER TABLE HistoricoBusquedasCercanias ADD COLUMN Favorita INTEGER DEFAULT 0");
			}		
		
			// CodigoItinerario is written by insertarBusquedaCercanias and read by
			// getFavoritosCercanias. Like Favorita, it is only ever added here.
			if (!existsColumnInTable("HistoricoBusquedasCercanias", "CodigoItinerario")) {
				myDataBase.execSQL("ALTER TABLE HistoricoBusquedasCercanias ADD COLUMN CodigoItinerario VARCHAR");
			}		
		
		}
	}
	
	/**
	 * Brings EstacionesFEVE to the layout with coordinates and makes sure station 201 has a row.
	 * Errors are printed and swallowed, so a failure leaves the table as it was at that step.
	 */
	public void checkEstacion()
	{
		try
		{
			// Each column is added only when it is absent, so repeated calls are harmless. A table
			// built by onCreate already has both columns.
			if (!existsColumnInTable("EstacionesFEVE", "Latitud")) {
				myDataBase.execSQL("ALTER TABLE EstacionesFEVE ADD COLUMN Latitud VARCHAR");
			}							
			if (!existsColumnInTable("EstacionesFEVE", "Longitud")) {
				myDataBase.execSQL("ALTER TABLE EstacionesFEVE ADD COLUMN Longitud VARCHAR");
			}	
			
			String	strGijon = this.getNombreEstacion(201);
			// getNombreEstacion returns an empty string both for a missing row and on error, so
			// either case leads to the insert. If a row with _id 201 already exists, insert
			// reports the key conflict by returning -1 rather than throwing, and the existing row
			// stays.
			if (strGijon == null || strGijon.length() == 0)
			{				
				// The four-argument overload refreshes the handle and stores the name together
				// with the coordinates as text.
				this.insertarEstacionFEVE(201, "Gij\u00f3n", "43.53773786426884", "-5.675549348186418");			
			}
		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//Borra las paradas de autobus de la ciudad
	public void vaciarParadasTUS(){
		try{
			myDataBase.execSQL("DELETE FROM ParadasTUS");		
		
		}catch(Exception e){
			Log.e("DatabaseHelper", "Error en vaciarParadasTUS: " + e.getMessage());
		}
	}
	
	//Comprobar si existe la tabla paradasTUS
	public boolean CheckParadasTUS()
	{
		// The CREATE runs only on an open handle, but the query below runs regardless; on a closed
		// handle it throws, and the method returns false.
		if(myDataBase.isOpen()){
			myDataBase.execSQL("CREATE TABLE IF NOT EXISTS ParadasTUS (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL , Ruta INT,"+
													"\t\t\t\t\t\t\t\t\t\t\t PK INT, NParada INT, EtiquetaLinea VARCHAR, Linea INT, Seccion INT, "+
													"\t\t\t\t\t\t\t\t\t\t\t SentidoRuta INT, NombreSublinea VARCHAR, NombreParada VARCHAR,"+
													"\t\t\t\t\t\t\t\t\t\t\t PosX REAL, PosY REAL, Lat REAL, Long REAL)");
		}
		// True only when ParadasTUS holds at least one stop, not merely when the table exists. An
		// empty table and an error both give false.
		boolean	BTablapresente;
		try
		{
			// The ordering by NombreParada plays no part in the result, because only the row count
			// is read.
			Cursor cursor = myDataBase.query("ParadasTUS", new String[] { "_id", "NombreParada" } , null, null, null, null, "NombreParada");  
            if (cursor.getCount() > 0)
            	BTablapresente = true;
			else
				BTablapresente = false;
			cursor.close();
			
		}
		catch(Exception e)
		{
			BTablapresente = false;
			Log.e("DataBaseHelper", "Error en CheckParadasTUS " + e.getMessage());
		}
		return	BTablapresente;
	}
	
	//Comprobar si existe la tabla Itinerarios
	public void CheckItinerarios()
	{
		if(myDataBase.isOpen()){			
			// Same layout as the table onCreate builds, without Favorita and CodigoItinerario,
			// which checkFavoritos adds afterwards.
			myDataBase.execSQL("CREATE TABLE IF NOT EXISTS HistoricoBusquedasCercanias (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL , IDRuta VARCHAR,"+
										"\t\t\t\t\t\t\t\t\t\t\t IDItinerario VARCHAR, NombreItinerario VARCHAR, "+
										"\t\t\t\t\t\t\t\t\t\t\t Trayecto VARCHAR, Operador VARCHAR, IDParada VARCHAR,"+
										"\t\t\t\t\t\t\t\t\t\t\t NombreParada VARCHAR, Fecha DATETIME, TipoBusqueda INT)");
		}		
	}
		
	 //Creando las tablas de la base de datos
 	@Override
	 public void onCreate(SQLiteDatabase db) {
 		// All statements share one try, so an exception skips the remaining creates and seed
 		// inserts and is only logged. Because nothing is rethrown, SQLiteOpenHelper still treats
 		// the creation as finished and records the version.
 		try
 		{
	 		db.execSQL("CREATE TABLE Actualizaciones (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , Descripcion VARCHAR, Fecha DATETIME)");
	 		// Latitud and Longitud are part of the new table; checkEstacion adds them only to
	 		// tables that lack them.
	 		db.execSQL("CREATE TABLE EstacionesFEVE (_id INTEGER PRIMARY KEY  NOT NULL , Nombre VARCHAR, Latitud VARCHAR, Longitud VARCHAR)");
	 		db.execSQL("CREATE TABLE Municipios (_id INTEGER PRIMARY KEY  NOT NULL , Nombre VARCHAR, IDProvincia INTEGER)");
	 		db.execSQL("CREATE TABLE Poblaciones (_id INTEGER PRIMARY KEY  NOT NULL , CodigoAlsa INTEGER, Nombre VARCHAR, IDMunicipio INTEGER)");
	 		db.execSQL("CREATE TABLE PoblacionesDestino (_id INTEGER PRIMARY KEY  NOT NULL , CodigoAlsa INTEGER, Nombre VARCHAR, IDMunicipio INTEGER)");
	 		db.execSQL("CREATE TABLE Provincias (_id INTEGER PRIMARY KEY  NOT NULL , Nombre VARCHAR)");
	 		db.execSQL("CREATE TABLE EstacionesRENFE (_id INTEGER PRIMARY KEY  NOT NULL , Nombre VARCHAR)");
	 		db.execSQL("CREATE TABLE HistoricoBusquedas (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL , IDOrigen INT, IDDestino INT, TipoBusqueda INT, Fecha DATETIME)");
	 		db.execSQL("CREATE TABLE DescargasFTP (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , Descripcion VARCHAR, Fecha DATETIME)");
	 		db.execSQL("CREATE TABLE HistoricoBusquedasCercanias (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL , IDRuta VARCHAR,"+
														"\t\t\t\t\t\t\t\t\t\t\t IDItinerario VARCHAR, NombreItinerario VARCHAR, "+
														"\t\t\t\t\t\t\t\t\t\t\t Trayecto VARCHAR, Operador VARCHAR, IDParada VARCHAR,"+
														"\t\t\t\t\t\t\t\t\t\t\t NombreParada VARCHAR, Fecha DATETIME, TipoBusqueda INT)");
	 
	 		// The seed rows give getFechaUltimaActualizacionLocal and getFechaUltimaDescargaFTP a
	 		// value on a new database. Both tables use date formats whose text order matches time
	 		// order, which their Fecha DESC queries rely on.
	 		db.execSQL("INSERT INTO Actualizaciones(Descripcion,Fecha) VALUES('Primera instalacion','1900-01-01')");
	 		db.execSQL("INSERT INTO DescargasFTP(Descripcion,Fecha) VALUES('Primera instalacion','1900-01-01 00:00:00')");
	 		// IF NOT EXISTS matters when onUpgrade calls this method: onUpgrade does not drop
	 		// Favoritos, so the existing table and its rows survive.
	 		db.execSQL("CREATE TABLE IF NOT EXISTS Favoritos (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL , Tipo INT,"+
														"\t\t\t\t\t\t\t\t\t\t\t IDOrigen INT, IDDestino INT, "+
														"\t\t\t\t\t\t\t\t\t\t\t NombreOrigen VARCHAR, NombreDestino VARCHAR, Fecha DATETIME)");
		 
			
			 // HistoricoBusquedasCercanias was created a few statements above, so on a new
			 // database this statement changes nothing.
			 db.execSQL("CREATE TABLE IF NOT EXISTS HistoricoBusquedasCercanias (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL , IDRuta VARCHAR,"+
													"\t\t\t\t\t\t\t\t\t\t\t IDItinerario VARCHAR, NombreItinerario VARCHAR, "+
													"\t\t\t\t\t\t\t\t\t\t\t Trayecto VARCHAR, Operador VARCHAR, IDParada VARCHAR,"+
													"\t\t\t\t\t\t\t\t\t\t\t NombreParada VARCHAR, Fecha DATETIME, TipoBusqueda INT)");
				
						
			 // Lat and Long start out NULL for each inserted stop, and updateLatLonParadaTUS fills
			 // them later by stop number.
			 db.execSQL("CREATE TABLE IF NOT EXISTS ParadasTUS (_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL , Ruta INT,"+
													"\t\t\t\t\t\t\t\t\t\t\t PK INT, NParada INT, EtiquetaLinea VARCHAR, Linea INT, Seccion INT, "+
													"\t\t\t\t\t\t\t\t\t\t\t SentidoRuta INT, NombreSublinea VARCHAR, NombreParada VARCHAR,"+
													"\t\t\t\t\t\t\t\t\t\t\t PosX REAL, PosY REAL, Lat REAL, Long REAL)");
		 
			 Log.d("DatabaseHelper", "onCreate: se cre\ufffd la base de datos");
 		}catch(Exception e)
 		{
 			Log.e("DatabaseHelper", "Error en onCreate:" + e.getMessage());
 		}
	 }
	 
	 /**
	  * Drops the listed tables and recreates them through onCreate. Rows in the dropped tables,
	  * including search history, are lost. Favoritos is kept.
	  */
	 @Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 try
		 {
			db.execSQL("DROP TABLE IF EXISTS Actualizaciones");
			db.execSQL("DROP TABLE IF EXISTS EstacionesFEVE");
			db.execSQL("DROP TABLE IF EXISTS Municipios");
			db.execSQL("DROP TABLE IF EXISTS Poblaciones");
			db.execSQL("DROP TABLE IF EXISTS PoblacionesDestino");
			db.execSQL("DROP TABLE IF EXISTS Provincias");
			db.execSQL("DROP TABLE IF EXISTS HistoricoBusquedas");
			db.execSQL("DROP TABLE IF EXISTS EstacionesRENFE");
			db.execSQL("DROP TABLE IF EXISTS HistoricoBusquedasCercanias");
			db.execSQL("DROP TABLE IF EXISTS ParadasTUS");
			db.execSQL("DROP TABLE IF EXISTS DescargasFTP");
	
			// oldVersion and newVersion are not read, so every upgrade takes the same path. The
			// rebuilt HistoricoBusquedasCercanias lacks Favorita and CodigoItinerario until
			// checkFavoritos runs again.
			onCreate(db);
			
			Log.d("DatabaseHelper", "onUpgrade: se cre\ufffd la base de datos");
		 }
		 catch(Exception e)
		 {
			 Log.e("DatabaseHelper", "Error en onUpgrade:" + e.getMessage());			 
		 }
	 }
	
	 public Cursor getProvincias(){
		 Cursor cursor = null;
		 if(myDataBase.isOpen()){
			 try{
				 cursor = myDataBase.query("Provincias", new String[] { "_id", "Nombre" } , null, null, null, null, "Nombre"); 
			 }
			 catch(Exception e){
	    		 	Log.d("DataBaseHelper", "Error al hacer consulta provincias. " + e.getMessage());
			 }
		 }
		 // When the table is empty, moveToFirst returns false and the cursor is returned
		 // positioned past the end. Callers must check the result of the move or the count before
		 // they read.
		 if (cursor != null)	 
			 cursor.moveToFirst();
		 return cursor;
	 }
	 
	 //Devuelve todos los municipios de todas las provincias
	 public Cursor getMunicipios(){
		 Cursor cursor = null;
		 if(myDataBase.isOpen()){
			 try{
				 // No province filter is applied; every municipality comes back with its
				 // IDProvincia, ordered by name.
				 cursor = myDataBase.query("Municipios", new String[] { "_id", "Nombre", "IDProvincia" } , null, null, null, null, "Nombre"); 
			 }
			 catch(Exception e){
	    		 	Log.d("DataBaseHelper", "Error al hacer consulta municipios. " + e.getMessage());
			 }
		 }
		 if (cursor != null)	 
			 cursor.moveToFirst();
		 return cursor;
	 }
	 
	 //Solo devuelve las poblaciones en cantabria
	 public Cursor getPoblaciones(){
		 Cursor cursor = null;
		 if(myDataBase.isOpen()){
			 try{
				 // LIKE compares the text form of the integer IDMunicipio, so a row matches only
				 // when that text begins with the digits 39.
				 cursor = myDataBase.rawQuery("SELECT _id, CodigoAlsa, Nombre, IDMunicipio FROM Poblaciones WHERE IDMunicipio LIKE '39%' ORDER BY Nombre", null);
			 }
			 catch(Exception e){
	    		 	Log.d("DataBaseHelper", "Error al hacer consulta poblaciones. " + e.getMessage());
			 }
		 }
		 if (cursor != null)	 
			 cursor.moveToFirst();
		 return cursor;		 
	 }
	 
	 //Todas las poblaciones de destino
	 public Cursor getPoblacionesDestino(){
		 Cursor cursor = null;
		 if(myDataBase.isOpen()){
			 try{
				 // Unlike getPoblaciones, there is no filter and no ORDER BY, so rows come back in
				 // whatever order SQLite returns them.
				 cursor = myDataBase.rawQuery("SELECT _id, CodigoAlsa, Nombre, IDMunicipio FROM PoblacionesDestino", null);
			 }
			 catch(Exception e){
	    		 	Log.d("DataBaseHelper", "Error al hacer consulta poblaciones. " + e.getMessage());
			 }
		 }
		 if (cursor != null)	 
			 cursor.moveToFirst();
		 return cursor;		 
	 }
	 
	 //Borra las poblaciones de destino de la tabla
	 public void vaciarPoblacionesDestino() {
		 // There is no try/catch here, so an SQL error or a null handle reaches the caller, unlike
		 // the other vaciar methods.
		 myDataBase.execSQL("DELETE FROM PoblacionesDestino");	
		
		
	}
	 
	 
	 //Devuelve todos los itinerarios CERCANIAS, trayectos incluidos
	 public Cursor getItinerariosCercaniasCantabria(){
		 Cursor cursor = null;
		 if(myDataBase.isOpen()){
			 try{
				 // LIKE without wildcards acts as an equality test that ignores ASCII case, so
				 // 'cer' also matches; only Tipo values equal to CER are returned.
				 cursor = myDataBase.rawQuery("SELECT * FROM ItinerariosCercaniasCantabria WHERE Tipo LIKE 'CER'", null);
			 }
			 catch(Exception e){
	    		 	Log.e("DataBaseHelper", "Error en getItinerariosCercanias: " + e.getMessage());
			 }
		 }
		 if (cursor != null)
			 cursor.moveToFirst();
		 return cursor;
	 }
	 
	//Devuelve todos los buhos cercanias, trayectos incluidos
		 public Cursor getBuhosCantabria(){
			 Cursor cursor = null;
			 if(myDataBase.isOpen()){
				 try{
					 // Same table and column layout as getItinerariosCercaniasCantabria, with Tipo
					 // BUH in place of CER.
					 cursor = myDataBase.rawQuery("SELECT * FROM ItinerariosCercaniasCantabria WHERE Tipo LIKE 'BUH'", null);
				 }
				 catch(Exception e){
		    		 	Log.e("DataBaseHelper", "Error en getBuhosCercanias: " + e.getMessage());
				 }
			 }
			 if (cursor != null)
				 cursor.moveToFirst();
			 return cursor;
		 }
	 
	 //Quita a la busqueda los mismos caracteres especiales que la condicion quita al campo Nombre
	 private static String quitarEspeciales(String nombre){
		 // especiales and simples are paired by index, both eleven characters long, so each
		 // accented vowel becomes the plain vowel at the same position. Null input becomes an
		 // empty string, which callers turn into the pattern %%, and that pattern matches every
		 // non-null name.
		 String texto = nombre==null?"":nombre, especiales = "áéíóúÁÉÍÓÚÜ", simples = "aeiouAEIOUU";
		 for (int i = 0; i < especiales.length(); i++)
			 texto = texto.replace(especiales.charAt(i), simples.charAt(i));
		 return texto;
	 }
	 
	 //Obtiene las poblaciones cuyo nombre sea igual o contenga el texto introducido
	 public Cursor getPoblacionesPorNombre(String nombre){
		 Cursor cursor = null;
		 if(myDataBase.isOpen()){
			try{
				//Quitamos los caracteres especiales de la busqueda y del campo de texto de la base de datos
				String strCondicion =  "REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(Nombre," +
										" 'á', 'a'), 'é','e'), 'í', 'i'), 'ó', 'o'), 'ú','u')," +
										" 'Á','A'), 'É','E'), 'Í','I'), 'Ó','O'), 'Ú','U'), 'Ü','U')" +
										" LIKE ?";
				
				// The nested REPLACE strips the same accents from Nombre that quitarEspeciales
				// strips from the input. For example, the input León becomes the pattern %Leon%.
				// It matches a stored León whose accent is removed in SQL, and it matches leon
				// too, because SQLite's LIKE ignores ASCII case.
				cursor = myDataBase.query("Poblaciones", new String[] { "_id", "Nombre" } , strCondicion, new String[] { "%"+ quitarEspeciales(nombre) +"%" }, null, null, "Nombre"); 
	         }
			 catch(Exception e){
	    		 	Log.d("DataBaseHelper", "Error en GetPoblacionesPorNombre: " + e.getMessage());
	         }
		 }
		if (cursor != null)	 
			cursor.moveToFirst();
		return cursor;
	 }
	 
	 	//Devuelve la fecha de la última actualización de ttc del servidor local
		public Date getFechaUltimaActualizacionLocal() {
			Date	dFecha 		= null;
			String	strFecha 	= "";
			Cursor cursor = null;
			try
			{
				if(myDataBase.isOpen()){
					try{
						// Fecha is stored as yyyy-MM-dd text, so sorting in descending order puts
						// the latest update first, and only that row is read.
						cursor = myDataBase.query("Actualizaciones", new String[] { "_id", "Fecha" } , null, null, null, null, "Fecha DESC"); 
					}
					catch(Exception e){
			    		Log.d("DataBaseHelper", "Error al hacer consulta estaciones. " + e.getMessage());
					}
				}
				if (cursor != null)	 
				{
					cursor.moveToFirst();
					// On an empty table moveToFirst fails and getString throws. The outer catch
					// logs this, and the method returns null.
					strFecha = cursor.getString(cursor.getColumnIndexOrThrow("Fecha"));
					cursor.close();
				}
				
				SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
				// Only the day is parsed, as midnight GMT with no time part.
				myFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				dFecha  = myFormat.parse(strFecha);					
			}
			catch(Exception e)
			{
				Log.e("DatabaseHelper", "Error al obtener fecha de actualizaci\ufffdn: " + e.getMessage());
			}	
			
			return dFecha;
		}
		
		//Registrar una actualización de la base de datos en la tabla "Actualizaciones"
		public void setFechaUltimaActualizacionLocal(String aDescripcion)
		{
			try{				
				// Only the day is kept, formatted in the default time zone. Several updates on one
				// day therefore share the same Fecha, and the DESC sort cannot order them among
				// themselves.
				SimpleDateFormat myFormatDateTime = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
				Date	dFechaActualizacion = new Date();				
				
				ContentValues cv = new ContentValues();
				cv.put("Descripcion", aDescripcion );
				cv.put("Fecha", myFormatDateTime.format(dFechaActualizacion) );
				myDataBase.insert("Actualizaciones", null, cv);								
			}
			catch(Exception e){
				Log.e("DatabaseHelper", "Error en setFechaUltimaActualizacion: " + e.getMessage());
			}
		}
	 	//Borra los datos de las tablas provincia, municipio, poblaciones, estaciones y paradas
	 	public void vaciarBaseDatos() {
	 		try{	 			 			
	 			// Clears the reference and stop tables, but leaves alone the history and
	 			// favourites tables, Actualizaciones, DescargasFTP and PoblacionesDestino. The
	 			// statements run one by one without a transaction, so a failure part way through
	 			// leaves the earlier tables already empty.
	 			myDataBase.execSQL("DELETE FROM Provincias");
	 			myDataBase.execSQL("DELETE FROM Municipios");
	 			myDataBase.execSQL("DELETE FROM Poblaciones");
	 			myDataBase.execSQL("DELETE FROM EstacionesFEVE");
	 			myDataBase.execSQL("DELETE FROM EstacionesRENFE");	
	 			myDataBase.execSQL("DELETE FROM ParadasTUS");
	 		}catch(Exception e){
				Log.e("DatabaseHelper", "Error en vaciarBaseDatos: " + e.getMessage());
			}
	 	}
		
		//Borra los datos de las tablas provincia, municipio y poblaciones
	 	public void vaciarAutobuses() {
	 		try{
	 			// Same as the first three steps of vaciarBaseDatos; station and stop tables are
	 			// kept.
	 			myDataBase.execSQL("DELETE FROM Provincias");
	 			myDataBase.execSQL("DELETE FROM Municipios");
	 			myDataBase.execSQL("DELETE FROM Poblaciones");
	 			 			
	 		}catch(Exception e){
				Log.e("DatabaseHelper", "Error en vaciarAutobuses: " + e.getMessage());
			}
	 	}
	 	
	 	//Borra los datos de las estaciones de la feve
	 	public void vaciarEstacionesFEVE() {
	 		try{
	 			myDataBase.execSQL("DELETE FROM EstacionesFEVE");
	 		}catch(Exception e){
				Log.e("DatabaseHelper", "Error en vaciarEstacionesFEVE: " + e.getMessage());
			}
	 	}
	 	
	 	//Borra los datos de las estaciones de la red
	 	public void vaciarEstacionesRENFE() {
	 		try{
	 			myDataBase.execSQL("DELETE FROM EstacionesRENFE");
	 		}catch(Exception e){
				Log.e("DatabaseHelper", "Error en vaciarEstacionesRENFE: " + e.getMessage());
			}
	 	}
	 	
	 	//Comprueba si existe una provincia
	 	public Boolean existeProvincia(int aID) {
			try {
				// aID is an int, so concatenating it yields a plain number in the clause. A count
				// above zero means the _id is already taken.
				Cursor cursor = myDataBase.query("Provincias", new String[] { "_id", "Nombre" } , "_id = " + aID, null, null, null, "Nombre");  
	            boolean bExiste = cursor.getCount() > 0;
	            cursor.close();
	            return bExiste;
	        	}
			catch(Exception e) {
	         Log.e("DatabaseHelper", "Error en existeProvincia: " + e.getMessage());
	     	}
			 // Reached only when the query throws, so errors read as not present.
			 return false;
	 	}
	 	
	 	//Comprueba si existe un municipio
	 	public Boolean existeMunicipio(int aID) {
			try {
				Cursor cursor = myDataBase.query("Municipios", new String[] { "_id", "Nombre" } , "_id = " + aID, null, null, null, "Nombre");  
	            boolean bExiste = cursor.getCount() > 0;
	            cursor.close();
	            return bExiste;
	        }
			catch(Exception e) {
	         Log.e("DatabaseHelper", "Error en existeMunicipio: " + e.getMessage());
	        }
			 return false;
	 	}
	 	
	 	//Inserta una provincia
	 	public void insertarProvincia(int aID, String aNombre) {
	 		try {
		 		ContentValues cv = new ContentValues();
		 		// The caller supplies _id instead of letting SQLite generate it. Inserting an id
		 		// that already exists makes SQLiteDatabase.insert log the conflict and return -1
		 		// without throwing, so the old row stays and the catch is not reached.
		 		cv.put("_id", aID);
		 		cv.put("Nombre", aNombre);
		 		myDataBase.insert("Provincias", null, cv); // Parámetro nullColumnHack: "Debe ser un nombre de columna válido, usado para insertar un valor nulo en caso de que el parámetro values esté vacío."
	      }catch (Exception e) {
	    	 	Log.e("DatabaseHelper", "Error en insertarProvincia: "+ e.getMessage());
	      }
	 	}
	 	
	 	//Inserta municipios en la tabla Municipios
	 	public void insertarMunicipio (int aID, String aNombre, int aIDProvincia){
	 		try{
		 		ContentValues cv = new ContentValues();
		 		cv.put("_id", aID);
		 		cv.put("Nombre", aNombre);
		 		cv.put("IDProvincia", aIDProvincia);
		 		myDataBase.insert("Municipios", null, cv);
	 		}catch(Exception e){
	 			Log.e("DatabaseHelper", "Error al insertar municipio: " + e.getMessage());
	 		}
	 	}
	 	
	 	//Inserta poblaciones en la tabla Poblaciones
	 	public void insertarPoblacion (String aID, int aCodigoAlsa, String aNombre, int aIDMunicipio){
	 		try{
		 		ContentValues cv = new ContentValues();
		 		// The id arrives as text; the INTEGER PRIMARY KEY column stores it as an integer
		 		// when the text is a whole number.
		 		cv.put("_id", aID);
		 		cv.put("CodigoAlsa", aCodigoAlsa);
		 		cv.put("Nombre", aNombre);
		 		cv.put("IDMunicipio", aIDMunicipio);
		 		myDataBase.insert("Poblaciones", null, cv);
	 		}catch(Exception e){
	 			Log.e("DatabaseHelper", "Error en insertarPoblacion: " + e.getMessage());
	 		}
	 	}
	 	
	 	/**
	 	 * Same row shape as insertarPoblacion, but written to PoblacionesDestino, which
	 	 * vaciarBaseDatos does not clear; only vaciarPoblacionesDestino empties it.
	 	 */
	 	public void insertarPoblacionDestino (String aID, int aCodigoAlsa, String aNombre, int aIDMunicipio){
	 		try{
		 		ContentValues cv = new ContentValues();
		 		cv.put("_id", aID);
		 		cv.put("CodigoAlsa", aCodigoAlsa);
		 		cv.put("Nombre", aNombre);
		 		cv.put("IDMunicipio", aIDMunicipio);
		 		myDataBase.insert("PoblacionesDestino", null, cv);
	 		}catch(Exception e){
	 			Log.e("DatabaseHelper", "Error en insertarPoblacion: " + e.getMessage());
	 		}
		}
		//Devuelve el nombre de una población a partir de su ID
		public String getNombrePoblacion(String aID){
			 try {
					String strCondicion =  "_id = ?" ;
					String strNombre = "";
				 	// aID is bound as a parameter and compared under the integer affinity of _id,
				 	// so the text 12 finds row 12. A missing row leaves the empty string, which is
				 	// also what errors return.
				 	Cursor cursor = myDataBase.query("Poblaciones", new String[] { "_id", "Nombre" } , strCondicion, new String[] { aID }, null, null, "Nombre");
				 	if (cursor.getCount() > 0){
				 		cursor.moveToFirst();
				 		strNombre = cursor.getString(cursor.getColumnIndexOrThrow("Nombre"));
				 	}
				 	cursor.close();
				 	return	strNombre;
			 }catch(Exception e){
		         Log.e("DatabaseHelper", "Error en getNombrePoblacion: " + e.getMessage());
		     }
			return	"";
		}
		
		 //Inserta una estación de la FEVE en la tabla EstacionesFEVE
	 	public void insertarEstacionFEVE(int aID, String aNombre) {
	 		try {
	 			// Reassigns myDataBase from getWritableDatabase before writing, so this insert
	 			// works even if no earlier openDataBase call set the field.
	 			openDataBase();
		 		ContentValues cv = new ContentValues();
		 		cv.put("_id", aID);
		 		cv.put("Nombre", aNombre);
		 		myDataBase.insert("EstacionesFEVE", null, cv);
	      }catch (Exception e) {
	    	 	Log.e("DatabaseHelper", "Error en insertarEstacionFEVE: "+ e.getMessage());
	      }
	 	}
	 	
	 	/**
	 	 * Same as the two-argument form, but also stores the coordinates as text, which
	 	 * getCoordenadaEstacion later parses with Double.parseDouble.
	 	 */
	 	public void insertarEstacionFEVE(int aID, String aNombre, String strLat, String strLong) {
	 		try {
	 			openDataBase();
		 		ContentValues cv = new ContentValues();
		 		cv.put("_id", aID);
		 		cv.put("Nombre", aNombre);
		 		cv.put("Latitud", strLat);
		 		cv.put("Longitud", strLong);
		 		myDataBase.insert("EstacionesFEVE", null, cv);
	      }catch (Exception e) {
	    	 	Log.e("DatabaseHelper", "Error en insertarEstacionFEVE: "+ e.getMessage());
	      }
	 	}
	 	
	 	//Devolver todas las estaciones de la FEVE
	 	public Cursor getEstacionesFEVE() {
	 		 Cursor cursor = null;
	 		 if(myDataBase.isOpen()){
	 			try{
	 				// Longitud is listed before Latitud in the projection, so callers must read
	 				// these columns by name and not by position.
	 				cursor = myDataBase.query("EstacionesFEVE", new String[] { "_id", "Nombre", "Longitud", "Latitud"  } , null, null, null, null, "Nombre");  
	 			}
	 			catch(Exception e){
	 				Log.e("DataBaseHelper", "Error en getEstacionesFEVE: " + e.getMessage());
	 			}
	 		}
	 		if (cursor != null)	 
	 			cursor.moveToFirst();
	 		return cursor;
	 	}
	 	
	 	//Obtiene las estaciones cuyo nombre contenga el texto introducido
	 	public Cursor getEstacionesPorNombre(String nombre){
	 		 Cursor cursor = null;
	 		 if(myDataBase.isOpen()){
	 			try{
	 				//Quitamos los caracteres especiales de la busqueda y del campo de texto de la base de datos
	 				String strCondicion =  "REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(Nombre," +
	 										" 'á', 'a'), 'é','e'), 'í', 'i'), 'ó', 'o'), 'ú','u')," +
	 										" 'Á','A'), 'É','E'), 'Í','I'), 'Ó','O'), 'Ú','U'), 'Ü','U')" +
	 										" LIKE ?";
		    		 // Same accent-folding search as getPoblacionesPorNombre, applied to
		    		 // EstacionesFEVE names.
		    		 cursor = myDataBase.query("EstacionesFEVE" , 
		    				 				   new String[] { "_id", "Nombre" } , 
		    				 				   strCondicion, 
		    				 				   new String[] { "%"+ quitarEspeciales(nombre) +"%" }, null, null, "Nombre");
	 			}
	 			catch(Exception e){
	 				Log.e("DataBaseHelper", "Error en getEstacionesPorNombre " + e.getMessage());
	 			}
	 		 }
	 		if (cursor != null)	 
	 			cursor.moveToFirst();
	 		return cursor;
	 	}
	 	
	 	//Devuelve el nombre de una estación a partir de su ID
		public String getNombreEstacion(int aID){
			 try {
					// aID is an int, so it can be placed in the clause without quoting. The result
					// is an empty string both for a missing row and on error, and checkEstacion
					// relies on that.
					String strCondicion =  "_id = " + aID ;
					String strNombre = "";
				 	Cursor cursor = myDataBase.query("EstacionesFEVE", new String[] { "_id", "Nombre" } , strCondicion, null, null, null, "Nombre");
				 	if (cursor.getCount() > 0){
				 		cursor.moveToFirst();
				 		strNombre = cursor.getString(cursor.getColumnIndexOrThrow("Nombre"));
				 	}
				 	cursor.close();
				 	return	strNombre;
			 }catch(Exception e){
		         Log.e("DataBaseHelper", "Error en getNombreEstacion " + e.getMessage());
		     }
			return	"";
		}
		
		/**
		 * Records an origin and destination search in HistoricoBusquedas at most once per type and
		 * pair, and removes the oldest entry of that type when ten or more already exist.
		 */
		public void insertarBusqueda(String aIDOrigen, String aIDDestino, int aTipoBusqueda) {
			try{				
				//Comprobamos si ya existe esa ruta
				Cursor cursor = myDataBase.query("HistoricoBusquedas", new String[] { "_id" } , 
										"TipoBusqueda = " + aTipoBusqueda + " AND IDOrigen = ? AND IDDestino = ?", 
										new String[] { aIDOrigen, aIDDestino }, null, null, "Fecha");
				
				// A repeated search returns here, so its Fecha is not refreshed and it keeps its
				// place in the age order used for trimming.
				boolean bExiste = cursor.getCount() > 0;
				cursor.close();
				if (bExiste)		//Si existe, no hacemos nada
				{
					return;
				}
				
				//Si no existe, obtenemos las existentes y las búsquedas más antiguas
				cursor = myDataBase.query("HistoricoBusquedas", new String[] { "_id" } , 
										"TipoBusqueda = " + aTipoBusqueda, 
										null, null, null, "Fecha");
				
				//Si ya tenemos 10, borramos la más antigua
				if (cursor.getCount() >= 10)
				{
					// Rows are sorted by Fecha in ascending order, so the first one is the oldest.
					// Only one row is removed: with ten stored, one is deleted and the insert
					// brings the count back to ten, while with eleven or more the count stays
					// above ten.
					cursor.moveToFirst();
					int idg = cursor.getInt(cursor.getColumnIndex("_id"));
					   myDataBase.delete("HistoricoBusquedas","_id=" + idg, null);
				}	
				
				cursor.close();
				ContentValues cv = new ContentValues();
				cv.put("IDOrigen", aIDOrigen);
				cv.put("IDDestino", aIDDestino);
				cv.put("TipoBusqueda", aTipoBusqueda);
				// Fecha uses the fixed-width layout yyyy-MM-dd HH:mm:ss in the default zone, so
				// text order equals time order for the Fecha sorts.
				SimpleDateFormat myFormatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
				
				cv.put("Fecha", myFormatDateTime.format(new Date()));
				myDataBase.insert("HistoricoBusquedas", null, cv);
				
				Log.d("DatosHelper", "Insertar busqueda : Origen:" + aIDOrigen + " Destino:" + aIDDestino + " Tipo:" + aTipoBusqueda);
			}
			catch(Exception e){
				Log.e("DatabaseHelper", "Error en insertarBusqueda: " + e.getMessage());
			}
		}
		
		
		
		/**
		 * Adds a stop search to HistoricoBusquedasCercanias, as history when Favorita is not 1 and
		 * as a favourite when it is 1. It needs the Favorita and CodigoItinerario columns that
		 * checkFavoritos adds; without them the query throws or insert returns -1, and either
		 * outcome is only logged.
		 */
		public void insertarBusquedaCercanias(String aIDItinerario, String aNombreItinerario, String aCodigoItinerario, String aTrayecto, String aOperador, String aIDParada, String aNombreParada, int aTipoBusqueda, int Favorita) {
			try{				
				//Comprobamos si ya existe esa ruta
				Cursor cursor = myDataBase.query("HistoricoBusquedasCercanias", new String[] { "_id" } , 
										"IDItinerario = ? AND Trayecto = ? AND IDParada = ? AND TipoBusqueda = " + aTipoBusqueda, 
										new String[] { aIDItinerario, aTrayecto, aIDParada }, null, null, "Fecha");
				// The duplicate check compares itinerary, trayecto, stop and type but ignores
				// Favorita, so an existing history row with the same stop also stops a favourite
				// from being added, and the reverse. Nothing is updated in either case.
				boolean bExiste = cursor.getCount() > 0;
				cursor.close();
				if (bExiste)		//Si existe, no hacemos nada
				{
					return;
				}
				
				//Si no existe, obtenemos las existentes y las búsquedas más antiguas
				cursor = myDataBase.query("HistoricoBusquedasCercanias", new String[] { "_id" } , 
										"TipoBusqueda = " + aTipoBusqueda + " AND Favorita <> 1", 
										null, null, null, "Fecha");
				
				//Si ya tenemos 10, borramos la más antigua
				if (Favorita != 1)
				{
					// Only history inserts trim, and only history rows are counted, so favourites
					// neither count toward the limit of ten nor get deleted here. For example,
					// with nine history rows and any number of favourites, nothing is deleted and
					// the insert makes ten.
					if (cursor.getCount() >= 10)
					{
						cursor.moveToFirst();
						int idg = cursor.getInt(cursor.getColumnIndex("_id"));
						   myDataBase.delete("HistoricoBusquedasCercanias","_id=" + idg, null);
					}
				}
				
				cursor.close();
				ContentValues cv = new ContentValues();
				cv.put("IDItinerario", aIDItinerario);
				cv.put("NombreItinerario", aNombreItinerario);
				cv.put("CodigoItinerario", aCodigoItinerario);
				cv.put("Trayecto", aTrayecto);
				cv.put("Operador", aOperador);
				cv.put("IDParada", aIDParada);
				cv.put("NombreParada", aNombreParada);
				cv.put("TipoBusqueda", aTipoBusqueda);
				cv.put("Favorita", Favorita);
				
				SimpleDateFormat myFormatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

				cv.put("Fecha", myFormatDateTime.format(new Date()));
				
				myDataBase.insert("HistoricoBusquedasCercanias", null, cv);
				
				Log.e("", aIDItinerario + "Nombre it " + aNombreItinerario + " trayecto" + aTrayecto + " operador" + aOperador + " IDParada "  + aIDParada + " nombre " +  aNombreParada + " tipo " + aTipoBusqueda);
			}
			catch(Exception e){
				Log.e("DatabaseHelper", "Error en insertarBusquedaCercanias: " + e.getMessage());;
			}
		}
		
		/**
		 * Maps aTipo to a statement. Types 1, 2 and 3 read HistoricoBusquedas joined twice, to
		 * Poblaciones, EstacionesFEVE or EstacionesRENFE, for the origin and destination names.
		 * Types 6 and 7 read the non-favourite HistoricoBusquedasCercanias rows with TipoBusqueda
		 * 0 and 1. Any other value leaves strSQL empty.
		 */
		public Cursor getBusquedas(int aTipo){
			 Cursor cursor = null;
			 String strSQL = "";
			 String strOrdercBy = " ORDER BY HB.Fecha DESC";
				 switch (aTipo)	{
				 	// The inner joins drop history rows whose origin or destination id is no
				 	// longer in the joined table, for example after vaciarBaseDatos empties
				 	// Poblaciones. Busqueda joins the two names with a hyphen.
				 	case 1:	strSQL = "SELECT HB._id, HB.IDOrigen, PO.Nombre AS NombreOrigen, HB.IDDestino, PD.Nombre AS NombreDestino, PO.Nombre || '-' || PD.Nombre AS Busqueda" +
						 			" FROM HistoricoBusquedas HB JOIN Poblaciones PO ON HB.IDOrigen = PO._id" +
						 							   " JOIN Poblaciones PD ON HB.IDDestino=PD._id WHERE TipoBusqueda = 1" + strOrdercBy;
					 		break;
				 	case 2:	strSQL = "SELECT HB._id, HB.IDOrigen, EO.Nombre AS NombreOrigen, HB.IDDestino, ED.Nombre AS NombreDestino, EO.Nombre || '-' || ED.Nombre AS Busqueda" +
					 			" FROM HistoricoBusquedas HB JOIN EstacionesFEVE EO ON HB.IDOrigen = EO._id" +
					 							   " JOIN EstacionesFEVE ED ON HB.IDDestino=ED._id WHERE TipoBusqueda = 2" + strOrdercBy;
					 		break;
				 	case 3:	strSQL = "SELECT HB._id, HB.IDOrigen, EO.Nombre AS NombreOrigen, HB.IDDestino, ED.Nombre AS NombreDestino, EO.Nombre || '-' || ED.Nombre AS Busqueda" +
					 			" FROM HistoricoBusquedas HB JOIN EstacionesRENFE EO ON HB.IDOrigen = EO._id" +
					 							   " JOIN EstacionesRENFE ED ON HB.IDDestino=ED._id WHERE TipoBusqueda = 3" + strOrdercBy;
					 		break;
				 	// The stop-history cases do not append strOrdercBy, so their rows come in no
				 	// set order.
				 	case 6:	strSQL = "SELECT _id, IDItinerario" + " ," + "NombreItinerario"  + " , " + "Trayecto " +", Operador, IDParada, NombreParada, Fecha, NombreItinerario || ' ' || NombreParada AS Descripcion" +
				 			"" + " FROM HistoricoBusquedasCercanias WHERE TipoBusqueda = 0 AND Favorita <> 1"; 
				 		break;
				 	case 7:	strSQL = "SELECT _id, IDItinerario" + " ," + "NombreItinerario" + " ," + "Trayecto " + ", Operador, IDParada, NombreParada, Fecha, NombreItinerario || ' ' || NombreParada AS Descripcion" +
				 			"" + " FROM HistoricoBusquedasCercanias WHERE TipoBusqueda = 1 AND Favorita <> 1"; 			 		
				 		break;
			 }
			 // The statement is built before the open check, so a closed handle simply returns
			 // null.
			 if(myDataBase.isOpen()){
				 try{
					 cursor = myDataBase.rawQuery(strSQL, null);
				 }
				 catch(Exception e){
		    		 	Log.e("DataBaseHelper", "Error en getBusquedas: " + e.getMessage());
				 }
			 }
			 if (cursor != null)	 
				 cursor.moveToFirst();
			 return cursor;
		 }
		
		
		/**
		 * Lists favourite stops, newest first. Type 1 selects TipoBusqueda 1 and type 2 selects
		 * TipoBusqueda 2; any other value leaves strSQL empty.
		 */
		public Cursor getFavoritosCercanias(int aTipo){
			 Cursor cursor = null;
			 String strSQL = "";
			 String strOrdercBy = " ORDER BY Fecha DESC";
				 switch (aTipo)	{
				 	case 1:	strSQL = "SELECT _id, IDItinerario" + ", " + "NombreItinerario"  + ", " + "CodigoItinerario" + ", " + "Trayecto " +", Operador, IDParada, NombreParada, Fecha, NombreItinerario || ' ' || NombreParada AS Descripcion, TipoBusqueda" +
				 			"" + " FROM HistoricoBusquedasCercanias WHERE TipoBusqueda = 1 AND Favorita = 1" + strOrdercBy; 			 		
			 				break;
				 	case 2:	strSQL = "SELECT _id, IDItinerario" + " ," + "NombreItinerario" + " ," + "CodigoItinerario" + " ," + "Trayecto " + ", Operador, IDParada, NombreParada, Fecha, NombreItinerario || ' ' || NombreParada AS Descripcion, TipoBusqueda" +
				 			"" + " FROM HistoricoBusquedasCercanias WHERE TipoBusqueda = 2 AND Favorita = 1" + strOrdercBy; 			 		
				 			break;
			 }
			 if(myDataBase.isOpen()){
				 try{
					 cursor = myDataBase.rawQuery(strSQL, null);
				 }
				 catch(Exception e){
		    		 	Log.e("DataBaseHelper", "Error en getBusquedas: " + e.getMessage());
				 }
			 }
			 if (cursor != null)	 
				 cursor.moveToFirst();
			 return cursor;
		 }
		
		/**
		 * Uses the same mapping as getBusquedas, 6 to TipoBusqueda 0 and 7 to TipoBusqueda 1, and
		 * keeps favourites. Other values build no statement, and the length check then skips
		 * execSQL.
		 */
		public void borrarHistorialBusquedasCercaniasAutobuses(int aTipo) {
			try{
				String strSQL = "";
				switch (aTipo)	{
				    case 6: strSQL =  "DELETE FROM HistoricoBusquedasCercanias WHERE TipoBusqueda = 0 And Favorita <> 1";
				    break;
				
				    case 7: strSQL =  "DELETE FROM HistoricoBusquedasCercanias WHERE TipoBusqueda = 1 And Favorita <> 1";	
				    break;
					}
					
				 if(strSQL.length() > 0)
					 myDataBase.execSQL(strSQL);
				 
			}catch(Exception e){
				Log.e("DatabaseHelper", "Error en borrarHistorialBusquedasCercanias: " + e.getMessage());
			}
		}
		
		public void borrarHistorialBusquedas() {
			try{						
					
					myDataBase.execSQL("DELETE FROM HistoricoBusquedas");
			 
			}catch(Exception e){
				Log.e("DatabaseHelper", "Error en borrarHistorialBusquedas: " + e.getMessage());
			}
		}
		
		public void borrarFavoritos() {
			try{						
					
					// Clears Favoritos only; favourite stops kept in HistoricoBusquedasCercanias
					// are not touched.
					myDataBase.execSQL("DELETE FROM Favoritos");
			 
			}catch(Exception e){
				Log.e("DatabaseHelper", "Error en borrarFavoritos: " + e.getMessage());
			}
		}
		
		public void borrarFavorito(int aID) {
			try{						
					
					myDataBase.execSQL("DELETE FROM Favoritos WHERE _id= " + aID);
			 
			}catch(Exception e){
				Log.e("DatabaseHelper", "Error en borrarFavorito: " + e.getMessage());
			}
		}
		
		//Obtiene los favoritos del tipo indicado, o todos si el tipo es negativo
		 public Cursor getFavoritos(int aTipo){
			 Cursor cursor = null;
			 if(myDataBase.isOpen()){
				 try{
					 if (aTipo >= 0){
						 // The Tipo column is not in the projection, so with a negative aTipo the
						 // cursor cannot tell the types apart.
						 cursor = myDataBase.query("Favoritos", 
				 						new String[] { "_id", "IDOrigen", "IDDestino", "NombreOrigen", "NombreDestino", "Fecha" } ,
				 						" Tipo = " + aTipo, null , null, null, "Fecha DESC");
				 	}else{
						 cursor = myDataBase.query("Favoritos", 
			 						new String[] { "_id", "IDOrigen", "IDDestino", "NombreOrigen", "NombreDestino", "Fecha" } ,
			 						null, null , null, null, "Fecha DESC");
					
				 	}
				 }
				 catch(Exception e){
					 Log.e("DataBaseHelper", "Error en getFavoritos: " + e.getMessage());
				 }
			 }
			 if (cursor != null)	 
				 cursor.moveToFirst();
			 return cursor;
		 }
		 
		 //Devuelve true si la parada indicada está guardada como favorita
		 public Boolean esParadaFavoritaCercanias(int aTipoBusqueda, int aCIItinerario, int aTrayecto, int aOperador, String aIDParada) {
				try {
					
					// The int arguments are concatenated as numeric literals. IDItinerario,
					// Trayecto and Operador are VARCHAR columns, so SQLite compares them as text,
					// and a stored value matches only when its text equals the decimal form of the
					// number: 7 matches, 07 does not. aIDParada is bound as a parameter.
					Cursor cursor = myDataBase.query("HistoricoBusquedasCercanias", new String[] { "_id" }, "TipoBusqueda = " + aTipoBusqueda + " AND IDItinerario = " + aCIItinerario + " AND Trayecto = " + aTrayecto + " AND Operador = " + aOperador + " AND IDParada = ? AND Favorita = 1", new String[] { aIDParada }, null, null, null);  
		            boolean bFavorita = cursor.getCount() > 0;
		            cursor.close();
		            return bFavorita;
		        }
				catch(Exception e) {
		         Log.e("DatabaseHelper", "Error en esParadaFavorita: " + e.getMessage());
		        }
				 return false;
		 	}
		 
		 public void updateLatLonParadaTUS(int nParada, double dLat, double dLon) 
		 {
		     try {		    	 		    	 
		         // Updates every row with this NParada, so a stop listed on several lines gets the
		         // same coordinates in each row. The doubles are concatenated through
		         // Double.toString, and SQLite reads the result as real literals, including
		         // exponent forms such as 1.0E-4.
		         myDataBase.execSQL("UPDATE ParadasTUS "		         							
		        		 				+ " SET Lat = " + dLat + " , " 
		        		 						+ "Long = " + dLon 		        		 				
		        		 				+ " WHERE NParada = " + nParada);						         		
		     }
		     catch(Exception e) 
		     {
		         Log.e("DatabaseHelper", "Error en updateLatLonParadaTUS: " + e.getMessage());
		     }
		 }
		 
		 public void eliminarFavoritoCercanias(int aTipoBusqueda, int aCIItinerario, int aTrayecto, int aOperador, String aIDParada) {
			try {
				 // Deletes only the favourite row. The int arguments match under the same text
				 // comparison as in esParadaFavoritaCercanias, and execSQL binds aIDParada to the
				 // placeholder.
				 myDataBase.execSQL("DELETE FROM HistoricoBusquedasCercanias WHERE TipoBusqueda = " + aTipoBusqueda 
						 						 + " AND IDItinerario = " + aCIItinerario + " AND Trayecto = " + aTrayecto + " AND Operador = " + aOperador + " AND IDParada = ? AND Favorita = 1", new Object[] { aIDParada });
			}
			catch(Exception e) {
		         Log.e("DatabaseHelper", "Error en eliminarFavoritoCercanias: " + e.getMessage());
		    }
		 }
		 
		//Devuelve true si la parada indicada está guardada en los favoritos como origen o destino
		 public Boolean esParadaFavorita(int aTipo, int aID) {
			try {
				// Checks the origin column first and queries the destination column only when that
				// finds nothing, so a match on either side returns true.
				Cursor cursor = myDataBase.query("Favoritos", new String[] { "_id" }, "Tipo = " + aTipo + " AND  IDOrigen = " + aID, null, null, null, null);  
		         boolean bFavorita = cursor.getCount() > 0;
		         cursor.close();
		         if (bFavorita)
			         return true;
			         else{
			        	 cursor = myDataBase.query("Favoritos", new String[] { "_id" }, "Tipo = " + aTipo + " AND  IDDestino = " + aID, null, null, null, null);		         
				         bFavorita = cursor.getCount() > 0;
				         cursor.close();
				         return bFavorita;
			         }
		        }
					catch(Exception e) {
		         Log.e("DatabaseHelper", "Error en esParadaFavorita: " + e.getMessage());
		        }
				 return false;
		 	}
		 
		 /**
		  * Returns the new _id cast to int, or -1 when insert reports a failure or an exception is
		  * caught. There is no duplicate check, so saving the same pair twice creates two rows.
		  */
		 public int insertarFavorito(int aTipo, int aIDOrigen, String aNombreOrigen, int aIDDestino, String aNombreDestino) {
			 int	IIDFavorito = -1;
			 try {
					openDataBase();
			 		ContentValues cv = new ContentValues();
			 		cv.put("IDOrigen", aIDOrigen);
			 		cv.put("IDDestino", aIDDestino);
			 		cv.put("NombreOrigen", aNombreOrigen);
			 		cv.put("NombreDestino", aNombreDestino);
			 		cv.put("Tipo", aTipo);
					SimpleDateFormat myFormatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
					cv.put("Fecha", myFormatDateTime.format(new Date()));
			 		IIDFavorito = (int) myDataBase.insert("Favoritos", null, cv);
		      }catch (Exception e) {
		    	 	Log.e("DatabaseHelper", "Error en Favoritos: "+ e.getMessage());
		      }
			 
			 return	IIDFavorito;
		 }
		 
		//******************************************************************************************************************************//
		//Funciones de la base de datos para renfe
		//Inserta una estación de la red en la tabla EstacionesRENFE
	 	public void insertarEstacionRENFE(int aID, String aNombre) {
	 		try {
	 			// Refreshes the handle the same way insertarEstacionFEVE does; an existing _id
	 			// makes insert return -1 without an exception.
	 			openDataBase();
		 		ContentValues cv = new ContentValues();
		 		cv.put("_id", aID);
		 		cv.put("Nombre", aNombre);
		 		myDataBase.insert("EstacionesRENFE", null, cv);
	      }catch (Exception e) {
	    	 	Log.e("DatabaseHelper", "Error en insertarEstacionRENFE: "+ e.getMessage());
	      }
	 	}

	 	//Devolver todas las estaciones de la RENFE
	 	public Cursor getEstacionesRENFE() {
	 		 Cursor cursor = null;
	 		 if(myDataBase.isOpen()){
	 			try{
	    		 		cursor = myDataBase.query("EstacionesRENFE", new String[] { "_id", "Nombre" } , null, null, null, null, "Nombre");  
	 			}
	 			catch(Exception e){
	 				Log.e("DataBaseHelper", "Error en getEstacionesRENFE: " + e.getMessage());
	 			}
	 		}
	 		if (cursor != null)	 
	 			cursor.moveToFirst();
	 		return cursor;
	 	}
	 	
	 	//Obtiene las estaciones cuyo nombre contenga el texto introducido
	 	public Cursor getEstacionesPorNombreRENFE(String nombre){
	 		 Cursor cursor = null;
	 		 if(myDataBase.isOpen()){
	 			try{
	 				//Quitamos los caracteres especiales de la busqueda y del campo de texto de la base de datos
	 				String strCondicion =  "REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(Nombre," +
										" 'á', 'a'), 'é','e'), 'í', 'i'), 'ó', 'o'), 'ú','u')," +
										" 'Á','A'), 'É','E'), 'Í','I'), 'Ó','O'), 'Ú','U'), 'Ü','U')" +
										" LIKE ?";
		    		 	cursor = myDataBase.query("EstacionesRENFE" , 
		    				 								new String[] { "_id", "Nombre" } , 
					 										strCondicion, 
					 										new String[] { "%"+ quitarEspeciales(nombre) +"%" }, null, null, "Nombre");
	 			}
	 			catch(Exception e){
	 				Log.e("DataBaseHelper", "Error en getEstacionesPorNombreRENFE " + e.getMessage());
	 			}
	 		 }
	 		if (cursor != null)	 
	 			cursor.moveToFirst();
	 		return cursor;
	 	}
	 	
	 	//Devuelve el nombre de una estación a partir de su ID
		public String getNombreEstacionRENFE(int aID){
			 try {
					String strCondicion =  "_id = " + aID ;
					String strNombre = "";
				 	// Same lookup as getNombreEstacion, against EstacionesRENFE; an unknown id and
				 	// an error both give an empty string.
				 	Cursor cursor = myDataBase.query("EstacionesRENFE", new String[] { "_id", "Nombre" } , strCondicion, null, null, null, "Nombre");
				 	if (cursor.getCount() > 0){
				 		cursor.moveToFirst();
				 		strNombre = cursor.getString(cursor.getColumnIndexOrThrow("Nombre"));
				 	}
				 	cursor.close();
				 	return	strNombre;
			 }catch(Exception e){
		         Log.e("DataBaseHelper", "Error en getNombreEstacionRENFE " + e.getMessage());
		     }
			return	"";
		}

		//******************************************************************************************************************************//
		//Insertar parada de un autobus de la ciudad en la tabla
		public void insertarParadaTus(int aRuta, int aPK, int aNParada, String aEtiquetaLinea, int aLinea, int aSeccion, int aSentidoRuta, String aNombreSublinea, String aNombreParada, double aPosX, double aPosY) {
	 		try {
	 			// There is no duplicate check and _id comes from AUTOINCREMENT, so loading stops
	 			// again without calling vaciarParadasTUS first stores each stop a second time.
	 			openDataBase();
		 		ContentValues cv = new ContentValues();
		 		cv.put("Ruta", aRuta);
		 		cv.put("PK", aPK);
		 		cv.put("NParada", aNParada);
		 		cv.put("EtiquetaLinea", aEtiquetaLinea);
		 		cv.put("Linea", aLinea);
		 		cv.put("Seccion", aSeccion);
		 		cv.put("SentidoRuta", aSentidoRuta);
		 		cv.put("NombreSublinea", aNombreSublinea);
		 		cv.put("NombreParada", aNombreParada);		 		
		 		cv.put("PosX", aPosX);
		 		cv.put("PosY", aPosY);
		 		myDataBase.insert("ParadasTUS", null, cv);
	      }catch (Exception e) {
	    	 	Log.e("DatabaseHelper", "Error en insertarParadaTus: "+ e.getMessage());
	      }
	 	}
		
		//******************************************************************************************************************************//
		//Devolver todas las paradas de la ciudad
	 	public Cursor getParadasTUS() {
	 		 Cursor cursor = null;
	 		 if(myDataBase.isOpen()){
	 			try{
	    		 		// SELECT * returns all fourteen columns, including PosX and PosY and the
	    		 		// Lat and Long pair, which stays NULL until updateLatLonParadaTUS runs for
	    		 		// that stop.
	    		 		cursor = myDataBase.rawQuery("SELECT * FROM ParadasTUS", null);  
	 			}
	 			catch(Exception e){
	 				Log.e("DataBaseHelper", "Error en getParadasTUS: " + e.getMessage());
	 			}
	 		}
	 		if (cursor != null)	 
	 			cursor.moveToFirst();
	 		return cursor;
	 	}
	 	
	 	/**
	 	 * The writer stores local wall-clock time and this reader parses it in the same time zone.
	 	 * Returns null when the table is empty or the text doesn't parse.
	 	 */
	 	public Date getFechaUltimaDescargaFTP() 
	 	{
			try 
			{
				// Fecha DESC on the fixed-width text puts the latest download first; on a new
				// database that row is the seed row from onCreate.
				Cursor	cursor = myDataBase.query("DescargasFTP", new String[] { "_id", "Fecha" } , null, null, null, null, "Fecha DESC");
				if (cursor.getCount() == 0)
					cursor.close();
				else
				{
					cursor.moveToFirst();
					String		strFecha = cursor.getString(cursor.getColumnIndex("Fecha"));						
			        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		            Date		dFecha;
		                cursor.close();
		                myFormat.setTimeZone(TimeZone.getDefault());
						
					dFecha = (Date)myFormat.parse(strFecha);		
					
					return	dFecha; 					
				}		    
			} 
			catch (Exception e) 
			{
				Log.e("DatabaseHelper", "Error al obtener fecha \ufffdltima descarga ftp: " + e.getMessage());	
			}    
			return null;    
	 	}
	 	
	 	/**
	 	 * Writes the current local time in the layout that getFechaUltimaDescargaFTP parses. There
	 	 * is no catch here, and the row id returned by insert is discarded.
	 	 */
	 	public void insertarDescargaFTP()
	 	{
	 		ContentValues cv = new ContentValues();
	 		cv.put("Descripcion", "Descarga ftp");
	 		
	 		SimpleDateFormat myFormatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
	 		
	 		cv.put("Fecha", myFormatDateTime.format(new Date()));
	 		myDataBase.insert("DescargasFTP", null, cv);
	 	}
	 	
	 	/**
	 	 * Returns null in three cases: when the station is missing, when Latitud or Longitud is
	 	 * NULL (parseDouble throws on null), or when the text is not a number. The finally block
	 	 * closes the cursor on each path before the outer catch logs.
	 	 */
	 	public Coordenada getCoordenadaEstacion(int aID){
			 try {
					String strCondicion =  "_id = " + String.valueOf(aID)  ;
					Coordenada coord = null;
				 	Cursor cursor = myDataBase.query("EstacionesFEVE", new String[] { "_id", "Nombre", "Latitud", "Longitud" } , strCondicion, null, null, null, "Nombre");
				 	try {
				 	if (cursor.getCount() > 0){
				 		cursor.moveToFirst();
				 		coord = new Coordenada();
				 		coord.Latitud = Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("Latitud")));
				 		coord.Longitud = Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("Longitud")));
				 	}
				 	} finally {
				 		cursor.close();
				 	}
				 	return	coord;
			 }catch(Exception e){
		         Log.e("DataBaseHelper", "Error en getCoordenadaEstacion " + e.getMessage());
		     }
			return	null;
		}
}
