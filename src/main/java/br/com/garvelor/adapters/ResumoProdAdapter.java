/*
 * Fills a model_resumo_prod row per RelVendasProdutoClass entry with code, description, quantity
 * and total, alternating grey and white rows. Rows are inflated new on every call, so nothing from
 * an earlier row carries over.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.objetos.RelVendasProdutoClass;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Rows of the sales-per-product summary: product code, description, quantity sold and total.
 */
public class ResumoProdAdapter extends BaseAdapter {

    private Context contexto;
    private List<RelVendasProdutoClass> lista;

    public ResumoProdAdapter(Context contexto, List<RelVendasProdutoClass> lista) {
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
        RelVendasProdutoClass item = lista.get(position);
        View linha = LayoutInflater.from(contexto).inflate(R.layout.model_resumo_prod, parent, false);
        if ((position % 2) == 0) {
            // Even positions (0, 2, 4...) are grey and odd ones are set to white.
            linha.setBackgroundColor(Color.rgb(238, 233, 233));
        } else {
            linha.setBackgroundColor(Color.rgb(255, 255, 255));
        }
        ((TextView) linha.findViewById(R.id.txvResProdCodigo)).setText(String.valueOf(item.getCodProd()));
        ((TextView) linha.findViewById(R.id.txvResProdDescricao)).setText(item.getDescricao());
        ((TextView) linha.findViewById(R.id.txvResProdQtde)).setText(Util.formatFloat("0.00", item.getQtde(), false));
        ((TextView) linha.findViewById(R.id.txvResProdTotal)).setText(Util.formatFloat("0.00", item.getTotal(), true));
        // Quantity is formatted with the false flag and the total with true, both with the "0.00"
        // pattern.
        return linha;
    }
}
