/*
 * Shows a list of Cor items as rows with a description and a checkbox, and writes each checkbox
 * change straight back into the Cor at that position as "S" or "N". Because getView sets the check
 * state from getSelecionada, a selection survives rows being redrawn. The caller reads the result
 * from the same list it passed in.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.vendas.R;

import java.util.List;

public class ListaCoresAdapter extends BaseAdapter {

    private Context contexto;
    private View vInflater;
    private List<Cor> cores;

    public ListaCoresAdapter(Context contexto, List<Cor> cores) {
        super();
        this.cores = cores;
        this.contexto = contexto;

    }

    public int getCount() {
        return cores.size();
    }

    public Object getItem(int i) {
        return cores.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup parent) {

        Cor cor = cores.get(i);

        vInflater = ((LayoutInflater) contexto.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.model_layout_seleciona_cor, null);

        TextView txtSelectDescCor = (TextView) vInflater.findViewById(R.id.txtSelectDescCor);
        txtSelectDescCor.setText(cor.getDescricao());

        CheckBox cbxSelectCor = (CheckBox) vInflater.findViewById(R.id.cbxSelectCor);
        // O id do checkbox guarda a posicao do item na lista
        cbxSelectCor.setId(i);

        // Any value other than "S", null included, shows unchecked.
        if ("S".equals(cor.getSelecionada())){
            cbxSelectCor.setChecked(true);
        }else{
            cbxSelectCor.setChecked(false);
        }

        cbxSelectCor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when the click listener runs, so isChecked
                // holds the new state.
                if (((CheckBox)v).isChecked()){
                    cores.get(v.getId()).setSelecionada("S");
                }else{
                    cores.get(v.getId()).setSelecionada("N");
                }
            }
        });

        return vInflater;

    }
}
