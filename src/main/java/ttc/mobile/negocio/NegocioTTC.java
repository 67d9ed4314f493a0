/*
 * Reads and checks the fixed data blocks of a Mifare card through a ControllerMifare, then
 * assembles the results for card queries, contract lookup and pre-validation. crearLector or
 * InicializarLector must run first, because almost every method dereferences the controller. Each
 * block reader follows one path: key A login, block read, CRC check, decode, and then buscarValor
 * lookups into cached fields such as DatIni, DatPerso, DatEmision, IniOper, FinOper, HistMov,
 * Contrato and Validacion. The public flows run the checks in a fixed order (initialisation,
 * personalisation, emission, then start and end of operation), because later steps use the key
 * version, slot operators and operation pointers that earlier steps set. Results are int codes, 0
 * for success and the ERROR_ constants otherwise, and GetErrorString turns them into text.
 */
package ttc.mobile.negocio;

import android.util.Log;

import comun.Convert;
import comun.DateTime;

import java.util.Arrays;

import smartcard.lectores.ETipoClave;
import smartcard.lectores.lectormifare.LectorMifare;
import smartcard.lectores.lectormifare.LectorMifareNFC;
import smartcard.tarjetas.SBloque;
import smartcard.tarjetas.ttc.CodecTTC;
import smartcard.tarjetas.ttc.GFDefTTC;
import smartcard.tarjetas.ttc.SAMTTC;

import ttc.mobile.smartcard.negocio.ControllerMifare;

public class NegocioTTC {
	/**
	 * READ_OK, SAVE_OK, OPERACION_OK and CHECK_OK all equal 0, so any of them can test a result,
	 * and GetErrorString maps each one to the success text.
	 */
	public static final int READ_OK = 0;
	public static final int SAVE_OK = 0;

	public static final int OPERACION_OK = 0;

	/**
	 * Same value the constructor gives versionClaves before the card's own key version has been
	 * read.
	 */
	public static final int VERSION_CLAVES = 4;

	/**
	 * Set by ConfigurarOperacion; ConsultarTarjeta copies it into RegOper.ImporteFianza.
	 */
	int ImporteFianza;
	/**
	 * Set by ConfigurarOperacion; GetContratoOperador compares each matching contract's
	 * CodigoTitulo with this field.
	 */
	int CodigoTitulo;
	/**
	 * Set by ConfigurarOperacion; ConsultarTarjeta copies it into RegOper.Importe.
	 */
	int Importe;

	/**
	 * Set only by ConfigurarOperacion, together with IDEstacion and IDEquipo.
	 */
	int IDLinea; // Linea
	int IDEstacion; // IDEstacion
	int IDEquipo;
	/****** Para datos de operacion *************************************************************************************************************************/
	public static final int COD_LINEA = 1;
	public static final int COD_TRAYECTO = 1;
	/********************************************************************************************************************************************************/

	/****** Para identificar los posibles errores *************************************************************************************************************************/
	public static final int CHECK_OK = 0;
	/**
	 * GetErrorString has a message for each of these codes except ERROR_EXCEPCION, which falls
	 * through to its default text.
	 */
	public static final int ERROR_LOGIN = 10;
	public static final int ERROR_CHECKSUM = 20;
	public static final int ERROR_DATOS_INICIALIZACION = 30;
	public static final int ERROR_DATOS_PERSONALIZACION = 40;
	public static final int ERROR_TARJETA_NO_ACTIVADA = 50;
	public static final int ERROR_TAJETA_CADUCADA = 60;
	public static final int ERROR_DATOS_EMISION = 70;
	public static final int ERROR_TARJETA_CORRUPTA = 80;
	public static final int ERROR_SAVE = 200;
	public static final int ERROR_TARJETA_YA_INICIALIZADA = 300;
	public static final int ERROR_INICIALIZACION = 310;
	public static final int ERROR_PERSONALIZACION = 320;
	public static final int ERROR_EMISION = 330;
	public static final int ERROR_EMISION_CONTRATO = 340;
	public static final int ERROR_CONTRATO_EXISTE = 1010;
	public static final int ERROR_SIN_CONTRATO_LIBRE = 1020;
	public static final int ERROR_SIN_CONTRATO_OPERADOR = 1030;
	public static final int ERROR_SIN_CONTRATO_VALIDO = 1040;

	public static final int ERROR_TITULO_YA_CARGADO = 1050;
	public static final int ERROR_TITULO_LISTA_NEGRA = 1060;
	public static final int ERROR_TITULO_ANULADO = 1070;
	public static final int ERROR_RECARGA_OCUPADA = 1080;
	public static final int ERROR_RECARGA_LISTA_NEGRA = 1090;
	public static final int ERROR_RECARGA_ANULADA = 1100;
	public static final int ERROR_EXCEPCION = 2000;

	/*****************************************************************************/
	/*********************** Constantes Validacion *******************************/
	public static final int VAL_ERROR_TITULO_PERSONAL = 3001;
	/**
	 * None of the VAL_ERROR codes has a case in GetErrorString, so each one is shown as the
	 * unknown-error text.
	 */
	public static final int VAL_ERROR_MAX_VIAJEROS = 3002;
	public static final int VAL_ERROR_SALDO_INSUFICIENTE = 3003;
	/*****************************************************************************/
	/*****************************************************************************/

	public static final int CONTRATO_OK = 10000;
	/**
	 * These GetContratoOperador results (10000, 10005, 10010) do not overlap any error code, so a
	 * caller can tell a slot result from a failure.
	 */
	public static final int SIN_CONTRATO_LIBRE = 10010;
	public static final int CONTRATO_LIBRE_OK = 10005;

	/**************************/
	public static final int TIPO_CONTRATO_MONEDERO = 1;
	/**
	 * ReadDatosContratoTTC writes these into DatosContratoTTC.TipoContrato; ReadDatosValidacionTTC
	 * computes trip counts only for TIPO_CONTRATO_VIAJES.
	 */
	public static final int TIPO_CONTRATO_TEMPORAL = 2;
	public static final int TIPO_CONTRATO_VIAJES = 3;
	/**************************/

	char filename_empresas[] = new char[128];

	/**************************/
	public static final int LECTOR_NFC = 1;
	/**************************/

	/**************************/
	DatosValidacion Validacion[] = new DatosValidacion[2];
	/**
	 * Validacion_ComprobacionPrevia fills this with the slot (1 to 3) that holds operator 200 and
	 * with that contract's transit pointer.
	 */
	DatosResultadoValidacion DRV;
	/**************************/

	/** Parametrros de lectura tarjeta */
	/** ---------------------------------------------------- */

	int velocidad_puerto;
	/** ---------------------------------------------------- */

	ControllerMifare iMifare = null;

	/**
	 * crearLector uses this to choose the reader subclass; only LECTOR_NFC produces a reader.
	 */
	int tipolector;
	int sam;
	/**
	 * Starts at 4 and is replaced by the card's key identifier in ComprobarInicializacion;
	 * contract and validation reads pass it to GetMifareKey.
	 */
	int versionClaves;

	/**
	 * The read methods fill DatIni, DatPerso, DatEmision, IniOper and FinOper in place, so any
	 * object that received one of these references sees the values from the latest read.
	 */
	DatosInicializacion DatIni;
	DatosPersonalizacion DatPerso;
	DatosEmisionVenta DatEmision;
	DatosInicioOperacion IniOper;
	DatosFinOperacion FinOper;
	DatosHistoricoRecargaMonedero HistRecMone[];
	DatosUltimoTransitoMonedero UltTransMone[];
	/**
	 * Twelve history entries, indexed numMov - 1; each read replaces the entry with a new object.
	 */
	DatosHistoricoMovimientos HistMov[];
	/**
	 * Three contract slots, indexed numContrato - 1; each ReadDatosContrato call replaces the slot
	 * with a new object.
	 */
	DatosContrato Contrato[];
	/**
	 * ObtenerDatosOperacion chooses this; it is the same object as FinOper.DFO or IniOper.BckFO,
	 * not a copy, so a later read of that block changes it too.
	 */
	DatosOperacion DatosOper;

	/**
	 * ConsultarTarjeta and ComprobarPersonalizacion fill this summary, and ConsultarTarjeta hands
	 * it out through d.RegOper.
	 */
	RegistroOperacion RegOper;

	// ====================================================================================================================================

