/*
 * Shows a read-only summary of one client's purchase and payment history from the INFO_CLIENTES
 * table: registration date, purchase counts and values, paid and pending instalments, delays in
 * days, and debt split into overdue and not yet due. onCreate takes the client id from the intent
 * and calls carregarDados. carregarDados queries the row, binds the view references through
 * carregarComponentes and writes each column into its TextView. When no row matches, the views
 * keep their layout text.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import br.com.garvelor.util.Util;

public class TelaInfoClientesActivity extends Activity {

	private TextView txvDataCadastro;

	private TextView txvNumCompras;
	private TextView txvTotalCompras;
	private TextView txvMediaComprasPagas;
	private TextView txvValorMaiorCompraPagas;
	private TextView txvNumPrestPagas;
	private TextView txvTotalPrestPagas;
	private TextView txvValorMedioPrestPagas;
	private TextView txvValorMaiorPrestPagas;
	private TextView txvNumPrestPendentes;
	private TextView txvPrestAtrasEmAberto;
	private TextView txvMaiorAtrasoEmAbertoDias;
	private TextView txvPrestPagasEmAtraso;
	private TextView txvMaiorAtrasoPagoDias;
	private TextView txvMediaAtrasoPagoDias;
	private TextView txvPrestPagasVencto;
	private TextView txvPrestPagasAntesVencto;
	private TextView txvDebito;
	private TextView txvDebitoEmAtraso;
	private TextView txvDebitoAVencer;
	/**
	 * Client id from the "CODCLI" extra, or 0 when the extra is absent.
	 */
	private int codcli;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tela_info_clientes);	
		
		codcli = getIntent().getIntExtra("CODCLI", 0);
		
		carregarDados(codcli);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tela_info_clientes, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the item inflated from the tela_info_clientes menu closes the screen; any other
		// item goes to the default handling.
		if (item.getItemId() == R.id.menu_tel_info_clientes){
			finish();
		}
		return super.onOptionsItemSelected(item);		
	}
	
	/**
	 * método que carrega os dados do banco local e mostra em suas devidas views
	 * */	
	private void carregarDados(int cliente)
	{
	    // Reads at most the first matching row. The cursor and the database are closed at the end
	    // whether or not a row was found.
	    SQLiteDatabase db = Util.criaDatabase(getBaseContext());		    
	    // Tail of the column list, appended after PREST_PAGA_NO_VENCTO, so these four columns land
	    // at indexes 17 to 20. The client id is concatenated directly into the WHERE clause.
	    String s = "PREST_PAGA_ANTES_VENCTO, VL_DEBITO, TOT_PREST_ATRASO," +
	    		   " TOT_PREST_VENCER from " +
	    		   "INFO_CLIENTES where _id = "+
	    		   String.valueOf(cliente);
	    
	    // Column indexes follow this list, from 0 _id and 1 dt_cadastro through 16
	    // PREST_PAGA_NO_VENCTO. Every getter below relies on that order.
	    final Cursor cursor = db.rawQuery("Select _id,"+
	    								  " dt_cadastro,"+
						               	  "ncompras,"+
						               	  "total_compras,"+
						               	  "VL_MEDIO_COMPRAS_PAGA,"+
						               	  "VL_MAIOR_COMPRA_PAGA,"+
						               	  "NUM_PREST_PAGAS,"+
						               	  "TOT_PREST_PAGAS,"+
						               	  "VL_MEDIO_PREST_PAGAS,"+
						               	  "VL_MAIOR_PREST_PAGA,"+
						               	  "NUM_PREST_PENDENTES,"+
						               	  " PREST_ATRASO_EM_ABERTO,"+
						               	  " MAIOR_ATRASO_EM_ABERTO,"+
						               	  "PREST_PAGA_EM_ATRASO,"+
						               	  " MAIOR_ATRASO_PAGO,"+
						               	  " MEDIA_ATRASO_PAGO,"+									               	 
						               	  " PREST_PAGA_NO_VENCTO,"+
						               	  s,
	    								  null);
	    
	  	// The view references must be bound before any setText. Binding them here also covers the
	  	// case where no row is found.
	  	carregarComponentes();
	  	
	  	if(cursor.moveToFirst())
	  	{
	  		try{
				// dt_cadastro is stored as yyyy-MM-dd text and is rearranged by fixed offsets into
				// dd/MM/yyyy. A null or shorter value throws and is reported by the Toast below.
				String data = cursor.getString(1).substring(8, 10)+
		  			   	  "/"+
							  cursor.getString(1).substring(5, 7)+
							  "/"+
							  cursor.getString(1).substring(0, 4);
				
				txvDataCadastro.setText(data);
				txvNumCompras.setText(String.valueOf(cursor.getInt(2)));
				// Values are shown with String.valueOf, so a float prints in Java's default form,
				// such as 150.5 instead of 150.50.
				txvTotalCompras.setText(String.valueOf(cursor.getFloat(3)));
				txvMediaComprasPagas.setText(String.valueOf(cursor.getFloat(4)));						
				txvValorMaiorCompraPagas.setText(String.valueOf(cursor.getFloat(5)));
				txvNumPrestPagas.setText(String.valueOf(cursor.getInt(6)));
				txvTotalPrestPagas.setText(String.valueOf(cursor.getFloat(7)));
				txvValorMedioPrestPagas.setText(String.valueOf(cursor.getFloat(8)));
				txvValorMaiorPrestPagas.setText(String.valueOf(cursor.getFloat(9)));
				// From index 10 on, counts and day figures are also read as floats, so a count of
				// 3 displays as 3.0.
				txvNumPrestPendentes.setText(String.valueOf(cursor.getFloat(10)));
				txvPrestAtrasEmAberto.setText(String.valueOf(cursor.getFloat(11)));
				txvMaiorAtrasoEmAbertoDias.setText(String.valueOf(cursor.getFloat(12)));
				txvPrestPagasEmAtraso.setText(String.valueOf(cursor.getFloat(13)));
				txvMaiorAtrasoPagoDias.setText(String.valueOf(cursor.getFloat(14)));
				txvMediaAtrasoPagoDias.setText(String.valueOf(cursor.getFloat(15)));
				txvPrestPagasVencto.setText(String.valueOf(cursor.getFloat(16)));						
				txvPrestPagasAntesVencto.setText(String.valueOf(cursor.getFloat(17)));						
				txvDebito.setText(String.valueOf(cursor.getFloat(18)));
				txvDebitoEmAtraso.setText(String.valueOf(cursor.getFloat(19)));
				txvDebitoAVencer.setText(String.valueOf(cursor.getFloat(20)));
	    	}catch(Exception e){
	    		Toast.makeText(this, "Erro ao carregar inf. clientes "+e.getMessage(), 
	    				Toast.LENGTH_LONG).show();
	    	}
	  	}
	    cursor.close();
	    db.close();
	}
	
	/**
	 * Método que faz as referências dos componentes
	 */
	private void carregarComponentes(){
		// Must run before carregarDados writes any text; carregarDados calls it right after the
		// query.
		txvDataCadastro = (TextView)findViewById(R.id.txvDataCadastro);
		txvNumCompras = (TextView)findViewById(R.id.txvNumCompras);
		txvTotalCompras = (TextView)findViewById(R.id.txvTotalCompras);
		txvMediaComprasPagas = (TextView)findViewById(R.id.txvMediaComprasPagas);
		txvValorMaiorCompraPagas = (TextView)findViewById(R.id.txvValorMaiorCompraPagas);
		txvNumPrestPagas = (TextView)findViewById(R.id.txvNumPrestPagas);
		txvTotalPrestPagas = (TextView)findViewById(R.id.txvTotalPrestPagas);						
		txvValorMedioPrestPagas = (TextView)findViewById(R.id.txvValorMedioPrestPagas);
		txvValorMaiorPrestPagas = (TextView)findViewById(R.id.txvValorMaiorPrestPagas);							
		txvNumPrestPendentes = (TextView)findViewById(R.id.txvNumPrestPendentes);
		txvPrestAtrasEmAberto = (TextView)findViewById(R.id.txvPrestAtrasEmAberto);
		txvMaiorAtrasoEmAbertoDias = (TextView)findViewById(R.id.txvMaiorAtrasoEmAbertoDias);						
		txvPrestPagasEmAtraso = (TextView)findViewById(R.id.txvPrestPagasEmAtraso);
		txvMaiorAtrasoPagoDias = (TextView)findViewById(R.id.txvMaiorAtrasoPagoDias);						
		txvMediaAtrasoPagoDias = (TextView)findViewById(R.id.txvMediaAtrasoPagoDias);
		txvPrestPagasVencto = (TextView)findViewById(R.id.txvPrestPagasVencto);
		txvPrestPagasAntesVencto = (TextView)findViewById(R.id.txvPrestPagasAntesVencto);
		txvDebito = (TextView)findViewById(R.id.txvDebito);
		txvDebitoEmAtraso = (TextView)findViewById(R.id.txvDebitoEmAtraso);
		txvDebitoAVencer = (TextView)findViewById(R.id.txvDebitoAVencer);
	}
}
