package ttc.mobile.controllers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import ttc.mobile.R;

/**
 * Dialog built through Builder from an optional custom view and at most one positive button.
 */
public class VistaPopup extends Dialog {

	public VistaPopup(final Context context, int theme) {
	    super(context, theme);
	}

	
	public VistaPopup(Context context) {
	    super(context);
	}

	public static class Builder {
	    private final Context context;
	    private String positiveButtonText;
	    private View vista;
	    private OnClickListener positiveButtonClickListener;

	    public Builder(Context context) {
	        this.context = context;
	        this.vista = null;
	    }

	    /**
	     * Set the main content message for the dialog using the given view
	     *
	     * @param vista
	     *            The view to put in the dialog
	     * @return This Builder object to allow for chaining of calls to set
	     *         methods
	     */
	    public Builder setVista(View vista) {
	        this.vista = vista;

	        return this;
	    }
	    
	    public View getVista(){
	    	return this.vista;
	    }

	    /**
	     * Set the positive button text and it's listener
	     *
	     * @param positiveButtonText
	     *            The text of the positive button
	     * @param listener
	     *            The {@link DialogInterface.OnClickListener} for the positive button
	     * @return This Builder object to allow for chaining of calls to set
	     *         methods
	     */
	    public Builder setPositiveButton(int positiveButtonText,
	            DialogInterface.OnClickListener listener) {
	        this.positiveButtonText = context
	                .getText(positiveButtonText).toString();
	        this.positiveButtonClickListener = listener;
	        return this;
	    }

	    /**
	     * OnClickListener here resolves to DialogInterface.OnClickListener, because Dialog
	     * implements DialogInterface.
	     */
	    public Builder setPositiveButton(String positiveButtonText,
	                                     OnClickListener listener) {
	        this.positiveButtonText = positiveButtonText;
	        this.positiveButtonClickListener = listener;
	        return this;
	    }

	    /**
	     * Create the custom dialog
	     */
	    public VistaPopup create() {
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        // instantiate the dialog with the custom Theme
	        final VistaPopup dialog = new VistaPopup(context, R.style.Dialog);


	        // Inflated with no parent, so the size is given explicitly when it is attached.
	        final View layout = inflater.inflate(R.layout.vista_popup, null);
	        dialog.addContentView(layout, new ViewGroup.LayoutParams(
	                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        
	        // Without a custom view the container is left as the layout defines it.
	        if (this.vista!=null){
	        	ViewGroup.LayoutParams Params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				  RelativeLayout relativecontainer=(RelativeLayout) layout.findViewById(R.id.relativeContenedor);
				  relativecontainer.addView(this.vista, Params);
	        }

	        // With no text the button is hidden. With text but no listener it stays visible and no
	        // click handler is set.
	        if (positiveButtonText != null) {
	        	((Button) layout.findViewById(R.id.positiveButtonPopup))
	                    .setText(positiveButtonText);
	            if (positiveButtonClickListener != null) {
	            	((Button) layout.findViewById(R.id.positiveButtonPopup))
	                        .setOnClickListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                                // The dialog is not dismissed here, so closing it is the
	                                // listener's job.
	                                positiveButtonClickListener.onClick(
	                                        dialog,
	                                        DialogInterface.BUTTON_POSITIVE);
	                            }
	                        });
	            }
	        } else {
	        	layout.findViewById(R.id.positiveButtonPopup).setVisibility(View.GONE);
	        }

	        // Touches outside the dialog do not close it, leaving the button or the back key.
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.setContentView(layout);
	        return dialog;
	    }
	}

}