	public NegocioTTC(int tipolector_, int sam_) {
		// The controller is not built here, so crearLector or InicializarLector must run before
		// any card access.
		tipolector = tipolector_;
		sam = sam_;
		// Key version used until ComprobarInicializacion reads the card's own value.
		versionClaves = 4;

		DatIni = new DatosInicializacion();
		DatPerso = new DatosPersonalizacion();
		DatEmision = new DatosEmisionVenta();
		IniOper = new DatosInicioOperacion();
		FinOper = new DatosFinOperacion();
		HistRecMone = new DatosHistoricoRecargaMonedero[3];
		UltTransMone = new DatosUltimoTransitoMonedero[3];
		// HistMov and Contrato start with null elements; their read methods allocate each entry
		// when they fill it.
		HistMov = new DatosHistoricoMovimientos[12];
		Contrato = new DatosContrato[3];
		DatosOper = new DatosOperacion();
		RegOper = new RegistroOperacion();
		DRV = new DatosResultadoValidacion();

	}

	/**
	 * Only drops the reference and does not call desactivar. After this, methods that dereference
	 * iMifare need crearLector again, while isLectorActivo and esperaTarjeta just report false or
	 * 0.
	 */
	public void desactivarController() {
		if (iMifare != null) {
			iMifare = null;
		}
	}

	/**
	 * Codes 523, 516, 544 and 554 are matched as bare numbers with no named constant. Any code
	 * without a case, such as ERROR_EXCEPCION or the VAL_ERROR codes, gets the generic
	 * unknown-error text.
	 */
	public char[] GetErrorString(int err) {
		switch (err) {
		case OPERACION_OK:
			return "Operación correcta".toCharArray();

		case 523:
			return "ERROR. Tiempo de espera agotado".toCharArray();

		case 516:
			return "ERROR. De apertura del puerto".toCharArray();

		case 544:
			return "ERROR DE LECTURA".toCharArray();

		case 554:
			return "ERROR DE ESCRITURA".toCharArray();

		case ERROR_LOGIN:
			return "ERROR. Error autenticación".toCharArray();

		case ERROR_CHECKSUM:
			return "ERROR checksum. Tarjeta corrupta".toCharArray();

		case ERROR_DATOS_INICIALIZACION:
			return "ERROR. Datos Inicialización incorrectos".toCharArray();

		case ERROR_DATOS_PERSONALIZACION:
			return "ERROR. Datos Personalización incorrectos".toCharArray();

		case ERROR_TARJETA_NO_ACTIVADA:
			return "ERROR. Tarjeta no activada".toCharArray();

		case ERROR_TAJETA_CADUCADA:
			return "ERROR. Tarjeta caducada".toCharArray();

		case ERROR_DATOS_EMISION:
			return "ERROR. Datos Emisión incorrectos".toCharArray();

		case ERROR_TARJETA_CORRUPTA:
			return "ERROR. Tarjeta corrupta".toCharArray();

		case ERROR_SAVE:
			return "ERROR general al grabar la tarjeta".toCharArray();

		case ERROR_TARJETA_YA_INICIALIZADA:
			return "ERROR. Tarjeta ya incializada".toCharArray();

		case ERROR_INICIALIZACION:
			return "ERROR. Proceso de inicialización".toCharArray();

		case ERROR_PERSONALIZACION:
			return "ERROR. Proceso de personalización".toCharArray();

		case ERROR_EMISION:
			return "ERROR. Proceso de emisión".toCharArray();

		case ERROR_EMISION_CONTRATO:
			return "ERROR. Proceso de emisión de contrato".toCharArray();

		case ERROR_CONTRATO_EXISTE:
			return "ERROR. Ya hay un contrato cargado".toCharArray();

		case ERROR_SIN_CONTRATO_LIBRE:
			return "ERROR. No hay un contrato libre".toCharArray();

		case ERROR_SIN_CONTRATO_OPERADOR:
			return "ERROR. No hay contrato cargado".toCharArray();

		case ERROR_SIN_CONTRATO_VALIDO:
			return "ERROR. No hay contrato válido".toCharArray();

		case ERROR_TITULO_YA_CARGADO:
			return "ERROR. Título ya cargado".toCharArray();

		case ERROR_TITULO_LISTA_NEGRA:
			return "ERROR. Título en Lista Negra".toCharArray();

		case ERROR_TITULO_ANULADO:
			return "ERROR. Título anulado".toCharArray();

		case ERROR_RECARGA_OCUPADA:
			return "ERROR. Recarga ocupada".toCharArray();

		case ERROR_RECARGA_LISTA_NEGRA:
			return "ERROR. Recarga en Lista Negra".toCharArray();

		case ERROR_RECARGA_ANULADA:
			return "ERROR. Recarga anulada".toCharArray();

		default:
			return "ERROR desconocido".toCharArray();
		}
	}

	/**
	 * Any tipolector other than LECTOR_NFC builds the controller with a null reader. The SAM
	 * receives versionClaves at this moment: 4 before any card has been checked, or the last
	 * checked card's key identifier afterwards.
	 */
	public void crearLector() {
		LectorMifare lector_ = null;

		// Dependiendo del tipo de lector instanciamos la clase padre con una u
		// otra subclase
		switch (this.tipolector) {

		case LECTOR_NFC:
			lector_ = new LectorMifareNFC();
			break;

		default:
			break;
		}

		CodecTTC codec_ = new CodecTTC();
		SAMTTC sam = new SAMTTC();
		sam.SetKeyVersion(versionClaves);

		iMifare = new ControllerMifare(lector_, sam, codec_, 53, GFDefTTC.TTC_defGruposFuncionales);

	}

	/**
	 * Any exception from the controller is logged and yields 0, including the one thrown when
	 * crearLector has not run, so a result of 0 also means a failed read.
	 */
	public long getNumSerieTarjeta() {
		long numSerie = 0;

		try {
			numSerie = iMifare.getNumSerieTarjeta();
		} catch (Exception e) {
			Log.e("GetNumSerie", e.getMessage());

		}

		return numSerie;
	}

	/**
	 * Builds a new controller on every call, replacing any earlier one, then activates it and
	 * returns the activation result.
	 */
	public boolean InicializarLector() {
		crearLector();
		return iMifare.activar();

	}

	/**
	 * This method, like LectorActivado, activarLector, desactivarLector and clear below,
	 * dereferences iMifare without a null check, so a controller must already exist.
	 */
	public void setTAG(Object tag) {
		iMifare.setTAG(tag);
	}

	public boolean LectorActivado() {
		return iMifare.activo();
	}

	public boolean activarLector() {
		return iMifare.activar();
	}

	public boolean desactivarLector() {
		return iMifare.desactivar();
	}

	/**
	 * Unlike the methods above, this one accepts a missing controller and reports false.
	 */
	public boolean isLectorActivo() {
		return ((iMifare != null)? iMifare.activo():false);
	}

	public void clear() {
		iMifare.clear();

	}

	/**
	 * Only the constructor allocates these objects, so after this call the read and query methods
	 * would dereference null; reading again needs a new NegocioTTC.
	 */
	public void ClearDataStructures() {
		DatIni = null;
		DatPerso = null;
		DatEmision = null;
		IniOper = null;
		FinOper = null;
		HistRecMone = null;
		UltTransMone = null;
		HistMov = null;
		Contrato = null;
		Validacion = null;

		DatosOper = null;
		RegOper = null;

	}

	/**
	 * Clears the controller before each wait; without a controller it returns 0 and does not wait.
	 */
	public int esperaTarjeta(int timeout) {
		int res = 0;

		if (iMifare != null) {
			iMifare.clear();
			res = iMifare.esperaTarjeta(timeout);
		}

		return res;
	}

	/**
	 * Only stores values. ConsultarTarjeta and GetContratoOperador read ImporteFianza, Importe and
	 * CodigoTitulo later, so this must run before them.
	 */
	public void ConfigurarOperacion(int IDLinea_, int IDEstacion_, int IDEquipo_, int ImporteFianza_, int CodigoTitulo_,
			int Importe_) {
		IDLinea = IDLinea_;
		IDEstacion = IDEstacion_;
		IDEquipo = IDEquipo_;

		ImporteFianza = ImporteFianza_;
		CodigoTitulo = CodigoTitulo_;
		Importe = Importe_;
	}

