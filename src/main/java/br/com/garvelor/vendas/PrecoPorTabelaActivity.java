package br.com.garvelor.vendas;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import br.com.garvelor.adapters.TabelaPrecoAdapter;
import br.com.garvelor.cadastros.ProdTabPreco;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the price of one product under each price table that has an entry for it.
 */
public class PrecoPorTabelaActivity extends ListActivity {

	private TextView	txtProdPrecoTab;
	private ListView	listTabPrecoProd;
	private List<ProdTabPreco> lista;
	private ProdTabPreco tabelaPreco;
	private int codprod;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 when the caller sends no ID_PRODUTO.
		codprod = this.getIntent().getIntExtra("ID_PRODUTO", 0);
		carregarDados(codprod);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.preco_por_tabela, menu);
		return true;
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) 
	{ 
		if (item.getItemId() == R.id.menu_tab_preco_voltar) 
		{
			this.finish();
		}
		return super.onOptionsItemSelected(item); 
	} 


	@SuppressWarnings("deprecation")
	private void carregarDados(int codprod){

		SQLiteDatabase db = Util.criaDatabase(this);

		// The product code is an int, so it is concatenated without quotes. Inner joins mean a
		// product with no PROD_TAB_PRECO_REPRESENT rows yields an empty list.
		String s = "where b.[_ID] = t.[_ID]  and b.[ID_PROD] = " + 
		String.valueOf(codprod) + " and o.[_ID] = b.[ID_PROD] ";

		//Criando a instrução SQL
		String sql="select t.[DESCRICAO] as _id, " +
		"case when b.[PERCENTUAL] > 0 then " +
		"case when b.[TIPO_PERCENTUAL] = '-' then " + 
		"o.[PRECO_V] - ( (o.[PRECO_V] * b.[PERCENTUAL])/100) " +
		"else o.[PRECO_V] + ( (o.[PRECO_V] * b.[PERCENTUAL])/100) end " +
		"when b.[VALOR_PROD] > 0 then  b.[VALOR_PROD] " +
		"else o.[PRECO_V] end as preco_v " +
		"from tabela_preco t, PROD_TAB_PRECO_REPRESENT b, produto o " + s;

		//Passando a instrução SQL para o Cursor fazer a consulta
		Cursor dados = db.rawQuery(sql, null);
		
		lista = new ArrayList<ProdTabPreco>();
		
		//Enquanto houver registros no banco de dados iremos passar para nossa lista
		while (dados.moveToNext()) {
			tabelaPreco = new ProdTabPreco(null);
			tabelaPreco.setDescricao(dados.getString(0));
			tabelaPreco.setValor(dados.getDouble(1));
			
			//Adiciona o registro na minha lista
			lista.add(tabelaPreco);
		}		
		
		//Finalizando o adapter com os registros da minha lista
		setListAdapter(new TabelaPrecoAdapter(this, lista));
		// Safe to close here because the rows were already copied into lista.
		dados.close();
		db.close();
	}

	
}
