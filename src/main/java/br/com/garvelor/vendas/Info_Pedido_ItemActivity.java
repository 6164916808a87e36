/*
 * Lists the rows of the itens_pedido table whose _id equals the "ID_PEDIDO" extra. onCreate opens
 * the database, runs the query and binds the cursor to a SimpleCursorAdapter. The cursor and the
 * database stay open while the list is shown and are closed in onDestroy.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import br.com.garvelor.util.Util;

public class Info_Pedido_ItemActivity extends Activity {
	private Cursor dados;
	private SQLiteDatabase db;
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_info__pedido__item);		
		listView = (ListView) findViewById(R.id.lstItensPedido); 
		Intent intent = getIntent();
		// A missing extra gives 0, so the query then looks for _id = 0.
		final int id_pedido = intent.getIntExtra("ID_PEDIDO", 0);
		
		db = Util.criaDatabase(getBaseContext());	
		// Each column gets a lowercase alias that matches the names in from. The _id column must
		// be selected because a cursor adapter needs a column with that name.
		dados = db.rawQuery("select CODPROD as codprod, DESCRICAO as descricao, QTDE as qtde, UNITARIO as unitario, TOTAL as total, _id as _id from itens_pedido where _id = " + String.valueOf(id_pedido), null);		 
		
		String[] from = new String[] { "codprod", "descricao", "qtde", "unitario", "total" };
		// Views are paired with columns by position: codprod goes to txvmodelIdproduto, and so on.
		int[] to = new int[] { R.id.txvmodelIdproduto, R.id.txvmodelDescproduto, R.id.txvmodelQtdeproduto, R.id.txvmodelUnitproduto, R.id.txvmodelTotproduto };				 
	    SimpleCursorAdapter adapter1 = new SimpleCursorAdapter(this, R.layout.model_list_itens_pedido, dados, from, to);		
		listView.setAdapter(adapter1);
	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		getMenuInflater().inflate(R.menu.info__pedido__item, menu);
		return true;
	}
	@Override
	protected void onDestroy() {
		// The cursor is closed before the database that produced it.
		if (dados != null) {
			dados.close();
		}
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}
}