	/**
	 * Runs the initialisation, personalisation and emission checks, then walks DatPerso slots 1 to
	 * 3. A slot whose operator equals IDOperador is read, and if its title code matches the
	 * CodigoTitulo field the method returns CONTRATO_OK at once. The first slot holding operator 0
	 * that did not match becomes contratoLibre. Example: slots (120, 0, 0) with IDOperador 200
	 * give numContrato 0, contratoLibre 2 and CONTRATO_LIBRE_OK.
	 */
	public int GetContratoOperador(int IDOperador, int codigoTitulo, ResContrato infoContrato) {
		int res = CONTRATO_OK;

		// Reset first, so an early error return leaves 0 in both outputs.
		infoContrato.numContrato = 0;
		infoContrato.contratoLibre = 0;

		res = ComprobarInicializacion();
		if (res != CHECK_OK)
			return res;

		res = ComprobarPersonalizacion();
		if (res != CHECK_OK)
			return res;

		res = ComprobarEmision();
		if (res != CHECK_OK)
			return res;

		/* Se busca el contrato del operador introducido */
		if (DatPerso.OperadorContrato1 == IDOperador) {
			infoContrato.numContrato = 1;
			// A failed contract read ends the search with that error, even if a later slot could
			// have matched.
			res = ReadDatosContrato(IDOperador, infoContrato.numContrato);
			if (res != CHECK_OK)
				return res;
			if (Contrato[infoContrato.numContrato - 1].CodigoTitulo == CodigoTitulo)
				return CONTRATO_OK;
		} else {
			if ((infoContrato.contratoLibre == 0) && (DatPerso.OperadorContrato1 == 0)) {
				infoContrato.contratoLibre = 1;
			}
		}

		if (DatPerso.OperadorContrato2 == IDOperador) {
			infoContrato.numContrato = 2;
			res = ReadDatosContrato(IDOperador, infoContrato.numContrato);
			if (res != CHECK_OK)
				return res;
			if (Contrato[infoContrato.numContrato - 1].CodigoTitulo == CodigoTitulo)
				return CONTRATO_OK;
		} else {
			if ((infoContrato.contratoLibre == 0) && (DatPerso.OperadorContrato2 == 0)) {
				infoContrato.contratoLibre = 2;
			}
		}

		if (DatPerso.OperadorContrato3 == IDOperador) {
			infoContrato.numContrato = 3;
			res = ReadDatosContrato(IDOperador, infoContrato.numContrato);
			if (res != CHECK_OK)
				return res;
			if (Contrato[infoContrato.numContrato - 1].CodigoTitulo == CodigoTitulo)
				return CONTRATO_OK;
		} else {
			if ((infoContrato.contratoLibre == 0) && (DatPerso.OperadorContrato3 == 0)) {
				infoContrato.contratoLibre = 3;
			}
		}

		// No se encuentra un contrato del operador con el mismo código de
		// título; se indica si queda un contrato libre
		if (infoContrato.contratoLibre == 0)
			res = SIN_CONTRATO_LIBRE;
		else
			res = CONTRATO_LIBRE_OK;

		return res;
	}

	public void clear_datosTTC(DatosTTC d) {
		d.Inicializar();
	}

	/**
	 * Fills d with the initialisation, personalisation and emission data, twelve history entries,
	 * the first contract held by operator 200, its last validation and a RegOper summary. Unlike
	 * Validacion_ComprobacionPrevia, it reads personalisation and emission without checking their
	 * dates or activation flag. d receives references to this instance's cached objects, not
	 * copies. Returns ERROR_SIN_CONTRATO_OPERADOR when no slot holds operator 200.
	 */
	public int ConsultarTarjeta(DatosTTC d) {
		int res = CHECK_OK;
		int numContrato = 0;
		int ultVal;
		int i;
		int numMov;

		// Inicializamos d;
		clear_datosTTC(d);

		res = ComprobarInicializacion();
		if (res != CHECK_OK)
			return res;

		// Datos Inicializacion
		d.DatIni = this.DatIni;

		res = ReadDatosPersonalizacion();
		if (res != CHECK_OK)
			return res;
		d.DatPerso = this.DatPerso;

		res = ReadDatosEmisionVenta();
		if (res != CHECK_OK)
			return res;
		d.DatEmision = this.DatEmision;

		this.RegOper.OperadorContrato1 = this.DatPerso.OperadorContrato1;
		this.RegOper.OperadorContrato2 = this.DatPerso.OperadorContrato2;
		this.RegOper.OperadorContrato3 = this.DatPerso.OperadorContrato3;

		res = ReadDatosInicioOperacion();
		// Only a login failure stops here. A CRC failure on the start block is left to
		// ObtenerDatosOperacion, which decides whether that block is needed.
		if (res == ERROR_LOGIN)
			return res;
		res = ObtenerDatosOperacion();
		if (res != CHECK_OK)
			return res;

		// Copiamos historicos de movimientos, del más reciente al más antiguo
		numMov = DatosOper.UltimoMovimiento;
		if (numMov == 0)
			numMov = 1;

		for (i = 1; i <= 12; i++) {
			res = ReadDatosHistoricoMovimientos(numMov);
			if (res != CHECK_OK)
				return res;
			// Each read stores a new object, so d keeps these entries even if HistMov is filled
			// again later.
			d.HistMov[(i - 1)] = HistMov[numMov - 1];

			numMov--;
			if (numMov == 0)
				numMov = 12;
		}

		numContrato = 0;

		// Slots are tried in order and the first one holding operator 200 wins; the numContrato ==
		// 0 guards keep later slots from being read.
		if (DatPerso.OperadorContrato1 == 200) {
			numContrato = 1;
			res = ReadDatosContrato(200, numContrato);
			if (res != CHECK_OK)
				return res;
		}

		if (numContrato == 0 && DatPerso.OperadorContrato2 == 200) {
			numContrato = 2;
			res = ReadDatosContrato(200, numContrato);
			if (res != CHECK_OK)
				return res;
		}

		if (numContrato == 0 && DatPerso.OperadorContrato3 == 200) {
			numContrato = 3;
			res = ReadDatosContrato(200, numContrato);
			if (res != CHECK_OK)
				return res;
		}

		// No existe contrato de la admiistración
		if (numContrato == 0) {
			return ERROR_SIN_CONTRATO_OPERADOR;
		}

		// Copiamos los datos del contrato de la administración presente en la
		// tarjeta
		d.DatContrato = Contrato[numContrato - 1];

		// Obtenemos la posición de los datos de la última validación del
		// contrato actual
		ultVal = 0;
		// Each contract slot has its own transit pointer in DatosOper, and that pointer selects
		// which validation block is read.
		switch (numContrato) {
		case 1:
			ultVal = DatosOper.PunteroTransitoContrato1;
			break;

		case 2:
			ultVal = DatosOper.PunteroTransitoContrato2;
			break;

		case 3:
			ultVal = DatosOper.PunteroTransitoContrato3;
			break;

		default:
			break;
		}

		// The pointer serves twice: it selects block ultVal + 1 on the card and it is the index
		// into Validacion.
		res = ReadDatosValidacion(200, numContrato, ultVal);
		if (res != CHECK_OK)
			return res;
		d.UltimaValidacion = Validacion[ultVal];

		RegOper.CodigoTitulo = 0;
		RegOper.ImporteFianza = ImporteFianza;
		RegOper.Importe = Importe;
		// SaldoAnterior takes the balance of that last validation, and CodigoTitulo is reset to 0.
		RegOper.SaldoAnterior = Validacion[ultVal].Saldo;
		RegOper.NumGrabaciones = this.IniOper.ContadorGrabaciones;
		RegOper.NTMonedero = DatosOper.NTMonedero;
		RegOper.IDContrato = numContrato;
		// RegOper is attached to d only here, after every read has succeeded; an earlier return
		// leaves d.RegOper as Inicializar set it.
		d.RegOper = RegOper;

		return res;
	}

	public void clear_datosConsultorTTC(DatosConsultorTTC d) {
		d.Inicializar();
	}

	/**
	 * Passes bits 96 to 127 (copyOfRange excludes its end index) to Convert.BinToDec and divides
	 * the result by 10, dropping the remainder, so 1234 becomes 123.
	 */
	public int getSaldoTUS(char bin[]) {
		char tmp[] = Arrays.copyOfRange(bin, 96, 128);
		int saldo;
		saldo = Convert.BinToDec(tmp);

		return saldo / 10;
	}

