/*
 * Shows a list of Item_Menu_Principal entries, filling each row's image and text from the item at
 * that position. Rows are inflated from the layout id passed in, which must contain the
 * imgItemMenu and txvItemMenu views.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garvelor.vendas.Item_Menu_Principal;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Menu list: one row per item, its image beside its title, in the row layout given.
 */
public class AdapterListMenuPrincipal extends ArrayAdapter<Item_Menu_Principal> {

    private Context contexto;
    private int layoutLinha;
    private List<Item_Menu_Principal> itens;

    public AdapterListMenuPrincipal(Context contexto, int layoutLinha, List<Item_Menu_Principal> itens) {
        super(contexto, layoutLinha, itens);
        this.contexto = contexto;
        this.layoutLinha = layoutLinha;
        this.itens = itens;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused, and a new one is inflated only when the list offers none; both
        // views are overwritten below, so nothing from the earlier item stays.
        if (v == null) {
            v = LayoutInflater.from(contexto).inflate(layoutLinha, parent, false);
        }

        Item_Menu_Principal item = itens.get(position);

        ImageView imgItemMenu = (ImageView) v.findViewById(R.id.imgItemMenu);
        TextView txvItemMenu = (TextView) v.findViewById(R.id.txvItemMenu);

        // getImg must return a drawable resource id, since setImageResource takes one.
        imgItemMenu.setImageResource(item.getImg());
        txvItemMenu.setText(item.getTitulo());

        return v;
    }
}
