package br.com.garvelor.vendas;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;

import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import br.com.garvelor.importacao.WebService;
import br.com.garvelor.util.Util;

/**
 * Hosts a client's details in tabs, each an activity started through the local activity manager:
 * address, documents, purchase statistics and open duplicates. All receive CODCLI. On opening, the
 * client's statistics are fetched from the server into INFO_CLIENTES, which the statistics tab reads.
 */
public class InfoClientesActivity extends ActivityGroup {

	// INFO_CLIENTES' columns as Conexao creates them; the server's reply has one tag for each.
	private static final String[] COLUNAS_INFO = {"DT_CADASTRO", "NCOMPRAS", "TOTAL_COMPRAS", "VL_MEDIO_COMPRAS_PAGA",
			"VL_MAIOR_COMPRA_PAGA", "NUM_PREST_PAGAS", "TOT_PREST_PAGAS", "VL_MEDIO_PREST_PAGAS", "VL_MAIOR_PREST_PAGA",
			"NUM_PREST_PENDENTES", "PREST_ATRASO_EM_ABERTO", "MAIOR_ATRASO_EM_ABERTO", "PREST_PAGA_EM_ATRASO",
			"MAIOR_ATRASO_PAGO", "MEDIA_ATRASO_PAGO", "PREST_PAGA_NO_VENCTO", "PREST_PAGA_ANTES_VENCTO", "VL_DEBITO",
			"TOT_PREST_ATRASO", "TOT_PREST_VENCER"};

	private TabHost tab;
	private int codCli;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_clientes);

		tab = (TabHost) findViewById(R.id.tabinfoclientes);
		// Tabs whose content is an Intent need setup with the LocalActivityManager before addTab.
		tab.setup(getLocalActivityManager());

		Resources res = getResources();

		// 0 when the extra is missing.
		codCli = getIntent().getIntExtra("CODCLI", 0);

		adicionarAba("0", "Endereço", res, R.drawable.cli_tab_endereco, ClientesActivity.class);
		adicionarAba("1", "Documentos", res, R.drawable.cli_tab_documentos, ClientesDocActivity.class);
		adicionarAba("2", "Estatísticas", res, R.drawable.cli_tab_estatisticas, TelaInfoClientesActivity.class);
		adicionarAba("3", "Duplicatas", res, R.drawable.cli_tab_duplicatas, RelDupEmAbertoActivity.class);
		// Opens on the address tab.
		tab.setCurrentTab(0);
		importarInfoCliente();
	}

	/**
	 * Stores the server's reply to getInfoClientesAND in the client's INFO_CLIENTES row. The tabs
	 * wait behind the dialog; when the call or its reply fails, the row stored before stays.
	 */
	private void importarInfoCliente() {
		new AsyncTask<Void, Void, Void>() {

			private ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(InfoClientesActivity.this);
				dialog.setMessage("Aguarde buscando estatísticas do cliente...");
				dialog.setCancelable(false);
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... voids) {
				SQLiteDatabase db = Util.criaDatabase(InfoClientesActivity.this);
				try {
					String xml = new WebService(Util.getWebService(db, InfoClientesActivity.this), InfoClientesActivity.this)
							.getInfoClientes(codCli, Util.getVendedor(InfoClientesActivity.this, db));
					Element info = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getElementsByTagName("CLIENTE").item(0);
					ContentValues values = new ContentValues();
					values.put("_id", codCli);
					for (String coluna : COLUNAS_INFO) {
						values.put(coluna, info.getElementsByTagName(coluna).item(0).getTextContent());
					}
					db.replaceOrThrow("INFO_CLIENTES", null, values);
				} catch (Exception e) {
					Log.e("INFO_CLIENTES", "Estatisticas nao importadas: " + e.getMessage());
				} finally {
					db.close();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				dialog.dismiss();
			}
		}.execute();
	}

	private void adicionarAba(String tag, String titulo, Resources res, int icone, Class<?> tela) {
		Intent intent = new Intent().setClass(this, tela).putExtra("CODCLI", codCli);
		TabHost.TabSpec spec = tab.newTabSpec(tag).setIndicator(titulo, res.getDrawable(icone)).setContent(intent);
		tab.addTab(spec);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dados_cliente, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// menu_1 closes the screen.
		if (item.getItemId() == R.id.menu_1)
			this.finish();
		return super.onOptionsItemSelected(item);
	}
}