	/**
	 * Reads block 0 of contract sector numContrato + 9 (slot 1 is sector 10, slot 3 is sector 12)
	 * and fills dc's operator, type, title and balance. Operators 200 and 201 take the title from
	 * group T; operator 120 takes its balance from raw bits; any other operator takes its type
	 * from the CTV title format. Formats other than 1 and 2 leave TipoContrato unset and still
	 * return 0. Returns ERROR_LOGIN or ERROR_CHECKSUM on failure.
	 */
	public int ReadDatosContratoTTC(int operador, int numContrato, DatosContratoTTC dc) {
		int nSector;
		int nBloque;
		char keyA[];

		nSector = (numContrato + 10) - 1;
		// Los datos del contrato se encuentran en el bloque 0
		nBloque = 0;

		keyA = iMifare.GetMifareKey(operador, versionClaves, nSector, ETipoClave.tcKeyA);

		if (iMifare.hazLoginRead(nSector, keyA, 'A') != 532)
			return ERROR_LOGIN;

		iMifare.leerBloqueDatos(nSector, nBloque);
		SBloque bloque = iMifare.getBloque(nSector, nBloque);
		// The CRC is checked only for operator 200 here, while ReadDatosValidacionTTC checks it
		// for both 200 and 201.
		if (operador == 200)
			if (!iMifare.CRC_OK(nSector, nBloque, bloque))
				return ERROR_CHECKSUM;
		iMifare.decodeBloque(nSector, nBloque);

		dc.IDOperador = operador;

		if ((operador == 200) || (operador == 201)) {
			dc.TipoContrato = TIPO_CONTRATO_MONEDERO;
			// No balance is set here for 200 and 201; ReadDatosValidacionTTC fills it later.
			dc.IDTitulo = iMifare.buscarValor("T", "CT", numContrato).entero;

		} else {
			// Determinamos el tipo de contrato
			if (operador == 120) {
				dc.TipoContrato = TIPO_CONTRATO_MONEDERO;
				// The balance comes from the undecoded bits of the block, not from a buscarValor
				// field.
				dc.Saldo = getSaldoTUS(bloque.datos.bits);
			} else {
				// Se extrae el código del título que incluye el contrato
				dc.IDTitulo = iMifare.buscarValor("CTV", "CT", numContrato).entero;

				// Para determinar el tipo se utiliza el formato del título
				int formatoTitulo = iMifare.buscarValor("CTV", "F", numContrato).entero;
				switch (formatoTitulo) {
				case 1:
					dc.TipoContrato = TIPO_CONTRATO_VIAJES;
					break;

				case 2:
					dc.TipoContrato = TIPO_CONTRATO_MONEDERO;
					// A purse title keeps two balance copies, M1 and M2. The contract's purse
					// pointer selects M1 when it is 0 and M2 otherwise, so DatosOper must already be
					// chosen.
					switch (numContrato) {
					case 1:
						if (DatosOper.PunteroMonederoContrato1 == 0) {
							dc.Saldo = iMifare.buscarValor("CM", "M1", numContrato).entero;
						} else {
							dc.Saldo = iMifare.buscarValor("CM", "M2", numContrato).entero;
						}
						break;

					case 2:
						if (DatosOper.PunteroMonederoContrato2 == 0) {
							dc.Saldo = iMifare.buscarValor("CM", "M1", numContrato).entero;
						} else {
							dc.Saldo = iMifare.buscarValor("CM", "M2", numContrato).entero;
						}
						break;

					case 3:
						if (DatosOper.PunteroMonederoContrato3 == 0) {
							dc.Saldo = iMifare.buscarValor("CM", "M1", numContrato).entero;
						} else {
							dc.Saldo = iMifare.buscarValor("CM", "M2", numContrato).entero;
						}
						break;

					default:
						break;
					}
					break;

				}

			}

		}

		return 0;
	}

	/**
	 * Must follow ReadDatosContratoTTC on the same dc, because the trips branch depends on the
	 * dc.TipoContrato set there. It also needs DatosOper from ObtenerDatosOperacion for the
	 * future-recharge flags. Reads validation block numVal + 1 of the contract sector and then
	 * block numContrato - 1 of sector 13. It fills dc.Saldo for operators 200 and 201, or the trip
	 * counts for TIPO_CONTRATO_VIAJES; other contract types get only the reads.
	 */
	public int ReadDatosValidacionTTC(int operador, int numContrato, int numVal, DatosContratoTTC dc)
	{
		int nSector;
		int nBloque;
		char keyA[];
		int res;
		int i;
		int FCET = 0; //Flag con el estado del titulo principal
		int FCERF = 0;  //Flag con el estado del titulo de recarga

		nSector = (numContrato + 10) - 1;
		nBloque = numVal + 1;
		
		keyA = iMifare.GetMifareKey(operador, versionClaves, nSector, ETipoClave.tcKeyA);

		res = iMifare.hazLoginRead(nSector, keyA, 'A');

		if (res != 532)
			return ERROR_LOGIN;

		iMifare.leerBloqueDatos(nSector, nBloque);
		SBloque bloque = iMifare.getBloque(nSector, nBloque);

		// El CRC sólo se comprueba para los operadores 200 y 201
		if ((operador == 200) || (operador == 201))
			if (!iMifare.CRC_OK(nSector, nBloque, bloque))
				return ERROR_CHECKSUM;

		iMifare.decodeBloque(nSector, nBloque);

		// Obtenemos la secuencia de los grupos funcionales del bloque 13
		keyA = iMifare.GetMifareKey(operador, versionClaves, 13, ETipoClave.tcKeyA);
		res = iMifare.hazLoginRead(13, keyA, 'A');

		// The sector 13 block is read and decoded with the same operator's key before any field
		// lookup below.
		iMifare.leerBloqueDatos(13, numContrato - 1);
		iMifare.getBloque(13, numContrato - 1);

		iMifare.decodeBloque(13, numContrato - 1);

		// Index of the validation record across all contracts, two per contract: contract 2 with
		// numVal 1 gives (2 - 1) * 2 + 1 + 1 = 4.
		i = (numContrato - 1) * 2 + numVal + 1;

		if (operador == 200) {
			dc.Saldo = iMifare.buscarValor("V", "S", i).entero;
		} else if (operador == 201) {
			dc.Saldo = iMifare.buscarValor("T", "SC", numContrato).entero;

			// Ajustamos el valor del saldo
			// El valor del saldo contine el saldo real en los 14 bits bajos, en el bit 15 se indica el signo
			if ((dc.Saldo >> 14) == 1) {
				dc.Saldo = -(dc.Saldo & 0x3FFF);
			}

		} else {
			switch (dc.TipoContrato) {
			case TIPO_CONTRATO_VIAJES:
				dc.ViajesRecargaFutura = 0;

				// Se obtiene el viajes consumidos, el puntero a la zona de títulos y el tiempo de validación actual
				int viajes_consumidos = iMifare.buscarValor("TRT", "CV", i).entero;
				int punt_rec = iMifare.buscarValor("TRT", "PR", i).entero;
				DateTime fecha = iMifare.buscarValor("TRT", "PR", i).fecha;


				// Se obtiene el número de viajes cargados, el tipo de fecha y la caducidad para el título actual
				int viajes_cargados;

				// When PR equals 1, the loaded trips come from the RF block and a future title is
				// looked for in CTV; any other value swaps the two blocks, and the flag checks
				// below mirror this.
				if (punt_rec == 1) {
					viajes_cargados = iMifare.buscarValor("RF", "VV", numContrato).entero;
					int tipoFecha = iMifare.buscarValor("RF", "TF", numContrato).entero;
					// The expiry is set only when the date type is 2; otherwise dc.FechaCaducidad
					// keeps the value it was created with.
					if (tipoFecha == 2)
						// Fecha de caducidad presente en el bloque del título de recarga futura
						dc.FechaCaducidad = iMifare.buscarValor("RF", "FE", numContrato).fecha;

				} else {
					viajes_cargados = iMifare.buscarValor("CTV", "VV", numContrato).entero;
					int tipoFecha = iMifare.buscarValor("CTV", "TF", numContrato).entero;
					if (tipoFecha == 2)
						// Fecha de caducidad para el título presente en el bloque de información
						dc.FechaCaducidad = iMifare.buscarValor("CTV", "FE", numContrato).fecha;

				}

				// Determinamos si existe un título de recarga futura
				switch (numContrato) {
				case 1:
					FCET = DatosOper.FlagsContra1_EstadoTitulo;
					FCERF = DatosOper.FlagsContra1_EstadoRecargaFutura;
					break;

				case 2:
					FCET = DatosOper.FlagsContra2_EstadoTitulo;
					FCERF = DatosOper.FlagsContra2_EstadoRecargaFutura;
					break;

				case 3:
					FCET = DatosOper.FlagsContra3_EstadoTitulo;
					FCERF = DatosOper.FlagsContra3_EstadoRecargaFutura;
					break;

				default:
					break;
				}

				if (punt_rec == 1) // Apunta a título principal
				{
					if (FCET == 1) // Flag titulo principal futuro
						// Existe un título principal de futura activación
						// Número de viajes presente en el bloque del título principal
						dc.ViajesRecargaFutura = iMifare.buscarValor("CTV", "VV", numContrato).entero;

				} else {
					if (FCERF == 1) // Existe un título de recarga futura
						// Número de viales presente en el bloque de recarga futura
						dc.ViajesRecargaFutura = iMifare.buscarValor("RF", "VV", numContrato).entero;

				}

				// Se calculan los viajes disponibles en caso de validaciones en transporte
				dc.Viajes = viajes_cargados - viajes_consumidos;

				break;

			}

		}

		return CHECK_OK;
	}

