/*
 * Shows each order item of a list as a row with product code, description, quantity, unit price,
 * total and observation, and lets the user edit that observation in a dialog. For each row,
 * getView opens a database connection, reads configuration record 1, and when its activity field
 * equals "C" calls carregarGradeItensPedido to fill up to 32 grid cells, four per table row, with
 * the item's grade entries. The observation button carries its item as the view tag. Saving writes
 * the text through ItensPedidoDAO, copies it onto the in-memory item and calls
 * notifyDataSetChanged so the list redraws. The connection fields and the dialog field are shared
 * by getView and that save listener.
 */
package br.com.garvelor.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.ItemPedidoAux;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.util.List;

/**
 * Adapter para exibição de itens do pedido na lista.
 * Mostra produto, quantidade, valores e suporte a observação por item.
 */
public class ItensPedidoAdapter extends BaseAdapter {
    /**
     * Backing list, held by reference: getCount, getItem and getView read it directly, and an
     * edited observation is written back onto its elements.
     */
    private List<ItensPedido> listaPedidos;
    private Context contexto;
    /**
     * Set each time a connection is opened, in getView and in the save listener, and closed in the
     * finally block of whichever opened it, so it holds only a short-lived handle.
     */
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;

    /**
     * Assigned when the observation dialog is created; the save listener reads it at click time,
     * so it dismisses the most recently shown dialog.
     */
    private AlertDialog alertDialog;
    private ConfigDAO configDAO;
    private ItemGradePedidoDAO itemGradePedidoDAO;

    /**
     * Both formats use the device's default locale, so grouping and decimal separators and the
     * currency symbol follow the device settings.
     */
    private NumberFormat formatoValor;
    private NumberFormat formatoMoeda;

    /**
     * The list is kept as given, not copied; changes made to it outside the adapter show up after
     * notifyDataSetChanged.
     */
    public ItensPedidoAdapter(List<ItensPedido> listaPedidos, Context contexto) {
        this.contexto = contexto;
        this.listaPedidos = listaPedidos;
        this.formatoValor = NumberFormat.getNumberInstance();
        this.formatoMoeda = NumberFormat.getCurrencyInstance();
    }

    @Override
    public int getCount() {
        return listaPedidos.size();
    }

    @Override
    public Object getItem(int i) {
        return listaPedidos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it is not stable when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int posicao, View view, ViewGroup viewGroup) {

        final ItensPedido itensPedido = listaPedidos.get(posicao);

        View v;

        LayoutInflater layoutInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated from the layout on every call, so grid cells and the observation
        // text start in the layout's default state for each row.
        v = layoutInflater.inflate(R.layout.model_list_itens_pedido, null);

        try {
            // Opened before the configuration read because both ConfigDAO and the grid lookup need
            // a writable handle; it is closed in the finally below even if a read throws.
            conexao = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB());
            dbSQLite = conexao.getWritableDatabase();

            configDAO = new ConfigDAO(contexto, dbSQLite);
            // Configuration record 1 decides whether grade entries are loaded for this row; any
            // other value skips carregarGradeItensPedido entirely.
            String ramoAtividade = configDAO.getById(1).getRamoAtividade();

            // Constant-first equals also makes a null activity value simply skip the grid.
            if ("C".equals(ramoAtividade)) {
                // Passes the product code as the id argument and the item's own id as idPedido.
                carregarGradeItensPedido(dbSQLite, v, itensPedido.getCodprod(), itensPedido.getId());
            }

            TextView txvIdProduto = (TextView) v.findViewById(R.id.txvmodelIdproduto);
            TextView txvDescProduto = (TextView) v.findViewById(R.id.txvmodelDescproduto);
            TextView txvQtdProduto = (TextView) v.findViewById(R.id.txvmodelQtdeproduto);
            TextView txvUnitProduto = (TextView) v.findViewById(R.id.txvmodelUnitproduto);
            TextView txvTotProduto = (TextView) v.findViewById(R.id.txvmodelTotproduto);
            TextView txvObsItem = (TextView) v.findViewById(R.id.txvObsItem);
            ImageView btnEditarObs = (ImageView) v.findViewById(R.id.btnEditarObs);

            // monta obj auxiliar com os dados do item
            ItemPedidoAux itemPedido = new ItemPedidoAux();
            itemPedido.setIdPedido(itensPedido.getId());
            itemPedido.setNitem(itensPedido.getNitem());
            itemPedido.setObsItem(itensPedido.getObsItem());

            // The item travels with the button as its tag, so the click handler edits the row that
            // was clicked rather than whatever getView handled last.
            btnEditarObs.setTag(itensPedido);
            btnEditarObs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ItensPedido item = (ItensPedido) view.getTag();

                    LayoutInflater li = LayoutInflater.from(contexto);
                    View promptsView = li.inflate(R.layout.model_altera_obs_item, null);

                    Button btnAlterarItem = (Button) promptsView.findViewById(R.id.btnAlterarItem);
                    final EditText txtObsItem = (EditText) promptsView.findViewById(R.id.txtObsItem);

                    // The dialog starts with the item's current observation so the user edits it
                    // instead of retyping it.
                    txtObsItem.setText(item.getObsItem());

                    btnAlterarItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The outer getView connection is already closed by now, so the
                                // save opens its own and stores it in the same shared fields.
                                conexao = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB());
                                dbSQLite = conexao.getWritableDatabase();

                                ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(contexto, dbSQLite);

