/*
 * Shows a Cursor of products as editable sale-order rows, and stores each chosen quantity and
 * price back into the produto table. getView builds a ProdutosSelecionados from the cursor row
 * through converteDadosProduto, inflates a new row view, and wires its info, gallery, grade,
 * observation, +/- and price controls. Edits go through dialogs or the +/- buttons, which write
 * QTD_SELECIONADO, TOTAL_ITEM_SELECIONADO and PRECO_SELECIONADO by product id. The running total
 * is then re-read from the database by setTxvTotal. Callbacks read shared fields such as produto,
 * fPreco and TotOld, so the most recently bound row and the order of calls affect their results.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ImageBase64DAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.ProdutosSelecionados;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.GravaObsItem;
import br.com.garvelor.vendas.InforProdActivity;
import br.com.garvelor.vendas.LancaGradeActivity;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Keeps per-row widgets and values in fields, not in a view holder, so each getView call
 * overwrites them with the row being bound.
 */
public class ItensProdutosAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, because the gallery, grade and observation handlers cast it to Activity
	 * to inflate layouts and call startActivityForResult.
	 */
	private Context contexto;
	/**
	 * Column layout this adapter reads: 0 id, 1 description, 2 unit, 3 table/original price, 5
	 * selected quantity, 6 max discount %, 7 promotion flag, 8 and 9 promotion start and end as
	 * year-month-day, 10 promotion price, 11 grade flag, 13 application, 14 price used when
	 * tabPreco is not positive, 15 active flag.
	 */
	private Cursor produtos;
	private SQLiteDatabase dbSQLite;
	private int tabPreco;
	/**
	 * Root view of the row most recently built by getView; setaEditQtde passes it back to getView.
	 */
	private View vInflater;
	private TextView txvTotSelecionado, txvCodProd, txvProdPromocao, txvDescProd, txvUnidProd, txvPrecoProd,
					txtObsItemSelect, txvInfoProdAplicacao;
	private EditText txtQtdItemSelect, result,txtUnitarioItemSelect;

	private NumberFormat numberFormat;
	/**
	 * Captured once when the adapter is created, so the promotion checks compare every row against
	 * that moment, not the moment of drawing.
	 */
	private Calendar calendario = Calendar.getInstance();
	private Date dataAtual = calendario.getTime();
	private SimpleDateFormat formatoData = new SimpleDateFormat("yyyy-MM-dd");
	private Date dtIni = null;
	private Date dtFim = null;
	private NumberFormat formatoMoeda = NumberFormat.getCurrencyInstance();
	/**
	 * Set when a price or quantity dialog opens and read again when it is confirmed, so a second
	 * dialog opened in between would change what the first one stores.
	 */
	private double  fPreco, fPrecoMinimo;
	private double TotalItem,TotOld, TotSelecionado;
	private boolean add = false;
	private boolean clicouBotao = false;
	private int ano, mes, dia,iPosition,idPedido,codProd;
	private String[] arrayDtIni,arrayDtFim;
	private String ramoAtividade;
	private int corCinza;
	private List<Bitmap> imagens;
	private List<Integer> itensPedidoAtual, itensUltimosPedidos;
	
	private boolean permiteAlterarPreco;

	
	private ImageButton btInforProduto;
	private ImageButton btGaleriaProduto;
	
	private ProdutosSelecionados produto;
	
	private ConfigDAO configDAO;
	private ItensPedidoDAO itemPedidoDAO;
	private ImageBase64DAO imageBase64DAO;
	private ProdutoDAO produtoDAO;
	
	public ItensProdutosAdapter(
								List<Integer> itensUltimosPedidos,
								List<Integer> itensPedidoAtual,
								Context contexto,Cursor produtos, 
								TextView txvTotSelecionado,
								int idPedido,
								int tabPreco, 
								SQLiteDatabase dbSQLite){
		
		this.contexto = contexto;
		this.produtos = produtos;
		this.dbSQLite = dbSQLite;
		this.tabPreco = tabPreco;
		this.contexto = contexto;
		this.txvTotSelecionado = txvTotSelecionado;
		this.TotSelecionado = 0;
		this.idPedido = idPedido;
		this.codProd = codProd;
		this.itensPedidoAtual = itensPedidoAtual;
		
		configDAO = new ConfigDAO(contexto,dbSQLite);
		
		// The activity code from configuration id 1; "C" enables the grade button and hides the
		// quantity controls, and a trimmed "O" turns off +/- for grade products.
		ramoAtividade = (configDAO.getById(1)).getRamoAtividade();
		itemPedidoDAO = new ItensPedidoDAO(contexto, dbSQLite);
		imageBase64DAO = new ImageBase64DAO(contexto,dbSQLite);
		produtoDAO = new ProdutoDAO(contexto, dbSQLite);
		// Read once here, so a change to this setting only applies to adapters built afterwards.
		permiteAlterarPreco = Util.getPermiteAlterarPreco(this.contexto);
		
		this.itensUltimosPedidos = itensUltimosPedidos;

		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);

		// Starts the label at zero; later updates from setTxvTotal use the locale currency format
		// instead of this prefix.
		this.txvTotSelecionado.setText("R$ " + numberFormat.format(0));

		this.corCinza = Color.rgb(220, 220, 220); 
		
	}

	@Override
	public int getCount() {
		return produtos.getCount();
	}

	@Override
	public Object getItem(int i) {
		// Returns the product id from column 0, not a row object; getItemId below returns the
		// position.
		produtos.moveToPosition(i);
		return produtos.getInt(0);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Inflates a new row on every call and ignores the recycled view, so all listeners are
	 * attached anew each time; the produto field ends up holding this row's product.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		// Besides building the product, this moves the shared cursor to this position.
		produto = converteDadosProduto(position);
		iPosition = position;
		
		LayoutInflater inflater = (LayoutInflater) contexto
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		vInflater = inflater.inflate(R.layout.model_select_itens_venda, null);
		
		txvCodProd = (TextView) vInflater.findViewById(R.id.txvCodProd);
		txvDescProd = (TextView) vInflater.findViewById(R.id.txvDescProd);
		txvUnidProd = (TextView) vInflater.findViewById(R.id.txvUnidProd);
		txvPrecoProd = (TextView) vInflater.findViewById(R.id.txvPrecoProd);
		txvProdPromocao = (TextView) vInflater.findViewById(R.id.txvProdPromocao);
		btInforProduto = (ImageButton) vInflater.findViewById(R.id.btInforProduto);
		btGaleriaProduto = (ImageButton) vInflater.findViewById(R.id.btGaleriaProduto);
		txvInfoProdAplicacao = (TextView) vInflater.findViewById(R.id.txvInfoProdAplicacao);

		// The product travels as a tag so click handlers read the row they belong to, not the
		// produto field, which later binds overwrite.
		btInforProduto.setTag(produto);
		btGaleriaProduto.setTag(produto);
		
		btInforProduto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(contexto, InforProdActivity.class);
					// Sends the price in effect for the row, which may be the promotion or
					// alternate-table price, not the original.
					i.putExtra("CODPROD", ((ProdutosSelecionados) view.getTag()).getId());
					i.putExtra("PRECO_V", ((ProdutosSelecionados) view.getTag()).getPreco());
					contexto.startActivity(i);
					
				}
			}
		);
		
		btGaleriaProduto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					final int idProd = ((ProdutosSelecionados) view.getTag()).getId();
					// Images are loaded on click, not while binding, so rows with many pictures do
					// not slow scrolling.
					imagens = imageBase64DAO.getBitmaps(idProd);

					if(imagens.size() == 0){
						
						Util.alertOk(contexto, "Produto não possui imagens", "Atenção", null);
						
					}else{
						
						AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
						builder.setTitle("Galeria de Imagens");

				         LayoutInflater inflater = ((Activity) contexto).getLayoutInflater();
				         View layout = inflater.inflate(R.layout.model_galeria_foto, null);
				         ViewPager viewPager = (ViewPager) layout.findViewById(R.id.imagesList);
					     final TextView txvPage = (TextView) layout.findViewById(R.id.txvPage);
					     final TextView txvDescricao = (TextView) layout.findViewById(R.id.txvDescricao);
					 
					     // The pager starts on the first image, so the counter starts at 1 of the
					     // list size, e.g. "1/3".
					     txvPage.setText(String.valueOf(1) + "/" + String.valueOf(imagens.size()));
					     txvDescricao.setText(produtoDAO.getById(idProd).getDescricao());
				    
				         GaleriaAdapter adapter = new GaleriaAdapter(contexto, imagens);
				         viewPager.setAdapter(adapter);
					     builder.setView(layout);

					 
					     viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
								
								@Override
								public void onPageSelected(int position) {
									// ViewPager positions are zero-based, so page 0 shows as 1.
									txvPage.setText(String.valueOf(position+1) + "/" + String.valueOf(imagens.size()));
									
								}
								
								@Override
								public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) { }
								
								@Override
								public void onPageScrollStateChanged(int state) { }
							}
						);
					
					    builder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) { }
						});
					    // Only the Fechar button closes the dialog; back and outside taps are
					    // ignored.
					    builder.setCancelable(false);
					    AlertDialog alertDialog = builder.create();
					    alertDialog.show();
						
					}
					
				}
			}
		);
		
		
		Button btLancaGrade = (Button) vInflater.findViewById(R.id.btnLancaGrade);
		btLancaGrade.setTag(produto);
		
		// Hidden by default outside activity "C"; the next check shows it again only when all
		// three conditions hold.
		if(!"C".equals(ramoAtividade)){
			btLancaGrade.setVisibility(View.INVISIBLE);
		}
		
		// The position is stored as the button id so the click can pass it to LancaGradeActivity
		// as "posicao".
		btLancaGrade.setId(position);
		if("S".equals(produto.getGrade()) && "C".equals(ramoAtividade) && "S".equals(produto.getImprime())){
			btLancaGrade.setVisibility(View.VISIBLE);

			btLancaGrade.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						int codProd = ((ProdutosSelecionados) view.getTag()).getId();

						// A grade product may be launched only once per order; a second attempt
						// only shows a message.
						if(itemPedidoDAO.isExisteProduto(idPedido, codProd)){

							Util.mensagem(contexto, "Produto já lançado para este pedido", "Atenção!");

						}else{
							
							Intent i = new Intent(contexto, LancaGradeActivity.class);
							i.putExtra("codProd", codProd);
							i.putExtra("idPedido", idPedido);
							i.putExtra("posicao", view.getId());
							i.putExtra("tabPreco", tabPreco);
							((Activity) contexto).startActivityForResult(i,ActivityPedidoClientes.GRADE);
							
						}
						
					}
				}
			);
			
		}
		
		if(produto.isPromocao()){
			txvProdPromocao.setVisibility(View.VISIBLE);
		}
		
		txvCodProd.setId(position);

		txtQtdItemSelect = (EditText) vInflater.findViewById(R.id.txtQtdItemSelect);
		txtQtdItemSelect.setTag(produto);
		// Cleared before any watcher is attached, so this does not fire the quantity watcher.
		txtQtdItemSelect.setText("");
		txtObsItemSelect  = (TextView) vInflater.findViewById(R.id.txtObsItemSelect);
		
		txtUnitarioItemSelect = (EditText) vInflater.findViewById(R.id.txtUnitarioItemSelect);
		txtUnitarioItemSelect.setTag(produto);
		

		if (produto.getQtd_selecionado() > 0) {		
			txtQtdItemSelect.setText(Util.formatFloat("0.00",produto.getQtd_selecionado(), false));
		}
		
		// Hidden with INVISIBLE rather than GONE, so the field still keeps its space in the row.
		if(!permiteAlterarPreco){
			txtUnitarioItemSelect.setVisibility(View.INVISIBLE);
		}
		
		// A null or blank observation both show as empty text.
		if (produto.getObsItem()!= null) {
			if (!produto.getObsItem().toString().trim().equals("")) {
				txtObsItemSelect.setText(produto.getObsItem().toString().trim());
			} else {
				txtObsItemSelect.setText("");
			}
		} else {
			txtObsItemSelect.setText("");
		}
		//Somente produtos ativos permitem editar quantidade e preço
		if("S".equals(produto.getImprime())){
	 
			txtQtdItemSelect.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence texto, int start, int before, int count) { }
	
				@Override
				public void beforeTextChanged(CharSequence texto, int start, int before,int count) { }
	
				@Override
				public void afterTextChanged(Editable texto) {
					// Empty or unparsable text counts as quantity 0.
					double qtde = 0;
					if (!(texto.toString().equals(""))) {
						try {
							qtde = Double.parseDouble(texto.toString());
						} catch (Exception e) {	}
					}
					// Updates the produto field, which belongs to the last row bound, and only in
					// memory; setTxvTotal then re-reads the stored sum.
					produto.setQtd_selecionado(qtde);
					setTxvTotal();
				}
			 }
			);

	
			txtUnitarioItemSelect.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					
					result =(EditText) v;
					result.setId(v.getId());
					 
					String sDescricao = "Confirma";
					// Discount limit comes from the tagged product, i.e. the row whose price field
					// was long-pressed.
					double percentMaxDesconto = ((ProdutosSelecionados) v.getTag()).getPercentMaxDesc();
	
					final ProdutosSelecionados produtoPreco = (ProdutosSelecionados) v.getTag();
					fPreco = produtoPreco.getPreco_original();
	
					if (((ProdutosSelecionados) v.getTag()).getPercentMaxDesc() > 0) {
						// Worked case: original price 50.00 and 10% max discount give a minimum of
						// 45.00; with no discount limit the minimum is 0 and only the
						// positive-price check applies.
						fPrecoMinimo = Util.arredondar(fPreco - fPreco * percentMaxDesconto/ 100, 2, 0);
					} else {
						fPrecoMinimo = 0;
					}
	
					double fQtde = ((ProdutosSelecionados) v.getTag()).getQtd_selecionado();
					LayoutInflater li = LayoutInflater.from(contexto);
					View promptsView = li.inflate(R.layout.prompts, null);
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);
					alertDialogBuilder.setView(promptsView);
					final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
					TextView userTextView = (TextView) promptsView.findViewById(R.id.txvInputUser);
					TextView txvValorMinimo = (TextView) promptsView.findViewById(R.id.txvValorMinimo);
					
					// With no minimum the hint line is hidden but still takes its space.
					if (fPrecoMinimo <= 0) {
						txvValorMinimo.setVisibility(View.INVISIBLE);
					} else {
						txvValorMinimo.setText("Preço mínimo: "+ Util.formatFloat("0.00", fPrecoMinimo, true));
					}
					userTextView.setText("Preço do Produto: "	+ Util.formatFloat("0.00",fPreco, false));
					alertDialogBuilder.setCancelable(false).setPositiveButton(sDescricao,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									// Obtem valor
	
									TotSelecionado = TotSelecionado - TotOld;
	
									double fQtde = produtoPreco.getQtd_selecionado();
									try {
										// Unparsable input becomes 0, which then fails the
										// positive-price check.
										fPreco = Double.parseDouble(userInput.getText().toString());
									} catch (Exception e) {
										fPreco = 0;
									}
	
									// The minimum check runs first, so a price under the minimum
									// reports the minimum even when it is also zero.
									if (fPreco < fPrecoMinimo) {
										Util.alertOk(	
														contexto,
														"Preço abaixo do valor mínimo "	+ Util.formatFloat("0.00",fPrecoMinimo, true)+ 
														" preço informado "+ Util.formatFloat("0.00",fPreco, true),"Atenção",null
													);
	
									} else if (fPreco <= 0) {
										Util.alertOk(contexto,"Preço do produto não definido ","Atenção",null);
	
									} else {
	
										// The new price is kept on the product only when it passes
										// both checks.
										produtoPreco.setPreco(fPreco);
	
										// Opens its own connection for this write and closes it in
										// finally, separate from dbSQLite.
										SQLiteDatabase db = Util.criaDatabase(contexto);
	
										double tot_item = 0;
	
										// Rounded to two decimals; quantity 3 at 12.50 stores
										// 37.50.
										tot_item = Util.arredondar(fPreco * fQtde, 2,0);
	
										String sql = "Update produto set QTD_SELECIONADO = "+ String.valueOf(fQtde)
														+ ",  TOTAL_ITEM_SELECIONADO = "+ String.valueOf(tot_item)
														+ ",  PRECO_SELECIONADO = "+ String.valueOf(fPreco)
														+ "  where _id = "+ String.valueOf(produtoPreco.getId());
										try {
											db.execSQL(sql);
										} catch (Exception e) {
											Log.e("ERRO_UPDATE_PRODUTO","Erro ao atualizar produto " + e.getMessage());
										} finally {
											db.close();
										}
	
										// The label total is re-read from the table after the
										// write, so it includes every product with a positive
										// stored total.
										setTxvTotal();
	
										// Forces rows to rebind so the new price shows.
										notifyDataSetChanged();
									}
								}
							}).setNegativeButton("Cancela",	new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.cancel();
								}
							});
	
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				
					// Returning false does not consume the long press.
					return false;
				}
			});
	
			txtQtdItemSelect.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					result =(EditText) v;
					result.setId(v.getId());
					final ProdutosSelecionados produtoQtde = (ProdutosSelecionados) v.getTag();
					// Uses the product's current price, which may already differ from the original
					// after a price edit.
					fPreco = ((ProdutosSelecionados) v.getTag()).getPreco();
					double fQtde = 0;
					try {
						fQtde = Double.parseDouble(result.getText().toString());
					} catch (Exception e) {	}
	
					LayoutInflater li = LayoutInflater.from(contexto);
					View promptsView = li.inflate(R.layout.prompts, null);
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);
					alertDialogBuilder.setView(promptsView);
					final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
					TextView userTextView = (TextView) promptsView.findViewById(R.id.txvInputUser);
	
					alertDialogBuilder.setCancelable(false).setPositiveButton(	"Confirma",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Obtem valor
									TotSelecionado = TotSelecionado - TotOld;
									// Empty or unparsable input stores quantity 0.
									double fQtde = 0;
	
									try {
										fQtde = Double.parseDouble(userInput.getText().toString());
									} catch (Exception e) { }
	
									produtoQtde.setQtd_selecionado(fQtde);
	
									SQLiteDatabase db = Util.criaDatabase(contexto);
									double tot_item = 0;
									// Uses the one-argument rounding overload, unlike the price
									// dialog, which passes two decimals explicitly.
									tot_item = Util.arredondar(fPreco * fQtde);
	
									// Stores the price read when the dialog opened, together with
									// the new quantity and its total.
									String sql = " Update produto set QTD_SELECIONADO = "+ String.valueOf(fQtde)
														+ ",  TOTAL_ITEM_SELECIONADO = "+ String.valueOf(tot_item)
														+ ",  PRECO_SELECIONADO = "+ String.valueOf(fPreco)
														+ "  where _id = "+ String.valueOf(produtoQtde.getId());
	
									try {
										db.execSQL(sql);
									} catch (Exception e) {
										Log.e("ERRO_UPDATE_PRODUTO","Erro ao atualizar produto " + e.getMessage());
									} finally {
										db.close();
									}
	
									setTxvTotal();
	
									notifyDataSetChanged();
								}
							}).setNegativeButton(
							"Cancela",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int id) {
									dialog.cancel();
								}
							});
	
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				
					return false;
				}
		});
			
		}
		
		txtQtdItemSelect.setOnKeyListener(new View.OnKeyListener() {
			 @Override
			 public boolean onKey(View v, int i, KeyEvent r) {
				 // Records which row was last typed into, taken from the field id set to the row
				 // position.
				 iPosition = v.getId();
				 return false;
			 }
		 });
		
		// A tap clears the quantity both on the product and in the field; the cleared text also
		// fires the watcher, but nothing is written to the table here.
		txtQtdItemSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ProdutosSelecionados) v.getTag()).setQtd_selecionado(0);
				((EditText) v).setText("");

			}
		});
		

		if (produto.getQtd_selecionado() > 0) {
			// When the product is active the watcher is already attached, so this fires it once
			// and re-reads the total without changing the value.
			txtQtdItemSelect.setText(Util.formatFloat("0.00",produto.getQtd_selecionado(), false));
		}
		
		// The field id is set to the row position so setaEditQtde can find it by matching the +/-
		// button id.
		txtQtdItemSelect.setId(position);

		vInflater.setId(position);

		vInflater.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				Intent i = new Intent(contexto, GravaObsItem.class);
				// The row id is the position, so the observation screen reports back which row it
				// edits.
				i.putExtra("POSICAO", v.getId());
				( (Activity) contexto).startActivityForResult(i,ActivityPedidoClientes.OBS_ITEM);

				return false;
			}
		});

			ImageView imgAdd = (ImageView) vInflater.findViewById(R.id.imgAdd);
			imgAdd.setId(position);
			// Both buttons carry the row position as id and the quantity field as tag.
			imgAdd.setTag(txtQtdItemSelect);
	
			ImageView imgDelete = (ImageView) vInflater.findViewById(R.id.imgDelete);
			imgDelete.setId(position);
			imgDelete.setTag(txtQtdItemSelect);
		
		
		// Activity "C" enters quantities through the grade screen, so the manual quantity controls
		// are removed.
		if("C".equals(ramoAtividade)){
			imgAdd.setVisibility(View.GONE);
			imgDelete.setVisibility(View.GONE);
			txtQtdItemSelect.setVisibility(View.GONE);
			btLancaGrade.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		}
		
		if("S".equals(produto.getImprime())){
			
			// +/- stays inactive for grade products in activity "O" and for inactive products.
			if(!("S".equals(produto.getGrade()) && "O".equals(ramoAtividade.trim()))){
				
				imgAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setaEditQtde(true, v);
					}
				});
		
				imgDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setaEditQtde(false, v);
					}
				});
				
			}
			
		}

		txvCodProd.setText(String.valueOf(produto.getId()));
		txvDescProd.setText(produto.getDescricao());
		txvUnidProd.setText(produto.getUnidade());
		
		
		txvPrecoProd.setText(Util.formatFloat("0.00",produto.getPreco(), true));
		
		txtUnitarioItemSelect.setId(position);		
		
		// Both branches show the product's current price, since the first runs only when it equals
		// the original.
		if(produto.getPreco() == produto.getPreco_original()){
			txtUnitarioItemSelect.setText(Util.formatFloat("0.00",produto.getPreco_original(), false));
		}else{
			txtUnitarioItemSelect.setText(Util.formatFloat("0.00",produto.getPreco(), false));
		}
		
		txtUnitarioItemSelect.setOnKeyListener(new View.OnKeyListener() {
				 @Override
				 public boolean onKey(View v, int i, KeyEvent r) {
					 iPosition = v.getId();
					 
					 return false;
				 }
			 }
		 );
		
		txtUnitarioItemSelect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) { }
		});

		// Attached after the text was set above, so binding does not fire it; any later edit does.
		txtUnitarioItemSelect.addTextChangedListener(new TextWatcher() {
			   @Override
			   public void onTextChanged(CharSequence texto, int start, int before, int count) {
				   
			   }

			   @Override
			   public void beforeTextChanged(CharSequence texto, int start, int count, int after) { }

			   @Override
			   public void afterTextChanged(Editable texto) {
				   
				   double preco = 0;
				   
				   try{
					   preco = Double.parseDouble(texto.toString().trim());
				   }catch(Exception e){ }
				   
				   // Zero, negative or unparsable input falls back to the original price; the
				   // change stays in memory until a dialog or +/- writes the row.
				   if(preco > 0){
						produto.setPreco(preco);	
					}else{
						produto.setPreco(produto.getPreco_original());	
					}
				   
				   setTxvTotal();
				   
			   }
			  }
		  );
		
		// Products from earlier orders get a light green background on the row and its buttons.
		if (itensUltimosPedidos.contains(produto.getId())) {
			
			vInflater.setBackgroundColor(Color.rgb(224, 238, 224));
			ImageButton btInforProduto = (ImageButton) vInflater.findViewById(R.id.btInforProduto);
			ImageButton btGaleriaProduto = (ImageButton) vInflater.findViewById(R.id.btGaleriaProduto);
			btInforProduto.setBackgroundColor(Color.rgb(224, 238, 224));
			btGaleriaProduto.setBackgroundColor(Color.rgb(224, 238, 224));
			imgAdd.setBackgroundColor(Color.rgb(224, 238, 224));
			imgDelete.setBackgroundColor(Color.rgb(224, 238, 224));
			
		}
		
		// Checked after the green case, so a product in the current order is shown red with white
		// text even if it also appears in earlier orders.
		if (itensPedidoAtual.contains(produto.getId()) && itensPedidoAtual.size() > 0 ) {
			vInflater.setBackgroundColor(Color.argb(85, 205, 51, 51));
			ImageButton btInforProduto = (ImageButton) vInflater.findViewById(R.id.btInforProduto);
			ImageButton btGaleriaProduto = (ImageButton) vInflater.findViewById(R.id.btGaleriaProduto);
			btInforProduto.setBackgroundColor(Color.argb(1, 205, 51, 51));
			btGaleriaProduto.setBackgroundColor(Color.argb(1, 205, 51, 51));
			imgAdd.setBackgroundColor(Color.argb(1, 205, 51, 51));
			imgDelete.setBackgroundColor(Color.argb(1, 205, 51, 51));
			txvDescProd.setTextColor(Color.WHITE);
			txvCodProd.setTextColor(Color.WHITE);
			txvPrecoProd.setTextColor(Color.WHITE);
			txvProdPromocao.setTextColor(Color.WHITE);
			txvUnidProd.setTextColor(Color.WHITE);
		}
		
		
		// Runs last, so grey text and the [INATIVO] suffix override the white text of the
		// current-order case.
		if(!"S".equals(produto.getImprime())){
			
			txvCodProd.setTextColor(corCinza);
			txvDescProd.setTextColor(corCinza);
			txvPrecoProd.setTextColor(corCinza);
			txvProdPromocao.setTextColor(corCinza);
			txvDescProd.setText(produto.getDescricao()+" [INATIVO]");
			txvUnidProd.setTextColor(corCinza);
			
		}
		
		return vInflater;
	}

 
	/**
	 * Builds the product for one cursor position, choosing its price by promotion dates and price
	 * table.
	 */
	private ProdutosSelecionados converteDadosProduto(int posicao) {

		produtos.moveToPosition(posicao);

		ProdutosSelecionados produto = new ProdutosSelecionados();

		produto.setDescricao(produtos.getString(1));
		produto.setId(produtos.getInt(0));
		boolean produtoPromocao = false;

		// Promotion dates are only parsed when the flag is "S"; a missing or empty date leaves
		// that bound null, which disables the promotion.
		if ("S".equals(produtos.getString(7))) {
			dtIni = null;
			dtFim = null;
			
			if(produtos.getString(8) != null && !("".equals(produtos.getString(8)))){
				arrayDtIni = produtos.getString(8).split("-");
				ano = Integer.parseInt(arrayDtIni[0]);
				// Calendar months are zero-based, so month 03 is set as 2.
				mes = Integer.parseInt(arrayDtIni[1]) - 1;
				dia = Integer.parseInt(arrayDtIni[2]);
				// set(year, month, day) keeps the time of day captured at construction, so a date
				// equal to today compares equal to dataAtual.
				calendario.set(ano, mes, dia);
				dtIni = calendario.getTime();
			}
			
			if(produtos.getString(9) != null && !("".equals(produtos.getString(9)))){
				arrayDtFim = produtos.getString(9).split("-");		
				ano = Integer.parseInt(arrayDtFim[0]);
				mes = Integer.parseInt(arrayDtFim[1]) - 1;
				dia = Integer.parseInt(arrayDtFim[2]);
				calendario.set(ano, mes, dia);
				dtFim = calendario.getTime();
			}
			
			if(dtIni != null && dtFim != null){

				// Today strictly between the bounds counts as promotion; the next branch also
				// matches when today lies before the start and after the end, which only happens
				// when the end date precedes the start.
				if (dataAtual.after(dtIni) && dataAtual.before(dtFim)) {
	
					produtoPromocao = true;
	
				} else if (dataAtual.before(dtIni)	&& dataAtual.after(dtFim)) {
	
					produtoPromocao = true;
	
				} else if (dataAtual.compareTo(dtIni) == 0) {
	
					// Start and end days themselves count, since the shared time of day makes them
					// equal to dataAtual exactly.
					produtoPromocao = true;
	
				} else if(dataAtual.compareTo(dtFim) == 0){
					
					produtoPromocao = true;
					
				}
				
				
				
			}
			
			
		}
		
		// Promotion price wins; otherwise a positive tabPreco uses column 3 and any other value
		// uses column 14.
		if(produtoPromocao){
			
			produto.setPreco(produtos.getDouble(10));
			
		}else{
			
			if(tabPreco > 0){
				produto.setPreco(produtos.getDouble(3));
				
			}else{
				produto.setPreco(produtos.getDouble(14));
				
			}
			
		}
		
		// Column 3 is always the original price, used as the discount base and the fallback for
		// invalid typed prices.
		produto.setPreco_original(produtos.getDouble(3));
		produto.setUnidade(produtos.getString(2));
		produto.setQtd_selecionado(produtos.getDouble(5));
		produto.setPercentMaxDesc(produtos.getDouble(6));
		produto.setPromocao(produtoPromocao);
		produto.setGrade(produtos.getString(11));
		produto.setAplicacao(produtos.getString(13));
		produto.setImprime(produtos.getString(15));
		
		return produto;
	}
	
	/**
	 * Sums only positive stored item totals from the whole produto table and shows them in locale
	 * currency.
	 */
	private void setTxvTotal(){
		SQLiteDatabase db = Util.criaDatabase(contexto);
		double tot_item = 0;
		String sql = "Select Sum(TOTAL_ITEM_SELECIONADO) As total from produto  where TOTAL_ITEM_SELECIONADO > 0 ";

		try {
			Cursor dados = db.rawQuery(sql, null);
			if (dados.moveToFirst()) {
				tot_item = dados.getDouble(0);
			}
			dados.close();
		} catch (Exception e) {
			Log.e("ERRO_TOTAL_PRODUTO","Erro ao calcular total " + e.getMessage());
			// On a query error the label keeps its previous value; finally still closes the
			// connection.
			return;
		} finally {
			db.close();
		}

		txvTotSelecionado.setText(formatoMoeda.format(tot_item));
	}

	 /**
	  * Steps the row's quantity up or down by one, stores quantity, total and price, then
	  * refreshes the cursor, the total and the list.
	  */
	 private void setaEditQtde(boolean adicionar, View v){
		 TotalItem = 0;
		 clicouBotao = true;
		 // Opens a writable connection for this call only, closed at the end.
		 Conexao conexaodb = new Conexao(contexto, Util.getDataBaseName(), null,Util.getVersaoDB());
		 SQLiteDatabase db = conexaodb.getWritableDatabase();
		
		 ProdutoDAO produtoDAO = new ProdutoDAO(contexto,db);
		 
		 // Recria a linha da posição clicada, o que também atualiza o produto corrente
		 LinearLayout parentRowLayout = (LinearLayout) getView(v.getId(), vInflater, null);
		 // Child 3 of the rebuilt row is expected to be the layout holding the quantity field.
		 LinearLayout subLayout = (LinearLayout) parentRowLayout.getChildAt(3);
		 View view;
		 double qtde = 0;
		 for (int y = 0; y < subLayout.getChildCount(); y++) {
			 view = subLayout.getChildAt(y);
			 // Matches the EditText whose id equals the clicked button id, both being the row
			 // position.
			 if ((view instanceof EditText) && view.getId() == v.getId()) {
				 
				 try {
					 if(adicionar){
						 // Text "2.00" gives 3.0 when adding and 1.0 when removing.
						 qtde = Double.parseDouble(((EditText) view).getText().toString()) + 1;
					 }else{
						 qtde = Double.parseDouble(((EditText) view).getText().toString()) - 1;
					 }
				 } catch (Exception e) { 
					 // Unparsable or empty text starts from 0, so add gives 1 and remove gives 0.
					 if(!adicionar){
						 qtde = 0;
					 }else{
						 qtde = 1;	 
					 }
				 }
				 
				 if (adicionar) {
					 add = true;
				 } else {
					 add = false;
				 }
				 // A zero price only warns; the quantity is still stored with a zero total.
				 if (produto.getPreco() <= 0) {
					 Util.mensagem(contexto,
							 "Preço do Produto Zerado Favor Verificar",
							 "Atenção!");
				 }
				 ((EditText) view).setText(Util.formatFloat("0.00",qtde, false));
				 // Not rounded here, unlike the dialogs; 12.50 × 3 gives 37.5.
				 double tot_item = produto.getPreco() * qtde;
				 String sFormat = NumberFormat.getNumberInstance().format(tot_item).replaceAll(",", ".");
				 
				 produtoDAO.updateTotais(
							produto.getId(),
							qtde, 
							tot_item,
							produto.getPreco()
							);
				 // Reads the stored quantity back, so the rows and the next press start from it.
				 produtos.requery();
				
				 // The total label is refreshed from the freshly written table.
				 setTxvTotal();
				
				 // Rebinds the visible rows, which then show the quantity read back from the
				 // cursor.
				 notifyDataSetChanged();
				 break;
			 }
		 }
		 db.close();
	 }
	 
	
}
