/*
 * Shows an order's items in an expandable list with one group per item, displaying code,
 * description, quantity, unit price and line total. Row views are recycled when the list passes
 * one in. The database handle and the line-of-business string are stored but not read by any shown
 * method.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.util.List;

public class ItemPedidoAdapter extends BaseExpandableListAdapter {

    private SQLiteDatabase dbSQLite;
	private Context contexto;
	private List<ItensPedido> itens;
	private NumberFormat formatoValor;
	private NumberFormat formatoMoeda;
	private String ramoAtividade;
	
	public ItemPedidoAdapter(Context contexto, List<ItensPedido>itens, String ramoAtividade, SQLiteDatabase dbSQLite){

        this.dbSQLite = dbSQLite;
		this.contexto = contexto;
		this.itens = itens;
		this.ramoAtividade = ramoAtividade;	
		
		// Quantities use the default locale's plain number format and prices its currency format.
		formatoValor = NumberFormat.getNumberInstance();
        formatoMoeda = NumberFormat.getCurrencyInstance();

	}

	@Override
	public int getGroupCount() {
		return this.itens.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group reports exactly one child.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return itens.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is the item's number rather than its position; hasStableIds promises that
		// id stays with the same item across data changes.
		return itens.get(groupPosition).getNitem();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ItensPedido item = itens.get(groupPosition);

		//infla a view com o layout da celula
		if (convertView == null) {
			// A new cell is inflated only when no recycled view is supplied; otherwise the
			// existing one is refilled.
			LayoutInflater inflater =(LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.model_list_itens_pedido, null);
		}

		TextView txvIdProduto = (TextView) convertView.findViewById(R.id.txvmodelIdproduto);
		TextView txvDescProduto = (TextView) convertView.findViewById(R.id.txvmodelDescproduto);
		TextView txvQtdProduto = (TextView) convertView.findViewById(R.id.txvmodelQtdeproduto);
		TextView txvUnitProduto = (TextView) convertView.findViewById(R.id.txvmodelUnitproduto);
		TextView txvTotProduto = (TextView) convertView.findViewById(R.id.txvmodelTotproduto);

		txvIdProduto.setText(String.valueOf(item.getCodprod()));
		txvDescProduto.setText(item.getDescricao());
		
		txvQtdProduto.setText(formatoValor.format(item.getQtde()));
		
		txvUnitProduto.setText(formatoMoeda.format(item.getUnitario()));
		txvTotProduto.setText(formatoMoeda.format(item.getTotal()));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
