/*
 * Builds one row per stored order in a list of past orders, showing number, date, status, client
 * and total, and attaches the actions each row offers: share the order PDF through WhatsApp, move
 * the order to another client, reopen it for editing, email the PDF, query the server for the
 * order's state, and tick it for sending. The constructor loads the company id, seller, e-mail
 * settings and server address from local DAOs that share one SQLiteDatabase. Row handlers write
 * changes back into the shared `lista` and call notifyDataSetChanged so the rows redraw. The
 * server query takes one of two paths, chosen by the import mode: a background lookup whose text
 * reply is parsed by tag search, or an Ion POST whose JSON array carregarDados compares with the
 * local items and shows in a dialog. Fields such as infoPedidos, pedidoNaoLocalizado, alertDialog,
 * pgBar and gerarPDFPedido carry state from one callback to the next, so each belongs to whichever
 * action set it last.
 */
package br.com.garvelor.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigEmailDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.FpagtoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.bean.Cliente;
import br.com.garvelor.bean.ConfigEmail;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.objetos.ItemPedidoAux;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.importacao.WebService;
import br.com.garvelor.objetos.DadosUltimoPedido;
import br.com.garvelor.objetos.InfoPedidos;
import br.com.garvelor.relatorios.RelPedidoDataActivity;
import br.com.garvelor.util.GerarPDFPedido;
import br.com.garvelor.util.Mail;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.ConfigEmailActivity;
import br.com.garvelor.vendas.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.mail.AuthenticationFailedException;

/**
 * Adapter over a list of DadosUltimoPedido. The handlers cast contexto to Activity, and the Ion
 * query path casts it to RelPedidoDataActivity, so the context passed in must be that activity for
 * those actions to work.
 */
public class RelPedDataAdapter extends BaseAdapter {
    private Context contexto;
    private List<DadosUltimoPedido> lista;
    /**
     * Reassigned on every getView call, so it only describes the row being built at that moment.
     * The click handlers read their row's item from the view tags set below, never from this
     * field.
     */
    private DadosUltimoPedido dadosUltimoPedido;
    /**
     * Replaced by each WhatsApp or e-mail click. The e-mail task generates the PDF with whatever
     * instance is stored here when its onPreExecute runs.
     */
    private GerarPDFPedido gerarPDFPedido;
    private boolean enviar;
    private String tipoConsulta;
    private SQLiteDatabase dbSQLite;
    private ProgressDialog dialog;
    /**
     * Written in the background step of the server lookup and read in its onPostExecute. AsyncTask
     * runs these steps in that order, so the value is always set before it is read.
     */
    private boolean pedidoNaoLocalizado = false;
    private ConfigGeralBean configGeralBean;
    private PedidoDAO pedidoDAO;
    private ConfigGeralDAO configGeralDAO;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private ClienteDAO clienteDAO;
    private UsuarioDAO usuarioDAO;
    private ConfigEmailDAO configEmailDAO;
    private ProgressDialog pgBar;
    private ConfigEmail configEmail;
    /**
     * Company id from the device release record, sent as the "empresa" parameter of the Ion order
     * query.
     */
    private int idEmpresa;
    private ImageView imgWhatsapp;
    /**
     * Filled by both query paths, either from the parsed tags or from Gson, and read afterwards by
     * the callbacks that build the message or dialog.
     */
    private InfoPedidos infoPedidos;
    private int numLote;
    /**
     * Base server address; the order-query path from the string resources is appended to it before
     * the request.
     */
    private String ipServer;
    /**
     * Seller address added as a blind copy of each order e-mail when it is not blank.
     */
    private String emailVendedor;
    /**
     * Shared by the e-mail compose dialog and the order-data dialog. Their close and cancel
     * handlers dismiss whatever dialog this field holds when they run.
     */
    private AlertDialog alertDialog;
    private Conexao conexao;
    private int idVendedor;
    /**
     * True when the seller's IMPORT_TODOS_CLIENTES flag is "S"; the client search then passes
     * seller 0 in place of the seller id.
     */
    private boolean importTodosClientes;
    /**
     * Either "RAZAO" or "FANTASIA". It decides which client name is stored on the order and shown
     * after a client change.
     */
    private String modoPesquisa;
    private ListaClientesAdapter adapter;



