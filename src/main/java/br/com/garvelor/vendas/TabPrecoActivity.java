/*
 * Lets the user pick a price table from the local database and returns its id and description to
 * the caller as the activity result. The list starts with every table, and the search button
 * reloads it filtered by description. The cursor behind the list is kept in a field so that each
 * reload and onDestroy can close the previous one.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import br.com.garvelor.adapters.AdapterZebrado;
import br.com.garvelor.util.Util;

public class TabPrecoActivity extends Activity {
	private ListView listTabPreco;
	private EditText txtPesqTabPreco;
	/**
	 * Cursor currently bound to the list adapter. This activity owns it and closes it when it is
	 * replaced or the activity is destroyed.
	 */
	private Cursor cursorAtual;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_preco);
		listTabPreco = (ListView) findViewById(R.id.listTabPreco);
		txtPesqTabPreco = (EditText) findViewById(R.id.txtPesqTabPreco);

		carregarDados("");

		listTabPreco.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Cursor dados = (Cursor) listTabPreco.getItemAtPosition(position);
				int iIdTabPreco = dados.getInt(0);
				String sDescTabPreco = dados.getString(1);
				Intent i = new Intent();
				i.putExtra("ID_TAB_PRECO", iIdTabPreco);
				i.putExtra("DESC_TAB_PRECO", sDescTabPreco);
				// The caller receives RESULT_OK with "ID_TAB_PRECO" and "DESC_TAB_PRECO" once
				// finish closes the screen.
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tab_preco, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		if (cursorAtual != null) {
			cursorAtual.close();
			cursorAtual = null;
		}
		super.onDestroy();
	}

	private void carregarDados(String descricao){
		SQLiteDatabase db = null;
		try
		{
			db = Util.criaDatabase(this);
			StringBuilder sql = new StringBuilder();
			String[] args = null;
			sql.append("select _id as _id, descricao as descricao from tabela_preco where _id is not null ");
			// A blank search lists all tables. Otherwise only descriptions equal to the trimmed,
			// upper-cased text match, so " abc " finds "ABC" but not "ABCD".
			if(descricao.trim().length() > 0){
				sql.append(" and trim(upper(descricao)) = ?");
				args = new String[]{descricao.trim().toUpperCase()};
			}
			sql.append(" order by descricao");
			Cursor dados = db.rawQuery(sql.toString(), args);

			// Column names and view ids pair up by position, so both arrays must keep the same
			// order.
			String [] from = {"_id", "descricao"};

			int [] to = {R.id.txvIdTabPreco, R.id.txvDescTabPreco};

			AdapterZebrado adapter = new AdapterZebrado(this, R.layout.model_tab_preco, dados, from, to, true);
			listTabPreco.setAdapter(adapter);
			// The old cursor is closed only after the new adapter is set, so the list never points
			// at a closed cursor.
			if (cursorAtual != null) {
				cursorAtual.close();
			}
			cursorAtual = dados;

		}
		finally{
			db.close();
		}

	}

	public void onPesquisaClick(View v){
		carregarDados(txtPesqTabPreco.getText().toString());
	}

}
