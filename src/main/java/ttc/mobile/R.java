package ttc.mobile;

public final class R {

	private R(){};

	public static final class anim{

		private anim(){};

		public static int appear=0x7f01000c;

		public static int disappear=0x7f01001d;
	}
	public static final class array{

		private array(){};

		public static int radioDistances=0x7f030000;
	}

	public static final class color{

		private color(){};

		public static int black=0x7f060021;
		public static int ctl_main=0x7f06003b;
		public static int ctl_secondary=0x7f06003c;
		public static int footer_background=0x7f060069;
		public static int footer_foreground=0x7f06006a;
		public static int header_background=0x7f06006d;
		public static int header_foreground=0x7f06006e;
		public static int lightgray=0x7f060071;
		public static int main_background=0x7f060225;
		public static int main_btn_background=0x7f060226;
		public static int main_btn_background_selected=0x7f060227;
		public static int main_btn_border=0x7f060228;
		public static int main_btn_foreground=0x7f060229;
		public static int main_foreground=0x7f06022a;
		public static int subtitle_background=0x7f060316;
		public static int subtitle_foreground=0x7f060317;
		public static int white=0x7f060320;
	}

	public static final class drawable{

		private drawable(){};

		public static int anim_tarjeta_01=0x7f080077;

		public static int anim_tarjeta_02=0x7f080078;

		public static int anim_tarjeta_03=0x7f080079;

		public static int anim_tarjeta_04=0x7f08007a;

		public static int anim_tarjeta_05=0x7f08007b;

		public static int animacion_tarjeta=0x7f08007c;

		public static int borde_celda_horario=0x7f08007f;

		public static int borde_redondeado=0x7f080080;

		public static int boton=0x7f080081;

		public static int boton_autobus=0x7f080082;

		public static int boton_avion=0x7f080083;

		public static int boton_buho=0x7f080084;

		public static int boton_cercanias=0x7f080085;

		public static int boton_feve=0x7f080086;

		public static int boton_generico=0x7f080087;

		public static int boton_popup=0x7f080088;

		public static int boton_regionales=0x7f080089;

		public static int boton_renfe=0x7f08008a;

		public static int boton_tren=0x7f08008b;

		public static int boton_tus=0x7f08008c;

		public static int boton_update=0x7f08008d;

		public static int boton_update_pulsado=0x7f08008e;

		public static int boton_urbanos=0x7f08008f;

		public static int boton_ver_itinerario=0x7f080090;

		public static int boton_vuelta=0x7f080091;

		public static int btn_avion=0x7f080092;

		public static int btn_avion2=0x7f080093;

		public static int btn_buho=0x7f080094;

		public static int btn_buho2=0x7f080095;

		public static int btn_bus=0x7f080096;

		public static int btn_bus2=0x7f080097;

		public static int btn_buscar=0x7f080098;

		public static int btn_cercanias=0x7f080099;

		public static int btn_cercanias2=0x7f08009a;

		public static int btn_fav=0x7f08009f;

		public static int btn_fav2=0x7f0800a0;

		public static int btn_fav2_sel=0x7f0800a1;

		public static int btn_fav_sel=0x7f0800a2;

		public static int btn_feve=0x7f0800a3;

		public static int btn_feve2=0x7f0800a4;

		public static int btn_footer=0x7f0800a5;

		public static int btn_generico=0x7f0800a6;

		public static int btn_generico2=0x7f0800a7;

		public static int btn_header=0x7f0800a8;

		public static int btn_menu=0x7f0800a9;

		public static int btn_posicion=0x7f0800aa;

		public static int btn_radio=0x7f0800ab;

		public static int btn_radio_pulsado=0x7f0800b0;

		public static int btn_radio_sel=0x7f0800b1;

		public static int btn_refresh=0x7f0800b2;

		public static int btn_reloj1=0x7f0800b3;

		public static int btn_reloj1_pulsado=0x7f0800b4;

		public static int btn_reloj2=0x7f0800b5;

		public static int btn_reloj2_pulsado=0x7f0800b6;

		public static int btn_reloj3=0x7f0800b7;

		public static int btn_reloj3_pulsado=0x7f0800b8;

		public static int btn_renfe=0x7f0800b9;

		public static int btn_renfe2=0x7f0800ba;

		public static int btn_rn=0x7f0800bb;

		public static int btn_rn2=0x7f0800bc;

		public static int btn_tren=0x7f0800bd;

		public static int btn_tren2=0x7f0800be;

		public static int btn_tus=0x7f0800bf;

		public static int btn_tus2=0x7f0800c0;

		public static int btn_urbanos=0x7f0800c1;

		public static int btn_urbanos2=0x7f0800c2;

		public static int buho_icon=0x7f0800c3;

		public static int bus_icon=0x7f0800c4;

		public static int dash=0x7f0800d8;