	/**
	 * Starts like ConsultarTarjeta but does not copy the fixed blocks into d. It reads every slot
	 * whose operator is neither 0 nor 99 through the TTC readers. A slot whose contract read fails
	 * keeps only its operator ID. An exception in one slot is logged and the next slot is still
	 * tried, but a failed validation read returns its code at once. ERROR_SIN_CONTRATO_OPERADOR
	 * comes back only when all three slots are 0.
	 */
	public int ConsultarTarjetaConsultorTTC(DatosConsultorTTC d) {
		int res = CHECK_OK;
		int ultVal;
		int i;
		int numMov;

		// Inicializamos d;
		clear_datosConsultorTTC(d);

		res = ComprobarInicializacion();
		if (res != CHECK_OK)
			return res;

		res = ReadDatosPersonalizacion();
		if (res != CHECK_OK)
			return res;

		res = ReadDatosEmisionVenta();
		if (res != CHECK_OK)
			return res;

		res = ReadDatosInicioOperacion();
		if (res == ERROR_LOGIN)
			return res;
		res = ObtenerDatosOperacion();
		if (res != CHECK_OK)
			return res;

		// Copiamos historicos de movimientos, del más reciente al más antiguo
		numMov = DatosOper.UltimoMovimiento;
		if (numMov == 0)
			numMov = 1;

		for (i = 1; i <= 12; i++) {
			res = ReadDatosHistoricoMovimientos(numMov);
			if (res != CHECK_OK)
				return res;
			d.HistMov[i - 1] = HistMov[numMov - 1];

			numMov--;
			if (numMov == 0)
				numMov = 12;
		}

		if ((DatPerso.OperadorContrato1 == 0) && (DatPerso.OperadorContrato2 == 0)
				&& (DatPerso.OperadorContrato3 == 0))
			return ERROR_SIN_CONTRATO_OPERADOR;

		try {

			if ((DatPerso.OperadorContrato1 != 0) && (DatPerso.OperadorContrato1 != 99)) {

				d.DatContratoTTC[0] = new DatosContratoTTC();

				// The validation is read only after a successful contract read, because the
				// validation reader needs dc.TipoContrato.
				if (this.ReadDatosContratoTTC(DatPerso.OperadorContrato1, 1,
						d.DatContratoTTC[0]) == CHECK_OK) {
					ultVal = DatosOper.PunteroTransitoContrato1;
					res = this.ReadDatosValidacionTTC(DatPerso.OperadorContrato1, 1, ultVal,
							d.DatContratoTTC[0]);
					if (res != CHECK_OK)
						return res;
				} else {
					d.DatContratoTTC[0].IDOperador = DatPerso.OperadorContrato1;
				}
			}
		} catch (Exception e) {
			// Logs the exception and moves on, so one slot's exception does not stop the remaining
			// slots.
			Log.e("Error", e.getMessage());
		}

		try {
			if (DatPerso.OperadorContrato2 != 0 && DatPerso.OperadorContrato2 != 99) {
				d.DatContratoTTC[1] = new DatosContratoTTC();
				if (this.ReadDatosContratoTTC(DatPerso.OperadorContrato2, 2,
						d.DatContratoTTC[1]) == CHECK_OK) {
					ultVal = DatosOper.PunteroTransitoContrato2;
					res = this.ReadDatosValidacionTTC(DatPerso.OperadorContrato2, 2, ultVal,
							d.DatContratoTTC[1]);
					if (res != CHECK_OK)
						return res;
				} else {
					d.DatContratoTTC[1].IDOperador = DatPerso.OperadorContrato2;
				}
			}

		} catch (Exception e) {
			Log.e("Error", e.getMessage());
		}

		try {
			if (DatPerso.OperadorContrato3 != 0 && DatPerso.OperadorContrato3 != 99) {
				d.DatContratoTTC[2] = new DatosContratoTTC();
				if (this.ReadDatosContratoTTC(DatPerso.OperadorContrato3, 3,
						d.DatContratoTTC[2]) == CHECK_OK) {
					ultVal = DatosOper.PunteroTransitoContrato3;
					res = this.ReadDatosValidacionTTC(DatPerso.OperadorContrato3, 3, ultVal,
							d.DatContratoTTC[2]);
					if (res != CHECK_OK)
						return res;
				} else {
					d.DatContratoTTC[2].IDOperador = DatPerso.OperadorContrato3;
				}
			}
		} catch (Exception e) {
			Log.e("Error", e.getMessage());
		}

		return CHECK_OK;
	}

	/**
	 * Does no card access and returns OPERACION_OK (0) unconditionally.
	 */
	public int inspect()
	{
		int ret = OPERACION_OK;
		return ret;
	}

	/**
	 * Runs the full check chain before a validation and leaves its findings in DRV, DatosOper,
	 * Contrato and Validacion. Initialisation and personalisation run first because they set the
	 * key version and the slot operators. The first slot with operator 200 is chosen, and then
	 * emission, operation data, the slot's transit pointer, the contract and its last validation
	 * are read in that order. The first non-zero code stops the chain and is returned.
	 */
	public int Validacion_ComprobacionPrevia() {
		int res = OPERACION_OK;

		res = ComprobarInicializacion();
		if (res != CHECK_OK)
			return res;

		res = ComprobarPersonalizacion();
		if (res != CHECK_OK)
			return res;

		if ((DatPerso.OperadorContrato1 != 200)
				&& (DatPerso.OperadorContrato2 != 200)
				&& (DatPerso.OperadorContrato3 != 200))
			return ERROR_SIN_CONTRATO_OPERADOR;

		// Reset before the search, so no slot number from an earlier card survives.
		DRV.numContrato = 0;

		/*
		 * Se busca el contrato del operador 200, si no se encuentra el
		 * proceso de validación no continúa
		 */
		if (DatPerso.OperadorContrato1 == 200) {
			DRV.numContrato = 1;
		} else if (DatPerso.OperadorContrato2 == 200) {
			DRV.numContrato = 2;
		} else if (DatPerso.OperadorContrato3 == 200) {
			DRV.numContrato = 3;
		}

		if (DRV.numContrato == 0)
			return ERROR_SIN_CONTRATO_VALIDO;

		res = ComprobarEmision();
		if (res != CHECK_OK)
			return res;

		// Datos de operación
		res = ReadDatosInicioOperacion();
		if (res == ERROR_LOGIN)
			return res;
		res = ObtenerDatosOperacion();
		if (res != CHECK_OK)
			return res;

		switch (DRV.numContrato) {
		case 1:
			DRV.ultVal = DatosOper.PunteroTransitoContrato1;
			break;

		case 2:
			DRV.ultVal = DatosOper.PunteroTransitoContrato2;
			break;

		case 3:
			DRV.ultVal = DatosOper.PunteroTransitoContrato3;
			break;

		default:
			break;
		}

		res = ReadDatosContrato(200, DRV.numContrato);
		if (res != CHECK_OK)
			return res;

		res = ReadDatosValidacion(200, DRV.numContrato, DRV.ultVal);
		if (res != CHECK_OK)
			return res;

		return res;
	}

	/**
	 * Reads sector 0 block 1 and accepts the card only if the initialisation date is non-zero, the
	 * country code is 724, the province and city codes start with 'S' and the application code is
	 * 100. The first failing rule gives ERROR_DATOS_INICIALIZACION. On success the card's key
	 * identifier replaces versionClaves and the controller's key version, so later contract keys
	 * use it.
	 */
	public int ComprobarInicializacion() {
		int res = CHECK_OK;

		res = ReadDatosInicializacion();
		if (res != CHECK_OK)
			return res;

		/* Se comprueban los datos de inicialización de la tarjeta */
		if (DatIni.FechaInicializacion.val == 0) {
			res = ERROR_DATOS_INICIALIZACION;
		} else if (DatIni.CodigoPais != 724) {
			res = ERROR_DATOS_INICIALIZACION;
		} else if (DatIni.CodigoProvincia[0] != 'S') {
			res = ERROR_DATOS_INICIALIZACION;
		} else if (DatIni.CodigoCiudad[0] != 'S') {
			res = ERROR_DATOS_INICIALIZACION;
		} else if (DatIni.CodigoAplicacion != 100) {
			res = ERROR_DATOS_INICIALIZACION;
		} else {
			res = CHECK_OK;
			versionClaves = DatIni.IdentificadorClaveSAM;
			iMifare.SetKeyVersion(DatIni.IdentificadorClaveSAM);
		}

		return res;
	}

