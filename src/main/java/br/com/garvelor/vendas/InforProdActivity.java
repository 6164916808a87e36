/*
 * Shows details of one product. The product id comes from the "CODPROD" extra and the sale price
 * from the "PRECO_V" extra. onCreate loads the product through ProdutoDAO on a readable
 * connection, closes it, then fills labelled TextViews from the loaded object. The displayed sale
 * price and the minimum price both derive from the price passed in, not from the product record.
 * The action bar's up arrow closes the screen.
 */
package br.com.garvelor.vendas;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class InforProdActivity extends AppCompatActivity {
	private TextView txvInfoProdPreco;
	private TextView txvInfoProdDescricao;
	private TextView txvInfoProdPromocao;
	private TextView txvInfoProdDataiPromocao;
	private TextView txvInfoProdDatafPromocao;
	private TextView txvInfoProdPrecoMinimo;
	private TextView txvInfoProdObs;
	private TextView txvInfoProdPrecoPromocao;
	private TextView txvInfoProdPercentMaxDesconto;
	private TextView txvInfoProdNomeMarca;
	private TextView txvInfoProdNomeGrupo;
	private TextView txvInfoProdEstoqueFisico;
	private TextView txvInfoProdAplicacao;
	private Button btnInfoProdVoltar;
	private SQLiteDatabase db;
	private int idProd;
	private Produtos produto;
	/**
	 * Comes from the caller's intent (0 if absent) and is the base for both the price and the
	 * minimum-price texts.
	 */
	private double precoVenda;
	private NumberFormat numberFormat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_infor_prod);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Informação do produto");
		
		this.txvInfoProdPreco = (TextView) findViewById(R.id.txvInfoProdPreco);
		this.txvInfoProdDescricao = (TextView) findViewById(R.id.txvInfoProdDescricao);
		this.txvInfoProdPromocao = (TextView) findViewById(R.id.txvInfoProdPromocao);
		this.txvInfoProdDataiPromocao = (TextView) findViewById(R.id.txvInfoProdDataiPromocao);
		this.txvInfoProdDatafPromocao = (TextView) findViewById(R.id.txvInfoProdDatafPromocao);
		this.txvInfoProdPrecoMinimo = (TextView) findViewById(R.id.txvInfoProdPrecoMinimo);
		this.txvInfoProdObs = (TextView) findViewById(R.id.txvInfoProdObs);
		this.txvInfoProdPrecoPromocao = (TextView) findViewById(R.id.txvInfoProdPrecoPromocao);
		this.txvInfoProdPercentMaxDesconto = (TextView) findViewById(R.id.txvInfoProdPercentMaxDesconto);
		this.txvInfoProdNomeMarca = (TextView) findViewById(R.id.txvInfoProdNomeMarca);
		this.txvInfoProdNomeGrupo = (TextView) findViewById(R.id.txvInfoProdNomeGrupo);
		this.txvInfoProdEstoqueFisico = (TextView) findViewById(R.id.txvInfoProdEstoqueFisico);
		this.txvInfoProdAplicacao = (TextView) findViewById(R.id.txvInfoProdAplicacao);
		
		idProd = getIntent().getIntExtra("CODPROD", 0);
		precoVenda = getIntent().getDoubleExtra("PRECO_V", 0);
		// Uses the device locale with exactly two decimals, so 3.5 prints as "3,50" under a
		// Brazilian locale and "3.50" under an English one.
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);
		
		try {			
			Conexao conexaodb = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
			db = conexaodb.getReadableDatabase();
			ProdutoDAO produtoDAO = new ProdutoDAO(this, db);
			produto = produtoDAO.getById(idProd);		
		}finally{
			db.close();
		}
		
		txvInfoProdEstoqueFisico.setText("Estoque: " + numberFormat.format(produto.getEstoqueFisico()));
		
		// When a product contains more than one unit, the unit and count are appended, e.g.
		// "Produto: PARAFUSO - CX 12"; for 0 or 1 only the trimmed description is shown.
		if (produto.getContem() <= 1){
			txvInfoProdDescricao.setText("Produto: " + produto.getDescricao().trim());
		}else{
			txvInfoProdDescricao.setText("Produto: " + produto.getDescricao().trim() + " - " + produto.getUnid_v() + " " + String.valueOf(produto.getContem()));
		}
		
		txvInfoProdPreco.setText("Preço de Venda: R$ " + numberFormat.format(precoVenda));
		
		SimpleDateFormat formatoDate = new SimpleDateFormat("dd/MM/yyyy");
		
		// Only the exact value "S" counts as a promotion. Any other value, including null, shows
		// NÃO with a zero promotional price and empty date labels.
		if ("S".equals(produto.getPromocao())){
			this.txvInfoProdPromocao.setText("Promoção: SIM");
			this.txvInfoProdPrecoPromocao.setText("Preço Promoção: " + Util.formatFloat("0.00", produto.getPrecoPromo(), true));
			this.txvInfoProdDataiPromocao.setText("Data Início Promoção: " + formatoDate.format(produto.getDataiPromo()));
			this.txvInfoProdDatafPromocao.setText("Data Final Promoção : " + formatoDate.format(produto.getDatafPromo()));			
		}else{
			this.txvInfoProdPromocao.setText("Promoção: NÃO");
			this.txvInfoProdPrecoPromocao.setText("Preço Promoção: " + Util.formatFloat("0.00", 0, true));
			this.txvInfoProdDataiPromocao.setText("Data Início Promoção: ");
			this.txvInfoProdDatafPromocao.setText("Data Final Promoção : ");	
		}
		
		try{
			// Any exception raised here is ignored, so the remaining fields are still filled.
			txvInfoProdAplicacao.setText(produto.getAplicacao());
		}catch(Exception e){}
		
		// Minimum = price minus the maximum-discount percentage of it, e.g. 100.00 with 15 gives
		// 85.00. Without a positive percentage, the literal text "0.00" is shown rather than a
		// locale-formatted number.
		if (produto.getPercent_max_desc() > 0){
			this.txvInfoProdPrecoMinimo.setText("Valor Mínimo Venda: R$ " + numberFormat.format(this.precoVenda -(produto.getPercent_max_desc() * this.precoVenda /100)));
		}else{
			this.txvInfoProdPrecoMinimo.setText("Valor Mínimo Venda: R$ 0.00");
		}
		
		// With no observation, the view keeps whatever text the layout gave it.
		if (produto.getObservacao() != null)
			this.txvInfoProdObs.setText("Observação " + produto.getObservacao());
		
		this.txvInfoProdPercentMaxDesconto.setText("Percent. Máx. Desconto: " +	Util.formatFloat("0.00", produto.getPercent_max_desc(), false) + "%");
		
		// A null group or brand name leaves only the label, so "null" is never printed.
		if (produto.getNomeGrupo() == null){
			this.txvInfoProdNomeGrupo.setText("Grupo: ");
		}else{
			this.txvInfoProdNomeGrupo.setText("Grupo: " + produto.getNomeGrupo());
		}
		
		if (produto.getNomeMarca() == null){
			this.txvInfoProdNomeMarca.setText("Marca: ");
		}else{
			this.txvInfoProdNomeMarca.setText("Marca: " + produto.getNomeMarca());
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation finishes the activity; every item is still passed on to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:break;
		}
		return super.onOptionsItemSelected(item);
	}
}