                                String xObs = txtObsItem.getText().toString();
                                // The row is located by the item's id together with its nitem.
                                itensPedidoDAO.updateObsItem(item.getId(), item.getNitem(), xObs);
                                // Updating the in-memory object keeps the list consistent with the
                                // database without reloading it; the next getView reads this
                                // value.
                                item.setObsItem(xObs);

                                // Triggers getView again for visible rows, which shows the new
                                // "Observação:" text.
                                notifyDataSetChanged();

                                // Reads the field at click time; it was assigned below before
                                // show, so it refers to this dialog.
                                alertDialog.dismiss();
                            } finally {
                                dbSQLite.close();
                            }
                        }
                    });

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);
                    alertDialogBuilder.setView(promptsView);

                    // Stored in a field rather than a local so the save listener, created earlier,
                    // can dismiss it.
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("Alterar observação do item");
                    alertDialog.show();
                }
            });

            // The equals check is false for null, so the null check still runs; an empty or null
            // observation leaves the text view as laid out.
            if(!"".equals(itensPedido.getObsItem()) && itensPedido.getObsItem() != null)
                txvObsItem.setText("Observação: " + itensPedido.getObsItem());

            txvIdProduto.setText(String.valueOf(itensPedido.getCodprod()));
            txvDescProduto.setText(itensPedido.getDescricao());
            // Quantity uses plain number formatting, whose default instance shows at most three
            // fraction digits; unit price and total use the currency format.
            txvQtdProduto.setText(formatoValor.format(itensPedido.getQtde()));
            txvUnitProduto.setText(formatoMoeda.format(itensPedido.getUnitario()));
            txvTotProduto.setText(formatoMoeda.format(itensPedido.getTotal()));
        } finally {
            // Runs after every path through the try, so each getView call closes the handle it
            // opened.
            dbSQLite.close();
        }
        return v;
    }

    /**
     * Fills the row's grade cells for one product of one order. Entry i (0-based) goes to cell i+1
     * in table row i/4+1; for example the sixth entry (i = 5) goes to cell 6 in row 2. Only cells
     * and rows that receive an entry are made visible, and entries past the 32nd match no case and
     * are not shown.
     */
    private void carregarGradeItensPedido(SQLiteDatabase databaseSQLite, View view, int id, int idPedido) {
        // pega layout de grades
        TextView txt1 = (TextView) view.findViewById(R.id.itemGrade1);
        TextView txt2 = (TextView) view.findViewById(R.id.itemGrade2);
        TextView txt3 = (TextView) view.findViewById(R.id.itemGrade3);
        TextView txt4 = (TextView) view.findViewById(R.id.itemGrade4);
        TextView txt5 = (TextView) view.findViewById(R.id.itemGrade5);
        TextView txt6 = (TextView) view.findViewById(R.id.itemGrade6);
        TextView txt7 = (TextView) view.findViewById(R.id.itemGrade7);
        TextView txt8 = (TextView) view.findViewById(R.id.itemGrade8);
        TextView txt9 = (TextView) view.findViewById(R.id.itemGrade9);
        TextView txt10 = (TextView) view.findViewById(R.id.itemGrade10);
        TextView txt11 = (TextView) view.findViewById(R.id.itemGrade11);
        TextView txt12 = (TextView) view.findViewById(R.id.itemGrade12);
        TextView txt13 = (TextView) view.findViewById(R.id.itemGrade13);
        TextView txt14 = (TextView) view.findViewById(R.id.itemGrade14);
        TextView txt15 = (TextView) view.findViewById(R.id.itemGrade15);
        TextView txt16 = (TextView) view.findViewById(R.id.itemGrade16);
        TextView txt17 = (TextView) view.findViewById(R.id.itemGrade17);
        TextView txt18 = (TextView) view.findViewById(R.id.itemGrade18);
        TextView txt19 = (TextView) view.findViewById(R.id.itemGrade19);
        TextView txt20 = (TextView) view.findViewById(R.id.itemGrade20);
        TextView txt21 = (TextView) view.findViewById(R.id.itemGrade21);
        TextView txt22 = (TextView) view.findViewById(R.id.itemGrade22);
        TextView txt23 = (TextView) view.findViewById(R.id.itemGrade23);
        TextView txt24 = (TextView) view.findViewById(R.id.itemGrade24);
        TextView txt25 = (TextView) view.findViewById(R.id.itemGrade25);
        TextView txt26 = (TextView) view.findViewById(R.id.itemGrade26);
        TextView txt27 = (TextView) view.findViewById(R.id.itemGrade27);
        TextView txt28 = (TextView) view.findViewById(R.id.itemGrade28);
        TextView txt29 = (TextView) view.findViewById(R.id.itemGrade29);
        TextView txt30 = (TextView) view.findViewById(R.id.itemGrade30);
        TextView txt31 = (TextView) view.findViewById(R.id.itemGrade31);
        TextView txt32 = (TextView) view.findViewById(R.id.itemGrade32);

        // Eight table rows of four cells each give the 32 slots the switch below can fill.
        TableRow row1 = (TableRow) view.findViewById(R.id.tabLinha1);
        TableRow row2 = (TableRow) view.findViewById(R.id.tabLinha2);
        TableRow row3 = (TableRow) view.findViewById(R.id.tabLinha3);
        TableRow row4 = (TableRow) view.findViewById(R.id.tabLinha4);
        TableRow row5 = (TableRow) view.findViewById(R.id.tabLinha5);
        TableRow row6 = (TableRow) view.findViewById(R.id.tabLinha6);
        TableRow row7 = (TableRow) view.findViewById(R.id.tabLinha7);
        TableRow row8 = (TableRow) view.findViewById(R.id.tabLinha8);

        // carregar grades
        itemGradePedidoDAO = new ItemGradePedidoDAO(contexto, databaseSQLite);

        // The product code and the order item id select the entries; the third argument is passed
        // as 0.
        List<ItemGradePedido> itensGradePedido = itemGradePedidoDAO.getByPedido(idPedido, id, 0);

        for(int i = 0; i < itensGradePedido.size(); i++) {
            // Each label is the cor description, " - ", the tamanho description, two spaces, then
            // the quantity as String.valueOf renders it.
            String descGrade = itensGradePedido.get(i).getCor().getDescricao() + " - " + itensGradePedido.get(i).getTamanho().getDescricao() + "  " + String.valueOf(itensGradePedido.get(i).getQtde());
            // Converting to 1-based matches the cell numbering in the layout ids, so case n writes
            // cell n.
            switch( i + 1 )
            {
                // Each case sets its row visible as well, so a row appears as soon as any of its
                // four cells is filled; repeating this for the other cells of the same row has no
                // further effect.
                case 1:
                    txt1.setText(descGrade);
                    txt1.setVisibility(View.VISIBLE);
                    row1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    txt2.setText(descGrade);
                    txt2.setVisibility(View.VISIBLE);
                    row1.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    txt3.setText(descGrade);
                    txt3.setVisibility(View.VISIBLE);
                    row1.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    txt4.setText(descGrade);
                    txt4.setVisibility(View.VISIBLE);
                    row1.setVisibility(View.VISIBLE);
                    break;
                // The fifth entry starts the second table row; every fourth case moves to the next
                // row in the same way.
                case 5:
                    txt5.setText(descGrade);
                    txt5.setVisibility(View.VISIBLE);
                    row2.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    txt6.setText(descGrade);
                    txt6.setVisibility(View.VISIBLE);
                    row2.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    txt7.setText(descGrade);
                    txt7.setVisibility(View.VISIBLE);
                    row2.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    txt8.setText(descGrade);
                    txt8.setVisibility(View.VISIBLE);
                    row2.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    txt9.setText(descGrade);
                    txt9.setVisibility(View.VISIBLE);
                    row3.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    txt10.setText(descGrade);
                    txt10.setVisibility(View.VISIBLE);
                    row3.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    txt11.setText(descGrade);
                    txt11.setVisibility(View.VISIBLE);
                    row3.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    txt12.setText(descGrade);
                    txt12.setVisibility(View.VISIBLE);
                    row3.setVisibility(View.VISIBLE);
                    break;
                case 13:
                    txt13.setText(descGrade);
                    txt13.setVisibility(View.VISIBLE);
                    row4.setVisibility(View.VISIBLE);
                    break;
                case 14:
                    txt14.setText(descGrade);
                    txt14.setVisibility(View.VISIBLE);
                    row4.setVisibility(View.VISIBLE);
                    break;
                case 15:
                    txt15.setText(descGrade);
                    txt15.setVisibility(View.VISIBLE);
                    row4.setVisibility(View.VISIBLE);
                    break;
                case 16:
                    txt16.setText(descGrade);
                    txt16.setVisibility(View.VISIBLE);
                    row4.setVisibility(View.VISIBLE);
                    break;
                case 17:
                    txt17.setText(descGrade);
                    txt17.setVisibility(View.VISIBLE);
                    row5.setVisibility(View.VISIBLE);
                    break;
                case 18:
                    txt18.setText(descGrade);
                    txt18.setVisibility(View.VISIBLE);
                    row5.setVisibility(View.VISIBLE);
                    break;
                case 19:
                    txt19.setText(descGrade);
                    txt19.setVisibility(View.VISIBLE);
                    row5.setVisibility(View.VISIBLE);
                    break;
                case 20:
                    txt20.setText(descGrade);
                    txt20.setVisibility(View.VISIBLE);
                    row5.setVisibility(View.VISIBLE);
                    break;
                case 21:
                    txt21.setText(descGrade);
                    txt21.setVisibility(View.VISIBLE);
                    row6.setVisibility(View.VISIBLE);
                    break;
                case 22:
                    txt22.setText(descGrade);
                    txt22.setVisibility(View.VISIBLE);
                    row6.setVisibility(View.VISIBLE);
                    break;
                case 23:
                    txt23.setText(descGrade);
                    txt23.setVisibility(View.VISIBLE);
                    row6.setVisibility(View.VISIBLE);
                    break;
                case 24:
                    txt24.setText(descGrade);
                    txt24.setVisibility(View.VISIBLE);
                    row6.setVisibility(View.VISIBLE);
                    break;
                case 25:
                    txt25.setText(descGrade);
                    txt25.setVisibility(View.VISIBLE);
                    row7.setVisibility(View.VISIBLE);
                    break;
                case 26:
                    txt26.setText(descGrade);
                    txt26.setVisibility(View.VISIBLE);
                    row7.setVisibility(View.VISIBLE);
                    break;
                case 27:
                    txt27.setText(descGrade);
                    txt27.setVisibility(View.VISIBLE);
                    row7.setVisibility(View.VISIBLE);
                    break;
                case 28:
                    txt28.setText(descGrade);
                    txt28.setVisibility(View.VISIBLE);
                    row7.setVisibility(View.VISIBLE);
                    break;
                case 29:
                    txt29.setText(descGrade);
                    txt29.setVisibility(View.VISIBLE);
                    row8.setVisibility(View.VISIBLE);
                    break;
                case 30:
                    txt30.setText(descGrade);
                    txt30.setVisibility(View.VISIBLE);
                    row8.setVisibility(View.VISIBLE);
                    break;
                case 31:
                    txt31.setText(descGrade);
                    txt31.setVisibility(View.VISIBLE);
                    row8.setVisibility(View.VISIBLE);
                    break;
                // Last slot; with no default case, any further entries fall through the switch
                // without being shown.
                case 32:
                    txt32.setText(descGrade);
                    txt32.setVisibility(View.VISIBLE);
                    row8.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