	/**
	 * Accepts the card when the activation date is non-zero, not after expiry and not after today,
	 * and today is not after expiry. Only compareTo > 0 fails, so a today equal to either bound
	 * passes. On success it copies both dates into RegOper and hands the three slot operators to
	 * the controller.
	 */
	public int ComprobarPersonalizacion() {
		int res = CHECK_OK;

		res = ReadDatosPersonalizacion();
		if (res != CHECK_OK)
			return res;

		/*
		 * Se comprueban las fechas de activación y expiración de la tarjeta
		 */
		DateTime hoy = new DateTime();
		hoy.today();

		if (DatPerso.FechaActivacion.val == 0) {
			res = ERROR_DATOS_PERSONALIZACION;
		} else if (DatPerso.FechaActivacion.compareTo(DatPerso.FechaExpiracion) > 0) {
			res = ERROR_DATOS_PERSONALIZACION;
		} else if (DatPerso.FechaActivacion.compareTo(hoy) > 0) {
			res = ERROR_TARJETA_NO_ACTIVADA;
		} else if (hoy.compareTo(DatPerso.FechaExpiracion) > 0) {
			res = ERROR_TAJETA_CADUCADA;
		} else {
			// ConsultarTarjeta attaches RegOper without running this check, so the dates there
			// come from the last successful check on this instance, if there was one.
			RegOper.FechaActivacion = DatPerso.FechaActivacion;
			RegOper.FechaCaducidad = DatPerso.FechaExpiracion;

			iMifare.SetOperadoresContrato(DatPerso.OperadorContrato1, DatPerso.OperadorContrato2,
					DatPerso.OperadorContrato3);
			res = CHECK_OK;
		}

		return res;
	}

	/**
	 * Requires a non-zero emission date and FlagActivacion equal to 1. A zero date is reported as
	 * ERROR_DATOS_EMISION before the flag is looked at.
	 */
	public int ComprobarEmision() {
		int res = CHECK_OK;

		res = ReadDatosEmisionVenta();
		if (res != CHECK_OK)
			return res;

		/*
		 * Se comprueba que la tarjeta esté emitida y activada
		 */
		if (DatEmision.FechaEmision.val == 0) {
			res = ERROR_DATOS_EMISION;
		} else if (DatEmision.FlagActivacion != 1) {
			res = ERROR_TARJETA_NO_ACTIVADA;
		} else {
			res = CHECK_OK;
		}
		return res;
	}

	/**
	 * Chooses which copy of the operation data becomes DatosOper, and needs IniOper already read,
	 * as every caller here does first. If the end block's write flag differs from the start
	 * block's, the start block's backup is used. If the flags match but the end block failed its
	 * CRC, the start block is read again and its backup is used, unless that read also fails its
	 * CRC or the flags now differ, which gives ERROR_TARJETA_CORRUPTA. Otherwise the end block's
	 * data is used.
	 */
	public int ObtenerDatosOperacion()
		{
			int res = CHECK_OK;
			res = ReadDatosFinOperacion();
			if (res == ERROR_LOGIN)
				return res;

			// After a CRC failure FinOper still holds what its last successful read stored, so
			// this comparison uses that older flag.
			if (FinOper.FlagGrabacionFinOperacion != IniOper.FlagGrabacionInicioOperacion) {
				DatosOper = IniOper.BckFO;
			} else if (res == ERROR_CHECKSUM) {
				// Read again so that a CRC failure on the start block is detected; callers stop
				// only on ERROR_LOGIN and let that failure pass.
				res = ReadDatosInicioOperacion();
				if (res == ERROR_LOGIN)
					return res;

				//si los tokens grabación están sincronizados éste es slave y obtenemos
				//de él los datos de operación
				if (FinOper.FlagGrabacionFinOperacion == IniOper.FlagGrabacionInicioOperacion) {
					if (res == ERROR_CHECKSUM) return ERROR_TARJETA_CORRUPTA;
					DatosOper = IniOper.BckFO;
				}
				else
					return ERROR_TARJETA_CORRUPTA;
			} else {

				DatosOper = FinOper.DFO;
			}
			// Returns CHECK_OK even when the end block failed its CRC, as long as the backup was
			// taken.
			return CHECK_OK;
		}

	/**
	 * Same pattern as every block reader here: the key A login must return 532, then the block is
	 * read, CRC-checked and decoded, and only then are fields taken with buscarValor at index 0.
	 * Fixed blocks get their key by sector alone, while contract sectors also pass the operator
	 * and the key version.
	 */
	public int ReadDatosInicializacion()
	{
		int nSector;
		int nBloque;
		char keyA[];

		nSector = 0;
		nBloque = 1;
		keyA = iMifare.GetMifareKey(nSector, ETipoClave.tcKeyA);

		if (this.iMifare.hazLoginRead(nSector, keyA, 'A') != 532) return ERROR_LOGIN;

		this.iMifare.leerBloqueDatos(nSector, nBloque);
		SBloque bloque = iMifare.getBloque(nSector, nBloque);
		// A CRC failure returns before decoding, so DatIni keeps the values from its previous
		// read.
		if (!iMifare.CRC_OK(nSector, nBloque, bloque)) return ERROR_CHECKSUM;
		this.iMifare.decodeBloque(nSector, nBloque);

		DatIni.VersionMapa = iMifare.buscarValor("I","VER", 0).entero;
		DatIni.CodigoPais = iMifare.buscarValor("I","P", 0).entero;
		DatIni.CodigoProvincia = iMifare.buscarValor("I","REG", 0).cadena;
		DatIni.CodigoCiudad = iMifare.buscarValor("I","CIU", 0).cadena;
		DatIni.CodigoAplicacion = iMifare.buscarValor("I","CAP", 0).entero;
		DatIni.MaquinaInicializadora = iMifare.buscarValor("I","MAQ", 0).entero;
		DatIni.FechaInicializacion = iMifare.buscarValor("I","FI", 0).fecha;
		DatIni.CategoriaTarjeta = iMifare.buscarValor("I","CAT", 0).entero;
		DatIni.NumeroSerieInicializacion = iMifare.buscarValor("I","NSI", 0).entero;
		DatIni.IdentificadorSAM = iMifare.buscarValor("I","SAM", 0).entero;
		DatIni.IdentificadorClaveSAM = iMifare.buscarValor("I","KV", 0).entero;

		return CHECK_OK;
	}

	/**
	 * Sector 0 block 2; besides the dates, it loads the three slot operators that every contract
	 * lookup branches on.
	 */
	public int ReadDatosPersonalizacion()
	{
		int nSector;
		int nBloque;
		char keyA[];

		nSector = 0;
		nBloque = 2;
		keyA = iMifare.GetMifareKey(nSector, ETipoClave.tcKeyA);
		
		if (iMifare.hazLoginRead(nSector, keyA, 'A') != 532) return ERROR_LOGIN;

		iMifare.leerBloqueDatos(nSector, nBloque);
		SBloque bloque = iMifare.getBloque(nSector, nBloque);
		if (!iMifare.CRC_OK(nSector, nBloque, bloque)) return ERROR_CHECKSUM;
		iMifare.decodeBloque(nSector, nBloque);

		DatPerso.FechaActivacion = iMifare.buscarValor("P","FA", 0).fecha;
		DatPerso.FechaExpiracion = iMifare.buscarValor("P","FE", 0).fecha;
		DatPerso.OperadorPersonalizacion = iMifare.buscarValor("P","OP", 0).entero;
		DatPerso.PerfilEmpleado = iMifare.buscarValor("P","PE", 0).entero;
		DatPerso.FlagPersonalizacion = iMifare.buscarValor("P","FP", 0).entero;
		DatPerso.OperadorContrato1 = iMifare.buscarValor("P","OC1", 0).entero;
		DatPerso.OperadorContrato2 = iMifare.buscarValor("P","OC2", 0).entero;
		DatPerso.OperadorContrato3 = iMifare.buscarValor("P","OC3", 0).entero;
		DatPerso.FechaNacimiento = iMifare.buscarValor("P","FN", 0).fecha;
		DatPerso.Idioma = iMifare.buscarValor("P","IDI", 0).cadena;

		return CHECK_OK;
	}

	/**
	 * Sector 1 block 0; the start and end operation blocks follow as blocks 1 and 2 of the same
	 * sector.
	 */
	public int ReadDatosEmisionVenta() {
		int nSector;
		int nBloque;
		char keyA[];

		nSector = 1;
		nBloque = 0;
		keyA = iMifare.GetMifareKey(nSector, ETipoClave.tcKeyA);

		if (iMifare.hazLoginRead(nSector, keyA, 'A') != 532)
			return ERROR_LOGIN;

		iMifare.leerBloqueDatos(nSector, nBloque);
		SBloque bloque = iMifare.getBloque(nSector, nBloque);
		if (!iMifare.CRC_OK(nSector, nBloque, bloque))
			return ERROR_CHECKSUM;
		iMifare.decodeBloque(nSector, nBloque);

		DatEmision.FechaEmision = iMifare.buscarValor("EV", "FE", 0).fecha;
		DatEmision.Operador = iMifare.buscarValor("EV", "MO", 0).entero;
		DatEmision.Linea = iMifare.buscarValor("EV", "ML", 0).entero;
		DatEmision.Parada = iMifare.buscarValor("EV", "MP", 0).entero;
		DatEmision.Equipo = iMifare.buscarValor("EV", "ME", 0).entero;
		DatEmision.TipoMonedero = iMifare.buscarValor("EV", "TM", 0).entero;
		DatEmision.FlagActivacion = iMifare.buscarValor("EV", "FA", 0).entero;
		DatEmision.Importeventa = iMifare.buscarValor("EV", "IV", 0).entero;
		DatEmision.FianzaTarjeta = iMifare.buscarValor("EV", "FT", 0).entero;

		return CHECK_OK;
	}

