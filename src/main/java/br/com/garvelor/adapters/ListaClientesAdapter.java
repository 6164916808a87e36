/*
 * Feeds a list of Cliente records into an Android list view. Each row shows a colour flag for days
 * since the last purchase, four red/green status flags, the client code, a name, city-UF and an
 * alternating background shade. Each row's new-order button stores the client code as its view id,
 * and its click passes that code to novoPedidoCliente. novoPedidoCliente opens the local SQLite
 * database and runs a chain of checks: blocked client, age of the product import, open debits and
 * client notes. The chain ends in an alert or in starting one Activity, so the context given to
 * the adapter must be an Activity.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.garvelor.bean.Cliente;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.importacao.ImportarDadosActivity;
import br.com.garvelor.importacao.ImportarDadosJSONActivity;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.MensagemClienteActivity;
import br.com.garvelor.vendas.R;
import br.com.garvelor.vendas.RelDuplicaActivity;

import java.util.List;

public class ListaClientesAdapter extends BaseAdapter {
    private Context contexto;
    private List<Cliente> lista;
    private TextView txvCorDiasSemComprar;
    private TextView txvLabelDiasSemComprar;
    private int id_cliente;
    private String nome_cliente;
    private String cidade_cliente;
    private String pesquisarPor;
    /**
     * When false, every row hides its new-order button.
     */
    private boolean exibirBotaoPedido;


    private View vInflater;
    /**
     * getView reads this field on every call, so only rows built after the change use the new
     * mode.
     */
    public void setPesquisarPor(String pesquisarPor) {
        this.pesquisarPor = pesquisarPor;
    }

    /**
     * pesquisarPor must not be null, since getView trims it for every row.
     */
    public ListaClientesAdapter(List<Cliente> lista, Context contexto,
                                String pesquisarPor, boolean exibirBotaoPedido) {
        this.contexto = contexto;
        this.lista = lista;
        this.pesquisarPor = pesquisarPor;
        this.exibirBotaoPedido = exibirBotaoPedido;
    }

    public int getCount() {
        return lista.size();
    }

    public Object getItem(int i) {
        return lista.get(i);
    }

    public long getItemId(int i) {
        return i;
    }



    /**
     * Inflates a fresh row from the layout on every call, without reusing convertView, and fills
     * it from the client at position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        Cliente cliente = lista.get(position);


        vInflater = ((LayoutInflater) contexto.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.modellistclientes, null);

        TextView txvIDCliente = (TextView)  vInflater.findViewById(R.id.txvIDCliente);
        TextView txvNomeCliente= (TextView) vInflater.findViewById(R.id.txvNomeCliente);
        TextView txvPendenteEnvio = (TextView) vInflater.findViewById(R.id.txtPendenteEnvio);

        TextView txvCorDiasSemComprar = (TextView) vInflater.findViewById(R.id.txvCorDiasSemComprar);
        TextView txvLabelDiasSemComprar = (TextView) vInflater.findViewById(R.id.txvLabelDiasSemComprar);

        TextView txvNovoCliente = (TextView) vInflater.findViewById(R.id.txvNovoCliente);



        // Buckets by days without buying: 45 gives blue, 61 yellow, 120 red and 121 black. A value
        // of 30 or fewer hides both the swatch and its label.
        if (cliente.getDiasSemComprar() > 30 && cliente.getDiasSemComprar() <= 60) {
            txvCorDiasSemComprar.setBackgroundColor(Color.BLUE);
            txvLabelDiasSemComprar.setText("Mais de 30 dias sem comprar");
        } else if (cliente.getDiasSemComprar() > 60 && cliente.getDiasSemComprar() <= 90) {
            txvCorDiasSemComprar.setBackgroundColor(Color.YELLOW);
            txvLabelDiasSemComprar.setText("Mais de 60 dias sem comprar");
        } else if (cliente.getDiasSemComprar() > 90 && cliente.getDiasSemComprar() <= 120){
            txvCorDiasSemComprar.setBackgroundColor(Color.RED);
            txvLabelDiasSemComprar.setText("Mais de 90 dias sem comprar");
        } else if (cliente.getDiasSemComprar() > 120){
            txvCorDiasSemComprar.setBackgroundColor(Color.BLACK);
            txvLabelDiasSemComprar.setText("120 dias ou mais sem comprar");
        } else {
            txvCorDiasSemComprar.setVisibility(View.INVISIBLE);
            txvLabelDiasSemComprar.setVisibility(View.INVISIBLE);
        }

        if(exibirBotaoPedido == false)
            txvNovoCliente.setVisibility(View.INVISIBLE);


        // O id da view guarda o codigo do cliente usado no clique
        txvNovoCliente.setId(cliente.getCodigo());

        txvNovoCliente.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  // The code is read back from the clicked view's id,
                                                  // so the listener does not need to hold the row's
                                                  // Cliente.
                                                  novoPedidoCliente(view.getId());

                                              }
                                          });


        TextView txvCidCliente = (TextView) vInflater.findViewById(R.id.txvCidCliente);
        TextView txvSPCCliente = (TextView) vInflater.findViewById(R.id.txvSPCCliente);
        TextView txvBoletoCliente = (TextView) vInflater.findViewById(R.id.txvBoletoCliente);
        TextView txvChequeCliente = (TextView) vInflater.findViewById(R.id.txvChequeCliente);
        TextView txvBloqueadoCliente = (TextView) vInflater.findViewById(R.id.txvBloqueadoCliente);

        // Restricao_spc, Fpagto_boleto and Fpagto_cheque must be non-null, since equals is called
        // on them. Devedor is compared with the literal first, so a null there shows green. Red
        // means SPC restriction "S", boleto or cheque "N", or devedor "S".
        if (cliente.getRestricao_spc().equals("S")){
            txvSPCCliente.setBackgroundColor(Color.RED);
        }else{
            txvSPCCliente.setBackgroundColor(Color.GREEN);
        }

        if (cliente.getFpagto_boleto().equals("N")){
            txvBoletoCliente.setBackgroundColor(Color.RED);
        }else{
            txvBoletoCliente.setBackgroundColor(Color.GREEN);
        }

        if (cliente.getFpagto_cheque().equals("N")){
            txvChequeCliente.setBackgroundColor(Color.RED);
        }else{
            txvChequeCliente.setBackgroundColor(Color.GREEN);
        }

        if ("S".equals(cliente.getDevedor())){
            txvBloqueadoCliente.setBackgroundColor(Color.RED);
        }else{
            txvBloqueadoCliente.setBackgroundColor(Color.GREEN);
        }


        txvIDCliente.setText(String.valueOf(cliente.getCodigo()));

        // Case and surrounding spaces are ignored, so " razao " shows the legal name; any other
        // value shows the trade name.
        if (pesquisarPor.trim().toUpperCase().equals("RAZAO")) {
            txvNomeCliente.setText(cliente.getNome());
        } else {
            txvNomeCliente.setText(cliente.getFantasia());
        }

        txvCidCliente.setText(cliente.getCidade() + "-" + cliente.getUf());

        // Even positions get a light grey and odd ones white, striping the list.
        if (position % 2 == 0) {
            vInflater.setBackgroundColor(Color.rgb(238, 233, 233));
        } else {
            vInflater.setBackgroundColor(Color.rgb(255, 255, 255));
        }

        return vInflater;
    }
    /**
     * Decides where tapping a client's new-order button leads. The checks run in order, and the
     * first one that matches ends the flow. The database opened here is closed in the finally
     * block on every path.
     */
    public void novoPedidoCliente(int iCodCli){

        String sCliBloqueado = "N";

        Conexao conex = new Conexao(this.contexto, Util.getDataBaseName(), null, Util.getVersaoDB());
        SQLiteDatabase dbSQlite = conex.getReadableDatabase();


        try{

            /*
             * verificar se o cliente está bloqueado
             */
            Cursor dados = dbSQlite.rawQuery("Select _id, devedor from clientes where _id = " + String.valueOf(iCodCli), null);
            // With no matching row the flag stays "N", so an unknown code is treated as not
            // blocked.
            if (dados.moveToFirst()) {
                sCliBloqueado = dados.getString(1);
            }
            dados.close();

            if("S".equals(sCliBloqueado)){
                Util.alertOk(contexto, "Cliente Bloqueado", "Atenção", null);
            }else{


                boolean isInvalidImport = false;
                // numDias is the age reported for the last import. Forcing it to 0 when the
                // configured activity branch is "C" lets that branch pass the import check, as
                // long as the configured limit is not negative.
                long numDias = Util.getNumDiasImport(contexto);

                ConfigDAO configDAO = new ConfigDAO(contexto, dbSQlite);

                if(configDAO.getById(1).getRamoAtividade().equals("C")){
                    numDias = 0;
                }

                // The limit comes from a string resource parsed as an integer. With a limit of 7,
                // an import 8 days old blocks the order and one 7 days old does not.
                if(numDias > new Integer(((Activity) contexto).getString(R.string.num_dias_sem_importacao_produtos)).intValue()){
                    isInvalidImport = true;
                }

                if(isInvalidImport){

                    // The button handler runs after this method has returned and closed dbSQlite,
                    // so it opens and closes a connection of its own.
                    Util.alertOk(contexto, "Favor importar tabela de produtos", "Atencao",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Conexao conexaoDb = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB());
                                    SQLiteDatabase dbSQLite = conexaoDb.getReadableDatabase();

                                    try{

                                        int codVendedor = Util.getVendedor(contexto, dbSQLite);
                                        Intent intent = null;

                                        ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(contexto, dbSQLite);

                                        // Verificar o Modo de Importacao
                                        if("A".equals(configGeralDAO.getGeralBean().getModoImportacao())) {
                                            // Mode "A" opens the JSON import screen and any other
                                            // mode opens the other import screen; both receive the
                                            // seller code as VENDEDOR.
                                            intent = new Intent(contexto, ImportarDadosJSONActivity.class);
                                        } else {
                                            intent = new Intent(contexto, ImportarDadosActivity.class);
                                        }

                                        intent.putExtra("VENDEDOR", codVendedor);
                                        ((Activity) contexto).startActivity(intent);

                                    }finally{
                                        dbSQLite.close();
                                    }
                                }
                            });
                }else{
                    // Verificar se o cliente possui debito

                    DupReceberDAO dupReceberDAO = new DupReceberDAO(contexto,dbSQlite);
                    // Open debits take precedence over the note check below. With any positive
                    // total, the receivables report opens for the client with INCLUIR_PEDIDO set
                    // to true.
                    double totDebito = dupReceberDAO.getTotalDebitoByCliente(iCodCli);

                    if (totDebito > 0){
                        Intent  i = new Intent(contexto, RelDuplicaActivity.class);
                        i.putExtra("CODCLI", iCodCli);
                        i.putExtra("INCLUIR_PEDIDO", true);

                        ((Activity) contexto).startActivity(i);
                    }else{
                        // When Util.getObsCliente reports true, the message screen opens instead
                        // of the order screen; otherwise the order screen opens with CODCLI.
                        if (Util.getObsCliente(contexto, iCodCli)){
                            Intent i = new Intent(contexto, MensagemClienteActivity.class);
                            i.putExtra("ID_CLIENTE", iCodCli);
                            ((Activity) contexto).startActivity(i);
                        }else{
                            Intent  i = new Intent(contexto, ActivityPedidoClientes.class);
                            i.putExtra("CODCLI", iCodCli);
                            ((Activity) contexto).startActivity(i);
                        }
                    }
                }
            }
        }finally{
            // Runs on every path, including the import alert, whose handler does not use this
            // connection.
            dbSQlite.close();
        }
    }
}