		public static int flecha_seleccion=0x7f0800de;

		public static int fondo=0x7f0800df;

		public static int fondo_borde=0x7f0800e0;

		public static int fondo_borde_redondeado=0x7f0800e1;

		public static int fondo_borde_redondeado2=0x7f0800e2;

		public static int fondo_borde_redondeado_inf=0x7f0800e3;

		public static int fondo_borde_redondeado_inf_cancel=0x7f0800e4;

		public static int fondo_boton_mapas=0x7f0800e5;

		public static int fondo_boton_opciones_busqueda=0x7f0800e6;

		public static int fondo_boton_opciones_busqueda2=0x7f0800e7;

		public static int fondo_boton_opciones_normal=0x7f0800e8;

		public static int fondo_boton_opciones_normal2=0x7f0800e9;

		public static int fondo_boton_opciones_pulsado=0x7f0800ea;

		public static int fondo_boton_opciones_pulsado2=0x7f0800eb;

		public static int fondo_boton_paradas=0x7f0800ec;

		public static int fondo_boton_reloj1=0x7f0800ed;

		public static int fondo_boton_reloj2=0x7f0800ee;

		public static int fondo_boton_reloj3=0x7f0800ef;

		public static int fondo_boton_update=0x7f0800f0;

		public static int fondo_botonera=0x7f0800f1;

		public static int fondo_botones_busqueda_normal=0x7f0800f2;

		public static int fondo_botones_busqueda_pulsado=0x7f0800f3;

		public static int fondo_btn=0x7f0800f4;

		public static int fondo_btn_footer=0x7f0800f5;

		public static int fondo_btn_footer_sel=0x7f0800f6;

		public static int fondo_btn_header=0x7f0800f7;

		public static int fondo_btn_header_sel=0x7f0800f8;

		public static int fondo_btn_sel=0x7f0800f9;

		public static int fondo_cabecera_tabla=0x7f0800fa;

		public static int fondo_contenido_mensaje=0x7f0800fb;

		public static int fondo_etiqueta=0x7f0800fc;

		public static int fondo_etiqueta_portada=0x7f0800fd;

		public static int fondo_fila=0x7f0800fe;

		public static int fondo_fila2=0x7f0800ff;

		public static int fondo_fila2_sel=0x7f080100;

		public static int fondo_fila_cercana=0x7f080101;

		public static int fondo_fila_resultados=0x7f080102;

		public static int fondo_fila_resultados2=0x7f080103;

		public static int fondo_fila_sel=0x7f080104;

		public static int fondo_footer=0x7f080105;

		public static int fondo_inferior=0x7f080106;

		public static int fondo_listview1=0x7f080107;

		public static int fondo_listview2=0x7f080108;

		public static int fondo_menu_item=0x7f080109;

		public static int fondo_pantalla=0x7f08010a;

		public static int fondo_pie=0x7f08010b;

		public static int fondo_res=0x7f08010c;

		public static int fondo_res_itin=0x7f08010d;

		public static int fondo_res_sel=0x7f08010e;

		public static int fondo_res_sel_itin=0x7f08010f;

		public static int fondo_resultado=0x7f080110;

		public static int fondo_sep=0x7f080111;

		public static int fondo_subtitulo=0x7f080112;

		public static int fondo_titulo=0x7f080113;

		public static int ic_map_24=0x7f080123;

		public static int ic_star=0x7f080129;

		public static int ic_star_selected=0x7f08012a;

		public static int ico_arrow_left=0x7f08012b;

		public static int ico_arrow_right=0x7f08012c;

		public static int ico_avion_llegadas=0x7f08012d;

		public static int ico_avion_salidas=0x7f08012e;

		public static int ico_bus_posicion=0x7f08012f;

		public static int ico_bus_posicion_copia=0x7f080130;

		public static int ico_bus_urbano=0x7f080131;

		public static int ico_buscar=0x7f080132;

		public static int ico_cerrar=0x7f080133;

		public static int ico_delete=0x7f080134;

		public static int ico_eco=0x7f080135;

		public static int ico_estacion=0x7f080136;

		public static int ico_fav=0x7f080137;

		public static int ico_fav_des=0x7f080138;

		public static int ico_fav_down=0x7f080139;

		public static int ico_fav_sel=0x7f08013a;

		public static int ico_fav_sel2=0x7f08013b;

		public static int ico_fav_sel2_down=0x7f08013c;

		public static int ico_fav_sel_down=0x7f08013d;

		public static int ico_fav_titulo=0x7f08013e;

		public static int ico_flecha=0x7f08013f;

		public static int ico_horarios=0x7f080140;

		public static int ico_horarios_ttc=0x7f080141;

		public static int ico_info=0x7f080142;

		public static int ico_info_down=0x7f080143;

		public static int ico_info_pulsado=0x7f080144;

		public static int ico_ir=0x7f080145;

