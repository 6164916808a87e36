/*
 * Lists local products filtered by the search text and by the price table picked in a spinner,
 * reloading the list through ProdutoDAO whenever either one changes. A long press on a row offers
 * two actions: opening PrecoPorTabelaActivity with that product's id, or showing the product's
 * stored images in a paged gallery dialog. All DAOs share one writable database that is opened in
 * onCreate and closed in onDestroy. The current search text is kept in descricao, so a change of
 * price table re-filters with the same text.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ImageBase64DAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.TabelaPrecoDAO;
import br.com.garvelor.adapters.GaleriaAdapter;
import br.com.garvelor.adapters.ProdutosListAdapter;
import br.com.garvelor.bean.ProdutoBeanAux;
import br.com.garvelor.bean.TabPrecoAux;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.util.List;

/**
 * Classe que ira conter os componentes de pesquisa de produtos
 * 
 */
public class ProdutosActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener {

	private ListView lstView;
	/**
	 * The spinner's items come from the tabelas list, so a spinner position is also an index into
	 * that list.
	 */
	private Spinner spinnerTabPreco;
	private ArrayAdapter<TabPrecoAux> tabelaAdapter;
	private SQLiteDatabase db;
	private Cursor dados;
	private SQLiteDatabase dbSQLite;
	private Conexao conexao;
	private ConfigGeralDAO configDAO;
	private TabelaPrecoDAO tabelaPrecoDAO;
	private EditText edtDescricao;
	private EditText edtCodBarra;
	private EditText edtPreco_V;
	private EditText edtUnid_V;
	private ProdutoDAO produtoDAO;
	private ImageBase64DAO imageBase64DAO;
	/**
	 * Current search term: it starts as the intent's PRODUCT extra and is replaced by each change
	 * in the search view.
	 */
	private String descricao;
	/**
	 * Code of the price table used for filtering. It starts from the intent's TAB_PRECO extra (0
	 * if absent) and is overwritten by each spinner selection.
	 */
	private int iTabPreco;
	private List<Bitmap> imagens;
	private List<TabPrecoAux> tabelas;
	/**
	 * Holds the activity itself so the anonymous listeners below can use it as a Context, where
	 * this would refer to the listener.
	 */
	private Context contexto = this;
	/**
	 * Position of the last long-pressed row, read later by the dialog buttons to find the product.
	 */
	private int posicao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pesquisaprodutos);
		carregarComponentes();
		lstView = (ListView) findViewById(R.id.listViewProdutos);
		spinnerTabPreco = (Spinner) findViewById(R.id.spinnerTabPreco);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Listagem de Produtos");

		Intent i = getIntent();
		descricao = i.getStringExtra("PRODUTO");
		iTabPreco = i.getIntExtra("TAB_PRECO", 0);

		//Instanciando o bando de dados
		conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());

		//Aqui abre no modo escrita
		dbSQLite = conexao.getWritableDatabase();
		// All four DAOs share the single writable database opened above.
		produtoDAO = new ProdutoDAO(this, dbSQLite);
		configDAO = new ConfigGeralDAO(this, dbSQLite);
		tabelaPrecoDAO = new TabelaPrecoDAO(this, dbSQLite);
		imageBase64DAO = new ImageBase64DAO(this, dbSQLite);

		int tabPreco = configDAO.getGeralBean().getTab_preco();
		// Stays 0 when no table matches the configured one, so the spinner then starts on the
		// first table. For example, codes [1, 3, 5] with configured table 3 give index 1.
		int indice = 0;
		tabelas = tabelaPrecoDAO.GetTabPrecoAux();
		for(int xy = 0 ; xy < tabelas.size() ; xy++){
			if(tabPreco == tabelas.get(xy).getCodigo()) {
				indice = xy;
				break;
			}
		}

		tabelaAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_list_item_1, tabelas);

		spinnerTabPreco.setAdapter(tabelaAdapter);
		// With one table or none there is nothing to choose, so the spinner is hidden; INVISIBLE
		// still keeps its space in the layout.
		if(tabelas.size()<=1){
			spinnerTabPreco.setVisibility(View.INVISIBLE);
		}

		spinnerTabPreco.setSelection(indice);

		spinnerTabPreco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Spinner positions match indexes in tabelas because the adapter was built from
				// that list.
				TabPrecoAux tab = tabelas.get(position);
				iTabPreco = tab.getCodigo();
				// Re-filters with the current search term: the one received in the intent, or what
				// was typed in the search view.
				FiltrarProdutos(descricao);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		//Só exibe a coluna preço de venda caso tabela padrão definida nas configurações for usada
		FiltrarProdutos(descricao);
		lstView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Saved in a field because the dialog button handlers run later, after this
				// callback has returned.
				posicao = position;
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);
				alertDialogBuilder.setMessage("Selecione uma opção");
				alertDialogBuilder.setPositiveButton("Tabela de Preço", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// The row item is assumed to be a ProdutoBeanAux, the element type
						// produced by ProdutosListAdapter's data.
						ProdutoBeanAux p = (ProdutoBeanAux)lstView.getItemAtPosition(posicao);
						int idProd = p.getIdProduto();

						Intent i = new Intent(contexto, PrecoPorTabelaActivity.class);
						i.putExtra("ID_PRODUTO", idProd);
						startActivity(i);
					}
				});

				alertDialogBuilder.setNegativeButton("Galeria de Imagens", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						ProdutoBeanAux p = (ProdutoBeanAux)lstView.getItemAtPosition(posicao);
						int idProd = p.getIdProduto();

						// Loads the product's images from the image DAO; with none, a short alert
						// is shown instead of the gallery.
						imagens = imageBase64DAO.getBitmaps(idProd);
						if(imagens.size() == 0){
							Util.alertOk(contexto, "Produto não possui imagens", "Atenção", null);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
							builder.setTitle("Galeria de Imagens");
							LayoutInflater inflater = ((Activity) contexto).getLayoutInflater();
							final View layout = inflater.inflate(R.layout.model_galeria_foto, null);

							ViewPager viewPager = (ViewPager)layout.findViewById(R.id.imagesList);
							TextView txvPage = (TextView)layout.findViewById(R.id.txvPage);
							TextView txvDescricao = (TextView)layout.findViewById(R.id.txvDescricao);

							// The counter starts at page 1 of N, and onPageSelected below rewrites
							// it with position + 1. For example, the third of three images shows
							// "Pág: 3/3".
							txvPage.setText("Pág: " + String.valueOf(1) + "/" + String.valueOf(imagens.size()));
							txvDescricao.setText(produtoDAO.getById(idProd).getDescricao());

							GaleriaAdapter adapter = new GaleriaAdapter(contexto, imagens);
							viewPager.setAdapter(adapter);

							builder.setView(layout);

							viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
								@Override
								public void onPageScrolled(int position, float v, int i1) {
								}

								public void onPageSelected(int position) {
									txvPage.setText("Pág: " + String.valueOf(position + 1) + "/" + String.valueOf(imagens.size()));
								}

								public void onPageScrollStateChanged(int state) {

								}
							});

							builder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							// Back and outside taps do not close the gallery, so the Fechar button
							// is the only way out; its empty handler relies on the dialog closing
							// itself when a button is clicked.
							builder.setCancelable(false);
							final AlertDialog alertDialog = builder.create();
							alertDialog.show();
						}

					}
				}).setIcon(R.drawable.camera);
				AlertDialog alerta = alertDialogBuilder.create();
				alerta.show();
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database shared by all DAOs of this screen.
		dbSQLite.close();
	}

	//voltar para tela principal
	public void onVoltarClick(View v){
		finish();
	}

	public void onProximoClick(View v){
		if(dados.moveToNext()){
			carregaDados(dados);
		}else {
			Toast.makeText(getBaseContext(), "Fim do arquivo encontrado", Toast.LENGTH_LONG).show();
		}
	}

	public void onAnteriorClick(View v){
		if(dados.moveToPrevious()){
			carregaDados(dados);
		}else {
			Toast.makeText(getBaseContext(), "Inicio do arquivo encontrado", Toast.LENGTH_LONG).show();
		}
	}

	private void carregarComponentes(){
	}

	/**
	 * Método assume o controle de pesquisar produto no banco de dados
	 * @param nomeProduto
	 */
	private void FiltrarProdutos(String nomeProduto){
		// The last argument is true when a specific table is chosen (code above 0) or there is at
		// most one table. For example, code 0 with three tables passes false.
		ProdutosListAdapter adapter = new ProdutosListAdapter(this, produtoDAO.getProdutos(iTabPreco,nomeProduto), iTabPreco > 0 || tabelas.size() <= 1);
		lstView.setAdapter(adapter);
	}
	
	/**
	 * Carrega dados de pesquisa no componente de interface
	 * @param cursor
	 */
	private void carregaDados(Cursor cursor){
		edtCodBarra.setText(cursor.getString(0));
		edtDescricao.setText(cursor.getString(1));
		edtUnid_V.setText(cursor.getString(2));
		edtPreco_V.setText(String.valueOf(cursor.getFloat(3)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.produtos, menu);
		MenuItem searchItem = menu.findItem(R.id.pesquisa_produtos);
		// The search view is wired here, so text filtering only works once the options menu has
		// been created.
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

		searchView.setOnQueryTextListener(this);
		searchView.setQueryHint("Pesquisar");
		MenuItemCompat.setOnActionExpandListener(searchItem, this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home){
			this.finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem menuItem) {
		// Returning true lets the search action view expand and collapse normally.
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem menuItem) {
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		// Submitting adds nothing, because the list is already filtered on each text change.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String s) {
		// Saved so that a later spinner selection re-filters with this same text.
		descricao = s;
		// Each keystroke runs a new database query and replaces the list adapter.
		FiltrarProdutos(s);
		return true;
	}

}
