package ttc.mobile.Clases.tus;

import comun.Utilidades;

import java.util.Locale;

import ttc.mobile.Clases.Favorito;
import ttc.mobile.Datos.Datos;

public class ParadaTUS {

	public String NParada; 
	 public String Ruta;
	 public String Linea;
	 public String EtiquetaLinea;
	 public int PuntoKM;
	 public int SentidoRuta ;
	 public String PosX;
	 public String PosY;
	 public double Latitud;
	 public double Longitud;
	 public float Distancia;
	 
	 public String NombreParada;
	 public int Seccion;
	 public int Tipo;
	 public String NombreSublinea;
	 
	 public ParadaTUS(){
		 
	 }
	 
	 public String getNombre(){
		 return NombreParada;
	 }
	 
	 public String toString(){
		 String retorno=Utilidades.padRight(NParada,4)+":"+Utilidades.padRight(NombreParada,30);
		 
		 retorno+=":SEC "+Seccion+": Ruta"+Ruta+":SEN "+SentidoRuta+":PK "+Utilidades.padRight(String.valueOf(PuntoKM),5);
		 return retorno;
	 }
	  
	 /**
	  * NParada must be numeric, otherwise parseInt throws.
	  */
	 public boolean esFavorita(){
		 return Datos.esParadaFavorita(1, Integer.parseInt(NParada));
	 }
	 
	 public Favorito favorito=null;
	 
	
	 /**
	  * Returns true only when a favourite was inserted with id >= 0, or when one was removed.
	  * Asking to add a stop that is already a favourite returns false. Removal uses the cached
	  * favorito, which is set here or by LineaTUS.setParadas, or else looked up by NParada.
	  */
	 public boolean setFavorita(boolean _b){
		 if(_b && !this.esFavorita()){
			 try{
				 Favorito f=new Favorito();
				 f.Tipo=1;
				 f.IDOrigen=Integer.parseInt(NParada);
				 f.NombreOrigen=NombreParada;
				 
				 int id=Datos.insertarFavorito(f);
				 if(id>=0){
					 f.ID=id;
					 this.favorito=f;
					 return true;
				 }
			 }catch(Exception ex){
				 return false;
			 }
		 }else try{
			 if(!_b){
				 if(this.favorito==null) this.favorito=Datos.getFavorito(1, Integer.parseInt(NParada));
				 Datos.eliminarFavorito(this.favorito);
				 this.favorito=null;
				 return true;
			 }
		 }catch(Exception ex){
			 return false;
		 }
		 
		 return false;
	 }
	 
	 
	 /**
	  * Distancia is in metres: 850 gives "850.0 m." and 1500 gives "1.5 Km.". The decimal
	  * separator follows the default locale.
	  */
	 public String getStrDistacia(){
			String resultado="";
			 
			 
			 try{
				if(Distancia<1000)
					resultado=String.format(Locale.getDefault(),"%.1f m.",Distancia);
				else resultado=String.format(Locale.getDefault(),"%.1f Km.",Distancia/1000);
			 }catch(Exception ex){
				 
			 }
			 
			 return resultado;
		}	

	 
}
