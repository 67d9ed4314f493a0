/*
 * View that paints one stop of a vertical route diagram: a track segment and a dot, both centred
 * horizontally. Each draw first paints them in black at stroke width 5, then, if a colour is set,
 * paints them again thinner in that colour, so the black shows as an outline. setTipo picks the
 * shape: the first stop draws only the lower half of the track and the last stop only the upper
 * half, so stacked nodes join into one line.
 */
package ttc.mobile.Clases.autobus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public  class NodoItinerario extends View {

    static String colorGraficoNodo="ef8208";
    private TipoNodo Tipo;
    private String color;

    public enum TipoNodo {
        Primero, Normal, Ultimo
    }

    public NodoItinerario(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        Inicializar();
    }

    public NodoItinerario(Context context, AttributeSet attrs) {
        super(context, attrs);

        Inicializar();
    }

    public NodoItinerario(Context context) {
        super(context);

        Inicializar();
    }

    public void Inicializar(){
        color="";
        Tipo=TipoNodo.Normal;
    }

    public void setTipo(TipoNodo tipo){
        this.Tipo=tipo;
    }

    public void setColor(String color){
        this.color=color;
    }


    @Override
    public void onDraw(Canvas canvas) {



        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5);

        if (this.Tipo==TipoNodo.Primero)
        {
            canvas.drawLine(getWidth()/2,getHeight()/2, getWidth()/2, getHeight()+2, paint);
        }
        else if (this.Tipo==TipoNodo.Ultimo) {
            canvas.drawLine(getWidth()/2, 0, getWidth()/2, getHeight()/2, paint);
        }
        else
        {
            // Running from -2 to height+2 overlaps the view's edges, so neighbouring nodes show no
            // gap.
            canvas.drawLine(getWidth()/2, -2, getWidth()/2, getHeight()+2, paint);
        }

        // End stops get a larger dot than middle ones; with a height of 60 the radius is 20 here,
        // against 15 for a middle stop.
        if (this.Tipo==TipoNodo.Primero || this.Tipo==TipoNodo.Ultimo)
            canvas.drawCircle(this.getWidth()/2, this.getHeight()/2, this.getHeight()/3, paint);
        else
            canvas.drawCircle(this.getWidth()/2, this.getHeight()/2, this.getHeight()/4, paint);

        // An empty colour, the default from Inicializar, leaves the node black; any other value
        // must be a string that Color.parseColor accepts.
        if (!this.color.equals(""))
        {
            paint.setColor(Color.parseColor(color));
            paint.setStrokeWidth(3);
            if (this.Tipo==TipoNodo.Primero)
            {
                canvas.drawLine(getWidth()/2,getHeight()/2, getWidth()/2, getHeight()+2, paint);
            }
            else if (this.Tipo==TipoNodo.Ultimo) {
                canvas.drawLine(getWidth()/2, 0, getWidth()/2, getHeight()/2, paint);
            }
            else
            {
                canvas.drawLine(getWidth()/2, -2, getWidth()/2, getHeight()+2, paint);
            }

            if (this.Tipo==TipoNodo.Primero || this.Tipo==TipoNodo.Ultimo)
            {
                canvas.drawCircle(this.getWidth()/2, this.getHeight()/2, this.getHeight()/3 -1, paint);
                paint.setColor(Color.BLACK);
                // This inner black dot, radius 9 for a height of 60, marks end stops with a ring
                // of colour around it.
                canvas.drawCircle(this.getWidth()/2, this.getHeight()/2, this.getHeight()/6 -1, paint);
            }
            else {
                canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.getHeight() / 4 - 1, paint);
            }
        }
    }
}
