/*
 * Keeps one writable SQLite connection for the life of the screen, shared by every DAO and by the
 * product adapter, and treats the database as the record of picks, lines and totals: after each
 * change, carregarProdutos and carregarItens read it again and rebuild both lists. onCreate either
 * reopens an order by id or inserts a fresh draft, clears leftover picks on a first start, then
 * fills the header, the payment spinner and the lists. onSaveInstanceState keeps only the order id
 * and whether this screen created it, so a restart reopens the same row. onDestroy removes a draft
 * it created that was never saved and has no lines, then closes the connection.
 */
package br.com.garvelor.vendas;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.FpagtoDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.adapters.ItensPedidoAdapter;
import br.com.garvelor.adapters.ProdutosSelectAdapter;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;
import br.com.garvelor.objetos.ProdutosSelecionados;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Order editor. Started with CODCLI for a new order of that customer, or with ID_PEDIDO for an
 * order already stored (CONSULTA, PED_FINALIZADO); a sent or finalized order is only shown.
 * Products are picked in ProdutosSelectAdapter, whose picks live in produto.QTD_/TOTAL_ITEM_/
 * PRECO_SELECIONADO until "Incluir" turns them into ITENS_PEDIDO lines; a grid product comes back
 * from LancaGradeActivity (8888) already priced, an item note from GravaObsItem (9999), a price
 * table from TabPrecoActivity. Saving sets the totals and the status PENDENTE and returns RESULT_OK.
 */
public class ActivityPedidoClientes extends AppCompatActivity {

	/**
	 * onActivityResult acts on these three request codes and ignores any other.
	 */
	static final int TAB_PRECO = 7777;
	public static final int GRADE = 8888;
	public static final int OBS_ITEM = 9999;

	/**
	 * Opened in onCreate and closed in onDestroy; every DAO here and ProdutosSelectAdapter work
	 * through this one handle.
	 */
	private SQLiteDatabase dbSQLite;
	private PedidoDAO pedidoDAO;
	private ItensPedidoDAO itensPedidoDAO;
	private ProdutoDAO produtoDAO;
	private ItemGradePedidoDAO itemGradePedidoDAO;

	private PedidoBean pedido;
	/** True while this screen created the order, so an order left without lines is removed. */
	private boolean pedidoNovo;
	/**
	 * Set once in onCreate; when true, the product panel and the save controls are hidden, and
	 * tap, long press and save return without acting.
	 */
	private boolean somenteConsulta;
	/**
	 * Set only after a successful update in onSalvarPedidoClick, so onDestroy never deletes an
	 * order this screen saved.
	 */
	private boolean gravado;
	/**
	 * Only the value "C" lets a tapped line reopen its grid.
	 */
	private String ramoAtividade;
	private E_PESQUISA_PRODUTO tipoPesquisa;

	/**
	 * Rows as last filtered by carregarProdutos; the POSICAO extras in GRADE and OBS_ITEM results
	 * index this list and are bounds-checked before use.
	 */
	private List<ProdutosSelecionados> listaProdutos = new ArrayList<>();
	/**
	 * Order lines as last read; list positions from taps index this list, so it is replaced
	 * together with its adapter.
	 */
	private List<ItensPedido> listaItens = new ArrayList<>();
	/**
	 * Kept in the same order as the spinner entries, so the selected spinner position indexes it
	 * directly.
	 */
	private List<FpagtoBean> formasPagto;

