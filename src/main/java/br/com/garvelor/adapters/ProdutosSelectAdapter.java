/*
 * Backs a product-selection list for an order. Each row shows one product with its code,
 * description, unit and price, plus quantity and unit-price fields, and edits are written to the
 * produto table's selected-quantity, selected-total and selected-price columns. After each write,
 * setTxvTotal sums TOTAL_ITEM_SELECIONADO over the table and shows the result in the TextView
 * passed to the constructor, so the footer total comes from the database rather than from the
 * in-memory list. Row listeners find their product through a captured row object, a view tag, or
 * the row position stored as a view id. The fields result, fPreco, fPrecoMinimo and iPosition
 * carry the last touched row's state from a long-press to its dialog's confirm button.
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
import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;
import br.com.garvelor.objetos.ProdutosSelecionados;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.GravaObsItem;
import br.com.garvelor.vendas.InforProdActivity;
import br.com.garvelor.vendas.LancaGradeActivity;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.util.List;

/**
 * Extends BaseAdapter directly. getItemId returns the position, and getView uses list positions as
 * view ids in the same way.
 */
public class ProdutosSelectAdapter extends BaseAdapter {


	private Context contexto;

	private ConfigDAO configDAO;
	private ImageBase64DAO imageBase64DAO;

	private int iTabPreco;
	private ProdutoDAO produtoDAO;
	private ViewGroup grupo;
	private double TotSelecionado;
	private double TotalItem;
	private double TotOld;
	/**
	 * Row position used by setaEditQtde and setQtde to pick the product. getView sets it to the
	 * row being rendered, and the key listeners set it to the row being typed in.
	 */
	private int iPosition;
	/**
	 * The EditText that opened the last price or quantity dialog. Its id is the row position, and
	 * the confirm handler uses that id to index lista.
	 */
	private EditText result;
	/**
	 * The price shown in and read back from the last dialog, and the lowest price the product's
	 * maximum discount allows. The minimum is 0 when there is no discount limit.
	 */
	private double fPreco, fPrecoMinimo;
	private boolean add = false;
	/**
	 * Bitmaps of the product whose gallery was opened last. The page listener reads their count
	 * for the n/total label.
	 */
	private List<Bitmap> imagens;
	private E_PESQUISA_PRODUTO tipoPesquisaProduto;
	private NumberFormat numberFormat;
	private int idPedido;
	/**
	 * Row view from the most recent getView call. setaEditQtde passes it back to getView as the
	 * convert view.
	 */
	private View vInflater;

	private int codProd;
	private Activity activity;
	/**
	 * Product ids already in the current order. Matching rows get a translucent red background and
	 * white text.
	 */
	private List<Integer> itensPedidoAtual;
	private ProdutosSelecionados produto;

	/**
	 * Read once from config row 1. "C" shows the grade button and hides the quantity controls. "O"
	 * together with a grade product leaves the +/- buttons without handlers.
	 */
	private String ramoAtividade;
	private List<ProdutosSelecionados> lista;
	private ItensPedidoDAO itemPedidoDAO;

	private boolean clicouBotao = false;

	/**
	 * Product ids from earlier orders. Matching rows are tinted pale green.
	 */
	private List<Integer> itensUltimosPedidos;
	/**
	 * Grey text colour for products whose imprime flag is not "S".
	 */
	private int corInativo;
	private SQLiteDatabase dbSQLite;
	private ImageButton btInforProduto;
	private ImageButton btGaleriaProduto;
	/**
	 * When false, the unit-price field is hidden, but its listeners are still attached.
	 */
	private boolean permiteAlterarPreco;

	/**
	 * 
	 * Construtor padr\u00e3o para o adaptador
	 * 
	 */

