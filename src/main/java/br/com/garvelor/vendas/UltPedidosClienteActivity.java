/*
 * Lists orders kept in the local SQLite database, either one client's orders when a positive
 * CODCLI extra arrives, or pending orders otherwise. The rows are shown through
 * UltimosPedidosAdapter. The options menu can close the screen, open the report screen, or open a
 * filter screen. A confirmed filter is turned into a SQL query that reloads the list. Tapping a
 * row opens the order detail, and a long press offers editing. The writable database opened in
 * onCreate is shared with each adapter and closed in onDestroy.
 */
package br.com.garvelor.vendas;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.garvelor.adapters.UltimosPedidosAdapter;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.DadosUltimoPedido;
import br.com.garvelor.relatorios.RelPedidoDataActivity;
import br.com.garvelor.util.Util;

import java.util.List;

public class UltPedidosClienteActivity extends ListActivity {
	
	private TextView txvNomeCliente;
	private SQLiteDatabase dbSQLite;
	private Conexao conexao;
	private Cursor dados;
	private String current = "";
	private List<PedidoBean> listaPedidoBean;
	private List<DadosUltimoPedido> listaUltimosPedido;
	private String xml;
	private int[] pedidos_a_enviar;
	/**
	 * Zero means no client was given, which selects the pending-orders list; the value is also
	 * sent to the filter screen and reused on every reload.
	 */
	private int codCli = 0;	
	private DadosUltimoPedido dadosUltimoPedido;
	private TextView txvTotalPedido; 
	private UltimosPedidosAdapter ultimosPedidosAdapter;
	private Context contexto = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txvNomeCliente = findViewById(R.id.txvPedidoNomeCliente);
		conexao = new Conexao(this, 
				  Util.getDataBaseName(), null, Util.getVersaoDB());
		// This connection is handed to every adapter built below, so it must stay open until
		// onDestroy.
		dbSQLite = conexao.getWritableDatabase();	
		Intent i = getIntent();
		// A missing extra yields 0, as does any value not above 0, and both fall into the
		// pending-orders branch.
		codCli = i.getIntExtra("CODCLI", 0);		
		dbSQLite.rawQuery("select nome from clientes where _id = "+String.valueOf(codCli),null).close();		
		if(codCli>0)
		{
			listaUltimosPedido = Util.getUltPedidosCliente(contexto, codCli,"");
			
		}else{
			listaUltimosPedido = Util.getPedidosPendentes(this);
		}
		
