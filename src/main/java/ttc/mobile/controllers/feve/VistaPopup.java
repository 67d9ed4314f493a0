/*
 * Custom popup dialog made through a nested Builder. The setters collect a content view, button
 * texts and listeners, and create() inflates the vista_popup layout with the Dialog style.
 * create() puts the content view into the container at a width chosen from the screen width, then
 * shows each button only if it has text. Setters must be called before create, and each create()
 * call returns a new dialog built from the builder's current values.
 */
package ttc.mobile.controllers.feve;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import ttc.mobile.Clases.Utilidades;
import ttc.mobile.R;

/**Muestra un dialogo básico*/
public class VistaPopup extends Dialog {
	
	/**
	 * Theme constructor used by create with R.style.Dialog.
	 */
	public VistaPopup(Context context, int theme) {
		super(context, theme);
	}

	public VistaPopup(Context context) {
		super(context);
	}
	
	/**Clase de construcción*/
	public static class Builder {
		/**
		 * Needed both to resolve text resources in the int setters and to reach the inflater and
		 * window services in create.
		 */
		private final Context context;
		private String positiveButtonText;
		private String negativeButtonText;
		private OnClickListener positiveButtonClickListener,
				negativeButtonClickListener;
		private View vista;

		public Builder(Context context) {
			this.context = context;
			vista = null;
		}

		public Builder setVista(View v){
			vista = v;
			return this;
		}

		public View getVista(){
			return vista;
		}

		/**
		 * The int overload resolves a string resource through context.getText and then behaves
		 * like the String overload.
		 */
		public Builder setPositiveButton(int positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = context
					.getText(positiveButtonText).toString();
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				OnClickListener listener) {
			this.negativeButtonText = context
					.getText(negativeButtonText).toString();
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * A text left null hides that button with GONE; a text with no listener shows the button
		 * without attaching a click handler to it here.
		 */
		public VistaPopup create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			final VistaPopup dialog = new VistaPopup(context,R.style.Dialog);
			
			View layout = inflater.inflate(R.layout.vista_popup, null);
			dialog.addContentView(layout,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		    Display display = wm.getDefaultDisplay();
		     
		    int tamPopUp;
		    
		    // Compares the display width in pixels against fixed thresholds and picks a dp width
		    // that is then converted to pixels; for example, a width of 280 falls in the middle
		    // branch and uses 245 dp.
		    if (display.getWidth()>= 300)
		    	tamPopUp = (int)Utilidades.convertDpToPixel(285, context);
		    else if (display.getWidth()>= 250)
		    	tamPopUp = (int)Utilidades.convertDpToPixel(245, context);
		    else 
		    	tamPopUp = (int)Utilidades.convertDpToPixel(225, context);
			
			// With no content view the container stays empty and only the buttons appear.
			if(vista != null){
				
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						tamPopUp,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				
				RelativeLayout layoutContenedor = (RelativeLayout) layout.findViewById(R.id.relativeContenedor);
				
				layoutContenedor.addView(vista,lp);
			}
			
			// set the ok button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButtonPopup))
						.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.positiveButtonPopup))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The listener receives the dialog and BUTTON_POSITIVE, the
									// same signature as standard dialog button callbacks.
									positiveButtonClickListener
											.onClick(dialog,
													DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.positiveButtonPopup)
						.setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButtonPopup))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.negativeButtonPopup))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Receives the dialog and BUTTON_NEGATIVE, mirroring the
									// positive button.
									negativeButtonClickListener
											.onClick(dialog,
													DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				layout.findViewById(R.id.negativeButtonPopup)
						.setVisibility(View.GONE);
			}
			// Sets the same inflated layout as the dialog's content after the buttons are wired,
			// so the returned dialog shows these configured views.
			dialog.setContentView(layout);
			return dialog;
		}
	}

	

}