	public ProdutosSelectAdapter(List<ProdutosSelecionados> lista, List<Integer> itensUltimosPedidos, List<Integer> itensPedidoAtual, Context context, Activity act, TextView txvTotalSelecionado,
			int idPedido, int iTabPreco, SQLiteDatabase dbSQLite, E_PESQUISA_PRODUTO tipoPesquisa) {

		// The constructor's handle is given to each DAO built here. setTxvTotal and the dialogs
		// open their own connection through Util.criaDatabase instead.
		this.dbSQLite = dbSQLite;
		this.lista = lista;
		this.contexto = context;
		activity = act;
		txvTot = txvTotalSelecionado;
		TotSelecionado = 0;
		this.idPedido = idPedido;
		this.codProd = codProd;
		this.itensPedidoAtual = itensPedidoAtual;
		configDAO = new ConfigDAO(context, dbSQLite);
		// Dereferences the result of getById(1) directly, so config row 1 must exist before the
		// adapter is built.
		ramoAtividade = configDAO.getById(1).getRamoAtividade();
		itemPedidoDAO = new ItensPedidoDAO(context, dbSQLite);
		imageBase64DAO = new ImageBase64DAO(context, dbSQLite);
		produtoDAO  = new ProdutoDAO(context, dbSQLite);
		this.iTabPreco = iTabPreco;
		permiteAlterarPreco = Util.getPermiteAlterarPreco(contexto);
		this.itensUltimosPedidos = itensUltimosPedidos;
		tipoPesquisaProduto = tipoPesquisa;
		
		// Two fixed decimals, so the initial footer reads "R$ 0" followed by the locale's decimal
		// separator and two zeros.
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);