		public static int ico_left_astillero=0x7f080146;

		public static int ico_left_bezana=0x7f080147;

		public static int ico_left_camargo=0x7f080148;

		public static int ico_left_santander=0x7f080149;

		public static int ico_left_torrelavega=0x7f08014a;

		public static int ico_lineas=0x7f08014b;

		public static int ico_mapa=0x7f08014c;

		public static int ico_mapa_pulsado=0x7f08014d;

		public static int ico_marker_bus=0x7f08014e;

		public static int ico_menu=0x7f08014f;

		public static int ico_menu_down=0x7f080150;

		public static int ico_menu_posicion=0x7f080151;

		public static int ico_menu_posicion_down=0x7f080152;

		public static int ico_parada=0x7f080153;

		public static int ico_parada_cercanas=0x7f080154;

		public static int ico_parada_min=0x7f080155;

		public static int ico_parada_red=0x7f080156;

		public static int ico_pos_fin=0x7f080157;

		public static int ico_pos_inicio=0x7f080158;

		public static int ico_pos_parada=0x7f080159;

		public static int ico_refresh=0x7f08015a;

		public static int ico_refresh_down=0x7f08015b;

		public static int ico_refresh_up=0x7f08015c;

		public static int ico_search=0x7f08015d;

		public static int ico_tarifa=0x7f08015e;

		public static int ico_titulo_avion=0x7f08015f;

		public static int ico_titulo_avion_lleg=0x7f080160;

		public static int ico_titulo_bus=0x7f080161;

		public static int ico_titulo_tren=0x7f080162;

		public static int ico_titulo_tus=0x7f080163;

		public static int ico_trayecto=0x7f080164;

		public static int ico_warning=0x7f080165;

		public static int icon=0x7f080166;

		public static int icon_bus=0x7f080167;

		public static int icon_reloj=0x7f080168;

		public static int iconos_06=0x7f080169;

		public static int img_espera_tarjeta=0x7f08016a;

		public static int img_tarjeta_mini=0x7f08016b;

		public static int ley_listado_it=0x7f08016d;

		public static int list_divider=0x7f08016e;

		public static int logo_ctl=0x7f08016f;

		public static int logo_eco=0x7f080170;

		public static int logo_eco_splash=0x7f080171;

		public static int logo_ttc=0x7f080172;

		public static int logo_ttc2=0x7f080173;

		public static int logo_ttc_mini=0x7f080174;

		public static int logo_ttc_white=0x7f080175;

		public static int marco_itin=0x7f080181;

		public static int pin=0x7f0801bf;

		public static int pin_bus=0x7f0801c0;

		public static int pin_bus_cer=0x7f0801c1;

		public static int pin_bus_copia=0x7f0801c2;

		public static int pin_copia=0x7f0801c3;

		public static int pin_estacion=0x7f0801c4;

		public static int pin_estacion2=0x7f0801c5;

		public static int pin_estacion_cercanias=0x7f0801c6;

		public static int pin_estacion_feve=0x7f0801c7;

		public static int pin_gps=0x7f0801c8;

		public static int pin_train=0x7f0801c9;

		public static int posicion=0x7f0801ca;

		public static int radio_button=0x7f0801cb;

		public static int radio_button_checked=0x7f0801cc;

		public static int radio_button_unchecked=0x7f0801cd;

		public static int rounded_button=0x7f0801ce;

		public static int tc_logo=0x7f0801cf;

		public static int tc_principal=0x7f0801d0;

		public static int train_icon=0x7f0801d4;

		public static int transporte_cantabria=0x7f0801d5;
	}

	public static final class id{

		private id(){};

		public static int LineaBus=0x7f090005;

		public static int LinearLayout1=0x7f090006;

		public static int LinearLayout2=0x7f090007;

		public static int LinearLayout3=0x7f090008;

		public static int NumBus=0x7f09000b;

		public static int PrecioBus=0x7f09000c;

		public static int RelativeFila=0x7f09000d;

		public static int RelativeLayout1=0x7f09000e;

		public static int SaldoContrato=0x7f090014;

		public static int SaldoContrato1=0x7f090015;

		public static int SaldoContrato2=0x7f090016;

		public static int SaldoContrato3=0x7f090017;

		public static int Sep1=0x7f090018;

		public static int Sep2=0x7f090019;

		public static int TipoContrato=0x7f09001c;

		public static int TipoContrato1=0x7f09001d;

		public static int TipoContrato2=0x7f09001e;

		public static int TipoContrato3=0x7f09001f;

		public static int barraInferior=0x7f09006d;

		public static int barraSubTitulo=0x7f09006e;

		public static int barraTitulo=0x7f09006f;

		public static int btnAstillero=0x7f09007b;

		public static int btnBezana=0x7f09007c;

		public static int btnBusBuho=0x7f09007d;

