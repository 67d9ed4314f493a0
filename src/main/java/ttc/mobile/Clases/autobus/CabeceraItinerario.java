/*
 * Custom view that paints a rounded badge: a white rounded rectangle with a thin black shadow,
 * then a slightly smaller rectangle filled with the colour given to setColor, which leaves a
 * one-pixel white rim. setColor must run before the first draw, because every draw passes the
 * colour string to Color.parseColor. setTipo only decides whether a lighting filter tinted with
 * that colour goes on the paint that is prepared last.
 */
package ttc.mobile.Clases.autobus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CabeceraItinerario extends View {

    private int tipo;
    private String color;
    private ImageView image;
    private Context cont;

    public CabeceraItinerario(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);

        this.cont = context;
        tipo=0;
    }

    public CabeceraItinerario(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cont = context;
        tipo=0;
    }

    public CabeceraItinerario(Context context) {
        super(context);
        this.cont = context;
        tipo=0;
    }

    public void setTipo(int tipo){
        this.tipo=tipo;
    }

    public void setColor(String color){
        this.color=color;
    }


    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect r=new Rect();

        paint.setColor(Color.WHITE);
        paint.setShadowLayer(1, 0, 0, Color.BLACK);

        // With a 100 by 40 view the white rectangle spans 2,2 to 98,38 and the coloured one spans
        // 3,3 to 97,37.
        canvas.drawRoundRect(new RectF(2,2 ,getWidth()-2, getHeight()-2), 4, 4, paint);

        paint.reset();
        paint.setAntiAlias(true);

        paint.setColor(Color.parseColor(color));
        canvas.drawRoundRect(new RectF(3,3 ,getWidth()-3, getHeight()-3), 4, 4, paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);

        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 0, 0, Color.WHITE);

        // Type 3 is the only value that leaves this filter off the paint.
        LightingColorFilter filter = new LightingColorFilter(Color.parseColor(color), 1);
        if (tipo!=3)
            paint.setColorFilter(filter);

        paint.setColor(Color.parseColor(color));

        // No image is ever loaded, so the bitmap is always null here
        Bitmap bitmap = null;
        if (bitmap != null)
            canvas.drawBitmap(bitmap,0, (float)(getHeight()/2)-(bitmap.getWidth()/2), paint);
    }
}
