/*
 * Sets up a sales form with four inputs. A date field is filled from a DatePickerDialog. A client
 * field is filled from the reply of ListaClientesActivity. A discount-type spinner offers "$" or
 * "%" and stores the choice in tipoDesconto. A payment-method spinner reads rows from the fpagto
 * table through a cursor. The database is opened by file name in onCreate and stays open with that
 * cursor until onDestroy closes both. onPesquisaClientesClick and onSairClick take a View,
 * matching the click-handler form, and the date button uses this class as its listener.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VendasActivity extends Activity implements View.OnClickListener {
	
	/**
	 * The id passed to showDialog in onClick and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
    
	private Button botao;
	private EditText edtData;
	private Button btPesquisa;
	private Button btSair;
	private SQLiteDatabase db;
	private EditText edtCliente;
	/**
	 * Empty until the discount spinner reports a selection, then "$" or "%".
	 */
	private String tipoDesconto = "";
	Spinner spFpagto;
	Spinner spDesconto;   

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vendas);
		
		edtData = (EditText) findViewById(R.id.edtData);    	
    	botao = (Button) findViewById(R.id.btData);    	
    	botao.setOnClickListener(this);
    	edtCliente = (EditText) findViewById(R.id.edtCliente);
    	btPesquisa = (Button) findViewById(R.id.btPesquisaClientes);
    	btSair = (Button) findViewById(R.id.btSairVendas);
    		    		
    	//Tipo de desconto
    	spDesconto = (Spinner)findViewById(R.id.spinnerTDesconto);
    	// The add order fixes the spinner positions: 0 is "$", 1 is "%".
    	List<String> lista = new ArrayList<String>();
        lista.add("$");
        lista.add("%");                
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(VendasActivity.this, android.R.layout.simple_expandable_list_item_1, lista);
    	adapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
    	spDesconto.setAdapter(adapter);
    	    	    	
    	spDesconto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {   
    		public void onItemSelected(AdapterView<?> parent,
                    View v, int posicao, long id) {
        	    		  
                // Keeps the chosen entry's text, so the value is the symbol itself, not its
                // position.
                tipoDesconto = parent.getItemAtPosition(posicao).toString();
                	
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    	    	
    	
    	Spinner spinner = (Spinner) findViewById(R.id.spinnerFpagto);  
    	
    	getBaseContext();
    	// Opens the app's database by file name. The fpagto table must already exist for the
    	// query below.
    	db = openOrCreateDatabase(Util.getDataBaseName(), Context.MODE_PRIVATE, null);   		    		
		                        
		Spinner spFpagto = (Spinner) findViewById(R.id.spinnerFpagto);    		
		
		Cursor cursor;
		String sql = "Select _id as _id, descricao as descricao from fpagto order by descricao";
		
		// The cursor is not closed here because the adapter reads from it. onDestroy closes it
		// through the spinner's adapter.
		cursor = db.rawQuery(sql, null);
	
		// SimpleCursorAdapter needs an _id column, hence the alias in the query. The columns map
		// by position to the view ids: _id to txtIDFpagto and descricao to txvDescFpagto.
		String[] fpagtos = new String[] {"_id","descricao"};
		int[] campos = new int[] { R.id.txtIDFpagto,R.id.txvDescFpagto };
		
		SimpleCursorAdapter adapterFpagto = new SimpleCursorAdapter(this,
			R.layout.layout_spinner_fpagto, cursor, fpagtos, campos);
	
		spFpagto.setAdapter(adapterFpagto);    			    			
		    	
	}
	
	@Override
	protected void onDestroy() {
		// The cursor is only held by the spinner's adapter, so it is fetched back from there to be
		// closed before the database.
		Spinner s = (Spinner) findViewById(R.id.spinnerFpagto);
		if (s != null && s.getAdapter() != null) {
			Cursor c = ((SimpleCursorAdapter) s.getAdapter()).getCursor();
			if (c != null) {
				c.close();
			}
		}
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}

	public void onPesquisaClientesClick(View v) {		
		Intent i = new Intent(VendasActivity.this, ListaClientesActivity.class);
		startActivityForResult(i, 0);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled picker usually returns null data. resultCode is not checked, so any reply
		// carrying data overwrites the client field.
		if (data != null) {
			edtCliente.setText(data.getStringExtra("Cliente"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onSairClick(View v) {		
		finish();
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = 
		    new DatePickerDialog.OnDateSetListener() {
		    public void onDateSet(DatePicker view, int year, int monthOfYear,
		            int dayOfMonth) {
		    			 
		    		// monthOfYear counts from 0, hence the +1. Parts are not zero-padded, so day 5
		    		// with monthOfYear 2 gives "5/3/" followed by the year.
		    		String data = String.valueOf(dayOfMonth)+"/"+String.valueOf(monthOfYear+1)+"/"+String.valueOf(year);

		    		edtData.setText(data.toString());
		    }
	};		 
		
	@Override
    protected Dialog onCreateDialog(int id) {    	
    	
    	// The picker opens on the current day.
    	Calendar calendario = Calendar.getInstance();
		int ano = calendario.get(Calendar.YEAR);
		int mes = calendario.get(Calendar.MONTH);
		int dia = calendario.get(Calendar.DAY_OF_MONTH);
 
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this, mDateSetListener, ano, mes, dia);
        }
        // Any id other than DATE_DIALOG_ID produces no dialog.
        return null;
    }

	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.vendas, menu);
		return true;
	}

	public void onClick(View v) {		
		 // Compares by reference; only the date button was given this listener.
		 if(v == botao) {
		        showDialog(DATE_DIALOG_ID);
		      }
	}
}
