/*
 * Supplies a list view with one row per monthly sales summary. getCount and getItem read straight
 * from the list given to the constructor. getView builds each row by inflating the row layout,
 * writing the month as name/year and the total as a Brazilian-real amount, then shading rows by
 * position so neighbours alternate.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.ResumoVendasMensalBean;
import br.com.garvelor.vendas.R;

import java.util.List;
import java.util.Locale;

/**
 * Monthly sales summary: one row per month (name/year) with its sales total.
 */
public class ResumoVendasMensalAdapter extends BaseAdapter {

    private Context contexto;
    private List<ResumoVendasMensalBean> resumos;

    public ResumoVendasMensalAdapter(Context contexto, List<ResumoVendasMensalBean> resumos) {
        this.contexto = contexto;
        this.resumos = resumos;
    }

    @Override
    public int getCount() {
        return resumos.size();
    }

    @Override
    public Object getItem(int position) {
        return resumos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResumoVendasMensalBean resumo = resumos.get(position);

        // convertView is ignored, so a new row is inflated on every call, even when the list view
        // offers one to reuse.
        View v = LayoutInflater.from(contexto).inflate(R.layout.model_res_venda_mensal, parent, false);
        TextView txvMesResumo = (TextView) v.findViewById(R.id.txvMesResumo);
        TextView txvValorResumo = (TextView) v.findViewById(R.id.txvValorResumo);

        txvMesResumo.setText(resumo.getNomeMes() + "/" + resumo.getAno());
        // Uses pt-BR separators: a total of 1234.5 prints as "R$ 1.234,50".
        txvValorResumo.setText(String.format(new Locale("pt", "BR"), "R$ %,.2f", resumo.getValor()));

        // Even positions (0, 2, 4...) get light grey and odd ones white, giving striped rows.
        if (position % 2 == 0) {
            v.setBackgroundColor(Color.rgb(238, 233, 233));
        } else {
            v.setBackgroundColor(Color.rgb(255, 255, 255));
        }
        return v;
    }
}
