/*
 * Lists ItensPedidoBean items in model_mostrar_itens rows, the layout MostrarItensAdapter also
 * uses, inflating through the Activity's own inflater. Each row is built new and filled with
 * product code, description, quantity, unit price, total and note.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Items of an order looked up on the server (ItensPedidoFragment): product, quantity, unit price,
 * total and the item's note.
 */
public class MostraItensPedidoAdapter extends BaseAdapter {

    /**
     * An Activity rather than a plain Context because getView calls its getLayoutInflater.
     */
    private Activity contexto;
    private List<ItensPedidoBean> itens;

    public MostraItensPedidoAdapter(Activity contexto, List<ItensPedidoBean> itens) {
        this.contexto = contexto;
        this.itens = itens;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public Object getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItensPedidoBean item = itens.get(position);
        // convertView is ignored; every call inflates a new row.
        View linha = contexto.getLayoutInflater().inflate(R.layout.model_mostrar_itens, parent, false);
        if ((position % 2) == 0) {
            // Only even rows are painted grey; odd rows keep the layout's own background, which
            // works because a row is never reused.
            linha.setBackgroundColor(Color.rgb(238, 233, 233));
        }
        ((TextView) linha.findViewById(R.id.txvItemIdProduto)).setText(String.valueOf(item.getCODPROD()));
        ((TextView) linha.findViewById(R.id.txvItemDescricao)).setText(item.getDESCRICAO());
        ((TextView) linha.findViewById(R.id.txvItemQtd)).setText("Qtd: " + Util.formatFloat("0.00", item.getQTDE(), false));
        ((TextView) linha.findViewById(R.id.txvItemUnit)).setText("Unit: " + Util.formatFloat("0.00", item.getUNITARIO(), true));
        ((TextView) linha.findViewById(R.id.txvItemTotal)).setText("Total: " + Util.formatFloat("0.00", item.getTOTAL(), true));
        ((TextView) linha.findViewById(R.id.txvItemObs)).setText(item.getOBSITEM() == null ? "" : item.getOBSITEM());
        // Quantity is formatted with the false flag and both amounts with true; a null note shows
        // as empty text.
        return linha;
    }
}
