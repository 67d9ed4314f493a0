/*
 * Represents a bus line that splits a flat, ordered stop array into sublines, one per run of
 * consecutive stops sharing Ruta and SentidoRuta, each named after its first and last stop. While
 * splitting, a stop whose number matches a type-1 favourite's IDOrigen gets that favourite
 * attached. getNumericValue turns the label into a sort key, and getColorLinea maps labels to hex
 * colours.
 */
package ttc.mobile.Clases.tus;

import comun.Utilidades;

import java.util.ArrayList;
import java.util.Collections;

import ttc.mobile.Clases.Favorito;
import ttc.mobile.Datos.Datos;

public class LineaTUS {

	public int Id;
	public String Nombre;
	public String Label;
	public String Sublinea;
	public int Ruta;
	public ArrayList<LineaTUS> Sublineas=new ArrayList<LineaTUS>();
	public ArrayList<ParadaTUS> ListaParadas=new ArrayList<ParadaTUS>();
	
	public void setParadas(ParadaTUS[] _paradas){
		if(_paradas!=null){
			Favorito[] favoritos=Datos.getFavoritos(1);
			ParadaTUS ant=null;
			if(Sublineas!=null)
			Sublineas.clear();
			else
			Sublineas=new ArrayList<LineaTUS>();
			
			LineaTUS sub=new LineaTUS();
			
			for(int i=0;i<_paradas.length;i++){
				// A stop repeating the previous kept stop's NParada, Ruta and SentidoRuta is
				// skipped; a change of Ruta or direction closes the current subline.
				if(ant==null || !(ant.NParada.equals(_paradas[i].NParada) && ant.Ruta.equals(_paradas[i].Ruta) && ant.SentidoRuta==_paradas[i].SentidoRuta)){
					if(ant!=null && (!ant.Ruta.equals(_paradas[i].Ruta) || ant.SentidoRuta!=_paradas[i].SentidoRuta) ){
						sub.Nombre=sub.ListaParadas.get(0).NombreParada+" > "+sub.ListaParadas.get(sub.ListaParadas.size()-1).NombreParada;
						
						Sublineas.add(sub);
						sub=new LineaTUS();
					}
				
					 if(favoritos!=null && favoritos.length>0)
					   for(int f=0;f<favoritos.length;f++)
							if(favoritos[f].IDOrigen==Integer.parseInt(_paradas[i].NParada)){
								_paradas[i].favorito=favoritos[f];
								break;
							}
				
					sub.ListaParadas.add(_paradas[i]);
					
					ant=_paradas[i];
				}
			}
			
			// With an empty array sub has no stops, so get(0) throws; the exception is caught and
			// an unnamed, empty subline is still added.
			try{
			sub.Nombre=sub.ListaParadas.get(0).NombreParada+">"+sub.ListaParadas.get(sub.ListaParadas.size()-1).NombreParada;
			}catch(Exception ex){
				ex.printStackTrace();
			}
			Sublineas.add(sub);
		}
		 
	}
	
	/**
	 * Replaces an existing subline's stop list; idx must be within Sublineas or get throws.
	 */
	public void setParadasSublinea(int idx,ParadaTUS _paradas[]){
		if(_paradas!=null && Sublineas.get(idx)!=null){
			Sublineas.get(idx).ListaParadas=new ArrayList<ParadaTUS>();
			Collections.addAll(Sublineas.get(idx).ListaParadas, _paradas);
		}
	}
	
	/**
	 * Labels that are plain numbers are multiplied by 10, and 'C' variants add their suffix ('3C2'
	 * gives 30+2=32). 'E' labels are multiplied by 1000 and 'N' labels by 100000 ('N1' gives
	 * 100000), so night lines sort last, and other labels give 0.
	 */
	public long getNumericValue(){
		String numero="";
		
		if(Utilidades.isNumeric(Label))
			return Integer.parseInt(Label)*10L;
		 else if(Label.contains("C")){
			 numero=Label.substring(0,Label.indexOf("C"));
			 String sublinea=Label.substring(Label.indexOf("C")+1);
			 
			 if(Utilidades.isNumeric(numero))
				 return Integer.parseInt(numero)*10L + Integer.parseInt(sublinea);
		 }
		if(Label.contains("E") && Utilidades.isNumeric(numero=Label.replace("E","")))
		  return Integer.parseInt(numero)*1000L;
		 else if(Label.contains("N") && Utilidades.isNumeric(numero=Label.replace("N","")))
		  return Integer.parseInt(numero)*100000L;
		
		return 0;
	}
	
	public String getColor(){
		return getColorLinea(this.Label);
	}
	
	/**
	 * Plain numbers are matched exactly, while labels containing '1C' to '7C' take that base
	 * line's colour; unmatched labels get a default colour.
	 */
	public static String getColorLinea(String _ruta){
		
		if(_ruta.equals("1")){
			return "#FF0000";
		}else if(_ruta.contains("1C"))
			return "#FF0000";
		else if(_ruta.equals("2")){
			return "#8e5770";
		}else if(_ruta.contains("2C"))
			return "#8e5770";
		else if(_ruta.equals("3")){
			return "#ff9707";
		}else if(_ruta.contains("3C"))
			return "#ff9707";
		else if(_ruta.equals("4")){
			return "#009ce2";
		}else if(_ruta.contains("4C"))
			return "#009ce2";
		else if(_ruta.equals("5")){
			return "#5e6d74";
		}else if(_ruta.contains("5C"))
			return "#5e6d74";
		else if(_ruta.equals("6")){
			return "#008131";
		}else if(_ruta.contains("6C"))
			return "#008131";
		else if(_ruta.equals("7")){
			return "#f86213";
		}else if(_ruta.contains("7C"))
			return "#f86213";
		else if(_ruta.equals("11")){
			return "#00135d";
		}else if(_ruta.equals("12")){
			return "#888c17";
		}else if(_ruta.equals("13")){
			return "#9080af";
		}else if(_ruta.equals("14")){
			return "#0068b3";
		}else if(_ruta.equals("16")){
			return "#651737";
		}else if(_ruta.equals("17")){
			return "#f98083";
		}else if(_ruta.equals("18")){
			return "#b0e9e0";
		}else if(_ruta.equals("19")){
			return "#008495";
		}else if(_ruta.equals("20")){
			return "#79faa0";
		}else if(_ruta.equals("21")){
			return "#949900";
		}else if(_ruta.equals("21")){
			return "#e6e6e6";
		}else if(_ruta.equals("N1")){
			return "#000000";
		}else if(_ruta.equals("N2")){
			return "#000000";
		}else if(_ruta.equals("N3")){
			return "#000000";
		}else return "#beb70a";
		
	}
}
