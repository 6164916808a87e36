/*
 * Lists a customer's past purchases, one row per product, and lets the user set how much to buy
 * now. Each row's plus and minus icons change the bean's quantity directly, and a long press on
 * the quantity field opens a dialog where a value can be typed. After each change
 * notifyDataSetChanged redraws the list, and getView writes the bean's quantity back into the
 * field. The typed quantity lives only in the beans held by the list.
 */
package br.com.garvelor.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garvelor.bean.DadosUltCompraBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class DadosUltCompraAdapter extends BaseAdapter{

	private Context contexto;
	private List<DadosUltCompraBean> dadosUltCompra;
	/**
	 * Holds the dialog opened last; its button handlers dismiss whatever dialog this field points
	 * to when they run.
	 */
	private AlertDialog alertDialog;
	/**
	 * Built once and reused for every row's last-purchase date.
	 */
	private SimpleDateFormat dateFormat;
	
	public DadosUltCompraAdapter(Context contexto, List<DadosUltCompraBean> dadosUltCompra){
		
		this.dadosUltCompra = dadosUltCompra;
		this.contexto       = contexto;
		this.dateFormat     = new SimpleDateFormat("dd/MM/yyyy");
	}
	
	@Override
	public int getCount() {
		return dadosUltCompra.size();
	}
	
	@Override
	public Object getItem(int position) {
		return dadosUltCompra.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup viewGroup) {
		
		// Final so the listeners below can change this row's bean after getView returns.
		final DadosUltCompraBean dadosUltCompraBean = dadosUltCompra.get(position); 
		
		LayoutInflater inflater = (LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated each time, so the listeners are attached again on every redraw.
		v = inflater.inflate(R.layout.model_dados_ult_compra, null);
		
		TextView txvProduto        = (TextView) v.findViewById(R.id.txvProduto);
		TextView txvDtUltcompra    = (TextView) v.findViewById(R.id.txvDtUltcompra);
		TextView txvValorUltcompra = (TextView) v.findViewById(R.id.txvValorUltcompra);
		TextView txvQtdUltcompra   = (TextView) v.findViewById(R.id.txvQtdUltcompra);
		TextView txvDiasSemComprar = (TextView) v.findViewById(R.id.txvDiasSemComprar);
		final EditText editQtdComprarDadosUltCompra = (EditText) v.findViewById(R.id.editQtdComprarDadosUltCompra);
		ImageView btnAddDadosUltCompra   = (ImageView) v.findViewById(R.id.btnAddDadosUltCompra);
		ImageView btnMinusDadosUltCompra = (ImageView) v.findViewById(R.id.btnMinusDadosUltCompra);
		
		// A long press is the only way to type a quantity; the field itself is never read back.
		editQtdComprarDadosUltCompra.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {

				LayoutInflater layInflater = LayoutInflater.from(contexto);
				final View promptsView = layInflater.inflate(R.layout.model_qtd_ult_compra, null);
				
				final EditText editQtd = (EditText) promptsView.findViewById(R.id.editQtd);
				
				Button btnAddQtd = (Button) promptsView.findViewById(R.id.btnAddQtd);
				btnAddQtd.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Empty or non-numeric text is ignored here and the dialog stays open.
						try {
							// Parses the text as a Double, e.g. "3" gives 3.0; on success the
							// dialog closes after the redraw.
							dadosUltCompraBean.setQtdComprar(new Double(editQtd.getText().toString()));
						} catch (NumberFormatException e) {
							return;
						}
						// Redraws the rows so the row's field shows the new quantity.
						notifyDataSetChanged();
						alertDialog.dismiss();
					}
				});
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);
				
				alertDialogBuilder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
				
				alertDialogBuilder.setView(promptsView);
				
				alertDialog = alertDialogBuilder.create();
				alertDialog.setTitle("Dados Últ. Compra");
				alertDialog.show();
				
				return true;
			}
		});
		
		btnAddDadosUltCompra.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Adds one to the quantity, e.g. 2.0 becomes 3.0; there is no upper bound.
				dadosUltCompraBean.setQtdComprar(dadosUltCompraBean.getQtdComprar() + 1);
				notifyDataSetChanged();
			}
		});

		btnMinusDadosUltCompra.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Subtracts one only while the quantity is above zero, so 0 stays 0.
				if (dadosUltCompraBean.getQtdComprar() > 0){
					
					dadosUltCompraBean.setQtdComprar(dadosUltCompraBean.getQtdComprar() - 1);
					notifyDataSetChanged();
				}
			}
		});
		
		txvProduto.setText("Produto: " + dadosUltCompraBean.getDescProd());
		txvDtUltcompra.setText("Data Últ. Compra: " +  dateFormat.format(dadosUltCompraBean.getDt_ult_compra()));
		txvValorUltcompra.setText("Valor Últ. Compra: " +  Util.formatFloat("0.00", dadosUltCompraBean.getValor_ult_compra(), true));
		txvQtdUltcompra.setText("Qtd. Última Compra: " +  Util.formatFloat("0.00", dadosUltCompraBean.getQtd_ult_compra(), false));
		txvDiasSemComprar.setText("Dias sem comprar: " + String.valueOf(dadosUltCompraBean.getDias_sem_comprar()));
		
		// Shows the bean's quantity as a double, e.g. "3.0".
		editQtdComprarDadosUltCompra.setText(String.valueOf(dadosUltCompraBean.getQtdComprar()));
		
		// Even rows get a light grey and odd rows white, giving alternating stripes.
		if (position %2 == 0){
			v.setBackgroundColor(Color.rgb(238, 233, 233));
		}else{
			v.setBackgroundColor(Color.rgb(255, 255, 255));
		}
		
		return v;
	}
}
