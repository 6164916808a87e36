/*
 * Builds one list row per order, showing customer, totals, invoice and payment fields, and lets
 * the user recreate an order from a past one. getView inflates a row, carregarComponentes binds
 * the row's views into the shared fields and wires the link that redoes the order, and
 * carregarDados fills those fields from the order bean. Redoing an order gives the bean a new id,
 * status and date, saves the header and its items inside one SQLite transaction, and then opens
 * ActivityPedidoClientes on the new id. Every DAO used there is built on the same database handle
 * the adapter was given.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DadosPedidosAdapter extends BaseAdapter{

	private Context contexto;
	private List<PedidoBean> pedidos;
	/**
	 * Each DAO created when an order is redone gets this handle, and the transaction is begun on
	 * it as well, so all their writes fall inside that transaction.
	 */
	private SQLiteDatabase dbSQLite;
	/**
	 * Point at the views of the row built last; every carregarComponentes call overwrites them, so
	 * they only hold for the row being built.
	 */
	private TextView txvNomeCliPedido, txvCidCliPedido, txvFoneCliPedido;
	private TextView txvCelCliPedido, txvIdPedido, txvDataPedido, txvTotPedido;
	private TextView txvDtFaturaPedido, txvNFiscalPedido, txvVlFretePedido, txvRefazerPedido;
	private TextView txvqtdPecasPedido, txvCondParcelamento, txvFormaPagto;
	
	public DadosPedidosAdapter(Context contexto, SQLiteDatabase dbSQLite, List<PedidoBean> pedidos) {
		this.contexto = contexto;
		this.pedidos  = pedidos;
		this.dbSQLite = dbSQLite;
	}
	
	public int getCount() {
		
		return pedidos.size();
	}

	public Object getItem(int position) {
		
		return pedidos.get(position);
	}

	public long getItemId(int position) {
		
		return position;
	}

	public View getView(int position, View v, ViewGroup viewGroup) {

		PedidoBean pedido = pedidos.get(position);
		
		// Needs contexto to be an Activity; any other Context fails this cast.
		LayoutInflater vi = ((Activity)contexto).getLayoutInflater();
		// A new row is inflated on each call; the view passed in as v is replaced, not reused.
		v = vi.inflate(R.layout.model_dados_pedido_adapter, null);
		
		// Must run before carregarDados, which writes into the views this step stores in the
		// fields.
		carregarComponentes(v);
		
		carregarDados(pedido);
		
		return v;
	}
	
	private void carregarComponentes (View v)
	{
		txvNomeCliPedido  = (TextView) v.findViewById(R.id.txvNomeCliPedido);
		txvCidCliPedido   = (TextView) v.findViewById(R.id.txvCidCliPedido);
		txvFoneCliPedido  = (TextView) v.findViewById(R.id.txvFoneCliPedido);
		txvCelCliPedido   = (TextView) v.findViewById(R.id.txvCelCliPedido);
		txvIdPedido       = (TextView) v.findViewById(R.id.txvIdPedido);
		txvDataPedido     = (TextView) v.findViewById(R.id.txvDataPedido);
		txvTotPedido      = (TextView) v.findViewById(R.id.txvTotPedido);
		txvDtFaturaPedido = (TextView) v.findViewById(R.id.txvDtFaturaPedido);
		txvNFiscalPedido  = (TextView) v.findViewById(R.id.txvNFiscalPedido);
		txvVlFretePedido  = (TextView) v.findViewById(R.id.txvVlFretePedido);
		txvqtdPecasPedido = (TextView) v.findViewById(R.id.txvqtdPecasPedido);
		txvCondParcelamento = (TextView) v.findViewById(R.id.txvCondParcelamento);
		txvFormaPagto 	  = (TextView) v.findViewById(R.id.txvFormaPagto);
		
		txvRefazerPedido  = (TextView) v.findViewById(R.id.txvRefazerPedido);
		// Adds the underline flag to the existing paint flags, so the text looks like a link.
		txvRefazerPedido.setPaintFlags(txvRefazerPedido.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		txvRefazerPedido.setOnClickListener(new OnClickListener() {
			
			public void onClick(final View v) {

				Util.msgConfirm(contexto, "Confirma criar novo pedido?", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
						// carregarDados stored the row's PedidoBean as this view's tag, so this is
						// the list's own bean, changed in place from here on.
						PedidoBean pedido = (PedidoBean) v.getTag();
						pedido.setStatus("EM DIGITACAO");
						pedido.setData(new Date());
						
						PedidoDAO pedidoDAO = new PedidoDAO(contexto, dbSQLite);
						ProdutoDAO produtoDAO = new ProdutoDAO(contexto, dbSQLite);
						ConfigDAO configDAO = new ConfigDAO(contexto, dbSQLite);
						ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(contexto, dbSQLite);
						
						// New order number is the highest stored one plus one, e.g. 41 becomes 42;
						// it is set before the insert so the items can use it.
						pedido.set_ID(pedidoDAO.GetMaxIdPedido() + 1);
						pedido.setVendedor(configDAO.getById(1).getVendedor());
						
						try {
						
							//iniciar uma transacao de inserçao dos dados no SQLite
							dbSQLite.beginTransaction();
							
							double totBrutoPedido = 0;
							int    qtdPecas = 0;
							
							// Items are copied only when the order header was inserted. Otherwise
							// nothing is committed and the new order is not opened.
							if (pedidoDAO.insert(pedido))
							{
								for (ItensPedidoBean itens: pedido.getItensPedidoBean()) 
								{
									Produtos produto = produtoDAO.getById(itens.getCODPROD());
									
									// Each item takes the product's current price, not the price
									// it had in the old order, and its total is recomputed from
									// it.
									itens.setUNITARIO(produto.getPreco_v());
									itens.setTOTAL(Util.arredondar(itens.getQTDE() * itens.getUNITARIO(), 2, 0));
									// Uses pedidoDAO.getMaxId for the new order's id as the item
									// number, and the order id as the item's own id.
									itens.setNITEM(pedidoDAO.getMaxId(pedido.get_ID()));
									itens.set_ID(pedido.get_ID());
									
									itensPedidoDAO.insert(itens);
									
									// The running count is cut to an int at each step, e.g.
									// quantities 2.5 then 1.5 give 2 and then 3.
									qtdPecas = (int) (qtdPecas + itens.getQTDE());
									totBrutoPedido = totBrutoPedido + itens.getTOTAL();
								}
							}
							else
							{
								// Jumps to the catch without setTransactionSuccessful, so
								// endTransaction rolls back and no new order opens.
								throw new Exception("Falha ao gravar o pedido");
							}
								
							// Gross and net totals are both the sum of the item totals; freight is
							// not added here.
							pedido.setTotal_bruto(totBrutoPedido);
							pedido.setTotal_liquido(totBrutoPedido);
							pedido.setQtde_pecas(qtdPecas);
							
							pedidoDAO.update(pedido);
							
							// Must come after every write; endTransaction in the finally block
							// commits only when this mark was reached.
							dbSQLite.setTransactionSuccessful(); //Commit
							
							configDAO.getById(1).getTab_preco();
							
							Intent intent = new Intent(contexto, ActivityPedidoClientes.class);
							// The new order is found by its id in the next screen.
							intent.putExtra("ID_PEDIDO", pedido.get_ID());
							((Activity)contexto).startActivity(intent);							
												
						} catch (Exception ex) {
							// Any failure in the steps above, including a failed header insert,
							// ends here as a long toast carrying the exception message.
							Toast.makeText(contexto, "Erro ao criar Novo Pedido [" + ex.getMessage() + "]", Toast.LENGTH_LONG).show();
						
						}finally
						{
							dbSQLite.endTransaction();
						}
						
					}
				});
			}
		});
		
	}
	
	private void carregarDados (PedidoBean pedido)
	{
		SimpleDateFormat formatData = new SimpleDateFormat("dd/MM/yyyy");
		// Uses the device's default locale with at least two decimals, so 1234.5 shows as 1,234.50
		// in an English locale.
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMinimumFractionDigits(2);
	
		txvRefazerPedido.setTag(pedido);
		
		txvNomeCliPedido.setText("Cliente: " + pedido.getNomeCliente());
		txvCidCliPedido.setText("Cidade: " + pedido.getCidadeUF());
		txvqtdPecasPedido.setText("Qtd. Itens: " + String.valueOf(pedido.getQtde_pecas()));
	
		txvFoneCliPedido.setText("Fone: " + Util.formataFone(pedido.getFoneCliente()));
		txvCelCliPedido.setText("Celular: " + Util.formataCelular(pedido.getCelularCliente()));

		txvIdPedido.setText("Pedido: " + String.valueOf(pedido.get_ID()) );
		txvDataPedido.setText("Data: " + formatData.format(pedido.getData()));
		txvTotPedido.setText("Valor: R$ " + nf.format(pedido.getTotal_liquido()) );
		
		txvVlFretePedido.setText("Frete: R$ " + nf.format(pedido.getVlFrete()));
		
		// An invoice number of zero or below counts as not invoiced and leaves the label blank.
		if (pedido.getNumNF() > 0) {
			txvNFiscalPedido.setText("Nota Fiscal: " + String.valueOf(pedido.getNumNF()));
		}else {
			txvNFiscalPedido.setText("");
		}
		
		// No billing date means the order is still waiting to be billed.
		if (pedido.getDtFaturamento() != null){
			txvDtFaturaPedido.setText("Data Faturamento: " + formatData.format(pedido.getDtFaturamento()));
		}else {
			txvDtFaturaPedido.setText("Pedido pendente de faturamento");
		}
		
		txvCondParcelamento.setText("Parcelamento: " + pedido.getCondParcelamento());
		txvFormaPagto.setText("Forma Pagto: " + pedido.getDescFpagto());
	}
}
