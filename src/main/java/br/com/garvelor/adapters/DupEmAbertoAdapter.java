/*
 * Shows DupEmAbertoBean entries in model_dup_em_aberto rows, one new row per call, with
 * alternating backgrounds. Dates are set as the strings the beans carry; only the value is
 * formatted here.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.DupEmAbertoBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Lists open duplicates: number/series, issue date, due date and value, with the dates already
 * formatted by the caller.
 */
public class DupEmAbertoAdapter extends BaseAdapter {

	private Context contexto;
	private List<DupEmAbertoBean> lista;

	public DupEmAbertoAdapter(Context contexto, List<DupEmAbertoBean> lista) {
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
		// The position serves as the id, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DupEmAbertoBean duplicata = lista.get(position);

		// convertView is ignored, so every row is inflated new.
		View v = LayoutInflater.from(contexto).inflate(R.layout.model_dup_em_aberto, parent, false);

		TextView txvNdup = (TextView) v.findViewById(R.id.txvNdupEmAberto);
		TextView txvDtEmissao = (TextView) v.findViewById(R.id.txvDtEmissaoEmAberto);
		TextView txvDtVencto = (TextView) v.findViewById(R.id.txvDtVenctoEmAberto);
		TextView txvValor = (TextView) v.findViewById(R.id.txvValorEmAberto);

		// Number and series joined by a slash, e.g. ndup 123 with sdup "A" gives "123/A".
		txvNdup.setText(String.valueOf(duplicata.getNdup()) + "/" + duplicata.getSdup());
		txvDtEmissao.setText(duplicata.getDtEmissao());
		txvDtVencto.setText(duplicata.getDtVencto());
		// Formatted with the "0.00" pattern and the true flag that these adapters pass for money
		// amounts, while quantities get false.
		txvValor.setText(Util.formatFloat("0.00", duplicata.getValor(), true));

		// Rows alternate colours, as in the other report lists.
		if (position % 2 == 0) {
			// Even positions grey, odd positions white.
			v.setBackgroundColor(Color.rgb(238, 233, 233));
		} else {
			v.setBackgroundColor(Color.rgb(255, 255, 255));
		}
		return v;
	}
}
