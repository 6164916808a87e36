/*
 * Backs a list of one product's colour and size rows within an order, where each row's quantity is
 * changed with plus, minus and long-press dialog controls. Every change updates the row's item,
 * stores it through ItemGradePedidoDAO, and adjusts running quantity and money totals that are
 * shown in two TextViews owned by the caller. The running totals start from the DAO's figures for
 * the first item's order and product. The totals live in fields shared by all row listeners, so
 * each handler adjusts them by the difference it makes rather than recomputing them. Deleting a
 * row relies on the context being a LancaGradeActivity, which reloads the list.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.objetos.TotalItemGrade;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.LancaGradeActivity;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.util.List;

public class GradeItensPedidosAdapter extends BaseAdapter{

    private SQLiteDatabase dbSQLite;
	private List<ItemGradePedido> itens;
	private Context contexto;
	private NumberFormat formatarNumero = NumberFormat.getIntegerInstance();
	/**
	 * Running item count and money total for the whole grid, shared by every row's listeners and
	 * changed only by deltas after the constructor seeds them.
	 */
	private int qtdItens = 0;
	private double totalItem = 0;
	private TextView txtQtdItens, txtTotal;
	private String descricao;
	private NumberFormat formatoMonetario = NumberFormat.getCurrencyInstance();
	private ItemGradePedidoDAO itemGradePedidoDAO;
	/**
	 * Holds the most recently shown edit dialog so its buttons can dismiss it.
	 */
	private AlertDialog alertDialog;

	/**
	 * The labels first show a count of 0 and totalLancamento; if the list has rows, both are
	 * replaced by the stored totals.
	 */
	public GradeItensPedidosAdapter(List<ItemGradePedido> itens, Context contexto, TextView txtQtdItens, TextView txtTotal, double totalLancamento, SQLiteDatabase dbsql) {
        dbSQLite = dbsql;
		this.itens = itens;
		this.contexto = contexto;
		this.txtQtdItens = txtQtdItens;
		this.qtdItens = 0;
		this.txtQtdItens.setText("Itens: " + String.valueOf(qtdItens));
		this.txtTotal = txtTotal;
		this.txtTotal.setText(formatoMonetario.format(totalLancamento));

        itemGradePedidoDAO = new ItemGradePedidoDAO(contexto, dbSQLite);


        if (itens.size() > 0){

            // Totals are looked up by the first item's order id and product, so all rows are
            // expected to share them.
            TotalItemGrade totalItemGrade = itemGradePedidoDAO.getTotaisItemGrade(itens.get(0).getIdPedido(), itens.get(0).getProduto());
            this.txtQtdItens.setText("Itens: " + String.valueOf(totalItemGrade.getQtde()));
            this.txtTotal.setText(formatoMonetario.format(totalItemGrade.getTotal()));

            this.qtdItens = totalItemGrade.getQtde();
            this.totalItem = totalItemGrade.getTotal();

        }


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
	public View getView(final int position, View view, ViewGroup viewGroup) {
		
		final ItemGradePedido item = itens.get(position);
		
		LayoutInflater inflater =(LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and the recycled view is ignored, so listeners are
		// never reused across positions.
		view = inflater.inflate(R.layout.model_grade_itens_pedido, null);
		
		TextView txvDescItem = (TextView) view.findViewById(R.id.txvDescItem);
		ImageButton imgSomar = (ImageButton) view.findViewById(R.id.imgSomar);
		// Each control's id is overwritten with the row position; every listener below reads
		// v.getId() to find its item in itens.
		imgSomar.setId(position);
        ImageButton imgDeletarItemGrade = (ImageButton) view.findViewById(R.id.imgDeletarItemGrade);
        imgDeletarItemGrade.setId(position);
		ImageButton imgDiminuir = (ImageButton) view.findViewById(R.id.imgDiminuir);
		imgDiminuir.setId(position);
		
		final EditText txtQtdeGrade = (EditText) view.findViewById(R.id.txtQtdeGrade);
		
		txtQtdeGrade.setText(formatarNumero.format(item.getQtde()));
		
		// Removing the key listener stops typing in the field, so quantity changes go only through
		// the buttons and the long-press dialog.
		txtQtdeGrade.setKeyListener(null);
		txtQtdeGrade.setId(position);
		
		//funcao clique longo
		txtQtdeGrade.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				final int posicaoClicada = v.getId();
				// The old quantity is captured as displayed text so the save handler can remove
				// its share from the totals.
				final String qtdeGrade = ((EditText)v).getText().toString();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
				builder.setIcon(R.drawable.editar);
				builder.setTitle("Alterar quantidade");
				
				View layoutDialog = ((Activity)contexto).getLayoutInflater().inflate(R.layout.model_altera_qtde_grade, null);
				
				final EditText txtAlteraQtdGrade = (EditText) layoutDialog.findViewById(R.id.txtAlteraQtdGrade);

                txtAlteraQtdGrade.setText(qtdeGrade);
				
				builder.setView(layoutDialog);
				
				builder.setPositiveButton("Salvar", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						int qtde = 0;
						
						// If parsing fails, the quantity stays 0, and saving then sets the row to
						// zero.
						try{
							qtde = formatarNumero.parse(
                                    txtAlteraQtdGrade.getText()
                                            .toString()).intValue();
						} catch (Exception e){}

                        int qtdeAnterior = 0;

						try{
							qtdeAnterior = formatarNumero.parse(qtdeGrade).intValue();
						} catch (Exception e){}

                        itens.get(posicaoClicada).setQtde(qtde);
						
						// Count delta example: running 10, old 3, new 5 gives 10 - 3 + 5 = 12.
						qtdItens = qtdItens - qtdeAnterior;
						qtdItens = qtdItens + qtde;
						
						/*
						 * Total
						 */
						totalItem = totalItem - Util.arredondar(qtdeAnterior * itens.get(posicaoClicada).getValorUnitario(), 2, 0);
						totalItem = totalItem + Util.arredondar(qtde * itens.get(posicaoClicada).getValorUnitario(), 2, 0);
						
						txtTotal.setText(formatoMonetario.format(totalItem));
						
						txtQtdItens.setText("Itens: " + qtdItens);

                        // The item's own total is recomputed from the new quantity rather than
                        // adjusted, then persisted on the next line.
                        itens.get(posicaoClicada).setValorTotal(Util.arredondar(qtde * itens.get(posicaoClicada).getValorUnitario(), 2, 1));

                        itemGradePedidoDAO.update(itens.get(posicaoClicada));

						notifyDataSetChanged();

                        alertDialog.dismiss();
					}
				});
				
				builder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
					}
				});
				
				alertDialog = builder.create();
                alertDialog.show();
				return true;
			}
		});
		
		descricao = item.getCor().getDescricao() + " - " + item.getTamanho().getDescricao();
				
		txvDescItem.setText(descricao);
		
		//mais
		imgSomar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                // Plus adds one unit: the count rises by 1 and the money total by one unit price,
                // then the item's total is recomputed from its new quantity and saved.
                int qtde = itens.get(v.getId()).getQtde();

                itens.get(v.getId()).setQtde(qtde + 1);

				qtdItens = qtdItens + 1;
				
				totalItem = totalItem + Util.arredondar(itens.get(v.getId()).getValorUnitario(), 2, 0);
				
				txtTotal.setText(formatoMonetario.format(totalItem));
				
				txtQtdItens.setText("Itens: " + String.valueOf(qtdItens));

                itens.get(v.getId()).setValorTotal(Util.arredondar(itens.get(v.getId()).getQtde() * itens.get(v.getId()).getValorUnitario(), 2, 1));

                itemGradePedidoDAO.update(itens.get(v.getId()));

				notifyDataSetChanged();
			}
		});
		
		//diminuir
		imgDiminuir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                int qtde = itens.get(v.getId()).getQtde();

				// Quantities at 0 are left unchanged, so minus never makes a row negative.
				if (qtde > 0){

                    itens.get(v.getId()).setQtde(qtde - 1);

					qtdItens = qtdItens - 1;
					
					txtQtdItens.setText("Itens: " + String.valueOf(qtdItens));

					totalItem = totalItem - Util.arredondar(itens.get(v.getId()).getValorUnitario(), 2, 1);
					
					txtTotal.setText(formatoMonetario.format(totalItem));

                    itens.get(v.getId()).setValorTotal(Util.arredondar(itens.get(v.getId()).getQtde() * itens.get(v.getId()).getValorUnitario(), 2, 1));

                    itemGradePedidoDAO.update(itens.get(v.getId()));

					notifyDataSetChanged();
					
				}
				
			}
		});

        //excluir grade
        imgDeletarItemGrade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The row's item is removed from the database, the activity reloads the list, and
                // the labels are refreshed from the stored totals for that order and product.
                ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(contexto, dbSQLite);

                itemGradePedidoDAO.deleteGrade(itens.get(v.getId()));

                ((LancaGradeActivity)contexto).carregarItensGradePedido();

                TotalItemGrade totalItemGrade = itemGradePedidoDAO.getTotaisItemGrade(itens.get(v.getId()).getIdPedido(), itens.get(v.getId()).getProduto());

                txtQtdItens.setText("Itens: " + String.valueOf(totalItemGrade.getQtde()));
                txtTotal.setText(formatoMonetario.format(totalItemGrade.getTotal()));

                notifyDataSetChanged();

            }
        });
		
		return view;
	}

}