	/**
	 * Besides the current operation, this block carries a full backup of the operation data (the
	 * FOB fields) and its own write flag FGIO, which ObtenerDatosOperacion compares with the end
	 * block's FGFO.
	 */
	public int ReadDatosInicioOperacion() {
		int nSector;
		int nBloque;
		char keyA[];

		nSector = 1;
		nBloque = 1;
		keyA = iMifare.GetMifareKey(nSector, ETipoClave.tcKeyA);

		if (iMifare.hazLoginRead(nSector, keyA, 'A') != 532)
			return ERROR_LOGIN;

		iMifare.leerBloqueDatos(nSector, nBloque);
		SBloque bloque = iMifare.getBloque(nSector, nBloque);
		if (!iMifare.CRC_OK(nSector, nBloque, bloque))
			return ERROR_CHECKSUM;
		iMifare.decodeBloque(nSector, nBloque);

		IniOper.Operacion = iMifare.buscarValor("IO", "O", 0).entero;
		IniOper.SubOperacion = iMifare.buscarValor("IO", "SO", 0).entero;
		IniOper.ContadorGrabaciones = iMifare.buscarValor("IO", "CG", 0).entero;

		IniOper.BckFO.Operacion = iMifare.buscarValor("IO", "FOBO", 0).entero;
		IniOper.BckFO.SubOperacion = iMifare.buscarValor("IO", "FOBSO", 0).entero;
		IniOper.BckFO.PunteroTransitoMonedero = iMifare.buscarValor("IO", "FOBPTM", 0).entero;
		IniOper.BckFO.PunteroMonedero = iMifare.buscarValor("IO", "FOBPM", 0).entero;
		IniOper.BckFO.PunteroRecargaMonedero = iMifare.buscarValor("IO", "FOBPRM", 0).entero;
		IniOper.BckFO.UltimoMovimiento = iMifare.buscarValor("IO", "FOBPUM", 0).entero;
		IniOper.BckFO.PunteroTransitoContrato1 = iMifare.buscarValor("IO", "FOBPTC1", 0).entero;
		IniOper.BckFO.PunteroMonederoContrato1 = iMifare.buscarValor("IO", "FOBPMC1", 0).entero;
		IniOper.BckFO.PunteroTransitoContrato2 = iMifare.buscarValor("IO", "FOBPTC2", 0).entero;
		IniOper.BckFO.PunteroMonederoContrato2 = iMifare.buscarValor("IO", "FOBPMC2", 0).entero;
		IniOper.BckFO.PunteroTransitoContrato3 = iMifare.buscarValor("IO", "FOBPTC3", 0).entero;
		IniOper.BckFO.PunteroMonederoContrato3 = iMifare.buscarValor("IO", "FOBPMC3", 0).entero;
		IniOper.BckFO.FlagsTarjeta = iMifare.buscarValor("IO", "FOBFT", 0).entero;
		IniOper.BckFO.FlagsContra1_EstadoTitulo = iMifare.buscarValor("IO", "FOBFC1ET", 0).entero;
		IniOper.BckFO.FlagsContra1_EstadoRecargaFutura = iMifare.buscarValor("IO", "FOBFC1ERF", 0).entero;
		IniOper.BckFO.FlagsContra2_EstadoTitulo = iMifare.buscarValor("IO", "FOBFC2ET", 0).entero;
		IniOper.BckFO.FlagsContra2_EstadoRecargaFutura = iMifare.buscarValor("IO", "FOBFC2ERF", 0).entero;
		IniOper.BckFO.FlagsContra3_EstadoTitulo = iMifare.buscarValor("IO", "FOBFC3ET", 0).entero;
		IniOper.BckFO.FlagsContra3_EstadoRecargaFutura = iMifare.buscarValor("IO", "FOBFC3ERF", 0).entero;
		IniOper.BckFO.NTMonedero = iMifare.buscarValor("IO", "FOBNTM", 0).entero;
		IniOper.BckFO.ImportePendientePagoMonedero = iMifare.buscarValor("IO", "FOBIPPM", 0).entero;

		IniOper.FlagGrabacionInicioOperacion = iMifare.buscarValor("IO", "FGIO", 0).entero;

		return CHECK_OK;
	}

	/**
	 * Fills FinOper.DFO and FGFO, the counterparts of the backup and the flag in the start block.
	 */
	public int ReadDatosFinOperacion() {
		int nSector;
		int nBloque;
		char keyA[];

		nSector = 1;
		nBloque = 2;
		keyA = iMifare.GetMifareKey(nSector, ETipoClave.tcKeyA);

		if (iMifare.hazLoginRead(nSector, keyA, 'A') != 532)
			return ERROR_LOGIN;

		iMifare.leerBloqueDatos(nSector, nBloque);
		SBloque bloque = iMifare.getBloque(nSector, nBloque);
		if (!iMifare.CRC_OK(nSector, nBloque, bloque))
			return ERROR_CHECKSUM;
		iMifare.decodeBloque(nSector, nBloque);

		FinOper.DFO.Operacion = iMifare.buscarValor("FO", "O", 0).entero;
		FinOper.DFO.SubOperacion = iMifare.buscarValor("FO", "SO", 0).entero;
		FinOper.DFO.PunteroTransitoMonedero = iMifare.buscarValor("FO", "PTM", 0).entero;
		FinOper.DFO.PunteroMonedero = iMifare.buscarValor("FO", "PM", 0).entero;
		FinOper.DFO.PunteroRecargaMonedero = iMifare.buscarValor("FO", "PRM", 0).entero;
		FinOper.DFO.UltimoMovimiento = iMifare.buscarValor("FO", "PUM", 0).entero;
		FinOper.DFO.PunteroTransitoContrato1 = iMifare.buscarValor("FO", "PTC1", 0).entero;
		FinOper.DFO.PunteroMonederoContrato1 = iMifare.buscarValor("FO", "PMC1", 0).entero;
		FinOper.DFO.PunteroTransitoContrato2 = iMifare.buscarValor("FO", "PTC2", 0).entero;
		FinOper.DFO.PunteroMonederoContrato2 = iMifare.buscarValor("FO", "PMC2", 0).entero;
		FinOper.DFO.PunteroTransitoContrato3 = iMifare.buscarValor("FO", "PTC3", 0).entero;
		FinOper.DFO.PunteroMonederoContrato3 = iMifare.buscarValor("FO", "PMC3", 0).entero;
		FinOper.DFO.FlagsTarjeta = iMifare.buscarValor("FO", "FT", 0).entero;
		FinOper.DFO.FlagsContra1_EstadoTitulo = iMifare.buscarValor("FO", "FC1ET", 0).entero;
		FinOper.DFO.FlagsContra1_EstadoRecargaFutura = iMifare.buscarValor("FO", "FC1ERF", 0).entero;
		FinOper.DFO.FlagsContra2_EstadoTitulo = iMifare.buscarValor("FO", "FC2ET", 0).entero;
		FinOper.DFO.FlagsContra2_EstadoRecargaFutura = iMifare.buscarValor("FO", "FC2ERF", 0).entero;
		FinOper.DFO.FlagsContra3_EstadoTitulo = iMifare.buscarValor("FO", "FC3ET", 0).entero;
		FinOper.DFO.FlagsContra3_EstadoRecargaFutura = iMifare.buscarValor("FO", "FC3ERF", 0).entero;
		FinOper.DFO.NTMonedero = iMifare.buscarValor("FO", "NTM", 0).entero;
		FinOper.DFO.ImportePendientePagoMonedero = iMifare.buscarValor("FO", "IPPM", 0).entero;

		FinOper.FlagGrabacionFinOperacion = iMifare.buscarValor("FO", "FGFO", 0).entero;

		return CHECK_OK;
	}

