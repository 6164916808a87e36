/*
 * Lists EmpresaBean records as rows with the company id and legal name, shading even rows light
 * grey and odd rows white.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.vendas.R;

import java.util.List;

public class ListaEmpresasAdapter extends BaseAdapter {

    private Context contexto;
    private View vInflater;
    private List<EmpresaBean> lista;

    public ListaEmpresasAdapter(Context contexto,
                                List <EmpresaBean> lista) {
        this.contexto = contexto;
        this.lista = lista;
    }

    public int getCount() {
        return lista.size();
    }

    public Object getItem(int position) {
        return lista.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a fresh row on every call rather than reusing convertView.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        EmpresaBean empresaBean = lista.get(position);

        vInflater = ((LayoutInflater) contexto.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.model_lista_empresa, null);

        TextView txvCodEmpresa = (TextView) vInflater.findViewById(R.id.txvCodEmpresa);
        TextView txvRazaoEmpresa = (TextView) vInflater.findViewById(R.id.txvRazaoEmpresa);

        txvCodEmpresa.setText(String.valueOf(empresaBean.getId()));
        // String.valueOf turns a null name into the text "null" rather than throwing.
        txvRazaoEmpresa.setText(String.valueOf(empresaBean.getRazao()));

        // Position 0 is grey, 1 white, 2 grey, and so on.
        if (position % 2 == 0) {
            vInflater.setBackgroundColor(Color.rgb(238, 233, 233));
        } else {
            vInflater.setBackgroundColor(Color.rgb(255, 255, 255));
        }

        return vInflater;
    }
}
