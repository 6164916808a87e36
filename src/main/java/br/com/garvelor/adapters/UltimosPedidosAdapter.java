/*
 * Builds one list row per recent order and, when a customer is set, lets the user open or delete
 * the tapped order. Each row shows the order id, date, total and status, and the order id is
 * stored as the row view's id. A tap reads that id back, reloads the order through PedidoDAO and
 * copies its trimmed status into fields. The dialog buttons, which fire later, read those fields,
 * so the fields always describe the last row tapped. Consultar opens ActivityPedidoClientes and
 * closes the host activity. Excluir deletes the order after confirmation, drops it from
 * pedidosList and redraws the list.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.DadosUltimoPedido;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Row adapter for a customer's recent orders. When a customer is set, tapping a row reloads the
 * order and offers to view it or, while it is still editable, to delete it; without one the list's
 * own item click and context menu serve the rows.
 */
public class UltimosPedidosAdapter extends BaseAdapter{
	
    /**
     * Host activity: the Consultar buttons use it to start ActivityPedidoClientes and then finish
     * it, and it is the owner for error messages.
     */
    private Activity activity;

    /**
     * Open database handed to every PedidoDAO and ItemGradePedidoDAO built here.
     */
    private SQLiteDatabase dbSQLite;

    private Conexao conexao;

    //Cliente selecionado
    private int cliente;

    //Guarda o id_pedido quando um registro for selecionado da lista de pedidos
    private int id_pedido_selecionado;

    //Guarda o Status do pedido quando um registro for selecionado da lista de pedidos
    private String strStatus;

    private Context contexto;

    private DadosUltimoPedido dadosUltimoPedido;

    private List<DadosUltimoPedido> pedidosList;

    private boolean enviar;

    /**
     * Keeps the given list reference itself, so a delete removes the entry from the same list
     * object the caller passed in.
     */
    public UltimosPedidosAdapter(Context context, List<DadosUltimoPedido> listPedidos, Activity activity
            , int cliente, SQLiteDatabase dbSQLite){

        this.contexto = context;
        this.pedidosList = listPedidos;
        this.activity = activity;
        this.cliente = cliente;
        this.dbSQLite = dbSQLite;
    }
	