	/**
	 * Maps numMov 1 to 12 onto sectors 6 to 9 with three blocks each: sector 6 + (numMov - 1) / 3
	 * and block (numMov - 1) % 3, so numMov 5 reads sector 7 block 1. A value outside 1 to 12
	 * leaves sector 0 block 0.
	 */
	public int ReadDatosHistoricoMovimientos(int numMov) {
		int nSector;
		int nBloque;
		char keyA[];

		nSector = 0;
		nBloque = 0;

		switch (numMov) {
		case 1:
			nSector = 6;
			nBloque = 0;
			break;

		case 2:
			nSector = 6;
			nBloque = 1;
			break;

		case 3:
			nSector = 6;
			nBloque = 2;
			break;

		case 4:
			nSector = 7;
			nBloque = 0;
			break;

		case 5:
			nSector = 7;
			nBloque = 1;
			break;

		case 6:
			nSector = 7;
			nBloque = 2;
			break;

		case 7:
			nSector = 8;
			nBloque = 0;
			break;

		case 8:
			nSector = 8;
			nBloque = 1;
			break;

		case 9:
			nSector = 8;
			nBloque = 2;
			break;

		case 10:
			nSector = 9;
			nBloque = 0;
			break;

		case 11:
			nSector = 9;
			nBloque = 1;
			break;

		case 12:
			nSector = 9;
			nBloque = 2;
			break;

		default:
			break;
		}

		keyA = iMifare.GetMifareKey(nSector, ETipoClave.tcKeyA);

		if (iMifare.hazLoginRead(nSector, keyA, 'A') != 532)
			return ERROR_LOGIN;

		iMifare.leerBloqueDatos(nSector, nBloque);
		SBloque bloque = iMifare.getBloque(nSector, nBloque);
		if (!iMifare.CRC_OK(nSector, nBloque, bloque))
			return ERROR_CHECKSUM;

		iMifare.decodeBloque(nSector, nBloque);

		// Stores a new object at numMov - 1, and buscarValor receives numMov as its index.
		HistMov[numMov - 1] = new DatosHistoricoMovimientos();
		HistMov[numMov - 1].FechaUltimoMovimiento = iMifare.buscarValor("HM", "FM", numMov).fecha;
		HistMov[numMov - 1].Maq_Operador = iMifare.buscarValor("HM", "MO", numMov).entero;
		HistMov[numMov - 1].Maq_Linea = iMifare.buscarValor("HM", "ML", numMov).entero;
		HistMov[numMov - 1].Maq_Parada = iMifare.buscarValor("HM", "MP", numMov).entero;
		HistMov[numMov - 1].Maq_Equipo = iMifare.buscarValor("HM", "ME", numMov).entero;
		HistMov[numMov - 1].Maq_Trayecto = iMifare.buscarValor("HM", "MT", numMov).entero;
		HistMov[numMov - 1].Operacion = iMifare.buscarValor("HM", "O", numMov).entero;
		HistMov[numMov - 1].SubOperacion = iMifare.buscarValor("HM", "SO", numMov).entero;
		HistMov[numMov - 1].FlagTransbordo = iMifare.buscarValor("HM", "FT", numMov).entero;
		HistMov[numMov - 1].ContadorViajerosJuntos = iMifare.buscarValor("HM", "CVJ", numMov).entero;
		HistMov[numMov - 1].CodigoTituloContrato = iMifare.buscarValor("HM", "CTC", numMov).entero;
		HistMov[numMov - 1].ImporteCobradoRecargado = iMifare.buscarValor("HM", "ICR", numMov).entero;

		return CHECK_OK;
	}

	/**
	 * Reads block 0 of sector numContrato + 9 with a key looked up for the operator and the
	 * current versionClaves, so ComprobarInicializacion must run first to set the card's version.
	 * Unlike ReadDatosContratoTTC, it checks the CRC for every operator.
	 */
	public int ReadDatosContrato(int operador, int numContrato)
	{
		int nSector;
		int nBloque;
		char keyA[];

		nSector = (numContrato + 10) - 1;
		
		nBloque = 0;
		
		keyA = iMifare.GetMifareKey(operador,this.versionClaves, nSector, ETipoClave.tcKeyA);

		if (iMifare.hazLoginRead(nSector, keyA, 'A') != 532) return ERROR_LOGIN;
		
		this.iMifare.leerBloqueDatos(nSector, nBloque);
		SBloque bloque = iMifare.getBloque(nSector, nBloque);
		if (!iMifare.CRC_OK(nSector, nBloque, bloque)) return ERROR_CHECKSUM;
		this.iMifare.decodeBloque(nSector, nBloque);

		Contrato[numContrato-1] = new DatosContrato();
		Contrato[numContrato-1].VersionEstructuraDatos = iMifare.buscarValor("T","VED", numContrato).entero;
		Contrato[numContrato-1].CodigoTitulo = iMifare.buscarValor("T","CT", numContrato).entero;
		Contrato[numContrato-1].FormatoTitulo = iMifare.buscarValor("T","TT", numContrato).entero;
		Contrato[numContrato-1].TituloPersonal = iMifare.buscarValor("T","TP", numContrato).entero;
		Contrato[numContrato-1].TransbordoPermitido = iMifare.buscarValor("T","TRP", numContrato).entero;
		Contrato[numContrato-1].ValidezGeografica = iMifare.buscarValor("T","VG", numContrato).entero;
		Contrato[numContrato-1].SaltosZonalesPermitidos = iMifare.buscarValor("T","SZP", numContrato).entero;
		Contrato[numContrato-1].TipoDescuento = iMifare.buscarValor("T","TD", numContrato).entero;
		Contrato[numContrato-1].Parada = iMifare.buscarValor("T","P", numContrato).entero;
		Contrato[numContrato-1].TipoFecha = iMifare.buscarValor("T","TF", numContrato).entero;
		Contrato[numContrato-1].FechaCargaTitulo = iMifare.buscarValor("T","FCT", numContrato).fecha;
		Contrato[numContrato-1].SaldoCargado = iMifare.buscarValor("T","SC", numContrato).entero;

		return CHECK_OK;
	}

	/**
	 * Reads block numVal + 1 of the contract sector, so validation 0 is block 1, and stores the
	 * result at Validacion[numVal]. The record index counts two per contract: contract 3 with
	 * numVal 0 gives (3 - 1) * 2 + 0 + 1 = 5.
	 */
	public int ReadDatosValidacion(int operador, int numContrato, int numVal)
	{
		int nSector;
		int nBloque;
		char keyA[];
		int i;

		nSector = (numContrato + 10) - 1;
		nBloque = numVal + 1;
		keyA = iMifare.GetMifareKey(operador, this.versionClaves,nSector, ETipoClave.tcKeyA);

		if (iMifare.hazLoginRead(nSector, keyA,  'A') != 532) return ERROR_LOGIN;
		
		this.iMifare.leerBloqueDatos(nSector, nBloque);
		SBloque bloque = iMifare.getBloque(nSector, nBloque);

		if (!iMifare.CRC_OK(nSector, nBloque, bloque)) return ERROR_CHECKSUM;

		this.iMifare.decodeBloque(nSector, nBloque);

		i = (numContrato - 1) * 2 + numVal + 1;

		Validacion[numVal] = new DatosValidacion();
		Validacion[numVal].TipoValidacion =iMifare.buscarValor("V","TV", i).entero;
		Validacion[numVal].EstacionActual = iMifare.buscarValor("V","P", i).entero;
		Validacion[numVal].EstacionPrimeraValidacion = iMifare.buscarValor("V","PPV", i).entero;
		Validacion[numVal].FechaPrimeraValidacion = iMifare.buscarValor("V","FPV", i).fecha;
		Validacion[numVal].TiempoDesdePrimeraValidacion = iMifare.buscarValor("V","TDPV", i).entero;
		Validacion[numVal].ValorDescontadoAcumulado = iMifare.buscarValor("V","VDA", i).entero;
		Validacion[numVal].Saldo = iMifare.buscarValor("V","S", i).entero;
		Validacion[numVal].ContadorViajeros = iMifare.buscarValor("V","CV", i).entero;
		Validacion[numVal].ContadorEntradasConsecutivas = iMifare.buscarValor("V","CEC", i).entero;
		Validacion[numVal].ContadorSalidasConsecutivas = iMifare.buscarValor("V","CSC", i).entero;
		Validacion[numVal].ContadorTransbordos = iMifare.buscarValor("V","CT", i).entero;

		return CHECK_OK;
	}

	/**
	 * Text for validation types 1 to 7; any other value gives the undefined-type text.
	 */
	char []getStringTipoValidacion(int tipo)
	{
		char s[];

		switch (tipo)
		{
		case 1:
			 s = "Validación en entrada de primer viajero".toCharArray();
			break;
		case 2:
			 s = "Validación en entrada de viajero acompa\u0144ante".toCharArray();
			break;
		case 3:
			 s = "Validación en entrada sin salida previa".toCharArray();
			break;
		case 4:
			 s = "Validación en salida de primer viajero".toCharArray();
			break;
		case 5:
			 s = "Validación en salida de viajero acompa\u0144ante".toCharArray();
			break;
		case 6:
			 s = "Validación en salida sin entrada previa".toCharArray();
			break;
		case 7:
			 s = "Validación en salida con el tiempo máximo de viaje superado".toCharArray();
			break;
		default:
			 s = "Tipo no definido".toCharArray();
		}

		return s;
	}
}