		public static int btnBusCercanias=0x7f09007e;

		public static int btnBusGenerico=0x7f09007f;

		public static int btnBusGenerico2=0x7f090080;

		public static int btnBusGenerico3=0x7f090081;

		public static int btnBusRegional=0x7f090082;

		public static int btnBusTus=0x7f090083;

		public static int btnBusUrbanos=0x7f090084;

		public static int btnCamargo=0x7f090085;

		public static int btnDelete=0x7f090086;

		public static int btnDestino=0x7f090087;

		public static int btnDetalle=0x7f090088;

		public static int btnFav=0x7f090089;

		public static int btnFavCercanias=0x7f09008a;

		public static int btnFavTus=0x7f09008b;

		public static int btnFavoritos=0x7f09008c;

		public static int btnFecha=0x7f09008d;

		public static int btnHistorial=0x7f09008e;

		public static int btnHoraMas=0x7f09008f;

		public static int btnHoraMenos=0x7f090090;

		public static int btnIR=0x7f090091;

		public static int btnInicioIt=0x7f090092;

		public static int btnLineas=0x7f090093;

		public static int btnLlegadas=0x7f090094;

		public static int btnMap=0x7f090095;

		public static int btnMapa=0x7f090096;

		public static int btnMenu=0x7f090097;

		public static int btnOrigen=0x7f090098;

		public static int btnParadas=0x7f090099;

		public static int btnParadasCercanas=0x7f09009a;

		public static int btnParadasTrans=0x7f09009b;

		public static int btnPosicion=0x7f09009c;

		public static int btnPosicionAutobuses=0x7f09009d;

		public static int btnRefresh=0x7f09009e;

		public static int btnReloj1=0x7f09009f;

		public static int btnReloj2=0x7f0900a0;

		public static int btnReloj3=0x7f0900a1;

		public static int btnSalidas=0x7f0900a2;

		public static int btnSantander=0x7f0900a3;

		public static int btnTorrelavega=0x7f0900a4;

		public static int btnTrenFeve=0x7f0900a5;

		public static int btnTrenRenfe=0x7f0900a6;

		public static int buscarSaldoButton=0x7f0900a7;

		public static int cabTabla=0x7f0900a9;

		public static int consultaTarjeta=0x7f0900c3;

		public static int contenido=0x7f0900c5;

		public static int edBuscar=0x7f0900f4;

		public static int edFiltro=0x7f0900f5;

		public static int edHistorial=0x7f0900f6;

		public static int edHistoricoTarjeta=0x7f0900f7;

		public static int edListado=0x7f0900f8;

		public static int edMinutos=0x7f0900f9;

		public static int edSaldo=0x7f0900fa;

		public static int edTarifa=0x7f0900fb;

		public static int edVuelta=0x7f0900fc;

		public static int editText10=0x7f0900fe;

		public static int editText2=0x7f0900ff;

		public static int editText7=0x7f090100;

		public static int editText9=0x7f090101;

		public static int fila=0x7f09010f;

		public static int horizontalScrollView1=0x7f09012f;

		public static int icoFavCer=0x7f090132;

		public static int icoFavTus=0x7f090133;

		public static int ico_bus_buho=0x7f090134;

		public static int ico_bus_cercanias=0x7f090135;

		public static int ico_bus_regional=0x7f090136;

		public static int ico_bus_tus=0x7f090137;

		public static int ico_search=0x7f090138;

		public static int ico_train_feve=0x7f090139;

		public static int ico_tren_feve=0x7f09013a;

		public static int ico_tren_renfe=0x7f09013b;

		public static int icono_estacion=0x7f09013f;

		public static int icono_flecha=0x7f090140;

		public static int icono_titulo=0x7f090141;

		public static int imageAutobus=0x7f090146;

		public static int imageFeve=0x7f090147;

		public static int imageView1=0x7f090148;

		public static int imgBtnSaldo=0x7f090149;

		public static int imgCerc=0x7f09014a;

		public static int imgLlegadas=0x7f09014b;

		public static int imgLogo=0x7f09014c;

		public static int imgParada=0x7f09014d;

		public static int imgSalidas=0x7f09014e;

		public static int imgTus=0x7f09014f;

		public static int img_carga_tarjeta=0x7f090150;

		public static int img_espera=0x7f090151;

		public static int img_warning=0x7f090152;

		public static int inputTextNumberCard=0x7f090157;

		public static int l1=0x7f09015e;

		public static int label=0x7f09015f;

		public static int layoutTrayecto=0x7f090162;

		public static int lblDestino=0x7f090163;

		public static int lblDistancia=0x7f090164;

		public static int lblDuracion=0x7f090165;

		public static int lblH1=0x7f090166;

		public static int lblH2=0x7f090167;

		public static int lblH3=0x7f090168;

		public static int lblMinutos=0x7f090169;

		public static int lblNombre=0x7f09016a;