	private TextView txvTabPrecoPedido, txvTotalSelecionado, txvTotalPedido;
	private EditText txtPesquisaProduto, txtDescontoPedido, txtObsPedido;
	private Spinner spinnerFpagto;
	private ListView listViewProdutos, listViewItens;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedido_clientes);

		Conexao conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
		dbSQLite = conexao.getWritableDatabase();
		pedidoDAO = new PedidoDAO(this, dbSQLite);
		itensPedidoDAO = new ItensPedidoDAO(this, dbSQLite);
		produtoDAO = new ProdutoDAO(this, dbSQLite);
		itemGradePedidoDAO = new ItemGradePedidoDAO(this, dbSQLite);

		// The settings give the business branch and the default search field, and for a new order
		// the seller and the fallback price table.
		ConfigGeralBean config = new ConfigGeralDAO(this, dbSQLite).getGeralBean();
		ramoAtividade = config.getRamoAtividade();
		tipoPesquisa = config.getPadraoPesquisaProduto() != null ? config.getPadraoPesquisaProduto() : E_PESQUISA_PRODUTO.DESCRICAO;

		// After a restart (e.g. rotation) the order created earlier is reopened, not created again.
		int idPedido = getIntent().getIntExtra("ID_PEDIDO", 0);
		// A saved id takes priority over the intent's, and the saved flag restores pedidoNovo, so
		// a reopened draft can still be removed if it is left empty.
		if (savedInstanceState != null) {
			idPedido = savedInstanceState.getInt("ID_PEDIDO", idPedido);
			pedidoNovo = savedInstanceState.getBoolean("PEDIDO_NOVO", false);
		}
		// An id of 0, meaning no ID_PEDIDO extra and nothing saved, starts a new order for CODCLI.
		if (idPedido > 0) {
			pedido = pedidoDAO.getPedido(idPedido);
		} else {
			pedido = criarPedido(getIntent().getIntExtra("CODCLI", 0), config);
			pedidoNovo = true;
		}
		if (savedInstanceState == null) {
			// Picks left in the product table by an earlier order must not land in this one.
			produtoDAO.zerarQtdProduto();
		}

		// A null status counts as empty, so only a trimmed ENVIADO or FINALIZADO, or the
		// PED_FINALIZADO extra, makes the screen read-only.
		String status = pedido.getStatus() == null ? "" : pedido.getStatus().trim();
		somenteConsulta = getIntent().getBooleanExtra("PED_FINALIZADO", false) || "ENVIADO".equals(status) || "FINALIZADO".equals(status);

		Clientes cliente = new ClienteDAO(this, dbSQLite).getById(pedido.getCliente());
		((TextView) findViewById(R.id.txvPedidoNomeCliente)).setText("Cliente: " + pedido.getCliente() + " - " + (cliente.getNome() == null ? "" : cliente.getNome()));
		((TextView) findViewById(R.id.txvNumPedido)).setText("Pedido: " + pedido.get_ID());
		((TextView) findViewById(R.id.txvSituacaoPedido)).setText(somenteConsulta ? status + " - somente consulta" : status);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("Pedido " + pedido.get_ID());
		}

		txvTabPrecoPedido = (TextView) findViewById(R.id.txvTabPrecoPedido);
		txvTotalSelecionado = (TextView) findViewById(R.id.txvTotalSelecionadoPedido);
		txvTotalPedido = (TextView) findViewById(R.id.txvTotalPedido);
		txtPesquisaProduto = (EditText) findViewById(R.id.txtPesquisaProdutoPedido);
		txtDescontoPedido = (EditText) findViewById(R.id.txtDescontoPedido);
		txtObsPedido = (EditText) findViewById(R.id.txtObsPedido);
		spinnerFpagto = (Spinner) findViewById(R.id.spinnerFpagtoPedido);
		listViewProdutos = (ListView) findViewById(R.id.listViewProdutosPedido);
		listViewItens = (ListView) findViewById(R.id.listViewItensPedido);

		txvTabPrecoPedido.setText("Tabela: " + getDescricaoTabPreco(pedido.getId_tab_preco()));
		// A zero discount leaves the field empty, and getDesconto reads an empty field as 0.
		if (pedido.getDesconto() > 0) {
			txtDescontoPedido.setText(Util.formatFloat("0.00", pedido.getDesconto(), false));
		}
		txtObsPedido.setText(pedido.getObs() == null ? "" : pedido.getObs());
		carregarFormasPagto();

		// Both listeners stay registered on a read-only order; each handler checks somenteConsulta
		// itself.
		listViewItens.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				editarGradeItem(listaItens.get(position));
			}
		});
		listViewItens.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				excluirItem(listaItens.get(position));
				return true;
			}
		});

		// A read-only order never loads products, but its lines are still listed below.
		if (somenteConsulta) {
			findViewById(R.id.layoutProdutosPedido).setVisibility(View.GONE);
			findViewById(R.id.btnSalvarPedido).setVisibility(View.GONE);
			findViewById(R.id.btnTabPrecoPedido).setVisibility(View.GONE);
			txtDescontoPedido.setEnabled(false);
			txtObsPedido.setEnabled(false);
			spinnerFpagto.setEnabled(false);
		} else {
			carregarProdutos();
		}
		carregarItens();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing else needs saving, because onCreate rebuilds the rest from the database.
		outState.putInt("ID_PEDIDO", pedido.get_ID());
		outState.putBoolean("PEDIDO_NOVO", pedidoNovo);
	}

	@Override
	protected void onDestroy() {
		// A new order that never got a line is not kept as an empty draft.
		if (isFinishing() && pedidoNovo && !gravado && itensPedidoDAO.buscarItensPedido(pedido.get_ID()).isEmpty()) {
			// Runs only when the screen is really closing, not on a restart such as rotation. It
			// also requires that this screen created the order, that the order was not saved, and
			// that it still has no lines.
			pedidoDAO.deletePedido(pedido);
		}
		// Closed after the delete, which still uses it; every DAO built on this handle is unusable
		// afterwards.
		dbSQLite.close();
		super.onDestroy();
	}

	/** A new order in typing (EM DIGITACAO), numbered by Util.getNumPedido. */
	private PedidoBean criarPedido(int codCli, ConfigGeralBean config) {
		Clientes cliente = new ClienteDAO(this, dbSQLite).getById(codCli);
		PedidoBean novo = new PedidoBean();
		// The number comes from Util.getNumPedido, and Util.atualizaNumPedido records it only
		// after the insert succeeds in reaching that line.
		novo.set_ID(Util.getNumPedido(this));
		novo.setData(new Date());
		novo.setCliente(codCli);
		novo.setNomeCliente(cliente.getNome());
		novo.setCidadeUF(cliente.getCidade());
		// The CNPJ is used when it has non-blank text; otherwise the CPF is used.
		if (cliente.getCnpj() != null && !"".equals(cliente.getCnpj().trim())) {
			novo.setCpfCnpj(cliente.getCnpj());
		} else {
			novo.setCpfCnpj(cliente.getCpf());
		}
		novo.setVendedor(config.getVendedor());
		// The customer's own price table wins over the default one of the settings.
		novo.setId_tab_preco(cliente.getTabPreco() > 0 ? cliente.getTabPreco() : config.getTab_preco());
		// These are the draft's defaults; the status becomes PENDENTE only when the order is
		// saved.
		novo.setStatus("EM DIGITACAO");
		novo.setTipo_desconto("$");
		novo.setObs("");
		novo.setPrev_entrega("");
		novo.setPedidoNovo("N");
		novo.setVendaOnline("N");
		// Inserted at once so the order id exists for its lines; onDestroy deletes it if it is
		// left empty.
		pedidoDAO.insert(novo);
		Util.atualizaNumPedido(novo.get_ID(), this);
		return novo;
	}

	private String getDescricaoTabPreco(int idTabPreco) {
		// An id with no row, for example 0, shows as "Padrão"; the cursor is closed in finally
		// even if reading fails.
		android.database.Cursor dados = dbSQLite.rawQuery("select descricao from tabela_preco where _id = ?", new String[]{String.valueOf(idTabPreco)});
		try {
			return dados.moveToFirst() ? dados.getString(0) : "Padrão";
		} finally {
			dados.close();
		}
	}

	private void carregarFormasPagto() {
		formasPagto = new FpagtoDAO(this, dbSQLite).getAll();
		List<String> descricoes = new ArrayList<>();
		// Stays 0 when the order's payment code matches no entry, so the first form is
		// preselected.
		int selecionada = 0;
		for (int i = 0; i < formasPagto.size(); i++) {
			descricoes.add(formasPagto.get(i).getCodigo() + " - " + formasPagto.get(i).getDescricao());
			if (formasPagto.get(i).getCodigo() == pedido.getFpagto()) {
				selecionada = i;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, descricoes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerFpagto.setAdapter(adapter);
		spinnerFpagto.setSelection(selecionada);
	}

	/**
	 * Products with the order's price table, in the column order ProdutoDAO.getListaProdutos
	 * reads; the table price follows the same rule as ProdutoDAO.getProdutos.
	 */
	private void carregarProdutos() {
		// The table id is the query's only bound parameter, used in the join below.
		String tab = String.valueOf(pedido.getId_tab_preco());
		StringBuilder sql = new StringBuilder();
		sql.append("select p._id, p.descricao, p.unid_v, ");
		// A fixed VALOR_PROD wins. Otherwise PERCENTUAL raises preco_v when TIPO_PERCENTUAL is '+'
		// and lowers it for any other value: preco_v 50 with 10 gives 55 for '+' and 45 otherwise.
		// A product with no table row gets NULLs from the left join, which fail both tests, so the
		// base preco_v is used.
		sql.append("case when b.VALOR_PROD > 0 then b.VALOR_PROD ");
		sql.append("when b.PERCENTUAL > 0 then case when b.TIPO_PERCENTUAL = '+' then p.preco_v + (p.preco_v * b.PERCENTUAL / 100) ");
		sql.append("else p.preco_v - (p.preco_v * b.PERCENTUAL / 100) end else p.preco_v end as preco_tabela, ");
		sql.append("p.total_item_selecionado, coalesce(p.qtd_selecionado, 0), coalesce(p.percent_maximo_desconto, 0), ");
		sql.append("p.promocao, p.datai_promo, p.dataf_promo, p.preco_promo, p.grade, p.obs_item, p.aplicacao, p.preco_v, ");
		sql.append("p.imprime, p.referencia ");
		sql.append("from produto p left join PROD_TAB_PRECO_REPRESENT b on b._id = ? and b.id_prod = p._id ");
		sql.append("order by p.descricao");

		// The search text is matched here rather than in the SQL, by code, reference or
		// description as the settings choose.
		String pesquisa = txtPesquisaProduto.getText().toString().trim().toUpperCase();
		// A new list object is built each time, so an adapter built earlier keeps its old list.
		listaProdutos = new ArrayList<>();
		for (ProdutosSelecionados p : produtoDAO.getListaProdutos(sql.toString(), new String[]{tab}, pedido.getId_tab_preco())) {
			// An empty search keeps every product. CODIGO needs the whole id to match exactly,
			// while REFERENCIA and DESCRICAO match any part, with both sides upper-cased.
			if (pesquisa.length() == 0
					|| (tipoPesquisa == E_PESQUISA_PRODUTO.CODIGO && String.valueOf(p.getId()).equals(pesquisa))
					|| (tipoPesquisa == E_PESQUISA_PRODUTO.REFERENCIA && p.getReferencia() != null && p.getReferencia().toUpperCase().contains(pesquisa))
					|| (tipoPesquisa == E_PESQUISA_PRODUTO.DESCRICAO && p.getDescricao() != null && p.getDescricao().toUpperCase().contains(pesquisa))) {
				listaProdutos.add(p);
			}
		}

		// Along with the rows, the adapter gets the customer's items from getItensUltPedido, the
		// current order's items, the label it updates with the picked total, and the shared
		// connection.
		ProdutosSelectAdapter adapter = new ProdutosSelectAdapter(listaProdutos,
				pedidoDAO.getItensUltPedido(pedido.getCliente(), pedido.get_ID()),
				pedidoDAO.getItensPedidoAtual(pedido.get_ID()), this, this, txvTotalSelecionado,
				pedido.get_ID(), pedido.getId_tab_preco(), dbSQLite, tipoPesquisa);
		listViewProdutos.setAdapter(adapter);
	}

	private void carregarItens() {
		// Both the lines and the gross total are read again from the database. The shown total
		// subtracts the discount typed now, not the saved one: gross 100 with "5,50" typed shows
		// 94.50.
		listaItens = itensPedidoDAO.buscarItensPedido(pedido.get_ID());
		listViewItens.setAdapter(new ItensPedidoAdapter(listaItens, this));
		double totalBruto = itensPedidoDAO.getTotalBruto(pedido.get_ID());
		txvTotalPedido.setText("Total: " + Util.formatFloat("0.00", totalBruto - getDesconto(), true));
	}

	private double getDesconto() {
		try {
			// A comma is accepted as the decimal mark, so "12,5" gives 12.5; empty or unparsable
			// text counts as 0.
			return Double.parseDouble(txtDescontoPedido.getText().toString().trim().replace(",", "."));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void onPesquisarProdutoClick(View v) {
		carregarProdutos();
	}

	public void onTabPrecoClick(View v) {
		startActivityForResult(new Intent(this, TabPrecoActivity.class), TAB_PRECO);
	}

	public void onIncluirItensClick(View v) {
		// If every pick was already in the order, both the repeat list and this warning appear.
		if (incluirSelecionados() == 0) {
			Util.mensagem(this, "Nenhum produto selecionado", "Atenção");
		}
	}

	/**
	 * Turns the picked products into order lines at the picked price (the table price when none
	 * was stored), skipping products already in the order. Returns how many lines were added.
	 */
	private int incluirSelecionados() {
		int incluidos = 0;
		StringBuilder repetidos = new StringBuilder();
		for (ProdutosSelecionados s : produtoDAO.getProdutosSelecionados()) {
			// Picks are checked against the stored lines by product code, not by price or note.
			if (itensPedidoDAO.isExisteProduto(pedido.get_ID(), s.getId())) {
				repetidos.append("\n").append(s.getDescricao());
				continue;
			}
			// A pick stored with price 0 falls back to the original price.
			double preco = s.getPreco() > 0 ? s.getPreco() : s.getPreco_original();
			// The line number is read from pedidoDAO.getMaxId before each insert. The total is
			// quantity times price, for example 3 × 4.50 = 13.50, passed through Util.arredondar.
			incluirItem(s.getId(), pedidoDAO.getMaxId(pedido.get_ID()), s.getQtd_selecionado(), preco,
					Util.arredondar(s.getQtd_selecionado() * preco, 2, 0), s.getObsItem());
			incluidos++;
		}
		if (repetidos.length() > 0) {
			Util.mensagem(this, "Produto já lançado para este pedido:" + repetidos, "Atenção!");
		}
		// Every pick is cleared, including the repeats, so none of them is offered again when the
		// order is saved.
		produtoDAO.zerarQtdProduto();
		// The lists are reloaded only when a line was actually added.
		if (incluidos > 0) {
			carregarProdutos();
			carregarItens();
		}
		return incluidos;
	}

	private void incluirItem(int codProd, int nItem, double qtde, double unitario, double total, String obs) {
		// Description and barcode come from the product record, with nulls stored as empty text;
		// quantity, unit price and total are stored as given.
		Produtos produto = produtoDAO.getById(codProd);
		ItensPedidoBean item = new ItensPedidoBean();
		item.set_ID(pedido.get_ID());
		item.setNITEM(nItem);
		item.setCODPROD(codProd);
		item.setDESCRICAO(produto.getDescricao() == null ? "" : produto.getDescricao());
		item.setCODBARRA(produto.getCodBarra() == null ? "" : produto.getCodBarra());
		item.setOBSITEM(obs == null ? "" : obs);
		item.setQTDE(qtde);
		item.setUNITARIO(unitario);
		item.setTOTAL(total);
		itensPedidoDAO.insert(item);
	}

	/** A grid line opens the grid again in edit mode (consulta), which updates the line itself. */
	private void editarGradeItem(ItensPedido item) {
		// Acts only on an editable order of branch "C" and only for products that have grid rows
		// in this order; any other tap does nothing.
		if (somenteConsulta || !"C".equals(ramoAtividade) || !itemGradePedidoDAO.getByPedidoProduto(pedido.get_ID(), item.getCodprod())) {
			return;
		}
		Intent i = new Intent(this, LancaGradeActivity.class);
		i.putExtra("codProd", item.getCodprod());
		i.putExtra("idPedido", pedido.get_ID());
		i.putExtra("tabPreco", pedido.getId_tab_preco());
		i.putExtra("consulta", true);
		// The line number tells the grid screen which existing line is being edited.
		i.putExtra("nitem", item.getNitem());
		startActivityForResult(i, GRADE);
	}

	private void excluirItem(final ItensPedido item) {
		if (somenteConsulta) {
			return;
		}
		Util.msgConfirm(this, "Excluir o item " + item.getDescricao() + " do pedido?", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The line and its grid rows are removed by line number. Then both lists are
				// reloaded, so the product adapter also sees the order's current items.
				itensPedidoDAO.delete(pedido.get_ID(), item.getNitem());
				itemGradePedidoDAO.DeleteByNItem(pedido.get_ID(), item.getNitem());
				carregarProdutos();
				carregarItens();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored for every request code.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == TAB_PRECO) {
			// Only the order in memory changes until save writes it. Products are reloaded to show
			// the new prices, while lines already added keep their stored prices.
			pedido.setId_tab_preco(data.getIntExtra("ID_TAB_PRECO", 0));
			txvTabPrecoPedido.setText("Tabela: " + data.getStringExtra("DESC_TAB_PRECO"));
			carregarProdutos();
		} else if (requestCode == GRADE) {
			// In edit mode LancaGradeActivity has already updated the line and the order.
			if (!data.getBooleanExtra("CONSULTAGRADE", false)) {
				// An out-of-range or missing POSICAO gives an empty item note instead of failing.
				int posicao = data.getIntExtra("POSICAO", -1);
				String obs = posicao >= 0 && posicao < listaProdutos.size() ? listaProdutos.get(posicao).getObsItem() : "";
				// QTDE is read as an int extra, while the price and the total are read as doubles.
				incluirItem(data.getIntExtra("CODPROD", 0), data.getIntExtra("NITEM", 0), data.getIntExtra("QTDE", 0),
						data.getDoubleExtra("PRECO", 0), data.getDoubleExtra("TOTAL", 0), obs);
				carregarProdutos();
			}
			// The lines are reloaded in both modes, so edits made by the grid screen show up.
			carregarItens();
		} else if (requestCode == OBS_ITEM) {
			int posicao = data.getIntExtra("POSICAO", -1);
			// The note is kept on the row in memory and in the product table, then the list is
			// redrawn.
			if (posicao >= 0 && posicao < listaProdutos.size()) {
				ProdutosSelecionados produto = listaProdutos.get(posicao);
				produto.setObsItem(data.getStringExtra("OBS_ITEM"));
				produtoDAO.updateObsItem(produto.getId(), produto.getObsItem());
				((ProdutosSelectAdapter) listViewProdutos.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	public void onSalvarPedidoClick(View v) {
		if (somenteConsulta) {
			return;
		}
		// Picks not yet included go into the order with it.
		incluirSelecionados();
		// This check comes after inclusion, so picks alone are enough for the order to be saved.
		if (itensPedidoDAO.buscarItensPedido(pedido.get_ID()).isEmpty()) {
			Util.mensagem(this, "Nenhum item lançado no pedido", "Atenção");
			return;
		}
		int posicao = spinnerFpagto.getSelectedItemPosition();
		// Position -1, which means nothing is selected (for example when there are no payment
		// forms), stops the save.
		if (posicao < 0 || posicao >= formasPagto.size()) {
			Util.mensagem(this, "Selecione a forma de pagamento", "Atenção");
			return;
		}
		double totalBruto = itensPedidoDAO.getTotalBruto(pedido.get_ID());
		double desconto = getDesconto();
		// A negative discount, or one above gross such as 90 on 80, is rejected. A discount equal
		// to gross is allowed and gives a net of 0.
		if (desconto < 0 || desconto > totalBruto) {
			Util.mensagem(this, "Desconto maior que o total do pedido", "Atenção");
			return;
		}
		// Grid rows left at zero are not part of the order.
		itemGradePedidoDAO.deletarGradeZerada(pedido.get_ID());

		// These fields change only in memory. If the update fails they stay changed, but gravado
		// stays false.
		pedido.setTotal_bruto(totalBruto);
		pedido.setDesconto(desconto);
		// Net is gross minus discount, so 100 − 12.50 = 87.50.
		pedido.setTotal_liquido(Util.arredondar(totalBruto - desconto, 2, 0));
		pedido.setQtde_pecas(itensPedidoDAO.getQtdItens(pedido.get_ID()));
		// The same code goes into both payment fields of the order.
		pedido.setFpagto(formasPagto.get(posicao).getCodigo());
		pedido.setFormaPagto(formasPagto.get(posicao).getCodigo());
		pedido.setObs(txtObsPedido.getText().toString().trim());
		// A null delivery forecast is stored as empty text.
		if (pedido.getPrev_entrega() == null) {
			pedido.setPrev_entrega("");
		}
		pedido.setStatus("PENDENTE");

		// On success the caller receives RESULT_OK. On failure the screen stays open and shows the
		// DAO's last error.
		if (pedidoDAO.update(pedido)) {
			gravado = true;
			Toast.makeText(this, "Pedido " + pedido.get_ID() + " gravado", Toast.LENGTH_LONG).show();
			setResult(RESULT_OK);
			finish();
		} else {
			Util.msgError(this, "Erro ao gravar o pedido " + pedidoDAO.getLastError(), "Erro");
		}
	}
}
