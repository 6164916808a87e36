/*
 * Shows the items of one order, read once in onCreate through a database handle that is opened and
 * closed there. The order id comes from the intent, defaults to 0 when absent, and also goes into
 * the title.
 */
package br.com.garvelor.relatorios;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ItensDebitoDao;
import br.com.garvelor.adapters.RelItensDebitoAdapter;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

/**
 * Lists the items of the order behind a duplicate, whose id arrives in the "idPedido" extra.
 */
public class RelItensDebitoActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rel_itens_debito);

		int idPedido = getIntent().getIntExtra("idPedido", 0);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Itens do pedido " + String.valueOf(idPedido));

		ListView listViewItensDebito = (ListView) findViewById(R.id.listViewItensDebito);

		Conexao conexaoDb = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
		SQLiteDatabase db = conexaoDb.getWritableDatabase();
		// The finally block closes the handle even when the DAO or the adapter throws, so no
		// handle outlives onCreate.
		try {
			ItensDebitoDao itensDebitoDao = new ItensDebitoDao(this, db);
			listViewItensDebito.setAdapter(new RelItensDebitoAdapter(this, itensDebitoDao.getByIdPedido(idPedido)));
		} finally {
			db.close();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the screen; other menu items get the default handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