		public static int lblOrigen=0x7f09016b;

		public static int lblRadio=0x7f09016c;

		public static int linInfo=0x7f090171;

		public static int linea=0x7f090174;

		public static int linea2=0x7f090175;

		public static int lineaPie=0x7f090176;

		public static int linearLayout1=0x7f090178;

		public static int listContenido=0x7f090179;

		public static int listContenidoCer=0x7f09017a;

		public static int listContenidoTus=0x7f09017b;

		public static int listTextView=0x7f09017d;

		public static int listadoCer=0x7f09017f;

		public static int listadoTUS=0x7f090180;

		public static int logoEco=0x7f090181;

		public static int mapa=0x7f090183;

		public static int mensaje=0x7f09019d;

		public static int mensajeCarga=0x7f09019e;

		public static int mensajePopUp=0x7f09019f;

		public static int mensajeVersion=0x7f0901a0;

		public static int menuAcerca=0x7f0901a1;

		public static int menuActualizar=0x7f0901a2;

		public static int menuList=0x7f0901a3;

		public static int menuSalir=0x7f0901a4;

		public static int myListView=0x7f0901c7;

		public static int negativeButtonPopup=0x7f0901cf;

		public static int noDataView=0x7f0901d3;

		public static int origendestinoTarifa=0x7f0901ed;

		public static int positiveButtonPopup=0x7f0901fe;

		public static int progressBar1=0x7f090201;

		public static int rL=0x7f090204;

		public static int rb10Min=0x7f090207;

		public static int rb30Min=0x7f090208;

		public static int rb60Min=0x7f090209;

		public static int rdoGrpMinutos=0x7f09020a;

		public static int recyclerView=0x7f09020c;

		public static int recyclerViewHistorico=0x7f09020d;

		public static int refreshControl=0x7f09020e;

		public static int rel1=0x7f09020f;

		public static int rel2=0x7f090210;

		public static int rel3=0x7f090211;

		public static int relAviso=0x7f090212;

		public static int relContrato1=0x7f090213;

		public static int relContrato2=0x7f090214;

		public static int relContrato3=0x7f090215;

		public static int relDatos=0x7f090216;

		public static int relDatosContrato=0x7f090217;

		public static int relDatosContrato1=0x7f090218;

		public static int relDatosContrato2=0x7f090219;

		public static int relDatosContrato3=0x7f09021a;

		public static int relDatosContrato_1=0x7f09021b;

		public static int relDatosContrato_2=0x7f09021c;

		public static int relDatosContrato_3=0x7f09021d;

		public static int relDuracion=0x7f09021e;

		public static int relEstimacion1=0x7f09021f;

		public static int relEstimacion2=0x7f090220;

		public static int relEstimaciones=0x7f090221;

		public static int relFEV1=0x7f090222;

		public static int relFila=0x7f090223;

		public static int relFondo=0x7f090224;

		public static int relH1=0x7f090225;

		public static int relH2=0x7f090226;

		public static int relH3=0x7f090227;

		public static int relHH1=0x7f090228;

		public static int relHorario=0x7f090229;

		public static int relHoras=0x7f09022a;

		public static int relIDLinea=0x7f09022b;

		public static int relImg=0x7f09022c;

		public static int relInfoCabecera=0x7f09022d;

		public static int relInfoParada=0x7f09022e;

		public static int relLinea=0x7f09022f;

		public static int relLineaBus=0x7f090230;

		public static int relNoCompatible=0x7f090231;

		public static int relNombreLinea=0x7f090232;

		public static int relNumBus=0x7f090233;

		public static int relParada=0x7f090234;

		public static int relPoblacion=0x7f090235;

		public static int relPrecioBus=0x7f090236;

		public static int relRefresh=0x7f090237;

		public static int relRuta=0x7f090238;

		public static int relSTUS1=0x7f090239;

		public static int relSTUS2=0x7f09023a;

		public static int relSTUS3=0x7f09023b;

		public static int relSaldoContrato=0x7f09023c;

		public static int relSaldoContrato1=0x7f09023d;

		public static int relSaldoContrato2=0x7f09023e;

		public static int relSaldoContrato3=0x7f09023f;

		public static int relSub1=0x7f090240;

		public static int relSub2=0x7f090241;

		public static int relSubLinea=0x7f090242;

		public static int relSuperior=0x7f090243;

		public static int relTUS1=0x7f090244;

		public static int relTUS2=0x7f090245;

		public static int relTUS3=0x7f090246;

		public static int relTipoContrato=0x7f090247;

		public static int relTipoContrato1=0x7f090248;

		public static int relTipoContrato2=0x7f090249;

		public static int relTipoContrato3=0x7f09024a;

		public static int relTitContrato=0x7f09024b;

		public static int relTitContrato1=0x7f09024c;

		public static int relTitContrato2=0x7f09024d;

