/*
 * Shows ItemPedidoAux entries in model_mostrar_itens rows, with the same fields as
 * MostraItensPedidoAdapter plus a status label. The status code picks both the label and the
 * background colour. Unknown or null codes leave the label blank and the background as inflated,
 * and there is no zebra striping, so colour only marks status.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.objetos.ItemPedidoAux;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Items of an order as the server has them, compared with the local order: "AL" changed,
 * "EX" only in the local order (removed on the server), "AD" only on the server (added).
 */
public class MostrarItensAdapter extends BaseAdapter {

    private Context contexto;
    private List<ItemPedidoAux> itens;

    public MostrarItensAdapter(Context contexto, List<ItemPedidoAux> itens) {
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
        ItemPedidoAux item = itens.get(position);
        // A new row on each call matters here: the background is set only for known statuses, so a
        // reused row would keep the previous item's colour.
        View linha = LayoutInflater.from(contexto).inflate(R.layout.model_mostrar_itens, parent, false);
        ((TextView) linha.findViewById(R.id.txvItemIdProduto)).setText(String.valueOf(item.getIdProduto()));
        ((TextView) linha.findViewById(R.id.txvItemDescricao)).setText(item.getDescricao());
        ((TextView) linha.findViewById(R.id.txvItemQtd)).setText("Qtd: " + Util.formatFloat("0.00", item.getQtd(), false));
        ((TextView) linha.findViewById(R.id.txvItemUnit)).setText("Unit: " + Util.formatFloat("0.00", item.getUnitario(), true));
        ((TextView) linha.findViewById(R.id.txvItemTotal)).setText("Total: " + Util.formatFloat("0.00", item.getTotal(), true));
        TextView txvObs = (TextView) linha.findViewById(R.id.txvItemObs);
        // A null observation shows as empty text.
        txvObs.setText(item.getObservacao() == null ? "" : item.getObservacao());

        TextView txvStatus = (TextView) linha.findViewById(R.id.txvItemStatus);
        // The literal comes first in equals, so a null status does not throw and falls through to
        // the final branch.
        if ("AL".equals(item.getStatus())) {
            txvStatus.setText("Alterado");
            // Light yellow for a changed item.
            linha.setBackgroundColor(Color.rgb(255, 243, 205));
        } else if ("EX".equals(item.getStatus())) {
            txvStatus.setText("Excluído");
            // Light red for an item removed on the server.
            linha.setBackgroundColor(Color.rgb(255, 205, 210));
        } else if ("AD".equals(item.getStatus())) {
            txvStatus.setText("Adicionado");
            // Light green for an item added on the server.
            linha.setBackgroundColor(Color.rgb(200, 230, 201));
        } else {
            // Any other status, including null, shows no label.
            txvStatus.setText("");
        }
        return linha;
    }
}