		// The list and the adapter are always replaced together, so row positions keep matching
		// listaUltimosPedido indexes.
		ultimosPedidosAdapter = new UltimosPedidosAdapter(this, listaUltimosPedido, this, codCli, dbSQLite);
		setListAdapter(ultimosPedidosAdapter);
		// Long-pressing a row then calls onCreateContextMenu.
		registerForContextMenu(getListView());
	}

	protected void onDestroy() {
		// Closes the connection the current adapter was given.
		dbSQLite.close();
		super.onDestroy();		
	}

	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ult_pedidos_cliente, menu);
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// A cancelled filter leaves the current list untouched; requestCode is not checked, so any
		// OK reply is read as a filter.
		if(resultCode == RESULT_OK)	    
		{			
			// trim() is called on these three extras below, so the filter screen must always send
			// them.
			String dtInicio = data.getStringExtra("DTI");
			String dtFim = data.getStringExtra("DTF");
			String tipo = data.getStringExtra("TIPO");
			int id_pedido = data.getIntExtra("ID_PEDIDO",0);
			int id_cliente = data.getIntExtra("ID_CLIENTE",0);			
			StringBuilder sql = new StringBuilder();
			// The stored date is read as yyyy-mm-dd; substr takes characters 9-10, 6-7 and 1-4 and
			// joins them as dd/mm/yyyy.
			sql.append(" select _id as _id, substr(data,9,2)||'/'||substr(data,6,2)||'/'||substr(data,1,4) as data, ");
			sql.append(" coalesce(total_liquido,0) as total_liquido, status, (select nome from clientes where clientes._id = pedido.cliente) as cliente "); 
			// The always-true condition lets each optional filter below begin with " and".
			sql.append(" from pedido where _id is not null");
			// The date range is applied only when both ends are filled.
			if(!dtInicio.trim().equals("") && !dtFim.trim().equals(""))
			{
				// The input must be dd/mm/yyyy: substring(6,10) is the year, (3,5) the month and
				// (0,2) the day. They are rebuilt as yyyy-mm-dd so text comparison follows
				// calendar order. Input shorter than 10 characters throws.
				String strData1 = dtInicio.substring(6,10)+"-"+dtInicio.substring(3,5)+"-"+dtInicio.substring(0,2);
				String strData2 = dtFim.substring(6,10)+"-"+dtFim.substring(3,5)+"-"+dtFim.substring(0,2);				
				// BETWEEN includes both bounds; sqlEscapeString wraps each value in quotes and
				// escapes it.
				sql.append(" and data between "+DatabaseUtils.sqlEscapeString(strData1));				
				sql.append(" and  "+DatabaseUtils.sqlEscapeString(strData2));				
			}            
			if(!tipo.trim().equals(""))
			{
				if(tipo.trim().equals("ENVIADO"))
				{
					sql.append(" and Status = "+DatabaseUtils.sqlEscapeString(tipo.trim()));				            		
				}
				else
				{
					sql.append(" and Status = "+DatabaseUtils.sqlEscapeString(tipo.trim()));
				}
			}
			// Any non-zero order id filters, while the client filter below needs a value above 0.
			if(id_pedido!=0)
			{
				sql.append(" and _id = " + String.valueOf(id_pedido));
			}
			
			if(id_cliente>0)
			{
				sql.append(" and cliente = " + String.valueOf(id_cliente));
			}
			
			// The full query is passed with codCli, not the id_cliente chosen in the filter, and a
			// fresh adapter replaces the old one.
			listaUltimosPedido = Util.getUltPedidosCliente(contexto, codCli,sql.toString());
			ultimosPedidosAdapter = new UltimosPedidosAdapter(this, listaUltimosPedido, this, codCli, dbSQLite);
			setListAdapter(ultimosPedidosAdapter);			
		}			
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemSelecionado = item.getItemId();
		// These checks are separate ifs, so after any action the switch still hands the item to
		// the superclass.
		if (item.getItemId() == R.id.ult_pedido_sair)
		{
			finish();
		}
		if (item.getItemId() == R.id.ult_pedido_filtrar)
		{		
			Intent i = new Intent(UltPedidosClienteActivity.this,FiltraPedidoClienteActivity.class);
			// Sends the current client so the filter screen knows which client is shown.
			i.putExtra("ID_CLIENTE", codCli);
			startActivityForResult(i, 99999);			
		}
		
		if (item.getItemId() == R.id.ult_pedido_enviar)
		{		
			Intent intent = new Intent(this,RelPedidoDataActivity.class );				
			startActivity(intent);								
		}
		
	    switch (itemSelecionado) {       
	    	
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}				

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);			
		// Opens the order's detail in its two tabs.
		Intent i = new Intent(this, DetalhePedidoActivity.class);
		// The clicked position indexes the same list the adapter shows.
		i.putExtra("ID_PEDIDO", listaUltimosPedido.get(position).getId_pedido());
		i.putExtra("NOME_CLIENTE", listaUltimosPedido.get(position).getNomeCliente());
		startActivity(i);
		
	}
	
	 
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		 // info.position is the row that was long-pressed.
		 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		
		if(item.getItemId() == R.id.menu_item_editar)
		{
			Intent i = new Intent(UltPedidosClienteActivity.this, ActivityPedidoClientes.class);
			// The editor receives only the order id of that row.
			i.putExtra("ID_PEDIDO", listaUltimosPedido.get(info.position).getId_pedido());
			startActivity(i);			
		}
		
	    switch (item.getItemId()) {
	        default:
	            return super.onContextItemSelected(item);
	    }
	}			
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater infla = getMenuInflater();
		// This menu supplies the menu_item_editar entry handled in onContextItemSelected.
		infla.inflate(R.menu.menu_item_pedido, menu);
		
	}
	
}