		public static int relTitContrato3=0x7f09024e;

		public static int relTransbordo=0x7f09024f;

		public static int relVuelo=0x7f090250;

		public static int relative=0x7f090251;

		public static int relative1=0x7f090252;

		public static int relative2=0x7f090253;

		public static int relativeCabecera=0x7f090254;

		public static int relativeContenedor=0x7f090255;

		public static int relativeHorasItin=0x7f090256;

		public static int relativeIDtarjeta=0x7f090257;

		public static int relativeInferior=0x7f090258;

		public static int relativeLayout=0x7f090259;

		public static int relativeLayout1=0x7f09025a;

		public static int relativeLayout12=0x7f09025b;

		public static int relativeLayout2=0x7f09025c;

		public static int relativeLayout3=0x7f09025d;

		public static int relativeLayout4=0x7f09025e;

		public static int relativeLayout5=0x7f09025f;

		public static int relativeLayout6=0x7f090260;

		public static int relativeLayoutInf=0x7f090261;

		public static int relativeLey=0x7f090262;

		public static int relativeMapa=0x7f090263;

		public static int relativePie=0x7f090264;

		public static int relativePosHorasItin=0x7f090265;

		public static int relativeSaldo=0x7f090266;

		public static int relativeTitulo=0x7f090267;

		public static int relativeTituloCer=0x7f090268;

		public static int relativeZonas=0x7f090269;

		public static int relativeb=0x7f09026a;

		public static int rowContrato1=0x7f090272;

		public static int rowContrato2=0x7f090273;

		public static int rowContrato3=0x7f090274;

		public static int scrollView1=0x7f090280;

		public static int scrollview1=0x7f090282;

		public static int sep=0x7f090290;

		public static int sep0=0x7f090291;

		public static int sep1=0x7f090292;

		public static int sep10=0x7f090293;

		public static int sep2=0x7f090294;

		public static int sep3=0x7f090295;

		public static int sep6=0x7f090296;

		public static int sep8=0x7f090297;

		public static int sep9=0x7f090298;

		public static int sepH1=0x7f090299;

		public static int sepInf=0x7f09029a;

		public static int sepR=0x7f09029b;

		public static int sepV1=0x7f09029c;

		public static int sepV2=0x7f09029d;

		public static int sepV3=0x7f09029e;

		public static int sepVT1=0x7f09029f;

		public static int sepVT2=0x7f0902a0;

		public static int spnRadio=0x7f0902b4;

		public static int subtitle=0x7f0902c7;

		public static int tabla=0x7f0902ca;

		public static int tablaCabecera=0x7f0902cb;

		public static int tablaCabeceraBusquedas=0x7f0902cc;

		public static int tablaDebug=0x7f0902cd;

		public static int tablaItinerarios=0x7f0902ce;

		public static int tablaPosiciones=0x7f0902cf;

		public static int tablaResultadoBusquedas=0x7f0902d0;

		public static int tableLayout1=0x7f0902d1;

		public static int tableRow0=0x7f0902d2;

		public static int tableRow15=0x7f0902d3;

		public static int tableRow16=0x7f0902d4;

		public static int tableRow2=0x7f0902d5;

		public static int tableRow3=0x7f0902d6;

		public static int tableRow4=0x7f0902d7;

		public static int tableRow5=0x7f0902d8;

		public static int tableRow8=0x7f0902d9;

		public static int tableRow9=0x7f0902da;

		public static int text=0x7f0902e9;

		public static int textAviso1=0x7f0902eb;

		public static int textAviso2=0x7f0902ec;

		public static int textCabSalida=0x7f0902ed;

		public static int textEmptyList=0x7f0902ee;

		public static int textID=0x7f0902f0;

		public static int textInfoID=0x7f0902f1;

		public static int textListaVacia=0x7f0902f2;

		public static int textNombreWallet=0x7f0902f3;

		public static int textTitulo=0x7f0902f7;

		public static int textView1=0x7f0902f9;

		public static int textView10=0x7f0902fa;

		public static int textView12=0x7f0902fb;

		public static int textView8=0x7f0902fc;

		public static int textViewData=0x7f0902fd;

		public static int textViewData2=0x7f0902fe;

		public static int textViewError=0x7f0902ff;

		public static int textViewEspera=0x7f090300;

		public static int titulo=0x7f09030e;

		public static int tituloContrato=0x7f09030f;

		public static int tituloContrato1=0x7f090310;

		public static int tituloContrato2=0x7f090311;

		public static int tituloContrato3=0x7f090312;

		public static int tituloLineaBus=0x7f090313;

		public static int tituloNumBus=0x7f090314;

		public static int tituloPrecioBus=0x7f090315;

		public static int tituloSaldoContrato=0x7f090316;

		public static int tituloSaldoContrato1=0x7f090317;

		public static int tituloSaldoContrato2=0x7f090318;

