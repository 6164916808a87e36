/*
 * Shows a four-entry action menu for one customer, whose id comes from the "Cliente" intent extra,
 * and a header with that customer's name and address read from the clientes table. A tap is routed
 * by comparing the entry's text with the menu labels, and the matching screen is started with the
 * customer id. "NOVO PEDIDO" runs a chain of checks before an order can start: a blocked customer
 * gets an alert, an out-of-date product import leads to the import screen, and open debt leads to
 * the receivables screen. Only after those checks does it open the message or order screen.
 */
package br.com.garvelor.vendas;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.importacao.ImportarDadosActivity;
import br.com.garvelor.util.Util;

public class DadosClienteActivity extends AppCompatActivity {
	
	private ListView lista;
	
	private TextView txvCliente;
	private TextView txvEndClientes;

	/**
	 * Stays 0 when the "Cliente" extra is missing; then the header is left unfilled and the "NOVO
	 * PEDIDO" query finds no row.
	 */
	private int codCli;
	
	private Context contexto = this;
	
	private static final int MENU_1 = 1;
	private String[] menus;
	boolean[] listImages = { true };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dados_cliente);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);	
		getSupportActionBar().setTitle("Informações do Cliente");
	
		lista = (ListView) findViewById(R.id.lstprincipal);
		
		codCli =  getIntent().getIntExtra("Cliente", 0);
		
		// These labels are also the keys the click handler matches with equalsIgnoreCase, so
		// renaming an entry here means changing the matching comparison below.
		menus = new String[]{"INFORMACAO", "FINANCEIRO", "ULTIMOS PEDIDOS", "NOVO PEDIDO"};
				
		ArrayAdapter<String> adapter = new ImageAdapter(this, R.layout.menu_dados_cliente,R.id.textClient, R.id.image1, menus,listImages);
		
		lista.setAdapter(adapter);
		
		
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> myAdapter, View myView,
					int myItemInt, long mylng) {

				// The four label checks below are separate ifs, but the labels differ, so at most
				// one branch runs per tap.
				if (lista.getItemAtPosition(myItemInt) != null){
					 // Recupera o objeto que está na posição passada
				     Object o = lista.getItemAtPosition(myItemInt);
				     // Recupera a posição da listView
				     lista.getPositionForView(myView);

					// Convert object to String
					String menu = o.toString();
					
					if (menu.equalsIgnoreCase("INFORMACAO")){
						Intent i = new Intent(DadosClienteActivity.this, InfoClientesActivity.class);						
						i.putExtra("CODCLI", codCli);
						startActivity(i);
					}
					
					if (menu.equalsIgnoreCase("FINANCEIRO")){
						Intent i = new Intent(DadosClienteActivity.this, RelDuplicaActivity.class);
						i.putExtra("CODCLI", codCli);
						startActivity(i);    		
					}
					if (menu.equalsIgnoreCase("ULTIMOS PEDIDOS")){
						Intent i = new Intent(DadosClienteActivity.this, UltimosPedidosActivity.class);
						i.putExtra("CODCLI", codCli);
						startActivity(i);    		
					}
					if (menu.equalsIgnoreCase("NOVO PEDIDO")){
						// Defaults to "N", so a customer with no row in clientes is treated as not
						// blocked.
						java.lang.String devedor = "N";
						Conexao conexaoDb = new Conexao(DadosClienteActivity.this, Util.getDataBaseName(), null, Util.getVersaoDB());				
						// This connection is closed in the finally block as soon as the handler
						// returns, even while an alert is still open. That is why the seller code
						// is read before the dialog is built and not inside its onClick.
						final SQLiteDatabase dbSQLite = conexaoDb.getReadableDatabase();
						try{
							Cursor dados = dbSQLite.rawQuery("Select _id, devedor from clientes where _id = " + String.valueOf(codCli), null);
							if (dados.moveToFirst()){
								devedor = dados.getString(1);
							}
							dados.close();
							if ("S".equals(devedor)){
								Util.alertOk(DadosClienteActivity.this, "Cliente Bloqueado", "Atenção", null);
							}else {
								// Days since the last product import, as reported by Util; it is
								// compared with the num_dias_sem_importacao_produtos string
								// resource below.
								long numDias = Util.getNumDiasImport(DadosClienteActivity.this);						
								ConfigDAO configDAO = new ConfigDAO(contexto, dbSQLite);
								
								//Se o ramo de atividade for "C", setar como dia zero para não exigir importacao
								if (configDAO.getById(1).getRamoAtividade().equals("C")) {
									numDias = 0;
								}
								// The resource string is parsed as an integer. For example, with a
								// limit of 7, numDias 8 shows the import alert and numDias 7 goes
								// on to the debt check. Ramo "C" forces 0, so it never triggers.
								if( numDias > new Integer(getString(R.string.num_dias_sem_importacao_produtos))){
									final int codVendedor = Util.getVendedor(DadosClienteActivity.this, dbSQLite);
									Util.alertOk(DadosClienteActivity.this, "Favor importar tabela de produtos", "Atencao",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {

													//Iniciar tela de importação de dados
													Intent intent = new Intent(contexto,ImportarDadosActivity.class);
													intent.putExtra("VENDEDOR", codVendedor);
													startActivity(intent);

												}
											});

								} else {
									DupReceberDAO dupReceberDAO = new DupReceberDAO(DadosClienteActivity.this, dbSQLite);
									// Any positive total debt sends the user to the receivables
									// screen with INCLUIR_PEDIDO true instead of straight to the
									// order screen.
									if (dupReceberDAO.getTotalDebitoByCliente(codCli) > 0.00){

										Intent i = new Intent(DadosClienteActivity.this, RelDuplicaActivity.class);
										i.putExtra("CODCLI", codCli);
										i.putExtra("INCLUIR_PEDIDO", true);
										startActivity(i);

									} else {

										//Se não tiver mensagem para o cliente ir para a tela de pedido
										if (!Util.getObsCliente(DadosClienteActivity.this, codCli)){
											Intent i = new Intent(DadosClienteActivity.this, ActivityPedidoClientes.class);
											i.putExtra("CODCLI", codCli);
											startActivity(i);
										}else{
											// The message screen takes the id under ID_CLIENTE,
											// not CODCLI as the other screens do.
											Intent i = new Intent(DadosClienteActivity.this, MensagemClienteActivity.class);
											i.putExtra("ID_CLIENTE", codCli);
											startActivity(i);
										}
									}
								}
							}
						}finally {
							dbSQLite.close();
						}
					}
				}								
			}
		});
		
		txvCliente = (TextView)findViewById(R.id.txvCliente);
		txvEndClientes = (TextView)findViewById(R.id.txvEndCliente);
		
		// The header is filled only for a positive id and only if the row exists; otherwise the
		// TextViews keep their layout text.
		if (codCli > 0){

			String endCliente;
			String nomeCliente;
			String cidade;
			SQLiteDatabase db = Util.criaDatabase(DadosClienteActivity.this);
			Cursor c = db.rawQuery("select _id, nome, endereco, codcid, nomecid from clientes where _id = " + String.valueOf(codCli), null);   
			if(c.moveToFirst()){
				endCliente =  c.getString(2).trim();
				nomeCliente = c.getString(1);
				// A null city becomes an empty string, so the address line then ends in " - ".
				if (c.getString(4) != null){
					cidade = c.getString(4).trim();
				} else {
					cidade = "";
				}
				txvCliente.setText("Cliente: " + nomeCliente);
				txvEndClientes.setText("End: "  + endCliente + " - " + cidade);
			}
			c.close();
			if (db.isOpen()){
				db.close();
			}

		}
		
	}
	
		/**
		 * No menu is inflated, so the action bar shows only the up arrow set in onCreate.
		 */
		@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        return true;
	    }	
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	
	    	// The home arrow and menu_1 both close the screen, and the item is still passed on to
	    	// super.
	    	if (item.getItemId()== android.R.id.home)
	    		this.finish();
	    	
	    	if (item.getItemId() == R.id.menu_1)
	    		this.finish();
	    	return super.onOptionsItemSelected(item);
	    }	
}
