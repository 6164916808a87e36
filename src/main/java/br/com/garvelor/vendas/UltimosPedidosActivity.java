/*
 * Shows one client's recent orders in a ListView, with the client's name as the action bar title.
 * onCreate opens a writable database and shares it with ClienteDAO, for the title lookup, and with
 * UltimosPedidosAdapter, for the rows. onDestroy closes that database. The home arrow and the
 * menu_1 item both finish the screen.
 */
package br.com.garvelor.vendas;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.garvelor.adapters.UltimosPedidosAdapter;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.DadosUltimoPedido;
import br.com.garvelor.util.Util;

import java.util.List;

public class UltimosPedidosActivity extends AppCompatActivity{
	
	private ListView listViewUltPedidos;
	private List<DadosUltimoPedido> listaUltimosPedido;
	private UltimosPedidosAdapter ultimosPedidosAdapter;
	private SQLiteDatabase dbSQLite;
	private Conexao conexao;	
	private int codCli;
	private ClienteDAO clienteDAO;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		conexao = new Conexao(this, 
				  Util.getDataBaseName(), null, Util.getVersaoDB());
		dbSQLite = conexao.getWritableDatabase();
		clienteDAO = new ClienteDAO(this, dbSQLite);
		setContentView(R.layout.activity_ultimos_pedidos);
		listViewUltPedidos = (ListView)  findViewById(R.id.listViewUltPedidos);
		Intent i = getIntent();
		// Read with a default of 0; the same id drives the title lookup and the order query.
		codCli = i.getIntExtra("CODCLI", 0);		
		dbSQLite.rawQuery("select nome from clientes where _id = "+String.valueOf(codCli),null).close();		
			
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// getNome is called directly on getById's result, so the client must exist.
		getSupportActionBar().setTitle(clienteDAO.getById(codCli).getNome());
		
		// Loads the orders before the adapter is built; the list is not reloaded later.
		listaUltimosPedido = Util.getUltPedidosCliente(this, codCli, "");
		ultimosPedidosAdapter = new UltimosPedidosAdapter (this, listaUltimosPedido,this, codCli, dbSQLite);
		listViewUltPedidos.setAdapter(ultimosPedidosAdapter);		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		// Returns true without inflating any menu resource.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		
		if(item.getItemId() == android.R.id.home){		
			// The home arrow enabled above arrives as android.R.id.home.
			finish();
		}
		if(item.getItemId() == R.id.menu_1){		
			finish();
		}
		
		// Even after finish, the item is still passed to the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		// Closes the connection shared with ClienteDAO and the adapter.
		dbSQLite.close();
		super.onDestroy();
	}

}