	@Override
	public int getCount() {
		return pedidosList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return pedidosList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position, not the order id; the order id is kept on the row view instead (see
		// setId below).
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Overwritten on every call, so it only ever holds the row being drawn; the click handler
		// does not use it and reads the view id instead.
		this.dadosUltimoPedido = pedidosList.get(position);
		
		LayoutInflater inflater = (LayoutInflater) this.contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A new row is inflated on every call.
		View view = inflater.inflate(R.layout.model_ultimos_pedidos_clientes, null);
		
		TextView txtIdPedido = (TextView) view.findViewById(R.id.txvIdPedidoCliente);	
		txtIdPedido.setText(String.valueOf(this.dadosUltimoPedido.getId_pedido()));
		
		TextView txtDataPedido = (TextView) view.findViewById(R.id.txvDataPedidoCliente);	
		txtDataPedido.setText(this.dadosUltimoPedido.getData());
		
		TextView txtTotalPedido = (TextView) view.findViewById(R.id.txvTotalPedidoCliente);			
		// The "0.00" pattern gives the total two decimal places.
		txtTotalPedido.setText(Util.formatFloat("0.00",
						this.dadosUltimoPedido.getValorpedido(), true));

        TextView txvStatusPedidoCliente = (TextView) view.findViewById(R.id.txvStatusPedidoCliente);
        // Status is trimmed before it is shown and compared, so a padded value such as "ENVIADO
        // " still matches and turns blue; any other status is red.
        txvStatusPedidoCliente.setText(this.dadosUltimoPedido.getStatus().trim());
        if (this.dadosUltimoPedido.getStatus().trim().equals("ENVIADO")){
            txvStatusPedidoCliente.setTextColor(Color.BLUE);
        } else {
            txvStatusPedidoCliente.setTextColor(Color.RED);
        }

		// Rows alternate colours: even positions (0, 2, 4…) get light grey 238,233,233 and odd
		// positions get white.
		if(position %2 == 0) {
			view.setBackgroundColor(Color.rgb(238, 233, 233));
		} else {
			view.setBackgroundColor(Color.rgb(255, 255, 255));
		}

		// Stores the order id on the view so the click handler can recover it with view.getId()
		// without using position or the shared dadosUltimoPedido field.
		view.setId(this.dadosUltimoPedido.getId_pedido());

		//Ao selecionar o pedido, dar a opção de Visualizar ou Excluir o pedido
		// Only with a customer: without one the list's own item click and context menu handle
		// the row.
		if (cliente > 0) view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Saved in a field because the dialog listeners run after this method returns and
				// read the id from there.
				id_pedido_selecionado = view.getId();

                PedidoDAO pedidoDAO = new PedidoDAO(contexto, dbSQLite);
                // Reloads the order from the database rather than trusting the list entry, so the
                // status used for the dialog choice is the one stored now.
                PedidoBean pedido = pedidoDAO.getPedido(id_pedido_selecionado);

				// Kept in a field so the button listeners can choose the PED_FINALIZADO extra and
				// decide whether Excluir is offered.
				strStatus = pedido.getStatus().trim();

				//Apenas exibir a opção de Excluir ou Consultar caso
				//a tela que está sendo visualizada seja de consulta de pedidos por cliente
				//Válido se cliente > 0

				if (cliente > 0) {

                    // An ENVIADO order can only be viewed: this dialog offers Consultar and
                    // Cancelar, with no delete.
                    if (pedido.getStatus().trim().equals("ENVIADO")) {
                        //Pedido enviado: apenas a opcao de consultar
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                contexto);
                        alertDialogBuilder.setMessage("Selecione uma opcao");
                        alertDialogBuilder.setPositiveButton("Consultar",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Consultar pedido
                                        Intent i = new Intent(contexto, ActivityPedidoClientes.class);
                                        if (strStatus.equals("FINALIZADO")) {
                                            i.putExtra("PED_FINALIZADO", true);
                                        } else {
                                            i.putExtra("PED_FINALIZADO", false);
                                        }
                                        i.putExtra("ID_PEDIDO", id_pedido_selecionado);
                                        i.putExtra("CONSULTA", true);
                                        // The host activity is finished right after starting the
                                        // new one, so going back does not return to this list.
                                        activity.startActivity(i);
                                        activity.finish();
                                    }
                                });
                        // A null listener means the button only dismisses the dialog.
                        alertDialogBuilder.setNeutralButton("Cancelar", null);
                        AlertDialog alerta = alertDialogBuilder.create();
                        alerta.show();

                    } else {
                        //Exibe um DiaLog e caso o usuario deseje EXCLUIR, o pedido será excluido.
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);
                        alertDialogBuilder.setMessage("Selecione uma opção");
                        alertDialogBuilder.setPositiveButton("Consultar",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Any exception while building or starting the intent is
                                        // shown to the user through Util.msgError together with
                                        // its message, instead of propagating.
                                        try {
                                            // Consultar pedido
                                            Intent i = new Intent(contexto, ActivityPedidoClientes.class);
                                            if (strStatus.equals("FINALIZADO")) {
                                                i.putExtra("PED_FINALIZADO", true);
                                            } else {
                                                i.putExtra("PED_FINALIZADO", false);
                                            }
                                            i.putExtra("ID_PEDIDO", id_pedido_selecionado);
                                            i.putExtra("CONSULTA", true);
                                            activity.startActivity(i);
                                            activity.finish();
                                        } catch (Exception ex) {
                                            Util.msgError(activity, "Erro ao consultar pedido " + ex.getMessage(), "Atenção");
                                        }

                                    }
                                });

                        // Excluir is added only when the order is not FINALIZADO, so an order that
                        // is neither ENVIADO nor FINALIZADO shows three buttons: Consultar,
                        // Excluir and Cancelar.
                        if (!strStatus.equals("FINALIZADO")) {
                            alertDialogBuilder.setNegativeButton("Excluir",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            //Excluir pedido que ainda nao foi finalizado
                                            Util.msgConfirm(contexto, "Confirma a exclusao do Pedido?",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {

                                                            //Buscar objeto pedido
                                                            PedidoDAO pedidoDAO = new PedidoDAO(contexto, dbSQLite);
                                                            // The order is fetched again when the user confirms,
                                                            // so the items deleted are those stored at that
                                                            // moment.
                                                            PedidoBean pedido = pedidoDAO
                                                                    .getPedido(id_pedido_selecionado);

                                                            // Excluir pedido, com seus itens e grades
                                                            for (ItensPedidoBean item : pedido.getItensPedidoBean()) {
                                                                // For each item, the item row and its grade rows
                                                                // (matched by order _ID and NITEM) are deleted; the
                                                                // order itself is deleted only after every item has
                                                                // been handled.
                                                                pedidoDAO.deleteItem(item.getNITEM(), pedido.get_ID());
                                                                new ItemGradePedidoDAO(contexto, dbSQLite).DeleteByNItem(pedido.get_ID(), item.getNITEM());
                                                            }
                                                            pedidoDAO.deletePedido(pedido);

                                                            // position is this row's own, captured when the
                                                            // row was drawn, so the entry removed from the
                                                            // list is that row's.
                                                            pedidosList.remove(position);

                                                            // Atualizar listagem
                                                            if (cliente > 0) {
                                                                // Util.getUltPedidosCliente is called with this
                                                                // customer and an empty string.
                                                                Util.getUltPedidosCliente(contexto, cliente, "");
                                                            } else {
                                                                Util.getPedidosPendentes(contexto);
                                                            }
                                                            // Redraws from pedidosList, which no longer holds
                                                            // the deleted entry.
                                                            UltimosPedidosAdapter.this
                                                                    .notifyDataSetChanged();
                                                        }
                                                    });
                                        }
                                    });
                        }
                        alertDialogBuilder.setNeutralButton("Cancelar", null);
                        AlertDialog alerta = alertDialogBuilder.create();
                        alerta.show();

                    }

				}
			}
		});
		
		return view;
	}
}