		public static int tituloSaldoContrato3=0x7f090319;

		public static int tituloTipoContrato=0x7f09031a;

		public static int tituloTipoContrato1=0x7f09031b;

		public static int tituloTipoContrato2=0x7f09031c;

		public static int tituloTipoContrato3=0x7f09031d;

		public static int txtAeropuerto=0x7f09032d;

		public static int txtApp=0x7f09032e;

		public static int txtAutobus=0x7f09032f;

		public static int txtAviso=0x7f090330;

		public static int txtBilleteSencillo=0x7f090331;

		public static int txtBono=0x7f090332;

		public static int txtConsulta1=0x7f090333;

		public static int txtConsulta2=0x7f090334;

		public static int txtDestino=0x7f090335;

		public static int txtDist1=0x7f090336;

		public static int txtDist2=0x7f090337;

		public static int txtDuracion=0x7f090338;

		public static int txtDuracionTransbordo=0x7f090339;

		public static int txtEstacion=0x7f09033a;

		public static int txtEstacionTrans=0x7f09033b;

		public static int txtEstaciones=0x7f09033c;

		public static int txtEstado=0x7f09033d;

		public static int txtFecha=0x7f09033e;

		public static int txtHoraEstimada=0x7f09033f;

		public static int txtHoraProgramada=0x7f090340;

		public static int txtHoras=0x7f090341;

		public static int txtID=0x7f090342;

		public static int txtIdaVuelta=0x7f090343;

		public static int txtImporte=0x7f090344;

		public static int txtInfo=0x7f090345;

		public static int txtLeyenda=0x7f090346;

		public static int txtLinea=0x7f090347;

		public static int txtLlegada=0x7f090348;

		public static int txtLlegadaTrans=0x7f090349;

		public static int txtMedioTransporte=0x7f09034a;

		public static int txtMensajePosicion=0x7f09034b;

		public static int txtMensual=0x7f09034c;

		public static int txtMin1=0x7f09034d;

		public static int txtMin2=0x7f09034e;

		public static int txtNombre=0x7f09034f;

		public static int txtNombreDestino=0x7f090350;

		public static int txtNumeroLinea=0x7f090351;

		public static int txtOrigen=0x7f090352;

		public static int txtParada=0x7f090353;

		public static int txtPeriodicidad=0x7f090354;

		public static int txtPoblacion=0x7f090355;

		public static int txtPos1=0x7f090356;

		public static int txtPos2=0x7f090357;

		public static int txtSaldo=0x7f090358;

		public static int txtSalida=0x7f090359;

		public static int txtSalidaTrans=0x7f09035a;

		public static int txtSubLinea=0x7f09035b;

		public static int txtSubtitulo=0x7f09035c;

		public static int txtSubtitulo2=0x7f09035d;

		public static int txtTipo=0x7f09035e;

		public static int txtTitulo=0x7f09035f;

		public static int txtTituloCer=0x7f090360;

		public static int txtTituloTus=0x7f090361;

		public static int txtTrayecto=0x7f090362;

		public static int txtTren=0x7f090363;

		public static int txtVuelo=0x7f090364;

		public static int zonas=0x7f09037e;
	}

	public static final class layout{

		private layout(){};

		public static int acerca=0x7f0c001c;

		public static int activity_my_adapter=0x7f0c001d;

		public static int activity_wallets=0x7f0c001e;

		public static int activity_wallets_historico=0x7f0c001f;

		public static int celda_itinerario_cer=0x7f0c0020;

		public static int custom_spinner_item=0x7f0c0022;

		public static int fila_estimacion_parada_cer=0x7f0c0032;

		public static int fila_estimacion_parada_tus=0x7f0c0033;

		public static int fila_horario_feve=0x7f0c0034;

		public static int fila_horario_feve_trans=0x7f0c0035;

		public static int fila_horario_regional=0x7f0c0036;

		public static int fila_horario_renfe=0x7f0c0037;

		public static int fila_itinerario_cercanias=0x7f0c0038;

		public static int fila_linea_cercanias=0x7f0c0039;

		public static int fila_linea_tus=0x7f0c003a;

		public static int fila_localizar_parada_tus=0x7f0c003b;

		public static int fila_parada_cercanias=0x7f0c003c;

		public static int fila_parada_cercanias_fav=0x7f0c003d;

		public static int fila_parada_feve=0x7f0c003e;

		public static int fila_parada_regional=0x7f0c003f;

		public static int fila_parada_tus=0x7f0c0040;

		public static int fila_parada_tus_fav=0x7f0c0041;

		public static int fila_poblacion=0x7f0c0042;

		public static int fila_ruta_tus=0x7f0c0043;

		public static int fila_selector=0x7f0c0044;

		public static int fila_selector_cercanias=0x7f0c0045;

		public static int fila_vuelo=0x7f0c0046;

