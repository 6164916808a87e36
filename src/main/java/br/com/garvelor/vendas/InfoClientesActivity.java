package br.com.garvelor.vendas;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;

/**
 * Hosts a client's details in tabs, each an activity started through the local activity manager:
 * address, documents, purchase statistics and open duplicates. All receive CODCLI.
 */
public class InfoClientesActivity extends ActivityGroup {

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