    /**
     * All DAOs are built on the same database before they are queried. The seller id taken from
     * the general configuration is then used to read the seller's e-mail and import flag.
     */
    public RelPedDataAdapter(Context contexto, List<DadosUltimoPedido> lista, String tipoConsulta, SQLiteDatabase bd){
        this.dbSQLite = bd;
        pedidoDAO = new PedidoDAO(contexto,bd);
        configGeralDAO = new ConfigGeralDAO(contexto,bd);
        liberaDispositivoDAO = new LiberaDispositivoDAO(contexto,bd);
        clienteDAO = new ClienteDAO(contexto,bd);
        usuarioDAO = new UsuarioDAO(contexto,bd);
        configEmailDAO = new ConfigEmailDAO(contexto,bd);
        // The device release record must exist here, because its client id is read straight away.
        idEmpresa = liberaDispositivoDAO.getLiberacao().getIdClienteTi();
        configEmail = configEmailDAO.getConfigEmail();
        this.tipoConsulta = tipoConsulta;
        this.contexto = contexto;
        this.lista = lista;
        dialog = new ProgressDialog(contexto);
        dialog.setMessage("Aguarde Consultando pedido...");
        dialog.setIndeterminate(true);
        dialog.setTitle("Consulta de pedido");
        configGeralBean = configGeralDAO.getGeralBean();
        idVendedor = configGeralBean.getVendedor();
        // The user record is fetched twice, once for the e-mail and once for the import flag; both
        // calls use the same seller id.
        emailVendedor = usuarioDAO.getById(idVendedor).getEmail();
        importTodosClientes = "S".equals(usuarioDAO.getById(idVendedor).getIMPORT_TODOS_CLIENTES()) ? true : false;
        // An empty cloud server setting falls back to the server address stored in the string
        // resources.
        if(!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())){
            ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
        }else{
            ipServer = contexto.getString(R.string.path_servidor_mysql);
        }



    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, since the list items expose no separate key
        // here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        dadosUltimoPedido = lista.get(position);
        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View linha = inflater.inflate(R.layout.rel_pedidos_data, null);
        // Alternates a light grey and a white background: even positions are grey and odd ones
        // white.
        if ((position % 2) == 0) {
            linha.setBackgroundColor(Color.rgb(238, 233, 233));
        } else {
            linha.setBackgroundColor(Color.rgb(255, 255, 255));
        }
        // Reorders the stored date text by character position. Characters 8-9 give the day, 5-6
        // the month and 0-3 the year, so yyyy-MM-dd text becomes dd/MM/yyyy. The text needs at
        // least 10 characters.
        String strData = dadosUltimoPedido.getData().subSequence(8, 10) + "/" + dadosUltimoPedido.getData().subSequence(5, 7) + "/" + dadosUltimoPedido.getData().subSequence(0, 4);
        TextView txtIdPedido = (TextView) linha.findViewById(R.id.txvRelIdPedido);
        TextView txtDataPedido = (TextView) linha.findViewById(R.id.txvRelDtPedido);
        TextView txtStatusPedido = (TextView) linha.findViewById(R.id.txvRelStatusPedido);
        TextView txtClientePedido = (TextView) linha.findViewById(R.id.txvRelClientePedido);
        TextView txtTotalPedido = (TextView) linha.findViewById(R.id.txvRelVlPedido);
        CheckBox checkEnviar = (CheckBox) linha.findViewById(R.id.checkEnviarPedido);
        ImageView btnConsultaPedido = (ImageView) linha.findViewById(R.id.imgConsultaPedido);
        ImageView imgEnviaEmail = (ImageView) linha.findViewById(R.id.imgEnviaEmail);
        ImageView imgEditarPedido = (ImageView) linha.findViewById(R.id.imgEditarPedido);
        ImageView btnAlteraCliente = (ImageView) linha.findViewById(R.id.btnAlteraCliente);
        imgWhatsapp = (ImageView) linha.findViewById(R.id.imgWhatsapp);
        // The view id is set to the order id, so the click handler reads the order number from
        // v.getId().
        imgWhatsapp.setId(dadosUltimoPedido.getId_pedido());
        imgWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the storage permission is denied, the handler only requests it and returns.
                // The user must tap again after granting it to share the PDF.
                int permissao = ContextCompat.checkSelfPermission(contexto,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(permissao == Util.PERMISSAO_NEGADA){
                    ActivityCompat.requestPermissions((Activity)contexto,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},Util.WRITE_EXTERNAL_STORAGE);
                }else {
                    // The file path is built from the same order id that is passed to
                    // GerarPDFPedido below, and it is shared after gerarPDF returns.
                    String arquivo = Environment.getExternalStorageDirectory() + "/Download/" + "pedidos" + String.valueOf(v.getId()) + ".pdf";
                    gerarPDFPedido = new GerarPDFPedido(v.getId(), contexto, dbSQLite);


                    gerarPDFPedido.gerarPDF();

                    try {
                        // getPackageInfo throws NameNotFoundException when WhatsApp is absent.
                        // That exception is what routes to the "not installed" toast.
                        PackageInfo info = ((Activity) contexto).getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);         //Check if package exists or not. If not then code in catch block will be called
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("application/pdf");
                        share.setPackage("com.whatsapp");
                        // The file is exposed through the app's FileProvider under the authority
                        // packageName + ".fileprovider". The read-grant flag lets WhatsApp open
                        // the content URI.
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(contexto, contexto.getPackageName() + ".fileprovider", new File(arquivo)));
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ((Activity) contexto).startActivity(Intent.createChooser(share, "Envio de pedidos Whatsapp"));

                    } catch (PackageManager.NameNotFoundException e) {
                        Toast.makeText(contexto, "Aplicativo Whatsapp não instalado", Toast.LENGTH_LONG).show();

                    }
                }


            }
        });
        // The tag holds this row's item, so the client-change dialog updates that exact object.
        btnAlteraCliente.setTag(dadosUltimoPedido);

        TextView txvPedExcluido = (TextView) linha.findViewById(R.id.txvPedExcluido);
        imgEnviaEmail.setTag(dadosUltimoPedido);
        // Orders already sent can no longer be edited or moved to another client, so both buttons
        // are hidden.
        if("ENVIADO".equals(dadosUltimoPedido.getStatus())){
            imgEditarPedido.setVisibility(View.INVISIBLE);
            btnAlteraCliente.setVisibility(View.INVISIBLE);

        }
        // The "excluded" label is shown only for items flagged as excluded, which the Ion query
        // sets when the server reports the order missing.
        if(dadosUltimoPedido.isExcluido()){
            txvPedExcluido.setVisibility(View.VISIBLE);
        }else{
            txvPedExcluido.setVisibility(View.INVISIBLE);
        }

        btnAlteraCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a dialog that lists the seller's clients, can filter them by the typed
                // text, and moves the order to the client the user picks and confirms.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);
                alertDialogBuilder.setTitle("Alterar cliente do pedido");
                alertDialogBuilder.setIcon(R.drawable.ic_client);
                modoPesquisa = "RAZAO";
                // The general setting "F" makes searches and stored names use the trade name; any
                // other value keeps the company name.
                if("F".equals(configGeralDAO.getGeralBean().getPadraoPesquisaClientes())){
                    modoPesquisa ="FANTASIA";
                }
                View layout = ((Activity) contexto).getLayoutInflater().inflate(R.layout.model_altera_cliente, null);
                alertDialogBuilder.setView(layout);
                // Seller 0 is passed when the seller may see all clients, so getByVendedor is not
                // restricted to this seller.
                int vendedor = idVendedor;
                if (importTodosClientes)
                    vendedor = 0;
                final ListView listViewClientes = (ListView) layout.findViewById(R.id.listViewClientes);
                ImageView btnFiltraCliente = (ImageView) layout.findViewById(R.id.btnFiltrarCliente);
                final EditText txtPesquisaCliente = (EditText) layout.findViewById(R.id.txtPesquisaCliente);
                listViewClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen client comes from whichever adapter is on the list at click
                        // time, which is the filtered one after a search.
                        final Cliente cli = (Cliente) listViewClientes.getAdapter().getItem(position);
                        final int idPedido = ((DadosUltimoPedido) btnAlteraCliente.getTag()).getId_pedido();
                        Util.msgConfirm(contexto, "Deseja trocar o pedido [" + String.valueOf(idPedido) + "] para o cliente [" + cli.getFantasia() + "]", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The tagged row item is updated in place with the new client
                                    // code and name, so notifyDataSetChanged redraws the new name
                                    // without reloading the list.
                                    int idpedido = ((DadosUltimoPedido) btnAlteraCliente.getTag()).getId_pedido();
                                    ((DadosUltimoPedido) btnAlteraCliente.getTag()).setIdCliente(cli.getCodigo());
                                    String nome = "";
                                    if ("RAZAO".equals(modoPesquisa)) {
                                        nome = cli.getNome();
                                        ((DadosUltimoPedido) btnAlteraCliente.getTag()).setNomeCliente(cli.getNome());
                                    } else {
                                        nome = cli.getFantasia();
                                        ((DadosUltimoPedido) btnAlteraCliente.getTag()).setNomeCliente(cli.getFantasia());
                                    }

                                    // Saves the new client code, the name chosen by modoPesquisa,
                                    // and the place as "cidade-uf". A failure here is shown as an
                                    // error message and the row keeps its in-memory change.
                                    pedidoDAO.updateCliente(idpedido, cli.getCodigo(), nome, cli.getCidade() + "-" + cli.getUf());
                                    notifyDataSetChanged();
                                    Util.alertOk(contexto, "Dados alterados com sucesso", "Atenção", null);
                                } catch (Exception ex) {
                                    Util.msgError(contexto, "Erro ao alterar cliente " + ex.getMessage(), "Atenção");
                                }

                            }
                        });
                    }

                });
                // The first list uses the search box text, which is empty when the dialog opens.
                adapter = new ListaClientesAdapter(clienteDAO.getByVendedor(vendedor, txtPesquisaCliente.getText().toString()), contexto, modoPesquisa,false);
                btnFiltraCliente.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int vendedor = idVendedor;
                        if (importTodosClientes)
                            vendedor = 0;
                        // Each filter tap builds a new adapter from the current text and the same
                        // seller rule, and replaces the list's adapter.
                        adapter = new ListaClientesAdapter(clienteDAO.getByVendedor(vendedor, txtPesquisaCliente.getText().toString()), contexto, modoPesquisa,false);
                        listViewClientes.setAdapter(adapter);


                    }
                });
                // The button has no action of its own; the dialog closes on the tap.
                alertDialogBuilder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                listViewClientes.setAdapter(adapter);
                alertDialog.show();
            }
        });

        // The edit action reopens the order in ActivityPedidoClientes in consultation mode.
        imgEditarPedido.setTag(dadosUltimoPedido);
        imgEditarPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(contexto, ActivityPedidoClientes.class);
                DadosUltimoPedido dados = (DadosUltimoPedido) v.getTag();
                configGeralDAO.getGeralBean().getTab_preco();
                // Only status "FINALIZADO" sends PED_FINALIZADO as true; every other status sends
                // false.
                if ("FINALIZADO".equals(dados.getStatus())) {
                    i.putExtra("PED_FINALIZADO", true);
                } else {
                    i.putExtra("PED_FINALIZADO", false);
                }
                i.putExtra("ID_PEDIDO", dados.getId_pedido());
                // Started for a result with REL_PEDIDOS_EDITAR, so the calling activity can react
                // when editing ends.
                i.putExtra("CONSULTA", true);
                ((Activity) contexto).startActivityForResult(i, Util.REL_PEDIDOS_EDITAR);
            }
        });

        // The query button's id is the row position, unlike the WhatsApp and checkbox ids, which
        // hold the order id. Its handler therefore looks the order up with lista.get(v.getId()).
        btnConsultaPedido.setId(position);
        btnConsultaPedido.setTag(dadosUltimoPedido);
        imgEnviaEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than "OK" is an error message. The user is then sent to
                // ConfigEmailActivity with that message in the "error" extra.
                final String erroValidarDados = validarDadosEmail();
                if (!"OK".equals(erroValidarDados)) {
                    Util.alertOk(contexto, erroValidarDados, "Atenção", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(contexto, ConfigEmailActivity.class);
                            intent.putExtra("error", erroValidarDados);
                            contexto.startActivity(intent);

                        }
                    });
                } else {


                    final int id_pedido = ((DadosUltimoPedido) v.getTag()).getId_pedido();
                    // The settings may have been completed since the list was built.
                    configEmail = configEmailDAO.getConfigEmail();
                    // Loads the order to find its client, whose stored e-mail pre-fills the
                    // recipient field.
                    final PedidoBean pedidoBean = pedidoDAO.getPedido(id_pedido);
                    Clientes cliente = clienteDAO.getById(pedidoBean.getCliente());
                    // The attachment path follows the same pattern as the WhatsApp share and is
                    // built from this order's id.
                    final String arquivo = Environment.getExternalStorageDirectory() + "/Download/" + "pedidos" + String.valueOf(id_pedido) + ".pdf";
                    gerarPDFPedido = new GerarPDFPedido(id_pedido, contexto, dbSQLite);
                    // Progress dialog shown during sending. It is not cancelable, so it stays up
                    // until onPostExecute dismisses it.
                    pgBar = new ProgressDialog(contexto);
                    pgBar.setTitle("Enviando Email");
                    pgBar.setMax(100);
                    pgBar.setProgress(0);
                    pgBar.setIcon(R.drawable.config);
                    pgBar.setCancelable(false);
                    pgBar.setMessage("Aguarde Enviando Email");
                    pgBar.setIcon(R.drawable.email);
                    View promptsView = LayoutInflater.from(contexto).inflate(R.layout.layout_envio_email, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);
                    alertDialogBuilder.setView(promptsView);
                    final EditText txtDestinatario = (EditText) promptsView.findViewById(R.id.txtDestinatario);
                    final EditText txtAssunto = (EditText) promptsView.findViewById(R.id.txtAssunto);
                    final EditText txtMensagem = (EditText) promptsView.findViewById(R.id.txtMensagem);


                    Button btnEnviar = (Button) promptsView.findViewById(R.id.btnEnviar);
                    Button btnCancelar = (Button) promptsView.findViewById(R.id.btnCancelar);

                    // The recipient and subject are only defaults; the user may edit both before
                    // sending, and the task reads them at send time.
                    txtDestinatario.setText(cliente.getEmail());
                    txtAssunto.setText("Comprovante de Pedido " + configEmail.getNomeRemetente() + " - número " + String.valueOf(id_pedido));
                    btnCancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the compose dialog through the shared field, which is
                            // assigned further down before show.
                            alertDialog.dismiss();
                        }
                    });
                    btnEnviar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As in the WhatsApp action, a denied permission only triggers the
                            // request, and the e-mail is not sent on this tap.
                            int permissao = ContextCompat.checkSelfPermission(contexto,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if(permissao == Util.PERMISSAO_NEGADA){
                                ActivityCompat.requestPermissions((Activity)contexto,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},Util.WRITE_EXTERNAL_STORAGE);
                            }else {

                                // onPreExecute runs on the UI thread, so the PDF is generated and
                                // the settings are reloaded before doInBackground sends the mail.
                                // The result string drives what onPostExecute shows.
                                new AsyncTask<String, Integer, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        pgBar.show();
                                        gerarPDFPedido.gerarPDF();
                                        configEmail = configEmailDAO.getConfigEmail();
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected String doInBackground(String... params) {
                                        String destinatario = txtDestinatario.getText().toString();
                                        String assunto = txtAssunto.getText().toString();
                                        String mensagem = txtMensagem.getText().toString();
                                        List<String> anexos = new ArrayList<String>();
                                        anexos.add(arquivo);

                                        // Exactly one attachment, the order PDF, is sent along
                                        // with the typed subject and message.
                                        Mail mail = new Mail(configEmail, destinatario, assunto, mensagem, anexos);
                                        if (emailVendedor != null && !"".equals(emailVendedor.trim())) {
                                            mail.setCco(new String[]{emailVendedor});
                                        }

                                        // "OK" marks success. Authentication failures and all
                                        // other exceptions come back as readable messages instead
                                        // of being thrown.
                                        try {
                                            mail.send();
                                            return "OK";
                                        } catch (AuthenticationFailedException ex) {
                                            return "Falha na autenticação " + ex.getLocalizedMessage() + " - [" + ex.toString() + "]";
                                        } catch (Exception e) {
                                            return "Erro ao enviar email " + e.getMessage();
                                        }
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        super.onPostExecute(result);
                                        pgBar.dismiss();
                                        // On success the compose dialog is closed after the user
                                        // confirms. On failure the message is shown and the
                                        // compose dialog stays open for another try.
                                        if ("OK".equals(result)) {
                                            Util.alertOk(contexto, "Email enviado com sucesso", "Atenção", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    alertDialog.dismiss();
                                                }
                                            });
                                        } else {
                                            Util.mensagem(contexto, result, "Atenção");
                                        }

                                    }
                                }.execute();
                            }
                        }
                    });
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("Envio de pedido por email");
                    alertDialog.setIcon(R.drawable.email);
                    alertDialog.show();

                }
            }
        });

        btnConsultaPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both query paths need the network, so nothing is attempted without a connection.
                if (!Util.VerificaConexao(contexto)) {
                    Util.alertOk(contexto, "Sem conexão com a internet", "Atenção!", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else {

                    // Import mode "D" uses the WebService text lookup; every other mode uses the
                    // Ion JSON request below.
                    if ("D".equals(configGeralBean.getModoImportacao())) {
                        new AsyncTask<Void, Void, Void>() {

                            // This field initializer runs when the task is created on the UI
                            // thread, reading the order id at the clicked row position.
                            int id_pedido = lista.get(v.getId()).getId_pedido();


                            @Override
                            protected Void doInBackground(Void... params) {
                                String url = Util.getWebService(dbSQLite, contexto);
                                WebService webService = new WebService(url, contexto);

                                String retorno = webService.getPedidoById(id_pedido, Util.getVendedor(contexto, dbSQLite));
                                // An empty reply and a reply containing "PEDIDO NAO LOCALIZADO"
                                // are both treated as a missing order.
                                if ("".equals(retorno)) {
                                    pedidoNaoLocalizado = true;
                                } else {
                                    infoPedidos = new InfoPedidos();
                                    StringBuffer xml = new StringBuffer(retorno);
                                    if (xml.indexOf("PEDIDO NAO LOCALIZADO") > -1) {
                                        pedidoNaoLocalizado = true;
                                    } else {
                                        pedidoNaoLocalizado = false;
                                        // Each value is cut out between its opening and closing
                                        // tags, and the fixed offset is the opening tag's length.
                                        // For example, "<TOTAL_LIQUIDO>123.45</TOTAL_LIQUIDO>"
                                        // gives inicio+15 as the start of "123.45".
                                        int inicio = xml.indexOf("<DATA>");
                                        int fim = xml.indexOf("</DATA>");
                                        String strData = xml.substring(inicio + 6, fim);

                                        String ano = strData.substring(0, 4);
                                        String mes = strData.substring(5, 7);
                                        String dia = strData.substring(8, 10);
                                        Calendar calendar = Calendar.getInstance();
                                        // Calendar months are zero-based, hence mes - 1. The hour
                                        // fields keep the current time, and only dd/MM/yyyy is
                                        // shown later.
                                        calendar.set(Integer.parseInt(ano), Integer.parseInt(mes) - 1, Integer.parseInt(dia));

                                        infoPedidos.setData(calendar.getTime());
                                        inicio = xml.indexOf("<TOTAL_LIQUIDO>");
                                        fim = xml.indexOf("</TOTAL_LIQUIDO>");
                                        infoPedidos.setTot_liquido(Double.parseDouble(xml.substring(inicio + 15, fim)));
                                        inicio = xml.indexOf("<VALOR_FRETE>");
                                        fim = xml.indexOf("</VALOR_FRETE>");
                                        infoPedidos.setValor_frete(Double.parseDouble(xml.substring(inicio + 13, fim)));
                                        inicio = xml.indexOf("<CLIENTE>");
                                        fim = xml.indexOf("</CLIENTE>");
                                        infoPedidos.setCliente(xml.substring(inicio + 9, fim));
                                        inicio = xml.indexOf("<FATURADO>");
                                        fim = xml.indexOf("</FATURADO>");
                                        if (xml.substring(inicio + 10, fim).equals("S")) {
                                            infoPedidos.setFaturado(true);
                                        } else {
                                            infoPedidos.setFaturado(false);
                                        }
                                        inicio = xml.indexOf("<NUM_NF>");
                                        fim = xml.indexOf("</NUM_NF>");

                                        // An invoice number that does not parse is stored as 0,
                                        // which the message later shows as "S/NF".
                                        try {
                                            infoPedidos.setNumeroNF(Integer.parseInt(xml.substring(inicio + 8, fim)));
                                        } catch (Exception e) {
                                            infoPedidos.setNumeroNF(0);
                                        }

                                        inicio = xml.indexOf("<SITUACAO>");
                                        fim = xml.indexOf("</SITUACAO>");
                                        infoPedidos.setSituacao(xml.substring(inicio + 10, fim));
                                        inicio = xml.indexOf("<CONDICAO_PAGTO>");
                                        fim = xml.indexOf("</CONDICAO_PAGTO>");
                                        infoPedidos.setCondicaoPagto(xml.substring(inicio + 16, fim));
                                        inicio = xml.indexOf("<NUM_LOTE_ENVIO>");
                                        fim = xml.indexOf("</NUM_LOTE_ENVIO>");
                                        // A batch number that does not parse becomes 0, and 0
                                        // blocks the later move to "ENVIADO".
                                        try {
                                            infoPedidos.setNumLoteEnvio(new Integer(xml.substring(inicio + 16, fim)));
                                        } catch (Exception e) {
                                            infoPedidos.setNumLoteEnvio(0);
                                        }

                                        inicio = xml.indexOf("<DATA_HORA_FATURA>");
                                        fim = xml.indexOf("</DATA_HORA_FATURA>");
                                        // The billing date-time tag is read only when both tags
                                        // are found; otherwise the field keeps its default.
                                        if (inicio > 0 && fim > 0) {
                                            if (xml.substring(inicio + 18, fim) != null) {
                                                infoPedidos.setDataHoraFatura(xml.substring(inicio + 18, fim));
                                            } else {
                                                infoPedidos.setDataHoraFatura("");
                                            }

                                        }


                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // The indeterminate dialog from the constructor is shown on the UI
                                // thread before the lookup starts.
                                dialog.show();
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                try {
                                    // Waits one second on the UI thread before closing the
                                    // progress dialog and building the result message.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                                if (pedidoNaoLocalizado) {
                                    Util.mensagem(contexto, "Pedido não localizado", "Consulta de pedidos");
                                } else {
                                    NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                    String mensagem = "Cliente         : " + infoPedidos.getCliente() + "\n\n";
                                    mensagem += "Data do Pedido  : " + dateFormat.format(infoPedidos.getData()) + "\n\n";
                                    mensagem += "Total do Pedido : " + numberFormat.format(infoPedidos.getTot_liquido()) + "\n\n";
                                    mensagem += "Valor do Frete  : " + numberFormat.format(infoPedidos.getValor_frete()) + "\n\n";
                                    if (infoPedidos.isFaturado()) {
                                        mensagem += "Situação: Pedido Faturado \n\n";
                                        // A billed order with invoice number 0 is shown as "S/NF"
                                        // instead of a number.
                                        if (infoPedidos.getNumeroNF() > 0) {
                                            mensagem += "Nota Fiscal :" + String.valueOf(infoPedidos.getNumeroNF()) + "\n\n";
                                        } else {
                                            mensagem += "Nota Fiscal : S/NF\n\n";
                                        }
                                        mensagem += "Data/Hora do Faturamento: " + infoPedidos.getDataHoraFatura();

                                    } else {
                                        mensagem += "Situação    : Pedido não Faturado";
                                    }
                                    mensagem += System.getProperty("line.separator") + System.getProperty("line.separator");

                                    // For this list type, the user is asked whether to mark the
                                    // located order as sent. The other list types only display the
                                    // message.
                                    if (tipoConsulta.equals("AGUARDANDO RETORNO")) {
                                        Util.msgConfirm(contexto, mensagem + " Pedido localizado, deseja passar o pedido para enviado?", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // The order is marked sent only when the server gave
                                                // a positive batch number. The batch number and the
                                                // status are then saved, and the row is removed from
                                                // lista at the position bound when this row was
                                                // built.
                                                if (infoPedidos.getNumLoteEnvio() > 0) {
                                                    DadosUltimoPedido pedidoConsultado = lista.get(position);
                                                    pedidoDAO.updateNumLote(pedidoConsultado.getId_pedido(), infoPedidos.getNumLoteEnvio());
                                                    pedidoConsultado.setStatus("ENVIADO");
                                                    pedidoDAO.updateStatusEnviado(pedidoConsultado.getId_pedido());
                                                    lista.remove(position);
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    } else {
                                        Util.mensagem(contexto, mensagem, "Consulta de pedidos");
                                    }
                                }


                            }
                        }.execute();
                    } else {
                        // The Ion path reads the order id and status from lista at the row
                        // position kept in the button id.
                        int id_pedido = lista.get(v.getId()).getId_pedido();
                        final String statusPedido = lista.get(v.getId()).getStatus();
                        // Only orders with status "ENVIADO" are queried on the server; the others
                        // get a warning instead.
                        if (!statusPedido.equals("ENVIADO")) {
                            Util.mensagem(contexto, "Pedido não enviado para o servidor", "Atenção");
                        } else {
                            final ProgressDialog pgBar = new ProgressDialog(contexto);
                            pgBar.setTitle("Dados do pedido");
                            pgBar.setMax(100);
                            pgBar.setProgress(0);
                            pgBar.setIcon(R.drawable.config);
                            pgBar.setCancelable(false);
                            pgBar.setMessage("Aguarde buscando dados do pedido");

                            pgBar.setProgress(0);

                            pgBar.show();

                            // POSTs company, seller, order id and device serial to the order-data
                            // address. The reply is decoded as a UTF-8 JSON array.
                            Ion.with(contexto).load(ipServer + contexto.getString(R.string.buscar_dados_pedido))

                                    .setBodyParameter("empresa", String.valueOf(idEmpresa))
                                    .setBodyParameter("vendedor", String.valueOf(idVendedor))
                                    .setBodyParameter("idPedido", String.valueOf(id_pedido))
                                    .setBodyParameter("numero_serie", Util.getNumeroSerie((Activity) contexto))
                                    .asJsonArray(Charset.forName("utf-8")).setCallback(new FutureCallback<JsonArray>() {
                                @Override
                                public void onCompleted(Exception e, JsonArray result) {
                                    // A first element with codError "1" means the server does not
                                    // have the order. The order is then flagged as excluded
                                    // locally, the activity reloads its data, and the row shows
                                    // the excluded label.
                                    if (result != null && result.get(0).getAsJsonObject().get("codError") != null && "1".equals(result.get(0).getAsJsonObject().get("codError").getAsString())) {
                                        pgBar.dismiss();
                                        if (statusPedido.equals("ENVIADO")) {
                                            pedidoDAO.updateCampoExcluido(id_pedido, "S");
                                        }
                                        ((RelPedidoDataActivity) contexto).carregarDados();
                                        lista.get(v.getId()).setExcluido(true);
                                        notifyDataSetChanged();
                                        Util.alertOk(contexto, "Pedido não Localizado", "Atenção", null);
                                        return;

                                    }

                                    // A request error is shown to the user; otherwise the array is
                                    // passed to carregarDados, which builds the comparison dialog.
                                    if (e != null) {
                                        Util.alertOk(contexto, "Erro ao sincronizar dados do pedido [" + e.getMessage() + "]", "Atenção", null);
                                    } else {
                                        carregarDados(result);
                                    }

                                    // Waits 1.5 seconds in the callback before closing the
                                    // progress dialog, after the result dialog has been shown.
                                    try {
                                        Thread.sleep(1500);
                                    } catch (InterruptedException ex) {
                                        ex.printStackTrace();
                                    }

                                    pgBar.dismiss();

                                }
                            });

                        }
                    }
                }
            }
        });
        txtIdPedido.setText(String.valueOf(dadosUltimoPedido.getId_pedido()));
        txtDataPedido.setText(strData);

        // The stored code "AGUARDE_RETORNO" is shown with a readable label; every other status is
        // shown as stored.
        if (dadosUltimoPedido.getStatus().trim().equals("AGUARDE_RETORNO")) {
            txtStatusPedido.setText("Aguardando Retorno");
        } else {
            txtStatusPedido.setText(dadosUltimoPedido.getStatus());
        }

        txtClientePedido.setText(dadosUltimoPedido.getNomeCliente());
        txtTotalPedido.setText(Util.formatFloat("0.00", dadosUltimoPedido.getValorpedido(), true));
        // Pending orders are red, sent ones blue and those awaiting return orange; any other
        // status keeps the layout's color.
        if (dadosUltimoPedido.getStatus().equals("PENDENTE")) {
            txtStatusPedido.setTextColor(Color.RED);
        } else if (dadosUltimoPedido.getStatus().equals("ENVIADO")) {
            txtStatusPedido.setTextColor(Color.BLUE);
        } else if (dadosUltimoPedido.getStatus().equals("AGUARDE_RETORNO")) {
            txtStatusPedido.setTextColor(Color.rgb(255, 165, 0));
        }

        // The checkbox id is the order id, so the listener can find its item in lista by id,
        // whatever the row position.
        checkEnviar.setId(dadosUltimoPedido.getId_pedido());
        checkEnviar.setChecked(dadosUltimoPedido.getEnviar());
        checkEnviar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enviar = isChecked;
                int indice_pedido = 0;
                // Finds the list index whose order id matches the checkbox id and stops at the
                // first match.
                for (int i = 0; i < lista.size(); i++) {
                    if (buttonView.getId() == lista.get(i).getId_pedido()) {
                        DadosUltimoPedido pedido = lista.get(i);

                        indice_pedido = i;
                        break;
                    }
                }

                // Unticking always clears the send flag without any check. The setChecked(false)
                // calls below re-enter this listener through this branch.
                if (!isChecked) {
                    lista.get(indice_pedido).setEnviar(false);
                    return;
                }
                // Ticking is accepted only when three checks pass: the total reaches the minimum
                // of the payment method, the payment method is set, and the order is neither sent
                // nor finalized. For example, a total of 80 against a minimum of 100 unticks the
                // box and warns.
                FpagtoDAO fpagtoDAO = new FpagtoDAO(contexto, dbSQLite);

                PedidoBean p = pedidoDAO.getPedido(lista.get(indice_pedido).getId_pedido());
                FpagtoBean fpagtoBean = fpagtoDAO.getFpagto(p.getFpagto());
                if(p.getTotal_liquido() < fpagtoBean.getVl_Minimo_Pedido()){
                    buttonView.setChecked(false);

                    Util.mensagem(contexto,"Valor do pedido menor que o mínimo permitido para a forma de pagamento selecionada", "Atenção!");
                }else {
                    // A payment method id of 0 or less counts as no payment method chosen.
                    if (p.getFpagto() > 0) {
                        // Statuses are trimmed before the comparison, so trailing spaces do not
                        // let a sent or finalized order be ticked.
                        if (!lista.get(indice_pedido).getStatus().trim().equals("ENVIADO") && !lista.get(indice_pedido).getStatus().trim().equals("FINALIZADO")) {
                            lista.get(indice_pedido).setEnviar(isChecked);
                        } else {
                            buttonView.setChecked(false);
                            Util.mensagem(contexto, "Pedido já enviado ou finalizado", "Atenção!");
                        }
                    } else {
                        buttonView.setChecked(false);
                        Util.mensagem(contexto, "Pedido com forma de pagamento não definida", "Atenção!");
                    }
                }
            }
        });
        return linha;
    }

    /**
     * Expects element 0 to hold the order header and element 1 the item list. It marks the local
     * order as sent, tags each item as changed, removed or added relative to the local copy, and
     * shows everything in a dialog.
     */
    private void carregarDados(JsonArray jsonArray){

        String xResult = jsonArray.get(0).toString();
        String xItens = jsonArray.get(1).toString();
        // Brackets are removed so the header text parses as a single object instead of an array.
        xResult = xResult.replace("[","").replace("]","");
        infoPedidos = new InfoPedidos();
        // Dates come as yyyy-MM-dd, as in the SOAP reply.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
        infoPedidos = gson.fromJson(xResult, InfoPedidos.class);
        List<ItemPedidoAux> itens = gson.fromJson(xItens.toString(),new TypeToken<List<ItemPedidoAux>>(){}.getType());
        // The local order is looked up by the id the server returned, and it is marked sent
        // because the server has it.
        PedidoBean pedido = pedidoDAO.getPedido(infoPedidos.getId());
        pedidoDAO.updateStatusEnviado(pedido.get_ID());
        List<ItensPedidoBean> itensPedido = pedido.getItensPedidoBean();
        // Marks items changed ("AL") or removed ("EX") on the server compared to the local order
        for(ItensPedidoBean itemPedidoBean :itensPedido){
           boolean achouItem = false;
            for(ItemPedidoAux item : itens){
                // Items are matched by product id. Quantity, unit price and total from the server
                // are compared with the local values passed through Util.arredondar(...,2,0), and
                // any nonzero difference marks the item "AL".
                if(item.getIdProduto() == itemPedidoBean.getCODPROD() ){
                    achouItem = true;
                    if((item.getQtd() - Util.arredondar(itemPedidoBean.getQTDE(),2,0)) !=0  ||
                            (item.getUnitario() - Util.arredondar(itemPedidoBean.getUNITARIO(),2,0)) != 0 ||
                            (item.getTotal() - Util.arredondar(itemPedidoBean.getTOTAL(),2,0))!= 0)
                    {
                        item.setStatus("AL");


                    }
                }
            }

            // A local item with no server match is appended to the displayed list as "EX",
            // carrying the local quantities and prices.
            if(!achouItem){
                ItemPedidoAux item = new ItemPedidoAux();
                item.setStatus("EX");
                item.setDescricao(itemPedidoBean.getDESCRICAO());
                item.setIdProduto(itemPedidoBean.getCODPROD());
                item.setObservacao(itemPedidoBean.getOBSITEM());
                item.setQtd(itemPedidoBean.getQTDE());
                item.setUnitario(itemPedidoBean.getUNITARIO());
                item.setTotal(itemPedidoBean.getTOTAL());
                itens.add(item);
            }



        }

        // Marks items only present on the server as added ("AD")
        for (ItemPedidoAux item :itens){
            // Items appended as "EX" carry a local product id, so this loop matches them and
            // leaves their status unchanged. Only items that exist solely on the server become
            // "AD".
            boolean achouItem = false;
            for(ItensPedidoBean itemPedidoBean :itensPedido){
                if(item.getIdProduto() == itemPedidoBean.getCODPROD() ){
                    achouItem = true;
                }

            }
            if(!achouItem){
                item.setStatus("AD");
            }
        }


        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        View view = LayoutInflater.from(contexto).inflate(R.layout.model_dados_pedido,null);


        TextView txvCliente = (TextView)view.findViewById(R.id.txvCliente);
        TextView txvDataPedido = (TextView)view.findViewById(R.id.txvDataPedido);
        TextView txvTotPedido= (TextView)view.findViewById(R.id.txvTotPedido);
        TextView txvFrete = (TextView)view.findViewById(R.id.txvFrete);
        TextView txvSituacao = (TextView)view.findViewById(R.id.txvSituacao);
        TextView txvDataFatura = (TextView)view.findViewById(R.id.txvDataFatura);
        TextView txvNF = (TextView)view.findViewById(R.id.txvNF);
        ListView listItensPedido = (ListView)view.findViewById(R.id.listItensPedido);
        TextView txvFpagto= (TextView)view.findViewById(R.id.txvFpagto);
        TextView txvObsPedido= (TextView)view.findViewById(R.id.txvObsPedido);
        // The list shows the server items plus the appended removed ones, each with the status set
        // above.
        MostrarItensAdapter mostrarItensAdapter = new MostrarItensAdapter(contexto,itens);
        listItensPedido.setAdapter(mostrarItensAdapter);

        txvCliente.setText(infoPedidos.getCliente());
        txvDataPedido.setText("Data: "+dateFormat.format(infoPedidos.getData()));
        txvTotPedido.setText("Valor: "+numberFormat.format(infoPedidos.getTot_liquido()));
        txvFrete.setText("Frete: "+numberFormat.format(infoPedidos.getValor_frete()));
        // The "Situação" label shows the payment condition value from the server.
        txvSituacao.setText("Situação: "+infoPedidos.getCondicaoPagto());
        txvObsPedido.setText(infoPedidos.getObs());
        txvFpagto.setText(infoPedidos.getDescFpagto());

        // The billing date is split on "-" and reversed, so yyyy-MM-dd text appears as dd/MM/yyyy.
        // A missing value leaves the label empty after its prefix.
        if(infoPedidos.getDataHoraFatura() != null) {
            String[] arData = infoPedidos.getDataHoraFatura().split("-");
            txvDataFatura.setText("Data Fatura: " + arData[2] + "/" + arData[1] + "/" + arData[0]);
        }else{
            txvDataFatura.setText("Data Fatura: ");
        }
        txvNF.setText("Nota Fiscal: "+String.valueOf(infoPedidos.getNumeroNF()));




        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);
        // Closes the order-data dialog through the shared field, which is assigned just below
        // before show.
        alertDialogBuilder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialogBuilder.setView(view);
        alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Dados do Pedido");
        alertDialog.show();

    }

    /**
     * Returns the message for the first required e-mail setting that is empty or not positive, or
     * "OK" when all are filled. Each check reads the settings fresh from the DAO, so edits saved
     * in ConfigEmailActivity take effect on the next tap.
     */
    private String validarDadosEmail() {
        if ("".equals(configEmailDAO.getConfigEmail().getHost())) {
            return "Host da conta de email deve ser informado ";
        } else if ("".equals(configEmailDAO.getConfigEmail().getEnderecoEmail())) {
            return "Endereço de email deve ser informado ";
        } else if ("".equals(configEmailDAO.getConfigEmail().getNomeRemetente())) {
            return "Nome do remetente deve ser informado ";
        } else if ("".equals(configEmailDAO.getConfigEmail().getSenha())) {
            return "Senha da conta de email deve ser informada ";
        } else if ("".equals(configEmailDAO.getConfigEmail().getUsuario())) {
            return "Usuário da conta de email deve ser informado ";
        } else if (configEmailDAO.getConfigEmail().getPorta() <= 0) {
            return "Porta da conta de email deve ser informada ";
        } else if (configEmailDAO.getConfigEmail().getPortaSocket() <= 0) {
            return "Porta da conta de email deve ser informada ";
        } else if (configEmailDAO.getConfigEmail().getPorta() <= 0) {
            return "Porta da conta de email deve ser informada ";
        }
        return "OK";
    }


}
