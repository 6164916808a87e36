/*
 * Shows a list of Tamanho items as rows with a description and a checkbox, and stores each
 * checkbox change back into the Tamanho at that position as "S" or "N". Because getView sets the
 * check state from getSelecionado, a choice survives rows being scrolled away and redrawn. The
 * caller reads the selected sizes from the same list it passed in.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.vendas.R;

import java.util.List;

public class ListaTamanhosAdapter extends BaseAdapter {

    private Context contexto;
    private View vInflater;
    private List<Tamanho> tamanhos;

    public ListaTamanhosAdapter(Context contexto, List<Tamanho> tamanhos) {
        super();
        this.tamanhos = tamanhos;
        this.contexto = contexto;

    }

    public int getCount() {
        return tamanhos.size();
    }

    public Object getItem(int i) {
        return tamanhos.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup parent) {

        Tamanho tamanho = tamanhos.get(i);

        vInflater = ((LayoutInflater) contexto.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.model_layout_seleciona_tamanho, null);

        TextView txtSelectDescTam = (TextView) vInflater.findViewById(R.id.txtSelectDescTam);
        txtSelectDescTam.setText(tamanho.getDescricao());

        CheckBox cbxSelectTam = (CheckBox) vInflater.findViewById(R.id.cbxSelectTam);
        // O id do checkbox guarda a posicao do item na lista
        cbxSelectTam.setId(i);

        // Any value other than "S", null included, shows unchecked.
        if ("S".equals(tamanho.getSelecionado())){
            cbxSelectTam.setChecked(true);
        }else{
            cbxSelectTam.setChecked(false);
        }

        cbxSelectTam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when the click listener runs, so isChecked
                // reflects the new state.
                if (((CheckBox)v).isChecked()){
                    tamanhos.get(v.getId()).setSelecionado("S");
                }else{
                    tamanhos.get(v.getId()).setSelecionado("N");
                }
            }
        });

        return vInflater;
    }
}
