/*
 * Lists ProdutoBeanAux products as rows with code, description, sale unit, physical stock and sale
 * price, both numbers shown with two decimals. getView inflates a row, carregarComponentes binds
 * its text views into the shared fields, and carregarDados then fills those fields from the
 * product. Those two calls must stay in that order. The context must be an Activity, since its
 * layout inflater is taken through a cast.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.ProdutoBeanAux;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.util.List;

public class ProdutosListAdapter extends BaseAdapter {
    private Context contexto;
    private List<ProdutoBeanAux> produtos;
    /**
     * Uses the default locale with exactly two decimals; for example, 1234.5 shows as 1,234.50 in
     * an English locale and as 1.234,50 in Brazilian Portuguese.
     */
    private NumberFormat numberFormat;
    private boolean mostrarPreco;

    // Componentes
    private TextView txvCodProd;
    private TextView txvDescProd;
    private TextView txvUnidProd;
    private TextView txvEstoqueFisico;
    private TextView txvPrecoV;

    public ProdutosListAdapter(Context contexto, List<ProdutoBeanAux> produtos, boolean mostrarPreco) {
        this.contexto = contexto;
        this.produtos = produtos;

        this.numberFormat = NumberFormat.getNumberInstance();
        this.numberFormat.setMinimumFractionDigits(2);
        this.numberFormat.setMaximumFractionDigits(2);
        this.mostrarPreco = mostrarPreco;

    }

    @Override
    public int getCount() {
        return produtos.size();
    }

    @Override
    public Object getItem(int i) {
        return produtos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View v;

        ProdutoBeanAux p = produtos.get(i);
        // A fresh row is inflated on every call rather than reusing convertView.
        LayoutInflater inflater = ((Activity) contexto).getLayoutInflater();
        v = inflater.inflate(R.layout.model_list_produtos, null);

        carregarComponentes(v);
        carregarDados(p);

        return v;
    }

    private void carregarComponentes(View v) {
        txvCodProd = (TextView) v.findViewById(R.id.txvCodProd);
        txvDescProd = (TextView) v.findViewById(R.id.txvDescProd);
        txvUnidProd = (TextView) v.findViewById(R.id.txvUnidProd);
        txvEstoqueFisico = (TextView) v.findViewById(R.id.txvEstoqueFisico);
        txvPrecoV = (TextView) v.findViewById(R.id.txvPrecoV);

        // The price text is still filled in by carregarDados, only hidden.
        if (!mostrarPreco) {
            txvPrecoV.setVisibility(View.INVISIBLE);
        }
    }

    private void carregarDados(ProdutoBeanAux p) {
        int corCinza = Color.rgb(220, 220, 220);
        txvCodProd.setText(String.valueOf(p.getIdProduto()));
        txvDescProd.setText(p.getDescricao());
        txvUnidProd.setText(p.getUnidV());
        txvEstoqueFisico.setText("Estoque Físico: " + numberFormat.format(p.getEstoqueFisico()));
        txvPrecoV.setText("Preço de Venda: R$ " + numberFormat.format(p.getPrecoV()));

        // Verificar se eh um item inativo
        if (!"S".equals(p.getImprime())) {
            // An imprime value other than "S", null included, marks the item inactive. The
            // description gets an [INATIVO] suffix and every text turns light grey.
            txvDescProd.setText(p.getDescricao() + " [INATIVO]");
            txvCodProd.setTextColor(corCinza);
            txvDescProd.setTextColor(corCinza);
            txvUnidProd.setTextColor(corCinza);
            txvEstoqueFisico.setTextColor(corCinza);
            txvPrecoV.setTextColor(corCinza);
        }
    }
}
