/*
 * Replaces the locally stored price tables, their per-product prices and their payment-method
 * links with the contents of a JSON array, running as an AsyncTask behind a ProgressDialog.
 * onPreExecute opens one writable SQLite handle that all four DAOs share and makes sure an index
 * exists. doInBackground then wipes and refills the tables inside a single transaction, publishing
 * progress ticks as it goes. onPostExecute closes that handle, dismisses the dialog and shows the
 * outcome, where "OK" means success and any other string is an error message.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.TabPrecoFPagtoDAO;
import br.com.ellemex.DAO.TabPrecoVendedorDAO;
import br.com.ellemex.DAO.TabelaPrecoDAO;
import br.com.garvelor.bean.TabPrecoFPagto;
import br.com.garvelor.cadastros.ProdTabPreco;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ImportarTabPrecoJSON extends AsyncTask<String, Integer, String> {
    private ProgressDialog pgBar;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private Context contexto;
    private TabelaPrecoDAO tabelaPrecoDAO;
    private ProdTabPrecoDAO prodTabPrecoDAO;
    private TabPrecoVendedorDAO tabPrecoVendedorDAO;
    private TabPrecoFPagtoDAO tabPrecoFPagtoDAO;

    /**
     * Top-level JSON array; each element is an object that may carry any of the keys tabelas,
     * tab_prod_preco and tab_preco_fpagto, and the first element may instead carry an error key.
     */
    private JsonArray tabelas;
    /**
     * Records handled since the last progress tick; reset to 0 each time a tick is published, and
     * carried over between the table loop, the product loop and across elements.
     */
    private int percentual;
    /**
     * Number of price-table and product-price records across all elements, counted before
     * inserting; payment-method rows are not included.
     */
    private int iTamanho;
    private int qtdTabelas = 0;

    /**
     * Only stores its arguments; the database and DAOs are created later in onPreExecute, which
     * AsyncTask runs on the UI thread before doInBackground.
     */
    public ImportarTabPrecoJSON(Context contexto, JsonArray tabelas, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.tabelas = tabelas;
        this.pgBar = pgBar;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // One writable handle is shared by every DAO so their deletes and inserts join the
        // transaction begun in doInBackground; it stays open until onPostExecute closes it.
        conexao = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        tabelaPrecoDAO = new TabelaPrecoDAO(contexto, dbSQLite);
        prodTabPrecoDAO = new ProdTabPrecoDAO(contexto, dbSQLite);
        tabPrecoFPagtoDAO = new TabPrecoFPagtoDAO(contexto, dbSQLite);
        tabPrecoVendedorDAO = new TabPrecoVendedorDAO(contexto, dbSQLite);

        //Cria indices
        criarIndices(dbSQLite);

    }

    @Override
    protected String doInBackground(String... strings) {
        // An empty array or an error object in the first element returns before the transaction
        // begins, so existing data is left as it was.
        if (tabelas.size() <= 0) {
            return "Nenhuma informação retornada, tente novamente";
        }
        JsonElement element = tabelas.get(0);
        JsonObject jsonTabelaPreco = element.getAsJsonObject();
        if (jsonTabelaPreco.get("error")!=null){
            return jsonTabelaPreco.get("error").getAsString();
        }


        try {
            // The deletes and every insert below run in this one transaction; any return before
            // setTransactionSuccessful lets endTransaction in the finally block roll everything
            // back, including these deletes.
            dbSQLite.beginTransaction();
            tabelaPrecoDAO.deleteAll();
            prodTabPrecoDAO.deleteAll();
            tabPrecoVendedorDAO.deleteAll();
            tabPrecoFPagtoDAO.DeleteAll();

            //total de registros, usado no progresso
            iTamanho = 0;
            // First pass only counts records to size the progress ticks; nothing is written here.
            for (JsonElement data : tabelas) {
                jsonTabelaPreco = data.getAsJsonObject();


                if (jsonTabelaPreco.get("tabelas") != null) {
                    JsonArray jsonTabelas = jsonTabelaPreco.get("tabelas").getAsJsonArray();//tabelas de preço

                    // Only the first entry of each tabelas array is checked for an error key; an
                    // empty tabelas array makes get(0) throw, which the outer catch turns into an
                    // error message.
                    JsonElement element2 = jsonTabelas.get(0);
                    JsonObject jsonTabelas1 = element2.getAsJsonObject();
                    if (jsonTabelas1.get("error")!=null){
                        return jsonTabelas1.get("error").getAsString();
                    }


                    for (JsonElement c : jsonTabelas) {
                        iTamanho += 1;
                    }
                }
                if (jsonTabelaPreco.get("tab_prod_preco") != null) {
                    JsonArray jsonProd_tab_preco = jsonTabelaPreco.get("tab_prod_preco").getAsJsonArray();
                    for (JsonElement c : jsonProd_tab_preco) {
                        iTamanho += 1;
                    }
                }
            }


            // Second pass inserts; within each element, price tables are written first, then
            // product prices, then payment-method links.
            for (JsonElement data : tabelas) {


                    jsonTabelaPreco = data.getAsJsonObject();

                    if (jsonTabelaPreco.get("tabelas") != null) {
                        JsonArray jsonTabelas = jsonTabelaPreco.get("tabelas").getAsJsonArray();//tabelas de preço

                        for (JsonElement c : jsonTabelas) {
                            JsonObject jsonTabelaPrecoItem = c.getAsJsonObject();
                            TabelaPrecoBean tabelaPrecoBean = new TabelaPrecoBean();
                            // These four fields are required: a missing key makes get return null,
                            // the resulting exception reaches the outer catch and the whole import
                            // is rolled back.
                            tabelaPrecoBean.setId(jsonTabelaPrecoItem.get("id_tabela").getAsInt());
                            tabelaPrecoBean.setDescricao(jsonTabelaPrecoItem.get("descricao").getAsString());
                            tabelaPrecoBean.setPercentual(jsonTabelaPrecoItem.get("percentual").getAsFloat());
                            tabelaPrecoBean.setTipoPercentual(jsonTabelaPrecoItem.get("tipo_percentual").getAsString());
                            // The minimum piece quantity is optional; a missing or non-numeric
                            // value falls back to 0.
                            try {
                                tabelaPrecoBean.setQtdMinPecas(jsonTabelaPrecoItem.get("qtd_minima_pecas").getAsInt());
                            }catch (Exception ex){
                                tabelaPrecoBean.setQtdMinPecas(0);
                            }

                            if (!tabelaPrecoDAO.insert(tabelaPrecoBean)) {
                                return "Erro ao gravar dados da tabela de preço " + tabelaPrecoDAO.getError();
                            }


                            // iTamanho / 100 is integer division, so the threshold is a whole
                            // number: with 250 records it is 2, the first tick comes on the third
                            // record and then one every two records; below 100 records the
                            // threshold is 0 and every record publishes a tick.
                            if (percentual >= Math.floor(iTamanho / 100)) {
                                publishProgress(1);
                                percentual = 0;
                            }
                            percentual++;

                        }
                    }
                    if (jsonTabelaPreco.get("tab_prod_preco") != null) {

                        JsonArray jsonProd_tab_preco = jsonTabelaPreco.get("tab_prod_preco").getAsJsonArray();//produtos cadastrados na tabela de preço
                        for (JsonElement c : jsonProd_tab_preco) {
                            JsonObject jsonTabelaPrecoProdItem = c.getAsJsonObject();
                            ProdTabPreco prodTabPreco = new ProdTabPreco(dbSQLite);
                            // Every product-price field is optional; a missing key or a value of
                            // the wrong type is caught and replaced by 0 or an empty string, so a
                            // malformed row is still inserted instead of aborting the import.
                            try {
                                prodTabPreco.setId_produto(jsonTabelaPrecoProdItem.get("id_produto").getAsInt());
                            }catch (Exception ex){
                                prodTabPreco.setId_produto(0);
                            }

                            try {
                                prodTabPreco.setId_tabela(jsonTabelaPrecoProdItem.get("id_tabela").getAsInt());
                            }catch (Exception ex){
                                prodTabPreco.setId_tabela(0);
                            }

                            try {
                                prodTabPreco.setPercentual(jsonTabelaPrecoProdItem.get("percentual").getAsFloat());
                            }catch (Exception ex){
                                prodTabPreco.setPercentual(0);
                            }

                            try {
                                prodTabPreco.setTipo_percentual(jsonTabelaPrecoProdItem.get("tipo_percentual").getAsString());
                            }catch (Exception ex){
                                prodTabPreco.setTipo_percentual("");
                            }


                            try {
                                prodTabPreco.setValor(jsonTabelaPrecoProdItem.get("valor").getAsDouble());
                            }catch (Exception ex){
                                prodTabPreco.setValor(0);
                            }

                            qtdTabelas = qtdTabelas+1;
                            prodTabPreco.insert();

                            if (percentual >= Math.floor(iTamanho / 100)) {
                                publishProgress(1);
                                percentual = 0;
                            }
                            percentual++;


                        }
                    }


                    // Payment-method links publish no progress ticks and were not counted in
                    // iTamanho; missing or unreadable ids default to 0.
                    if (jsonTabelaPreco.get("tab_preco_fpagto") != null) {

                        JsonArray jsonProd_tab_preco = jsonTabelaPreco.get("tab_preco_fpagto").getAsJsonArray();//formas de pagamento da tabela de preço
                        for (JsonElement c : jsonProd_tab_preco) {
                            JsonObject jsonTabPrecoFpagto = c.getAsJsonObject();
                            TabPrecoFPagto tabPrecoFPagtoBean = new TabPrecoFPagto();

                            try {
                                tabPrecoFPagtoBean.setIdFpagto(jsonTabPrecoFpagto.get("id_fpagto").getAsInt());
                            }catch (Exception ex){
                                tabPrecoFPagtoBean.setIdFpagto(0);
                            }
                            try {
                                tabPrecoFPagtoBean.setIdTabPreco(jsonTabPrecoFpagto.get("id_tab_preco").getAsInt());
                            }catch (Exception ex){
                                tabPrecoFPagtoBean.setIdTabPreco(0);
                            }

                            tabPrecoFPagtoDAO.insert(tabPrecoFPagtoBean);
                        }
                    }
            }

            // Reached only after every element has been processed; marks the transaction so
            // endTransaction in finally commits it.
            dbSQLite.setTransactionSuccessful();
        }catch (Exception e){
            return "Erro ao sincronizar dados "+ e.getMessage();
        }finally {
            dbSQLite.endTransaction();
        }
        return "OK";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Closes the handle opened in onPreExecute, then dismisses the dialog; "OK" maps to a
        // success message and any other string is shown as is.
        dbSQLite.close();
        pgBar.dismiss();
        if (s!=null) {
            if ("OK".equals(s)) {
                Util.mensagem(contexto, "Dados importados com sucesso", "Atenção");
            } else
                Util.mensagem(contexto, s, "Atenção");
        } else
            Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados", "Atenção");

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Each tick adds values[0], which doInBackground always passes as 1, to the dialog's
        // progress.
        pgBar.incrementProgressBy(values[0]);
    }


    /**
     * Failures here are only logged, so the import proceeds without the index; "if not exists"
     * makes repeated runs a no-op.
     */
    private void criarIndices(SQLiteDatabase dataBase) {
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("create index if not exists idx_tab_preco_1 on PROD_TAB_PRECO_REPRESENT (_id, id_prod)");
            dataBase.execSQL(sql.toString());
        }catch (Exception e){
            Log.d("ERROR_INDICE", "Erro ao criar indice "+e.getMessage());
        }


    }
}
