/*
 * Custom view that paints a stop's route connector: it fills its whole area with the background
 * colour, then draws a vertical line through the horizontal centre plus a short stub to the right
 * at mid-height. The tipo value picks which part of the vertical line is drawn, so stacked stop
 * rows join into one route line. Both colours are hex strings parsed on every draw, falling back
 * to black and white when parsing fails.
 */
package ttc.mobile.Clases.tus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CabeceraParadaTUS extends View {

	public static int TIPO_INICIO=1;
	public static int TIPO_INTERMEDIO=2;
	public static int TIPO_FIN=3;
	
	/**
	 * Zero, the initial value, matches no type constant, so only the background is painted until
	 * setTipo is called.
	 */
	private int tipo=0;
	private String color="#FFFFFF";
	private String backgroundColor="#000000";
	
	public CabeceraParadaTUS(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CabeceraParadaTUS(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CabeceraParadaTUS(Context context) {
		super(context);
	}
	
	public void setTipo(int _tipo){
		tipo=_tipo;
	}
	
	public void setColor(String _color){
		color=_color;
	}
	
	public void setBackgroundColor(String _backgroundColor){
		backgroundColor=_backgroundColor;
	}
	
	
	@Override
	public void onDraw(Canvas canvas){
		Paint p = null;
		
				p = new Paint();
				p.setAntiAlias(true);
				p.setStrokeJoin(Paint.Join.ROUND);
				p.setStrokeCap(Paint.Cap.ROUND);
		
				try{
					p.setColor(Color.parseColor(this.backgroundColor));
				}catch(Exception ex){
					p.setColor(Color.BLACK);
				}
				
				RectF drawRect = new RectF(0,0,getWidth(),getHeight());
				canvas.drawRect(drawRect, p);
		
			p.reset();
			p.setAntiAlias(true);
			p.setStyle(Paint.Style.FILL_AND_STROKE);
			p.setStrokeWidth(4);
			
			try{
				p.setColor(Color.parseColor(this.color));
			}catch(Exception ex){
				p.setColor(Color.WHITE);
			}
			
			if(tipo==TIPO_INICIO){
				
				Path iniciopath=new Path();
				// The stub reaches 7 pixels right of centre; for width 40 and height 60 it runs
				// from (20,30) to (27,30), and the line goes down to (20,60).
				iniciopath.moveTo(getWidth()/2+7, getHeight()/2);
				iniciopath.lineTo(getWidth()/2, getHeight()/2);

				iniciopath.moveTo(getWidth()/2, getHeight()/2);
				iniciopath.lineTo(getWidth()/2,getHeight());
				canvas.drawPath(iniciopath, p);
			}
			
			
			if(tipo==TIPO_INTERMEDIO){
				
				canvas.drawLine(getWidth()/2, 0,getWidth()/2, getHeight(),p);
				canvas.drawLine(getWidth()/2, getHeight()/2,getWidth()/2+7, getHeight()/2,p);
			}
			
			
			if(tipo==TIPO_FIN){
				
				canvas.drawLine(getWidth()/2, 0,getWidth()/2, getHeight()/2,p);
				canvas.drawLine(getWidth()/2, getHeight()/2,getWidth()/2+7, getHeight()/2,p);
			}
			
	}
	
	
}
