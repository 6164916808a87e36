/*
 * Shows the ItensDebito lines of a debit report as rows with product code, description, quantity,
 * unit price and line total, striping even rows light grey and odd rows white.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.cadastros.ItensDebito;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class RelItensDebitoAdapter extends BaseAdapter {

    private Context contexto;
    private List<ItensDebito> lista;

    public RelItensDebitoAdapter(Context contexto, List<ItensDebito> lista) {
        this.contexto = contexto;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int i) {
        return lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        View v;
        ItensDebito itemDebito = lista.get(i);

        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflates a fresh row on every call, with no parent, instead of reusing convertView.
        v = (View) inflater.inflate(R.layout.model_rel_itens_debito, null);

        TextView txtCodProdDebito = (TextView) v.findViewById(R.id.txtCodProdDebito);
        TextView txtDescProdDebito = (TextView) v.findViewById(R.id.txtDescProdDebito);
        TextView txtQtdeProdDebito = (TextView) v.findViewById(R.id.txtQtdeProdDebito);
        TextView txtUnitProdDebito = (TextView) v.findViewById(R.id.txtUnitProdDebito);
        TextView txtTotProdDebito = (TextView) v.findViewById(R.id.txtTotProdDebito);

        txtCodProdDebito.setText(String.valueOf(itemDebito.getCodProd()));
        // String.valueOf prints a null description as the text "null" rather than failing.
        txtDescProdDebito.setText(String.valueOf(itemDebito.getDescricao()));
        // Quantity, unit price and total all go through Util.formatFloat with the same "0.00"
        // pattern.
        txtQtdeProdDebito.setText(Util.formatFloat("0.00", itemDebito.getQtde(), false));
        txtUnitProdDebito.setText(Util.formatFloat("0.00", itemDebito.getValorUnitario(), false));
        txtTotProdDebito.setText(Util.formatFloat("0.00", itemDebito.getValorTotal(), false));

        // Position 0 is grey, 1 white, and so on.
        if (i % 2 == 0) {
            v.setBackgroundColor(Color.rgb(238, 233, 233));
        } else {
            v.setBackgroundColor(Color.rgb(255, 255, 255));
        }
        return v;
    }

}
