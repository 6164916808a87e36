/*
 * Shows the open duplicates of one client, read from the local SQLite database, each with its
 * number, series, issue and due dates and value. onCreate reads the client id from the intent and
 * opens a readable connection. It walks the DAO cursor into beans, hands them to
 * DupEmAbertoAdapter, and closes the cursor and the database before returning. Nothing is queried
 * when the id is missing or not positive.
 */
package br.com.garvelor.vendas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.DupReceberDAO;
import br.com.garvelor.adapters.DupEmAbertoAdapter;
import br.com.garvelor.bean.DupEmAbertoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the open duplicates of the client whose id arrives in the "CODCLI" extra.
 */
public class RelDupEmAbertoActivity extends AppCompatActivity {

	private ListView listDupEmAberto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rel_dup_em_aberto);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Duplicatas em Aberto");
		listDupEmAberto = (ListView) findViewById(R.id.listDupEmAberto);

		int idCliente = getIntent().getIntExtra("CODCLI", 0);

		// A missing "CODCLI" extra yields 0, so the screen opens with an empty list and no
		// database access.
		if(idCliente > 0){
			SQLiteDatabase db = null;
			Cursor cursor = null;
			Conexao conexaoDb = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
			db = conexaoDb.getReadableDatabase();

			try {
				DupReceberDAO duplicataDAO = new DupReceberDAO(this, db);
				cursor = duplicataDAO.getDebitoCliente(idCliente);
				List<DupEmAbertoBean> lista = new ArrayList<>();
				// Cursor columns are read by position: 0 id, 1 number, 2 series, 3 issue date, 4
				// due date, 5 value. Changing the column order of the DAO query breaks this
				// mapping.
				while(cursor.moveToNext()){
					DupEmAbertoBean duplicata = new DupEmAbertoBean();
					duplicata.setId(cursor.getInt(0));
					duplicata.setNdup(cursor.getInt(1));
					SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");
					String xDtVencto = cursor.getString(4);
					String xDtEmissao = cursor.getString(3);
					// Stored dates are parsed as "yyyy-MM-dd" text at fixed offsets. The Date
					// constructor counts years from 1900 and months from 0, hence ano-1900 and
					// mes-1, and the result is shown again as dd/MM/yyyy.
					int ano = Integer.parseInt(xDtVencto.substring(0,4));
					int mes = Integer.parseInt(xDtVencto.substring(5,7));
					int dia = Integer.parseInt(xDtVencto.substring(8,10));
					Date dtVencto = new Date(ano-1900,mes-1,dia);
					duplicata.setDtVencto(formatoData.format(dtVencto));
					ano = Integer.parseInt(xDtEmissao.substring(0,4));
					mes = Integer.parseInt(xDtEmissao.substring(5,7));
					dia = Integer.parseInt(xDtEmissao.substring(8,10));
					Date dtEmissao = new Date(ano-1900,mes-1,dia);
					duplicata.setDtEmissao(formatoData.format(dtEmissao));
					duplicata.setSdup(cursor.getString(2));
					duplicata.setValor(cursor.getFloat(5));
					lista.add(duplicata);
				}

				DupEmAbertoAdapter adapter = new DupEmAbertoAdapter(this, lista);
				listDupEmAberto.setAdapter(adapter);
			} finally {
				// The cursor is closed before the database, and both are released even when
				// parsing a row throws.
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
		}
	}

	public void onSairClick(View v){
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar up arrow just closes this screen.
		if ( item.getItemId() == android.R.id.home){
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
