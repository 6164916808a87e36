/*
 * Builds the colour-by-size grid for one product line of an order. onCreate opens a writable
 * connection that is kept for the activity's whole life, reads the extras, and marks colours and
 * sizes as selected when grid rows for them already exist. onMontaGradeClick stores a
 * zero-quantity row for each selected colour and size pair, priced by size and price table.
 * onSalvarGradeClick returns totals to the caller and sets confirmarGrade. Unless that flag is set
 * or the screen was opened in consulta mode, onDestroy deletes this item's grid rows before
 * closing the database.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ellemex.DAO.CorDAO;
import br.com.ellemex.DAO.GradeProdutosDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.TamanhoDAO;
import br.com.garvelor.adapters.GradeItensPedidosAdapter;
import br.com.garvelor.adapters.ListaCoresAdapter;
import br.com.garvelor.adapters.ListaTamanhosAdapter;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.cadastros.ProdTabPreco;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.TotalItemGrade;
import br.com.garvelor.util.Util;

import java.text.NumberFormat;
import java.util.List;

public class LancaGradeActivity extends Activity {
	private ListView listViewCores;
	private ListView listViewTamanhos;
	private ListView listViewGrade;
	private TextView txtTotalItensGrade;
	private int idPedido = 0;
	/**
	 * Item number the grid rows belong to. New entries take it from pedidoDAO.getMaxId; in
	 * consulta mode it comes from the "nitem" extra.
	 */
	private int nItem = 0;
	private int codProd = 0;
	/**
	 * Not used here beyond being returned unchanged as "POSICAO".
	 */
	private int iPosition;
	private TextView txtQtdItensGrade;
	private NumberFormat formatoMoeda = NumberFormat.getCurrencyInstance();
	/**
	 * One writable database shared by every DAO and the grid adapter; it is closed only in
	 * onDestroy.
	 */
	private SQLiteDatabase dbSQLite;
	private Conexao conexao;
	private ItemGradePedidoDAO itemGradePedidoDAO;
	private GradeProdutosDAO gradeProdutosDAO;
	private List<Cor> cores;
	private List<Tamanho> tamanhos;
	private List<ItemGradePedido> grade;
	private ListaTamanhosAdapter adapterTamanhos;
	private CheckBox checkTodosTamanhos;
	/**
	 * 0 means no price table, so prices come straight from the size grid.
	 */
	private int iTabPreco = 0;
	private ProdTabPreco prodTabPreco;
	private double precoProduto;
	private ProdTabPrecoDAO prodTabPrecoDAO;
	/**
	 * Read by onDestroy; it becomes true only after a save with a positive quantity.
	 */
	private boolean confirmarGrade = false;
	/**
	 * True when an existing item is being edited: its rows survive onDestroy, and saving also
	 * updates the stored item and order.
	 */
	private boolean consulta = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_lanca_grade);	
		
		conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
		dbSQLite = conexao.getWritableDatabase();
		
		Util.getTamanhoTela(this);
		
		itemGradePedidoDAO = new ItemGradePedidoDAO(this, dbSQLite);
		gradeProdutosDAO = new GradeProdutosDAO(this, dbSQLite);	
		CorDAO corDAO = new CorDAO(this, dbSQLite);
		TamanhoDAO tamanhoDAO = new TamanhoDAO(this, dbSQLite);
		PedidoDAO pedidoDAO = new PedidoDAO(this, dbSQLite);
		
		prodTabPrecoDAO = new ProdTabPrecoDAO(this, dbSQLite);
		
		codProd = getIntent().getIntExtra("codProd", 0);
		idPedido = getIntent().getIntExtra("idPedido", 0);
		iPosition = getIntent().getIntExtra("posicao", 0);
		iTabPreco = getIntent().getIntExtra("tabPreco", 0);
		consulta = getIntent().getBooleanExtra("consulta", false);
	
		// The item number must be known before the colour and size lookups below, since they
		// filter by nItem.
		if (!consulta){
			nItem = pedidoDAO.getMaxId(idPedido);
		}else{
			nItem = getIntent().getIntExtra("nitem", 0);
		}
		 
		listViewCores = (ListView) findViewById(R.id.listViewCores);
		listViewTamanhos = (ListView) findViewById(R.id.listViewTamanhos);
		listViewGrade = (ListView) findViewById(R.id.listViewGrade);
		txtQtdItensGrade = (TextView) findViewById(R.id.txtQtdItensGrade);
		txtTotalItensGrade = (TextView) findViewById(R.id.txtTotalItensGrade);
		checkTodosTamanhos = (CheckBox) findViewById(R.id.checkTodosTamanhos);
		
		cores = corDAO.getByProduto(codProd);
		// A colour is pre-marked "S" when getByCor finds a stored row for this order, product,
		// colour and item; otherwise it is marked "N". Sizes are handled the same way below.
		for (Cor cor: cores){
			if (itemGradePedidoDAO.getByCor(idPedido, codProd, cor.getId(), nItem)){
				cor.setSelecionada("S");
			}else{
				cor.setSelecionada("N");
			}
		}
		ListaCoresAdapter adapterCores = new ListaCoresAdapter(this, cores);
		Util.setTamanhoAdapter(adapterCores, listViewCores, 0);
		listViewCores.setAdapter(adapterCores);
		
		tamanhos = tamanhoDAO.getByProduto(codProd);
		
		for (Tamanho tamanho: tamanhos){
			if (itemGradePedidoDAO.getByTamanho(idPedido, codProd, tamanho.getId(), nItem)){
				tamanho.setSelecionado("S");
			}else{
				tamanho.setSelecionado("N");
			}
		}
		
		adapterTamanhos = new ListaTamanhosAdapter(this, tamanhos);
		Util.setTamanhoAdapter(adapterTamanhos, listViewTamanhos, 0);
		listViewTamanhos.setAdapter(adapterTamanhos);
		
		// Gives every size the same flag, writes each one through tamanhoDAO.update, then replaces
		// tamanhos with a fresh read and rebuilds the adapter. onMontaGradeClick then works on
		// that reloaded list.
		checkTodosTamanhos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String selecionado = "";
				if (((CheckBox)v).isChecked()){
					selecionado = "S";
				}else{
					selecionado = "N";
				}
				
				for (Tamanho t: tamanhos){
					t.setSelecionado(selecionado);
					tamanhoDAO.update(t);
				}				
				tamanhos = tamanhoDAO.getByProduto(codProd);				
				adapterTamanhos = new ListaTamanhosAdapter(LancaGradeActivity.this, tamanhos);				
				Util.setTamanhoAdapter(adapterTamanhos, listViewTamanhos, 0);
				listViewTamanhos.setAdapter(adapterTamanhos);
			}
		});		
		// Shows rows already stored for this order and product, e.g. when reopening in consulta
		// mode.
		carregarItensGradePedido();
	}
	
	/**
	 * Crosses every selected colour with every selected size. For example, 2 colours and 3 sizes
	 * give up to 6 new rows. Pairs that getByChave already finds are skipped, so pressing twice
	 * adds no duplicates.
	 */
	public void onMontaGradeClick(View v){
		boolean erro = false;
		String xErro = "";
		ItemGradePedido itemGradePedido;
		double total = 0;
		for (int i = 0; i < cores.size(); i ++){
			if ("S".equals(cores.get(i).getSelecionada())){
				for (int j = 0; j < tamanhos.size();j ++){
					if ("S".equals(tamanhos.get(j).getSelecionado())){						
						if (!itemGradePedidoDAO.getByChave(idPedido, codProd, cores.get(i).getId(), tamanhos.get(j).getId(), nItem)){
							itemGradePedido = new ItemGradePedido();
							itemGradePedido.setIdPedido(idPedido);
							itemGradePedido.setnItem(nItem);
							itemGradePedido.setProduto(codProd);
							itemGradePedido.setCor(cores.get(i));
							itemGradePedido.setTamanho(tamanhos.get(j));
							// New rows start with quantity and total at zero; only the unit price
							// is computed here.
							itemGradePedido.setQtde(0);
							
							// With a price table, "-" lowers and "+" raises the grid price by the
							// percentage, e.g. 50.00 with "-" 10% gives 45.00. A percentage wins
							// over a fixed valor. With neither, or with no "+"/"-" row for the
							// product in the table, the size's own grid price is used.
							if (iTabPreco > 0){
								// Reloaded for every pair, although the result depends only on the
								// product and the table.
								prodTabPreco = prodTabPrecoDAO.getByProduto(codProd, iTabPreco);
								
								if ("-".equals(prodTabPreco.getTipo_percentual())){
									if (prodTabPreco.getPercentual() > 0){
										precoProduto = gradeProdutosDAO.getPrecoPorGrade(codProd, tamanhos.get(j).getId());
										precoProduto = (precoProduto - (prodTabPreco.getPercentual() *  precoProduto /100));
									}else if (prodTabPreco.getValor() > 0){
										precoProduto = prodTabPreco.getValor();
									}else{
										precoProduto = gradeProdutosDAO.getPrecoPorGrade(codProd, tamanhos.get(j).getId());
									}									
								}else if ("+".equals(prodTabPreco.getTipo_percentual())){
									if (prodTabPreco.getPercentual() > 0){
										precoProduto = gradeProdutosDAO.getPrecoPorGrade(codProd, tamanhos.get(j).getId());
										precoProduto = (precoProduto + (prodTabPreco.getPercentual() *  precoProduto /100));
									}else if (prodTabPreco.getValor() > 0){
										precoProduto = prodTabPreco.getValor();
									}else{
										precoProduto = gradeProdutosDAO.getPrecoPorGrade(codProd, tamanhos.get(j).getId());
									}									
								}else{
									precoProduto = gradeProdutosDAO.getPrecoPorGrade(codProd, tamanhos.get(j).getId());
								}
							}else{
								precoProduto = gradeProdutosDAO.getPrecoPorGrade(codProd, tamanhos.get(j).getId());									
							}
							// Any non-positive result falls back to the grid price. For example,
							// "-" with 100% turns 50.00 into 0, so 50.00 is stored.
							if (precoProduto  <= 0){
								precoProduto = gradeProdutosDAO.getPrecoPorGrade(codProd, tamanhos.get(j).getId());
							}								
							itemGradePedido.setValorUnitario(precoProduto);							
							itemGradePedido.setValorTotal(0);
							
							if (!itemGradePedidoDAO.insert(itemGradePedido)){
								erro = true;
								xErro = "Erro ao cadastrar grade do pedido";
								// This break leaves only the size loop; the check below leaves the
								// colour loop. Rows inserted before the failure stay stored.
								break;
							}
						}
					}
				}				
				if (erro){
					break;
				}
			}
		}
		
		if (erro){
			Util.mensagem(this, xErro, "Erro");
		}
		
		txtTotalItensGrade.setText(formatoMoeda.format(total));
		
		// Reloads the grid even after an error, so rows inserted before the failure are shown.
		carregarItensGradePedido();
		
		if (!erro){
			Toast.makeText(this, "Dados adicionados com sucesso", Toast.LENGTH_LONG).show();
		}
	}
		
	/**
	 * Rebuilds the grid adapter from the stored rows. The adapter receives both total TextViews
	 * and the database, so it can refresh the totals itself.
	 */
	public void carregarItensGradePedido(){
		ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(this, dbSQLite);
		// Without the table: each row keeps the price onMontaGradeClick gave its size (the table is
		// applied there), where the DAO's table branch would give every size the product's price.
		grade = itemGradePedidoDAO.getByPedido(idPedido, codProd, 0);

		// The adapter keeps the shared connection, so it must not be used after onDestroy closes
		// it.
		GradeItensPedidosAdapter adapterGrade = new GradeItensPedidosAdapter(grade, this, txtQtdItensGrade, txtTotalItensGrade, 0, dbSQLite);
		Util.setTamanhoAdapter(adapterGrade, listViewGrade, 0);
		listViewGrade.setAdapter(adapterGrade);
	}
	
	/**
	 * For a new item, the user confirms first; finishing with confirmarGrade false makes onDestroy
	 * delete the rows entered. In consulta mode the screen closes at once, and onDestroy keeps the
	 * rows.
	 */
	public void onCancelarGradeClick(View v){
		if (!consulta){
			Util.msgConfirm(this, "Confirma o cancelamento da grade, os dados lançados serão perdidos?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmarGrade = false;
					finish();					
				}
			});
		}else{
			finish();			
		}
	}

	@Override
	protected void onDestroy() {
		// Deletes the item's grid rows only when nothing was saved and the item is new. This runs
		// before the close below because the DAO uses dbSQLite.
		if (!confirmarGrade){
			if (!consulta){
				ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(this, dbSQLite);
				itemGradePedidoDAO.deleteByPedido(idPedido, nItem);
			}
		}
		 
		dbSQLite.close();
		super.onDestroy();
	}

	/**
	 * Totals come from getTotaisItemGrade(idPedido, codProd). A quantity of zero or less shows an
	 * error and keeps the screen open, which also keeps the divisions below from dividing by zero.
	 */
	public void onSalvarGradeClick(View v){
		Intent i = new Intent();
		ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(this, dbSQLite);
		ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(this, dbSQLite);
		PedidoDAO pedidoDAO = new PedidoDAO(this, dbSQLite);
		
		PedidoBean pedido;
		
		TotalItemGrade totalItemGrade = itemGradePedidoDAO.getTotaisItemGrade(idPedido, codProd);
		
		if (totalItemGrade.getQtde() <= 0){
			Util.msgError(this, "Nenhuma grade lançada, favor verificar", "Atenção");
		}else{
			// Set before finish so that onDestroy keeps the rows; an empty grid is still
			// discarded on leaving.
			confirmarGrade = true;
			// The stored item gets quantity, total and an average unit price rounded to 2
			// decimals, e.g. 150.00 over 4 pieces gives 37.50. The order's gross total is then
			// recomputed from all its items; net is gross minus the order discount, and the piece
			// count is refreshed.
			if (consulta){
				ItensPedidoBean itensPedidoBean = itensPedidoDAO.getByPrimaryKey(idPedido, nItem);
				itensPedidoBean.setQTDE(totalItemGrade.getQtde());
				itensPedidoBean.setUNITARIO(Util.arredondar(totalItemGrade.getTotal() / totalItemGrade.getQtde(), 2, 1));
				itensPedidoBean.setTOTAL(totalItemGrade.getTotal());
				itensPedidoDAO.update(itensPedidoBean);
				
				pedido = pedidoDAO.getPedido(idPedido);				
				double totalBruto = itensPedidoDAO.getTotalBruto(idPedido);		
				pedido.setTotal_bruto(totalBruto);
				pedido.setTotal_liquido(totalBruto - pedido.getDesconto());
				pedido.setQtde_pecas(itensPedidoDAO.getQtdItens(idPedido));
				pedidoDAO.update(pedido);
				
			}
			
			// The caller receives quantity, total, product, item number, the same average price,
			// list position and mode, with RESULT_OK.
			i.putExtra("QTDE", totalItemGrade.getQtde());
			i.putExtra("TOTAL", totalItemGrade.getTotal());
			i.putExtra("CODPROD", codProd);
			i.putExtra("NITEM", nItem);
			i.putExtra("PRECO", Util.arredondar(totalItemGrade.getTotal() / totalItemGrade.getQtde(), 2, 1));
			i.putExtra("POSICAO", iPosition);
			i.putExtra("CONSULTAGRADE", consulta);
			setResult(RESULT_OK, i);
			LancaGradeActivity.this.finish();
		}
	}
}