		public static int historico_item=0x7f0c0047;

		public static int list_menu_item=0x7f0c004a;

		public static int listlayout=0x7f0c004b;

		public static int main=0x7f0c0051;

		public static int mensaje_carga=0x7f0c0060;

		public static int mensaje_info=0x7f0c0061;

		public static int mensaje_lectura_tarjeta=0x7f0c0062;

		public static int mensaje_posiciones_autobuses=0x7f0c0063;

		public static int mostrar_busquedas=0x7f0c0064;

		public static int no_info_window=0x7f0c0085;

		public static int opciones_autobuses=0x7f0c008c;

		public static int opciones_autobuses_urbanos=0x7f0c008d;

		public static int opciones_busqueda=0x7f0c008e;

		public static int opciones_posicion=0x7f0c008f;

		public static int opciones_tren=0x7f0c0090;

		public static int pantalla_aviones=0x7f0c0091;

		public static int pantalla_favoritos=0x7f0c0092;

		public static int pantalla_lineas_tus=0x7f0c0093;

		public static int pantalla_mapa=0x7f0c0094;

		public static int pantalla_mapa_feve=0x7f0c0095;

		public static int pantalla_paradas_cercanas_tus=0x7f0c0096;

		public static int pantalla_paradas_linea_santander_tus=0x7f0c0097;

		public static int pantalla_paradas_linea_torrelavega_tus=0x7f0c0098;

		public static int pantalla_paradas_linea_tus=0x7f0c0099;

		public static int pantalla_paso_parada_cer=0x7f0c009a;

		public static int pantalla_paso_parada_tus=0x7f0c009b;

		public static int pantalla_poblacion=0x7f0c009c;

		public static int pantalla_posicion_autobuses_cer=0x7f0c009d;

		public static int pantalla_posicion_autobuses_tus=0x7f0c009e;

		public static int pantalla_rutas_santander_tus=0x7f0c009f;

		public static int pantalla_rutas_tus=0x7f0c00a0;

		public static int pantalla_rutas_tus_torrelavega=0x7f0c00a1;

		public static int pantalla_saldo=0x7f0c00a2;

		public static int pantalla_seleccion=0x7f0c00a3;

		public static int popup_marker=0x7f0c00a4;

		public static int popup_marker_cercanias=0x7f0c00a5;

		public static int popup_marker_salidas=0x7f0c00a6;

		public static int popup_marker_tren=0x7f0c00a7;

		public static int popup_marker_tus=0x7f0c00a8;

		public static int popup_menu=0x7f0c00a9;

		public static int posicion_autobus=0x7f0c00aa;

		public static int principal_tus=0x7f0c00ab;

		public static int saldo_item=0x7f0c00ac;

		public static int seleccion_itinerarios_cantabria=0x7f0c00ad;

		public static int seleccion_tus=0x7f0c00ae;

		public static int spinner_list_item=0x7f0c00b2;

		public static int tabla_resultado=0x7f0c00b4;

		public static int tabla_resultados=0x7f0c00b5;

		public static int tabla_resultados_feve=0x7f0c00b6;

		public static int tabla_resultados_historico=0x7f0c00b7;

		public static int tabla_resultados_horarios_regional=0x7f0c00b8;

		public static int tabla_resultados_horas_itinerarios=0x7f0c00b9;

		public static int tabla_resultados_itinerarios=0x7f0c00ba;

		public static int tabla_resultados_paradas_feve=0x7f0c00bb;

		public static int tabla_resultados_posicion=0x7f0c00bc;

		public static int tabla_resultados_regional=0x7f0c00bd;

		public static int tabla_resultados_renfe=0x7f0c00be;

		public static int tabla_resultados_saldo=0x7f0c00bf;

		public static int tabla_resultados_vuelos=0x7f0c00c0;

		public static int tarifas=0x7f0c00c1;

		public static int vista_popup=0x7f0c00c2;
	}

	public static final class menu{

		private menu(){};

		public static int menu=0x7f0e0000;
	}

	public static final class string{

		private string(){};

		public static int app_name=0x7f10001c;

		public static int avisoNFC=0x7f10001e;

		public static int colorSubtitulo=0x7f100030;

		public static int colorTitulo=0x7f100031;

		public static int fondoFila1=0x7f100049;

		public static int fondoFila1Sel=0x7f10004a;

		public static int fondoFila2=0x7f10004b;

		public static int fondoFila2Sel=0x7f10004c;

		public static int fondoSubtitulo=0x7f10004d;

		public static int fondoTitulo=0x7f10004e;

		public static int hello=0x7f10004f;

		public static int horaMas=0x7f100051;

		public static int horaMenos=0x7f100052;
	}

	public static final class style{

		private style(){};

		public static int Dialog=0x7f110122;

		public static int Theme_Transparent=0x7f110275;
	}

}
