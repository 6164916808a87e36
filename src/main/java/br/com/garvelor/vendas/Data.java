/*
 * Opens a date picker preset to today as soon as the activity starts. On dismissal it logs which
 * branch applies according to isDataSet. showDatePickerDialog resets isDataSet to false before
 * showing the picker and marks datePickerDialog_visible; the dismiss listener clears that flag.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import java.util.Calendar;

public class Data extends Activity {
	Calendar calendarCurrent;
	DatePickerDialog datePickerDialog;
		DatePickerDialog dialog;
		boolean isDataSet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This dialog is a separate instance from the one showDatePickerDialog shows, and the
		// negative button set below is attached to this one.
		dialog =  new DatePickerDialog(this, mDateSetListener, 2013, 9, 17); 
		showDatePickerDialog();
		
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d("LOG", "ROND");
				
			}
		}); 
		
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			
		}
		
		public void onClick(DialogInterface dialog, int which) {
            Log.d("LOG", "ROND"); 
        }
	};
	
	/**
	 * Runs on every dismissal of the shown picker, whether it closes by a button or by back.
	 */
	private DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			datePickerDialog_visible = false;
			
			if (isDataSet ==  true) {
				Log.d("LOG", "POSITIVO " + String.valueOf(DialogInterface.BUTTON_POSITIVE));
			} else {
				Log.d("LOG", "NEGATIVO" + String.valueOf(DialogInterface.BUTTON_NEGATIVE));
			}
		}
	};
	
	boolean datePickerDialog_visible;
	/**
	 * Calendar.MONTH is zero-based, as DatePickerDialog expects, so the current month can be
	 * passed through without adjustment.
	 */
	public void showDatePickerDialog() {

		isDataSet = false;
		calendarCurrent = Calendar.getInstance();
		int month = calendarCurrent.get(Calendar.MONTH);
		int day = calendarCurrent.get(Calendar.DAY_OF_MONTH);
		int year = calendarCurrent.get(Calendar.YEAR);		
		
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,mDateSetListener, year, month, day);
		datePickerDialog.setOnDismissListener(mOnDismissListener);
		
		datePickerDialog.show();
		
		datePickerDialog_visible = true;
	}
}