		// Shows zero at first. The real sum from the table appears once a row with a stored
		// quantity is rendered or an edit calls setTxvTotal.
		String strTotalSelecionado = "R$ " + numberFormat.format(0);
		txvTotalSelecionado.setText(strTotalSelecionado);
		corInativo = Color.rgb(220, 220, 220);
		
	}

	public int getCount() {
		return lista.size();
	}

	public Object getItem(int position) {
		return lista.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id. getView follows the same convention by storing the
		// position as the id of several child views.
		return position;
	}

	/**
	 * Inflates a new row on every call and ignores the convert view, so each listener below is
	 * bound to a fresh set of views. It also overwrites the shared fields produto, iPosition and
	 * grupo and the txv/txt view fields, so after a pass they refer to the last row drawn.
	 */
	public View getView(int position, View arg1, ViewGroup group) {

		Button btnLancaGrade;
		TextView txvInfoProdAplicacao;
		TextView txvProdPromocao;

		produto = lista.get(position);
		iPosition = position;
		grupo = group;
		LayoutInflater li = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with a null parent, so the root layout params of the row XML are not resolved
		// against the list.
		vInflater = li.inflate(R.layout.model_select_itens_venda, null);

		txvCodProd = (TextView) vInflater.findViewById(R.id.txvCodProd);
		txvDescProd = (TextView) vInflater.findViewById(R.id.txvDescProd);
		txvUnidProd = (TextView) vInflater.findViewById(R.id.txvUnidProd);
		txvPrecoProd = (TextView) vInflater.findViewById(R.id.txvPrecoProd);		
		txvProdPromocao = (TextView) vInflater.findViewById(R.id.txvProdPromocao);
		
		btInforProduto = (ImageButton) vInflater.findViewById(R.id.btInforProduto);
		btGaleriaProduto = (ImageButton) vInflater.findViewById(R.id.btGaleriaProduto);
		
		txvInfoProdAplicacao = (TextView) vInflater.findViewById(R.id.txvInfoProdAplicacao);

		// The product is stored as the tag so the click handlers read it from the clicked view,
		// not from the shared produto field that later rows overwrite.
		btInforProduto.setTag(produto);
		btGaleriaProduto.setTag(produto);
		
		btInforProduto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Sends the product id and its current price, which may have been edited.
				Intent i = new Intent(contexto, InforProdActivity.class);
				
				i.putExtra("CODPROD", ((ProdutosSelecionados) v.getTag()).getId());
				i.putExtra("PRECO_V", ((ProdutosSelecionados) v.getTag()).getPreco());
				contexto.startActivity(i);					
			}
		});

		btGaleriaProduto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int idProd = ((ProdutosSelecionados) v.getTag()).getId();
				
				// Queried on every click rather than cached per row.
				imagens = imageBase64DAO.getBitmaps(idProd);
				
				if (imagens.size() == 0) {
					
					Util.alertOk(contexto, "Produto n\u00e3o possui imagens", "Aten\u00e7\u00e3o", null);
					
				} else {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
					
					builder.setTitle("Galeria de Imagens");
					
					// Casts contexto to Activity, so the adapter must be built with an Activity
					// context for the gallery to open.
					LayoutInflater factory = ((Activity)contexto).getLayoutInflater();
					
					View layout = factory.inflate(R.layout.model_galeria_foto, null);
					
					ViewPager viewPager = (ViewPager) layout.findViewById(R.id.imagesList);
					
					TextView txvPage = (TextView) layout.findViewById(R.id.txvPage);
					TextView txvDescricao = (TextView) layout.findViewById(R.id.txvDescricao);
					
					// The label starts at 1/N, for example 1/3 for three images.
					String pages = String.valueOf(1) + "/" + String.valueOf(imagens.size());
					
					txvPage.setText(pages);
					
					txvDescricao.setText(produtoDAO.getById(idProd).getDescricao());
					
					GaleriaAdapter adapter = new GaleriaAdapter(contexto, imagens);
		      viewPager.setAdapter(adapter);
					
					builder.setView(layout);
					
					viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
						}

						@Override
						public void onPageSelected(int position) {
							
							// ViewPager positions are 0-based, so selecting the second image
							// (position 1) of three shows 2/3.
							String pages = String.valueOf(position + 1) + "/" + String.valueOf(imagens.size());
							txvPage.setText(pages);	
						}
					});
					
					builder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					
					// The dialog is not cancelable, so Fechar is the way out. Its handler is empty
					// because AlertDialog dismisses itself on a button press.
					builder.setCancelable(false);
					
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}
		});
	
		btnLancaGrade = (Button) vInflater.findViewById(R.id.btnLancaGrade);

		// Outside ramo "C", the grade button is hidden but still takes up its space, because
		// INVISIBLE is used rather than GONE.
		if (!"C".equals(ramoAtividade))
			btnLancaGrade.setVisibility(View.INVISIBLE);

		// The button's id becomes the row position. The click handler uses it to index lista and
		// sends it as posicao.
		btnLancaGrade.setId(position);

		// Only active grade products in ramo "C" get a click handler. Other rows in ramo "C" keep
		// a visible grade button with no listener.
		if ("S".equals(produto.getGrade()) && "C".equals(ramoAtividade) && "S".equals(produto.getImprime())) {

			btnLancaGrade.setVisibility(View.VISIBLE);

			btnLancaGrade.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int codProd = lista.get(v.getId()).getId();

					// A product already in the order cannot be launched again through the grade
					// screen.
					if (itemPedidoDAO.isExisteProduto(idPedido, codProd)) {
						
						Util.mensagem(contexto, "Produto j\u00e1 lan\u00e7ado para este pedido", "Aten\u00e7\u00e3o!");
						
					} else {
					
						Intent i = new Intent(activity, LancaGradeActivity.class);
						i.putExtra("codProd", codProd);
						i.putExtra("idPedido", idPedido);
						i.putExtra("posicao", v.getId());
						i.putExtra("tabPreco", iTabPreco);
						
						// Request codes GRADE here and OBS_ITEM for the note screen let the activity
						// tell the results apart. The extras carry the list position.
						activity.startActivityForResult(i, ActivityPedidoClientes.GRADE);
					}
				}
			});
		}

		// The promotion label is only ever made visible here. Its default visibility comes from
		// the layout.
		if (produto.isPromocao())
			txvProdPromocao.setVisibility(View.VISIBLE);

		// The row position is stored as the id so long-click and key handlers can map the view
		// back to lista.
		txvCodProd.setId(position);

		txtQtdItemSelect = (EditText) vInflater.findViewById(R.id.txtQtdItemSelect);
		txtQtdItemSelect.setText("");

		txtObsItemSelect = (TextView) vInflater.findViewById(R.id.txtObsItemSelect);
		txtUnitarioItemSelect = (EditText) vInflater.findViewById(R.id.txtUnitarioItemSelect);

		// Shows an existing quantity before the quantity watcher is attached, so this setText
		// writes nothing to the database.
		if (produto.getQtd_selecionado() > 0)
			txtQtdItemSelect.setText(Util.formatFloat("0.00", produto.getQtd_selecionado(), false));

		if (!permiteAlterarPreco)
			txtUnitarioItemSelect.setVisibility(View.INVISIBLE);

		// Null and blank observations both render as empty text.
		if (produto.getObsItem() != null) {
			if (!produto.getObsItem().trim().equals(""))
				txtObsItemSelect.setText(produto.getObsItem().trim());
			else
				txtObsItemSelect.setText("");
		} else
			txtObsItemSelect.setText("");

		// The watchers below belong to this row, so they update this row's product.
		final ProdutosSelecionados produtoLinha = produto;

		// The quantity watcher and both long-press dialogs are attached only for active products.
		// In inactive rows, typing a quantity changes only the text.
		if (("S").equals(produto.getImprime())) {

			txtQtdItemSelect.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence texto, int arg1, int arg2, int arg3) {
				}

				public void beforeTextChanged(CharSequence texto, int arg1, int arg2, int arg3) {
				}

				// Empty or unparseable text counts as 0. The quantity is stored in the product table
				// like the +/- buttons do, and the grand total is recomputed from there.
				public void afterTextChanged(Editable texto) {

					double qtd = 0;

					if (!texto.toString().equals("")) {

						try {
							qtd = Double.parseDouble(texto.toString());
						} catch (Exception e) {
						}
					}

					produtoLinha.setQtd_selecionado(qtd);
					// getTotal_item() is the value held in the list object; it is not recomputed
					// here from qtd and price.
					produtoDAO.updateTotais(produtoLinha.getId(), qtd, produtoLinha.getTotal_item(), produtoLinha.getPreco());
					// Re-reads the table sum, so the footer follows each keystroke.
					setTxvTotal();
				}
			});

			txtUnitarioItemSelect.setOnLongClickListener(new View.OnLongClickListener() {

				public boolean onLongClick(View v) {

					// Shared fields hold the pressed field and its prices, so the confirm handler,
					// which runs later, can find them.
					result = (EditText) v;
					result.setId(v.getId());
					double percMaxDesc = lista.get(v.getId()).getPercentMaxDesc();
					fPreco = lista.get(v.getId()).getPreco_original();

					// Example: an original price of 50.00 with a 10% maximum discount gives 50 - 5
					// = 45.00 as the minimum. With 0%, the minimum is 0 and any positive price
					// passes.
					if (lista.get(v.getId()).getPercentMaxDesc() > 0)
						fPrecoMinimo = Util.arredondar(fPreco - (fPreco * percMaxDesc / 100), 2, 0);
					else
						fPrecoMinimo = 0;

					lista.get(v.getId()).getQtd_selecionado();

					LayoutInflater li2 = LayoutInflater.from(activity);

					View promptsView = li2.inflate(R.layout.prompts, null);

					AlertDialog.Builder alertDialogBuilder;

					alertDialogBuilder = new AlertDialog.Builder(activity);

					alertDialogBuilder.setView(promptsView);

					final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

					TextView userTextView = (TextView) promptsView.findViewById(R.id.txvInputUser);

					TextView txvValorMinimo = (TextView) promptsView.findViewById(R.id.txvValorMinimo);

					// The minimum label is hidden when there is no discount limit.
					if (fPrecoMinimo <= 0)
						txvValorMinimo.setVisibility(View.INVISIBLE);
					else
						txvValorMinimo.setText("Pre\u00e7o m\u00ednimo: " + Util.formatFloat("0.00", fPrecoMinimo, true));

					userTextView.setText("Pre\u00e7o do Produto: " + Util.formatFloat("0.00", fPreco, false));

					alertDialogBuilder.setCancelable(false)
						.setPositiveButton("Confirma", new DialogInterface.OnClickListener() {
							
								public void onClick(DialogInterface dialog, int id) {

									TotSelecionado = TotSelecionado - TotOld;

									// Keeps the row's stored quantity; this dialog changes only
									// the price.
									double fQtde = lista.get(result.getId()).getQtd_selecionado();

									try {

										fPreco = Double.parseDouble(userInput.getText().toString());

									} catch (Exception e) {
										// Unparseable input becomes 0, which then fails one of the
										// two checks below.
										fPreco = 0;
									}

									// Checked before the zero test. With a minimum of 45, entering
									// 40 or a blank value shows the minimum warning. With no
									// minimum, 0 or blank reaches the "price not defined" warning.
									if (fPreco < fPrecoMinimo) {

										Util.alertOk(contexto, "Pre\u00e7o abaixo do valor m\u00ednimo " + Util.formatFloat("0.00", fPrecoMinimo, true) + " pre\u00e7o informado " + Util.formatFloat("0.00", fPreco, true),
												"Aten\u00e7\u00e3o", null);

									} else {

										if (fPreco <= 0) {

											Util.alertOk(contexto, "Pre\u00e7o do produto n\u00e3o definido ", "Aten\u00e7\u00e3o", null);

										} else {

											// Only preco changes. preco_original stays as the base
											// for later minimum checks.
											lista.get(result.getId()).setPreco(fPreco);

											// A connection separate from dbSQLite, opened for each
											// confirm and closed in finally.
											SQLiteDatabase db = Util.criaDatabase(contexto);

											// Rounded to two decimals by Util.arredondar before it
											// is stored.
											double tot_item = Util.arredondar(fPreco * fQtde, 2, 0);

											// Numbers are built with String.valueOf, so decimals
											// use a dot whatever the device locale.
											String sql = "Update produto set QTD_SELECIONADO = " + String.valueOf(fQtde) + ",  TOTAL_ITEM_SELECIONADO = " + String.valueOf(tot_item) + ",  PRECO_SELECIONADO = "
													+ String.valueOf(fPreco) + "  where _id = " + String.valueOf(lista.get(result.getId()).getId());

											try {

												db.execSQL(sql);
											} catch (Exception e) {

												Log.e("ERRO_UPDATE_PRODUTO", "Erro ao atualizar produto " + e.getMessage());
											} finally {

												db.close();
											}

											// Re-reads the total after the update, then redraws
											// the list so the row shows the new price.
											setTxvTotal();
											notifyDataSetChanged();
										}
									}
								}
							}).setNegativeButton("Cancela", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int id) {

									dialog.cancel();
								}
							});

					AlertDialog alertDialog = alertDialogBuilder.create();

					alertDialog.show();

					// Returning false means the long press is not consumed.
					return false;
				}

			});

			// Long-press opens the same prompt layout to enter a quantity. The price is taken as
			// the row's current preco.
			txtQtdItemSelect.setOnLongClickListener(new View.OnLongClickListener() {

				public boolean onLongClick(View v) {

					result = (EditText) v;
					result.setId(v.getId());

					fPreco = lista.get(v.getId()).getPreco();

					try {

						Double.parseDouble(result.getText().toString());
					} catch (Exception e) {
					}

					LayoutInflater li = LayoutInflater.from(activity);

					View promptsView = li.inflate(R.layout.prompts, null);

					AlertDialog.Builder alertDialogBuilder;

					alertDialogBuilder = new AlertDialog.Builder(activity);

					alertDialogBuilder.setView(promptsView);

					final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

					TextView userTextView = (TextView) promptsView.findViewById(R.id.txvInputUser);

					alertDialogBuilder.setCancelable(false).setPositiveButton("Confirma", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {

							TotSelecionado = TotSelecionado - TotOld;

							double fQtde = 0;

							try {

								// Blank or unparseable input leaves 0, giving a 0 total, which the
								// footer sum excludes.
								fQtde = Double.parseDouble(userInput.getText().toString());
							} catch (Exception e) {
							}

							lista.get(result.getId()).setQtd_selecionado(fQtde);

							SQLiteDatabase db = Util.criaDatabase(contexto);

							// Example: a price of 12.50 and a quantity of 3 give 37.50.
							double tot_item = Util.arredondar((fPreco * fQtde));

							String sql = " Update produto set QTD_SELECIONADO = " + String.valueOf(fQtde) + ",  TOTAL_ITEM_SELECIONADO = " + String.valueOf(tot_item) + ",  PRECO_SELECIONADO = "
									+ String.valueOf(fPreco) + "  where _id = " + String.valueOf(lista.get(result.getId()).getId());

							try {
								db.execSQL(sql);

							} catch (Exception e) {
								Log.e("ERRO_UPDATE_PRODUTO", "Erro ao atualizar produto " + e.getMessage());
							} finally {

								db.close();
							}

							setTxvTotal();
							// Redraws the list so the row shows the quantity just stored.
							notifyDataSetChanged();
						}
					}).setNegativeButton("Cancela", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {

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

			public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {

				// Tracks the row being typed in (the watchers use their own row's product).
				iPosition = v.getId();

				return false;
			}
		});

		// Tapping the field clears the quantity to 0. If the watcher is attached, it also sees ""
		// and stores 0.
		txtQtdItemSelect.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				EditText result = (EditText) v;
				int posicao = result.getId();
				lista.get(posicao).setQtd_selecionado(0);

				((EditText) v).setText("");
			}
		});

		// The quantity watcher is attached by now, so this setText runs afterTextChanged during
		// rendering. It writes the same quantity back to this row's product and requeries the
		// total.
		if (lista.get(position).getQtd_selecionado() > 0)
			txtQtdItemSelect.setText(Util.formatFloat("0.00", lista.get(position).getQtd_selecionado(), false));

		// Set after the listeners are attached. The long-click handlers read this id when they
		// run, not when they are attached.
		txtQtdItemSelect.setId(position);
		vInflater.setId(position);

		// Long-pressing anywhere on the row opens the observation screen with the row position.
		// The result comes back under OBS_ITEM.
		vInflater.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {

				Intent i = new Intent(activity, GravaObsItem.class);

				i.putExtra("POSICAO", v.getId());

				activity.startActivityForResult(i, ActivityPedidoClientes.OBS_ITEM);

				return false;
			}
		});

		ImageView imgAdd = (ImageView) vInflater.findViewById(R.id.imgAdd);
		// Each +/- image carries the row position as its id and the quantity field as its tag.
		// setaEditQtde reads the id, and setQtde reads the tag.
		imgAdd.setId(position);
		imgAdd.setTag(txtQtdItemSelect);

		ImageView imgDelete = (ImageView) vInflater.findViewById(R.id.imgDelete);
		imgDelete.setId(position);
		imgDelete.setTag(txtQtdItemSelect);

		// In ramo "C", the +/- images and the quantity field are set to GONE, and the grade button
		// widens to fill the row.
		if ("C".equals(ramoAtividade)) {

			imgAdd.setVisibility(View.GONE);
			imgDelete.setVisibility(View.GONE);
			txtQtdItemSelect.setVisibility(View.GONE);
			btnLancaGrade.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		}

		if ("S".equals(produto.getImprime())) {
		
			// +/- handlers are attached for active products unless the product has grade and the
			// trimmed ramo is "O".
			if (!"S".equals(produto.getGrade()) || !"O".equals(ramoAtividade.trim())) {

				imgAdd.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						setaEditQtde(true, v);
					}
				});

				imgDelete.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						setaEditQtde(false, v);
					}
				});
			}
		}
		
		// The code column shows the reference when searching by reference and the numeric id
		// otherwise.
		if (tipoPesquisaProduto == E_PESQUISA_PRODUTO.REFERENCIA)
			txvCodProd.setText(produto.getReferencia());
		else
			txvCodProd.setText(String.valueOf(produto.getId()));

		txvDescProd.setText(produto.getDescricao());
		txvUnidProd.setText(produto.getUnidade());

		txvPrecoProd.setText(Util.formatFloat("0.00", produto.getPreco(), true));

		txtUnitarioItemSelect.setId(position);

		if (produto.getPreco() == produto.getPreco_original())
			txtUnitarioItemSelect.setText(Util.formatFloat("0.00", produto.getPreco_original(), false));
		else
			txtUnitarioItemSelect.setText(Util.formatFloat("0.00", produto.getPreco(), false));

		// As with the quantity field, typing records this row as iPosition.
		txtUnitarioItemSelect.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {

				iPosition = v.getId();

				return false;
			}
		});

		txtUnitarioItemSelect.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		// Attached after the price text is set, so rendering does not fire it. Unlike the quantity
		// watcher, it is attached even for inactive products. A value that is unparseable, not
		// positive or below the minimum price (maximum discount) falls back to the original price.
		txtUnitarioItemSelect.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void afterTextChanged(Editable texto) {

				double preco = 0.0;

				try {

					preco = Double.parseDouble(texto.toString().trim());

				} catch (Exception e) {

				}

				double original = produtoLinha.getPreco_original();
				// As in the price dialog: with no discount limit the minimum is 0.
				double minimo = produtoLinha.getPercentMaxDesc() > 0 ? Util.arredondar(original - (original * produtoLinha.getPercentMaxDesc() / 100), 2, 0) : 0;

				// Example: an original price of 50 with a 10% limit gives a minimum of 45. Typing
				// 44 stores 50, and typing 47 stores 47.
				if (preco > 0 && preco >= minimo)
					produtoLinha.setPreco(preco);
				else
					produtoLinha.setPreco(original);

				// The quantity stays as held in the list object; only the price argument comes
				// from this edit.
				produtoDAO.updateTotais(produtoLinha.getId(), produtoLinha.getQtd_selecionado(), produtoLinha.getTotal_item(), produtoLinha.getPreco());
				setTxvTotal();
			}
		});

		// The earlier-order tint is applied first, so a product that is also in the current order
		// ends up with the red background set next.
		if (itensUltimosPedidos.contains(produto.getId())) {

			vInflater.setBackgroundColor(Color.rgb(224, 238, 224));

			btInforProduto = (ImageButton) vInflater.findViewById(R.id.btInforProduto);
			btGaleriaProduto = (ImageButton) vInflater.findViewById(R.id.btGaleriaProduto);

			btInforProduto.setBackgroundColor(Color.rgb(224, 238, 224));
			btGaleriaProduto.setBackgroundColor(Color.rgb(224, 238, 224));

			imgAdd.setBackgroundColor(Color.rgb(224, 238, 224));
			imgDelete.setBackgroundColor(Color.rgb(224, 238, 224));
		}

		if (itensPedidoAtual.contains(produto.getId()) && (itensPedidoAtual.size() > 0)) {

			// The row is red at alpha 85 of 255. The buttons get alpha 1 of 255, which is
			// practically transparent, so the row colour shows through them.
			vInflater.setBackgroundColor(Color.argb(85, 205, 51, 51));

			btInforProduto = (ImageButton) vInflater.findViewById(R.id.btInforProduto);
			btGaleriaProduto = (ImageButton) vInflater.findViewById(R.id.btGaleriaProduto);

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

		// Inactive styling runs last, so it overrides the white text of current-order rows and
		// appends [INATIVO] to the description.
		if (!("S").equals(produto.getImprime())) {
			
			txvCodProd.setTextColor(corInativo);
			txvDescProd.setTextColor(corInativo);
			txvPrecoProd.setTextColor(corInativo);
			txvProdPromocao.setTextColor(corInativo);
			txvDescProd.setText(produto.getDescricao() + " [INATIVO]");
			txvUnidProd.setTextColor(corInativo);		
		}
		
		return vInflater;
	}

	/**
	 * Steps the quantity in the EditText tagged on the +/- image by one. Text that does not parse
	 * yields 1 for + and 0 for -.
	 */
	private void setQtde(boolean add, View v) {

		EditText txt;
		ImageView img;
		double qtde;

		img = (ImageView) v;

		txt = (EditText) img.getTag();

		try {

			if (add)
				qtde = Double.parseDouble(txt.getText().toString()) + 1;
			else
				qtde = Double.parseDouble(txt.getText().toString()) - 1;

		} catch (Exception e) {

			if (!add)
				qtde = 0;
			else
				qtde = 1;
		}

		this.add = (add) ? true : false;

		if (lista.get(iPosition).getPreco() <= 0) {

			Util.mensagem(contexto, "Pre\u00e7o do Produto Zerado Favor Verificar", "Aten\u00e7\u00e3o!");
		}

		// Writes the new text into the tagged field before the table update below.
		txt.setText(Util.formatFloat("0.00", qtde, false));

		SQLiteDatabase db = Util.criaDatabase(contexto);

		double tot_item = lista.get(iPosition).getPreco() * qtde;
		String strTotal = NumberFormat.getNumberInstance().format(tot_item).replaceAll(",", ".");

		String sql = "Update produto set QTD_SELECIONADO = " + String.valueOf(qtde) + ",  TOTAL_ITEM_SELECIONADO = " + strTotal + ",  PRECO_SELECIONADO = " + String.valueOf(lista.get(iPosition).getPreco())
				+ "  where _id = " + String.valueOf(lista.get(iPosition).getId());

		try {
			db.execSQL(sql);

		} catch (Exception e) {

		} finally {

			db.close();
		}

		setTxvTotal();
		notifyDataSetChanged();
	}

	/**
	 * Handles the +/- buttons. It finds the clicked row's quantity field, changes it by one,
	 * stores the quantity and total through produtoDAO, and refreshes the footer and the list.
	 */
	private void setaEditQtde(boolean add, View v) {

		TotalItem = 0;

		clicouBotao = true;

		// Re-renders the clicked row through getView with a null parent. That also sets iPosition
		// to the button's id, the row position, which the code below uses to pick the product.
		// Child 3 of the row's root layout is the container searched for the quantity EditText.
		LinearLayout layout = (LinearLayout) ((LinearLayout) getView(v.getId(), vInflater, null)).getChildAt(3);

		for (int y = 0; y < layout.getChildCount(); y++) {

			View view = layout.getChildAt(y);

			if (view instanceof EditText) {

				if (view.getId() == v.getId()) {

					double qtde;

					try {

						// Example: text 2 gives 3 with + and 1 with -. Blank text gives 1 with +
						// and 0 with -.
						if (add)
							qtde = Double.parseDouble(((EditText) view).getText().toString()) + 1;
						else
							qtde = Double.parseDouble(((EditText) view).getText().toString()) - 1;

					} catch (Exception e) {

						if (!add)
							qtde = 0;
						else
							qtde = 1;
					}

					this.add = (add) ? true : false;

					// Warns on a zero or negative price but still stores the quantity, which gives
					// a 0 total.
					if (lista.get(iPosition).getPreco() <= 0) {

						Util.mensagem(contexto, "Pre\u00e7o do Produto Zerado Favor Verificar", "Aten\u00e7\u00e3o!");
					}

					((EditText) view).setText(Util.formatFloat("0.00", qtde, false));

					// Example: a price of 12.50 times a quantity of 3 is 37.50, passed to
					// updateTotais without rounding.
					double tot_item = lista.get(iPosition).getPreco() * qtde;
					String strTotal = NumberFormat.getNumberInstance().format(tot_item).replaceAll(",", ".");

					produtoDAO.updateTotais(lista.get(iPosition).getId(), qtde, tot_item, lista.get(iPosition).getPreco());

					setTxvTotal();
					// The edited EditText belongs to the view just built by getView, not the one
					// on screen, so the list is redrawn to show the change.
					notifyDataSetChanged();

					// Stops at the first matching field.
					break;
				}
			}
		}
	}

	/**
	 * The footer TextView from the constructor. After construction, only setTxvTotal writes to it.
	 */
	private TextView txvTot;
	/**
	 * View fields reassigned on each getView call, so they point at the last row rendered. Per-row
	 * listeners use captured or tagged objects instead.
	 */
	private TextView txvCodProd;
	private TextView txvDescProd, txvUnidProd;
	private TextView txvPrecoProd;
	private EditText txtQtdItemSelect;
	private TextView txtObsItemSelect;
	private EditText txtUnitarioItemSelect;

	/**
	 * Sums TOTAL_ITEM_SELECIONADO over every produto row with a positive total, not only the rows
	 * in lista. It uses its own connection, which is closed in finally.
	 */
	private void setTxvTotal() {

		SQLiteDatabase db = Util.criaDatabase(contexto);

		String sql = "Select Sum(TOTAL_ITEM_SELECIONADO) As total from produto "
				+ " where TOTAL_ITEM_SELECIONADO > 0 ";

		double tot_item = 0;

		try {

			Cursor dados = db.rawQuery(sql, null);

			try {
				if (dados.moveToFirst()) {
					// SUM over no matching rows yields NULL, which Cursor.getDouble reads as 0.
					tot_item = dados.getDouble(0);
				}
			} finally {
				dados.close();
			}

		} catch (Exception e) {
			Log.e("ERRO_TOTAL_PRODUTO", "Erro ao calcular total " + e.getMessage());
			// On a query error, the footer keeps its previous text, and finally still closes the
			// database.
			return;
		} finally {

			db.close();
		}

		// Formats as currency in the device's default locale, unlike the constructor's "R$ "
		// prefix plus number format.
		txvTot.setText(formatoMoeda.format(tot_item));
	}

	/**
	 * Only calls the base class, which makes the list call getView again for its visible rows.
	 */
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	/**
	 * Field initializers run before the constructor body, so this formatter is ready even though
	 * it is declared last.
	 */
	private NumberFormat formatoMoeda = NumberFormat.getCurrencyInstance();
}
