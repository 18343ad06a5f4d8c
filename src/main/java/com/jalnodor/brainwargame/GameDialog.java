/*
 * Inflates the given layout into an AlertDialog and shows it straight from the constructor, so
 * creating the object is all a caller does. Each layout passed in needs a view with id
 * dialog_close, or the listener setup throws a NullPointerException. Tapping that view or the
 * dialog's content view cancels the dialog.
 */
package com.jalnodor.brainwargame;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class GameDialog implements View.OnClickListener
{
	public static final String TAG = "B=B "+GameDialog.class.getSimpleName();
	
	AlertDialog dialog;
	public GameDialog(Context context, int resource)
	{
	    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     
	    View dialogView = inflater.inflate(resource, null);
	    dialogBuilder.setView(dialogView);
	    
	    ImageView imageView_dialog_ok = (ImageView) dialogView.findViewById(R.id.dialog_close);
	    imageView_dialog_ok.setOnClickListener(this);
	     
	    dialog = dialogBuilder.create();
	    dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_style);
	    dialogView.setOnClickListener(this);
	    dialog.show();
	}

	@Override
	public void onClick(View v)
	{
        dialog.cancel();
	}
}
