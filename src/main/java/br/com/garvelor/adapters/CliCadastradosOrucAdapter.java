/*
 * Lists Clientes objects in a ListView, one newly inflated model_cli_oruc row per position, with
 * alternating background colours. Each row shows the name, a single document number and "city -
 * UF".
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Online-sale customers brought in by a sync: name, document (CPF or CNPJ) and city/UF.
 */
public class CliCadastradosOrucAdapter extends BaseAdapter {

    private Context contexto;
    private List<Clientes> clientes;

    public CliCadastradosOrucAdapter(Context contexto, List<Clientes> clientes) {
        this.contexto = contexto;
        this.clientes = clientes;
    }

    @Override
    public int getCount() {
        return clientes.size();
    }

    @Override
    public Object getItem(int position) {
        return clientes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Clientes cliente = clientes.get(position);

        // convertView is ignored; every call inflates a new row, so no earlier row's text or
        // colour carries over.
        View v = LayoutInflater.from(contexto).inflate(R.layout.model_cli_oruc, parent, false);

        TextView txvNomeCliOruc = (TextView) v.findViewById(R.id.txvNomeCliOruc);
        TextView txvDocCliOruc = (TextView) v.findViewById(R.id.txvDocCliOruc);
        TextView txvCidadeCliOruc = (TextView) v.findViewById(R.id.txvCidadeCliOruc);

        txvNomeCliOruc.setText(cliente.getNome());
        // Only an empty-string CPF selects the CNPJ: with cpf "" the row shows the CNPJ, while a
        // null CPF is passed on as the text.
        txvDocCliOruc.setText("".equals(cliente.getCpf()) ? cliente.getCnpj() : cliente.getCpf());
        // A null city or UF prints as "null" through string concatenation.
        txvCidadeCliOruc.setText(cliente.getCidade() + " - " + cliente.getUf());

        // Even positions (0, 2, 4...) are grey and odd ones are set to white.
        if (position % 2 == 0) {
            v.setBackgroundColor(Color.rgb(238, 233, 233));
        } else {
            v.setBackgroundColor(Color.rgb(255, 255, 255));
        }

        return v;
    }
}
