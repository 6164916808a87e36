/*
 * Shows one row per price table, with that table's description and the product's value in currency
 * form. getView reuses the recycled row the list view passes in and inflates the layout only when
 * there is none. It then refills both text views, so a reused row never keeps the previous entry's
 * text.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.cadastros.ProdTabPreco;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.util.List;

/**
 * One row per price table with the product's price in it (PrecoPorTabelaActivity).
 */
public class TabelaPrecoAdapter extends BaseAdapter {

	private Context contexto;
	private List<ProdTabPreco> lista;
	/**
	 * Currency format for the device's default locale, so the symbol and separators follow the
	 * phone settings; under pt-BR, 10.5 shows as "R$ 10,50".
	 */
	private NumberFormat formatoMoeda = NumberFormat.getCurrencyInstance();

	public TabelaPrecoAdapter(Context contexto, List<ProdTabPreco> lista) {
		this.contexto = contexto;
		this.lista = lista;
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(contexto).inflate(R.layout.model_preco_tabela, parent, false);
		}
		ProdTabPreco tabela = lista.get(position);
		((TextView) view.findViewById(R.id.txvDescTabelaPreco)).setText(tabela.getDescricao());
		((TextView) view.findViewById(R.id.txvValorTabelaPreco)).setText(formatoMoeda.format(tabela.getValor()));
		return view;
	}
}
