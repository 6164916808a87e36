/*
 * Imports a customer portfolio received as JSON into the local SQLite database as an Android
 * AsyncTask, replacing the stored customers, team sellers, last-purchase rows and customer
 * credits. onPreExecute prepares the progress dialog and opens one writable database handle that
 * every DAO shares. doInBackground runs inside a single transaction: it wipes the tables, maps and
 * inserts each customer, relinks pending orders for new customers by CPF/CNPJ, stores the block
 * period, inserts team sellers, and then calls the last-purchase and credit helpers. Any error
 * string returned before setTransactionSuccessful makes the finally block roll everything back.
 * onPostExecute closes the database and reports the resulting status string.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import br.com.ellemex.DAO.CidadeDAO;
import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.CreditoClienteDAO;
import br.com.ellemex.DAO.DadosUltCompraDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.VendEquipeDAO;
import br.com.garvelor.bean.CidadeBean;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.DadosUltCompraBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.VendEquipe;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.CreditoCliente;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The background result is a status string where "OK" means success and any other text is a
 * message shown to the user as is.
 */
public class ImportarClientesJSON extends AsyncTask<String,Integer,String> {

    private ProgressDialog pgBar;
    private JsonArray clientes;
    private JsonArray dadosCredito;
    private JsonArray dadosUltCompra;
    private JsonArray vendEquipes;
    private Context contexto;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private CidadeDAO cidadeDAO;
    private VendEquipeDAO vendEquipeDAO;
    private VendEquipe vendEquipe;
    private DadosUltCompraDAO dadosUltCompraDAO;
    private CreditoClienteDAO creditoClienteDAO;
    private ClienteDAO clienteDAO;
    private PedidoDAO pedidoDAO;
    private ConfigGeralDAO configGeralDAO;
    /**
     * Total record count used only to size progress steps: one step of the 0–100 bar every
     * qtdRegistros / 100 rows, using integer division.
     */
    private int qtdRegistros;
    /**
     * Rows processed since the last progress step; shared by the customer, last-purchase and
     * credit loops so the bar keeps advancing across all three.
     */
    private int percentual;
    private String error;
    JsonObject parametros;
    /**
     * Read in onPostExecute; when false, neither the dialog dismissal nor the result message
     * happens there.
     */
    private boolean mostrarMensagem = true;

    /**
     * parametros is expected to hold a "parametros" entry that doInBackground reads for the block
     * period; each JsonArray may carry an "error" field in its first element to report a
     * server-side failure.
     */
    public ImportarClientesJSON(Context contexto,JsonArray clientes, JsonArray dadosUltCompra, JsonArray credito,
                                JsonObject parametros,JsonArray vendEquipes, int qtdRegistros, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.parametros = parametros;
        this.clientes = clientes;
        this.dadosCredito = credito;
        this.pgBar = pgBar;
        this.qtdRegistros = qtdRegistros;
        this.dadosUltCompra = dadosUltCompra;
        this.vendEquipes = vendEquipes;
    }


