/*
 * Layout that shows one text label above a direction arrow in a chosen colour. Each call to
 * setTexto swaps in a fresh black TextView. onDraw paints a horizontal shaft with a triangular
 * head along the bottom edge, beneath the padding set in Inicializar.
 */
package ttc.mobile.Clases.autobus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EtiquetaSentidoItinerario extends RelativeLayout {

    private String color;
    private String texto;
    private ImageView image;
    private Context cont;

    public EtiquetaSentidoItinerario(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);

        this.cont = context;
    }

    public EtiquetaSentidoItinerario(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cont = context;

        Inicializar();
    }

    public EtiquetaSentidoItinerario(Context context) {
        super(context);
        this.cont = context;

        Inicializar();
    }

    private void Inicializar(){
        texto="";
        color="#444444";

        // The 35 pixel right and 15 pixel bottom padding keep the text clear of the arrow, whose
        // head sits in the last 25 pixels of width and between 19 and 5 pixels above the bottom.
        setPadding(10, 2, 35, 15);
        // A RelativeLayout skips onDraw unless this flag is cleared, so without it the arrow would
        // never appear.
        setWillNotDraw(false);
    }

    public void setTexto(String texto,int tamañotexto){
        this.texto=texto;

        TextView tv = new TextView(this.cont);
        tv.setText(this.texto);
        tv.setTextSize(tamañotexto);
        tv.setTextColor(Color.BLACK);

        removeAllViews();
        this.addView(tv);
    }

    public void setColor(String color){
        this.color=color;
    }

    @Override
    public void onDraw(Canvas canvas) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Path path=new Path();

        paint.setColor(Color.parseColor(color));
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setShadowLayer(1, 0, 0, Color.BLACK);

        // For a 200 by 50 view the shaft runs from 10,38 to 175,38, and the head is the triangle
        // 175,31, 196,38, 175,45.
        path.moveTo( 10,getHeight()-12);
        path.lineTo(getWidth()-25,getHeight()-12);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(1);
        path.moveTo(getWidth()-25,getHeight()-19);
        path.lineTo(getWidth()-4,getHeight()-12);
        path.lineTo(getWidth()-25,getHeight()-5);
        path.lineTo(getWidth()-25,getHeight()-19);
        path.close();

    canvas.drawPath(path, paint);
    }
}
