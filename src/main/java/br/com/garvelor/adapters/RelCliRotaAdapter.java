/*
 * Builds one model_rel_cli_rota row per RelCliRotaBean, inflated new on each call, showing "id -
 * name", a combined address line, the phone and the debt. Even rows get a grey background, and a
 * positive debt turns its text red.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.RelCliRotaBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Customers of one route (RelClientesPorRotaActivity): name, address, phone and open debt.
 */
public class RelCliRotaAdapter extends BaseAdapter {

    private Context contexto;
    private List<RelCliRotaBean> lista;

    public RelCliRotaAdapter(Context contexto, List<RelCliRotaBean> lista) {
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
        RelCliRotaBean cliente = lista.get(position);
        View linha = LayoutInflater.from(contexto).inflate(R.layout.model_rel_cli_rota, parent, false);
        if ((position % 2) == 0) {
            // Only even rows are painted; odd rows keep the layout's background because rows are
            // never reused.
            linha.setBackgroundColor(Color.rgb(238, 233, 233));
        }
        ((TextView) linha.findViewById(R.id.txvRotaNomeCliente)).setText(cliente.getId() + " - " + cliente.getNome());
        ((TextView) linha.findViewById(R.id.txvRotaEndereco)).setText(cliente.getEndereco() + " - " + cliente.getBairro() + " - " + cliente.getCidade());
        ((TextView) linha.findViewById(R.id.txvRotaFone)).setText("Fone: " + cliente.getFone());
        TextView txvDebito = (TextView) linha.findViewById(R.id.txvRotaDebito);
        // Formatted with the "0.00" pattern and the true flag these adapters use for money.
        txvDebito.setText("Débito: " + Util.formatFloat("0.00", cliente.getDebito(), true));
        // Only a debt above zero turns red; zero or negative keeps the layout's colour, which is
        // safe only because each row is new.
        if (cliente.getDebito() > 0) {
            txvDebito.setTextColor(Color.RED);
        }
        return linha;
    }
}
