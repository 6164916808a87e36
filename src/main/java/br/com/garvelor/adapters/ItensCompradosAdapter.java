/*
 * Lists purchased items with a checkbox per row, showing quantity, prices, current selling price
 * and an optional note. Ticking or unticking a row adds or subtracts quantity times current price
 * on the selected total held by the hosting activity, which must be a RelItensVendidosActivity.
 * The selected flag is kept on each bean so a rebuilt row shows its earlier state. Each getView
 * call fills shared view fields with CarregarComponentes and then SetarDados, in that order.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.garvelor.bean.ItensCompradosBean;
import br.com.garvelor.relatorios.RelItensVendidosActivity;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.util.List;

public class ItensCompradosAdapter extends BaseAdapter{
	
	private Context contexto;
	
	private List<ItensCompradosBean> itens;
	
	/**
	 * Shows exactly two decimals, so a quantity of 3 appears as 3,00 or 3.00 depending on the
	 * locale.
	 */
	private NumberFormat numberFormat;
	
	//>>Elementos visuais
	private TextView txvDescricao;
	/**
	 * These view fields are overwritten for every row built, so they only refer to the row built
	 * most recently.
	 */
	private TextView txvQtd;
	private TextView txvUnit;
	private TextView txvTot;
	private TextView txvObs;
	private TextView txvPrecoAtual;
	private CheckBox checkSelecionado;
	
	public ItensCompradosAdapter(Context contexto, List<ItensCompradosBean> itens){
		this.contexto = contexto;
		this.itens = itens;
		
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);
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
		
		ItensCompradosBean item = itens.get(position);
		
		LayoutInflater inflater =(LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated each time, so the shared view fields always point at this row's
		// views.
		convertView = inflater.inflate(R.layout.model_itens_comprados, null);
		
		//Carregar componentes do layout da view
		CarregarComponentes(convertView);
		
		//Pegar dados do item e colocar nos textviews
		SetarDados(item);
		
		// chekbox
		checkSelecionado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The item is read from the checkbox tag rather than the method's item, so the
				// listener acts on the row that was clicked.
				ItensCompradosBean item = (ItensCompradosBean) v.getTag();
				
				// Example: quantity 4 at a current price of 2.50 gives 10.00, which is added when
				// checked and subtracted when unchecked.
				double totItem = Util.arredondar(item.getQtde() * item.getPrecoAtual(), 2, 0);
				
				if (((CheckBox) v).isChecked()){
					
					((RelItensVendidosActivity)contexto).setTotSelecionado
					(
						((RelItensVendidosActivity)contexto).getTotSelecionado() + totItem
					);
					
					item.setSelecionado(true);
					
				} else {
					
					((RelItensVendidosActivity)contexto).setTotSelecionado
					(
						((RelItensVendidosActivity)contexto).getTotSelecionado() - totItem
					);
					
					item.setSelecionado(false);
					
				}
				
			}
			
		});
		
		return convertView;
		
	}
	
	/**
	 * Must run after CarregarComponentes, because it writes into the view fields that method sets.
	 */
	private void SetarDados(ItensCompradosBean pedidoItem){
		
		checkSelecionado.setChecked(pedidoItem.isSelecionado());
		checkSelecionado.setTag(pedidoItem);
		
		txvDescricao.setText(pedidoItem.getDescricao());
		
		txvQtd.setText(numberFormat.format(pedidoItem.getQtde()));
		txvUnit.setText("R$ " + numberFormat.format(pedidoItem.getUnitario()));
		txvTot.setText("R$ " + numberFormat.format(pedidoItem.getTotal()));
		
		txvPrecoAtual.setText("Preço de Venda Atual R$ " + numberFormat.format(pedidoItem.getPrecoAtual()));

		// Only an exactly empty note hides the view; INVISIBLE keeps its space in the layout.
		if (!"".equals(pedidoItem.getObs())){
			txvObs.setText(pedidoItem.getObs());
			txvObs.setVisibility(View.VISIBLE);
		} else {
			txvObs.setVisibility(View.INVISIBLE);
		}
		
	}
	
	private void CarregarComponentes(View view){
		
		checkSelecionado = (CheckBox) view.findViewById(R.id.checkSelecionado);
		txvDescricao = (TextView) view.findViewById(R.id.txvDescricao);
		txvQtd = (TextView) view.findViewById(R.id.txvQtd);
		txvUnit = (TextView) view.findViewById(R.id.txvUnit);
		txvTot = (TextView) view.findViewById(R.id.txvTot);
		txvObs = (TextView) view.findViewById(R.id.txvObs);
		txvPrecoAtual = (TextView) view.findViewById(R.id.txvPrecoAtual);
		
	}

}