    @Override
    protected void onPreExecute() {
        pgBar.setTitle("Aguarde sincronizando dados");
        pgBar.setMax(100);
        pgBar.setProgress(0);
        pgBar.setIcon(R.drawable.config);
        pgBar.setCancelable(false);
        conexao = new Conexao(contexto, Util.getDataBaseName(),null,Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        clienteDAO = new ClienteDAO(contexto,dbSQLite);
        cidadeDAO = new CidadeDAO(contexto,dbSQLite);
        vendEquipeDAO = new VendEquipeDAO(contexto,dbSQLite);
        pedidoDAO = new PedidoDAO(contexto,dbSQLite);
        configGeralDAO = new ConfigGeralDAO(contexto,dbSQLite);
        dadosUltCompraDAO = new DadosUltCompraDAO(contexto, dbSQLite);
        creditoClienteDAO = new CreditoClienteDAO(contexto, dbSQLite);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        String status = "OK";
        Clientes cliente;
        ConfigGeralBean configGeral;
        int prazoPadrao;

        try {
            // Every delete and insert below belongs to this transaction; an early return or
            // exception skips setTransactionSuccessful, so endTransaction in finally discards the
            // deletes as well.
            dbSQLite.beginTransaction();
            PedidoDAO pedidoDAO = new PedidoDAO(contexto,dbSQLite);
            ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(contexto,dbSQLite);
            clienteDAO.getByPendentesEnvio();

            clienteDAO.deleteAll();
            vendEquipeDAO.deleteAll();
            // A null or empty customer array, or an "error" field in its first element, ends the
            // task here; the transaction is not marked successful, so the earlier deleteAll calls
            // are undone and existing customers remain.
            if (clientes != null && clientes.size() > 0) {
                JsonObject dCliente = clientes.get(0).getAsJsonObject();
                if (dCliente.get("error") != null) {
                    return dCliente.get("error").getAsString();
                }
            }else {
                return "Nenhuma informa\u00e7\u00e3o retornada, tente novamente";
            }

            // Loaded once before the loop and compared against each customer's seller, then
            // updated with the block period after the loop.
            configGeral = configGeralDAO.getGeralBean();

            // Each optional field has its own try so a missing or malformed value only falls back
            // to a default instead of skipping the customer.
            for (int i = 0; i < clientes.size(); i++) {
                JsonObject dCliente = clientes.get(i).getAsJsonObject();
                cliente = new Clientes();
                try {
                    cliente.setCodigo(dCliente.get("id_cliente").getAsInt());
                } catch (Exception e) {
                    //ignorando
                }

                try {
                    cliente.setDiasSemComprar(dCliente.get("dias_sem_comprar").getAsInt());
                } catch (Exception e) {
                    //ignorando
                }
                try {
                    // NFD splits accented letters into a base letter plus combining marks and the
                    // regex drops every non-ASCII char, so "São João" becomes "Sao Joao". If
                    // nome_cliente is absent, the fallback get also throws and the outer catch
                    // fails the whole import.
                    String strTmp = Normalizer.normalize(dCliente.get("nome_cliente").getAsString(), Normalizer.Form.NFD);
                    strTmp = strTmp.replaceAll("[^\\p{ASCII}]", "");
                    cliente.setNome(strTmp);
                } catch (Exception e) {
                    cliente.setNome(dCliente.get("nome_cliente").getAsString());
                }

                try {
                    String strTmp = Normalizer.normalize(dCliente.get("endereco").getAsString(), Normalizer.Form.NFD);
                    strTmp = strTmp.replaceAll("[^\\p{ASCII}]", "");
                    cliente.setEndereco(strTmp);
                } catch (Exception e) {
                    cliente.setEndereco(dCliente.get("endereco").getAsString());
                }
                try {
                    String strTmp = Normalizer.normalize(dCliente.get("endereco").getAsString(), Normalizer.Form.NFD);
                    strTmp = strTmp.replaceAll("[^\\p{ASCII}]", "");
                    cliente.setEndereco(strTmp);
                } catch (Exception e) {
                    cliente.setEndereco(dCliente.get("endereco").getAsString());
                }
                try {
                    String strTmp = Normalizer.normalize(dCliente.get("bairro").getAsString(), Normalizer.Form.NFD);
                    strTmp = strTmp.replaceAll("[^\\p{ASCII}]", "");
                    cliente.setBairro(strTmp);
                } catch (Exception e) {
                    cliente.setBairro(dCliente.get("bairro").getAsString());
                }

                // Uses id_vendedor_2 only when the main seller differs from the configured one and
                // id_vendedor_2 is positive and equals it; e.g. configured 7, vendedor 3,
                // id_vendedor_2 7 gives 7, while id_vendedor_2 5 keeps 3.
                try {
                    if (configGeral.getVendedor() != dCliente.get("vendedor").getAsInt()
                            && (dCliente.get("id_vendedor_2").getAsInt() > 0
                            && dCliente.get("id_vendedor_2").getAsInt() == configGeralDAO.getGeralBean().getVendedor())) {
                        cliente.setVendedor(dCliente.get("id_vendedor_2").getAsInt());
                    } else {
                        cliente.setVendedor(dCliente.get("vendedor").getAsInt());
                    }
                } catch (Exception ex) {
                    cliente.setVendedor(configGeralDAO.getGeralBean().getVendedor());
                }

                try {
                    cliente.setCep(dCliente.get("cep").getAsString());
                } catch (Exception e) {
                    //Ignorando
                }
                try {
                    cliente.setNumero(dCliente.get("numero").getAsString());
                } catch (Exception e) {
                    //Ignorando
                }
                try {
                    cliente.setFone(dCliente.get("fone").getAsString());
                } catch (Exception e) {
                    cliente.setFone("");
                }
                try {
                    String strTmp = Normalizer.normalize(dCliente.get("contato").getAsString(), Normalizer.Form.NFD);
                    strTmp = strTmp.replaceAll("[^\\p{ASCII}]", "");

                    cliente.setContato(strTmp);
                } catch (Exception e) {
                    cliente.setContato("");
                }
                try {
                    // Any nonzero "bloqueado" marks the customer as debtor "S"; 0 or a missing
                    // field gives "N".
                    if (dCliente.get("bloqueado").getAsInt() == 0)
                        cliente.setDevedor("N");
                    else
                        cliente.setDevedor("S");
                } catch (Exception e) {
                    cliente.setDevedor("N");
                }
                try {
                    cliente.setEmail(dCliente.get("email").getAsString());
                } catch (Exception e) {
                    cliente.setEmail("");
                }
                // Missing payment flags and SPC restriction default to "S", unlike most text
                // fields which default to an empty string.
                try {
                    cliente.setFpagto_boleto(dCliente.get("fpagto_boleto").getAsString());
                } catch (Exception e) {
                    cliente.setFpagto_boleto("S");
                }
                try {
                    cliente.setFpagto_cheque(dCliente.get("fpagto_cheque").getAsString());
                } catch (Exception e) {
                    cliente.setFpagto_cheque("S");
                }
                try {
                    cliente.setRestricao_spc(dCliente.get("restricao_spc").getAsString());
                } catch (Exception e) {
                    cliente.setRestricao_spc("S");
                }
                try {
                    // The city name and state set in this block are always replaced by the
                    // nome_cidade and uf_cidade reads below, which fall back to empty strings.
                    if (dCliente.get("codcid") != null) {
                        CidadeBean cidade = cidadeDAO.getById(dCliente.get("codcid").getAsInt());
                        if (cidade.getNome() != null) {
                            String strTmp = Normalizer.normalize(cidade.getNome(), Normalizer.Form.NFD);
                            strTmp = strTmp.replaceAll("[^\\p{ASCII}]", "");
                            cidade.setNome(strTmp);
                        } else {
                            cliente.setCidade(cidade.getNome());
                        }
                        cliente.setUf(cidade.getUf());
                    }
                } catch (Exception ex) {
                    cliente.setCidade("");
                    cliente.setUf("");
                }

                try {
                    String strTmp = Normalizer.normalize(dCliente.get("nome_cidade").getAsString(), Normalizer.Form.NFD);
                    strTmp = strTmp.replaceAll("[^\\p{ASCII}]", "");

                    cliente.setCidade(strTmp);
                } catch (Exception ex) {
                    cliente.setCidade("");
                }

                try {
                    cliente.setUf(dCliente.get("uf_cidade").getAsString());
                } catch (Exception ex) {
                    cliente.setUf("");
                }

                // The trimmed document is classified by length: 11 characters go to CPF, 14 to
                // CNPJ, and any other length or a missing field clears both.
                if (dCliente.get("cpf_cnpj") != null) {
                    if (dCliente.get("cpf_cnpj").getAsString().trim().length() == 11) {
                        cliente.setCpf(dCliente.get("cpf_cnpj").getAsString().trim());
                    } else if (dCliente.get("cpf_cnpj").getAsString().trim().length() == 14) {
                        cliente.setCnpj(dCliente.get("cpf_cnpj").getAsString().trim());
                    } else {
                        cliente.setCpf("");
                        cliente.setCnpj("");
                    }
                } else {
                    cliente.setCpf("");
                    cliente.setCnpj("");
                }
                if (!"".equals(cliente.getCpf())) {
                    cliente.getCpf();
                } else {
                    cliente.getCnpj();
                }

                // Read without a guard, so a missing or JSON-null ie_rg throws to the outer catch
                // and rolls back the whole import.
                cliente.setIe(dCliente.get("ie_rg").getAsString());
                try {
                    cliente.setLimite(dCliente.get("limite_credito").getAsFloat());
                } catch (Exception e) {
                    cliente.setLimite(0.0);
                }

                try {
                    String strTmp = Normalizer.normalize(dCliente.get("observacao").getAsString(), Normalizer.Form.NFD);
                    strTmp = strTmp.replaceAll("[^\\p{ASCII}]", "");

                    cliente.setObservacao(strTmp);
                } catch (Exception e) {
                    cliente.setObservacao("");
                }
                try {
                    cliente.setCodcid(dCliente.get("codcid").getAsInt());
                } catch (Exception e) {
                    cliente.setCodcid(0);
                }
                try {
                    String strTmp = Normalizer.normalize(dCliente.get("nome_fantasia").getAsString(), Normalizer.Form.NFD);
                    strTmp = strTmp.replaceAll("[^\\p{ASCII}]", "");
                    cliente.setNomeFantasia(strTmp);
                } catch (Exception e) {
                    cliente.setNomeFantasia("");
                }
                try {
                    cliente.setAtivo(dCliente.get("ativo").getAsString());
                } catch (Exception e) {
                    cliente.setAtivo("");
                }
                try {
                    cliente.setCelular(dCliente.get("celular").getAsString());
                } catch (Exception e) {
                    cliente.setCelular("");
                }
                try {
                    cliente.setRota(dCliente.get("cod_rota").getAsInt());
                } catch (Exception e) {
                    cliente.setRota(0);
                }
                try {
                    cliente.setTabPreco(dCliente.get("id_tab_preco").getAsInt());
                } catch (Exception e) {
                    cliente.setTabPreco(0);
                }
                clienteDAO.insert(cliente);
                // With qtdRegistros 2500 the threshold is 25: the first step fires on the 26th
                // row, then about every 25 rows. Below 100 records the threshold is 0 and every
                // row adds one step.
                if (percentual >= Math.floor(qtdRegistros / 100)) {
                    this.publishProgress(1);
                    percentual = 0;
                }
                percentual++;
            }
            // Orders entered for customers not yet known locally are matched by CPF/CNPJ against
            // the freshly imported customers; a code above 0 links the order and marks it as
            // belonging to an existing customer.
            List<PedidoBean> pedidos = pedidoDAO.getPedidosClienteNovos();
            for(PedidoBean ped : pedidos){
                int codCli = clienteDAO.getByCpfCnpj(ped.getCpfCnpj());
                if(codCli > 0) {
                    ped.setCliente(codCli);
                    ped.setPedidoNovo("N");//Identifica que é um cliente existente
                    pedidoDAO.update(ped);
                }
            }
            // The block period defaults to 0 when prazo_bloq_clientes is missing or not numeric,
            // and is written back to the general config in this transaction.
            if(parametros.get("parametros").isJsonObject()) {
                prazoPadrao = 0;
                try {
                    prazoPadrao = parametros.get("parametros").getAsJsonObject().get("prazo_bloq_clientes").getAsInt();
                } catch (Exception ex) {
                    // mantém o prazo zerado
                }
                configGeral.setPrazoBloqueio(prazoPadrao);
                configGeral.setPrazoBloqueio(configGeral.getPrazoBloqueio());
                configGeralDAO.update(configGeral);
            }
            // Team entries without id_vendedor or with a JSON null are skipped rather than failing
            // the import.
            for(JsonElement obj : vendEquipes){
                JsonObject v = obj.getAsJsonObject();
                if(v.get("id_vendedor") != null && !v.get("id_vendedor").isJsonNull()) {
                    vendEquipe = new VendEquipe();
                    vendEquipe.setIdVendedor(v.get("id_vendedor").getAsInt());
                    vendEquipeDAO.insert(vendEquipe);
                }
            }
            // "SEM_DADOS" (no last-purchase data) is accepted like "OK"; any other text is an
            // error message and returns before commit.
            String ultCompra = CadastrarDadosUltCompra(dbSQLite);
            if (!"OK".equals(ultCompra) && !"SEM_DADOS".equals(ultCompra)) {
                return ultCompra;
            }
            // A credit result of "SEM_DADOS" still commits and reports "OK"; only a real error
            // string leaves the transaction uncommitted.
            String retorno = CadastrarCredito(dbSQLite);
            if (!"OK".equals(retorno.trim())) {
                if("SEM_DADOS".equals(retorno)) {
                    dbSQLite.setTransactionSuccessful();
                    return "OK";
                }else{
                    return retorno;
                }
            }
            dbSQLite.setTransactionSuccessful();
        }catch(Exception ex){
            // Exceptions from the DAOs, JSON accessors or helpers end up here; the message is
            // returned to onPostExecute and the finally block rolls back.
            status = "Erro ao cadastrar clientes "+ex.getMessage();
        }finally {
            if(dbSQLite.inTransaction())
                dbSQLite.endTransaction();
        }
        return status;
    }


    /**
     * Clears all credits first, then returns "SEM_DADOS" for a null or empty array, the server's
     * error text when the first element carries "error", or "OK" after inserting every row.
     * Exceptions from missing id, id_cliente or valor are not caught here and reach
     * doInBackground's catch.
     */
    private String CadastrarCredito(SQLiteDatabase dbSQLite) {
        Calendar calendario = Calendar.getInstance();
        SimpleDateFormat formatSql = new SimpleDateFormat("dd/MM/yyyy");
        creditoClienteDAO.deleteAll();
        if(dadosCredito != null) {
            if (dadosCredito.size() > 0) {
                JsonObject dCredito = dadosCredito.get(0).getAsJsonObject();
                if (dCredito.get("error") != null) {
                    return dCredito.get("error").getAsString();
                }
            }else {
                return "SEM_DADOS";
            }

            for (int i = 0; i < dadosCredito.size(); i++) {
                JsonObject dCredito = dadosCredito.get(i).getAsJsonObject();
                CreditoCliente creditoBean = new CreditoCliente();
                creditoBean.setId(dCredito.get("id").getAsInt());
                creditoBean.setCliente(dCredito.get("id_cliente").getAsInt());
                creditoBean.setValorCredito(dCredito.get("valor").getAsFloat());
                // The first failed insert stops the loop, logs the DAO error and returns it in the
                // message, which makes doInBackground skip the commit.
                if (!creditoClienteDAO.insert(creditoBean)) {
                    Log.e("ERROR_CREDITO",creditoClienteDAO.getError());
                    return "Erro ao cadastrar dados cr\u00e9dito ["+creditoClienteDAO.getError()+"]";
                }
                if (percentual >= Math.floor(qtdRegistros / 100)) {
                    this.publishProgress(1);
                    percentual = 0;
                }
                percentual++;
            }
            return "OK";
        }
        return "SEM_DADOS";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        dbSQLite.close();
        if(mostrarMensagem) {
            pgBar.dismiss();
            if (s != null) {
                if ("OK".equals(s))
                    Util.mensagem(contexto, "Dados de clientes importados com sucesso", "Atenção");
                else
                    Util.mensagem(contexto, s, "Atenção");
            } else {
                Util.mensagem(contexto, "Erro desconhecido ao sincronizar clientes", "Atenção");
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        pgBar.incrementProgressBy(values[0]);
    }

    /**
     * Same status protocol as CadastrarCredito, but every exception, including a failed deleteAll,
     * is caught and returned as an error message instead of propagating.
     */
    private String CadastrarDadosUltCompra(SQLiteDatabase dbSQLite){
        Calendar calendario = Calendar.getInstance();
        SimpleDateFormat formatSql = new SimpleDateFormat("dd/MM/yyyy");
        try {
            dadosUltCompraDAO.deleteAll();
            if(dadosUltCompra != null) {
                if (dadosUltCompra.size()>0) {
                    JsonObject dUltCompra = dadosUltCompra.get(0).getAsJsonObject();
                    if(dUltCompra.get("error") != null){
                        return dUltCompra.get("error").getAsString();
                    }
                }else{
                    return "SEM_DADOS";
                }

                for (int i = 0; i < dadosUltCompra.size(); i++) {
                    JsonObject dUltCompra = dadosUltCompra.get(i).getAsJsonObject();
                    DadosUltCompraBean dadosUltCompraBean = new DadosUltCompraBean();
                    dadosUltCompraBean.setId(dUltCompra.get("id").getAsInt());
                    dadosUltCompraBean.setProduto(dUltCompra.get("produto").getAsInt());
                    dadosUltCompraBean.setQtd(dUltCompra.get("qtd").getAsFloat());
                    dadosUltCompraBean.setValor_ult_compra(dUltCompra.get("valor_ult_compra").getAsFloat());
                    dadosUltCompraBean.setQtd_ult_compra(dUltCompra.get("qtd_ult_compra").getAsFloat());
                    dadosUltCompraBean.setDias_sem_comprar(dUltCompra.get("dias_sem_comprar").getAsInt());
                    dadosUltCompraBean.setId_vendedor(dUltCompra.get("id_vendedor").getAsInt());
                    dadosUltCompraBean.setId_cliente_ti(dUltCompra.get("id_cliente_ti").getAsInt());
                    dadosUltCompraBean.setId_cliente(dUltCompra.get("id_cliente").getAsInt());
                    // dt_ult_compra must have the year in characters 0–3, the month in 5–6 and the
                    // day in 8–9; a shorter or non-numeric string throws and returns the error
                    // message below.
                    String strData = dUltCompra.get("dt_ult_compra").getAsString();
                    int ano = new Integer(strData.substring(0, 4));
                    int mes = new Integer(strData.substring(5, 7));
                    int dia = new Integer(strData.substring(8, 10));
                    calendario.set(Calendar.YEAR, ano);
                    // Calendar months are zero-based, so month 5 from the text is stored as 4. The
                    // single Calendar is reused for every row and keeps the current time of day.
                    calendario.set(Calendar.MONTH, mes - 1);
                    calendario.set(Calendar.DAY_OF_MONTH, dia);

                    dadosUltCompraBean.setDt_ult_compra(calendario.getTime());
                    // Returning on the first failed insert lets doInBackground treat the text as
                    // an error and roll back the whole import.
                    if (!dadosUltCompraDAO.insert(dadosUltCompraBean)) {
                        return "Erro ao cadastrar dados da última compra";
                    }
                    if (percentual >= Math.floor(qtdRegistros / 100)) {
                        this.publishProgress(1);
                        percentual = 0;
                    }
                    percentual++;
                }
                return "OK";
            }
            return "SEM_DADOS";
        }catch(Exception ex){
            return "Erro ao cadastrar dados \u00faltima compra " + ex.getMessage();
        }
    }

    public String getError() {
        return error;
    }

    public boolean isMostrarMensagem() {
        return mostrarMensagem;
    }

    /**
     * Call before the task finishes; with false, onPostExecute neither dismisses the progress
     * dialog nor shows any message, leaving both to the caller.
     */
    public void setMostrarMensagem(boolean mostrarMensagem) {
        this.mostrarMensagem = mostrarMensagem;
    }

}
